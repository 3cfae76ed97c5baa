/*
 * The constructor asks for the archive with a save or an open chooser, depending on whether mode
 * equals the backup text. It then runs backup or restore and reports the file count in the
 * activity log and a message box. After restoring, reload rereads settings, tasks and schedules
 * and tells the engine to do the same.
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ResourceBundle;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * File > Backup saves the settings and data files of inputs/ to a zip archive the user chooses;
 * File > Restore puts them back from such an archive and reloads the tables and the engine.
 */
public class BackupRestore {
	static ResourceBundle messages = Globals.messages;

	public BackupRestore(JFrame parent, String mode) {
		try {
			// Any mode other than the backup text means restore.
			boolean backup = mode.equals(messages.getString("backup"));
			JFileChooser chooser = new JFileChooser(System.getProperty("user.dir"));
			chooser.setDialogTitle(mode);
			int choice = backup ? chooser.showSaveDialog(parent) : chooser.showOpenDialog(parent);
			if (choice != JFileChooser.APPROVE_OPTION)
				return;
			File archive = chooser.getSelectedFile();
			int files = backup ? backup(archive) : restore(archive);
			String message = mode + ": " + files + " " + archive.getPath();
			Log.log(Log.activityLogFile, message);
			JOptionPane.showMessageDialog(parent, message, mode, JOptionPane.INFORMATION_MESSAGE);
		} catch (Exception e) {
			Log.debug(e);
			JOptionPane.showMessageDialog(parent, e.toString(), messages.getString("error"),
					JOptionPane.ERROR_MESSAGE);
		}
	}

	int backup(File archive) throws Exception {
		File[] files = new File("inputs").listFiles();
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(archive));
		int count = 0;
		// If inputs is missing, listFiles gives null, and an empty archive with count 0 is
		// written.
		for (int i = 0; files != null && i < files.length; i++) {
			if (!files[i].isFile())
				continue;
			// Only top-level files are stored, each under its bare name.
			zip.putNextEntry(new ZipEntry(files[i].getName()));
			FileInputStream in = new FileInputStream(files[i]);
			in.transferTo(zip);
			in.close();
			zip.closeEntry();
			count++;
		}
		zip.close();
		return count;
	}

	int restore(File archive) throws Exception {
		ZipInputStream zip = new ZipInputStream(new FileInputStream(archive));
		int count = 0;
		for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
			if (entry.isDirectory())
				continue;
			// Only the last name of each entry is kept, so every file lands directly in inputs,
			// replacing any file of the same name.
			FileOutputStream out = new FileOutputStream(new File("inputs", new File(entry.getName()).getName()));
			zip.transferTo(out);
			out.close();
			count++;
		}
		zip.close();
		reload();
		return count;
	}

	/** Loads the restored data into the open tables and tells the engine. */
	static void reload() {
		Globals.readUserSettings();
		ReadData.readTaskData(false);
		ReadData.readScheduleData(false);
		Globals.taskModel.setDataVector(Globals.taskData, Globals.taskColumnNames);
		Globals.scheduleModel.setDataVector(Globals.scheduleData, Globals.scheduleColumnNames);
		// When a count is zero, a single row left in its model is removed so the table shows
		// empty.
		if (Globals.totalTasks == 0 && Globals.taskModel.getRowCount() == 1)
			Globals.taskModel.removeRow(0);
		if (Globals.scheduledTasks == 0 && Globals.scheduleModel.getRowCount() == 1)
			Globals.scheduleModel.removeRow(0);
		// The engine reloads in the same order: settings, then tasks, then schedules.
		UtilityMethods.sendEngineServerMsg("ReloadUserSettings");
		UtilityMethods.sendEngineServerMsg("ReloadTaskData");
		UtilityMethods.sendEngineServerMsg("ReloadScheduleData");
	}
}
