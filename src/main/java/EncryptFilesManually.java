/*
 * A dialog that gathers settings for encrypting the files of one directory: an encryption profile,
 * a source directory, a filename filter, a suffix, an optional modified-date window, an
 * include-directories flag and an optional target directory. The constructor builds the rows,
 * fills the profile box from the encryption profiles properties file and shows the first profile's
 * description. actionPerformed routes button presses to cancel, encrypt, help and the two
 * directory choosers. itemStateChanged refreshes the description when the profile changes.
 * selectedEncrypt checks both directories, registers BouncyCastle if it is absent, starts a thread
 * that builds an EncryptDirTree and logs its counters, then closes the dialog without waiting for
 * that thread.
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
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.security.Security;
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
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * The dialog is the listener for its own buttons and for the profile combo box, so both handlers
 * tell events apart by the action command or by the state change.
 */
public class EncryptFilesManually extends JDialog
        implements ActionListener, ItemListener
{
  /**
   * Label texts come from this bundle, and so do the cancel and help strings that actionPerformed
   * compares against. The two must stay in step.
   */
  static ResourceBundle messages = Globals.messages;

  JButton cancelButton;
  JButton applyButton;
  JButton helpButton;
  JButton directoryButton;
  JButton targetDirButton;

  JLabel profileLabel;
  JLabel descriptionLabel;
  JLabel description;
  JLabel dirLabel;
  JLabel fileFilterLabel;
  JLabel appendLabel;
  JLabel targetDirLabel;

  JComboBox profileBox;
  JComboBox comparisonBox;
  JComboBox periodTypeBox;
  JComboBox appendBox;
  JComboBox encryption;

  JCheckBox dateCheck;
  JCheckBox includeDirCheck;

  JTextField dirText;
  JTextField fileFilterText;
  JTextField timeValueText;
  JTextField targetDirText;

  Object[] dataRow = new Object[Globals.taskColumnNames.length];

  /**
   * The first two entries are fixed suffixes and the last three are localized choices. Because the
   * box is editable, whatever the user types is also passed on as the append value.
   */
  Object[] appendItems =
          {".enc",
           ".pgp",
           messages.getString("appendNone"), // none
           messages.getString("appendDate"), // date
           messages.getString("appendDateTime")}; // date Time

  /**
   * The localized display text is passed to EncryptDirTree as the comparison, so it receives the
   * label itself rather than an index.
   */
  Object[] comparisonItems =
          {messages.getString("olderThan"),
           messages.getString("newerThan"),
           messages.getString("betweenThan")};

  /**
   * These are sent as display strings too, as the period type that goes with the time value field.
   */
  Object[] periodTypeItems =
          {messages.getString("minute"),
           messages.getString("hour"),
           messages.getString("day")};

  public EncryptFilesManually(Frame frame, String localDir,
                              String filenameFilter)
  {
    // The last argument false makes the dialog modeless, so the owner frame stays usable while it
    // is open.
    super(frame, "Encrypt Files", false);

    Dimension d = Toolkit.getDefaultToolkit().getScreenSize();

    int screenWidth = d.width;
    int screenHeight = d.height;
    // The dialog takes 85% of the screen width and 80% of its height, using integer arithmetic.
    // Example: 1920 x 1080 gives 1632 x 864. pack() later sets the size from the preferred
    // sizes.
    int width = screenWidth * 17 / 20;
    int height = screenHeight * 8 / 10;
    setBounds(new Rectangle(0, 0, width, height));

    getContentPane().setLayout(new BorderLayout(10, 5));

    helpButton = new JButton(messages.getString("help"));
    cancelButton = new JButton(messages.getString("cancel"));
    applyButton = new JButton("Encrypt File(s)");
    // The icon is read from the relative path images/folder.gif, so it resolves against the
    // working directory. The button has no text, so it is given the explicit command "browse".
    directoryButton =
            new JButton(new ImageIcon("images" + File.separator + "folder.gif"));
    directoryButton.setActionCommand("browse");
    directoryButton.setBorderPainted(false);

    profileLabel = new JLabel(messages.getString("profileLabel"),
                              SwingConstants.RIGHT);
    dirLabel = new JLabel(messages.getString("dirLabel"), SwingConstants.RIGHT);
    fileFilterLabel = new JLabel(messages.getString("fileFilterLabel"),
                                 SwingConstants.RIGHT);
    profileBox = new JComboBox();

    descriptionLabel = new JLabel(messages.getString("profileDescription"),
                                  SwingConstants.RIGHT);
    description = new JLabel();

    dirText = new JTextField(localDir, 25);
    dirText.addMouseListener(new CopyPasteDude(dirText));
    fileFilterText = new JTextField(filenameFilter, 15);
    fileFilterText.addMouseListener(new CopyPasteDude(fileFilterText));

    timeValueText = new JTextField(5);
    // The time value starts at "1", and selectedEncrypt puts "1" back if the field is left empty.
    timeValueText.setText("1");

    comparisonBox = new JComboBox(comparisonItems);
    periodTypeBox = new JComboBox(periodTypeItems);

    dateCheck =
            new JCheckBox(messages.getString("encryptDateCheck"), false);
    includeDirCheck =
            new JCheckBox(messages.getString("copyIncludeDirs"), false);

    appendLabel = new JLabel(messages.getString("appendLabel"),
                             SwingConstants.RIGHT);
    appendBox = new JComboBox(appendItems);
    // Being editable lets the user type a suffix of their own instead of choosing one from the
    // list.
    appendBox.setEditable(true);
    appendBox.setToolTipText(messages.getString("appendToolTip"));

    targetDirLabel = new JLabel(messages.getString("encTargetDirLabel"),
                                SwingConstants.RIGHT);
    targetDirText = new JTextField(25);
    targetDirText.addMouseListener(new CopyPasteDude(targetDirText));

    targetDirButton = new JButton(
            new ImageIcon("images" + File.separator + "folder.gif"));
    targetDirButton.setActionCommand("targetBrowse");
    targetDirButton.setBorderPainted(false);

    JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
    buttonPanel.add(applyButton);
    buttonPanel.add(cancelButton);
    buttonPanel.add(helpButton);

    getContentPane().add(buttonPanel, BorderLayout.NORTH);

    // pad each row label out to the widest label so the fields line up
    int text = 5;
    int label = Math.max(dirLabel.getPreferredSize().width,
                         descriptionLabel.getPreferredSize().width);
    label = Math.max(label, fileFilterLabel.getPreferredSize().width);
    label = Math.max(label, appendLabel.getPreferredSize().width);
    label = Math.max(label, targetDirLabel.getPreferredSize().width);

    JPanel profilePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    profilePanel.add(profileLabel);
    profilePanel.add(Box.createHorizontalStrut(
            text - profileLabel.getPreferredSize().width + label));
    profilePanel.add(profileBox);

    JPanel descPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    descPanel.add(descriptionLabel);
    descPanel.add(Box.createHorizontalStrut(
            text - descriptionLabel.getPreferredSize().width + label));
    descPanel.add(description);

    JPanel localDirPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    localDirPanel.add(dirLabel);
    localDirPanel.add(Box.createHorizontalStrut(
            text - dirLabel.getPreferredSize().width + label));
    localDirPanel.add(dirText);
    localDirPanel.add(UtilityMethodsGui.getVariableLabel());
    localDirPanel.add(directoryButton);

    JPanel filenameFilterPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    filenameFilterPanel.add(fileFilterLabel);
    filenameFilterPanel.add(Box.createHorizontalStrut(
            text - fileFilterLabel.getPreferredSize().width + label));
    filenameFilterPanel.add(fileFilterText);
    filenameFilterPanel.add(HelpFile.addComponentHelp("filenameFilter"));
    filenameFilterPanel.add(Box.createHorizontalStrut(10));
    filenameFilterPanel.add(UtilityMethodsGui.getVariableLabel());

    JPanel appendPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    appendPanel.add(appendLabel);
    appendPanel.add(Box.createHorizontalStrut(
            text - appendLabel.getPreferredSize().width + label));
    appendPanel.add(appendBox);
    appendPanel.add(
            HelpFile.addComponentHelp(messages.getString("appendFilename")));
    appendPanel.add(Box.createHorizontalStrut(10));
    appendPanel.add(UtilityMethodsGui.getVariableLabel());

    JPanel datePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    datePanel.add(dateCheck);
    datePanel.add(comparisonBox);
    datePanel.add(timeValueText);
    datePanel.add(periodTypeBox);

    JPanel includeDirPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    includeDirPanel.add(includeDirCheck);

    JPanel targetDirPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    targetDirPanel.add(targetDirLabel);
    targetDirPanel.add(Box.createHorizontalStrut(
            text - targetDirLabel.getPreferredSize().width + label));
    targetDirPanel.add(targetDirText);
    targetDirPanel.add(UtilityMethodsGui.getVariableLabel());
    targetDirPanel.add(targetDirButton);

    // The grid has eight rows and one column. Panels fill the rows in the order they are added, so
    // the add calls below set the order of the rows on screen.
    JPanel rowPanel = new JPanel(new GridLayout(8, 1, 5, 0));
    rowPanel.add(profilePanel);
    rowPanel.add(descPanel);
    rowPanel.add(localDirPanel);
    rowPanel.add(filenameFilterPanel);
    rowPanel.add(appendPanel);
    rowPanel.add(datePanel);
    rowPanel.add(includeDirPanel);
    rowPanel.add(targetDirPanel);

    getContentPane().add(rowPanel, BorderLayout.CENTER);

    helpButton.addActionListener(this);
    applyButton.addActionListener(this);
    cancelButton.addActionListener(this);
    directoryButton.addActionListener(this);
    targetDirButton.addActionListener(this);

    // The profile box is filled and its first item selected before the item listener is attached
    // at the end of this block, so those selections do not reach itemStateChanged. That is why the
    // first description is loaded by an explicit call here.
    loadProfileNames();
    if (profileBox.getItemCount() > 0)
    {
      loadProfileData(profileBox.getItemAt(0).toString());
    }
    profileBox.addItemListener(this);

    // pack() replaces the earlier setBounds size with the preferred sizes. centerMe then positions
    // the packed dialog before it is shown.
    pack();
    UtilityMethodsGui.centerMe(this);
    setVisible(true);

    new HelpFile(this);
    // Closing the window goes through selectedExit, which disposes the dialog just as cancel does.
    addWindowListener(new WindowAdapter()
    {
      public void windowClosing(WindowEvent e)
      {
        selectedExit();
      }
    });
  }

  /**
   * If the dialog is garbage collected, it is disposed here.
   */
  public void finalize()
          throws Throwable
  {
    dispose();
  }

  /**
   * Exceptions thrown by any handler are caught and only written through Log.debug, so the user
   * sees no error for them.
   */
  public void actionPerformed(ActionEvent event)
  {
    try
    {
      String command = event.getActionCommand();
      // Buttons without an explicit action command report their label text. So these comparisons
      // must use the same strings the buttons were built with: the cancel and help messages, and
      // "Encrypt File(s)" of the encrypt button.
      if (command.equals(messages.getString("cancel")))
      {
        selectedCancel();
      }
      else if (command.equals("Encrypt File(s)"))
      {
        selectedEncrypt();
      }
      else if (command.equals(messages.getString("help")))
      {
        // Help opens the help topic named by the encryptTask message.
        new HelpFile(messages.getString("encryptTask"));
      }
      else if (command.equals("browse"))
      {
        selectedBrowse();
      }
      else if (command.equals("targetBrowse"))
      {
        selectedTargetBrowse();
      }
    }
    catch (Exception e)
    {
      Log.debug(e);
    }
  }

  public void selectedCancel()
  {
    dispose();
  }

  /**
   * The description is reloaded on each selection made by the user, because the listener is
   * attached after the box is first filled.
   */
  public void itemStateChanged(ItemEvent event)
  {
    try
    {
      // ignore empty drop down, and the DESELECTED event: while it fires, selecting the new item
      // again in loadProfileData would start the change over and recurse without end
      if (event.getStateChange() == ItemEvent.SELECTED && profileBox.getItemCount() > 0)
      {
        String profileName = profileBox.getSelectedItem().toString();
        if (profileName != null)
        {
          loadProfileData(profileName);
        }
      }
    }
    catch (Exception e)
    {
      Log.debug(e);
    }
  }

  /**
   * Rereads the profiles file on every call, so edits made to the file while the dialog is open
   * show up. The description comes from the key made of the profile name plus "_description". If
   * that key is missing, getProperty returns null and the label shows no text.
   */
  private void loadProfileData(String profileName)
  {
    try
    {
      Properties profile = UtilityMethods.loadProperties(
              Globals.encryptionProfilesFilePath, null);

      profileBox.setSelectedItem(profileName);

      String description = profile.getProperty(profileName + "_description");
      this.description.setText(description);
    }
    catch (Exception e)
    {
      Log.debug(e);
    }
  }

  public void selectedExit()
  {
    dispose();
  }

  /**
   * Reads the profiles file and lists only the profiles whose "_encryptionMode" value is exactly
   * "Encrypt" or "Sign" (case-sensitive). A name referenced by two "profile_" keys is added twice.
   */
  public void loadProfileNames()
  {
    try
    {
      Properties properties = UtilityMethods.loadProperties(
              Globals.encryptionProfilesFilePath, null);

      Enumeration en = properties.propertyNames();

      while (en.hasMoreElements())
      {
        String key = (String)en.nextElement();
        // Each profile is stored as a "profile_*" key whose value is the profile name. Its
        // settings are keyed by that name plus a suffix. Every listed profile needs an
        // "_encryptionMode" entry; without one the call throws, and the catch below ends the
        // listing there. Properties enumerates in hash order, not file order, so the profile shown
        // first is not the first one in the file.
        if (key.startsWith("profile_"))
        {
          String profileName = properties.getProperty(key);
          String encryptionMode = properties.getProperty(
                  profileName + "_encryptionMode");

          if (encryptionMode.equals("Encrypt") || encryptionMode.equals(
                  "Sign"))
          {
            profileBox.addItem(profileName);
          }
        }
      }

      // Selecting index 0 here fires no handler, because the item listener is not yet attached
      // when the constructor calls this method.
      if (profileBox.getItemCount() > 0)
      {
        profileBox.setSelectedIndex(0);
      }

      // When no profile qualifies, a message with no parent window asks the user to create one.
      // The dialog still opens, with an empty profile box.
      if (profileBox.getItemCount() == 0)
      {
        JOptionPane.showMessageDialog(null,
                                      "No Profiles found.  Please create a profile using Ftp Profiles menu item",
                                      messages.getString("error"),
                                      JOptionPane.INFORMATION_MESSAGE);
        return;
      }
    }
    catch (Exception e)
    {
      Log.debug(e);
    }
  }

  /**
   * A directory-only chooser. On cancel or error, dirText keeps its current text.
   */
  public void selectedBrowse()
  {
    JFileChooser chooser = new JFileChooser();
    chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    int userChoice = chooser.showOpenDialog(this);
    if (userChoice == JFileChooser.APPROVE_OPTION)
    {
      String file = chooser.getSelectedFile().getPath();
      dirText.setText(file);
    }
  }

  /**
   * The same directory-only chooser, writing the chosen path into the target field instead.
   */
  public void selectedTargetBrowse()
  {
    JFileChooser chooser = new JFileChooser();
    chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    int userChoice = chooser.showOpenDialog(this);
    if (userChoice == JFileChooser.APPROVE_OPTION)
    {
      String file = chooser.getSelectedFile().getPath();
      targetDirText.setText(file);
    }
  }

  /**
   * Validates the inputs and shows errors as message dialogs, returning early on the first
   * failure. It then starts the encryption on a separate thread and closes this dialog straight
   * away, so results appear only in the output log.
   */
  public void selectedEncrypt()
  {
    try
    {
      // A File with no parent is a filesystem root such as "/" or "C:\", but a bare relative name
      // or an empty field also has none. The test uses the raw text, before variables are expanded
      // further down. Only an explicit No stops here; any other answer goes on.
      if (new File(dirText.getText()).getParentFile() == null)
      {
        int n = JOptionPane
                .showConfirmDialog(null,
                                   "BE VERY CAREFULL!!! You are encrypting from a root folder",
                                   messages.getString("warning"),
                                   JOptionPane.YES_NO_OPTION);

        if (n == JOptionPane.NO_OPTION)
        {
          return;
        }
      }

      // Variables are expanded in the source directory and the filter, but the target directory
      // below is taken as typed.
      String sourceDir = GetVariables.parseVariables(dirText.getText());
      String fileFilter = GetVariables
              .parseVariables(fileFilterText.getText());
      boolean dateChecked = dateCheck.isSelected();
      String comparison = comparisonBox.getSelectedItem().toString();
      // Only an empty field is reset to "1". Any other text, numeric or not, is passed to
      // EncryptDirTree as it is.
      if (timeValueText.getText().equals(""))
      {
        timeValueText.setText("1");
      }
      String timeValue = timeValueText.getText();
      String periodType = periodTypeBox.getSelectedItem().toString();
      boolean includeDirs = includeDirCheck.isSelected();
      String append = appendBox.getSelectedItem().toString();
      // An empty target is allowed and passed on as an empty string. The check below only applies
      // when something was entered.
      String targetDir = targetDirText.getText();
      String profile = profileBox.getSelectedItem().toString();

      File targetDirFile = new File(targetDir);
      if (targetDir.length() > 0 && !targetDirFile.isDirectory())
      {
        JOptionPane.showMessageDialog(null,
                                      "invalid target directory",
                                      messages.getString("error"),
                                      JOptionPane.INFORMATION_MESSAGE);
        return;
      }

      File locDir = new File(sourceDir);
      // The source is checked after variable expansion, so a path built from variables must
      // resolve to an existing directory.
      if (!locDir.isDirectory())
      {
        JOptionPane.showMessageDialog(null,
                                      "invalid source directory",
                                      messages.getString("error"),
                                      JOptionPane.INFORMATION_MESSAGE);
        return;
      }

      // This listing is used only for the optional debug log. EncryptDirTree is given the
      // directory path, not this array.
      File[] localFiles = locDir.listFiles();
      if (Globals.dirListingDebug)
      {
        Log.log(Log.outputLogFile,
                UtilityMethods.outputLocalDirList(localFiles, sourceDir));
      }

      Log.log(Log.outputLogFile,
              "Manual Encryption Session.  Encryption Profile = " + profile);

      // The provider is registered under the name "BC" once per JVM. Later runs find it there and
      // skip adding it.
      if (Security.getProvider("BC") == null)
      {
        Security.addProvider(new BouncyCastleProvider());
        Log.log(Log.outputLogFile, "Added BouncyCastle Security Provider");
      }

      // showMessageDialog blocks until the user dismisses it, so the worker thread is started only
      // after that.
      JOptionPane.showMessageDialog(null,
                                    "Encrypting.... Please check the output log for details",
                                    messages.getString("information"),
                                    JOptionPane.INFORMATION_MESSAGE);

      // The thread reads the local variables above, so they are not reassigned after they are set.
      // No public key is supplied, test patterns are off, and the created-file suffix is fixed to
      // the localized "none" choice.
      Thread thread = new Thread()
      {
        public void run()
        {
          File publicKey = null;
          boolean testPatterns = false;
          String appendCreated = messages.getString("appendNone");

          EncryptDirTree ept = new EncryptDirTree(profile, sourceDir,
                                                  targetDir, fileFilter,
                                                  append,
                                                  appendCreated, includeDirs,
                                                  dateChecked,
                                                  comparison, timeValue,
                                                  periodType, testPatterns,
                                                  publicKey);

          // The counters are read right after the constructor returns, so they hold whatever
          // values it left once it finished.
          Log.log(Log.outputLogFile, "Manual Encryption session summary:");
          Log.log(Log.outputLogFile,
                  "Number of files in directory = " + Integer
                          .toString(ept.totalFiles));
          Log.log(Log.outputLogFile,
                  "Number of files passing filename filter = " + Integer
                          .toString(ept.passFileFilter));
          Log.log(Log.outputLogFile,
                  "Number of files passing date modified criteria = " + Integer
                          .toString(ept.passDateCheck));
          Log.log(Log.outputLogFile,
                  "Number of files encrypted = " + Integer
                          .toString(ept.filesEncrypted));
        }
      };
      thread.start();

      // The dialog is disposed while the thread keeps running, so closing it does not stop an
      // encryption in progress.
      selectedExit();
    }
    catch (Exception e)
    {
      Log.debug(e);
    }
  }
}
