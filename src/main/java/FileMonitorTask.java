/*
 * Checks one directory against configured rules and, when any rule fires, launches a follow-up
 * task. A thread hands its parameter array to loadTaskData, which fills the check flags and
 * thresholds, and then to MonitorFiles. MonitorFiles lists the directory once, tests the
 * file-count and total-size rules, and then tests each entry whose name passes the filter. Results
 * are published as dynamic variables named after the task title plus a "::" suffix, and each hit
 * is logged both to the shared output log and to a per-task log under TaskLogs. A result of -100
 * means at least one rule matched, and only that result starts the configured follow-up task.
 */
import java.io.File;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.ResourceBundle;

/**
 * Runs as a thread. The parameter array is stored at construction and consumed when run is called.
 */
public class FileMonitorTask extends Thread {
   /**
    * Criteria parameters are compared with strings from this bundle, so they must hold the same
    * localized text to select a rule.
    */
   static ResourceBundle messages = Globals.messages;

   String header;
   String taskTitle;
   String taskType;
   String taskToRun;
   String sourceDir;
   String fileFilter;
   /**
    * Holds matched names as "#name" entries joined by "^#". For example, a.txt then b.txt gives
    * "#a.txt^#b.txt". A file that meets several checks is added once for each check it meets.
    */
   String modifiedFiles = "";

   File taskLogFile;
   File[] fileList;
   int taskGlobal;

   long sourceDate;

   boolean fileExistsCheck;
   boolean fileLengthCheck;
   boolean fileDateCheck;
   boolean fileTotalsCheck;
   boolean fileSizeTotalCheck;

   // set once the first matching file has been stored in ::FirstFileName
   boolean firstFileEntered = false;

   int fileDateValue;
   int fileTotalsValue;
   /**
    * Counts entries whose name passes the filter. Directories are included, because the count is
    * taken before the isFile test.
    */
   int filePassFileName = 0;

   /**
    * Held in bytes: the kilobyte parameter is multiplied by 1024, so "2.5" becomes 2560.
    */
   float fileLengthValue;
   float fileSizeTotalValue;

   String fileLengthCrit;
   String fileDateCrit1;
   String fileDateCrit2;
   String fileTotalsCrit;
   String fileSizeTotalCrit;

   String[] par;

   /**
    * The codes set in this class are 0 (no match), -100 (a rule matched), 100 (bad parameters), 3
    * (not a directory) and 1 (an exception while monitoring).
    */
   int exitCode = 0;

   /**
    * The int result is discarded here, but the exitCode field keeps it after the thread ends.
    */
   public void run() {
      FileMonitorTask(par);
   }

   FileMonitorTask(String[] par) {
      this.par = par;
   }

   /**
    * The return type of int makes this an ordinary method and not a constructor. It first clears
    * the flags, counters and the matched-name list, so a second run on the same instance does not
    * inherit hits from the first run.
    */
   int FileMonitorTask(String[] params) {
      fileExistsCheck = false;
      fileLengthCheck = false;
      fileDateCheck = false;
      fileTotalsCheck = false;
      fileSizeTotalCheck = false;
      firstFileEntered = false;
      filePassFileName = 0;
      modifiedFiles = "";
      exitCode = 0;

      taskType = messages.getString("fileMonitorTask");
      taskTitle = params[0];
      header = taskType + " - " + taskTitle + " - ";

      // The path is relative to the working directory and is named after the task title.
      taskLogFile = new File ("TaskLogs" + File.separator + taskTitle);

      // Only the parse-failure code stops the run here, because loadTaskData otherwise returns 0.
      if ((exitCode = loadTaskData(params)) == 100) {
         return exitCode;
      }

      exitCode = MonitorFiles();

      // The follow-up task starts only when a rule matched, and it is skipped when its name equals
      // the localized "none" string.
      if (exitCode == -100) {         
         if (!taskToRun.equalsIgnoreCase(messages.getString("none"))) {
            UtilityMethods.monitoringTaskToRun(taskToRun);
         }
      }

      return exitCode;
   }

   /**
    * Expects at least 18 entries: index 0 is the title, 1 the directory, 2 the filter, and 3 to 17
    * the flags, criteria and values. A flag is set only by the exact text "true". A blank numeric
    * field leaves the field unchanged, which is 0 on a fresh instance. Any exception, such as a
    * short array or non-numeric text, returns 100.
    */
   int loadTaskData(String[] params) {
      try {
         // Only the directory and the filter go through variable substitution. The other
         // parameters are used as given.
         sourceDir = GetVariables.parseVariables(params[1]);
         fileFilter = GetVariables.parseVariables(params[2]);
         if (params[3].equals("true")) {
            fileExistsCheck = true;
         }
         if (params[4].equals("true")) {
            fileLengthCheck = true;
         }

         fileLengthCrit = params[5];
         if (params[6].length() > 0) {
            fileLengthValue = Float.parseFloat(params[6])*1024;
         }

         if (params[7].equals("true")) {
            fileDateCheck = true;
         }

         fileDateCrit1 = params[8];
         if (params[9].length() > 0) {
            // Gives the number of minute, hour or day units, with the unit chosen by
            // fileDateCrit2.
            fileDateValue = Integer.parseInt(params[9]);
         }
         fileDateCrit2 = params[10];

         if (params[11].equals("true")) {
            fileTotalsCheck = true;
         }
         fileTotalsCrit = params[12];
         if (params[13].length() > 0) {
            fileTotalsValue = Integer.parseInt(params[13]);
         }

         taskToRun = params[14];

         if (params[15].equals("true")) {
            fileSizeTotalCheck = true;
         }
         fileSizeTotalCrit = params[16];
         if (params[17].length() > 0) {
            // Like the per-file length, the total-size threshold is given in kilobytes and stored
            // in bytes.
            fileSizeTotalValue = Float.parseFloat(params[17])*1024;
         }
      } catch (Exception ex) {
         Log.debug(ex);
         return 100;
      }
      return 0;
   }

   /**
    * Prefixes each message with "type - title - " and writes it to both logs.
    */
   void logResponseData(String msg) {
      msg = header + msg;
      Log.log(Log.outputLogFile, msg);
      Log.log(taskLogFile, msg);
   }

   /**
    * Returns 0 or -100 from the checks, or 3 or 1 on early exit. Enabled checks do not
    * short-circuit: every one is evaluated, and any of them can set -100. Nothing sets the result
    * back to 0.
    */
   int MonitorFiles() {
      int taskResult = 0;

      try {
         // Every result variable is blanked first, so values from an earlier run do not survive a
         // run that matches nothing.
         UtilityMethods.setDynamicVariable(taskTitle + "::FirstFileName", "");
         UtilityMethods.setDynamicVariable(taskTitle + "::FileName", "");
         UtilityMethods.setDynamicVariable(taskTitle + "::FilePath", "");
         UtilityMethods.setDynamicVariable(taskTitle + "::FileSize", "");
         UtilityMethods.setDynamicVariable(taskTitle + "::FileDate", "");
         UtilityMethods.setDynamicVariable(taskTitle + "::TotalFiles", "");
         UtilityMethods.setDynamicVariable(taskTitle + "::TotalFileSize", "");
         UtilityMethods.setDynamicVariable(taskTitle + "::PassFileName", "");
         UtilityMethods.setDynamicVariable(taskTitle + "::Filenames", "");

         File sourceDirectory = new File (sourceDir);
         // A missing path or a plain file returns 3 without writing anything to the logs.
         if (!sourceDirectory.isDirectory()) {
            return 3;
         }
         // The listing is not recursive, and this single snapshot is reused by every check below.
         fileList = sourceDirectory.listFiles();

         if (Globals.dirListingDebug) {
            outputLocalDirList(fileList, sourceDir);
         }

         // Counts regular files only. The first criterion string fires when the count exceeds the
         // value and the second fires when it falls below it. Equality fires neither, for example
         // a value of 10 with exactly 10 files.
         if (fileTotalsCheck) {
            int iTotalFiles = 0;

            for (int i = 0; i < fileList.length; i++) {
               if (fileList[i].isFile()) {
                  iTotalFiles += 1;
               }
            }

            UtilityMethods.setDynamicVariable(taskTitle + "::TotalFiles", Integer.toString(iTotalFiles));

            if (fileTotalsCrit.equals(messages.getString("fileLengthsItem1"))) {
               if (iTotalFiles > fileTotalsValue) {
                  logResponseData("Total files in directory = " + Integer.toString(iTotalFiles));
                  taskResult = -100;
               }
            }
            
            if (fileTotalsCrit.equals(messages.getString("fileLengthsItem2"))) {
               if (iTotalFiles < fileTotalsValue) {
                  logResponseData("Total files in directory = " + Integer.toString(iTotalFiles));
                  taskResult = -100;
               }
            }
         }
         
          if (fileSizeTotalCheck) {
            // Sums the byte lengths of regular files, ignoring subdirectories. It is compared the
            // same way as the count, against a float threshold in bytes.
            long iTotalSize = 0;

            for (int i = 0; i < fileList.length; i++) {
               if (fileList[i].isFile()) {
                  iTotalSize += fileList[i].length();
               }
            }

            UtilityMethods.setDynamicVariable(taskTitle + "::TotalFileSize", Long.toString(iTotalSize));

            if (fileSizeTotalCrit.equals(messages.getString("fileLengthsItem1"))) {
               if (iTotalSize > fileSizeTotalValue) {
                  logResponseData("Total file size (bytes) in directory = " + Long.toString(iTotalSize));
                  taskResult = -100;
               }
            }
            
            if (fileSizeTotalCrit.equals(messages.getString("fileLengthsItem2"))) {
               if (iTotalSize < fileSizeTotalValue) {
                  logResponseData("Total file size (bytes) in directory = " + Long.toString(iTotalSize));
                  taskResult = -100;
               }
            }
         }

         // Visits every entry, including directories and files the filter rejects. The filter test
         // comes inside the loop.
         for (int i = 0; i < fileList.length; i++) {
            String fileName = fileList[i].getName();
            String filePath = fileList[i].getPath();
            long fileLength = fileList[i].length();
            Date fileDate = new Date();
            fileDate.setTime(fileList[i].lastModified());

            Calendar cFileDate = Calendar.getInstance();
            cFileDate.setTime(fileDate);

            // The current time is read again for each file, so it moves forward slightly during a
            // long listing.
            Calendar curUserDate = Calendar.getInstance();

            DateFormat sdf = DateFormat.getDateTimeInstance();

            // A directory whose name passes the filter raises the pass count but can never match a
            // check, because of the isFile test that follows.
            if (FilenameFilter.accept(fileName, fileFilter)) {
                filePassFileName += 1;
               if (fileList[i].isFile()) {
                  // file exists check to process configured actions on
                  if (fileExistsCheck) {
                     // Fires for every filtered regular file. FileName, FilePath, FileSize and
                     // FileDate are overwritten on each hit, so they end up describing the last
                     // match, while FirstFileName keeps the first.
                     logResponseData("Following file was found in directory : " + fileName);

                     if (firstFileEntered == false) {
                        UtilityMethods.setDynamicVariable(taskTitle + "::FirstFileName", fileName);
                        firstFileEntered = true;
                     }

                     UtilityMethods.setDynamicVariable(taskTitle + "::FileName", fileName);
                     UtilityMethods.setDynamicVariable(taskTitle + "::FilePath", filePath);
                     UtilityMethods.setDynamicVariable(taskTitle + "::FileSize", Long.toString(fileLength));
                     UtilityMethods.setDynamicVariable(taskTitle + "::FileDate", sdf.format(fileDate));

                     if (modifiedFiles.length() == 0) {
                        modifiedFiles = "#" + fileName;
                     }
                     else {
                        modifiedFiles = modifiedFiles + "^#" + fileName;
                     }

                     taskResult = -100;
                  }

                  // file length check to process configured actions on
                  if (fileLengthCheck) {
                     // Compares bytes with bytes. For example, a threshold of "1" is 1024, so a
                     // 1500-byte file matches the first criterion. A file of exactly 1024 bytes
                     // matches neither criterion.
                     if (fileLengthCrit.equals(messages.getString("fileLengthsItem1"))) {
                        if (fileLength > fileLengthValue) {
                           logResponseData("File found meeting size criteria : " + fileName);

                           if (firstFileEntered == false) {
                              UtilityMethods.setDynamicVariable(taskTitle + "::FirstFileName", fileName);
                              firstFileEntered = true;
                           }

                           UtilityMethods.setDynamicVariable(taskTitle + "::FileName", fileName);
                           UtilityMethods.setDynamicVariable(taskTitle + "::FilePath", filePath);
                           UtilityMethods.setDynamicVariable(taskTitle + "::FileSize", Long.toString(fileLength));
                           UtilityMethods.setDynamicVariable(taskTitle + "::FileDate", sdf.format(fileDate));

                           if (modifiedFiles.length() == 0) {
                              modifiedFiles = "#" + fileName;
                           }
                           else {
                              modifiedFiles = modifiedFiles + "^#" + fileName;
                           }

                           taskResult = -100;
                        }
                     }

                     if (fileLengthCrit.equals(messages.getString("fileLengthsItem2"))) {
                        if (fileLength < fileLengthValue) {
                           logResponseData("File found meeting size criteria : " + fileName);

                           if (firstFileEntered == false) {
                              UtilityMethods.setDynamicVariable(taskTitle + "::FirstFileName", fileName);
                              firstFileEntered = true;
                           }

                           UtilityMethods.setDynamicVariable(taskTitle + "::FileName", fileName);
                           UtilityMethods.setDynamicVariable(taskTitle + "::FilePath", filePath);
                           UtilityMethods.setDynamicVariable(taskTitle + "::FileSize", Long.toString(fileLength));
                           UtilityMethods.setDynamicVariable(taskTitle + "::FileDate", sdf.format(fileDate));

                           if (modifiedFiles.length() == 0) {
                              modifiedFiles = "#" + fileName;
                           }
                           else {
                              modifiedFiles = modifiedFiles + "^#" + fileName;
                           }

                           taskResult = -100;
                        }
                     }
                  }

                  // Shifts the file's modification time by the configured amount and compares the
                  // result with the current time.
                  if (fileDateCheck) {
                     // A unit matching none of the three strings below counts in minutes.
                     int iDateValueReference = Calendar.MINUTE;
                     if (fileDateCrit2.equals(messages.getString("minute"))) {
                        iDateValueReference = Calendar.MINUTE;
                     }
                     if (fileDateCrit2.equals(messages.getString("hour"))) {
                        // Adding to Calendar.HOUR moves the time by whole hours.
                        iDateValueReference = Calendar.HOUR;
                     }
                     if (fileDateCrit2.equals(messages.getString("day"))) {
                        iDateValueReference = Calendar.DATE;
                     }

                     // With this criterion, a file matches when its modification time plus the
                     // amount is still later than now. For example, a file modified 30 minutes ago
                     // with a value of 60 minutes shifts to 30 minutes ahead of now, so it
                     // matches.
                     if (fileDateCrit1.equals(messages.getString("fileDateItem1"))) {
                        cFileDate.add(iDateValueReference, fileDateValue);
                        if (cFileDate.after(curUserDate)) {
                           logResponseData("File found meeting date modified criteria : " + fileName);

                           if (firstFileEntered == false) {
                              UtilityMethods.setDynamicVariable(taskTitle + "::FirstFileName", fileName);
                              firstFileEntered = true;
                           }

                           UtilityMethods.setDynamicVariable(taskTitle + "::FileName", fileName);
                           UtilityMethods.setDynamicVariable(taskTitle + "::FilePath", filePath);
                           UtilityMethods.setDynamicVariable(taskTitle + "::FileSize", Long.toString(fileLength));
                           UtilityMethods.setDynamicVariable(taskTitle + "::FileDate", sdf.format(fileDate));

                           if (modifiedFiles.length() == 0) {
                              modifiedFiles = "#" + fileName;
                           }
                           else {
                              modifiedFiles = modifiedFiles + "^#" + fileName;
                           }

                           taskResult = -100;
                        }
                     }
                     // With this criterion, a file matches when its modification time plus the
                     // amount is already earlier than now. For example, a file modified 2 days ago
                     // with a value of 1 day still falls before now, so it matches.
                     if (fileDateCrit1.equals(messages.getString("fileDateItem2"))) {
                        cFileDate.add(iDateValueReference, fileDateValue);
                        if (cFileDate.before(curUserDate)) {
                           logResponseData("File found meeting date modified criteria : " + fileName);

                           if (firstFileEntered == false) {
                              UtilityMethods.setDynamicVariable(taskTitle + "::FirstFileName", fileName);
                              firstFileEntered = true;
                           }

                           UtilityMethods.setDynamicVariable(taskTitle + "::FileName", fileName);
                           UtilityMethods.setDynamicVariable(taskTitle + "::FilePath", filePath);
                           UtilityMethods.setDynamicVariable(taskTitle + "::FileSize", Long.toString(fileLength));
                           UtilityMethods.setDynamicVariable(taskTitle + "::FileDate", sdf.format(fileDate));

                           if (modifiedFiles.length() == 0) {
                              modifiedFiles = "#" + fileName;
                           }
                           else {
                              modifiedFiles = modifiedFiles + "^#" + fileName;
                           }

                           taskResult = -100;
                        }
                     }
                  }
               }
            }
         }

         // store all files found for optional use of this data.
         UtilityMethods.setDynamicVariable(taskTitle + "::Filenames", modifiedFiles);
         // Both summary variables are written only when the loop finishes. On an exception they
         // stay blank from the reset above.
         UtilityMethods.setDynamicVariable(taskTitle + "::PassFileName", Integer.toString(filePassFileName));
     } catch (Exception ex) {
         // Any failure is logged, including to the task log, and returns 1. Per-file variables may
         // already hold values from earlier hits.
         Log.debug(ex);
         logResponseData(ex.getLocalizedMessage());
         return 1;
      }
      return taskResult;
   }

   /**
    * Debug aid only: logs one block listing names, modification times and either "[DIR]" or a byte
    * length. Exceptions go only to the debug log, and the monitoring result is unaffected.
    */
   void outputLocalDirList(File[] list, String sourceDir) {
      try {
         String entireList = "";
         String errInfo = "";
         String lineData = "";
         int listLength = 0;

         DateFormat sdf = DateFormat.getDateTimeInstance();

         // Caps the listing at 100 entries in the order listFiles returned them. For example, 250
         // entries log only the first 100, under a heading that says so.
         if (list.length > 100) {
            entireList = "Listing first 100 entries for: " + sourceDir;
            listLength = 100;
         } else {
            entireList = "Directory listing for: " + sourceDir;
            listLength = list.length;
         }

         // An empty directory logs a single notice in place of a listing.
         if (listLength == 0) {
            logResponseData("No files in directory: " + sourceDir);
            return;
         }

         for (int i=0; i < listLength; i++) {
            Date d = new Date(list[i].lastModified());
            String fileDate = sdf.format(d);
            lineData = list[i].getName() + "     " + fileDate;
            if (list[i].isDirectory()) {
               lineData = lineData + "     [DIR]";
            } else {
               lineData = lineData + "     " + list[i].length();
            }
            entireList = entireList + Globals.line + lineData;
         }

         logResponseData(entireList);
      } catch (Exception ex) {
         Log.debug(ex);
      }
   }
}
