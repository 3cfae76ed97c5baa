/*
 * Encrypts every file in a directory tree that passes a filename filter and an optional date
 * filter, writing each result to the mirrored path under a target folder with a suffix added. The
 * constructor stores the settings and runs the whole walk: FileWalker calls update once per file,
 * and update filters, builds the target path, calls EncryptDecrypt and may delete the source.
 * Counters record how many files reach each stage. exitCode becomes nonzero on the first failure
 * and never returns to zero, which also stops any later deletions. Progress lines go to both the
 * global output log and the task log.
 */
import java.io.File;
import java.text.DateFormat;
import java.util.Date;
import java.util.Observable;
import java.util.Observer;
import java.util.ResourceBundle;

class EncryptDirTree implements Observer 
{

    static ResourceBundle messages = Globals.messages;
    String dirText;
    String targetDirText;
    String fileFilterText;
    String profileBox;
    String subdirectoryBox = "none";
    String appendBox = ".enc";
    String comparisonBox;
    String timeValueText;
    String periodTypeBox;
    boolean dateCheck = false;
    boolean includeDirCheck = false;
    boolean deleteCheck = false;
    File taskLogFile;
    String line = Globals.line;
    /**
     * Each counter counts a subset of the one before it: totalFiles ≥ passFileFilter ≥
     * passDateCheck ≥ filesEncrypted.
     */
    int totalFiles = 0;
    int passFileFilter = 0;
    int passDateCheck = 0;
    int filesEncrypted = 0;        
    boolean debug = false;
    /**
     * 0 means every file succeeded; it takes EncryptDecrypt's exit code or 1 on an exception, and
     * nothing resets it.
     */
    int exitCode = 0;

    EncryptDirTree(String profileBox, String dirText, String targetDirText, String fileFilterText, String appendBox, String subdirectoryBox, 
                   boolean includeDirCheck, boolean dateCheck, String comparisonBox, String timeValueText, String periodTypeBox, boolean deleteCheck, File taskLogFile) 
    {

        this.dirText = dirText;
        this.fileFilterText = fileFilterText;
        this.dateCheck = dateCheck;
        this.comparisonBox = comparisonBox;
        this.timeValueText = timeValueText;
        this.periodTypeBox = periodTypeBox;
        this.includeDirCheck = includeDirCheck;
        this.appendBox = appendBox;
        this.targetDirText = targetDirText;
        this.subdirectoryBox = subdirectoryBox;
        this.profileBox = profileBox;
        this.deleteCheck = deleteCheck;
        this.taskLogFile = taskLogFile;
        
        try {
            FileWalker fw = new FileWalker();
            fw.addObserver(this);
            // The walk runs synchronously inside the constructor, so by the time the object exists
            // all files have been processed and the counters are final.
            fw.walk(new File(dirText), new File(dirText), includeDirCheck);

        } catch (Exception e) {
            exitCode = 1;
            Log.debug(e);
            String err = e.getLocalizedMessage();
            Log.log(Log.outputLogFile,err);
        }
    }

    public void update(Observable obj, Object arg) 
    {
        // The observer argument is treated as a File; directories are skipped below and are not
        // counted.
        File f = (File) arg;

        try {
            
            if (!f.isDirectory()) {
                
                totalFiles++;

                // filename filter for filenames
                boolean acceptFF = FilenameFilter.accept(f.getName(), fileFilterText);

                if (acceptFF) {
                    
                    passFileFilter++;
                    
                    boolean acceptDate = true;
                    
                    // date filter
                    if (dateCheck) {
                        acceptDate = UtilityMethods.acceptDate(f, comparisonBox, timeValueText, periodTypeBox);
                    }
                    
                    // encrypt if it satisfies the date filter
                    if (acceptDate) {
                        
                        passDateCheck++;

                        
                        String sourcePath = f.getPath();
                        long lastMod = f.lastModified();
                        DateFormat dateFormat = DateFormat.getDateTimeInstance();

                        
                        // An empty target folder means encrypted files are written beside their
                        // sources. The field is overwritten once here and stays that way for the
                        // rest of the walk.
                        if (targetDirText.length() == 0) {
                            targetDirText = dirText;
                        }
                        
                        // target file path where to store the encrypted file
                        int from = dirText.length();
                        // Cuts the source root off the path. For example, with dirText "/data",
                        // source "/data/a/b.txt" and target "/out", sub is "/a/b.txt" and target
                        // becomes "/out/a/b.txt". This relies on every walked path starting with
                        // dirText exactly.
                        String sub = sourcePath.substring(from);
                        String target = new File(targetDirText, sub).getPath();

                        //prepare folders
                        File targetFile = new File(target);
                        File targetDirectory = targetFile.getParentFile();
                        // Creates any missing target folders; a false return because they already
                        // exist is ignored.
                        targetDirectory.mkdirs();
                        // The suffix is applied to the file name only, and the final path is
                        // rebuilt from the parent folder, so folder names are never changed.
                        String parentPath = targetDirectory.getPath();

                        // target file name
                        String targetFileName = AppendFilenameCode.appendToFilename(targetFile.getName(), appendBox);

                        // target path
                        String targetPath = parentPath + File.separator + targetFileName;

                        // display data on Output panel
                        String format = dateFormat.format(new Date(lastMod));
                        String output = "Source = " + sourcePath + ", Date = " + format + " ,  Target = " + targetPath;
                        outputData(output);
                        
                        // encrypt file
                        EncryptDecrypt ed = new EncryptDecrypt(profileBox, sourcePath, targetPath);
                        
                        // Any positive code from EncryptDecrypt becomes the run's exitCode; only a
                        // zero code counts as an encrypted file.
                        if (ed.exitCode > 0) {
                            exitCode = ed.exitCode;
                        } else {
                            filesEncrypted++;
                        }
                        
                        // delete if encrypted and no errors
                        if (exitCode == 0 && deleteCheck) {

                            // Deletion happens only while exitCode is still 0 for the whole run,
                            // so after any earlier failure no further sources are deleted. Each
                            // deletion first blocks the walk for 5 seconds, so deleting 12 files
                            // adds at least one minute.
                            Thread.sleep(5000);

                            boolean deleted = f.delete();

                            if (deleted) {
                                outputData("Source file deleted : " + sourcePath);
                            } else {
                                outputData("Failed to delete Source file : " + sourcePath);
                            }
                        }

                    }
                }
            }
            
        } catch (Exception e) {
            // An exception here marks the run as failed, but update returns normally, so the walk
            // goes on to the next file.
            exitCode = 1;
            Log.debug(e);
            String err = e.getLocalizedMessage();
            Log.log(Log.outputLogFile,err);
        }

    }
    
    /**
     * Writes the line to the global output log and the task log; a logging failure is only
     * recorded through Log.debug and never stops the walk.
     */
    public void outputData(String output) 
    {
        try {
            Log.log(Log.outputLogFile, output);
            Log.log(taskLogFile, output);
        } catch (Exception e) {
            Log.debug(e);
        }
    }

}
