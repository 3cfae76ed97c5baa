/*
 * Shows every task title in a list; Export writes the selected tasks with their schedule rows to a
 * file, and Import reads such a file and hands the rows to addRows. addRows is shared with
 * ImportOld: it renames clashing titles, carries each rename over to the matching schedule rows,
 * appends both to the table models, saves both tables and asks the engine to reload them. The list
 * is filled once, when the dialog opens.
 */
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * File > Import/Export: Export writes the chosen tasks, with their schedules, to a file (a line a
 * row: "T" or "S", then the cells as in the data files); Import reads such a file back as new
 * rows.
 */
public class ImportExport extends JDialog implements ActionListener {
	static ResourceBundle messages = Globals.messages;

	/**
	 * Titles in task-table row order as they were when the dialog opened; Export finds each task
	 * again by this title.
	 */
	DefaultListModel titles = new DefaultListModel();
	JList list = new JList(titles);

	public ImportExport(JFrame parent) {
		super(parent, messages.getString("fileImportExport"), false);
		int column = UtilityMethods.getTaskColumn(messages.getString("taskTitle"));
		for (int r = 0; r < Globals.taskModel.getRowCount(); r++)
			titles.addElement(Globals.taskModel.getValueAt(r, column).toString());
		JPanel buttons = new JPanel();
		String[] commands = { "Export", "Import", messages.getString("help"), messages.getString("close") };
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
		try {
			if (command.equals(messages.getString("help"))) {
				new HelpFile(messages.getString("fileImportExport"));
				return;
			}
			if (command.equals(messages.getString("close"))) {
				dispose();
				return;
			}
			// Export with nothing selected warns before any chooser opens; Import needs no
			// selection.
			if (command.equals("Export") && list.getSelectedIndices().length == 0) {
				JOptionPane.showMessageDialog(this, messages.getString("pleaseSelectTask"),
						messages.getString("warning"), JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			// The chooser starts in the working directory; cancelling it does nothing and leaves
			// this dialog open.
			JFileChooser chooser = new JFileChooser(System.getProperty("user.dir"));
			if (command.equals("Export")) {
				if (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION)
					exportTasks(list.getSelectedValuesList(), chooser.getSelectedFile());
			} else if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
				ArrayList tasks = new ArrayList(), schedules = new ArrayList();
				BufferedReader reader = new BufferedReader(new FileReader(chooser.getSelectedFile()));
				// The first two characters, the tag and its tab, are cut off before the cells are
				// parsed; lines with any other start, blank lines included, are skipped.
				for (String line = reader.readLine(); line != null; line = reader.readLine()) {
					if (line.startsWith("T\t"))
						tasks.add(ReadData.cells(line.substring(2), Globals.taskColumnNames.length));
					else if (line.startsWith("S\t"))
						schedules.add(ReadData.cells(line.substring(2), Globals.scheduleColumnNames.length));
				}
				reader.close();
				// The count shown is the number of task rows read; the dialog closes only after an
				// import, never after an export.
				int added = addRows(tasks, schedules);
				JOptionPane.showMessageDialog(this, "Import: " + added, messages.getString("fileImportExport"),
						JOptionPane.INFORMATION_MESSAGE);
				dispose();
			}
		} catch (Exception ex) {
			Log.debug(ex);
			JOptionPane.showMessageDialog(this, ex.toString(), messages.getString("error"), JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * For each chosen title the task row is found again and written as a T line; its schedule row,
	 * looked up by that task row, follows as an S line, so every S line sits right after its task.
	 */
	void exportTasks(List chosen, File file) throws Exception {
		FileWriter writer = new FileWriter(file);
		for (int i = 0; i < chosen.size(); i++) {
			int taskRow = UtilityMethods.getTaskModelRow(chosen.get(i).toString());
			writer.write("T\t" + WriteData.rowLine(Globals.taskModel, taskRow) + "\n");
			int scheduleRow = UtilityMethods.getScheduleModelTaskNumber(taskRow);
			if (scheduleRow > -1)
				writer.write("S\t" + WriteData.rowLine(Globals.scheduleModel, scheduleRow) + "\n");
		}
		writer.close();
	}

	/**
	 * Adds task and schedule rows (cells as ReadData reads them) as new rows. A title already in the task table
	 * gets a number added, in its schedule too. Saves both tables and tells the engine.
	 */
	static int addRows(ArrayList taskRows, ArrayList scheduleRows) {
		int titleColumn = UtilityMethods.getTaskColumn(messages.getString("taskTitle"));
		int scheduleTitleColumn = UtilityMethods.getScheduleColumn(messages.getString("taskTitle"));
		java.util.HashMap newTitles = new java.util.HashMap();
		for (int i = 0; i < taskRows.size(); i++) {
			Object[] row = (Object[]) taskRows.get(i);
			String title = row[titleColumn].toString(), unique = title;
			// Tries the title itself, then title 2, title 3 and so on; with Backup and Backup 2
			// present, an imported Backup becomes Backup 3. Rows added earlier in this loop are
			// already in the task model when the next title is checked.
			for (int n = 2; UtilityMethods.getTaskModelRow(unique) > -1; n++)
				unique = title + " " + n;
			newTitles.put(title, unique);
			row[titleColumn] = unique;
			// Column 0 gets the icon for the type text in column 1.
			row[0] = UtilityMethodsGui.getImageIcon(row[1].toString());
			Globals.taskModel.addRow(row);
		}
		for (int i = 0; i < scheduleRows.size(); i++) {
			Object[] row = (Object[]) scheduleRows.get(i);
			// Schedule rows are matched by their original title; one whose task was not among the
			// imported rows is dropped.
			Object title = newTitles.get(row[scheduleTitleColumn]);
			if (title == null)
				continue;
			row[scheduleTitleColumn] = title;
			// The checkbox cell arrives as text; Boolean.valueOf gives true only for "true" in any
			// letter case, anything else false.
			row[0] = Boolean.valueOf(row[0].toString());
			row[1] = UtilityMethodsGui.getImageIcon(row[2].toString());
			Globals.scheduleModel.addRow(row);
		}
		WriteData.writeTaskData();
		WriteData.writeScheduleData();
		UtilityMethods.sendEngineServerMsg("ReloadTaskData");
		UtilityMethods.sendEngineServerMsg("ReloadScheduleData");
		return taskRows.size();
	}
}
