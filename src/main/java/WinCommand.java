/*
 * Builds and runs a non-modal dialog for creating or editing a command task, then turns the user's
 * entries into one row of the shared task table. The constructor lays out the fields, applies
 * defaults and, when given a row number of zero or more, overwrites the defaults with that row's
 * values through parseEditParms before packing and showing itself. Button clicks all arrive at
 * actionPerformed, which dispatches on the action command. selectedSave validates the fields,
 * fills the static dataRow by looking up columns through their localized header names, and hands
 * the row to TaskTable with taskNum. A taskNum of -1 marks a new task.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

// **********************************************************************************************************
// class WinCommand
// **********************************************************************************************************
//
public class WinCommand extends JDialog implements ActionListener {

	//
	// class variables
	//
	static ResourceBundle messages = Globals.messages;

	// Declare buttons

	JButton cancelButton;
	JButton applyButton;
	JButton helpButton;
	/**
	 * The two folder-icon buttons are told apart by explicit action commands, not by their text,
	 * because their text is empty.
	 */
	JButton directoryButton;
	JButton commandButton;

	// Declare labels

	JLabel titleLabel;
	JLabel terminateLabel;
	JLabel commandLabel;
	JLabel environmentLabel, envDelimiterLabel;
	JLabel directoryLabel;
	JLabel minuteLabel;
	JLabel pollingLabel;

	// Declare text fields

	JTextField titleText;
	JTextField commandText;
	JTextField environmentText, envDelimiterText;
	JTextField directoryText;

	JTextField terminateTimeText; // in minutes
	/**
	 * This dialog's polling combo box.
	 */
	public JComboBox pollingBox;

	// Global variables
	public int taskNum;
	/**
	 * Static, so every WinCommand dialog shares this one array; selectedSave resets every slot
	 * before refilling it, so no values from an earlier save carry over. Its length always matches
	 * the task table's column count.
	 */
	public static Object[] dataRow = new Object[Globals.taskColumnNames.length]; // Object so the row can hold images
	/**
	 * Kept in this order so that index 2 in the constructor selects "15"; saved rows store the
	 * selected element itself, and parseEditParms selects it again by value.
	 */
	public static Object[] pollingItems = { "60", "30", "15", "5", "2", "1" };

	//
	// constructor for class WinCommand
	//
	public WinCommand(Frame owner, int rowNum) {
		//
		// create a new dialog window
		//
		super(owner, messages.getString("winCommandTask"), false); // title for the dialog
		// Only a starting size: pack() later resizes the dialog to the preferred size of its
		// contents.
		setBounds(new Rectangle(0, 0, 350, 250));
		getContentPane().setLayout(new BorderLayout(10, 10));
		//
		// instantiate buttons
		//
		helpButton = new JButton(messages.getString("help"));
		cancelButton = new JButton(messages.getString("cancel"));
		applyButton = new JButton(messages.getString("save"));
		// ImageIcon with a plain path reads the image relative to the process's working directory,
		// so the folder image must sit in an images directory there.
		commandButton = new JButton(new ImageIcon("images" + File.separator + "folder.gif"));
		// The help, cancel and save buttons have no explicit action command, so Swing uses their
		// label text as the command; actionPerformed relies on this when it compares against the
		// same message strings.
		commandButton.setActionCommand("browseFile");
		commandButton.setBorderPainted(false);
		directoryButton = new JButton(new ImageIcon("images" + File.separator + "folder.gif"));
		directoryButton.setActionCommand("browseDir");
		directoryButton.setBorderPainted(false);
		//
		// instantiate labels
		//
		titleLabel = new JLabel(messages.getString("taskTitle"), SwingConstants.RIGHT);
		commandLabel = new JLabel(messages.getString("commandLabel"), SwingConstants.RIGHT);
		environmentLabel = new JLabel(messages.getString("environmentLabel"), SwingConstants.RIGHT);
		envDelimiterLabel = new JLabel(messages.getString("envDelimiterLabel"), SwingConstants.RIGHT);
		directoryLabel = new JLabel(messages.getString("directoryLabel"), SwingConstants.RIGHT);
		minuteLabel = new JLabel(messages.getString("minute"), SwingConstants.LEFT);
		pollingLabel = new JLabel(messages.getString("pollingLabel"), SwingConstants.LEFT);
		terminateLabel = new JLabel(messages.getString("processTerminationTimeLabel"), SwingConstants.LEFT);
		//
		// instantiate textfields
		//
		titleText = new JTextField(10);
		titleText.setToolTipText(messages.getString("taskTitleToolTip"));
		commandText = new JTextField(30);
		commandText.addMouseListener(new CopyPasteDude(commandText));
		environmentText = new JTextField(25);
		envDelimiterText = new JTextField(3);
		envDelimiterText.addMouseListener(new CopyPasteDude(envDelimiterText));
		directoryText = new JTextField(30);
		directoryText.addMouseListener(new CopyPasteDude(directoryText));
		terminateTimeText = new JTextField(3);
		terminateTimeText.setDocument(new IntegerDocument()); // only allow integers
		// dropdown box
		pollingBox = new JComboBox(pollingItems);
		// Selects the third element of pollingItems, "15", as the default for new tasks.
		pollingBox.setSelectedIndex(2);
		//
		// create button panel
		//
		Container buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		buttonPanel.add(applyButton);
		buttonPanel.add(cancelButton);
		buttonPanel.add(helpButton);
		//
		// test string lengths to properly align components
		//
		int neededOffset = 5;
		// The widest of the four right-aligned labels sets a common column width so that their
		// text fields start at the same x position.
		int maxLength = Math.max(commandLabel.getPreferredSize().width, titleLabel.getPreferredSize().width);
		maxLength = Math.max(maxLength, directoryLabel.getPreferredSize().width);
		maxLength = Math.max(maxLength, environmentLabel.getPreferredSize().width);

		//
		// create title panel
		//
		Container titlePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		titlePanel.add(titleLabel);
		// The strut pads each label to maxLength + 5 pixels. For example, with label widths of 60
		// and 80, maxLength is 80; the 60-wide label gets a strut of 5 - 60 + 80 = 25, the 80-wide
		// label a strut of 5, and both rows total 85.
		titlePanel.add(Box.createHorizontalStrut(neededOffset - titleLabel.getPreferredSize().width + maxLength));
		titlePanel.add(titleText);
		//
		// create top north panel
		//
		Container topPanel = new JPanel(new GridLayout(2, 1, 10, 10));
		// Grid of two equal rows: the save, cancel and help buttons on top, the title row below,
		// both in the NORTH area.
		topPanel.add(buttonPanel);
		topPanel.add(titlePanel);
		getContentPane().add(topPanel, BorderLayout.NORTH);
		//
		// create command panel
		//
		Container commandPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		commandPanel.add(commandLabel);
		commandPanel.add(Box.createHorizontalStrut(neededOffset - commandLabel.getPreferredSize().width + maxLength));
		commandPanel.add(commandText);
		commandPanel.add(UtilityMethodsGui.getVariableLabel());
		commandPanel.add(commandButton);
		//
		// create environment panel
		//
		Container environmentPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		environmentPanel.add(environmentLabel);
		environmentPanel.add(Box.createHorizontalStrut(neededOffset - environmentLabel.getPreferredSize().width + maxLength));
		environmentPanel.add(environmentText);
		environmentPanel.add(UtilityMethodsGui.getVariableLabel());
		environmentPanel.add(envDelimiterLabel);
		environmentPanel.add(envDelimiterText);

		//
		// create directory panel
		//
		Container directoryPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		directoryPanel.add(directoryLabel);
		directoryPanel.add(Box.createHorizontalStrut(neededOffset - directoryLabel.getPreferredSize().width + maxLength));
		directoryPanel.add(directoryText);
		directoryPanel.add(UtilityMethodsGui.getVariableLabel());
		directoryPanel.add(directoryButton);
		//
		// create terminate panel
		//
		Container terminatePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		terminatePanel.add(terminateLabel);
		terminatePanel.add(terminateTimeText);
		terminatePanel.add(minuteLabel);
		//
		// create polling panel
		//
		Container pollingPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		pollingPanel.add(pollingLabel);
		pollingPanel.add(pollingBox);
		//
		// create middle center panel
		//
		Container centerPanel = new JPanel(new GridLayout(5, 1, 10, 10));
		centerPanel.add(commandPanel); // row 1
		centerPanel.add(directoryPanel); // row 2
		centerPanel.add(environmentPanel); // row 3
		centerPanel.add(terminatePanel); // row 4
		centerPanel.add(pollingPanel); // row 5
		getContentPane().add(centerPanel, BorderLayout.CENTER);
		//
		// set listener for buttons
		//
		helpButton.addActionListener(this);
		applyButton.addActionListener(this);
		cancelButton.addActionListener(this);
		directoryButton.addActionListener(this);
		commandButton.addActionListener(this);
		//
		// Set defaults
		//
		terminateTimeText.setText("15");
		envDelimiterText.setText("^");
		//
		// set parameters if we are in edit mode
		//
		taskNum = rowNum;

		// Must run after every field exists and before pack(), so the packed size reflects the
		// loaded text.
		this.parseEditParms();

		//
		// pack and display the window
		//
		pack();
		UtilityMethodsGui.centerMe(this);
		// The dialog is non-modal, so setVisible returns at once and the constructor goes on to
		// open the help window next to it.
		setVisible(true);
		//
		// show help file
		//
		new HelpFile(WinCommand.this);
	}

	// **********************************************************************************************************
	// parseEditParms ()
	// **********************************************************************************************************
	//
	public void parseEditParms() {

		try {
			// A taskNum of -1 means a new task, so nothing is loaded. Otherwise each field is
			// filled from the table row, par1 to par6 in the same order selectedSave writes them.
			if (taskNum > -1) {
				// Columns are found by their localized header text, so the message keys here must
				// match the ones selectedSave uses.
				titleText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString());
				commandText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par1"))).toString());
				directoryText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par2"))).toString());
				terminateTimeText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par3"))).toString());
				// The stored cell object is passed without toString, matching the raw combo item
				// that selectedSave stores under par4.
				pollingBox.setSelectedItem(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par4"))));
				environmentText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par5"))).toString());
				envDelimiterText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par6"))).toString());
			}
			// if we cannot parse the edit parameters, just log the exception
		} catch (Exception ex) {
			// Any failure, such as a null cell that cannot be turned into a string, stops loading
			// at that field; fields not yet reached keep their defaults, and the dialog still
			// opens.
			Log.debug(ex);
		}

	} // parseEditParms

	/****************************************************************************************************************************
	 * Method: finalize () Description: garbage collector ()
	 *****************************************************************************************************************************/
	public void finalize() throws Throwable {
		// Disposes the dialog's native resources if the object is collected without having been
		// closed.
		dispose();

	} // finalize

	// **********************************************************************************************************
	// actionPerformed ()
	// **********************************************************************************************************
	//
	public void actionPerformed(ActionEvent evt) {

		String actionCommand;

		try {
			//
			// determine action depending on which button was pressed
			//
			actionCommand = evt.getActionCommand();
			// Only buttons registered in the constructor reach here. The first three branches
			// match the buttons' label text, the last two the explicit browse commands, and any
			// exception is logged rather than shown to the user.
			if (actionCommand.equals(messages.getString("cancel"))) {
				selectedCancel();
			} else if (actionCommand.equals(messages.getString("save"))) {
				selectedSave();
			} else if (actionCommand.equals(messages.getString("help"))) {
				// Unlike the constructor, which passes the dialog itself, help is opened here by
				// the task-type name.
				new HelpFile(messages.getString("winCommandTask"));
			} else if (actionCommand.equals("browseDir")) {
				selectedBrowseDir();
			} else if (actionCommand.equals("browseFile")) {
				selectedBrowseFile();
			}

		} catch (Exception e) {
			Log.debug(e);
		}

	} // actionPerformed

	// **********************************************************************************************************
	// selectedCancel ()
	// **********************************************************************************************************
	//
	public void selectedCancel() {

		// Closes without touching dataRow or the task table, so unsaved edits are discarded.
		dispose();

	} // selectedCancel

	// **********************************************************************************************************
	// selectedBrowseDir ()
	// **********************************************************************************************************
	//
	public void selectedBrowseDir() {

		JFileChooser chooser;
		int option;
		//
		// instantiate file chooser
		//
		chooser = new JFileChooser();
		// Limits the chooser to directories, so the selected path is a folder for directoryText.
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		option = chooser.showOpenDialog(this);
		//
		// parse out the filename if it is not cancel ()
		//
		if (option == JFileChooser.APPROVE_OPTION) {
			// Reached only on APPROVE_OPTION; cancelling or closing the chooser leaves
			// directoryText unchanged.
			String filePath = chooser.getSelectedFile().getPath();
			directoryText.setText(filePath);
		}

	} // selectedBrowseDir

	// **********************************************************************************************************
	// selectedBrowseFile ()
	// **********************************************************************************************************
	//
	public void selectedBrowseFile() {

		JFileChooser chooser;
		int option;
		//
		// instantiate file chooser
		//
		chooser = new JFileChooser();
		// No selection mode is set, so the chooser uses its default of files only.
		option = chooser.showOpenDialog(this);
		//
		// parse out the filename if it is not cancel ()
		//
		if (option == JFileChooser.APPROVE_OPTION) {
			String filePath = chooser.getSelectedFile().getPath();
			commandText.setText(filePath);
			// set 1st directory field if no directory was set in textField
			if (directoryText.getText().equals("")) {
				// Fills an empty directory field with the chosen file's parent. For example,
				// /opt/tools/run.sh gives /opt/tools. A directory the user has already typed is
				// left as it is.
				File file = new File(filePath);
				String parent = file.getParent();
				directoryText.setText(parent);
			}

		}

	} // selectedBrowseFile

	// **********************************************************************************************************
	// selectedSave ()
	// **********************************************************************************************************
	//
	public void selectedSave() {

		// Each failed check shows a message and returns before the table is touched, so the dialog
		// stays open for correction.
		try {
			// clear out data row
			for (int i = 0; i < dataRow.length; i++)
				dataRow[i] = new String("");

			// The checks run in order: a non-empty title, then non-empty command and directory,
			// then a title that checkValidTitle accepts for this row number, and only then is the
			// title stored.
			String enteredTitle = titleText.getText();
			//
			// check for required fields
			//
			if (enteredTitle.equals("")) {
				JOptionPane.showMessageDialog(null, messages.getString("pleaseEnterTitle"), messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
				return;
			} else if ((commandText.getText().equals("")) || (directoryText.getText().equals(""))) {
				JOptionPane.showMessageDialog(null, messages.getString("requiredFields"), messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
				return;
			} else if (!UtilityMethodsGui.checkValidTitle(enteredTitle, taskNum)) {
				JOptionPane.showMessageDialog(null, messages.getString("selectUniqueTitle"), messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
				return;
			} else {
				dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = enteredTitle;
			}
			//
			// perform further checks on some fields
			//
			if (terminateTimeText.getText().length() == 0) {
				// Rejects an empty termination time. The next check rejects negative numbers, so 0
				// is accepted.
				JOptionPane.showMessageDialog(null, messages.getString("terminateTimeGreater0"), messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			// The field only accepts integers, but a number beyond int range would throw here; the
			// catch below logs it, and the dialog stays open.
			if (Integer.parseInt(terminateTimeText.getText()) < 0) {
				JOptionPane.showMessageDialog(null, messages.getString("terminateTimeGreater0"), messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			// The delimiter may be empty or a single character. Two or more characters are
			// rejected.
			if (envDelimiterText.getText().length() > 1) {
				JOptionPane.showMessageDialog(null, messages.getString("delimiterGreater1"), messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			//
			// fill out the row
			//
			dataRow[UtilityMethods.getTaskColumn(messages.getString("task"))] = UtilityMethodsGui.getImageIcon(messages.getString("winCommandTask"));
			dataRow[UtilityMethods.getTaskColumn(messages.getString("taskType"))] = new String(messages.getString("winCommandTask"));
			dataRow[UtilityMethods.getTaskColumn(messages.getString("par1"))] = new String(commandText.getText());
			dataRow[UtilityMethods.getTaskColumn(messages.getString("par2"))] = new String(directoryText.getText());
			dataRow[UtilityMethods.getTaskColumn(messages.getString("par3"))] = new String(terminateTimeText.getText());
			// Stored as the selected combo element itself, for example the String "15", so
			// parseEditParms can select it again by value.
			dataRow[UtilityMethods.getTaskColumn(messages.getString("par4"))] = pollingBox.getSelectedItem();
			dataRow[UtilityMethods.getTaskColumn(messages.getString("par5"))] = new String(environmentText.getText());
			dataRow[UtilityMethods.getTaskColumn(messages.getString("par6"))] = new String(envDelimiterText.getText());
			//
			// update the task table
			//
			TaskTable.updateTaskTable(dataRow, taskNum);
			// Runs only after updateTaskTable returns; if it throws, the catch logs the error and
			// the dialog stays open with the user's entries.
			dispose();
		} // try
		catch (Exception e) {
			Log.debug(e);
		}
	} // selectedSave

} // class WinCommand
