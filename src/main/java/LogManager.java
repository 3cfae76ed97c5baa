/*
 * Lists the three program logs, then every file in the TaskLogs folder, with sizes in bytes, and
 * lets the chosen one be opened in LogViewer or emptied. listFiles fills the files list and the
 * table rows together, so a selected row index is also an index into files; it rebuilds both after
 * each clear.
 */
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Logs > Log Manager: the program's log files and the task logs with their sizes; view or clear
 * the chosen one.
 */
public class LogManager extends JDialog implements ActionListener {
	static ResourceBundle messages = Globals.messages;

	/**
	 * Same order as the table rows; no sorter is set on the table, so the indexes stay aligned.
	 */
	ArrayList files = new ArrayList();
	DefaultTableModel model = new DefaultTableModel(new Object[] { messages.getString("nameCol"),
			messages.getString("sizeCol") }, 0) {
		public boolean isCellEditable(int row, int column) {
			return false;
		}
	};
	JTable table = new JTable(model);

	public LogManager(JFrame parent) {
		super(parent, messages.getString("logManagerDialog"), false);
		JPanel buttons = new JPanel();
		String[] commands = { messages.getString("viewTooltip"), messages.getString("delete"),
				messages.getString("help"), messages.getString("close") };
		for (int i = 0; i < commands.length; i++) {
			JButton button = new JButton(commands[i]);
			button.addActionListener(this);
			buttons.add(button);
		}
		listFiles();
		getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setSize(500, 400);
		UtilityMethodsGui.centerMe(this);
		setVisible(true);
	}

	void listFiles() {
		files.clear();
		model.setRowCount(0);
		File[] logs = { Log.outputLogFile, Log.activityLogFile, Log.debugLogFile };
		for (int i = 0; i < logs.length; i++)
			if (!files.contains(logs[i]))
				files.add(logs[i]);
		// listFiles returns null when TaskLogs does not exist; the loop condition then skips it.
		File[] taskLogs = new File("TaskLogs").listFiles();
		for (int i = 0; taskLogs != null && i < taskLogs.length; i++)
			files.add(taskLogs[i]);
		for (int i = 0; i < files.size(); i++) {
			File file = (File) files.get(i);
			model.addRow(new Object[] { file.getPath(), Long.valueOf(file.length()) });
		}
	}

	public void actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();
		try {
			if (command.equals(messages.getString("help")))
				new HelpFile(messages.getString("logfileDialog"));
			else if (command.equals(messages.getString("close")))
				dispose();
			else if (table.getSelectedRow() < 0)
				JOptionPane.showMessageDialog(this, messages.getString("pleaseSelectRow"),
						messages.getString("warning"), JOptionPane.INFORMATION_MESSAGE);
			else {
				File file = (File) files.get(table.getSelectedRow());
				if (command.equals(messages.getString("viewTooltip")))
					new LogViewer(file, file.getAbsolutePath());
				else {
					// A FileWriter opened without append and closed at once truncates the file to
					// zero bytes; the list is rebuilt to show the new size.
					new FileWriter(file).close();
					listFiles();
				}
			}
		} catch (Exception ex) {
			// Failures are only written to the debug log; no dialog appears.
			Log.debug(ex);
		}
	}
}
