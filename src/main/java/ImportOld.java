/*
 * Asks for a folder and passes the rows read from its two data files to ImportExport.addRows,
 * which does the renaming, saving and engine reload; the result is logged and shown.
 */
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * File > Convert: brings in the tasks and schedules of another installation's inputs folder
 * (its taskData.jsd and scheduleData.jsd) as new rows.
 */
public class ImportOld {
	static ResourceBundle messages = Globals.messages;

	public ImportOld(JFrame parent) {
		try {
			JFileChooser chooser = new JFileChooser(System.getProperty("user.dir"));
			chooser.setDialogTitle(messages.getString("fileConvert"));
			// Only folders can be chosen, since the two file names inside it are fixed.
			chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			if (chooser.showOpenDialog(parent) != JFileChooser.APPROVE_OPTION)
				return;
			File folder = chooser.getSelectedFile();
			int added = ImportExport.addRows(
					ReadData.readRows(new File(folder, "taskData.jsd").getPath(), Globals.taskColumnNames.length),
					ReadData.readRows(new File(folder, "scheduleData.jsd").getPath(), Globals.scheduleColumnNames.length));
			// The count is of task rows added; the same message goes to the activity log and to a
			// dialog.
			String message = messages.getString("fileConvert") + ": " + added + " " + folder.getPath();
			Log.log(Log.activityLogFile, message);
			JOptionPane.showMessageDialog(parent, message, messages.getString("fileConvert"),
					JOptionPane.INFORMATION_MESSAGE);
		} catch (Exception e) {
			Log.debug(e);
			JOptionPane.showMessageDialog(parent, e.toString(), messages.getString("error"),
					JOptionPane.ERROR_MESSAGE);
		}
	}
}
