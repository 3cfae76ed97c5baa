import java.io.File;
import java.text.DateFormat;
import java.util.Date;
import java.util.ResourceBundle;

/**
 * Worker thread that copies the known log files from "inputs" and every file in "TaskLogs" into
 * the task's target directory.
 */
public class ArchiveLogsTask extends Thread {

   static ResourceBundle messages = Globals.messages;

   String header;
   String taskTitle;
   String taskType;
   String sourceDir;
   String targetDir;
   String subdirectory;
   String clearLogs;
   String sourceFile;
   String targetFile;
   String appendToFilename = "None";
   File taskLogFile;
   File[] fileList;
   long sourceDate;
   long targetDate;
   
   String[] par;
   /**
    * Also returns 1 on an exception, 2 if the target is not a directory and 3 if a source
    * directory is missing.
    */
   int exitCode = 0;  //0-good, 100 - task data could not be loaded

   public void run() {
      // The returned code is discarded here. Callers can read it only through the exitCode field
      // after the thread ends.
      ArchiveLogsTask(par);
   }
 
   /**
    * Only stores the parameters. The work runs in run() on the new thread.
    */
   ArchiveLogsTask(String[] par) {
       //save for mainline use
       this.par = par;
    }

   /**
    * par holds the title, target directory, filename suffix, subdirectory choice and clear flag,
    * in that order.
    */
   int ArchiveLogsTask(String[] par) {
      exitCode = 0;
      taskType = messages.getString("archiveLogsTask");
      taskTitle = par[0];
      header =  taskType +  " - " + taskTitle + " - " ;
      taskLogFile = new File("TaskLogs" + File.separator + taskTitle);


      // load data and process
      if ((exitCode = loadTaskData(par)) == 100) return exitCode;

      // copy the log files
      exitCode = CopyLogFiles();
      // The final code is that of the task-log copy, which overwrites the code from the log-file
      // copy. Both copies always run.
      exitCode = CopyTaskLogFiles();
      return exitCode;

   }    //  end ArchiveLogsTask

   /**
    * If par has fewer than five entries, the index exception is caught and the result is 100.
    */
   int loadTaskData (String[] par) {
      try {
         targetDir = par[1];
         appendToFilename = par[2];
         subdirectory = par[3];
         clearLogs = par[4];
         return 0;
      } catch (Exception ex) {
         Log.debug(ex);
         return 100;
      }
   }

   /**
    * On success this replaces targetDir, so the later task-log copy also writes into the new
    * subdirectory.
    */
   void makeSubdirectory() {
      try {
         //make a subdir of the safe filename for the task
         String subFileName = AppendFilenameCode.appendToFilename(taskTitle, this.subdirectory);
         String subPathName = targetDir + File.separator + subFileName;
         File subDir = new File(subPathName);
         subDir.mkdirs();

         //test if dir was made and use
         if (subDir.isDirectory()) targetDir = subPathName;

      } catch (Exception ex) {
         Log.debug(ex);
         this.logResponseData(ex.getLocalizedMessage());
      }
   }

   void logResponseData (String responseMsg) {
      responseMsg = header + responseMsg;
      Log.log(Log.outputLogFile, responseMsg);
      Log.log(taskLogFile, responseMsg);
   }

 int CopyLogFiles() {
       try {
         //test target dir - return if not good dir
         if (!(new File(targetDir)).isDirectory()) return 2;

         sourceDir = "inputs";
         File sourceDirFile = new File(sourceDir);
         if (!sourceDirFile.isDirectory()) return 3;
         
         // make subdirectory if required
         if (subdirectory.equals(messages.getString("appendDate")) || subdirectory.equals(messages.getString("appendDateTime")))
            makeSubdirectory();
         
         // copy the log files
         fileList = sourceDirFile.listFiles();
         int copyCount = 0;

         for (int i = 0; i < fileList.length; i++) {
            //filter on the known log file names
            if (fileList[i].isFile()) {
               sourceFile = fileList[i].getName();
               // Only these three names are archived. Other files in "inputs" are skipped.
               if (!(sourceFile.equals("outputLog.jsd")
                     || sourceFile.equals("activityLog.jsd")
                     || sourceFile.equals("debugLog.jsd"))) continue;

               // set the filenames for source (current) and target (with extensions)
               targetFile =  AppendFilenameCode.appendToFilename(sourceFile, appendToFilename);
               sourceFile = sourceDir + File.separator + sourceFile;
               targetFile = targetDir + File.separator + targetFile;

               // get the target date, should be a non existant value of 0 if not found
               targetDate = new File(targetFile).lastModified();
               sourceDate = fileList[i].lastModified();

               // log the source file and date
               DateFormat df = DateFormat.getDateTimeInstance();
               logResponseData(messages.getString("copy_Source") + sourceFile + messages.getString("copy_Date") + df.format(new Date(sourceDate)));

               // if source is not newer then we dont do not copy
               if (sourceDate <= targetDate ) logResponseData(messages.getString("copy_NotCopied"));
               else {
                  // try copying the source to the target
                  if (CopyFile.copyFile(sourceFile, targetFile))  {
                     copyCount++;
                     logResponseData(messages.getString("copy_To") + targetFile);
                     // The source is deleted only after a successful copy with the clear flag set.
                     // A failed delete is ignored.
                     if (clearLogs.equals("true")) try {fileList[i].delete();}catch (Exception del) {}
                  } else  logResponseData(messages.getString("copy_Fail") + targetFile);
               } //end else dates are newer for copy
            }  // end if source is a file
         } // end for loop on file array
         logResponseData(messages.getString("files_Copied") + Integer.toString(copyCount));

         return 0;

      } catch (Exception ex) {
         Log.debug(ex);
         this.logResponseData(ex.getLocalizedMessage());
         return 1;
      }
   }

 /**
  * This task's own log file lies in "TaskLogs", so it is copied too and, with the clear flag set,
  * deleted.
  */
 int CopyTaskLogFiles() {
       try {
         //test target dir - return if not good dir
         if (!(new File(targetDir)).isDirectory()) return 2;

         sourceDir = "TaskLogs";
         File sourceDirFile = new File(sourceDir);
         if (!sourceDirFile.isDirectory()) return 3;
         
         // copy the task log files
         fileList = sourceDirFile.listFiles();
         int copyCount = 0;

         for (int i = 0; i < fileList.length; i++) {
            if (fileList[i].isFile()) {
               sourceFile = fileList[i].getName();
               // do not filter on file name, copy them all

               // set the filenames for source (current) and target (with extensions)
               targetFile =  AppendFilenameCode.appendToFilename(sourceFile, appendToFilename);
               sourceFile = sourceDir + File.separator + sourceFile;
               targetFile = targetDir + File.separator + targetFile;

               // get the target date, should be a non existant value of 0 if not found
               targetDate = new File(targetFile).lastModified();
               sourceDate = fileList[i].lastModified();

               // log the source file and date
               DateFormat df = DateFormat.getDateTimeInstance();
               logResponseData(messages.getString("copy_Source") + sourceFile + messages.getString("copy_Date") + df.format(new Date(sourceDate)));

               // if source is not newer then we dont do not copy
               if (sourceDate <= targetDate ) logResponseData(messages.getString("copy_NotCopied"));
               else {
                  // try copying the source to the target
                  if (CopyFile.copyFile(sourceFile, targetFile))  {
                     copyCount++;
                     logResponseData(messages.getString("copy_To") + targetFile);
                     if (clearLogs.equals("true")) try {fileList[i].delete();}catch (Exception del) {}
                  } else  logResponseData(messages.getString("copy_Fail") + targetFile);
               } //end else dates are newer for copy
            }  // end if source is a file
         } // end for loop on file array
         logResponseData(messages.getString("files_Copied") + Integer.toString(copyCount));

         return 0;

      } catch (Exception ex) {
         Log.debug(ex);
         this.logResponseData(ex.getLocalizedMessage());
         return 1;
      }
   }


}  //  @jve:decl-index=0:
