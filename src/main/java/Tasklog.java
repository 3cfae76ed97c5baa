/*
 * Asks the user to pick one task title from the task table and opens that task's log file in a
 * viewer. When there are no tasks it only shows a message and opens nothing.
 */
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Logs > Tasks: pick a task and view its log, TaskLogs/<title>.
 */
public class Tasklog {
	static ResourceBundle messages = Globals.messages;

	public Tasklog(JFrame parent) {
		int column = UtilityMethods.getTaskColumn(messages.getString("taskTitle"));
		Object[] titles = new Object[Globals.taskModel.getRowCount()];
		for (int r = 0; r < titles.length; r++)
			titles[r] = Globals.taskModel.getValueAt(r, column);
		// With no rows there is no titles[0] to offer as the default choice, so the method returns
		// first.
		if (titles.length == 0) {
			JOptionPane.showMessageDialog(parent, messages.getString("pleaseSelectTask"),
					messages.getString("logTasks"), JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		Object title = JOptionPane.showInputDialog(parent, messages.getString("pleaseSelectTask"),
				messages.getString("logTasks"), JOptionPane.QUESTION_MESSAGE, null, titles, titles[0]);
		// A null choice means the user cancelled the dialog.
		if (title == null)
			return;
		// This is the same TaskLogs path under which SynchronizeTask writes its per-task log.
		File log = new File("TaskLogs" + File.separator + title);
		new LogViewer(log, log.getAbsolutePath());
	}
}
