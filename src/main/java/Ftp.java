/*
 * Builds and runs a modeless dialog that adds or edits one FTP task row in the shared task table.
 * The constructor lays out two tabs of label-and-field rows, then calls loadProfileNames, then
 * parseEditParms, so that a stored profile name can be chosen from items already in the list.
 * parseEditParms copies the row at taskNum into the widgets when taskNum is above -1. selectedSave
 * checks the input, writes every widget value as a string into dataRow at columns found by their
 * localized header names, and hands the row to TaskTable.updateTaskTable. Cancel and the window
 * close button dispose the dialog without touching the table.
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
 * Class for editing a Ftp Task
 */
public class Ftp extends JDialog implements ActionListener {
	/**
	 * Shared localized bundle; every label, combo item and column header in this dialog comes from
	 * it.
	 */
	static ResourceBundle messages = Globals.messages;
	JButton cancelButton, applyButton, helpButton, directoryButton, backupDirButton;
	JLabel titleLabel, remoteDirLabel, subdirectoryLabel, appendLabel, localDirLabel, fileFilterLabel, profileLabel, ftpTypeLabel, optionsLabel, permLabel, offsetLabel;
	public JTextField titleText, remoteDirText, localDirText, fileFilterText, daysText, backupDirText, backupRemDirText, tempfileText, stagingText, permText, offsetText;
	JComboBox ftpTypeBox, subdirectoryBox, optionsBox, appendBox, profileBox, comparisonBox, periodTypeBox;
	JCheckBox timestampCheckBox, resetTimestampCheckBox, subdirCheckBox, logCheckBox, verifyCheckBox, verifyLogCheckBox, daysCheckBox, deleteCheckBox, backupCheckBox, backupRemCheckBox, tempfileCheckBox, stagingCheckBox;
	int taskNum;  // = -1 for adding a new task to the table, the array index of the task for editing a task
	/**
	 * One cell per task table column; reused on every save, and selectedSave blanks all cells
	 * first so columns this dialog does not set hold "" and not leftovers.
	 */
	Object dataRow[] = new Object[Globals.taskColumnNames.length];
	/**
	 * Combo items are the localized strings themselves, so the table stores these display strings
	 * and parseEditParms must match them exactly to reselect an item.
	 */
	Object[] ftpTypeList = {messages.getString("binary"),
							messages.getString("ascii")};
	Object[] ftpOptionsList = {messages.getString("ftpGet"),
								messages.getString("ftpPut"),
								messages.getString("ftpDelete")};
	Object[] appendItems = {messages.getString("appendNone"),
						messages.getString("appendDate"),
						messages.getString("appendDateTime")};
	Object[] comparisonItems = {messages.getString("olderThan"),
								messages.getString("newerThan"),
								messages.getString("betweenThan")};
    Object[] periodTypeItems = {messages.getString("day"),
							messages.getString("hour"),
							messages.getString("minute")};
    Object[] subdirectoryItems = {messages.getString("noSubdirectory"),
							messages.getString("appendDate"),
							messages.getString("appendDateTime")};							

	/*
	 * Constructor
	 * @param frame; Owner frame
	 * @param taskNum; The task number; -1 indicates to add a new task; otherwise it is linked to modify an existing task
	 */
	@SuppressWarnings("unchecked")
	public Ftp(Frame frame, int taskNum) {
		// The false argument makes the dialog modeless, so setVisible later in the constructor
		// returns at once and the caller is not blocked.
		super(frame, messages.getString("ftpTask"), false);
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		// Integer arithmetic: a 1920 by 1080 screen gives 1632 by 918; pack later resets the size
		// to the preferred size.
		int dialogWidth = d.width*17/20;
		int dialogHeight = d.height*17/20;
		this.setBounds(new Rectangle(0,0,dialogWidth,dialogHeight));
		Container c = this.getContentPane();
		c.setLayout(new BorderLayout(5,0));
		
		helpButton = new JButton(messages.getString("help"));
		cancelButton = new JButton(messages.getString("cancel"));
		applyButton = new JButton(messages.getString("save"));
		// The icon is read from a path relative to the working directory; the action command is
		// set explicitly because an icon-only button has no text to serve as its command.
		directoryButton = new JButton(new ImageIcon("images" + File.separator + "folder.gif")); 
		directoryButton.setActionCommand("browse");
		directoryButton.setBorderPainted(false);
		backupDirButton = new JButton(new ImageIcon("images" + File.separator + "folder.gif")); 
		backupDirButton.setActionCommand("browseBackupDir");
		backupDirButton.setBorderPainted(false);
		titleLabel = new JLabel(messages.getString("taskTitle"), SwingConstants.RIGHT);
		profileLabel = new JLabel(messages.getString("profileLabel"), SwingConstants.RIGHT);
		remoteDirLabel = new JLabel(messages.getString("remoteDirLabel"), SwingConstants.RIGHT);
		localDirLabel = new JLabel(messages.getString("localDirLabel"), SwingConstants.RIGHT);
		fileFilterLabel = new JLabel(messages.getString("fileFilterLabel"), SwingConstants.RIGHT);
		ftpTypeLabel = new JLabel(messages.getString("ftpTypeLabel"), SwingConstants.RIGHT);
		optionsLabel = new JLabel(messages.getString("ftpOptionsLabel"), SwingConstants.RIGHT);
		appendLabel = new JLabel(messages.getString("appendLabel"), SwingConstants.RIGHT);
		subdirectoryLabel = new JLabel(messages.getString("subdirectoryLabel"), SwingConstants.RIGHT);
		permLabel = new JLabel(messages.getString("permissionsLabel"), SwingConstants.RIGHT);
		offsetLabel  = new JLabel(messages.getString("ftpOffset"), SwingConstants.RIGHT);
		
		titleText = new JTextField(10);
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
		permText = new JTextField(3);
		// Installed before parseEditParms sets the permission text, so the loaded value goes
		// through this document too.
		permText.setDocument(new IntegerDocument());
		offsetText = new JTextField(3);
		ftpTypeBox = new JComboBox(ftpTypeList);
		optionsBox = new JComboBox(ftpOptionsList);
		appendBox = new JComboBox(appendItems);
		// Editable, so the user may type free text; that text is saved as is and shown again on
		// reload even if it is not one of appendItems.
		appendBox.setEditable(true);
		subdirectoryBox = new JComboBox(subdirectoryItems);
		subdirectoryBox.setToolTipText(messages.getString("subdirectoryToolTip"));
		comparisonBox  = new JComboBox(comparisonItems);
		periodTypeBox  = new JComboBox(periodTypeItems);
		subdirCheckBox = new JCheckBox(messages.getString("zipIncludeDirs"), false);
		logCheckBox = new JCheckBox(messages.getString("logTransferLabel"), false);
		verifyCheckBox = new JCheckBox(messages.getString("verifyTransferLabel"), false);
		verifyLogCheckBox = new JCheckBox(messages.getString("verifyLogTransferLabel"), false);
		daysCheckBox = new JCheckBox(messages.getString("ftpDaysLabel"), false);
		deleteCheckBox = new JCheckBox(messages.getString("ftpDeleteLabel"), false);
		tempfileCheckBox = new JCheckBox(messages.getString("ftpTempfileLabel"), false);
		backupCheckBox = new JCheckBox(messages.getString("ftpBackupDirLabel"), false);
		backupRemCheckBox = new JCheckBox(messages.getString("ftpRemoteBackupDirLabel"), false);
		timestampCheckBox = new JCheckBox(messages.getString("ftpTimestampLabel"), false);
		resetTimestampCheckBox = new JCheckBox(messages.getString("ftpResetTimestamp"), false);
		stagingCheckBox = new JCheckBox(messages.getString("stagingDirLabel"),false);
		
		// Gap in pixels added after the widest label so fields do not touch it.
		int buffer = 5;
		// Widest preferred width among the left-hand labels and checkboxes of the basic tab plus
		// optionsLabel and permLabel; each row below pads with a strut of buffer minus its own
		// width plus this maximum, so the fields line up.
		int maxLabelWidth = Math.max(Math.max(Math.max(Math.max(Math.max(Math.max(Math.max(Math.max(Math.max(Math.max(Math.max(localDirLabel.getPreferredSize().width, titleLabel.getPreferredSize().width), remoteDirLabel.getPreferredSize().width), fileFilterLabel.getPreferredSize().width), ftpTypeLabel.getPreferredSize().width), appendLabel.getPreferredSize().width), 
				profileLabel.getPreferredSize().width), backupCheckBox.getPreferredSize().width), backupRemCheckBox.getPreferredSize().width), optionsLabel.getPreferredSize().width), stagingCheckBox.getPreferredSize().width), permLabel.getPreferredSize().width);

		// Buttons at top
		JPanel topPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		topPanel.add(applyButton);
		topPanel.add(cancelButton);
		topPanel.add(helpButton);
		c.add(topPanel, BorderLayout.NORTH);
		
		// Rows of the basic tab
		JPanel titlePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		titlePanel.add(titleLabel);
		// Example: maximum 120, title label 40, buffer 5 gives a strut of 85, so the field starts
		// 125 pixels after the label's start, the same as every padded row.
		titlePanel.add(Box.createHorizontalStrut(buffer-titleLabel.getPreferredSize().width + maxLabelWidth));
		titlePanel.add(titleText);
		
		JPanel profilePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		profilePanel.add(profileLabel);
		profilePanel.add(Box.createHorizontalStrut(buffer-profileLabel.getPreferredSize().width + maxLabelWidth));
		profilePanel.add(profileBox);
		
		JPanel ftpOptionPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		ftpOptionPanel.add(optionsLabel);
		ftpOptionPanel.add(Box.createHorizontalStrut(buffer-optionsLabel.getPreferredSize().width + maxLabelWidth));
		ftpOptionPanel.add(optionsBox);
		
		JPanel remotePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		remotePanel.add(remoteDirLabel);
		remotePanel.add(Box.createHorizontalStrut(buffer-remoteDirLabel.getPreferredSize().width + maxLabelWidth));
		remotePanel.add(remoteDirText);
		// Each variable label is a separate component from getVariableLabel, since one Swing
		// component can sit in only one panel.
		remotePanel.add(UtilityMethodsGui.getVariableLabel());
		
		JPanel sourcePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		sourcePanel.add(localDirLabel);
		sourcePanel.add(Box.createHorizontalStrut(buffer-localDirLabel.getPreferredSize().width + maxLabelWidth));
		sourcePanel.add(localDirText);
		sourcePanel.add(UtilityMethodsGui.getVariableLabel());
		sourcePanel.add(directoryButton);
		
		JPanel destinationDirPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		destinationDirPanel.add(backupCheckBox);
		destinationDirPanel.add(Box.createHorizontalStrut(buffer-backupCheckBox.getPreferredSize().width + maxLabelWidth));
		destinationDirPanel.add(backupDirText);
		destinationDirPanel.add(UtilityMethodsGui.getVariableLabel());
		destinationDirPanel.add(backupDirButton);
		
		JPanel destinationDirRemPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		destinationDirRemPanel.add(backupRemCheckBox);
		destinationDirRemPanel.add(Box.createHorizontalStrut(buffer-backupRemCheckBox.getPreferredSize().width + maxLabelWidth));
		destinationDirRemPanel.add(backupRemDirText);
		destinationDirRemPanel.add(UtilityMethodsGui.getVariableLabel());
		
		JPanel stagingPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		stagingPanel.add(stagingCheckBox);
		stagingPanel.add(Box.createHorizontalStrut(buffer-stagingCheckBox.getPreferredSize().width + maxLabelWidth));
		stagingPanel.add(stagingText);
		stagingPanel.add(UtilityMethodsGui.getVariableLabel());

		JPanel filterPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		filterPanel.add(fileFilterLabel);
		filterPanel.add(Box.createHorizontalStrut(buffer-fileFilterLabel.getPreferredSize().width + maxLabelWidth));
		filterPanel.add(fileFilterText);
		// Help component for the filename filter, followed by a fixed 10 pixel gap before the
		// variable label.
		filterPanel.add(HelpFile.addComponentHelp("filenameFilter"));
		filterPanel.add(Box.createHorizontalStrut(10));
		filterPanel.add(UtilityMethodsGui.getVariableLabel());
		
		JPanel appendPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		appendPanel.add(appendLabel);
		appendPanel.add(Box.createHorizontalStrut(buffer-appendLabel.getPreferredSize().width + maxLabelWidth));
		appendPanel.add(appendBox);
		appendPanel.add(UtilityMethodsGui.getVariableLabel());
		
		JPanel ftpTypePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		ftpTypePanel.add(ftpTypeLabel);
		ftpTypePanel.add(Box.createHorizontalStrut(buffer-ftpTypeLabel.getPreferredSize().width + maxLabelWidth));
		ftpTypePanel.add(ftpTypeBox);
		
		JPanel verifyLogPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		verifyLogPanel.add(verifyLogCheckBox);
		
		JPanel deletePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		deletePanel.add(deleteCheckBox);
		
		JPanel tempfilePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		tempfilePanel.add(tempfileCheckBox);
		tempfilePanel.add(tempfileText);
		
		JPanel daysPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		daysPanel.add(daysCheckBox);
		daysPanel.add(comparisonBox);
		daysPanel.add(daysText);
		daysPanel.add(periodTypeBox);
		
		JPanel subdirectoryCheckboxPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		subdirectoryCheckboxPanel.add(subdirCheckBox);
		
		JPanel logPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		logPanel.add(logCheckBox);
		
		JPanel verifyPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		verifyPanel.add(verifyCheckBox);
		verifyPanel.add(offsetLabel);
		verifyPanel.add(offsetText);
		
		JPanel timestampPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		timestampPanel.add(timestampCheckBox);
		
		JPanel resetTimestampPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		resetTimestampPanel.add(resetTimestampCheckBox);
		
		JPanel subdirectoryPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		subdirectoryPanel.add(subdirectoryLabel);
		subdirectoryPanel.add(subdirectoryBox);
		
		JPanel permPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		permPanel.add(permLabel);
		// This row pads with only the buffer, not the shared label width.
		permPanel.add(Box.createHorizontalStrut(buffer));
		permPanel.add(permText);
		
		// Eleven rows of equal height, matching the eleven panels added below; adding a row means
		// raising this count.
		JPanel basicPanel = new JPanel(new GridLayout(11,1,0,0));
		basicPanel.add(titlePanel);
		basicPanel.add(profilePanel);
		basicPanel.add(ftpOptionPanel);
		basicPanel.add(remotePanel);
		basicPanel.add(sourcePanel);
		basicPanel.add(destinationDirPanel);
		basicPanel.add(destinationDirRemPanel);
		basicPanel.add(stagingPanel);
		basicPanel.add(filterPanel);
		basicPanel.add(appendPanel);
		basicPanel.add(ftpTypePanel);

		// Same eleven-row grid for the second tab.
		JPanel morePanel = new JPanel(new GridLayout(11,1,0,0));
		morePanel.add(subdirectoryCheckboxPanel);
		morePanel.add(deletePanel);
		morePanel.add(tempfilePanel);
		morePanel.add(daysPanel);
		morePanel.add(verifyLogPanel);
		morePanel.add(logPanel);
		morePanel.add(verifyPanel);
		morePanel.add(timestampPanel);
		morePanel.add(resetTimestampPanel);
		morePanel.add(subdirectoryPanel);
		morePanel.add(permPanel);
		
		JTabbedPane tabbedPane = new JTabbedPane();
		tabbedPane.add("basic", basicPanel);
		tabbedPane.add("more", morePanel);
		c.add(tabbedPane, BorderLayout.CENTER);

		// The check box is registered too; its command is its label text, which is compared
		// against the same strings as the buttons.
		helpButton.addActionListener(this);
		applyButton.addActionListener(this);
		cancelButton.addActionListener(this);
		subdirCheckBox.addActionListener(this);
		directoryButton.addActionListener(this);
		backupDirButton.addActionListener(this);

		// Must be set before parseEditParms, which reads it to decide whether to load a row.
		this.taskNum = taskNum;
		// Default suffix for new tasks; parseEditParms overwrites it when editing.
		tempfileText.setText(".tmp");
		// Profiles must be loaded before parseEditParms so setSelectedItem can find the stored
		// profile among the items.
		loadProfileNames();
		parseEditParms();
		this.pack();
		// Centering runs after pack so it uses the final size.
		UtilityMethodsGui.centerMe(this);
		this.setVisible(true);
		new HelpFile(this);

		// Routes the title-bar close to selectedCancel, so closing disposes the dialog instead of
		// only hiding it.
		addWindowListener (
			   new WindowAdapter() {
			   public void windowClosing (WindowEvent e) {
			     selectedCancel();  		     
			   	}
			 }
		);
	} 	

	/*
	 * Parse the edit array
	 */
	public void parseEditParms() {
		// Any exception, such as a null cell, stops loading at that field and is only logged;
		// later fields keep their defaults.
		try {
			// Only an existing task (index 0 or more) is loaded; -1 leaves the constructor
			// defaults.
			if (taskNum > -1) {
				// Every column is found by its localized header name, so the table headers and
				// these keys must use the same bundle strings.
				titleText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString());
				remoteDirText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par1"))).toString());
				localDirText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par2"))).toString());
				fileFilterText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par3"))).toString());
				// For non-editable combos, a stored string that matches no item leaves the current
				// selection unchanged, here the first item.
				ftpTypeBox.setSelectedItem(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par4"))).toString());
				optionsBox.setSelectedItem(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par5"))).toString());
				appendBox.setSelectedItem(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par6"))).toString());
				// Check boxes start unchecked and are set only when the cell text is exactly
				// "true", the form selectedSave writes.
				if (Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par7"))).toString().equals("true")) {
					logCheckBox.setSelected(true);
				}
				if (Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par8"))).toString().equals("true")) {
					verifyCheckBox.setSelected(true);
				}
				if (Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par9"))).toString().equals("true")) {
					subdirCheckBox.setSelected(true);
				}
				// Overrides the last_profile choice made in loadProfileNames, but only if this
				// name is among the loaded items.
				profileBox.setSelectedItem(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par10"))).toString());
				if (Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par11"))).toString().equals("true")) {
					daysCheckBox.setSelected(true);
				}
				daysText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par12"))).toString());
				if (Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par13"))).toString().equals("true")) {
					deleteCheckBox.setSelected(true);
				}
				if (Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par14"))).toString().equals("true")) {
					tempfileCheckBox.setSelected(true);
				}
				// Replaces the ".tmp" default with the stored suffix, even an empty one.
				tempfileText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par15"))).toString());
				if (Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par16"))).toString().equals("true")) {
					backupCheckBox.setSelected(true);
				}
				backupDirText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par17"))).toString());
				if (Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par18"))).toString().equals("true")) {
					backupRemCheckBox.setSelected(true);
				}
				backupRemDirText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par19"))).toString());
				if (Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par20"))).toString().equals("true")) {
					timestampCheckBox.setSelected(true);
				}
				if (Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par21"))).toString().equals("true")) {
					verifyLogCheckBox.setSelected(true);
				}
				comparisonBox.setSelectedItem(Globals.taskModel.getValueAt(taskNum,UtilityMethods.getTaskColumn( messages.getString("par22"))).toString());
				periodTypeBox.setSelectedItem(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par23"))).toString());
				if (Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par24"))).toString().equals("true")) {
					resetTimestampCheckBox.setSelected(true);
				}
				subdirectoryBox.setSelectedItem(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par25"))).toString());	
				if (Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par26"))).toString().equals("true")) {
					stagingCheckBox.setSelected(true);
				}
				stagingText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par27"))).toString());
				
				// Blank or three characters, as enforced by selectedSave.
				permText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par28"))).toString());
				offsetText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par29"))).toString());
			}
		} catch (Exception e) {Log.debug(e);}
	}

	// Called when action is performed
	public void actionPerformed(ActionEvent e) {
		try {
			// Buttons without an explicit command report their text, so the cancel, save and help
			// labels double as command strings.
			String selected = e.getActionCommand();
			if (selected.equals(messages.getString("cancel"))) {
				selectedCancel();
			} else if (selected.equals(messages.getString("save"))) {
					selectedSave();
			} else if (selected.equals(messages.getString("help"))) {
				// Help is opened with the localized task name, not this dialog.
				new HelpFile(messages.getString("ftpTask"));
			} else if (selected.equals("browse")) {
				// The two icon buttons use the literal commands set in the constructor.
				selectedBrowse();
			} else if (selected.equals("browseBackupDir")) {
				selectedBrowseBackupDir();
			}
		} catch (Exception ex) {Log.debug(ex);}
	}


	/**
	 * Load the profile names
	 */
	public void loadProfileNames() {
		try {
			// Reads the profile properties file; keys beginning with "profile_" hold the names
			// shown in the list.
			Properties loadprop = UtilityMethods.loadProperties(Globals.ftpProfilesFilePath, null);
			// Properties enumerate in hash order, so the list order need not follow the file.
			Enumeration em = loadprop.propertyNames();
			while (em.hasMoreElements()) {
				String key = (String)em.nextElement();
				if (key.startsWith("profile_")) {
					// Adding the first item to an empty combo also selects it, so a profile is
					// selected whenever any is loaded.
					profileBox.addItem(loadprop.getProperty(key));
				}
			}
			// The last used profile, if present and listed, becomes the default choice for a new
			// task.
			String currentProfile = loadprop.getProperty("last_profile");
			if (currentProfile != null)
				profileBox.setSelectedItem(currentProfile);
			// With no profiles the user is told, and selectedSave later refuses to save because no
			// item is selected.
			if (profileBox.getItemCount() == 0) {
				JOptionPane.showMessageDialog(null, "No Profiles found.  Please create a profile using Ftp Profiles menu item", messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);	
			}
		} catch (Exception e) {Log.debug(e);}
	}

	/**
	 * Called when the Cancel button is clicked
	 */
	public void selectedCancel() {
		// Disposes without writing anything to the task table.
		this.dispose();
	}

	/**
	 * Closes the dialog after saving
	 */
	public void selectedExit() {
		// Separate from selectedCancel so saving has its own exit point; it also only disposes.
		this.dispose();
	}

	/**
	 * Called when Browse button is clicked, to select a directory
	 */
	public void selectedBrowse() {
		JFileChooser fc = new JFileChooser();
		// Only directories can be chosen; the result replaces the local directory text.
		fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		int returnVal = fc.showOpenDialog(this);
		// Cancelling the chooser leaves the field unchanged.
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			String dir = fc.getSelectedFile().getPath();
			localDirText.setText(dir);
		}
	}

  
  /**
   * Called when Browse button is clicked, to select a directory
   */
  public void selectedBrowseBackupDir() {
    JFileChooser fc = new JFileChooser();
    fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    // Same chooser as selectedBrowse, but it fills only the local backup directory; the remote
    // backup directory has no browse button.
    int returnVal = fc.showOpenDialog(this);
  	if (returnVal == JFileChooser.APPROVE_OPTION) {
  		String dir = fc.getSelectedFile().getPath();
			backupDirText.setText(dir);
		}
	}

	/**
	 * Called when Save button is clicked
	 */
	public void selectedSave() {
		try {
			// Blank every cell so columns not set below are saved as "".
			for (int i=0; i<dataRow.length; i++) {
				dataRow[i] = new String("");
			}

			String title = titleText.getText();
			// Checked in order: empty title, then no profile, then a duplicate title; the first
			// failure shows a message and returns with the dialog open. A title of only spaces is
			// not empty here.
			if (title.equals("")) {
				JOptionPane.showMessageDialog(null, messages.getString("pleaseEnterTitle"), messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
				return;
			} else if (profileBox.getSelectedItem() == null) {
				JOptionPane.showMessageDialog(null, "No Profiles found.  Please create a profile using Ftp Profiles menu item", messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
				return;
			} else if (UtilityMethodsGui.checkValidTitle(title, taskNum) == false) {
				JOptionPane.showMessageDialog(null, messages.getString("selectUniqueTitle"), messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
				return;
			} else {
			  dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = title;
			}    	
			
			// Only the length is checked here: "755" and "" pass, "75" is rejected.
			int length = permText.getText().length();
			if (length == 0 || length == 3) {
				//ok
			} else {
				JOptionPane.showMessageDialog(null, "Permissions should be 3 numbers, or left blank for default permissions. Example: 755", messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
				return;
			}
	
	    // Icon and type columns identify the row as an FTP task in the table.
	    dataRow[UtilityMethods.getTaskColumn(messages.getString("task"))] = UtilityMethodsGui.getImageIcon(messages.getString("ftpTask"));
	    dataRow[UtilityMethods.getTaskColumn(messages.getString("taskType"))] = messages.getString("ftpTask");
	    dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = titleText.getText();
			dataRow[UtilityMethods.getTaskColumn(messages.getString("par1"))] = remoteDirText.getText();
			dataRow[UtilityMethods.getTaskColumn(messages.getString("par2"))] = localDirText.getText();
			dataRow[UtilityMethods.getTaskColumn(messages.getString("par3"))] = fileFilterText.getText();
			// Fixed-list combos always have a selection, and the profile was checked non-null
			// above, so these toString calls have a value.
			dataRow[UtilityMethods.getTaskColumn(messages.getString("par4"))] = ftpTypeBox.getSelectedItem().toString();
			dataRow[UtilityMethods.getTaskColumn(messages.getString("par5"))] = optionsBox.getSelectedItem().toString();
			dataRow[UtilityMethods.getTaskColumn(messages.getString("par6"))] = appendBox.getSelectedItem().toString();
			// Booleans are stored as "true" or "false", the exact text parseEditParms tests for.
			dataRow[UtilityMethods.getTaskColumn(messages.getString("par7"))] = new Boolean(logCheckBox.isSelected()).toString();
			dataRow[UtilityMethods.getTaskColumn(messages.getString("par8"))] = new Boolean(verifyCheckBox.isSelected()).toString();
			dataRow[UtilityMethods.getTaskColumn(messages.getString("par9"))] = new Boolean(subdirCheckBox.isSelected()).toString();
			dataRow[UtilityMethods.getTaskColumn(messages.getString("par10"))] = profileBox.getSelectedItem().toString();
			dataRow[UtilityMethods.getTaskColumn(messages.getString("par11"))] = new Boolean(daysCheckBox.isSelected()).toString();
			dataRow[UtilityMethods.getTaskColumn(messages.getString("par12"))] = daysText.getText();
			dataRow[UtilityMethods.getTaskColumn(messages.getString("par13"))] = new Boolean(deleteCheckBox.isSelected()).toString();
			dataRow[UtilityMethods.getTaskColumn(messages.getString("par14"))] = new Boolean(tempfileCheckBox.isSelected()).toString();
			// An empty suffix is reset to ".tmp" in both the field and the saved row.
			if (tempfileText.getText().equals("")) {
				tempfileText.setText(".tmp");
			}

			dataRow[UtilityMethods.getTaskColumn(messages.getString("par15"))] = tempfileText.getText();
			dataRow[UtilityMethods.getTaskColumn(messages.getString("par16"))] = new Boolean(backupCheckBox.isSelected()).toString();
			dataRow[UtilityMethods.getTaskColumn(messages.getString("par17"))] = backupDirText.getText();
			dataRow[UtilityMethods.getTaskColumn(messages.getString("par18"))] = new Boolean(backupRemCheckBox.isSelected()).toString();
			dataRow[UtilityMethods.getTaskColumn(messages.getString("par19"))] = backupRemDirText.getText();
			dataRow[UtilityMethods.getTaskColumn(messages.getString("par20"))] = new Boolean(timestampCheckBox.isSelected()).toString();
			dataRow[UtilityMethods.getTaskColumn(messages.getString("par21"))] = new Boolean(verifyLogCheckBox.isSelected()).toString();
			dataRow[UtilityMethods.getTaskColumn(messages.getString("par22"))] = comparisonBox.getSelectedItem().toString();
			dataRow[UtilityMethods.getTaskColumn(messages.getString("par23"))] = periodTypeBox.getSelectedItem().toString();
			dataRow[UtilityMethods.getTaskColumn(messages.getString("par24"))] = new Boolean(resetTimestampCheckBox.isSelected()).toString();
			dataRow[UtilityMethods.getTaskColumn(messages.getString("par25"))] = subdirectoryBox.getSelectedItem().toString();
			dataRow[UtilityMethods.getTaskColumn(messages.getString("par26"))] = new Boolean(stagingCheckBox.isSelected()).toString();
			dataRow[UtilityMethods.getTaskColumn(messages.getString("par27"))] = stagingText.getText();
			dataRow[UtilityMethods.getTaskColumn(messages.getString("par28"))] = permText.getText();
			dataRow[UtilityMethods.getTaskColumn(messages.getString("par29"))] = offsetText.getText();
			
			// taskNum of -1 adds the row; otherwise it goes to that index, as described for the
			// field.
			TaskTable.updateTaskTable(dataRow, taskNum);
			// Disposal happens only after the update; an exception before this line is logged and
			// leaves the dialog open.
			selectedExit();
		} catch (Exception e) {Log.debug(e);}
	}

}
