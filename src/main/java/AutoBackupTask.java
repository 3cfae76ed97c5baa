/*
 * Runs one auto backup on its own thread. The constructor only keeps the parameters. run calls the
 * int-returning method of the class name, which reads the parameters and then copies the files of
 * inputs into the backup folder. Every result line goes to both the shared output log and the
 * task's own file under TaskLogs, prefixed with the task type and title. The final code is left in
 * exitCode.
 */
import java.io.File;
import java.util.ResourceBundle;

/**
 * Worker thread of the auto backup task: copies the settings and data files of "inputs" (every
 * file there but the logs) into the task's backup folder.
 */
public class AutoBackupTask extends Thread {

   static ResourceBundle messages = Globals.messages;

   String header;
   String taskTitle;
   String taskType;
   String targetDir;
   String appendToFilename;
   String subdirectory;
   File taskLogFile;
   String[] par;
   /**
    * 0 when every file was copied, 1 on an exception or a failed copy, 2 when the backup folder
    * cannot be made, 3 when "inputs" is missing, 100 when the task data could not be loaded.
    */
   int exitCode = 0;

   public void run() {
      AutoBackupTask(par);
   }

   AutoBackupTask(String[] par) {
      this.par = par;
   }

   /**
    * par holds the title, backup folder, filename suffix and subdirectory choice, in that order.
    */
   int AutoBackupTask(String[] par) {
      exitCode = 0;
      taskType = messages.getString("autoBackupTask");
      taskTitle = par[0];
      header = taskType + " - " + taskTitle + " - ";
      taskLogFile = new File("TaskLogs" + File.separator + taskTitle);

      // Only a load failure stops here; otherwise the copy's code replaces the 0 from loading.
      if ((exitCode = loadTaskData(par)) == 100) return exitCode;
      exitCode = copyDataFiles();
      return exitCode;
   }

   int loadTaskData(String[] par) {
      try {
         // Variables in the folder path are expanded now. A too-short par array or a failing
         // expansion lands in the catch and gives 100.
         targetDir = GetVariables.parseVariables(par[1]);
         appendToFilename = par[2];
         subdirectory = par[3];
         return 0;
      } catch (Exception ex) {
         Log.debug(ex);
         return 100;
      }
   }

   /**
    * The logs (output, activity and debug log and their rotated .old files) are left out: the
    * archive logs task keeps them.
    */
   static boolean isLogFile(String name) {
      // Example: debugLog.jsd.old is cut to debugLog.jsd and so counts as a log; other names pass
      // through unchanged.
      if (name.endsWith(".old")) name = name.substring(0, name.length() - 4);
      return name.equals("outputLog.jsd") || name.equals("activityLog.jsd") || name.equals("debugLog.jsd");
   }

   int copyDataFiles() {
      try {
         File sourceDir = new File("inputs");
         if (!sourceDir.isDirectory()) {
            logResponseData(messages.getString("notValidSourceDir") + sourceDir.getPath());
            return 3;
         }
         // the backup folder is made when it is missing, e.g. the default "backup"
         String target = targetDir;
         if (subdirectory.equals(messages.getString("appendDate")) || subdirectory.equals(messages.getString("appendDateTime")))
            target = target + File.separator + AppendFilenameCode.appendToFilename(taskTitle, subdirectory);
         File targetFolder = new File(target);
         // The result of mkdirs is not used; the isDirectory test below covers both a new folder
         // and one that already existed.
         targetFolder.mkdirs();
         if (!targetFolder.isDirectory()) {
            logResponseData(messages.getString("notValidTargetDir") + " : " + target);
            return 2;
         }

         File[] fileList = sourceDir.listFiles();
         int copyCount = 0;
         int code = 0;
         for (int i = 0; i < fileList.length; i++) {
            // Subfolders of inputs and the log files are skipped, not copied.
            if (!fileList[i].isFile() || isLogFile(fileList[i].getName())) continue;
            String targetFile = target + File.separator + AppendFilenameCode.appendToFilename(fileList[i].getName(), appendToFilename);
            if (CopyFile.copyFile(fileList[i].getPath(), targetFile)) {
               copyCount++;
               logResponseData(messages.getString("copy_Source") + fileList[i].getPath() + " " + messages.getString("copy_To") + targetFile);
            } else {
               logResponseData(messages.getString("copy_Fail") + targetFile);
               // A failed copy sets the result to 1, but the loop goes on with the remaining
               // files.
               code = 1;
            }
         }
         // The count covers only successful copies.
         logResponseData(messages.getString("files_Copied") + Integer.toString(copyCount));
         return code;
      } catch (Exception ex) {
         Log.debug(ex);
         logResponseData(ex.getLocalizedMessage());
         return 1;
      }
   }

   void logResponseData(String responseMsg) {
      responseMsg = header + responseMsg;
      Log.log(Log.outputLogFile, responseMsg);
      Log.log(taskLogFile, responseMsg);
   }
}
