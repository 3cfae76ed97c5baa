/*
 * Provides a non-modal Swing dialog for creating or editing one keystrokes task row in the shared
 * task table model. The constructor lays out the buttons, title field and command area, makes the
 * dialog the listener for all three buttons, fills the form from row taskNum when that index is
 * zero or above, then shows itself. Saving checks the title, fills the static dataRow with title,
 * icon, type and the command text (line breaks stored as *EOL* markers) and hands it with taskNum
 * to TaskTable.updateTaskTable; cancelling only disposes the dialog.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class KeyStrokes extends JDialog implements ActionListener {
	static ResourceBundle messages = Globals.messages;
	JButton cancelButton;
	JButton applyButton;
	JButton helpButton;
	JLabel titleLabel;
	JTextField titleText;
	JTextArea commandsText;
	/**
	 * The row this dialog edits; a save writes to it.
	 */
	public int taskNum;
	/**
	 * One slot per task-table column, indexed through UtilityMethods.getTaskColumn; because it is
	 * static, every open KeyStrokes dialog writes into the same array.
	 */
	public static Object[] dataRow = new Object[Globals.taskColumnNames.length];

	/**
	 * A negative taskNum such as -1 leaves the form blank for a new task; the false passed to
	 * super makes the dialog non-modal, so setVisible returns while the dialog stays open.
	 */
	public KeyStrokes(Frame frame, int taskNum) {
		//****Make GUI ********************************************
		super(frame, messages.getString("keyStrokesTask"), false);
		this.setBounds(new Rectangle(0, 0, 350, 250));
		this.getContentPane().setLayout(new BorderLayout(10, 10));
		//buttons
		this.cancelButton = new JButton(messages.getString("cancel"));
		this.applyButton = new JButton(messages.getString("save"));
		this.helpButton = new JButton(messages.getString("help"));
		//labels
		this.titleLabel = new JLabel(messages.getString("taskTitle"), SwingConstants.RIGHT);
		//textfields
		this.titleText = new JTextField(10);
		titleText.setToolTipText(messages.getString("taskTitleToolTip"));
		//textarea
		this.commandsText = new JTextArea(5, 10);
		JScrollPane dataScrollPane = new JScrollPane(this.commandsText);

		//Button Panel
		JPanel buttonPanel = new JPanel(new GridLayout(1, 3, 10, 10));
		buttonPanel.add(this.applyButton);
		buttonPanel.add(this.cancelButton);
		buttonPanel.add(this.helpButton);

		//Title Panel
		JPanel titlePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		titlePanel.add(this.titleLabel);
		titlePanel.add(this.titleText);

		//Button and Title Panel
		JPanel buttonTitlePanel = new JPanel(new GridLayout(2, 1, 10, 10));
		buttonTitlePanel.add(buttonPanel);
		buttonTitlePanel.add(titlePanel);
		this.getContentPane().add(buttonTitlePanel, BorderLayout.NORTH);

		//commands panel
		JPanel commandsPanel = new JPanel(new GridLayout(1, 1, 10, 10));
		commandsPanel.add(dataScrollPane);
		this.getContentPane().add(commandsPanel, BorderLayout.CENTER);

		//**** INIT ********************************************
		this.applyButton.addActionListener(this);
		this.cancelButton.addActionListener(this);
		this.helpButton.addActionListener(this);

		//Get and parse initialization parms
		// fill-in form with parms from the task table
		this.taskNum = taskNum;
		parseEditParms();
		this.pack();
		UtilityMethodsGui.centerMe(this);
		this.setVisible(true);
		new HelpFile(this);
	}

	public void parseEditParms() {
		if(this.taskNum > -1) {
			// Put parameters to allow task editing
			this.titleText.setText(Globals.taskModel.getValueAt(taskNum,
					UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString());
			String replacedStr;
			String parm1;

			parm1 = Globals.taskModel.getValueAt(taskNum,
					UtilityMethods.getTaskColumn(messages.getString("par1"))).toString();

			// Commands are kept on one line with *EOL* standing for each line break; this reverses
			// the conversion done in selectedSave so the text area shows one command per line.
			replacedStr = UtilityMethods.replaceString(parm1, "*EOL*", "\n");
			this.commandsText.setText(replacedStr);
		} // End if editting a task
	} // End parseEditParms

	public void finalize() throws Throwable {
		dispose();
	}

	/**
	 * Buttons are told apart by their action command, which defaults to the button text, so
	 * routing depends on the same localized labels set in the constructor.
	 */
	public void actionPerformed(ActionEvent e) {
		String actionName = e.getActionCommand();

		// Branch based on which button was pushed
		if(actionName.equals(this.messages.getString("cancel")))
			selectedCancel();
		else if(actionName.equals(this.messages.getString("save"))) {
			selectedSave();
		} else if(actionName.equals(this.messages.getString("help")))
			new HelpFile(messages.getString("keyStrokesTask"));
	} // End actionPerformed

	public void selectedCancel() {
		dispose();
	} // End selectedCancel

	public void selectedSave() {
		try {
			// Blanks every slot first so columns this dialog does not set go out as empty strings
			// and nothing from an earlier save in the shared array carries over.
			for(int i = 0; i < this.dataRow.length; i++)
				this.dataRow[i] = new String("");
			String taskTitle;

			// Make sure that title is not blank
			taskTitle = this.titleText.getText();
			// Only an exactly empty string is rejected; a title made of spaces passes this check.
			if(taskTitle.equals("")) {
				JOptionPane.showMessageDialog(null, messages.getString("pleaseEnterTitle"),
						messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
				return;
			}

			// Make sure that taskTitle is not being used by another task
			if(!UtilityMethodsGui.checkValidTitle(taskTitle, taskNum)) {
				JOptionPane.showMessageDialog(null, messages.getString("selectUniqueTitle"),
						messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
				return;
			}

			// Task title
			this.dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = taskTitle;

			// Task type
			this.dataRow[UtilityMethods.getTaskColumn(messages.getString("task"))] = UtilityMethodsGui
					.getImageIcon(messages.getString("keyStrokesTask"));
			this.dataRow[UtilityMethods.getTaskColumn(messages.getString("taskType"))]
					= messages.getString("keyStrokesTask");
			String parm1;

			parm1 = this.commandsText.getText();
			String replacedStr;
			// Example: a text area holding two lines, a then b, is stored as a*EOL*b, which keeps
			// the commands in a single table cell.
			replacedStr = UtilityMethods.replaceString(parm1, "\n", "*EOL*");
			this.dataRow[UtilityMethods.getTaskColumn(messages.getString("par1"))] = replacedStr;

			// taskNum is passed unchanged, so a negative value from a new-task dialog reaches
			// updateTaskTable as is; the dialog is disposed only after this call returns normally.
			TaskTable.updateTaskTable(dataRow, taskNum);

			dispose();
			return;
		} // End try
		catch(Exception e) {
			// Any exception is only logged, and because dispose is skipped the dialog stays open
			// for another try.
			Log.debug(e);
		} // End catch
	} // End selectedSave
} // End KeyStrokes
