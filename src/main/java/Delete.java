/*
 * The constructor lays out the form, loads the stored row when editing, then shows the dialog.
 * Save checks the title, the folder and title uniqueness, writes a full row into the shared task
 * table and closes. Cancel and closing the window only dispose, so nothing is stored.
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
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Dialog for creating (taskNum -1) or editing a delete-files task, which deletes the files of a
 * folder that match a filter, in its subfolders too if chosen. The fields are saved as
 * par1..par3 in the order DeleteTask reads them.
 */
public class Delete extends JDialog implements ActionListener
{
	/**
	 * Shared resource bundle; labels, button texts and task-table column names are all looked up
	 * through it.
	 */
	static ResourceBundle messages = Globals.messages;

	JButton cancelButton, applyButton, helpButton, directoryButton;
	JLabel titleLabel, dirLabel, fileFilterLabel;
	JCheckBox includeDirCheck;
	JTextField titleText, dirText, fileFilterText;
	int taskNum;
	/**
	 * One cell per task-table column, filled by selectedSave and handed whole to TaskTable.
	 */
	Object[] dataRow = new Object[Globals.taskColumnNames.length];

	public Delete(Frame parent, int taskNum)
	{
		super(parent, messages.getString("deleteFileTask"), false);
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		// Starts at 17/20 of the screen width and 8/10 of its height, but pack later resizes the
		// dialog to its preferred size.
		setBounds(new Rectangle(0, 0, (17 * screen.width) / 20, (8 * screen.height) / 10));
		getContentPane().setLayout(new BorderLayout(10,5));

		helpButton = new JButton(messages.getString("help"));
		cancelButton = new JButton(messages.getString("cancel"));
		applyButton = new JButton(messages.getString("save"));
		directoryButton = new JButton(new ImageIcon("images"+File.separator+"folder.gif"));
		// The icon button has no text, so it gets an explicit command that actionPerformed can
		// match.
		directoryButton.setActionCommand("browse");
		directoryButton.setBorderPainted(false);

		titleLabel = new JLabel(messages.getString("taskTitle"), SwingConstants.RIGHT);
		dirLabel = new JLabel(messages.getString("dirLabel"), SwingConstants.RIGHT);
		fileFilterLabel = new JLabel(messages.getString("fileFilterLabel"), SwingConstants.RIGHT);

		titleText = new JTextField(10);
		titleText.setToolTipText(messages.getString("taskTitleToolTip"));
		dirText = new JTextField(25);
		// Right-click cut, copy and paste on the two free-text fields; the title field has none.
		dirText.addMouseListener(new CopyPasteDude(dirText));
		fileFilterText = new JTextField(15);
		fileFilterText.addMouseListener(new CopyPasteDude(fileFilterText));
		includeDirCheck = new JCheckBox(messages.getString("includeSubfolders"), false);

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		buttonPanel.add(applyButton);
		buttonPanel.add(cancelButton);
		buttonPanel.add(helpButton);

		int bestSpaceValue = 5;
		// The widest label sets a common column; each strut pads its label up to it, so the fields
		// line up.
		int bestSpace = Math.max(dirLabel.getPreferredSize().width, titleLabel.getPreferredSize().width);
		bestSpace = Math.max(bestSpace, fileFilterLabel.getPreferredSize().width);

		JPanel titlePanel = new JPanel(new BorderLayout());
		JPanel t1 = new JPanel(new FlowLayout(FlowLayout.CENTER));
		t1.add(titleLabel);
		// Worked example: label widths 60 (title), 90 (folder) and 110 (filter) give bestSpace
		// 110, so this strut is 5-60+110 = 55 and every label plus strut spans 115 pixels.
		t1.add(Box.createHorizontalStrut(bestSpaceValue-titleLabel.getPreferredSize().width+bestSpace));
		t1.add(titleText);
		titlePanel.add(t1, BorderLayout.WEST);

		JPanel topPanel = new JPanel(new GridLayout(2,1,5,0));
		topPanel.add(buttonPanel);
		topPanel.add(titlePanel);
		getContentPane().add(topPanel, BorderLayout.NORTH);

		JPanel t3 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		t3.add(dirLabel);
		t3.add(Box.createHorizontalStrut(bestSpaceValue-dirLabel.getPreferredSize().width+bestSpace));
		t3.add(dirText);
		t3.add(UtilityMethodsGui.getVariableLabel());
		t3.add(directoryButton);

		JPanel t30 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		t30.add(fileFilterLabel);
		t30.add(Box.createHorizontalStrut(bestSpaceValue-fileFilterLabel.getPreferredSize().width+bestSpace));
		t30.add(fileFilterText);
		t30.add(HelpFile.addComponentHelp("filenameFilter"));
		t30.add(Box.createHorizontalStrut(10));
		t30.add(UtilityMethodsGui.getVariableLabel());

		JPanel t43 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		t43.add(includeDirCheck);

		JPanel centerPanel = new JPanel(new GridLayout(3,1,5,0));
		centerPanel.add(t3);
		centerPanel.add(t30);
		centerPanel.add(t43);
		getContentPane().add(centerPanel, BorderLayout.CENTER);

		helpButton.addActionListener(this);
		applyButton.addActionListener(this);
		cancelButton.addActionListener(this);
		directoryButton.addActionListener(this);

		// This must be set before parseEditParms, which reads it.
		this.taskNum = taskNum;
		// For an edit this overwrites the empty fields with the stored row; an error is logged and
		// leaves the fields as they are.
		parseEditParms();

		pack();
		UtilityMethodsGui.centerMe(this);
		setVisible(true);
		new HelpFile(this);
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
			if(taskNum > -1)
			{
				// Column numbers are looked up by localized column name on each read, not taken as
				// fixed positions.
				titleText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString());
				dirText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par1"))).toString());
				fileFilterText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par2"))).toString());
				// The checkbox is ticked only for the exact text "true", the form selectedSave
				// writes with Boolean.toString.
				includeDirCheck.setSelected(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par3"))).toString().equals("true"));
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
			// Button action commands default to their label text, so the localized strings are
			// compared; the folder button uses "browse" instead.
			if(actionCommand.equals(messages.getString("cancel")))
				selectedCancel();
			else if(actionCommand.equals(messages.getString("save")))
				selectedSave();
			else if(actionCommand.equals(messages.getString("help")))
				new HelpFile(messages.getString("deleteFileTask"));
			else if(actionCommand.equals("browse"))
				selectedBrowse();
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

	public void selectedBrowse()
	{
		JFileChooser fc = new JFileChooser();
		// Only folders can be picked; a cancelled chooser leaves the field untouched.
		fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		if(fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
			dirText.setText(fc.getSelectedFile().getPath());
	}

	public void selectedSave()
	{
		try
		{
			// Every cell is reset so columns not written below are stored as blanks.
			for(int i=0; i<dataRow.length; i++)
				dataRow[i] = new String("");

			String title = titleText.getText();
			// Checks run in the order title, folder, uniqueness, and the first failure shows its
			// message and returns with the dialog still open. The filter may be empty.
			if(title.equals(""))
			{
				JOptionPane.showMessageDialog(null, messages.getString("pleaseEnterTitle"), messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			if(dirText.getText().equals(""))
			{
				JOptionPane.showMessageDialog(null, messages.getString("requiredFields"), messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			if(!UtilityMethodsGui.checkValidTitle(title, taskNum))
			{
				JOptionPane.showMessageDialog(null, messages.getString("selectUniqueTitle"), messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
				return;
			}

			// The task cell holds an icon picked by task type; the other cells hold text.
			dataRow[UtilityMethods.getTaskColumn(messages.getString("task"))] = UtilityMethodsGui.getImageIcon(messages.getString("deleteFileTask"));
			dataRow[UtilityMethods.getTaskColumn(messages.getString("taskType"))] = messages.getString("deleteFileTask");
			dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = title;
			// The folder and filter are stored as typed; DeleteTask resolves variables in them
			// only when it runs.
			dataRow[UtilityMethods.getTaskColumn(messages.getString("par1"))] = dirText.getText();
			dataRow[UtilityMethods.getTaskColumn(messages.getString("par2"))] = fileFilterText.getText();
			// Stored as "true" or "false", which DeleteDirTree and parseEditParms both compare
			// with "true".
			dataRow[UtilityMethods.getTaskColumn(messages.getString("par3"))] = Boolean.toString(includeDirCheck.isSelected());

			// The dialog closes only after the table update returns without throwing.
			TaskTable.updateTaskTable(dataRow, taskNum);
			dispose();
		}
		catch(Exception ex)
		{
			// An exception here leaves the dialog open with the user's input.
			Log.debug(ex);
		}
	}
}
