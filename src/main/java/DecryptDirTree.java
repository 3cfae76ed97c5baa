import java.io.File;
import java.text.DateFormat;
import java.util.Date;
import java.util.Observable;
import java.util.Observer;
import java.util.ResourceBundle;

/**
 * This class walks through the directory tree to decrypt files that match the
 * filters.  Objects of this class are also observers.  When the file walker
 * finds a file it notifies the DecryptDirTree object which decrypts each file.
 **/

class DecryptDirTree implements Observer {

    /**
     * The counters track a narrowing funnel. totalFiles counts non-directory entries,
     * passFileFilter counts those that also pass the name filter, passDateCheck counts those that
     * also pass the date test, and filesDecrypted counts those that also decrypted without a
     * positive exit code.
     */
    static ResourceBundle messages = Globals.messages;
    String dirText, targetDirText, fileFilterText, profileBox, 
      subdirectoryBox = "none",  renameText = ".dec", comparisonBox, timeValueText,
      periodTypeBox;
    boolean dateCheck = false, includeDirCheck = false;
    File taskLogFile;
    String line = Globals.line;
    int totalFiles = 0, passFileFilter = 0, passDateCheck = 0, filesDecrypted = 0;
    boolean debug = false;
    int exitCode = 0;
    
    /**
     * Consructor sets up the parameters and invokes the walk method
     * 
     * @param profileBox Name of the encryption profile to use
     * @param dirText Selected directory to walk
     * @param targetDirText Target directory to put decrypted files
     * @param fileFilterText Filter to filter out files to decrypt
     * @param renameText Filename extension to add to the decrypted files
     * @param subdirectoryBox Selected date or date time to append to target
     * @param includeDirCheck Flag to include subdirectories
     * @param dateCheck Flag whether to do a date test
     * @param comparisonBox Older, newer, between date comparison type
     * @param timeValueText Integer value of the amount of time
     * @param periodTypeBox Types of time interval - minutes, hours, days
     * @param taskLogFile The Log file for this task (in the logs directory)
     **/
    DecryptDirTree(String profileBox, String dirText, String targetDirText, 
      String fileFilterText, String renameText, String subdirectoryBox, 
      boolean includeDirCheck, boolean dateCheck, String comparisonBox, 
      String timeValueText, String periodTypeBox, File taskLogFile) {
          
        this.dirText = dirText;
        this.fileFilterText = fileFilterText;
        this.dateCheck = dateCheck;
        this.comparisonBox = comparisonBox;
        this.timeValueText = timeValueText;
        this.periodTypeBox = periodTypeBox;
        this.includeDirCheck = includeDirCheck;
        this.renameText = renameText;
        this.targetDirText = targetDirText;
        this.subdirectoryBox = subdirectoryBox;
        this.profileBox = profileBox;
        this.taskLogFile = taskLogFile;
        try {
            FileWalker fileWalker = new FileWalker();
            fileWalker.addObserver(this);
            // The walk is started from the constructor, and each found entry arrives through
            // update. The constructor's fields must therefore all be set before this call.
            fileWalker.walk(new File(dirText), new File(dirText), includeDirCheck);
  
        }
        catch(Exception e) {
            // A failure to walk is logged to the general output log only, and marks the task as
            // failed.
            exitCode = 1;
            Log.debug(e);       
            String errorMsg = e.getLocalizedMessage();
            Log.log(Log.outputLogFile, errorMsg);
        }
    }

    /**
     *
     * Observer method that gets invoked by the FileWalker class.  If a found
     * file passes the filters it is sent to the decrypt class.
     * 
     * @param sub The subject sending the update
     * @param obj Object contains the name of the found file
     **/
    public void update(Observable sub, Object obj) {
        File foundFile = (File)obj;        
        try {
            // Directories are skipped before counting, so they appear in none of the counters.
            if(foundFile.isDirectory()) {
                return;
            }
            totalFiles++;
            if(!FilenameFilter.accept(foundFile.getName(), fileFilterText)) {
                return;
            }
            passFileFilter++;
            // When the date test is off, every file that passed the name filter also counts toward
            // passDateCheck.
            if(dateCheck) {
                if(!UtilityMethods.acceptDate(foundFile, comparisonBox, 
                  timeValueText, periodTypeBox)) {
                    return;
                 }
            }
            passDateCheck++;
            String src = foundFile.getPath();
            long whichDate = foundFile.lastModified();
            DateFormat dateFormat = DateFormat.getDateTimeInstance();
            // An empty target means decrypting next to the sources. The assignment persists, so
            // later files skip this step.
            if(targetDirText.length() == 0) {
                targetDirText = dirText;
            }
            // This relies on every found path starting with dirText character for character. For
            // example, dirText "/in" and src "/in/a/x.enc" give fName "/a/x.enc", and a target of
            // "/out" gives "/out/a/x.enc".
            String fName = src.substring(dirText.length());
            String tfName = new File(targetDirText, fName).getPath();
           
            File targetFile = new File(tfName);
            File targetDirectory = targetFile.getParentFile();
    
            // This creates the whole missing parent chain, so the source's subdirectory layout is
            // recreated under the target.
            targetDirectory.mkdirs();        
    
            String targetDirectoryPath = targetDirectory.getPath();            
       
            String targetDecFilename = targetFile.getName();

            String newFileName_Dest = CopyDirTree.getRenameFilename(targetDecFilename, 
              fileFilterText, renameText);
            String newPath = targetDirectoryPath + File.separator + newFileName_Dest;

            outputData("Source = " + src + ", Date = " + dateFormat.format(new Date(whichDate)) + " , Target = " + newPath);
  
            // Any positive exit code counts as a failure. It becomes this task's exitCode, with
            // the latest failure winning, and the file is not counted as decrypted.
            EncryptDecrypt ed = new EncryptDecrypt(profileBox, src, newPath);
            if(ed.exitCode > 0) {
                exitCode = ed.exitCode;
            }
            else {
                filesDecrypted++;
            }
        }
        catch(Exception e) {
            // Errors are caught per file so they do not propagate to the walker. They go to the
            // general output log only.
            exitCode = 1;
            Log.debug(e);       
            String errorMsg = e.getLocalizedMessage();
            Log.log(Log.outputLogFile, errorMsg);
        }
    }

    /**
     * Output the data to the log files
     * 
     * @param data Data to write to the log file.
     **/
    public void outputData(String data) {
        try {
            // Each line is written both to the general output log and to this task's own log file.
            Log.log(Log.outputLogFile, data);
            Log.log(taskLogFile, data);
        }
        catch(Exception e) {
            Log.debug(e);
        }
    }
}
