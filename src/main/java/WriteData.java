/*
 * Both public methods go through writeRows. writeRows replaces the file's contents with one
 * rowLine per table row and returns the row count that is stored in Globals. On failure it logs
 * the exception and rethrows it as IllegalStateException, leaving the count unchanged.
 */
import java.io.File;
import java.io.FileWriter;

import javax.swing.ImageIcon;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

/**
 * Writes Globals.taskModel and Globals.scheduleModel to their files in the form ReadData reads,
 * and counts the rows in Globals.totalTasks and Globals.scheduledTasks.
 */
public class WriteData {

	public static void writeTaskData() {
		Globals.totalTasks = writeRows(Globals.taskModel, Globals.taskDataFilePath);
	}

	public static void writeScheduleData() {
		Globals.scheduledTasks = writeRows(Globals.scheduleModel, Globals.scheduleDataFilePath);
	}

	static int writeRows(DefaultTableModel model, String filePath) {
		try {
			// getAbsoluteFile gives a bare file name a parent folder, so mkdirs can create any
			// missing folders above the file.
			new File(filePath).getAbsoluteFile().getParentFile().mkdirs();
			FileWriter writer = new FileWriter(filePath);
			for (int r = 0; r < model.getRowCount(); r++)
				writer.write(rowLine(model, r) + "\n");
			writer.close();
			return model.getRowCount();
		} catch (Exception e) {
			Log.debug(e);
			throw new IllegalStateException("Could not write " + filePath, e);
		}
	}

	/** One row as a data line: cells escaped and separated by tabs. */
	static String rowLine(TableModel model, int row) {
		StringBuffer line = new StringBuffer();
		for (int c = 0; c < model.getColumnCount(); c++) {
			Object cell = model.getValueAt(row, c);
			// A tab goes before every cell except the first, so empty cells keep their column
			// positions: three columns always give two tabs.
			if (c > 0)
				line.append('\t');
			// an icon is made again from the task type when the data is read
			if (cell != null && !(cell instanceof ImageIcon))
				line.append(escape(cell.toString()));
		}
		return line.toString();
	}

	static String escape(String cell) {
		// Backslashes are doubled first, so the backslashes added by the later replacements are
		// not doubled. A real tab becomes a backslash followed by t, while a typed backslash
		// followed by t becomes two backslashes and a t.
		return cell.replace("\\", "\\\\").replace("\t", "\\t").replace("\n", "\\n").replace("\r", "\\r");
	}
}
