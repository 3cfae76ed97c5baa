/*
 * run, started on the thread, calls the same-named int method, which sets the title, log header
 * and per-task log file, loads the parameters and then runs DeleteFiles with a DeleteDirTree.
 * Counts are published as dynamic variables named after the task title.
 */
import java.io.File;
import java.util.ResourceBundle;

/**
 * Runs one delete-files task on its own thread. The result is left in exitCode: 0 done, 1 a file
 * or folder could not be deleted or an exception, 3 the folder is not a directory, 100 the
 * parameters could not be read.
 */
public class DeleteTask extends Thread {

	static ResourceBundle messages = Globals.messages;

	String header;
	String taskTitle;
	String sourceDir;
	String fileFilter;
	String includeDirs;

	File taskLogFile;

	String[] par;
	int exitCode = 0;

	public void run() {
		// The returned code is dropped; callers read the exitCode field after the thread ends.
		DeleteTask(par);
	}

	DeleteTask(String[] par) {
		this.par = par;
	}

	int DeleteTask(String[] par) {
		exitCode = 0;

		taskTitle = par[0];

		header = messages.getString("deleteFileTask") + " - " + taskTitle + " - ";

		// Each task logs to a file under TaskLogs named by its title.
		taskLogFile = new File("TaskLogs" + File.separator + taskTitle);

		// Code 100 stops the run before any file is touched.
		if ((exitCode = loadTaskData(par)) == 100)
			return exitCode;

		exitCode = DeleteFiles();
		return exitCode;
	}

	/**
	 * par layout: 0 title, 1 folder, 2 file filter, 3 include subfolders ("true" only). Only 1 and
	 * 2 go through variable parsing.
	 */
	int loadTaskData(String[] par) {
		try {
			sourceDir = GetVariables.parseVariables(par[1]);
			fileFilter = GetVariables.parseVariables(par[2]);
			includeDirs = par[3];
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

	int DeleteFiles() {
		try {
			// Zeroed first so a run that stops early does not leave the previous run's counts.
			UtilityMethods.setDynamicVariable(taskTitle + "::TotalFiles", Integer.toString(0));
			UtilityMethods.setDynamicVariable(taskTitle + "::FilesDeleted", Integer.toString(0));

			if (!(new File(sourceDir)).isDirectory()) {
				logResponseData("invalid source directory");
				return 3;
			}

			// no date criteria, and the folders stay
			DeleteDirTree dirObj = new DeleteDirTree(sourceDir, fileFilter, "false", "", "", "", includeDirs, "false", taskLogFile);

			// Text the walker had not flushed yet, including a walk error, goes out here before
			// the summary.
			if (dirObj.message.length() > 0)
				logResponseData(dirObj.message.toString());

			logResponseData("Delete session summary:" +
					Globals.line + "Number of files in directory = " + Integer.toString(dirObj.totalFiles) +
					Globals.line + "Number of files passing filename filter = " + Integer.toString(dirObj.passFileFilter) +
					Globals.line + "Number of files failed to delete = " + Integer.toString(dirObj.delFailed) +
					Globals.line + "Number of files deleted = " + Integer.toString(dirObj.filesDeleted));

			UtilityMethods.setDynamicVariable(taskTitle + "::TotalFiles", Integer.toString(dirObj.totalFiles));
			UtilityMethods.setDynamicVariable(taskTitle + "::FilesDeleted", Integer.toString(dirObj.filesDeleted));

			// Any failed delete makes the result 1 even if other files were removed.
			if (dirObj.delFailed > 0)
				return 1;
			return 0;
		} catch (Exception e) {
			Log.debug(e);
			logResponseData(e.getLocalizedMessage());
			return 1;
		}
	}
}
