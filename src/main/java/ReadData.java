/*
 * Loads the saved task and schedule tables. Each public reader parses its file into rows with
 * readRows and cells, and stores the real row count in Globals. It then builds the table array
 * with toArray. The engine flag chooses between keeping the type text and building icons for the
 * window.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;

/**
 * Reads inputs/taskData.jsd and inputs/scheduleData.jsd into Globals.taskData and
 * Globals.scheduleData: one row a line, cells separated by tabs (WriteData escapes them). With no
 * rows the array holds one empty row and the count is 0.
 */
public class ReadData {

	public static void readTaskData(boolean engine) {
		ArrayList rows = readRows(Globals.taskDataFilePath, Globals.taskColumnNames.length);
		Globals.totalTasks = rows.size();
		Globals.taskData = toArray(rows, Globals.taskColumnNames.length, engine, false);
	}

	public static void readScheduleData(boolean engine) {
		ArrayList rows = readRows(Globals.scheduleDataFilePath, Globals.scheduleColumnNames.length);
		Globals.scheduledTasks = rows.size();
		Globals.scheduleData = toArray(rows, Globals.scheduleColumnNames.length, engine, true);
	}

	static ArrayList readRows(String filePath, int columns) {
		ArrayList rows = new ArrayList();
		File file = new File(filePath);
		// A missing file gives no rows, which toArray turns into one blank row.
		if (!file.exists())
			return rows;
		try {
			BufferedReader reader = new BufferedReader(new FileReader(file));
			String line;
			while ((line = reader.readLine()) != null) {
				// Blank lines are skipped, so they neither count as tasks nor shift the row
				// numbers.
				if (line.length() == 0)
					continue;
				rows.add(cells(line, columns));
			}
			reader.close();
		} catch (Exception e) {
			Log.debug(e);
		}
		return rows;
	}

	/**
	 * The task icon (column 0 of a task row, 1 of a schedule row) is made from the row's task
	 * type for the window; the engine keeps the type text. A schedule row's column 0 is its
	 * stop check box.
	 */
	static Object[][] toArray(ArrayList rows, int columns, boolean engine, boolean schedule) {
		// The array always has at least one row. With 0 rows read it is 1 by columns, filled with
		// "" by the loop, while the count set by the caller stays 0.
		Object[][] data = new Object[Math.max(rows.size(), 1)][columns];
		int iconColumn = schedule ? 1 : 0;
		for (int r = 0; r < data.length; r++) {
			Object[] row = r < rows.size() ? (Object[]) rows.get(r) : new Object[columns];
			for (int c = 0; c < columns; c++)
				data[r][c] = row[c] == null ? "" : row[c];
			// The stop flag is stored as text. Boolean.valueOf gives true only for "true" in any
			// letter case, so the blank padding row becomes false.
			if (schedule)
				data[r][0] = Boolean.valueOf(data[r][0].toString());
			// The type sits one column to the right of the icon: column 1 of a task row, column 2
			// of a schedule row. The padding row gets no icon.
			if (!engine && r < rows.size())
				data[r][iconColumn] = UtilityMethodsGui.getImageIcon(row[iconColumn + 1].toString());
		}
		return data;
	}

	/** The cells of one data line, unescaped, padded with "" to the table's width. */
	static Object[] cells(String line, int columns) {
		ArrayList tokens = UtilityMethods.getTokens(line, "\t");
		Object[] row = new Object[columns];
		// Missing trailing cells become "", so a 3-token line in a 5-column table gets two empty
		// cells. Tokens beyond the table's width are dropped.
		for (int c = 0; c < columns; c++)
			row[c] = c < tokens.size() ? unescape(tokens.get(c).toString()) : "";
		return row;
	}

	static String unescape(String cell) {
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < cell.length(); i++) {
			char ch = cell.charAt(i);
			// A backslash before t, n or r gives that control character, and before any other
			// character gives that character, so two backslashes become one. A lone backslash at
			// the end is kept as it is.
			if (ch == '\\' && i + 1 < cell.length()) {
				char next = cell.charAt(++i);
				text.append(next == 't' ? '\t' : next == 'n' ? '\n' : next == 'r' ? '\r' : next);
			} else
				text.append(ch);
		}
		return text.toString();
	}
}
