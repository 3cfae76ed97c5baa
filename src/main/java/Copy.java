/*
 * Dialog for the copy task. The constructor builds a column of labelled fields aligned by struts,
 * fills them from the task table when editing, and shows itself without blocking. Buttons report
 * to actionPerformed, which dispatches on their label text or, for the two folder buttons, on
 * their own commands. Saving checks the title and both folders, then writes one row of text cells
 * and hands it to TaskTable.updateTaskTable. In that row, check boxes become true or false and
 * lists become their selected text.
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
 * Dialog for creating (taskNum -1) or editing a copy task, which copies, moves or renames the
 * files of a folder. The fields are saved as par1..par14 in the order CopyTask reads them.
 */
public class Copy extends JDialog implements ActionListener
{
	/**
	 * Same bundle as Globals; every label, list entry and stored action text comes from it.
	 */
	static ResourceBundle messages = Globals.messages;

	/**
	 * The task actions. CopyTask and CopyDirTree compare the stored action with these texts.
	 */
	static String copyAction = messages.getString("copyAction");
	static String moveAction = messages.getString("moveAction");
	static String renameAction = messages.getString("renameAction");

	JButton cancelButton, applyButton, helpButton, sourceDirButton, targetDirButton;
	JLabel titleLabel, sourceDirLabel, targetDirLabel, fileFilterLabel, renameFilterLabel, appendLabel, subdirectoryLabel, actionLabel;
	JComboBox actionBox, comparisonBox, periodTypeBox, appendBox, subdirectoryBox;
	JCheckBox dateCheck, includeDirCheck, ignoreDateCheck, delEmptyMoveCheck;
	JTextField titleText, sourceDirText, targetDirText, fileFilterText, renameFilterText, timeValueText;
	/**
	 * Checked by parseEditParms and passed on to checkValidTitle and updateTaskTable.
	 */
	int taskNum;
	/**
	 * One cell per task column; selectedSave fills it afresh on every save.
	 */
	Object[] dataRow = new Object[Globals.taskColumnNames.length];

	/**
	 * Built from the static action texts, and actionBox is not editable, so the stored par13 is
	 * always one of them.
	 */
	Object[] actionItems = {copyAction, moveAction, renameAction};
	/**
	 * The append box is made editable below, so a typed suffix such as .enc can be stored besides
	 * these three.
	 */
	Object[] appendItems = {messages.getString("appendNone"), messages.getString("appendDate"), messages.getString("appendDateTime")};
	Object[] subdirectoryItems = {messages.getString("noSubdirectory"), messages.getString("appendDate"), messages.getString("appendDateTime")};
	/**
	 * Shown in one row after the dateCheck box, together with the time value field and the unit
	 * list.
	 */
	Object[] comparisonItems = {messages.getString("olderThan"), messages.getString("newerThan"), messages.getString("betweenThan")};
	Object[] periodTypeItems = {messages.getString("minute"), messages.getString("hour"), messages.getString("day")};

	/**
	 * Non-modal: the false flag passed to super lets the constructor return once the dialog is
	 * shown.
	 */
	public Copy(Frame parent, int taskNum)
	{
		super(parent, messages.getString("copyTask"), false);
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		// The start size is 85% by 80% of the screen; pack later replaces it with the preferred
		// size.
		setBounds(new Rectangle(0, 0, (17 * screen.width) / 20, (8 * screen.height) / 10));
		getContentPane().setLayout(new BorderLayout(10,5));

		helpButton = new JButton(messages.getString("help"));
		cancelButton = new JButton(messages.getString("cancel"));
		applyButton = new JButton(messages.getString("save"));
		// Both folder buttons load the same icon file from the images folder, resolved against the
		// working directory.
		sourceDirButton = new JButton(new ImageIcon("images"+File.separator+"folder.gif"));
		// The icon buttons have no label, so they get their own commands for actionPerformed.
		sourceDirButton.setActionCommand("browse");
		sourceDirButton.setBorderPainted(false);
		targetDirButton = new JButton(new ImageIcon("images"+File.separator+"folder.gif"));
		targetDirButton.setActionCommand("targetBrowse");
		targetDirButton.setBorderPainted(false);

		titleLabel = new JLabel(messages.getString("taskTitle"), SwingConstants.RIGHT);
		actionLabel = new JLabel(messages.getString("actionLabel"), SwingConstants.RIGHT);
		sourceDirLabel = new JLabel(messages.getString("sourceDirLabel"), SwingConstants.RIGHT);
		targetDirLabel = new JLabel(messages.getString("targetDirLabel"), SwingConstants.RIGHT);
		fileFilterLabel = new JLabel(messages.getString("fileFilterLabel"), SwingConstants.RIGHT);
		renameFilterLabel = new JLabel(messages.getString("renameFilterLabel"), SwingConstants.RIGHT);
		appendLabel = new JLabel(messages.getString("appendLabel"), SwingConstants.RIGHT);
		subdirectoryLabel = new JLabel(messages.getString("subdirectoryLabel"), SwingConstants.RIGHT);

		titleText = new JTextField(10);
		titleText.setToolTipText(messages.getString("taskTitleToolTip"));
		sourceDirText = new JTextField(25);
		sourceDirText.addMouseListener(new CopyPasteDude(sourceDirText));
		targetDirText = new JTextField(25);
		targetDirText.addMouseListener(new CopyPasteDude(targetDirText));
		fileFilterText = new JTextField(15);
		fileFilterText.addMouseListener(new CopyPasteDude(fileFilterText));
		renameFilterText = new JTextField(15);
		renameFilterText.addMouseListener(new CopyPasteDude(renameFilterText));
		timeValueText = new JTextField(5);
		// Default amount for the date filter; selectedSave also restores it when the field is left
		// empty.
		timeValueText.setText("1");

		actionBox = new JComboBox(actionItems);
		comparisonBox = new JComboBox(comparisonItems);
		periodTypeBox = new JComboBox(periodTypeItems);
		appendBox = new JComboBox(appendItems);
		appendBox.setEditable(true);
		appendBox.setToolTipText(messages.getString("appendToolTip"));
		subdirectoryBox = new JComboBox(subdirectoryItems);
		subdirectoryBox.setToolTipText(messages.getString("subdirectoryToolTip"));
		// All check boxes start cleared; parseEditParms sets them from the stored text for an
		// existing task.
		dateCheck = new JCheckBox(messages.getString("dateCheck"), false);
		includeDirCheck = new JCheckBox(messages.getString("copyIncludeDirs"), false);
		ignoreDateCheck = new JCheckBox(messages.getString("ignoreDateCheck"), false);
		delEmptyMoveCheck = new JCheckBox(messages.getString("delEmptyMoveCheck"), false);

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		buttonPanel.add(applyButton);
		buttonPanel.add(cancelButton);
		buttonPanel.add(helpButton);

		int bestSpaceValue = 5;
		// The widest label sets a common column; each strut pads its label up to it, so the fields
		// line up.
		int bestSpace = Math.max(sourceDirLabel.getPreferredSize().width, titleLabel.getPreferredSize().width);
		bestSpace = Math.max(bestSpace, targetDirLabel.getPreferredSize().width);
		bestSpace = Math.max(bestSpace, fileFilterLabel.getPreferredSize().width);
		bestSpace = Math.max(bestSpace, renameFilterLabel.getPreferredSize().width);
		bestSpace = Math.max(bestSpace, appendLabel.getPreferredSize().width);
		bestSpace = Math.max(bestSpace, subdirectoryLabel.getPreferredSize().width);
		bestSpace = Math.max(bestSpace, actionLabel.getPreferredSize().width);

		JPanel titlePanel = new JPanel(new BorderLayout());
		JPanel t1 = new JPanel(new FlowLayout(FlowLayout.CENTER));
		t1.add(titleLabel);
		// Example: a title label 40 wide with a widest label of 110 gets a strut of 5 - 40 + 110 =
		// 75, so the field starts at 115 like every other row.
		t1.add(Box.createHorizontalStrut(bestSpaceValue-titleLabel.getPreferredSize().width+bestSpace));
		t1.add(titleText);
		titlePanel.add(t1, BorderLayout.WEST);

		// Two rows: the buttons above the title line, both in the north area.
		JPanel topPanel = new JPanel(new GridLayout(2,1,5,0));
		topPanel.add(buttonPanel);
		topPanel.add(titlePanel);
		getContentPane().add(topPanel, BorderLayout.NORTH);

		JPanel t2 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		t2.add(actionLabel);
		t2.add(Box.createHorizontalStrut(bestSpaceValue-actionLabel.getPreferredSize().width+bestSpace));
		t2.add(actionBox);

		JPanel t3 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		t3.add(sourceDirLabel);
		t3.add(Box.createHorizontalStrut(bestSpaceValue-sourceDirLabel.getPreferredSize().width+bestSpace));
		t3.add(sourceDirText);
		t3.add(UtilityMethodsGui.getVariableLabel());
		t3.add(sourceDirButton);

		JPanel t30 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		t30.add(fileFilterLabel);
		t30.add(Box.createHorizontalStrut(bestSpaceValue-fileFilterLabel.getPreferredSize().width+bestSpace));
		t30.add(fileFilterText);
		t30.add(HelpFile.addComponentHelp("filenameFilter"));
		t30.add(Box.createHorizontalStrut(10));
		t30.add(UtilityMethodsGui.getVariableLabel());

		JPanel t32 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		t32.add(renameFilterLabel);
		t32.add(Box.createHorizontalStrut(bestSpaceValue-renameFilterLabel.getPreferredSize().width+bestSpace));
		t32.add(renameFilterText);
		t32.add(UtilityMethodsGui.getVariableLabel());

		JPanel t31 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		t31.add(appendLabel);
		t31.add(Box.createHorizontalStrut(bestSpaceValue-appendLabel.getPreferredSize().width+bestSpace));
		t31.add(appendBox);
		t31.add(HelpFile.addComponentHelp(messages.getString("appendFilename")));
		t31.add(Box.createHorizontalStrut(10));
		t31.add(UtilityMethodsGui.getVariableLabel());

		// The date filter row: check box, comparison, amount and unit.
		JPanel t4 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		t4.add(dateCheck);
		t4.add(comparisonBox);
		t4.add(timeValueText);
		t4.add(periodTypeBox);

		JPanel t43 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		t43.add(includeDirCheck);
		t43.add(delEmptyMoveCheck);
		t43.add(ignoreDateCheck);

		JPanel t55 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		t55.add(targetDirLabel);
		t55.add(Box.createHorizontalStrut(bestSpaceValue-targetDirLabel.getPreferredSize().width+bestSpace));
		t55.add(targetDirText);
		t55.add(UtilityMethodsGui.getVariableLabel());
		t55.add(targetDirButton);

		JPanel t5 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		t5.add(subdirectoryLabel);
		t5.add(Box.createHorizontalStrut(bestSpaceValue-subdirectoryLabel.getPreferredSize().width+bestSpace));
		t5.add(subdirectoryBox);

		// The row count must match the number of panels added.
		JPanel centerPanel = new JPanel(new GridLayout(9,1,5,0));
		// Rows appear in this order, not the par order: action, source, filter, date filter, check
		// boxes, target, subdirectory, append, rename filter.
		centerPanel.add(t2);
		centerPanel.add(t3);
		centerPanel.add(t30);
		centerPanel.add(t4);
		centerPanel.add(t43);
		centerPanel.add(t55);
		centerPanel.add(t5);
		centerPanel.add(t31);
		centerPanel.add(t32);
		getContentPane().add(centerPanel, BorderLayout.CENTER);

		helpButton.addActionListener(this);
		applyButton.addActionListener(this);
		cancelButton.addActionListener(this);
		sourceDirButton.addActionListener(this);
		targetDirButton.addActionListener(this);

		// This must be set before parseEditParms, which reads it.
		this.taskNum = taskNum;
		parseEditParms();

		pack();
		UtilityMethodsGui.centerMe(this);
		setVisible(true);
		new HelpFile(this);
		// Closing the window takes the same path as the Cancel button.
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
			// Check boxes come back checked only for the exact text true, which selectedSave
			// writes with Boolean.toString.
			if(taskNum > -1)
			{
				// Each column is located by its header text through getTaskColumn and read back
				// with toString; a null cell throws and ends the fill at that point.
				titleText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString());
				sourceDirText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par1"))).toString());
				targetDirText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par2"))).toString());
				fileFilterText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par3"))).toString());
				appendBox.setSelectedItem(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par4"))).toString());
				// par5 to par14 mix check boxes and lists in the order selectedSave writes them,
				// so both methods must change together.
				includeDirCheck.setSelected(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par5"))).toString().equals("true"));
				subdirectoryBox.setSelectedItem(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par6"))).toString());
				dateCheck.setSelected(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par7"))).toString().equals("true"));
				// The comparison, unit, subdirectory and action boxes are not editable, so a
				// stored text not in their lists leaves the current choice unchanged.
				comparisonBox.setSelectedItem(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par8"))).toString());
				timeValueText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par9"))).toString());
				periodTypeBox.setSelectedItem(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par10"))).toString());
				ignoreDateCheck.setSelected(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par11"))).toString().equals("true"));
				renameFilterText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par12"))).toString());
				actionBox.setSelectedItem(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par13"))).toString());
				delEmptyMoveCheck.setSelected(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par14"))).toString().equals("true"));
			}
		}
		catch(Exception ex)
		{
			// A failure part way through leaves the fields already set and the rest at their
			// defaults.
			Log.debug(ex);
		}
	}

	public void actionPerformed(ActionEvent ae)
	{
		try
		{
			String actionCommand = ae.getActionCommand();
			// Cancel, Save and Help carry their label texts as commands; the two folder buttons
			// use browse and targetBrowse.
			if(actionCommand.equals(messages.getString("cancel")))
				selectedCancel();
			else if(actionCommand.equals(messages.getString("save")))
				selectedSave();
			else if(actionCommand.equals(messages.getString("help")))
				new HelpFile(messages.getString("copyTask"));
			else if(actionCommand.equals("browse"))
				selectedBrowse(sourceDirText);
			else if(actionCommand.equals("targetBrowse"))
				selectedBrowse(targetDirText);
		}
		catch(Exception ex)
		{
			Log.debug(ex);
		}
	}

	/**
	 * Only disposes; nothing entered is kept.
	 */
	public void selectedCancel()
	{
		this.dispose();
	}

	/**
	 * Shared by both folder buttons. Only folders can be picked, and cancelling keeps the field as
	 * it was.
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
			// Checks run in the order title, both folders, unique title. The first failure shows
			// its message and returns with the dialog still open.
			if(title.equals(""))
			{
				JOptionPane.showMessageDialog(null, messages.getString("pleaseEnterTitle"), messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			// Both folders must be given; the file and rename filters may stay empty.
			if(sourceDirText.getText().equals("") || targetDirText.getText().equals(""))
			{
				JOptionPane.showMessageDialog(null, messages.getString("requiredFields"), messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			if(!UtilityMethodsGui.checkValidTitle(title, taskNum))
			{
				JOptionPane.showMessageDialog(null, messages.getString("selectUniqueTitle"), messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			// An empty amount becomes 1, both in the field and in the stored par9.
			if(timeValueText.getText().equals(""))
				timeValueText.setText("1");

			// The task and taskType cells both come from the copy task name, first as an icon,
			// then as text.
			dataRow[UtilityMethods.getTaskColumn(messages.getString("task"))] = UtilityMethodsGui.getImageIcon(messages.getString("copyTask"));
			dataRow[UtilityMethods.getTaskColumn(messages.getString("taskType"))] = messages.getString("copyTask");
			dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = title;
			// Folder and filter texts are stored exactly as typed, without trimming.
			dataRow[UtilityMethods.getTaskColumn(messages.getString("par1"))] = sourceDirText.getText();
			dataRow[UtilityMethods.getTaskColumn(messages.getString("par2"))] = targetDirText.getText();
			dataRow[UtilityMethods.getTaskColumn(messages.getString("par3"))] = fileFilterText.getText();
			dataRow[UtilityMethods.getTaskColumn(messages.getString("par4"))] = appendBox.getSelectedItem().toString();
			dataRow[UtilityMethods.getTaskColumn(messages.getString("par5"))] = Boolean.toString(includeDirCheck.isSelected());
			dataRow[UtilityMethods.getTaskColumn(messages.getString("par6"))] = subdirectoryBox.getSelectedItem().toString();
			dataRow[UtilityMethods.getTaskColumn(messages.getString("par7"))] = Boolean.toString(dateCheck.isSelected());
			dataRow[UtilityMethods.getTaskColumn(messages.getString("par8"))] = comparisonBox.getSelectedItem().toString();
			dataRow[UtilityMethods.getTaskColumn(messages.getString("par9"))] = timeValueText.getText();
			dataRow[UtilityMethods.getTaskColumn(messages.getString("par10"))] = periodTypeBox.getSelectedItem().toString();
			dataRow[UtilityMethods.getTaskColumn(messages.getString("par11"))] = Boolean.toString(ignoreDateCheck.isSelected());
			dataRow[UtilityMethods.getTaskColumn(messages.getString("par12"))] = renameFilterText.getText();
			dataRow[UtilityMethods.getTaskColumn(messages.getString("par13"))] = actionBox.getSelectedItem().toString();
			dataRow[UtilityMethods.getTaskColumn(messages.getString("par14"))] = Boolean.toString(delEmptyMoveCheck.isSelected());

			// The dialog closes only after the table update returns without throwing.
			TaskTable.updateTaskTable(dataRow, taskNum);
			dispose();
		}
		catch(Exception ex)
		{
			Log.debug(ex);
		}
	}
}
