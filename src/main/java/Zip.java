/*
 * Builds a modeless Swing dialog that collects a zip task's settings, fills it from a stored task
 * row when editing, and writes the settings back as one table row. The constructor lays out the
 * widgets and registers this object as the listener of all five buttons. It then loads any stored
 * values through parseEditParms and shows the dialog. actionPerformed dispatches on the action
 * command: the three text buttons are matched by their localized captions, the two folder buttons
 * by fixed commands. selectedSave validates the fields, fills dataRow and hands it with taskNum to
 * TaskTable.updateTaskTable; Cancel and the window's close button both just dispose.
 */
import java.awt.BorderLayout;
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

/**
 * Dialog for creating (taskNum -1) or editing a zip task, which zips the files of a folder into
 * an archive. The fields are saved as par1..par11 in the order ZipTask reads them.
 */
public class Zip extends JDialog implements ActionListener
{
	/**
	 * Captions and the choice labels saved into the row both come from this bundle. The
	 * non-editable boxes are later set by the stored text, so a stored label selects an item only
	 * when it equals one of these localized items.
	 */
	static ResourceBundle messages = Globals.messages;

	JButton cancelButton, applyButton, helpButton, sourceDirButton, targetDirButton;
	JLabel titleLabel, sourceDirLabel, zipDirLabel, zipFileLabel, fileFilterLabel, appendLabel, pathTypeLabel;
	JComboBox comparisonBox, periodTypeBox, appendBox, pathTypeBox;
	JCheckBox dateCheck, includeDirCheck;
	JTextField titleText, sourceDirText, zipDirText, zipFileText, fileFilterText, timeValueText;
	/**
	 * Row index of the task in Globals.taskModel, or -1 for a new task; it is passed unchanged to
	 * checkValidTitle and updateTaskTable.
	 */
	int taskNum;
	/**
	 * One cell per task column, reused on every save attempt; its length follows
	 * Globals.taskColumnNames so the indexes from getTaskColumn fit.
	 */
	Object[] dataRow = new Object[Globals.taskColumnNames.length];

	/**
	 * appendBox is made editable below, so besides these three labels the user may type any suffix
	 * text, which is saved unchanged as par5.
	 */
	Object[] appendItems = {messages.getString("appendNone"), messages.getString("appendDate"), messages.getString("appendDateTime")};
	Object[] pathTypeItems = {messages.getString("absolutePath"), messages.getString("relPathSourceDir"), messages.getString("relPathNoSourceDir")};
	/**
	 * Saved by their localized text as par8; the number goes to par9 and the unit from
	 * periodTypeItems to par10.
	 */
	Object[] comparisonItems = {messages.getString("olderThan"), messages.getString("newerThan"), messages.getString("betweenThan")};
	Object[] periodTypeItems = {messages.getString("minute"), messages.getString("hour"), messages.getString("day")};

	public Zip(Frame parent, int taskNum)
	{
		super(parent, messages.getString("zipTask"), false);
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		// The starting size is 85% of the screen width and 80% of its height, for example 1632 x
		// 864 on a 1920 x 1080 screen; pack() later replaces it with the preferred size.
		setBounds(new Rectangle(0, 0, (17 * screen.width) / 20, (8 * screen.height) / 10));
		getContentPane().setLayout(new BorderLayout(10,5));

		helpButton = new JButton(messages.getString("help"));
		cancelButton = new JButton(messages.getString("cancel"));
		applyButton = new JButton(messages.getString("save"));
		// These buttons show only an icon and no text, so the default action command would not
		// identify them; each gets an explicit command that actionPerformed checks. The icon path
		// is relative to the working directory.
		sourceDirButton = new JButton(new ImageIcon("images"+File.separator+"folder.gif"));
		sourceDirButton.setActionCommand("browse");
		sourceDirButton.setBorderPainted(false);
		targetDirButton = new JButton(new ImageIcon("images"+File.separator+"folder.gif"));
		targetDirButton.setActionCommand("zipDirBrowse");
		targetDirButton.setBorderPainted(false);

		titleLabel = new JLabel(messages.getString("taskTitle"), SwingConstants.RIGHT);
		sourceDirLabel = new JLabel(messages.getString("sourceDirLabel"), SwingConstants.RIGHT);
		zipDirLabel = new JLabel(messages.getString("zipDirLabel"), SwingConstants.RIGHT);
		zipFileLabel = new JLabel(messages.getString("zipFileLabel"), SwingConstants.RIGHT);
		fileFilterLabel = new JLabel(messages.getString("fileFilterLabel"), SwingConstants.RIGHT);
		appendLabel = new JLabel(messages.getString("zipAppendLabel"), SwingConstants.RIGHT);
		pathTypeLabel = new JLabel(messages.getString("pathTypeLabel"), SwingConstants.RIGHT);

		titleText = new JTextField(10);
		titleText.setToolTipText(messages.getString("taskTitleToolTip"));
		sourceDirText = new JTextField(25);
		sourceDirText.addMouseListener(new CopyPasteDude(sourceDirText));
		zipDirText = new JTextField(25);
		zipDirText.addMouseListener(new CopyPasteDude(zipDirText));
		zipFileText = new JTextField(25);
		zipFileText.addMouseListener(new CopyPasteDude(zipFileText));
		fileFilterText = new JTextField(15);
		fileFilterText.addMouseListener(new CopyPasteDude(fileFilterText));
		timeValueText = new JTextField(5);
		// A blank time value is also reset to 1 on save, so par9 is never stored empty.
		timeValueText.setText("1");

		comparisonBox = new JComboBox(comparisonItems);
		periodTypeBox = new JComboBox(periodTypeItems);
		appendBox = new JComboBox(appendItems);
		appendBox.setEditable(true);
		appendBox.setToolTipText(messages.getString("appendToolTip"));
		pathTypeBox = new JComboBox(pathTypeItems);
		dateCheck = new JCheckBox(messages.getString("dateCheck"), false);
		includeDirCheck = new JCheckBox(messages.getString("zipIncludeDirs"), false);

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		buttonPanel.add(applyButton);
		buttonPanel.add(cancelButton);
		buttonPanel.add(helpButton);

		// Extra gap in pixels between each label and its field, added on top of the padding up to
		// the widest label.
		int bestSpaceValue = 5;
		// The widest label sets a common column; each strut pads its label up to it, so the fields
		// line up.
		int bestSpace = Math.max(sourceDirLabel.getPreferredSize().width, titleLabel.getPreferredSize().width);
		bestSpace = Math.max(bestSpace, zipDirLabel.getPreferredSize().width);
		bestSpace = Math.max(bestSpace, zipFileLabel.getPreferredSize().width);
		bestSpace = Math.max(bestSpace, fileFilterLabel.getPreferredSize().width);
		bestSpace = Math.max(bestSpace, appendLabel.getPreferredSize().width);
		bestSpace = Math.max(bestSpace, pathTypeLabel.getPreferredSize().width);

		JPanel titlePanel = new JPanel(new BorderLayout());
		JPanel t1 = new JPanel(new FlowLayout(FlowLayout.CENTER));
		t1.add(titleLabel);
		// Example: with a widest label of 120 pixels and a title label of 80, the strut is 5 - 80
		// + 120 = 45, so label plus strut is 125 pixels in every row.
		t1.add(Box.createHorizontalStrut(bestSpaceValue-titleLabel.getPreferredSize().width+bestSpace));
		t1.add(titleText);
		titlePanel.add(t1, BorderLayout.WEST);

		// Two equal rows: the buttons above, the title row below.
		JPanel topPanel = new JPanel(new GridLayout(2,1,5,0));
		topPanel.add(buttonPanel);
		topPanel.add(titlePanel);
		getContentPane().add(topPanel, BorderLayout.NORTH);

		JPanel t3 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		t3.add(sourceDirLabel);
		t3.add(Box.createHorizontalStrut(bestSpaceValue-sourceDirLabel.getPreferredSize().width+bestSpace));
		t3.add(sourceDirText);
		// A fresh label is fetched for each row because a Swing component can sit in only one
		// container at a time.
		t3.add(UtilityMethodsGui.getVariableLabel());
		t3.add(sourceDirButton);

		JPanel t30 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		t30.add(fileFilterLabel);
		t30.add(Box.createHorizontalStrut(bestSpaceValue-fileFilterLabel.getPreferredSize().width+bestSpace));
		t30.add(fileFilterText);
		t30.add(HelpFile.addComponentHelp("filenameFilter"));
		t30.add(Box.createHorizontalStrut(10));
		t30.add(UtilityMethodsGui.getVariableLabel());

		JPanel t4 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		t4.add(dateCheck);
		t4.add(comparisonBox);
		t4.add(timeValueText);
		t4.add(periodTypeBox);

		JPanel t43 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		t43.add(includeDirCheck);

		JPanel t5 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		t5.add(pathTypeLabel);
		t5.add(Box.createHorizontalStrut(bestSpaceValue-pathTypeLabel.getPreferredSize().width+bestSpace));
		t5.add(pathTypeBox);

		JPanel t55 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		t55.add(zipDirLabel);
		t55.add(Box.createHorizontalStrut(bestSpaceValue-zipDirLabel.getPreferredSize().width+bestSpace));
		t55.add(zipDirText);
		t55.add(UtilityMethodsGui.getVariableLabel());
		t55.add(targetDirButton);

		JPanel t56 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		t56.add(zipFileLabel);
		t56.add(Box.createHorizontalStrut(bestSpaceValue-zipFileLabel.getPreferredSize().width+bestSpace));
		t56.add(zipFileText);
		t56.add(UtilityMethodsGui.getVariableLabel());

		JPanel t31 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		t31.add(appendLabel);
		t31.add(Box.createHorizontalStrut(bestSpaceValue-appendLabel.getPreferredSize().width+bestSpace));
		t31.add(appendBox);
		t31.add(HelpFile.addComponentHelp(messages.getString("appendFilename")));
		t31.add(Box.createHorizontalStrut(10));
		t31.add(UtilityMethodsGui.getVariableLabel());

		// The row count must match the number of panels added.
		JPanel centerPanel = new JPanel(new GridLayout(8,1,5,0));
		centerPanel.add(t3);
		centerPanel.add(t30);
		centerPanel.add(t4);
		centerPanel.add(t43);
		centerPanel.add(t5);
		centerPanel.add(t55);
		centerPanel.add(t56);
		centerPanel.add(t31);
		getContentPane().add(centerPanel, BorderLayout.CENTER);

		// All five buttons share this listener; actionPerformed tells them apart only by action
		// command.
		helpButton.addActionListener(this);
		applyButton.addActionListener(this);
		cancelButton.addActionListener(this);
		sourceDirButton.addActionListener(this);
		targetDirButton.addActionListener(this);

		// This must be set before parseEditParms, which reads it.
		this.taskNum = taskNum;
		parseEditParms();

		// pack runs after all rows are added and before centering, so the dialog has its final
		// size when it is placed.
		pack();
		UtilityMethodsGui.centerMe(this);
		setVisible(true);
		new HelpFile(this);
		// Closing by the title bar takes the same path as Cancel, so nothing is saved.
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				selectedCancel();
			}
		});
	}

	/**
	 * Copies the stored task row into the fields; a new task (taskNum -1) keeps the defaults.
	 */
	public void parseEditParms()
	{
		try
		{
			// Each field is set in turn, so an exception on one is logged and the fields after it
			// keep their defaults.
			if(taskNum > -1)
			{
				titleText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString());
				sourceDirText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par1"))).toString());
				zipDirText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par2"))).toString());
				zipFileText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par3"))).toString());
				fileFilterText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par4"))).toString());
				// appendBox is editable, so a custom stored suffix shows as typed; for the
				// non-editable boxes, a stored text that matches no item leaves the first item
				// selected.
				appendBox.setSelectedItem(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par5"))).toString());
				// Booleans were saved by Boolean.toString, so only the exact text "true" checks
				// the box; anything else, including an empty cell, leaves it unchecked.
				includeDirCheck.setSelected(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par6"))).toString().equals("true"));
				dateCheck.setSelected(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par7"))).toString().equals("true"));
				comparisonBox.setSelectedItem(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par8"))).toString());
				timeValueText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par9"))).toString());
				periodTypeBox.setSelectedItem(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par10"))).toString());
				pathTypeBox.setSelectedItem(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par11"))).toString());
			}
		}
		catch(Exception ex)
		{
			Log.debug(ex);
		}
	}

	public void actionPerformed(ActionEvent ae)
	{
		try
		{
			String actionCommand = ae.getActionCommand();
			// The caption buttons are compared through the bundle, so their labels and these
			// lookups must use the same keys; the folder buttons use the literal commands set in
			// the constructor.
			if(actionCommand.equals(messages.getString("cancel")))
				selectedCancel();
			else if(actionCommand.equals(messages.getString("save")))
				selectedSave();
			else if(actionCommand.equals(messages.getString("help")))
				new HelpFile(messages.getString("zipTask"));
			else if(actionCommand.equals("browse"))
				selectedBrowse(sourceDirText);
			else if(actionCommand.equals("zipDirBrowse"))
				selectedBrowse(zipDirText);
		}
		catch(Exception ex)
		{
			Log.debug(ex);
		}
	}

	public void selectedCancel()
	{
		this.dispose();
	}

	/**
	 * Only folders can be picked; if the chooser is cancelled the field keeps its text.
	 */
	public void selectedBrowse(JTextField field)
	{
		JFileChooser fc = new JFileChooser();
		fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		if(fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
			field.setText(fc.getSelectedFile().getPath());
	}

	public void selectedSave()
	{
		try
		{
			// Every cell is reset so columns not written below are stored as blanks.
			for(int i=0; i<dataRow.length; i++)
				dataRow[i] = new String("");

			String title = titleText.getText();
			// The checks run in the order title, required folders, unique title; the first failing
			// check shows its message and returns, leaving the dialog open and the table
			// untouched.
			if(title.equals(""))
			{
				JOptionPane.showMessageDialog(null, messages.getString("pleaseEnterTitle"), messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			// Only the source and zip folders are required; the filter, archive name and append
			// text may be blank.
			if(sourceDirText.getText().equals("") || zipDirText.getText().equals(""))
			{
				JOptionPane.showMessageDialog(null, messages.getString("requiredFields"), messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			if(!UtilityMethodsGui.checkValidTitle(title, taskNum))
			{
				JOptionPane.showMessageDialog(null, messages.getString("selectUniqueTitle"), messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			// The blank time value is replaced after validation, so the field and the saved row
			// agree.
			if(timeValueText.getText().equals(""))
				timeValueText.setText("1");

			// The task cell holds an icon rather than text; the type cell holds the localized task
			// name.
			dataRow[UtilityMethods.getTaskColumn(messages.getString("task"))] = UtilityMethodsGui.getImageIcon(messages.getString("zipTask"));
			dataRow[UtilityMethods.getTaskColumn(messages.getString("taskType"))] = messages.getString("zipTask");
			dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = title;
			dataRow[UtilityMethods.getTaskColumn(messages.getString("par1"))] = sourceDirText.getText();
			dataRow[UtilityMethods.getTaskColumn(messages.getString("par2"))] = zipDirText.getText();
			// An empty name is kept: ZipTask then names the archive after the task title.
			dataRow[UtilityMethods.getTaskColumn(messages.getString("par3"))] = zipFileText.getText();
			dataRow[UtilityMethods.getTaskColumn(messages.getString("par4"))] = fileFilterText.getText();
			// On the editable appendBox, getSelectedItem gives the typed text when the user has
			// typed one.
			dataRow[UtilityMethods.getTaskColumn(messages.getString("par5"))] = appendBox.getSelectedItem().toString();
			dataRow[UtilityMethods.getTaskColumn(messages.getString("par6"))] = Boolean.toString(includeDirCheck.isSelected());
			dataRow[UtilityMethods.getTaskColumn(messages.getString("par7"))] = Boolean.toString(dateCheck.isSelected());
			dataRow[UtilityMethods.getTaskColumn(messages.getString("par8"))] = comparisonBox.getSelectedItem().toString();
			// The time value is stored as typed; no number check is made here.
			dataRow[UtilityMethods.getTaskColumn(messages.getString("par9"))] = timeValueText.getText();
			dataRow[UtilityMethods.getTaskColumn(messages.getString("par10"))] = periodTypeBox.getSelectedItem().toString();
			dataRow[UtilityMethods.getTaskColumn(messages.getString("par11"))] = pathTypeBox.getSelectedItem().toString();

			// The dialog closes only after the table update returns without throwing.
			TaskTable.updateTaskTable(dataRow, taskNum);
			dispose();
		}
		catch(Exception ex)
		{
			// A failure while building or storing the row is only logged, and the dialog stays
			// open.
			Log.debug(ex);
		}
	}
}
