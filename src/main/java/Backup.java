/*
 * Builds and runs a non-modal dialog that creates or edits one backup task as a row of the shared
 * task table. The constructor lays out three tabs (archive settings, a table of source paths, FTP
 * and email transfer options). It then fills the source table and the profile combo boxes, and
 * finally copies the stored task cells into the fields through parseEditParms. A taskNum of -1
 * means a new task; any other value is a row index into Globals.taskModel. selectedSave packs
 * every field back into dataRow by task column, encoding the file table and the message body as
 * single strings, and hands the row to TaskTable.updateTaskTable.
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
import java.util.ArrayList;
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
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

/**
 * Button and checkbox clicks all come back to this dialog as the ActionListener, and each is
 * routed by its action command in actionPerformed.
 */
public class Backup extends JDialog implements ActionListener{
	/**
	 * Button labels come from this bundle, and actionPerformed matches commands against the same
	 * keys, so a label and its command always agree in any locale.
	 */
	static ResourceBundle messages = Globals.messages;
	
	/**** data dictionary *****/
	JButton cancelButton;
	JButton applyButton;
	JButton helpButton;
	JButton zipDirButton;
	JButton sourceDirButton;
	
	JButton addButton;
	JButton addNetworkButton;
	JButton removeButton;
	JButton folderOptionsButton;
	JLabel titleLabel;
	JLabel appendLabel;
	JLabel zipDirLabel;
	JLabel zipFileLabel;
	JLabel pathTypeLabel;
	JLabel oldArchiveLabel;
	JLabel renameArchiveLabel;
	JLabel networkLabel;
	
	JLabel ftpDirLabel;
	JLabel ftpProfileLabel;
	JLabel emailProfileLabel;
	JLabel emailSubjectLabel;
	JLabel emailRecipientsLabel;
	JLabel emailMessageLabel;
	
	JTextField titleText;
	JTextField zipDirText;
	JTextField zipFileText;
	JTextField renameArchiveText;
	JTextField networkPathText;
	JTextField ftpDirText;
	JTextField emailSubjectText;
	JTextField emailRecipientsText;
	
	JComboBox appendBox;
	JComboBox pathTypeBox;
	JComboBox oldArchiveBox;
	
	JComboBox ftpProfileBox;
	JComboBox emailProfileBox;
	
	JTable fileListTable;
	JTextArea emailMessageArea;
	
	JCheckBox ftpCheck;
	JCheckBox emailCheck;
	
	JScrollPane fileListPane;
	/**
	 * Holds the model of this dialog's file list table.
	 */
	DefaultTableModel fileListModel;
	Object[][] fileListData;

	/**
	 * Holds one cell per task table column; selectedSave resets and refills it on every save
	 * attempt before passing it on.
	 */
	Object[] dataRow = new Object[Globals.taskColumnNames.length];
	Object[] appendItems = {messages.getString("appendNone"), messages.getString("appendDate"), messages.getString("appendDateTime")};
	Object[] pathTypeItems = {messages.getString("absolutePath"), messages.getString("relPathSourceDir"), messages.getString("relPathNoSourceDir")};
	Object[] oldArchiveItems = {messages.getString("overwriteOldArchive"), messages.getString("renameOldArchive")};

  /**
   * Column order is fixed as path, type, include-subdirectories, filter; addLocal, addNetwork and
   * the save encoding all address the cells by these indexes 0 to 3.
   */
  static Object[] fileListColumns = {messages.getString("fileListPath"), messages.getString("fileListType"), messages.getString("fileListIncludeSubdir"), messages.getString("fileListFileFilter")};
	/**
	 * Reused as the scratch row for every file added by addLocal.
	 */
	Object[] fileListDataRow = new Object[fileListColumns.length]; // used to load fileListTables
	
	/**
	 * Set to -1 when adding a task; otherwise it names the Globals.taskModel row whose cells are
	 * loaded and later replaced.
	 */
	int taskNum; // pass in for read task value to edit
	/**
	 * Is 1 while the table still holds the placeholder row from seedFileListData; loadFileListData
	 * sets it to 0 once real rows replace that data.
	 */
	int dummyRows = 0;
	Frame mainframe;


	/**
	 * Passing false to the JDialog constructor keeps the dialog non-modal, so the main frame stays
	 * usable while a task is edited.
	 */
	public Backup(Frame mainframe, int taskNum){
	  super(mainframe, messages.getString("backupTask"), false);
  	this.mainframe = mainframe;
  	
  	Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
  	// Sizes the dialog to 17/20 of the screen, e.g. 1920x1080 gives 1632x918; pack() later resizes
  	// it to the preferred layout size.
  	int width = (screen.width * 17) /20; 
  	int height = (screen.height * 17) /20;
  	
  	this.setBounds(new Rectangle(0, 0, width, height));
	  this.getContentPane().setLayout(new BorderLayout(5, 0));
	  
	  helpButton = new JButton(messages.getString("help"));
	  cancelButton = new JButton(messages.getString("cancel"));
	  applyButton = new JButton(messages.getString("save"));

		addButton = new JButton(messages.getString("addLocal"));
		addNetworkButton = new JButton(messages.getString("addNetwork"));
		removeButton = new JButton(messages.getString("removeFile"));
		folderOptionsButton = new JButton(messages.getString("folderOptions"));
		
		titleLabel = new JLabel(messages.getString("taskTitle"), SwingConstants.RIGHT);
		titleText = new JTextField(10);
	  
		// Has an icon but no text, so it gets an explicit action command that actionPerformed can
		// match.
		zipDirButton = new JButton(new ImageIcon("images" + File.separator + "folder.gif"));
		zipDirButton.setActionCommand("zipDirBrowse");
		zipDirButton.setBorderPainted(false);
		  
		titleLabel = new JLabel(messages.getString("taskTitle"), SwingConstants.RIGHT);
		zipDirLabel = new JLabel(messages.getString("zipDirLabel"), SwingConstants.RIGHT);
		zipFileLabel = new JLabel(messages.getString("zipFileLabel"), SwingConstants.RIGHT);
		appendLabel = new JLabel(messages.getString("zipAppendLabel"), SwingConstants.RIGHT);
		pathTypeLabel = new JLabel(messages.getString("pathTypeLabel"), SwingConstants.RIGHT);
		oldArchiveLabel = new JLabel(messages.getString("oldArchiveLabel"), SwingConstants.RIGHT);
		renameArchiveLabel = new JLabel(messages.getString("renameArchiveLabel"), SwingConstants.RIGHT);
		
		titleText = new JTextField(10);
		titleText.setToolTipText(messages.getString("taskTitleToolTip"));
		zipDirText = new JTextField(25);
		zipDirText.addMouseListener(new CopyPasteDude(zipDirText));
		zipFileText = new JTextField(25);
		zipFileText.addMouseListener(new CopyPasteDude(zipFileText));
		renameArchiveText = new JTextField(25);
		renameArchiveText.addMouseListener(new CopyPasteDude(renameArchiveText));

		appendBox = new JComboBox(appendItems);
		appendBox.setEditable(true);
		appendBox.setToolTipText(messages.getString("appendToolTip"));
		pathTypeBox = new JComboBox(pathTypeItems);
		oldArchiveBox = new JComboBox(oldArchiveItems);
		 
		// Finds the widest label on the settings tab so every field can start at the same x
		// position.
		int hgap = 5;
		int max = zipDirLabel.getPreferredSize().width;
		max = Math.max(max, titleLabel.getPreferredSize().width);
		max = Math.max(max, zipFileLabel.getPreferredSize().width);
		max = Math.max(max, appendLabel.getPreferredSize().width);
		max = Math.max(max, pathTypeLabel.getPreferredSize().width);
		max = Math.max(max, oldArchiveLabel.getPreferredSize().width);
		max = Math.max(max, renameArchiveLabel.getPreferredSize().width);
		
		Container controlPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		controlPanel.add(applyButton);
		controlPanel.add(cancelButton);
		controlPanel.add(helpButton);
		getContentPane().add(controlPanel, BorderLayout.NORTH);
		
		Container titleRowPanel = new JPanel(new BorderLayout());
		Container titlePanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		titlePanel.add(titleLabel);
		// Each strut is hgap minus the label's own width plus max. With max 120 and a label 80
		// wide, the strut is 45, so label plus strut is 125 on every row.
		titlePanel.add(Box.createHorizontalStrut(hgap-titleLabel.getPreferredSize().width+max));
		titlePanel.add(titleText);
		titleRowPanel.add(titlePanel, BorderLayout.WEST);
		 
		Container zipFileNamePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		zipFileNamePanel.add(zipFileLabel);
		zipFileNamePanel.add(Box.createHorizontalStrut(hgap-zipFileLabel.getPreferredSize().width+max));
		zipFileNamePanel.add(zipFileText);
		zipFileNamePanel.add(UtilityMethodsGui.getVariableLabel());

		Container appendPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		appendPanel.add(appendLabel);
		appendPanel.add(Box.createHorizontalStrut(hgap-appendLabel.getPreferredSize().width+max));
		appendPanel.add(appendBox);
		appendPanel.add(UtilityMethodsGui.getVariableLabel());
		 
		Container pathTypePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		pathTypePanel.add(pathTypeLabel);
		pathTypePanel.add(Box.createHorizontalStrut(hgap-pathTypeLabel.getPreferredSize().width+max));
		pathTypePanel.add(pathTypeBox);

		Container zipPathPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		zipPathPanel.add(zipDirLabel);
		zipPathPanel.add(Box.createHorizontalStrut(hgap-zipDirLabel.getPreferredSize().width+max));
		zipPathPanel.add(zipDirText);
		zipPathPanel.add(UtilityMethodsGui.getVariableLabel());
		zipPathPanel.add(zipDirButton);

		Container oldArchivePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		oldArchivePanel.add(oldArchiveLabel);
		oldArchivePanel.add(Box.createHorizontalStrut(hgap-oldArchiveLabel.getPreferredSize().width+max));
		oldArchivePanel.add(oldArchiveBox);
		
		Container renameArchivePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		renameArchivePanel.add(renameArchiveLabel);
		renameArchivePanel.add(Box.createHorizontalStrut(hgap-renameArchiveLabel.getPreferredSize().width+max));
		renameArchivePanel.add(renameArchiveText);
		
		// GridLayout gives each row panel an equal share of the tab's height, in the order they
		// are added.
		Container settingsPanel = new JPanel(new GridLayout(8, 1, 5, 0));
		settingsPanel.add(titleRowPanel);
		settingsPanel.add(zipFileNamePanel);
		settingsPanel.add(appendPanel);
		settingsPanel.add(pathTypePanel);
		settingsPanel.add(zipPathPanel);
		settingsPanel.add(oldArchivePanel);
		settingsPanel.add(renameArchivePanel);

		this.taskNum = taskNum; // needed before loading the table data
		// The one-row placeholder means the model is never built from a null array when adding.
		// For an edit, loadFileListData replaces it with the stored rows.
		seedFileListData();
		loadFileListData();

		// The table model is built only after fileListData is final, because the model is created
		// from that array.
		fileListModel = new MyTableModel(fileListData, fileListColumns);
    fileListTable = new JTable(fileListModel);
    fileListTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS); // pgm col resize
    fileListTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    fileListTable.getTableHeader().setReorderingAllowed(false);

    ColumnWidths.setColumnWidths(fileListTable, fileListColumns);
    // Sets a small preferred viewport so pack() does not grow the dialog to fit every file row.
    fileListTable.setPreferredScrollableViewportSize(new Dimension(250, 75));
    fileListPane = new JScrollPane(fileListTable);
		
		Container buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		buttonPanel.add(addButton);
		buttonPanel.add(addNetworkButton);
		buttonPanel.add(removeButton);
		buttonPanel.add(folderOptionsButton);

    Container tablePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		
    Container sourceFilesPanel = new JPanel(new BorderLayout(10, 10));
    sourceFilesPanel.add(fileListPane, BorderLayout.CENTER);
    sourceFilesPanel.add(buttonPanel, BorderLayout.SOUTH);
		
		ftpCheck = new JCheckBox(messages.getString("backupFtpCheck"));
		ftpProfileLabel = new JLabel(messages.getString("profileLabel"), SwingConstants.RIGHT);
		ftpProfileBox = new JComboBox();
		ftpDirLabel = new JLabel(messages.getString("remoteDirLabel"), SwingConstants.RIGHT);
		ftpDirText = new JTextField(35);
		ftpDirText.addMouseListener(new CopyPasteDude(ftpDirText));
		
		emailCheck = new JCheckBox(messages.getString("backupEmailCheck"));
		emailProfileBox = new JComboBox();
		emailProfileLabel = new JLabel(messages.getString("emailProfileLabel"), SwingConstants.LEFT);
		emailSubjectLabel = new JLabel(messages.getString("subjectLabel"), SwingConstants.RIGHT);
		emailRecipientsLabel = new JLabel("Recipients", SwingConstants.RIGHT);
		emailMessageLabel = new JLabel("Message Body", SwingConstants.RIGHT);
		
		emailSubjectText = new JTextField(35);
		emailSubjectText.addMouseListener(new CopyPasteDude(emailSubjectText));
		emailRecipientsText= new JTextField(35);
		emailRecipientsText.addMouseListener(new CopyPasteDude(emailRecipientsText));
		emailMessageArea = new JTextArea(1, 35);
		emailMessageArea.addMouseListener(new CopyPasteDude(emailMessageArea));

		// Aligns the transfer tab's labels the same way as the settings tab, also counting two
		// settings-tab labels so widths stay close between tabs.
		int emailMax = ftpProfileLabel.getPreferredSize().width;
		emailMax = Math.max(emailMax, ftpDirLabel.getPreferredSize().width);
		emailMax = Math.max(emailMax, emailProfileLabel.getPreferredSize().width);
		emailMax = Math.max(emailMax, emailSubjectLabel.getPreferredSize().width);
		emailMax = Math.max(emailMax, emailRecipientsLabel.getPreferredSize().width);
		emailMax = Math.max(emailMax, oldArchiveLabel.getPreferredSize().width);
		emailMax = Math.max(emailMax, renameArchiveLabel.getPreferredSize().width);
		
		Container ftpCheckPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		ftpCheckPanel.add(ftpCheck);

		Container ftpProfilePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		ftpProfilePanel.add(ftpProfileLabel);
		ftpProfilePanel.add(Box.createHorizontalStrut(hgap-ftpProfileLabel.getPreferredSize().width+emailMax));
		ftpProfilePanel.add(ftpProfileBox);

		Container ftpDirPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		ftpDirPanel.add(ftpDirLabel);
		ftpDirPanel.add(Box.createHorizontalStrut(hgap-ftpDirLabel.getPreferredSize().width+emailMax));
		ftpDirPanel.add(ftpDirText);

		// Fills one grid row with blank space to separate the FTP group from the email group.
		JLabel spaceLabel = new JLabel("               ");

		Container emailCheckPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		emailCheckPanel.add(emailCheck);

		Container emailProfilePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		emailProfilePanel.add(emailProfileLabel);
		emailProfilePanel.add(Box.createHorizontalStrut(hgap-emailProfileLabel.getPreferredSize().width+emailMax));
		emailProfilePanel.add(emailProfileBox);

		Container emailRecipientsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		emailRecipientsPanel.add(emailRecipientsLabel);
		emailRecipientsPanel.add(Box.createHorizontalStrut(hgap-emailRecipientsLabel.getPreferredSize().width+emailMax));
		emailRecipientsPanel.add(emailRecipientsText);

		Container emailSubjectPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		emailSubjectPanel.add(emailSubjectLabel);
		emailSubjectPanel.add(Box.createHorizontalStrut(hgap-emailSubjectLabel.getPreferredSize().width+emailMax));
		emailSubjectPanel.add(emailSubjectText);

		Container emailMessagePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		emailMessagePanel.add(emailMessageLabel);
		emailMessagePanel.add(Box.createHorizontalStrut(hgap-emailMessageLabel.getPreferredSize().width+emailMax));
		emailMessagePanel.add(emailMessageArea);

		Container transferPanel = new JPanel(new GridLayout(9, 1, 5, 0));
		transferPanel.add(ftpCheckPanel);
		transferPanel.add(ftpProfilePanel);
		transferPanel.add(ftpDirPanel);
		transferPanel.add(spaceLabel);
		transferPanel.add(emailCheckPanel);
		transferPanel.add(emailProfilePanel);
		transferPanel.add(emailRecipientsPanel);
		transferPanel.add(emailSubjectPanel);
		transferPanel.add(emailMessagePanel);
		 
		JTabbedPane tabPane = new JTabbedPane();
		tabPane.add("Settings", settingsPanel);
		tabPane.add("Source files", sourceFilesPanel);
		tabPane.add("transfer", transferPanel);
		
		// Every button and checkbox reports to actionPerformed; a JButton's default action command
		// is its text, which is what the dispatch compares.
		helpButton.addActionListener(this);
		applyButton.addActionListener(this);
		cancelButton.addActionListener(this);
		zipDirButton.addActionListener(this);

		addButton.addActionListener(this);
		addNetworkButton.addActionListener(this);
		removeButton.addActionListener(this);
		folderOptionsButton.addActionListener(this);
		
		ftpCheck.addActionListener(this);
		emailCheck.addActionListener(this);
		
		this.getContentPane().add(tabPane, BorderLayout.CENTER);

		// The profile boxes must be filled before parseEditParms, or setSelectedItem cannot match
		// the stored profile names.
		loadFtpProfileNames();
		loadEmailProfileNames();
		 
		parseEditParms();
		 
		// Only an added task still has the placeholder at row 0 here; for an edit, dummyRows was
		// cleared when the real rows were loaded.
		if (dummyRows == 1)
			fileListModel.removeRow(0);  // remove the dummy row we initially add to data
		// Preselects the first source row on an edit, so Remove and Folder Options have a target
		// without a click.
		if (taskNum > -1 && fileListModel.getRowCount() > 0)
			fileListTable.setRowSelectionInterval(0, 0);
		  
		pack();
		UtilityMethodsGui.centerMe(this);
		setVisible(true);
		new HelpFile(this);

		
		// dispose in case windows control menu used
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent we) { 
				selectedExit(); 
			}
		});
		
		// Runs after setVisible, so the table has a real width. A table 800 pixels wide gives the
		// path column a minimum of 320.
		int pathMinWidth = (fileListTable.getWidth() * 4)/10;
		fileListTable.getColumn(messages.getString("fileListPath")).setMinWidth(pathMinWidth);
	} // constructor
	
	
	/**
	 * Routes a click by comparing its command with the localized labels, checked in a fixed order.
	 * Any exception from a handler is logged through Log.debug and not rethrown, so the dialog
	 * stays open.
	 */
	public void actionPerformed(ActionEvent event){
  	try{
  		String actionCommand = event.getActionCommand();
  		
			if (actionCommand.equals(messages.getString("cancel")))
				selectedCancel();
			else if (actionCommand.equals(messages.getString("save")))
				selectedSave();
			else if (actionCommand.equals(messages.getString("addLocal")))
				addLocal();
			else if (actionCommand.equals(messages.getString("addNetwork")))
				addNetwork();
			else if (actionCommand.equals(messages.getString("removeFile")))
				deleteRow();
			else if (actionCommand.equals(messages.getString("folderOptions")))
				folderOptions();
			else if (actionCommand.equals(messages.getString("help")))
				new HelpFile(messages.getString("backupTask"));
			else if (actionCommand.equals("zipDirBrowse"))
				zipDirBrowse();
			else if (actionCommand.equals(messages.getString("backupFtpCheck"))) {
				// Only warns; the checkbox stays selected even though no FTP profile can be
				// chosen.
				if (ftpCheck.isSelected() && ftpProfileBox.getItemCount() == 0)
					JOptionPane.showMessageDialog(null, "Please create an Ftp server profile from Settings menu", messages.getString("warning"), JOptionPane.INFORMATION_MESSAGE);
			}
			else if (actionCommand.equals(messages.getString("backupEmailCheck"))) {
				// Same check as for FTP: the email checkbox remains ticked when the profile list
				// is empty.
				if (emailCheck.isSelected() && emailProfileBox.getItemCount() == 0)
					JOptionPane.showMessageDialog(null, "Please create an Email server profile from Settings menu", messages.getString("warning"), JOptionPane.INFORMATION_MESSAGE);
			}
  	}
  	catch (Exception e){Log.debug(e);}
	}
	
	
	
  public void selectedCancel(){
    dispose();
  }
  
  public void selectedExit(){
    dispose();
  }
  
  
  /**
   * Copies each stored cell into its field, finding the column by its localized header through
   * UtilityMethods.getTaskColumn. An exception on any cell is logged and leaves the remaining
   * fields at their defaults. Because the append box is editable, it shows any custom text; the
   * other boxes keep their current selection if the stored value is not in their list.
   */
  public void parseEditParms() {
  	try {
  		if (taskNum > -1) {//  this is an edit; add task if negative; task num referenced from task table
    	  titleText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString());
    	  zipFileText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par1"))).toString());
    	  appendBox.setSelectedItem(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par2"))).toString());
    	  pathTypeBox.setSelectedItem(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par3"))).toString());
    	  zipDirText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par4"))).toString());
    	  oldArchiveBox.setSelectedItem(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par5"))).toString());
    	  renameArchiveText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par6"))).toString());
  			
  	  	// Only the exact text "true", as written by selectedSave, turns the checkbox on; anything
  	  	// else leaves it unchecked.
  	  	if (Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par8"))).toString().equals("true"))
  	  		ftpCheck.setSelected(true);
    	  ftpProfileBox.setSelectedItem(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par9"))).toString());
  	  	ftpDirText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par10"))).toString());
  	  	
  	  	if (Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par11"))).toString().equals("true"))
  	  		emailCheck.setSelected(true);
    	  emailProfileBox.setSelectedItem(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par12"))).toString());
  	  	emailRecipientsText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par13"))).toString());
  	  	emailSubjectText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par14"))).toString());
  	  	
  		  String messageBody = Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par15"))).toString();
  		  // Reverses the encoding done in selectedSave, turning each *EOL* marker back into a line
  		  // break.
  		  messageBody = UtilityMethods.replaceString(messageBody, "*EOL*", "\n");
  	  	emailMessageArea.setText(messageBody);
  		} // edit parms
  	}
  	catch (Exception e){Log.debug(e);}
  }
		
		
  /**
   * Validates the title, then fills dataRow from every field and passes it with taskNum to
   * TaskTable.updateTaskTable. On a validation error or an exception it returns without closing,
   * so the user can correct the input.
   */
  public void selectedSave(){
  	try {
			// Clears every cell first, so columns this task type does not set are never left
			// holding values from an earlier attempt.
			for (int i=0; i<dataRow.length; i++)
				dataRow[i] = new String("");
  		 
  		String title = titleText.getText();
  		// An empty title stops the save with a message; checkValidTitle receives taskNum along
  		// with the title.
  		if (title.equals("")) {
  			JOptionPane.showMessageDialog(null, messages.getString("pleaseEnterTitle"), messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
  			return;
  		}
  		else if (UtilityMethodsGui.checkValidTitle(title, taskNum)) {
  			dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = title;
  		}
  		else { // title already used by another task
  			JOptionPane.showMessageDialog(null, messages.getString("selectUniqueTitle"), messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
  			return;
  		}
  		
  		// Sets the icon and type columns that identify this row as a backup task.
  		dataRow[UtilityMethods.getTaskColumn(messages.getString("task"))] = UtilityMethodsGui.getImageIcon(messages.getString("backupTask"));
  		dataRow[UtilityMethods.getTaskColumn(messages.getString("taskType"))] = new String(messages.getString("backupTask"));
  		dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = titleText.getText();

  		dataRow[UtilityMethods.getTaskColumn(messages.getString("par1"))] = zipFileText.getText();
  		dataRow[UtilityMethods.getTaskColumn(messages.getString("par2"))] = appendBox.getSelectedItem().toString();
  		dataRow[UtilityMethods.getTaskColumn(messages.getString("par3"))] = pathTypeBox.getSelectedItem().toString();
  		dataRow[UtilityMethods.getTaskColumn(messages.getString("par4"))] = zipDirText.getText();
  		dataRow[UtilityMethods.getTaskColumn(messages.getString("par5"))] = oldArchiveBox.getSelectedItem().toString();
  		dataRow[UtilityMethods.getTaskColumn(messages.getString("par6"))] = renameArchiveText.getText();
  		
  		// Encodes the table as cells joined by "|#|", with "|@|" after each row. A row C:\docs,
  		// Dir, true, "" becomes "C:\docs|#|Dir|#|true|#||@|", which loadFileListData splits back
  		// apart.
  		String rowList = "";
  		for (int i=0; i<fileListTable.getRowCount(); i++) {
  			String rowText = fileListModel.getValueAt(i, 0).toString();
  			for (int j=1; j<fileListColumns.length; j++) {
  				rowText += "|#|" + fileListModel.getValueAt(i, j);
  			}
  			rowList += rowText + "|@|";
  		}
  		dataRow[UtilityMethods.getTaskColumn(messages.getString("par7"))] = rowList;
  		
  		// Stored as the text "true" or "false", which parseEditParms compares against "true".
  		dataRow[UtilityMethods.getTaskColumn(messages.getString("par8"))] = new Boolean(ftpCheck.isSelected()).toString();
  		
  		// An empty box has no selected item, so an empty string is stored instead of calling
  		// toString on nothing.
  		if (ftpProfileBox.getItemCount() > 0)
  			dataRow[UtilityMethods.getTaskColumn(messages.getString("par9"))] = ftpProfileBox.getSelectedItem().toString();
  		else
  			dataRow[UtilityMethods.getTaskColumn(messages.getString("par9"))] = "";
  		dataRow[UtilityMethods.getTaskColumn(messages.getString("par10"))] = ftpDirText.getText();
  		
  		dataRow[UtilityMethods.getTaskColumn(messages.getString("par11"))] = new Boolean(emailCheck.isSelected()).toString();
  		if (emailProfileBox.getItemCount() > 0)
  			dataRow[UtilityMethods.getTaskColumn(messages.getString("par12"))] = emailProfileBox.getSelectedItem().toString();
  		else
  			dataRow[UtilityMethods.getTaskColumn(messages.getString("par12"))] = "";
  		dataRow[UtilityMethods.getTaskColumn(messages.getString("par13"))] = emailRecipientsText.getText();
  		dataRow[UtilityMethods.getTaskColumn(messages.getString("par14"))] = emailSubjectText.getText();
  		String messageBody = emailMessageArea.getText();
  		// Line breaks are encoded so the whole body fits in one task cell.
  		messageBody = UtilityMethods.replaceString(messageBody, "\n", "*EOL*");
  		dataRow[UtilityMethods.getTaskColumn(messages.getString("par15"))] = messageBody;
		  
			// The dialog closes only if the table update returns without throwing.
			TaskTable.updateTaskTable(dataRow, this.taskNum);
			selectedExit();
  	}
  	catch (Exception e){Log.debug(e);}	
  } // selectedSave()
  

  /**
   * Restricts the chooser to directories; cancelling leaves the current zip directory text
   * unchanged.
   */
  public void zipDirBrowse() {
		final JFileChooser fileChooser = new JFileChooser();
		fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		int returnVal = fileChooser.showOpenDialog(this);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			String path = fileChooser.getSelectedFile().getPath();
			this.zipDirText.setText(path);
		}
	}
  
	/**
	 * Adds one table row per chosen entry. A directory gets type "Dir" and include-subdirectories
	 * "true", a file gets "File" and an empty flag, and the filter always starts empty.
	 */
	public void addLocal() {
		final JFileChooser fileChooser = new JFileChooser();
    fileChooser.setMultiSelectionEnabled(true);
		fileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		int returnVal = fileChooser.showOpenDialog(this);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			File[] files = fileChooser.getSelectedFiles();
			for (int i=0; i<files.length; i++) {
				fileListDataRow[0] = files[i].getPath(); // path
				fileListDataRow[1] = "File"; // type
				if (files[i].isDirectory())
					fileListDataRow[1] = "Dir"; // type
				if (files[i].isDirectory())
					fileListDataRow[2] = "true"; // recursive
				else
					fileListDataRow[2] = ""; // recursive
		    fileListDataRow[3] = ""; // file mask
		    fileListModel.addRow(fileListDataRow);
			}
		} // approved file(s) selected
	}
	
	/**
	 * Opens the network path dialog with this dialog as owner, then reads its path field; an empty
	 * path is treated as a cancel.
	 */
	public void addNetwork() {
		try {
			AddNetworkPath addNetworkObject = new AddNetworkPath(this);
			if (addNetworkObject.path.equals("")) // user must have cancelled; do nothing
				return;
			
			Object[] row = new Object[fileListColumns.length];
		  row[0] = addNetworkObject.path;
			// The type is decided by checking the path on disk when it is added, so a path that
			// cannot be reached at that moment is recorded as "File".
			if ((new File(addNetworkObject.path)).isDirectory()) {
				row[1] = "Dir";
				row[2] = "true";
				row[3] = "";
			}
			else {
				row[1] = "File";
				row[2] = "";
				row[3] = "";
			}
			fileListModel.addRow(row);
		}
  	catch (Exception e){Log.debug(e);}
	}
	
	/**
	 * Shows a warning when no row is selected, because getSelectedRow returns -1 in that case.
	 */
	private void deleteRow() {
		try {
			int selectedRow = -1;
			if ((selectedRow = fileListTable.getSelectedRow()) == -1) {
				JOptionPane.showMessageDialog(null, "Please select row to delete", messages.getString("warning"), JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			
			fileListModel.removeRow(selectedRow);
		}
  	catch (Exception e){Log.debug(e);}
	}

	/**
	 * Needs a selected row whose path is an existing directory right now. The check uses the file
	 * system, not the type column, so a "Dir" row whose folder has vanished is refused.
	 */
	private void folderOptions() {
		try {
			int selectedRow = -1;
			if ((selectedRow = fileListTable.getSelectedRow()) == -1) {
				JOptionPane.showMessageDialog(null, "Please select directory to view its options", messages.getString("warning"), JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			String path = fileListModel.getValueAt(selectedRow, 0).toString();
			if (! (new File(path)).isDirectory()) {
				JOptionPane.showMessageDialog(null, "Please select a directory to view its options", messages.getString("warning"), JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			
			// FolderOptions receives this dialog and the row index, so it can work on that row of
			// the file table.
			new FolderOptions(this, selectedRow);
		}
  	catch (Exception e){Log.debug(e);}
	}
	
	/**
	 * Builds a 1 x 4 grid of "test" cells so the table model can be created before any real data
	 * exists, and sets the flag that tells the constructor to remove it.
	 */
	private void seedFileListData() {
		fileListData = new Object[1][fileListColumns.length];
		for (int j=0; j<fileListColumns.length; j++)
		  fileListData[0][j] = "test";
		dummyRows = 1;
	}
	
	/**
	 * For an edit, splits the stored string from selectedSave on "|@|" into rows and then on "|#|"
	 * into cells, replacing the placeholder array. Any exception is logged, and dummyRows is then
	 * left unchanged.
	 */
	private void loadFileListData() {
		try {
			if (taskNum > -1) { // this is an edit; taskNum -1 means add task
				String rowList = Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par7"))).toString();
        ArrayList Tokens = UtilityMethods.getTokens(rowList, "|@|");
        fileListData = new Object[Tokens.size()-1][fileListColumns.length]; // "-1" in next lines because of trailing "|@|" in above getTokens array
 	      for (int i=0; i<Tokens.size()-1; i++) {
 	      	String rows = Tokens.get(i).toString();
 	      	if (rows.equals(""))
 	      		continue;
	        ArrayList colTokens = UtilityMethods.getTokens(rows, "|#|");
	        for (int j=0; j<colTokens.size(); j++)
	        	fileListData[i][j] = colTokens.get(j);
 	      }
 	      dummyRows = 0;
			}
		} catch (Exception e){Log.debug(e);}
	}
	
	/**
	 * Adds the value of every key beginning with "profile_" as a profile name, in whatever order
	 * the Properties enumeration yields. The stored "last_profile" is preselected when present.
	 */
	public void loadFtpProfileNames(){
 	  try{
      Properties props = UtilityMethods.loadProperties(Globals.ftpProfilesFilePath, null);
      
      for (Enumeration e = props.propertyNames(); e.hasMoreElements();) {
        String key = (String)e.nextElement();
        if (key.startsWith("profile_")) {
  			  ftpProfileBox.addItem(props.getProperty(key));
        }
      }
      
      String lastSelected = props.getProperty("last_profile");
      if (lastSelected != null)
        ftpProfileBox.setSelectedItem(lastSelected);
    }
  	catch (Exception e){Log.debug(e);}
	}
	
	/**
	 * Reads email profile names the same way, but with no last-profile preselection.
	 */
	private void loadEmailProfileNames(){
 	  try{
      Properties props = UtilityMethods.loadProperties(Globals.emailServerProfilesFilePath, null);
      File f = new File(Globals.emailServerProfilesFilePath);
      // createNewFile returns true only when the file did not exist and was just created; it then
      // holds no profiles, so the box is left empty.
      if (f.createNewFile())
      	return;
      props = UtilityMethods.loadProperties(Globals.emailServerProfilesFilePath, null);
      
      for (Enumeration e = props.propertyNames(); e.hasMoreElements();) {
        String key = (String)e.nextElement();
        if (key.startsWith("profile_")) {
  			  emailProfileBox.addItem(props.getProperty(key));
        }
      }
    }
  	catch (Exception e){Log.debug(e);}
	}
	
}
