/*
 * Extracts a zip archive into a folder on a background thread and reports the outcome through two
 * logs. The constructor only stores the parameter array; run calls the int-returning UnzipTask
 * method, which builds the log header and the per-task log file, resolves the archive and target
 * paths through loadTaskData, then calls UnzipFiles and stores its code in exitCode. The result of
 * each entry is gathered in one buffer and written both to the shared output log and to the task's
 * own log.
 */
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Runs one unzip task on its own thread: every entry of a zip archive is extracted below a target
 * folder, keeping the entries' paths and modification times. The result is left in exitCode: 0
 * done, 1 an entry could not be extracted or an exception, 2 the target is not a directory, 3 the
 * archive is not a file, 100 the parameters could not be read.
 */
public class UnzipTask extends Thread {

	static ResourceBundle messages = Globals.messages;

	String header;
	String taskTitle;
	String zipFile;
	String targetDir;

	File taskLogFile;

	String[] par;
	int exitCode = 0;

	public void run() {
		// The int result is dropped here, so callers see the outcome only through exitCode.
		UnzipTask(par);
	}

	UnzipTask(String[] par) {
		this.par = par;
	}

	int UnzipTask(String[] par) {
		exitCode = 0;

		taskTitle = par[0];

		header = messages.getString("unzipTask") + " - " + taskTitle + " - ";

		// The per-task log is named after the title, in a TaskLogs folder relative to the working
		// directory.
		taskLogFile = new File("TaskLogs" + File.separator + taskTitle);

		// loadTaskData returns only 0 or 100, so anything other than 100 means both paths were
		// resolved.
		if ((exitCode = loadTaskData(par)) == 100)
			return exitCode;

		exitCode = UnzipFiles();
		return exitCode;
	}

	/**
	 * par layout: 0 title, 1 zip file, 2 target folder. Both go through variable parsing.
	 */
	int loadTaskData(String[] par) {
		try {
			zipFile = GetVariables.parseVariables(par[1]);
			targetDir = GetVariables.parseVariables(par[2]);
			return 0;
		} catch (Exception e) {
			Log.debug(e);
			return 100;
		}
	}

	void logResponseData(String msg) {
		msg = header + msg;
		Log.log(Log.outputLogFile, msg);
		Log.log(taskLogFile, msg);
	}

	int UnzipFiles() {
		try {
			File target = new File(targetDir);
			if (!target.isDirectory()) {
				logResponseData("invalid target directory");
				return 2;
			}
			if (!(new File(zipFile)).isFile()) {
				logResponseData("invalid zip file");
				return 3;
			}

			// The canonical form with a trailing separator makes the prefix test below compare
			// whole folder names: with target /data/out, the path /data/outside/x does not start
			// with /data/out/.
			String targetPath = target.getCanonicalPath() + File.separator;
			StringBuffer message = new StringBuffer();
			int totalEntries = 0, filesUnzipped = 0, failed = 0;

			ZipFile zip = new ZipFile(zipFile);
			try {
				for (Enumeration e = zip.entries(); e.hasMoreElements();) {
					ZipEntry entry = (ZipEntry) e.nextElement();
					totalEntries++;
					// Entry names are taken relative to the target, and the canonical form
					// resolves any .. in them before the check.
					File out = new File(target, entry.getName());
					// an entry such as "../x" must not land outside the target folder
					if (!(out.getCanonicalPath() + File.separator).startsWith(targetPath)) {
						failed++;
						message.append(Globals.line + "Not extracted, the path leaves the target directory: " + entry.getName());
						continue;
					}
					// Directory entries count toward totalEntries but neither as extracted nor as
					// failed, so the summary counts need not add up to the total.
					if (entry.isDirectory()) {
						out.mkdirs();
						continue;
					}
					// Parent folders are created for files too, because an archive need not list a
					// directory entry before the files inside it.
					out.getParentFile().mkdirs();
					try {
						InputStream in = zip.getInputStream(entry);
						FileOutputStream os = new FileOutputStream(out);
						try {
							byte[] buffer = new byte[8192];
							int len;
							while ((len = in.read(buffer)) > 0)
								os.write(buffer, 0, len);
						} finally {
							os.close();
							in.close();
						}
						// getTime gives -1 when the entry has no time, and the file then keeps the
						// time it was written.
						if (entry.getTime() != -1)
							out.setLastModified(entry.getTime());
						filesUnzipped++;
						message.append(Globals.line + "Extracted: " + out.getPath());
					} catch (Exception ex) {
						Log.debug(ex);
						failed++;
						message.append(Globals.line + "Extract failed: " + out.getPath() + " - " + ex.getLocalizedMessage());
					}
					// Long archives are flushed to both logs in chunks once the buffer passes 5000
					// characters, without the header; the remainder gets the header at the end.
					if (message.length() > 5000) {
						Log.log(Log.outputLogFile, message.toString());
						Log.log(taskLogFile, message.toString());
						message.delete(0, message.length());
					}
				}
			} finally {
				zip.close();
			}

			if (message.length() > 0)
				logResponseData(message.toString());

			logResponseData("Unzip session summary:" +
					Globals.line + "Number of entries in archive = " + Integer.toString(totalEntries) +
					Globals.line + "Number of files failed to extract = " + Integer.toString(failed) +
					Globals.line + "Number of files extracted = " + Integer.toString(filesUnzipped));

			// A single failed entry gives 1 even when every other entry was extracted.
			if (failed > 0)
				return 1;
			return 0;
		} catch (Exception e) {
			Log.debug(e);
			logResponseData(e.getLocalizedMessage());
			return 1;
		}
	}
}
