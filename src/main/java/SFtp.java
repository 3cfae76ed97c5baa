/*
 * Edits one SFTP task row in a non-modal dialog. The constructor builds a two-tab form and fills
 * the profile list from the SSH2 profiles file. When taskNum names a row, it then copies that
 * row's values from Globals.taskModel into the widgets. Saving runs the other way: selectedSave
 * checks the title and profile, then writes each widget into dataRow at the column found for a
 * localized header key (par1 to par29) and passes the row to TaskTable.updateTaskTable. Check
 * boxes are stored as the strings "true" and "false", and combo boxes as their localized item
 * text, so parseEditParms and selectedSave must use the same keys and item lists. Button clicks
 * reach actionPerformed, which dispatches on the action command; cancel, window close and a
 * successful save all dispose the dialog.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Enumeration;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Manages interface for SFTP task.
 */
public class SFtp extends JDialog
  implements ActionListener {
  /**
   * Copied from Globals.messages once, when the class initializes, so every label and item list
   * below uses that bundle even if Globals.messages is later reassigned.
   */
  static ResourceBundle messages = Globals.messages;

  // components
  JButton cancelButton, applyButton, helpButton, directoryButton,
  backupDirButton;
  /**
   * Right-aligned labels; most of them also feed the maxWidth calculation that lines up the fields
   * on the basic tab.
   */
  JLabel titleLabel, sftpTypeLabel, remoteDirLabel, subdirectoryLabel;
  JLabel appendLabel, localDirLabel, fileFilterLabel, profileLabel, ftpTypeLabel;
  JLabel optionsLabel, umaskLabel, eolLabel, offsetLabel;
  /**
   * These fields belong to each SFtp dialog, so several dialogs may be open at once.
   */
  public JTextField titleText, remoteDirText, localDirText, fileFilterText,
  daysText, backupDirText, backupRemDirText, tempfileText,
  umaskText, stagingText,
  offsetText;
  /**
   * Of these boxes only appendBox is made editable, so it alone can show and save a value that is
   * not in its item list.
   */
  JComboBox sftpTypeBox, subdirectoryBox, optionsBox, appendBox, profileBox,
  comparisonBox, periodTypeBox, eolBox;
  /**
   * Each check box is saved as "true" or "false" in its task column and restored only when the
   * stored text is exactly "true".
   */
  JCheckBox timestampCheckBox, subdirCheckBox,
logCheckBox, verifyCheckBox, verifyLogCheckBox, daysCheckBox, deleteCheckBox,
backupCheckBox, backupRemCheckBox, tempfileCheckBox, stagingCheckBox;
  /**
   * Row index into Globals.taskModel; parseEditParms treats any value above -1 as an existing row
   * to load, and -1 as a new task.
   */
  int taskNum;

  /**
   * One slot per task table column; selectedSave fills it by column index and hands it to
   * TaskTable, so its length must match Globals.taskColumnNames.
   */
  Object dataRow[] = new Object[Globals.taskColumnNames.length];
  /**
   * The localized item text, not an index, is what gets stored as par5, so a saved row only
   * reselects correctly under the same bundle.
   */
  Object ftpOptionsList[] = {messages.getString("ftpGet"),messages.getString("ftpPut"),messages.getString("ftpDelete") };
  /**
   * Stored as par27 and restored by text match, like the other fixed lists.
   */
  Object ftpTypeList[] = {messages.getString("binary"), messages.getString("ascii") };
  /**
   * Stored as par6; because appendBox is editable, free text typed by the user is saved as well.
   */
  Object appendItems[] = {
                messages.getString("appendNone"), messages.getString(
                "appendDate"), messages.getString("appendDateTime")};
  /**
   * Stored as par28 through eolBox.
   */
  Object eolItems[] = {
                messages.getString("sftpEOLCRLF"), messages.getString("sftpEOLCR"), messages.getString("sftpEOLLF")};
  /**
   * Stored as par22; it is read together with daysText and periodTypeBox as one age condition.
   */
  Object comparisonItems[] = {
                messages.getString("olderThan"), messages.getString(
                "newerThan"), messages.getString("betweenThan")};
  Object periodTypeItems[] = {
                messages.getString("day"), messages.getString("hour"),
                messages.getString("minute")};
  /**
   * Stored as par4 through subdirectoryBox.
   */
  Object subdirectoryItems[] = {
      messages.getString("noSubdirectory"), messages.getString("appendDate"),
      messages.getString("appendDateTime")};
  //----------------------------------------------------------------------------
  public SFtp(Frame parent, int taskNum) {
    // The false argument makes the dialog non-modal, so setVisible below returns at once and the
    // owner frame stays usable while this dialog is open.
    super(parent, messages.getString("sftpTask"), false);

    Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
    // Multiplying before dividing keeps integer precision: for a 1366-pixel-wide screen, 1366 * 17
    // / 20 = 1161, while 1366 / 20 * 17 would give 1156.
    int width = d.width * 17 / 20;
    int height = d.height * 17 / 20;
    // pack() near the end of the constructor resizes the dialog to its preferred size, so these
    // bounds hold only until then.
    setBounds(new Rectangle(0, 0, width, height));

    getContentPane().setLayout(new java.awt.BorderLayout(5, 0));

    //  Buttons
    helpButton = new JButton(messages.getString("help"));
    cancelButton = new JButton(messages.getString("cancel"));
    // The button reads "save", and actionPerformed matches on that same label text.
    applyButton = new JButton(messages.getString("save"));
    // The icon path is relative, so ImageIcon resolves it against the process working directory.
    directoryButton = new JButton( (new ImageIcon(new StringBuffer()
        .append("images").append(
        File.separator).append("folder.gif").toString())));
    // Icon-only buttons get an explicit command because they have no label text to fall back on,
    // and actionPerformed dispatches on the command string.
    directoryButton.setActionCommand("browse");
    directoryButton.setBorderPainted(false);
    backupDirButton = new JButton( (new ImageIcon(new StringBuffer()
        .append("images").append(
        File.separator).append("folder.gif").toString())));
    backupDirButton.setActionCommand("browseBackupDir");
    backupDirButton.setBorderPainted(false);
    //  Labels
    titleLabel = new JLabel(messages.getString("taskTitle"), SwingConstants.RIGHT);
    profileLabel = new JLabel(messages.getString("profileLabel"), SwingConstants.RIGHT);
    remoteDirLabel = new JLabel(messages.getString("remoteDirLabel"),
                                SwingConstants.RIGHT);
    localDirLabel = new JLabel(messages.getString("localDirLabel"),
                               SwingConstants.RIGHT);
    fileFilterLabel = new JLabel(messages.getString("fileFilterLabel"),
                                 SwingConstants.RIGHT);
    sftpTypeLabel = new JLabel(messages.getString("ftpTypeLabel"), SwingConstants.RIGHT);
    optionsLabel = new JLabel(messages.getString("ftpOptionsLabel"), SwingConstants.RIGHT);
    appendLabel = new JLabel(messages.getString("appendLabel"), SwingConstants.RIGHT);
    subdirectoryLabel = new JLabel(messages.getString("subdirectoryLabel"), SwingConstants.RIGHT);
    umaskLabel = new JLabel(messages.getString("umaskLabel"), SwingConstants.RIGHT);
    eolLabel = new JLabel(messages.getString("sftpRemoteEOL"), SwingConstants.RIGHT);
    offsetLabel = new JLabel(messages.getString("ftpOffset"), SwingConstants.RIGHT);

    //  Textfields
    titleText = new JTextField(10);
    // Starts empty; loadProfileNames fills it before parseEditParms tries to select a saved
    // profile.
    profileBox = new JComboBox();
    remoteDirText = new JTextField(25);
    remoteDirText.addMouseListener(new CopyPasteDude(remoteDirText));
    localDirText = new JTextField(25);
    localDirText.addMouseListener(new CopyPasteDude(localDirText));
    backupDirText = new JTextField(25);
    backupDirText.addMouseListener(new CopyPasteDude(backupDirText));
    backupRemDirText = new JTextField(25);
    backupRemDirText.addMouseListener(new CopyPasteDude(backupRemDirText));
    fileFilterText = new JTextField(15);
    fileFilterText.addMouseListener(new CopyPasteDude(fileFilterText));
    stagingText = new JTextField(25);
    stagingText.addMouseListener(new CopyPasteDude(stagingText));
    tempfileText = new JTextField(5);
    daysText = new JTextField(4);
    umaskText = new JTextField(5);
    // The document is replaced before any text is set, so values loaded by parseEditParms pass
    // through IntegerDocument.
    umaskText.setDocument(new IntegerDocument());
    offsetText = new JTextField(3);

    //  Comboboxes
    optionsBox = new JComboBox(ftpOptionsList);
    appendBox = new JComboBox(appendItems);
    sftpTypeBox = new JComboBox(ftpTypeList);
    eolBox = new JComboBox(eolItems);
    // Editable so the user can type a custom suffix as well as pick a listed one.
    appendBox.setEditable(true);
    subdirectoryBox = new JComboBox(subdirectoryItems);
    subdirectoryBox.setToolTipText(messages.getString("subdirectoryToolTip"));
    comparisonBox = new JComboBox(comparisonItems);
    periodTypeBox = new JComboBox(periodTypeItems);

    //  Checkboxes
    subdirCheckBox = new JCheckBox(messages.getString("zipIncludeDirs"), false);
    logCheckBox = new JCheckBox(messages.getString("logTransferLabel"), false);
    verifyCheckBox = new JCheckBox(messages.getString("verifyTransferLabel"), false);
    verifyLogCheckBox = new JCheckBox(messages.getString("verifyLogTransferLabel"), false);
    daysCheckBox = new JCheckBox(messages.getString("ftpDaysLabel"), false);
    deleteCheckBox = new JCheckBox(messages.getString("ftpDeleteLabel"), false);
    tempfileCheckBox = new JCheckBox(messages.getString("ftpTempfileLabel"), false);
    backupCheckBox = new JCheckBox(messages.getString("ftpBackupDirLabel"), false);
    backupRemCheckBox = new JCheckBox(messages.getString("ftpRemoteBackupDirLabel"), false);
    timestampCheckBox = new JCheckBox(messages.getString("sftpTimestampLabel"), false);
    stagingCheckBox = new JCheckBox(messages.getString("stagingDirLabel"), false);

    //  Set up tab panels and top, center and bottom of content pane
    JPanel topPanel, titlePanel, remoteDirPanel, localDirPanel,
        fileFilterPanel,
        appendPanel, umaskPanel, centerPanel, morePanel, transferPanel,
        ftpTypePanel,
        logPanel, verifyPanel, subdirPanel, timestampPanel, verifyLogPanel,
        daysPanel, deletePanel, backupPanel, backupRemPanel, profilePanel,
        tempfilePanel, stagingPanel, subdirectoryPanel, optionsPanel,eolPanel;
    // Gap added after the widest label so the fields never touch their labels.
    int padSize = 5;
    // maxWidth becomes the widest preferred width among the labels and check boxes that head
    // basic-tab rows; the More-tab labels are left out because those rows get no strut.
    int maxWidth = Math.max(localDirLabel.getPreferredSize().width,
                 titleLabel.getPreferredSize().width);
    maxWidth = Math.max(remoteDirLabel.getPreferredSize().width, maxWidth);
    maxWidth = Math.max(fileFilterLabel.getPreferredSize().width, maxWidth);
    maxWidth = Math.max(appendLabel.getPreferredSize().width, maxWidth);
    maxWidth = Math.max(profileLabel.getPreferredSize().width, maxWidth);
    maxWidth = Math.max(backupCheckBox.getPreferredSize().width, maxWidth);
    maxWidth = Math.max(backupRemCheckBox.getPreferredSize().width, maxWidth);
    maxWidth = Math.max(optionsLabel.getPreferredSize().width, maxWidth);
    maxWidth = Math.max(umaskLabel.getPreferredSize().width, maxWidth);
    maxWidth = Math.max(stagingCheckBox.getPreferredSize().width, maxWidth);
    maxWidth = Math.max(sftpTypeLabel.getPreferredSize().width, maxWidth);

    //  TOP - Buttons
    topPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
    topPanel.add(applyButton);
    topPanel.add(cancelButton);
    topPanel.add(helpButton);
    getContentPane().add(topPanel, BorderLayout.NORTH);

    //  Basic Tab
    //  Title
    titlePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    titlePanel.add(titleLabel);
    // The strut fills each row out to maxWidth + padSize, so every field starts at the same x:
    // with a 70-pixel label and maxWidth 120, the strut is 5 - 70 + 120 = 55, and 70 + 55 = 125.
    titlePanel.add(Box.createHorizontalStrut(padSize -
                                             titleLabel.getPreferredSize().
                                             width +
                                             maxWidth));
    titlePanel.add(titleText);
    //  Profile Name
    profilePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    profilePanel.add(profileLabel);
    profilePanel.add(Box.createHorizontalStrut(padSize -
                                             profileLabel.getPreferredSize().
                                             width +
                                             maxWidth));
    profilePanel.add(profileBox);
    //  FTP Options
    optionsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    optionsPanel.add(optionsLabel);
    optionsPanel.add(Box.createHorizontalStrut(padSize -
                                             optionsLabel.getPreferredSize().
                                             width +
                                             maxWidth));
    optionsPanel.add(optionsBox);
    //  Remote Directory Path
    remoteDirPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    remoteDirPanel.add(remoteDirLabel);
    remoteDirPanel.add(Box.createHorizontalStrut(padSize -
                                                 remoteDirLabel.
                                                 getPreferredSize().width +
                                                 maxWidth));
    remoteDirPanel.add(remoteDirText);
    remoteDirPanel.add(UtilityMethodsGui.getVariableLabel());
    //  Local Directory Path
    localDirPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    localDirPanel.add(localDirLabel);
    localDirPanel.add(Box.createHorizontalStrut(padSize -
                                                localDirLabel.getPreferredSize().
                                                width +
                                                maxWidth));
    localDirPanel.add(localDirText);
    localDirPanel.add(UtilityMethodsGui.getVariableLabel());
    localDirPanel.add(directoryButton);
    //  File Filter
    fileFilterPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    fileFilterPanel.add(fileFilterLabel);
    fileFilterPanel.add(Box.createHorizontalStrut(padSize -
                                                  fileFilterLabel.
                                                  getPreferredSize().width +
                                                  maxWidth));
    fileFilterPanel.add(fileFilterText);
    fileFilterPanel.add(HelpFile.addComponentHelp("filenameFilter"));
    fileFilterPanel.add(Box.createHorizontalStrut(10));
    fileFilterPanel.add(UtilityMethodsGui.getVariableLabel());
    //  File Append Type
    appendPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    appendPanel.add(appendLabel);
    appendPanel.add(Box.createHorizontalStrut(padSize -
                                              appendLabel.getPreferredSize().
                                              width +
                                              maxWidth));
    appendPanel.add(appendBox);
    appendPanel.add(UtilityMethodsGui.getVariableLabel());
    // umask
    umaskPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    umaskPanel.add(umaskLabel);
    umaskPanel.add(Box.createHorizontalStrut(padSize -
                                      umaskLabel.getPreferredSize().
                                      width +
                                      maxWidth));
    umaskPanel.add(umaskText);

    //  SFTP Transfer Type
    ftpTypePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    ftpTypePanel.add(sftpTypeLabel);
    ftpTypePanel.add(Box.createHorizontalStrut(padSize -
                                         sftpTypeLabel.getPreferredSize().width +
                                         maxWidth));
    ftpTypePanel.add(sftpTypeBox);

    //  verify log
    verifyLogPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    verifyLogPanel.add(verifyLogCheckBox);

    //  delete file
    deletePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    deletePanel.add(deleteCheckBox);

    //  use tempfile
    tempfilePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    tempfilePanel.add(tempfileCheckBox);
    tempfilePanel.add(tempfileText);

    // backup dir
    backupPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    // Check boxes stand in for labels on the backup and staging rows; they count toward maxWidth,
    // so their fields line up with the others.
    backupPanel.add(backupCheckBox);
    backupPanel.add(Box.createHorizontalStrut(padSize - backupCheckBox.
                                              getPreferredSize().width +
                                              maxWidth));
    backupPanel.add(backupDirText);
    backupPanel.add(UtilityMethodsGui.getVariableLabel());
    backupPanel.add(backupDirButton);

    //  remote backup dir
    backupRemPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    backupRemPanel.add(backupRemCheckBox);
    backupRemPanel.add(Box.createHorizontalStrut(padSize -
                                                 backupRemCheckBox.
                                                 getPreferredSize().width +
                                                 maxWidth));
    backupRemPanel.add(backupRemDirText);
    backupRemPanel.add(UtilityMethodsGui.getVariableLabel());

    //  use staging directory
    stagingPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    stagingPanel.add(stagingCheckBox);
    stagingPanel.add(Box.createHorizontalStrut(padSize -
                                               stagingCheckBox.
                                               getPreferredSize().width +
                                               maxWidth));
    stagingPanel.add(stagingText);
    stagingPanel.add(UtilityMethodsGui.getVariableLabel());

    //  file age
    daysPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    // The row reads as one condition: enable flag, comparison, amount, then unit.
    daysPanel.add(daysCheckBox);
    daysPanel.add(comparisonBox);
    daysPanel.add(daysText);
    daysPanel.add(periodTypeBox);

    // Twelve rows for exactly the twelve panels added below; GridLayout gives each row the same
    // height.
    centerPanel = new JPanel(new GridLayout(12, 1, 0, 0));
    centerPanel.add(titlePanel);
    centerPanel.add(profilePanel);
    centerPanel.add(optionsPanel);
    centerPanel.add(remoteDirPanel);
    centerPanel.add(localDirPanel);
    centerPanel.add(backupPanel);
    centerPanel.add(backupRemPanel);
    centerPanel.add(stagingPanel);
    centerPanel.add(fileFilterPanel);
    centerPanel.add(appendPanel);
    centerPanel.add(umaskPanel);
    centerPanel.add(ftpTypePanel);

    //  More Tab
    //  Subdirectories
    subdirPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    subdirPanel.add(subdirCheckBox);

    //  Logging
    logPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    logPanel.add(logCheckBox);

    //  Verify Xfer
    verifyPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    verifyPanel.add(verifyCheckBox);
    verifyPanel.add(offsetLabel);
    verifyPanel.add(offsetText);

    //  Preserve timestamp
    timestampPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    timestampPanel.add(timestampCheckBox);
    
    //  Subdirectory creation
    subdirectoryPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    subdirectoryPanel.add(subdirectoryLabel);
    subdirectoryPanel.add(subdirectoryBox);
    
    // EOL
    eolPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    eolPanel.add(eolLabel);
    eolPanel.add(eolBox);

    // Rows are filled in the order the panels are added below.
    morePanel = new JPanel(new GridLayout(11, 1, 0, 0));
    morePanel.add(subdirPanel);
    morePanel.add(deletePanel);
    morePanel.add(tempfilePanel);
    morePanel.add(daysPanel);
    morePanel.add(verifyLogPanel);
    morePanel.add(logPanel);
    morePanel.add(verifyPanel);
    morePanel.add(timestampPanel);
    morePanel.add(subdirectoryPanel);
    morePanel.add(eolPanel);
   
    //  Set up tabs
    JTabbedPane tabpane = new JTabbedPane();
    tabpane.add("basic",centerPanel);
    tabpane.add("more", morePanel);
    getContentPane().add(tabpane, BorderLayout.CENTER);

    //  Monitor Buttons
    helpButton.addActionListener(this);
    applyButton.addActionListener(this);
    cancelButton.addActionListener(this);
    subdirCheckBox.addActionListener(this);
    directoryButton.addActionListener(this);
    backupDirButton.addActionListener(this);

    //  Fill in text fields, if task exists
    this.taskNum = taskNum;
    // Default suffix for new tasks; parseEditParms overwrites it when an existing row is loaded.
    tempfileText.setText(".tmp");
    // Runs before parseEditParms so the saved profile name is already an item when parseEditParms
    // selects it; a non-editable combo ignores selection of an item it does not hold.
    loadProfileNames();
    parseEditParms();
    // Sizes the dialog from the components' preferred sizes, replacing the earlier screen-based
    // bounds.
    pack();
    // Centering after pack() uses the final size.
    UtilityMethodsGui.centerMe(this);
    // Returns immediately because the dialog is non-modal.
    setVisible(true);
    
    //  Create help window
    new HelpFile(this);

    //  Close dialog when the window is closed
    this.addWindowListener(new WindowAdapter() {
    public void windowClosing(WindowEvent we) {
      selectedExit();
    }
    });
  }

  //-----------------------------------------------------------------------------
  public void parseEditParms() {
    // One try covers every field, so an exception on one column, such as a null cell hit by
    // toString, stops loading of the fields after it; fields already set keep their values.
    try {

      //  If task exists, parse the parms
      if (taskNum > -1) {
        // Each value is found by column index for its localized header key, then converted with
        // toString before it reaches the widget.
        titleText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString(
            "taskTitle"))).toString());
        remoteDirText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString(
            "par1"))).toString());
        localDirText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString(
            "par2"))).toString());
        fileFilterText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString(
            "par3"))).toString());
        // If the stored text is not one of the list items, this non-editable box keeps its current
        // selection, which is the first item.
        subdirectoryBox.setSelectedItem(Globals.taskModel.getValueAt(taskNum,
            UtilityMethods.getTaskColumn(messages.getString("par4"))).toString());
        optionsBox.setSelectedItem(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString(
            "par5"))).toString());
        // appendBox is editable, so any stored text becomes its selected value, including custom
        // suffixes.
        appendBox.setSelectedItem(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString(
            "par6"))).toString());
        // Only the exact string "true" sets the box; any other text leaves the default false of a
        // new check box.
        if (Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par7"))).
            toString().equals("true")) {
          logCheckBox.setSelected(true);
        }
        if (Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par8"))).
            toString().equals("true")) {
          verifyCheckBox.setSelected(true);
        }
        if (Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par9"))).
            toString().equals("true")) {
          subdirCheckBox.setSelected(true);
        }
        // This overrides the last_profile selection made in loadProfileNames; a name no longer in
        // the list leaves that earlier selection in place.
        profileBox.setSelectedItem(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString(
            "par10"))).toString());
        if (Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par11"))).toString().
            equals("true")) {
          daysCheckBox.setSelected(true);
        }
        daysText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString(
            "par12"))).toString());
        if (Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par13"))).toString().
            equals("true")) {
          deleteCheckBox.setSelected(true);
        }
        if (Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par14"))).
            toString().equals("true")) {
          tempfileCheckBox.setSelected(true);
        }
        // Replaces the ".tmp" default set by the constructor, even with an empty string.
        tempfileText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString(
            "par15"))).toString());
        if (Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par16"))).
            toString().equals("true")) {
          backupCheckBox.setSelected(true);
        }
        backupDirText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString(
            "par17"))).toString());
        if (Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par18"))).
            toString().equals("true")) {
          backupRemCheckBox.setSelected(true);
        }
        backupRemDirText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString(
            "par19"))).toString());
        if (Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par20"))).
            toString().equals("true")) {
          timestampCheckBox.setSelected(true);
        }
        if (Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par21"))).
            toString().equals("true")) {
          verifyLogCheckBox.setSelected(true);
        }
        comparisonBox.setSelectedItem(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString(
            "par22"))).toString());
        periodTypeBox.setSelectedItem(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString(
            "par23"))).toString());
        // Set through the IntegerDocument installed in the constructor.
        umaskText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString(
            "par24"))).toString());
        if (Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par25"))).
            toString().equals("true")) {
          stagingCheckBox.setSelected(true);
        }
        stagingText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString(
            "par26"))).toString());
        sftpTypeBox.setSelectedItem(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString(
            "par27"))).toString());
        eolBox.setSelectedItem(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString(
            "par28"))).toString());
        offsetText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString(
            "par29"))).toString());
      }
    } catch (Exception e) {Log.debug(e);}
  }
  //------------------------------------------------------------------------------
  public void actionPerformed(ActionEvent ae) {
    try {
      // Text buttons report their label as the command, and icon buttons report the commands set
      // in the constructor.
      String arg = ae.getActionCommand();

      // The comparisons use the same bundle strings as the button labels, so they match in
      // whatever locale the labels were built in.
      if (arg.equals(messages.getString("cancel"))) {
        selectedCancel();
      }
      else if (arg.equals(messages.getString("save"))) {
        selectedSave();
      }
      else if (arg.equals(messages.getString("help"))) {
        // Opens help for the SFTP task name, separate from the HelpFile built at the end of the
        // constructor.
        new HelpFile(messages.getString("sftpTask"));
      }
      else if (arg.equals("browse")) {
        selectedBrowse();
      } else if (arg.equals("browseBackupDir")) {
        selectedBrowseBackupDir();
      }
    } catch (Exception e) {Log.debug(e);}
  }
 //  Read SSH2 profiles and put them in combo box
  public void loadProfileNames() {
    try {
      // Profile data is a flat key/value file; profile names are the values of keys that begin
      // with "profile_".
      Properties profile = UtilityMethods.loadProperties(Globals.ssh2ProfilesFilePath,null);

      // get list of properties
      Enumeration enum1 = profile.propertyNames();
      String key;

      // loop through properties
      while (enum1.hasMoreElements()) {
        key = (String) enum1.nextElement();

        // skip over properties that are not profiles
        if (!key.startsWith("profile_")) {
          continue;
        }

        //  add profile name to the profiles box
        profileBox.addItem(profile.getProperty(key));
      }
      // Preselects the profile recorded as last used, if that key exists and its name is in the
      // list.
      String lastProfile = profile.getProperty("last_profile");
      if (lastProfile != null)
        profileBox.setSelectedItem(lastProfile);

      //  Give some warning if nothing loaded
      if (profileBox.getItemCount() == 0) {
        JOptionPane.showMessageDialog(null, "No Profiles found.  Please create a profile using Ftp Profiles menu item", messages.getString("error"),
        JOptionPane.INFORMATION_MESSAGE);
      }
    } catch (Exception ef) {Log.debug(ef);}
  }
  //------------------------------------------------------------------------------
  public void selectedCancel() {
    // Closes without writing anything; edits made in the dialog are discarded.
    dispose();
  }
  //------------------------------------------------------------------------------
  public void selectedExit() {
  // Shared by the window-close handler and a successful save.
  dispose();
  }
 //------------------------------------------------------------------------------
 public void selectedBrowse() {
   // A new chooser each time, so it opens at the chooser's default start directory rather than at
   // the current field value.
   JFileChooser fc = new JFileChooser();
   fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
   int returnVal = fc.showOpenDialog(this);
   // Cancelling or closing the chooser leaves localDirText unchanged.
   if (returnVal == JFileChooser.APPROVE_OPTION) {
     String filename = fc.getSelectedFile().getPath();
     localDirText.setText(filename);
   }
 }
  /**
   * Same flow as selectedBrowse, but the chosen directory goes into backupDirText.
   */
  public void selectedBrowseBackupDir() {
    JFileChooser fc = new JFileChooser();
    fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    int returnVal = fc.showOpenDialog(this);
    if (returnVal == JFileChooser.APPROVE_OPTION) {
      String filename = fc.getSelectedFile().getPath();
      backupDirText.setText(filename);
    }
  }
  //------------------------------------------------------------------------------
  public void selectedSave() {
    try {
      //  load dataRow with correct values before updating taskTable
      for (int i = 0; i <dataRow.length; i++)
          dataRow[i] = new String("");
      String title = titleText.getText();
      // if empty title, give error
      if (title.equals("")) {
        JOptionPane.showMessageDialog(null, messages.getString("pleaseEnterTitle"), messages.getString("error"),
            JOptionPane.INFORMATION_MESSAGE);
      }
      // with no profile to select, give the same warning as on opening
      else if (profileBox.getSelectedItem() == null) {
        JOptionPane.showMessageDialog(null, "No Profiles found.  Please create a profile using Ftp Profiles menu item", messages.getString("error"),
            JOptionPane.INFORMATION_MESSAGE);
      }
      // if unique title OK or current title, update table, else leave dialog with warning
      else if (UtilityMethodsGui.checkValidTitle(title, taskNum)) {
        dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = title;
        // This column holds an icon object rather than text.
        dataRow[UtilityMethods.getTaskColumn(messages.getString("task"))] = UtilityMethodsGui.getImageIcon(messages.getString(
            "sftpTask"));
        dataRow[UtilityMethods.getTaskColumn(messages.getString("taskType"))] = messages.getString("sftpTask");
        dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = titleText.getText();
        dataRow[UtilityMethods.getTaskColumn(messages.getString("par1"))] = remoteDirText.getText();
        dataRow[UtilityMethods.getTaskColumn(messages.getString("par2"))] = localDirText.getText();
        dataRow[UtilityMethods.getTaskColumn(messages.getString("par3"))] = fileFilterText.getText();
        // The fixed lists are never empty, so getSelectedItem is not null here and toString stores
        // the localized item text.
        dataRow[UtilityMethods.getTaskColumn(messages.getString("par4"))] = subdirectoryBox.getSelectedItem().toString();
        dataRow[UtilityMethods.getTaskColumn(messages.getString("par5"))] = optionsBox.getSelectedItem().toString();
        dataRow[UtilityMethods.getTaskColumn(messages.getString("par6"))] = appendBox.getSelectedItem().toString();
        // Boolean.toString yields "true" or "false", the exact forms parseEditParms checks with
        // equals("true").
        dataRow[UtilityMethods.getTaskColumn(messages.getString("par7"))] = new Boolean(logCheckBox.isSelected()).
            toString();
        dataRow[UtilityMethods.getTaskColumn(messages.getString("par8"))] = new Boolean(verifyCheckBox.isSelected()).
            toString();
        dataRow[UtilityMethods.getTaskColumn(messages.getString("par9"))] = new Boolean(subdirCheckBox.isSelected()).
            toString();
        // Non-null here because the branch above rejected an empty profile list.
        dataRow[UtilityMethods.getTaskColumn(messages.getString("par10"))] = profileBox.getSelectedItem().toString();
        dataRow[UtilityMethods.getTaskColumn(messages.getString("par11"))] = new Boolean(daysCheckBox.isSelected()).
            toString();
        dataRow[UtilityMethods.getTaskColumn(messages.getString("par12"))] = daysText.getText();
        dataRow[UtilityMethods.getTaskColumn(messages.getString("par13"))] = new Boolean(deleteCheckBox.isSelected()).
            toString();
        dataRow[UtilityMethods.getTaskColumn(messages.getString("par14"))] = new Boolean(tempfileCheckBox.isSelected()).
            toString();
        // An empty suffix is replaced by ".tmp", both in the saved row and in the visible field.
        if (tempfileText.getText().equals(""))
          tempfileText.setText(".tmp");
        dataRow[UtilityMethods.getTaskColumn(messages.getString("par15"))] = tempfileText.getText();
        dataRow[UtilityMethods.getTaskColumn(messages.getString("par16"))] = new Boolean(backupCheckBox.isSelected()).
            toString();
        dataRow[UtilityMethods.getTaskColumn(messages.getString("par17"))] = backupDirText.getText();
        dataRow[UtilityMethods.getTaskColumn(messages.getString("par18"))] = new Boolean(backupRemCheckBox.isSelected()).
            toString();
        dataRow[UtilityMethods.getTaskColumn(messages.getString("par19"))] = backupRemDirText.getText();
        dataRow[UtilityMethods.getTaskColumn(messages.getString("par20"))] = new Boolean(timestampCheckBox.isSelected()).
            toString();
        dataRow[UtilityMethods.getTaskColumn(messages.getString("par21"))] = new Boolean(verifyLogCheckBox.isSelected()).
            toString();
        dataRow[UtilityMethods.getTaskColumn(messages.getString("par22"))] = comparisonBox.getSelectedItem().toString();
        dataRow[UtilityMethods.getTaskColumn(messages.getString("par23"))] = periodTypeBox.getSelectedItem().toString();
        // Saved as the raw field text; an empty umask is stored as an empty string.
        dataRow[UtilityMethods.getTaskColumn(messages.getString("par24"))] = umaskText.getText();
        dataRow[UtilityMethods.getTaskColumn(messages.getString("par25"))] = new Boolean(stagingCheckBox.isSelected()).
            toString();
        dataRow[UtilityMethods.getTaskColumn(messages.getString("par26"))] = stagingText.getText();
        dataRow[UtilityMethods.getTaskColumn(messages.getString("par27"))] = sftpTypeBox.getSelectedItem().toString();
        dataRow[UtilityMethods.getTaskColumn(messages.getString("par28"))] = eolBox.getSelectedItem().toString();
        dataRow[UtilityMethods.getTaskColumn(messages.getString("par29"))] = offsetText.getText();
        // The row is handed over with taskNum (-1 for a new task), and the dialog closes only if
        // no exception was thrown before this point.
        TaskTable.updateTaskTable(dataRow, taskNum);
        selectedExit();
      }
      else
        JOptionPane.showMessageDialog(null, messages.getString("selectUniqueTitle"),
                                  messages.getString("error"),
                                  JOptionPane.INFORMATION_MESSAGE);
    } catch (Exception es) {Log.debug(es);}
  }
}
