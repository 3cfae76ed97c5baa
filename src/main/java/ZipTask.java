import java.io.File;
import java.io.FileOutputStream;
import java.util.ResourceBundle;
import java.util.zip.ZipOutputStream;

/**
 * Task thread that zips the selected files of a source directory into a zip
 * archive.
 */

public class ZipTask extends Thread {
    static ResourceBundle messages = Globals.messages;
    String header; //header for console output messages
    String sourceDir;
    String zipDir;
    String fileFilter;
    String fileDateCrit1; //file date match or compare critieria
    String fileDateCrit2; //compareing starting or ending date
    String fileDateValue; //comparing this date
    String taskTitle;
    String sourceFile;
    String zipFile;
    String appendToFilename = "None";
    String pathType; //how to store path for each zip file
    File taskLogFile;
    File[] fileList; //object for retrieving list of files;
    long sourceDate;
    long zipDate;
    boolean includeDirs = false;
    boolean fileDateCheck = false;
    String par[];
    int exitCode = 0;

    /**
     * Runs the controller with the parameters stored by the constructor; the result is kept in
     * exitCode rather than returned to the thread.
     */
    public void run() {
        ZipTask(par);
    }

    /**
     * Only stores the parameters; nothing is read or zipped until the thread is started.
     */
    ZipTask(String[] par) {
        this.par = par;
    }

    /**
     * Controller method that sets up message headers for the console, sets up
     * the task log file, calls the load task data and then zips the files.
     *
     */
    int ZipTask(String[] par) {
        // Reset so a second run on the same instance does not start from an earlier result.
        exitCode = 0;
        String useLabel = messages.getString("zipTask");

        //load variables from task parameters object
        taskTitle = par[0];

        //setup message headers for console and log file
        header = useLabel + " - " + taskTitle + " - ";

        //log file
        taskLogFile = new File("TaskLogs" + File.separator
                + taskTitle);

        //load task data
        exitCode = loadTaskData(par);
        //check task data
        if (exitCode == 100) {
            // 100 means the parameters could not be read; the dynamic variables and the zip file
            // are left untouched in that case.
            return exitCode;
        }


        //call zip files method and return value
        exitCode = ZipFiles();
        return exitCode;
    }

    /**
     * Load the task details into variables
     */
    int loadTaskData(String[] par) {
        // par must hold at least 12 entries. Entries 1 to 5 go through variable expansion and
        // entries 6 to 11 are used as given. A short array or a failed expansion becomes exit code
        // 100.
        try {
            sourceDir = GetVariables.parseVariables(par[1]);
            zipDir = GetVariables.parseVariables(par[2]);
            zipFile = GetVariables.parseVariables(par[3]);
            // An empty name falls back to the task title, e.g. title "Backup" gives "Backup.zip".
            if (zipFile.equals("")) {
                zipFile = taskTitle + ".zip";
            }
            fileFilter = GetVariables.parseVariables(par[4]);
            appendToFilename = GetVariables.parseVariables(par[5]);
            // Only the exact string "true" switches this on; "TRUE" or "yes" leaves it off.
            if (par[6].equals("true")) {
                includeDirs = true;
            } else {
                includeDirs = false;
            }
            if (par[7].equals("true")) {
                fileDateCheck = true;
            } else {
                fileDateCheck = false;
            }
            fileDateCrit1 = par[8];
            fileDateValue = par[9];
            fileDateCrit2 = par[10];
            pathType = par[11];
        } catch (Exception e) {
            Log.debug(e);
            return 100;
        }
        return 0;
    }

    /**
     * Format log/console output data and send to respective outputs
     *
     * @param value Data to send to log
     */
    void logResponseData(String value) {

        // Relies on header having been set by the controller before any message is logged.
        value = header + value;

        //write to console
        Log.log(Log.outputLogFile, value);
        //write to log
        Log.log(taskLogFile, value);
    }

    /**
     * Zips selected files and sub-directories within source directory
     *
     * @return Returns Task Code if task zipped successfully, otherwise it
     * returns an error code
     */
    int ZipFiles() {
        // Counters are zeroed before validation, so a run that fails reports zeros instead of the
        // counts left by an earlier run of the same task title.
        try {
            //setup additional dynamic variables
            UtilityMethods.setDynamicVariable(taskTitle + "::TotalFiles",
                    Integer.toString(0));
            UtilityMethods.setDynamicVariable(taskTitle + "::PassFilename",
                    Integer.toString(0));
            UtilityMethods.setDynamicVariable(taskTitle + "::PassDate",
                    Integer.toString(0));
            UtilityMethods.setDynamicVariable(taskTitle + "::FilesZipped",
                    Integer.toString(0));
            UtilityMethods.setDynamicVariable(taskTitle + "::ZipFilePath",
                    zipFile);
            UtilityMethods.setDynamicVariable(taskTitle + "::ZipFileSize",
                    Long.toString(0));


            //validate zip dir
            if (!(new File(zipDir).isDirectory())) {
                logResponseData("invalid directory for zip file");
                // Exit codes: 2 for a bad zip directory, 3 for a bad source directory, 1 for any
                // exception.
                return 2;
            }
            //validate source dir
            if (!(new File(sourceDir).isDirectory())) {
                logResponseData("invalid source directory");
                return 3;
            }

            //append code to filename if designated
            zipFile = AppendFilenameCode.appendToFilename(zipFile, appendToFilename);
            // The append code is applied to the bare file name first, so the directory part is not
            // affected by it.
            zipFile = zipDir + File.separator + zipFile;
            //create zip file object
            logResponseData("To reduce disk writes and CPU usage, data will be logged in batches after multiple files are zipped (~5000 characters).  Please wait...");

            // Any existing file at this path is overwritten.
            ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipFile));
            // The constructor walks the source tree and writes every entry, so the stream must
            // stay open until it returns.
            ZipDirTree zipIt = new ZipDirTree(zos, sourceDir, pathType, fileFilter, includeDirs,
                    fileDateCheck, fileDateCrit1, fileDateValue, fileDateCrit2, taskLogFile);

            // Closing writes the end of the archive, so the file length read below is the final
            // size.
            zos.close();


            //write any remaining output data to logs/console
            if (zipIt.message.length() > 0) {
                logResponseData(zipIt.message.toString());
            }


            //log session summary
            String logMessage = "Zip session summary:"
                    + Globals.line
                    + "Number of files in directory = "
                    + Integer.toString(zipIt.totalFiles)
                    + Globals.line
                    + "Number of files passing filename filter = "
                    + Integer.toString(zipIt.passFileFilter)
                    + Globals.line
                    + "Number of files passing date modified criteria = "
                    + Integer.toString(zipIt.passDateCheck)
                    + Globals.line
                    + "Number of files zipped = "
                    + Integer.toString(zipIt.filesZipped)
                    + Globals.line;


            File zipFileInfo = new File(zipFile);
            logMessage += "Zip file created : " + zipFile + Globals.line;

            logMessage += "File Size = " + Long.toString(zipFileInfo.length()) + " bytes";
            //send log message
            logResponseData(logMessage);


            //update dynamic variables
            UtilityMethods.setDynamicVariable(taskTitle + "::TotalFiles",
                    Integer.toString(zipIt.totalFiles));
            UtilityMethods.setDynamicVariable(taskTitle + "::PassFilename",
                    Integer.toString(zipIt.passFileFilter));
            UtilityMethods.setDynamicVariable(taskTitle + "::PassDate",
                    Integer.toString(zipIt.passDateCheck));
            UtilityMethods.setDynamicVariable(taskTitle + "::FilesZipped",
                    Integer.toString(zipIt.filesZipped));
            UtilityMethods.setDynamicVariable(taskTitle + "::ZipFilePath",
                    zipFile);
            UtilityMethods.setDynamicVariable(taskTitle + "::ZipFileSize",
                    Long.toString(zipFileInfo.length()));


            if (zipIt.filesZipped == 0) {
                exitCode = 0;
            }
            zipFileInfo = null;

        } catch (Exception e) {
            Log.debug(e);
            logResponseData(e.getLocalizedMessage()); //send error to log and console
            return 1;
        }
        return exitCode;
    }
}
