/*
 * Makes a target folder tree mirror a source tree on its own thread, and leaves the outcome in
 * exitCode. The constructor only stores the parameter array. run calls the int method, which
 * resolves the two paths through loadTaskData; SynchronizeDirs then checks them and starts the
 * recursive synchronize walk. synchronize and remove share the counters and the message buffer,
 * which is written to both logs when it passes 5000 characters and again at the end. sourceRoot
 * must be set before the walk starts, because holdsSource reads it to keep any target folder that
 * contains the source.
 */
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ResourceBundle;

/**
 * Runs one synchronize task on its own thread: the target folder, with its subfolders, is made to
 * match the source folder. Files that are new in the source or differ in size or modification
 * time are copied, and files and folders that the source does not have are deleted from the
 * target. The result is left in exitCode: 0 done, 1 a copy or delete failed or an exception, 2
 * the target is not a directory or lies inside the source, 3 the source is not a directory, 100
 * the parameters could not be read.
 */
public class SynchronizeTask extends Thread {

	static ResourceBundle messages = Globals.messages;

	String header;
	String taskTitle;
	String sourceDir;
	String targetDir;

	File taskLogFile;

	/**
	 * Per-file lines from synchronize and remove collect here until a flush or the summary writes
	 * them out.
	 */
	StringBuffer message = new StringBuffer();
	int totalFiles = 0;
	int filesCopied = 0;
	int filesDeleted = 0;
	int failed = 0;

	String[] par;
	int exitCode = 0;

	String sourceRoot;

	public void run() {
		// The returned code is dropped here, so the result of a run is kept only in exitCode.
		SynchronizeTask(par);
	}

	SynchronizeTask(String[] par) {
		this.par = par;
	}

	int SynchronizeTask(String[] par) {
		exitCode = 0;

		taskTitle = par[0];

		header = messages.getString("synchronizeTask") + " - " + taskTitle + " - ";

		// The per-task log is named by the title alone, under TaskLogs in the working folder.
		taskLogFile = new File("TaskLogs" + File.separator + taskTitle);

		// loadTaskData returns only 0 or 100, so any other outcome goes on to the walk; 100 stops
		// before any folder is touched.
		if ((exitCode = loadTaskData(par)) == 100)
			return exitCode;

		exitCode = SynchronizeDirs();
		return exitCode;
	}

	/**
	 * par layout: 0 title, 1 source folder, 2 target folder. Both go through variable parsing.
	 */
	int loadTaskData(String[] par) {
		try {
			// Any exception from either parse, including a par array with fewer than three
			// entries, turns into 100.
			sourceDir = GetVariables.parseVariables(par[1]);
			targetDir = GetVariables.parseVariables(par[2]);
			return 0;
		} catch (Exception e) {
			Log.debug(e);
			return 100;
		}
	}

	void logResponseData(String msg) {
		// The header adds the task type and title, so lines from many tasks in the shared output
		// log can be told apart.
		msg = header + msg;
		Log.log(Log.outputLogFile, msg);
		Log.log(taskLogFile, msg);
	}

	int SynchronizeDirs() {
		try {
			File source = new File(sourceDir);
			File target = new File(targetDir);

			// The target is checked first, so when both folders are invalid the result is 2, not
			// 3.
			if (!target.isDirectory()) {
				logResponseData("invalid target directory");
				return 2;
			}
			if (!source.isDirectory()) {
				logResponseData("invalid source directory");
				return 3;
			}
			// a target inside the source would be copied into itself again and again
			String sourcePath = source.getCanonicalPath() + File.separator;
			sourceRoot = sourcePath;
			// Adding the separator keeps a sibling from matching: with source /data/src, target
			// /data/src2 gives "/data/src2/", which does not start with "/data/src/". A target
			// equal to the source does match, so syncing a folder onto itself returns 2.
			if ((target.getCanonicalPath() + File.separator).startsWith(sourcePath)) {
				logResponseData("the target directory is inside the source directory");
				return 2;
			}

			synchronize(source, target);

			// This final flush writes whatever the last 5000-character flush left behind.
			if (message.length() > 0)
				logResponseData(message.toString());

			logResponseData("Synchronize session summary:" +
					Globals.line + "Number of files in source directory = " + Integer.toString(totalFiles) +
					Globals.line + "Number of files copied = " + Integer.toString(filesCopied) +
					Globals.line + "Number of files and folders deleted from target = " + Integer.toString(filesDeleted) +
					Globals.line + "Number of files and folders failed to copy or delete = " + Integer.toString(failed));

			// failed counts both failed copies and failed deletes, so either one makes the result
			// 1.
			if (failed > 0)
				return 1;
			return 0;
		} catch (Exception e) {
			Log.debug(e);
			logResponseData(e.getLocalizedMessage());
			return 1;
		}
	}

	void synchronize(File source, File target) {
		// listFiles returns null for a folder that cannot be read; the loop condition then skips
		// it without counting a failure.
		File[] entries = source.listFiles();
		for (int i = 0; entries != null && i < entries.length; i++) {
			File targetFile = new File(target, entries[i].getName());
			if (entries[i].isDirectory()) {
				// A target file that has the folder's name is deleted first, so that mkdirs can
				// create the folder in its place.
				if (!targetFile.isDirectory()) {
					remove(targetFile);
					targetFile.mkdirs();
				}
				synchronize(entries[i], targetFile);
				continue;
			}
			// Only files are counted, and every source file is counted, whether or not it is
			// copied.
			totalFiles++;
			// Equal size and equal modification time count as unchanged; the content is not
			// compared.
			if (targetFile.isFile() && targetFile.length() == entries[i].length()
					&& targetFile.lastModified() == entries[i].lastModified())
				continue;
			// A folder in the target with the file's name is deleted so that the copy can create
			// the file.
			if (targetFile.isDirectory())
				remove(targetFile);
			if (CopyFile.copyFile(entries[i].getPath(), targetFile.getPath())) {
				filesCopied++;
				message.append(Globals.line + messages.getString("copy_To") + targetFile.getPath());
			} else {
				failed++;
				message.append(Globals.line + messages.getString("copy_Fail") + targetFile.getPath());
			}
		}

		// whatever the source does not have goes from the target
		entries = target.listFiles();
		for (int i = 0; entries != null && i < entries.length; i++) {
			File sourceFile = new File(source, entries[i].getName());
			// An entry is kept when the source has the same name as the same kind, either folder
			// or file. Anything else is removed, unless holdsSource finds that it contains the
			// source. This allows the source to lie inside the target: with source /t/a/src and
			// target /t, entry /t/a stays.
			if ((entries[i].isDirectory() ? !sourceFile.isDirectory() : !sourceFile.isFile())
					&& !holdsSource(entries[i]))
				remove(entries[i]);
		}

		// Messages written by this mid-walk flush carry no header, unlike those sent through
		// logResponseData.
		if (message.length() > 5000) {
			Log.log(Log.outputLogFile, message.toString());
			Log.log(taskLogFile, message.toString());
			message.delete(0, message.length());
		}
	}

	/** True if the source folder lies inside f, or if that cannot be told. */
	private boolean holdsSource(File f) {
		try {
			// Both paths end in a separator, so a folder /x/ab does not count as holding source
			// /x/abc/.
			return sourceRoot != null && sourceRoot.startsWith(f.getCanonicalPath() + File.separator);
		} catch (IOException e) {
			// When a path cannot be resolved, the entry is kept rather than deleted.
			return true;
		}
	}

	/** Deletes a file, or a folder with all it holds (a link only, not what it points to). */
	void remove(File f) {
		// An entry that is already gone is neither counted nor reported.
		if (!f.exists())
			return;
		// A symbolic link is removed as an entry itself; what it points to is never listed or
		// deleted.
		File[] entries = Files.isSymbolicLink(f.toPath()) ? null : f.listFiles();
		for (int i = 0; entries != null && i < entries.length; i++)
			remove(entries[i]);
		// A folder is deleted only after its children, since File.delete fails on a folder that is
		// not empty. Each child and the folder are counted separately: a folder holding two files
		// adds 3 to filesDeleted.
		if (f.delete()) {
			filesDeleted++;
			message.append(Globals.line + "Deleted: " + f.getPath());
		} else {
			failed++;
			message.append(Globals.line + "Delete failed: " + f.getPath());
		}
	}
}
