/*
 * A dialog for creating or editing one file-monitor task, which is stored as a row of the shared
 * task table. The constructor builds the form and calls parseEditParms to fill it from
 * Globals.taskModel when a row index is given, then shows the dialog. Button presses reach
 * actionPerformed, which matches each action command and then cancels, opens a directory chooser,
 * shows help or saves. Saving checks the fields, writes title, type, icon and par1 to par17 into
 * dataRow, and passes it to TaskTable.updateTaskTable. Both loading and saving find each column by
 * its localized header name, so the two mappings must use the same keys for the same fields.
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
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class FileMonitor extends JDialog implements
		ActionListener {

	/**
	 * The same bundle gives the button labels and the strings that actionPerformed compares
	 * against, so a label and its match always come from the same key.
	 */
	static ResourceBundle messages = Globals.messages;

	JButton cancelButton, applyButton, helpButton, directoryButton;

	JLabel titleLabel, taskLabel, dirLabel, fileFilterLabel;

	JTextField titleText, dirText, fileFilterText, fileLengthText, fileDateText, fileTotalsText, fileSizeTotalText;

	JCheckBox fileExistsCheck, fileLengthCheck, fileDateCheck, fileTotalsCheck, fileSizeTotalCheck;

	JComboBox fileLengthCombo, fileDateCombo1, fileDateCombo2, fileTotalsCombo, fileSizeTotalCombo;

	/**
	 * The task run when a condition is met.
	 */
	JComboBox taskCombo;

	/**
	 * Index of the table row being edited, or -1 for a new task; it is set before parseEditParms
	 * runs and is passed to the title check and to updateTaskTable.
	 */
	int taskNum;

	/**
	 * Sized to the number of task columns; selectedSave fills every slot with an empty string
	 * first, so columns this form does not set are saved as "".
	 */
	Object[] dataRow = new Object[Globals.taskColumnNames.length];

	/**
	 * The length, totals and size-total combos all use this one list, so par5, par12 and par16
	 * hold values from the same two choices.
	 */
	Object[] fileLengthItems = {
			messages.getString("fileLengthsItem1"),
			messages.getString("fileLengthsItem2")
	};

	Object[] fileDateItems1 = {
			messages.getString("fileDateItem1"),
			messages.getString("fileDateItem2")
	};

	Object[] fileDateItems2 = {
			messages.getString("minute"),
			messages.getString("hour"),
			messages.getString("day")
	};

	/**
	 * row is the task table index to edit, or -1 for a new task; the dialog is non-modal, so the
	 * constructor returns while the dialog stays open.
	 */
	public FileMonitor(Frame parent, int row) {

		super(parent, messages.getString("fileMonitorTask"), false);

		// pack() at the end sets the size to the preferred layout size, and centerMe then sets the
		// position.
		setBounds(new Rectangle(0, 0, 550, 450));

		getContentPane().setLayout(new BorderLayout(10, 10));

		// create buttons and labels

		helpButton = new JButton(messages.getString("help"));
		cancelButton = new JButton(messages.getString("cancel"));
		applyButton = new JButton(messages.getString("save"));
		// The icon path is relative, so the image is found only when the working directory
		// contains an images folder.
		directoryButton = new JButton(new ImageIcon("images" + File.separator + "folder.gif"));

		// modify buttons

		directoryButton.setActionCommand("browse");
		directoryButton.setBorderPainted(false);

		// create labels

		titleLabel = new JLabel(messages.getString("taskTitle"), SwingConstants.RIGHT);
		taskLabel = new JLabel(messages.getString("taskLabel"), SwingConstants.RIGHT);
		dirLabel = new JLabel(messages.getString("dirLabel"), SwingConstants.RIGHT);

		// create and modify text fields

		titleText = new JTextField(10);
		titleText.setToolTipText(messages.getString("taskTitleToolTip"));

		dirText = new JTextField(30);
		dirText.addMouseListener(new CopyPasteDude(dirText));

		// create the filter label and text field

		fileFilterLabel = new JLabel(messages.getString("fileFilterLabel"), SwingConstants.RIGHT);
		fileFilterText = new JTextField(15);
		fileFilterText.addMouseListener(new CopyPasteDude(fileFilterText));

		// create checkboxes

		fileExistsCheck = new JCheckBox(messages.getString("fileExists"), false);
		fileLengthCheck = new JCheckBox(messages.getString("fileLengths"), false);
		fileDateCheck = new JCheckBox(messages.getString("fileDates"), false);
		fileTotalsCheck = new JCheckBox(messages.getString("fileTotals"), false);
		fileSizeTotalCheck = new JCheckBox(messages.getString("fileSizeTotal"), false);

		// create combos and text boxes

		fileDateCombo1 = new JComboBox(fileDateItems1);
		fileDateCombo2 = new JComboBox(fileDateItems2);
		fileLengthCombo = new JComboBox(fileLengthItems);		
		fileTotalsCombo = new JComboBox(fileLengthItems);
		fileSizeTotalCombo = new JComboBox(fileLengthItems);

		fileLengthText = new JTextField(7);
		fileLengthText.setDocument(new FloatDocument());
		fileDateText = new JTextField(3);
		fileDateText.setDocument(new IntegerDocument());
		fileTotalsText= new JTextField(3);
		fileTotalsText.setDocument(new IntegerDocument());
		fileSizeTotalText = new JTextField(7);
		fileSizeTotalText.setDocument(new FloatDocument());
		taskCombo = UtilityMethodsGui.createComboBox();

		// creating and setting up buttons panel

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));

		buttonPanel.add(applyButton);
		buttonPanel.add(cancelButton);
		buttonPanel.add(helpButton);

		// determine max size of the label panel

		int strutSize = 5;
		// The widest of the four row labels sets a shared width; each row adds a strut of 5 minus
		// its own label width plus that maximum. For example, with labels 60 and 90 wide, maxSize
		// is 90, and the 60-wide label gets a 35 strut, so 60 + 35 = 95 = 90 + 5 and the fields
		// line up.
		int maxSize = Math.max(Math.max(Math.max(dirLabel.getPreferredSize().width,
				titleLabel.getPreferredSize().width), fileFilterLabel.getPreferredSize().width),
				taskLabel.getPreferredSize().width);

		// creating panel

		JPanel p1 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		p1.add(titleLabel);
		p1.add(Box.createHorizontalStrut(strutSize - titleLabel.getPreferredSize().width + maxSize));
		p1.add(titleText);

		// create the north panel

		JPanel northPanel = new JPanel(new GridLayout(2, 1, 5, 5));
		northPanel.add(buttonPanel);
		northPanel.add(p1);

		getContentPane().add(northPanel, BorderLayout.NORTH);

		// creating center panel

		// directory label and text field panel

		JPanel p2 = new JPanel(new FlowLayout(FlowLayout.LEFT));

		p2.add(dirLabel);
		p2.add(Box.createHorizontalStrut(strutSize - dirLabel.getPreferredSize().width + maxSize));
		p2.add(dirText);
		p2.add(UtilityMethodsGui.getVariableLabel());
		p2.add(directoryButton);

		// filter label and text panel

		JPanel p3 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		p3.add(fileFilterLabel);
		p3.add(Box.createHorizontalStrut(strutSize -
				fileFilterLabel.getPreferredSize().width + maxSize));
		p3.add(fileFilterText);
		p3.add(HelpFile.addComponentHelp("filenameFilter"));
		p3.add(Box.createHorizontalStrut(10));
		p3.add(UtilityMethodsGui.getVariableLabel());

		// file exists and file length panels

		JPanel p4 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		p4.add(fileExistsCheck);

		JPanel p5 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		p5.add(fileLengthCheck);
		p5.add(fileLengthCombo);
		p5.add(fileLengthText);

		// file date panel

		JPanel p6 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		p6.add(fileDateCheck);
		p6.add(fileDateCombo1);
		p6.add(fileDateText);
		p6.add(fileDateCombo2);

		// file totals panel

		JPanel p7 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		p7.add(fileTotalsCheck);
		p7.add(fileTotalsCombo);
		p7.add(fileTotalsText);

		// reset task panel...this is different because we use a combo

		JPanel p9 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		p9.add(taskLabel);
		p9.add(Box.createHorizontalStrut(strutSize - taskLabel.getPreferredSize().width + maxSize));
		p9.add(taskCombo);

		// file size total panel

		JPanel p10 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		p10.add(fileSizeTotalCheck);
		p10.add(fileSizeTotalCombo);
		p10.add(fileSizeTotalText);

		// create and fill center panel

		JPanel centerPanel = new JPanel(new GridLayout(8, 1, 5, 5));

		centerPanel.add(p2);  // directory
		centerPanel.add(p3);  // name filter
		centerPanel.add(p9);  // reset task		
		centerPanel.add(p4);  // file exists
		centerPanel.add(p5);  // file length
		centerPanel.add(p6);  // file date
		centerPanel.add(p7);  // number of files
		centerPanel.add(p10); // total size

		getContentPane().add(centerPanel, BorderLayout.CENTER);

		// throw in some action listeners

		helpButton.addActionListener(this);
		applyButton.addActionListener(this);
		directoryButton.addActionListener(this);
		cancelButton.addActionListener(this);

		// see the comments in this method

		taskNum = row;

		// taskNum is assigned just before this call because parseEditParms reads it to decide
		// whether to load an existing row.
		parseEditParms();

		// and display

		pack();

		// Centering comes after pack so it uses the final size.
		UtilityMethodsGui.centerMe(this);

		setVisible(true);

		new HelpFile(this); // context sensitive help
	}

	/**
	 * Reads each stored value by looking up its column from the header name and copies it into the
	 * matching control; nothing happens when taskNum is -1. Any exception is only logged, so
	 * controls filled before the failure keep their values and the rest keep their defaults.
	 */
	public void parseEditParms() {

		/* All tasks need a title and the index of the table row in the
		 * JTable so that we can edit the record.  If the row is -1
		 * then no editing is required and it's a new task added to
		 * the system. */

		try {

			if (taskNum > -1) {

				titleText.setText(Globals.taskModel.getValueAt(taskNum,
						UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString());

				dirText.setText(Globals.taskModel.getValueAt(taskNum,
						UtilityMethods.getTaskColumn(messages.getString("par1"))).toString());

				fileFilterText.setText(Globals.taskModel.getValueAt(taskNum,
						UtilityMethods.getTaskColumn(messages.getString("par2"))).toString());

				// Checkboxes start unchecked, so only the exact string "true" turns one on;
				// "false" or any other value leaves it off.
				if (Globals.taskModel.getValueAt(taskNum,
						UtilityMethods.getTaskColumn(messages.getString("par3"))).toString().equals("true"))

					fileExistsCheck.setSelected(true);

				if (Globals.taskModel.getValueAt(taskNum,
						UtilityMethods.getTaskColumn(messages.getString("par4"))).toString().equals("true"))

					fileLengthCheck.setSelected(true);

				// The stored text must equal one of the combo's localized items. The combo is not
				// editable, so a value missing from the list leaves the current selection as it
				// was.
				fileLengthCombo.setSelectedItem(Globals.taskModel.getValueAt(taskNum,
						UtilityMethods.getTaskColumn(messages.getString("par5"))).toString());

				fileLengthText.setText(Globals.taskModel.getValueAt(taskNum,
						UtilityMethods.getTaskColumn(messages.getString("par6"))).toString());

				if (Globals.taskModel.getValueAt(taskNum,
						UtilityMethods.getTaskColumn(messages.getString("par7"))).toString().equals("true"))

					fileDateCheck.setSelected(true);

				fileDateCombo1.setSelectedItem(Globals.taskModel.getValueAt(taskNum,
						UtilityMethods.getTaskColumn(messages.getString("par8"))).toString());

				fileDateText.setText(Globals.taskModel.getValueAt(taskNum,
						UtilityMethods.getTaskColumn(messages.getString("par9"))).toString());

				fileDateCombo2.setSelectedItem(Globals.taskModel.getValueAt(taskNum,
						UtilityMethods.getTaskColumn(messages.getString("par10"))).toString());

				if (Globals.taskModel.getValueAt(taskNum,
						UtilityMethods.getTaskColumn(messages.getString("par11"))).toString().equals("true"))

					fileTotalsCheck.setSelected(true);

				fileTotalsCombo.setSelectedItem(Globals.taskModel.getValueAt(taskNum,
						UtilityMethods.getTaskColumn(messages.getString("par12"))).toString());

				fileTotalsText.setText(Globals.taskModel.getValueAt(taskNum,
						UtilityMethods.getTaskColumn(messages.getString("par13"))).toString());

				taskCombo.setSelectedItem(Globals.taskModel.getValueAt(taskNum,
						UtilityMethods.getTaskColumn(messages.getString("par14"))).toString());

				if (Globals.taskModel.getValueAt(taskNum,
						UtilityMethods.getTaskColumn(messages.getString("par15"))).toString().equals("true"))

					fileSizeTotalCheck.setSelected(true);

				fileSizeTotalCombo.setSelectedItem(Globals.taskModel.getValueAt(taskNum,
						UtilityMethods.getTaskColumn(messages.getString("par16"))).toString());

				fileSizeTotalText.setText(Globals.taskModel.getValueAt(taskNum,
						UtilityMethods.getTaskColumn(messages.getString("par17"))).toString());

			}

		} catch (Exception e) {

			Log.debug(e);

		}
	}

	/**
	 * Text buttons send their label text as the command, so the localized strings are compared;
	 * the icon button sends "browse". An unmatched command does nothing, and any exception is
	 * logged.
	 */
	public void actionPerformed(ActionEvent evt) {

		/* The action listener catching the button presses. */

		try {

			String arg = evt.getActionCommand();

			if (arg.equals(messages.getString("cancel"))) {

				selectedCancel();

			} else if (arg.equals(messages.getString("save"))) {

				selectedSave();

			} else if (arg.equals(messages.getString("help"))) {

				// Opens help for the file-monitor task, found by its localized task name.
				new HelpFile(messages.getString("fileMonitorTask")); // context sensitive help

			} else if (arg.equals("browse")) {

				selectedBrowse();

			} 

		} catch (Exception e) {

			Log.debug(e);

		}
	}

	public void selectedCancel() {

		/* This is called when the cancel button is selected. We just
		 * exit the dialog. */

		dispose();

	}

	/**
	 * The chooser accepts directories only; if the user cancels, the directory field is left
	 * unchanged.
	 */
	public void selectedBrowse() {

		/* Just bring up the file chooser dialog so that the user can select
		 * the directory to check. */

		JFileChooser fc = new JFileChooser();
		fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

		int retVal = fc.showOpenDialog(this);

		if (retVal == JFileChooser.APPROVE_OPTION) {

			String dir = fc.getSelectedFile().getPath();

			dirText.setText(dir);

		}
	}

	/**
	 * Validation stops at the first problem and returns with the dialog still open. The order is
	 * empty title, then empty directory, then a title that checkValidTitle rejects for this row.
	 */
	public void selectedSave() {

		/* Save the task and exit the dialog.  First make sure the data is valid
		 * and prompt any problems. */

		try {

			// dataRow is kept between saves, so it is cleared first to stop values from an earlier
			// attempt staying in columns that are not written again.
			for (int j = 0; j < dataRow.length; j++)

				dataRow[j] = new String("");

			String title = titleText.getText();

			if (title.equals("")) {

				JOptionPane.showMessageDialog(null, messages.getString("pleaseEnterTitle"),
						messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);

				return;

			}

			if (dirText.getText().equals("")) {

				JOptionPane.showMessageDialog(null, messages.getString("requiredFields"),
						messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);

				return;

			}

			// taskNum is passed along with the title, so the check knows which row is being
			// edited.
			if (!UtilityMethodsGui.checkValidTitle(title, taskNum)) {

				JOptionPane.showMessageDialog(null, messages.getString("selectUniqueTitle"),
						messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);

				return;

			}

			dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = title;

			// Blank numeric fields are set to "0" in the form itself, so the saved row and the
			// visible fields agree.
			if (fileLengthText.getText().equals(""))

				fileLengthText.setText("0");

			if (fileDateText.getText().equals(""))

				fileDateText.setText("0");

			if (fileTotalsText.getText().equals(""))

				fileTotalsText.setText("0");

			// The task column holds an icon and the type column holds the localized task name.
			dataRow[UtilityMethods.getTaskColumn(messages.getString("task"))] =
					UtilityMethodsGui.getImageIcon(messages.getString("fileMonitorTask"));

			dataRow[UtilityMethods.getTaskColumn(messages.getString("taskType"))] =
					new String(messages.getString("fileMonitorTask"));

			dataRow[UtilityMethods.getTaskColumn(messages.getString("par1"))] =
					new String(dirText.getText());

			dataRow[UtilityMethods.getTaskColumn(messages.getString("par2"))] =
					new String(fileFilterText.getText());

			// Booleans are stored as the strings "true" or "false", which is the form
			// parseEditParms tests with equals("true").
			dataRow[UtilityMethods.getTaskColumn(messages.getString("par3"))] =
					new Boolean(fileExistsCheck.isSelected()).toString();

			dataRow[UtilityMethods.getTaskColumn(messages.getString("par4"))] =
					new Boolean(fileLengthCheck.isSelected()).toString();

			// This stores the selected item object itself rather than its toString(); the items
			// are strings, so the table gets the same text either way.
			dataRow[UtilityMethods.getTaskColumn(messages.getString("par5"))] =
					fileLengthCombo.getSelectedItem();

			dataRow[UtilityMethods.getTaskColumn(messages.getString("par6"))] =
					fileLengthText.getText();

			dataRow[UtilityMethods.getTaskColumn(messages.getString("par7"))] =
					new Boolean(fileDateCheck.isSelected()).toString();

			dataRow[UtilityMethods.getTaskColumn(messages.getString("par8"))] =
					fileDateCombo1.getSelectedItem().toString();

			dataRow[UtilityMethods.getTaskColumn(messages.getString("par9"))] =
					fileDateText.getText();

			dataRow[UtilityMethods.getTaskColumn(messages.getString("par10"))] =
					fileDateCombo2.getSelectedItem().toString();

			dataRow[UtilityMethods.getTaskColumn(messages.getString("par11"))] =
					new Boolean(fileTotalsCheck.isSelected()).toString();

			dataRow[UtilityMethods.getTaskColumn(messages.getString("par12"))] =
					fileTotalsCombo.getSelectedItem().toString();

			dataRow[UtilityMethods.getTaskColumn(messages.getString("par13"))] =
					fileTotalsText.getText();

			dataRow[UtilityMethods.getTaskColumn(messages.getString("par14"))] =
					taskCombo.getSelectedItem().toString();

			dataRow[UtilityMethods.getTaskColumn(messages.getString("par15"))] =
					new Boolean(fileSizeTotalCheck.isSelected()).toString();

			dataRow[UtilityMethods.getTaskColumn(messages.getString("par16"))] =
					fileSizeTotalCombo.getSelectedItem().toString();

			dataRow[UtilityMethods.getTaskColumn(messages.getString("par17"))] =
					fileSizeTotalText.getText();

			// The dialog closes only if the update returns normally; an exception from it is
			// logged and leaves the dialog open with its entries in place.
			TaskTable.updateTaskTable(dataRow, taskNum);

			dispose();


		} catch (Exception e) {

			Log.debug(e);

		}
	}
}
