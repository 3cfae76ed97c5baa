/*
 * Every log write goes through log, which appends a stamped entry and trims the file down to its
 * newest lines; debug turns a stack trace into such an entry in the debug log. The three static
 * File fields start at fixed paths and are reassigned by initialize, so several of them can name
 * the same file. log and rotateLogs hold the class lock, and trim runs only inside them, so
 * entries from task threads do not interleave.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * The program's log files: output, activity and debug log under inputs/, and the task logs that
 * callers name. The combine settings of the log dialog point several logs at one file.
 */
public class Log {

	public static File outputLogFile = new File("inputs" + File.separator + "outputLog.jsd");
	public static File activityLogFile = new File("inputs" + File.separator + "activityLog.jsd");
	public static File debugLogFile = new File("inputs" + File.separator + "debugLog.jsd");

	/**
	 * Points the three logs at their files as the combine settings say.
	 */
	public static void initialize() {
		File output = new File("inputs" + File.separator + "outputLog.jsd");
		File activity = new File("inputs" + File.separator + "activityLog.jsd");
		File debug = new File("inputs" + File.separator + "debugLog.jsd");
		// The checks run in this order, so combining output with activity and activity with debug
		// sends all three to the output file.
		if (Globals.combineAll) {
			activity = output;
			debug = output;
		}
		if (Globals.combineOutAct)
			activity = output;
		if (Globals.combineOutErr)
			debug = output;
		if (Globals.combineActErr)
			debug = activity;
		outputLogFile = output;
		activityLogFile = activity;
		debugLogFile = debug;
	}

	/**
	 * Appends a time-stamped line to the file, then trims the file when it has grown past
	 * Globals.maxLogSize bytes. Callers with no task log pass null: nothing is written.
	 */
	public static synchronized void log(File logFile, String message) {
		if (logFile == null)
			return;
		try {
			// The parent folders are created first, so a task log under TaskLogs works before that
			// folder exists.
			File parent = logFile.getAbsoluteFile().getParentFile();
			if (parent != null)
				parent.mkdirs();
			String stamp = DateFormat.getDateTimeInstance().format(new Date());
			FileWriter writer = new FileWriter(logFile, true);
			if (Globals.insertLine)
				writer.write(Globals.line);
			if (Globals.sameLine)
				writer.write(stamp + " " + message + Globals.line);
			else
				writer.write(stamp + Globals.line + message + Globals.line);
			writer.close();
			if (Globals.maxLogSize > 0 && logFile.length() > Globals.maxLogSize)
				trim(logFile);
		} catch (Exception e) {
			// Failures go to standard error rather than to a log, so a failing log write never
			// calls log again.
			e.printStackTrace();
		}
	}

	/**
	 * Writes the exception's stack trace to the debug log.
	 */
	public static void debug(Exception e) {
		StringWriter trace = new StringWriter();
		e.printStackTrace(new PrintWriter(trace));
		log(debugLogFile, trace.toString());
	}

	/**
	 * Moves text rotated out of a log into its archive, logFile.old, which is trimmed like a log.
	 */
	public static synchronized void rotateLogs(File logFile, String oldText) {
		try {
			// The archive is the log's path with .old appended, and text is appended to it rather
			// than overwriting it.
			File archive = new File(logFile.getPath() + ".old");
			FileWriter writer = new FileWriter(archive, true);
			writer.write(oldText);
			writer.close();
			if (Globals.maxLogSize > 0 && archive.length() > Globals.maxLogSize)
				trim(archive);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Keeps the newest lines, Globals.trimLogSize percent of the file's lines.
	 */
	static void trim(File logFile) throws Exception {
		ArrayList lines = new ArrayList();
		BufferedReader reader = new BufferedReader(new FileReader(logFile));
		String text;
		while ((text = reader.readLine()) != null)
			lines.add(text);
		reader.close();
		// Integer division: 7 lines at 50 percent keep 3, the last three; a percentage of 0
		// empties the file.
		int keep = lines.size() * Globals.trimLogSize / 100;
		FileWriter writer = new FileWriter(logFile, false);
		for (int i = lines.size() - keep; i < lines.size(); i++)
			writer.write(lines.get(i) + Globals.line);
		writer.close();
	}
}
