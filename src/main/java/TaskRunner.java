/*
 * Shows a non-modal list of the task titles in the task table and asks the running engine to run
 * the selected one at once. The titles are copied once in the constructor, so tasks added later
 * appear only when the dialog is opened again. actionPerformed tells the buttons apart by their
 * localized labels and reports the engine's answer on the main status label.
 */
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * File > Task Runners: the list of tasks; Run has the scheduler engine run the chosen one now.
 */
public class TaskRunner extends JDialog implements ActionListener {
	static ResourceBundle messages = Globals.messages;

	DefaultListModel titles = new DefaultListModel();
	JList list = new JList(titles);

	public TaskRunner(JFrame parent) {
		super(parent, messages.getString("taskRunners"), false);
		// The title column is found by its localized header text, not by a fixed index.
		int column = UtilityMethods.getTaskColumn(messages.getString("taskTitle"));
		for (int r = 0; r < Globals.taskModel.getRowCount(); r++)
			titles.addElement(Globals.taskModel.getValueAt(r, column).toString());
		JPanel buttons = new JPanel();
		String[] commands = { messages.getString("runTask"), messages.getString("help"), messages.getString("close") };
		for (int i = 0; i < commands.length; i++) {
			JButton button = new JButton(commands[i]);
			button.addActionListener(this);
			buttons.add(button);
		}
		getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setSize(400, 400);
		UtilityMethodsGui.centerMe(this);
		setVisible(true);
	}

	public void actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();
		// Commands are compared with the same localized strings used as button labels, so a label
		// and its check must change together.
		if (command.equals(messages.getString("help")))
			new HelpFile(messages.getString("taskRunners"));
		else if (command.equals(messages.getString("close")))
			dispose();
		else if (list.getSelectedValue() == null)
			JOptionPane.showMessageDialog(this, messages.getString("pleaseSelectTask"),
					messages.getString("warning"), JOptionPane.INFORMATION_MESSAGE);
		else if (UtilityMethods.sendEngineServerMsg("RunTask^" + list.getSelectedValue()) == null)
			Globals_GUI.statusLabel.setText("Engine is shutdown or is not responding");
		else
			Globals_GUI.statusLabel.setText(messages.getString("runTask") + ": " + list.getSelectedValue());
	}
}
