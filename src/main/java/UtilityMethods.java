/*
 * Static helpers used across the program, with no instance state except a counter of runs per
 * title. Settings and variable files go through loadProperties and saveProperties. The table
 * lookups map header text to column indexes and match task titles between the task and schedule
 * models by comparing strings. The rest covers splitting into tokens, the prefixed password
 * encoding, filtering files by age, building command lines, and a one-line exchange with the
 * engine over a loopback socket.
 */
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.Socket;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.TimeZone;

import javax.swing.SwingUtilities;

/**
 * Helpers shared by the admin window and the engine: settings files, table lookups, tokens,
 * password encoding, dynamic variables and the message to the engine server.
 */
public class UtilityMethods {

	static final String dynamicVariablesFilePath = "inputs" + File.separator + "dynamicVariables.jsd";

	/** Runs of each task title in this process. */
	static Hashtable taskInstances = new Hashtable();

	/**
	 * Loads a properties file. A missing file gives an empty set that falls back on defaults.
	 */
	public static Properties loadProperties(String filePath, Properties defaults) {
		// getProperty consults the defaults only when a key is absent, and they are not copied
		// into the returned set.
		Properties properties = new Properties(defaults);
		File file = new File(filePath);
		// A missing file is not an error: the caller gets the empty set and nothing is logged.
		if (!file.exists())
			return properties;
		try {
			FileInputStream in = new FileInputStream(file);
			properties.load(in);
			in.close();
		} catch (Exception e) {
			Log.debug(e);
		}
		return properties;
	}

	public static Properties loadProperties(String filePath) {
		return loadProperties(filePath, null);
	}

	public static void saveProperties(Properties properties, String filePath, String header) {
		try {
			File file = new File(filePath);
			// Missing folders are created so that the first save of a new file works;
			// getAbsoluteFile gives a parent even for a bare file name.
			if (file.getAbsoluteFile().getParentFile() != null)
				file.getAbsoluteFile().getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			// store writes the header as a comment line, followed by a timestamp comment, then the
			// entries.
			properties.store(out, header);
			out.close();
		} catch (Exception e) {
			Log.debug(e);
		}
	}

	/**
	 * Splits text at every occurrence of the delimiter; empty pieces are kept, so a trailing
	 * delimiter gives an empty last token.
	 */
	public static ArrayList getTokens(String text, String delimiter) {
		ArrayList tokens = new ArrayList();
		int start = 0, found;
		// Example: "a,,b," split at "," gives a, an empty token, b and an empty token; text
		// without the delimiter gives one token holding all of it.
		while ((found = text.indexOf(delimiter, start)) > -1) {
			tokens.add(text.substring(start, found));
			// The whole delimiter is skipped, so multi-character delimiters such as "::" work.
			start = found + delimiter.length();
		}
		tokens.add(text.substring(start));
		return tokens;
	}

	/** Replaces every occurrence of find in text. */
	public static String replaceString(String text, String find, String replacement) {
		// An empty find would make String.replace insert the replacement between every pair of
		// characters, so the text is returned unchanged instead.
		if (text == null || find == null || find.length() == 0)
			return text;
		return text.replace(find, replacement);
	}

	/**
	 * Encodes a password for the settings and data files: "***" and the password with each
	 * printable ASCII character turned half way round the 94 of them (ROT47). A value that
	 * already carries the prefix is encoded already and comes back as it is.
	 */
	public static String encryptPassword(String password) {
		// The prefix test makes encoding repeatable: an encoded value passed in again comes back
		// unchanged.
		if (password == null || password.startsWith("***"))
			return password;
		return "***" + rotate(password);
	}

	/** Reverses encryptPassword; text without the "***" prefix is returned as it is. */
	public static String decodePassword(String encoded) {
		if (encoded == null || !encoded.startsWith("***"))
			return encoded;
		return rotate(encoded.substring(3));
	}

	static String rotate(String text) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++)
			if (chars[i] >= '!' && chars[i] <= '~')
				chars[i] = (char) ('!' + (chars[i] - '!' + 47) % 94);
		return new String(chars);
	}

	static int findColumn(Object[] columnNames, String header) {
		for (int i = 0; i < columnNames.length; i++)
			if (columnNames[i].equals(header))
				return i;
		return -1;
	}

	/** Index of the task-table column with this header, -1 if none. */
	public static int getTaskColumn(String header) {
		return findColumn(Globals.taskColumnNames, header);
	}

	/** Index of the schedule-table column with this header, -1 if none. */
	public static int getScheduleColumn(String header) {
		return findColumn(Globals.scheduleColumnNames, header);
	}

	/** Task-model row of the task with this title, -1 if none. */
	public static int getTaskModelRow(String taskTitle) {
		int column = getTaskColumn(Globals.messages.getString("taskTitle"));
		// String.valueOf turns a null cell into the text null instead of throwing. The first row
		// with a matching title wins.
		for (int r = 0; r < Globals.taskModel.getRowCount(); r++)
			if (taskTitle.equals(String.valueOf(Globals.taskModel.getValueAt(r, column))))
				return r;
		return -1;
	}

	/** Task-model row of the task that a schedule row schedules, -1 if none. */
	public static int getTaskModelTaskNumber(int scheduleRow) {
		// The link between the two tables is the title text.
		Object title = Globals.scheduleModel.getValueAt(scheduleRow,
				getScheduleColumn(Globals.messages.getString("taskTitle")));
		return getTaskModelRow(String.valueOf(title));
	}

	/** Schedule-model row of a task-model row's task, -1 if it has no schedule. */
	public static int getScheduleModelTaskNumber(int taskRow) {
		String title = String.valueOf(Globals.taskModel.getValueAt(taskRow,
				getTaskColumn(Globals.messages.getString("taskTitle"))));
		int column = getScheduleColumn(Globals.messages.getString("taskTitle"));
		// The first schedule row with the title is returned, so a task with two schedule rows maps
		// to the first one.
		for (int r = 0; r < Globals.scheduleModel.getRowCount(); r++)
			if (title.equals(String.valueOf(Globals.scheduleModel.getValueAt(r, column))))
				return r;
		return -1;
	}

	/** Counts the runs of a task title in this process: "1" for the first. */
	public static synchronized String getTaskInstance(String taskTitle) {
		// The method is synchronized because the get, the increment and the put must happen as one
		// step. Hashtable locks each call on its own, so without this two threads could read the
		// same count. Example: the first call for a title gives 1 and the third gives 3.
		Integer count = (Integer) taskInstances.get(taskTitle);
		count = Integer.valueOf(count == null ? 1 : count.intValue() + 1);
		taskInstances.put(taskTitle, count);
		return count.toString();
	}

	/**
	 * Sets a task variable such as "title::TotalFiles" in dynamicVariables.jsd, which is read again
	 * first, so the window and the engine keep each other's variables.
	 */
	public static synchronized void setDynamicVariable(String name, String value) {
		// Reloading inside the lock keeps any variable that another thread of this process saved
		// since the last write.
		Properties variables = getDynamicVariables();
		variables.setProperty(name, value);
		saveProperties(variables, dynamicVariablesFilePath, "Dynamic_Variables");
		if (Globals.varDebug)
			Log.log(Log.debugLogFile, "Variable " + name + " = " + value);
	}

	static Properties getDynamicVariables() {
		return loadProperties(dynamicVariablesFilePath, null);
	}

	/**
	 * Starts the task that a monitor names once its condition is met, the way the engine starts
	 * a scheduled task.
	 */
	public static void monitoringTaskToRun(String taskTitle) {
		RunTask.runTask(taskTitle);
	}

	/**
	 * Tells whether a file's age passes the date filter: older than, newer than, or between
	 * ("2-5") the value in minutes, hours or days.
	 */
	public static boolean acceptDate(File file, String comparison, String value, String period) {
		// Any period other than hour or day is counted in minutes.
		long unit = 60000L;
		if (period.equals(Globals.messages.getString("hour")))
			unit = 3600000L;
		else if (period.equals(Globals.messages.getString("day")))
			unit = 86400000L;
		// lastModified is 0 for a missing file, so its age is the whole time since the epoch and
		// it counts as very old.
		long age = System.currentTimeMillis() - file.lastModified();
		try {
			if (comparison.equals(Globals.messages.getString("betweenThan"))) {
				// Example: "2-5" with hours gives 7,200,000 to 18,000,000 ms, both ends included.
				// "5-2" gives the same range through min and max. A single number gives a range
				// with one value, so the age must equal it exactly.
				ArrayList range = getTokens(value.trim(), "-");
				long low = Long.parseLong(range.get(0).toString().trim()) * unit;
				long high = Long.parseLong(range.get(range.size() - 1).toString().trim()) * unit;
				return age >= Math.min(low, high) && age <= Math.max(low, high);
			}
			long limit = Long.parseLong(value.trim()) * unit;
			if (comparison.equals(Globals.messages.getString("newerThan")))
				return age < limit;
			// Every comparison other than between and newer is taken as older than.
			return age > limit;
		} catch (NumberFormatException e) {
			// A value that is not a whole number makes the filter reject every file.
			Log.debug(e);
			return false;
		}
	}

	/** A listing of local files, with size and date, for the logs. */
	public static String outputLocalDirList(File[] files, String directory) {
		StringBuffer list = new StringBuffer("Directory listing of " + directory + Globals.line);
		// The format uses the default locale and time zone, so checkCountry and displayTimeZone
		// affect the listing.
		DateFormat dateFormat = DateFormat.getDateTimeInstance();
		// A null array, which File.listFiles gives for a folder it cannot list, yields just the
		// heading.
		for (int i = 0; files != null && i < files.length; i++) {
			list.append(dateFormat.format(new Date(files[i].lastModified())) + "  ");
			list.append(files[i].isDirectory() ? "<DIR>" : Long.toString(files[i].length()));
			list.append("  " + files[i].getName() + Globals.line);
		}
		return list.toString();
	}

	/** Writes the Java system properties to a file. */
	public static void utilSysProperties(File file) {
		try {
			if (file.getAbsoluteFile().getParentFile() != null)
				file.getAbsoluteFile().getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			System.getProperties().store(out, "Java system properties");
			out.close();
		} catch (Exception e) {
			Log.debug(e);
		}
	}

	/** The class path of this JVM, handed to the engine JVM. */
	public static String getEngineClasspath() {
		return System.getProperty("java.class.path");
	}

	/** The command that starts one of the suite's programs in another JVM. */
	public static String getDefaultCommandline(String className, String argument) {
		String java = "java";
		// Without a configured Java home, java is looked up on the system path.
		if (Globals.javaHome != null && Globals.javaHome.length() > 0)
			java = Globals.javaHome + File.separator + "bin" + File.separator + "java";
		// trim drops the trailing space when the argument is empty, so the line then ends with the
		// class name.
		return (java + " -cp " + Globals.classpath + " " + className + " " + argument).trim();
	}

	/**
	 * Sends one line to the engine server on the loopback address and returns its answer, or
	 * null when no engine answers.
	 */
	public static String sendEngineServerMsg(String message) {
		try {
			// Any failure, such as a refused connection when no engine listens on enginePort,
			// falls to the catch and gives null.
			Socket socket = new Socket(InetAddress.getLoopbackAddress(), Globals.enginePort);
			PrintStream out = new PrintStream(socket.getOutputStream());
			out.println(message);
			out.flush();
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			// Only one line is read; readLine gives null if the engine closes without answering.
			String answer = in.readLine();
			socket.close();
			return answer;
		} catch (Exception e) {
			return null;
		}
	}

	public static boolean isRightMouseButton(MouseEvent e) {
		// isPopupTrigger covers platforms whose popup gesture is not a press of the right button.
		return SwingUtilities.isRightMouseButton(e) || e.isPopupTrigger();
	}

	/** A default locale without a country gets the US one, which the date formats expect. */
	public static void checkCountry() {
		Locale locale = Locale.getDefault();
		if (locale.getCountry().length() == 0)
			Locale.setDefault(new Locale(locale.getLanguage(), "US"));
	}

	/** Applies the time zone chosen in the scheduler settings, if any. */
	public static void displayTimeZone() {
		if (Globals.timeZone != null && Globals.timeZone.length() > 0)
			TimeZone.setDefault(TimeZone.getTimeZone(Globals.timeZone));
	}
}
