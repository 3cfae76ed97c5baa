/*
 * Runs a scheduled decryption task on its own thread from an argument array. run passes the stored
 * array to the int-returning DecryptTask method, which names the task log after args[0], copies
 * args 1 to 11 into fields through loadTaskData, and then calls DecryptFiles. DecryptFiles checks
 * the folders, may switch the target to a new subfolder, walks the tree with DecryptDirTree, and
 * publishes the counts as dynamic variables prefixed with the task title. Status messages go to
 * both logs through logResponseData, and the result ends up in exitCode.
 */
import java.io.File;
import java.security.Security;
import java.util.ResourceBundle;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class DecryptTask extends Thread{
    static ResourceBundle messages = Globals.messages;
    /**
     * The fields keep widget-style names but hold plain strings. The defaults for subdirectoryBox
     * and renameText last only until loadTaskData overwrites them from args[10] and args[8].
     */
    String header, taskTitle, taskType, dirText, targetDirText, 
            fileFilterText, profileBox, subdirectoryBox = "none", 
            renameText = ".enc", comparisonBox, timeValueText, 
            periodTypeBox;
    File taskLogFile;  
    File[] fileList;
    int taskGlobal;
    boolean dateCheck = false;
    boolean includeDirCheck = false;
    String[] par;
    int exitCode;
    
    public void run(){
        // The returned code is dropped here, so the result survives only in the exitCode field.
        DecryptTask(par);
    }
    
    /**
     * Only stores the arguments; no work happens until the thread runs.
     */
    DecryptTask(String[] par){
        this.par = par;
    }
    
    /**
     * This is a method, not a constructor, because it declares a return type, even though it
     * shares the class name.
     */
    int DecryptTask(String[] args){
       exitCode = 0;
       taskType = messages.getString("decryptTask");
       taskTitle = args[0];
       header = taskType + " - " + taskTitle + " - ";
       taskLogFile = new File("TaskLogs" + File.separator + taskTitle);
       
       // 100 is loadTaskData's failure code, and it skips decryption entirely.
       exitCode = loadTaskData(args);
       if (exitCode == 100){
           return exitCode;
       }
       exitCode = DecryptFiles();     
       
       return exitCode;
    }
    
    /**
     * Expects at least 12 entries, since a shorter array throws inside the try and becomes 100.
     * The two flags are true only for the exact string "true".
     */
    int loadTaskData(String args[]){
        try {
            //get the data into proper buckets
            dirText = GetVariables.parseVariables(args[1]); 
            fileFilterText = GetVariables.parseVariables(args[2]);
            if (args[3].equals("true")){
                dateCheck = true;
            } else {
                dateCheck = false;
            }
            comparisonBox = args[4];
            timeValueText = args[5];
            periodTypeBox = args[6];
            if (args[7].equals("true")){
                includeDirCheck = true;
            } else {
                includeDirCheck = false;
            }
            renameText = GetVariables.parseVariables(args[8]);
            targetDirText = GetVariables.parseVariables(args[9]);
            subdirectoryBox = args[10];
            profileBox = args[11];
            
            //display profile data for user
            EncryptTask.displayProfileData(profileBox, taskLogFile);
        
            return 0;
        } catch (Exception ex) {
            Log.debug(ex);
            return 100;
        }
    }
    
    void makesubdirectory() {
        try {
            // Get the correct name for the sub-directory to Decrypt all files to
            String targetSubdirectory = AppendFilenameCode.appendToFilename(
                    taskTitle, subdirectoryBox);
            // Concatenate the target directory with the sub-dir name to use as target
            
            String newTargetDir = (targetDirText.length() > 0 ? targetDirText : dirText) + File.separator + targetSubdirectory;
            // Create the new sub-directory(s)
            File newDir = new File(newTargetDir);
            newDir.mkdirs();
            // The target switches only if the folder exists after mkdirs, so a failed create
            // leaves output going to the previous target.
            if (newDir.isDirectory()) {
                this.targetDirText = newTargetDir;
            }
        } catch (Exception ex) {
            Log.debug(ex);
            logResponseData(ex.getLocalizedMessage());
        }
    }
    
    /**
     * logResponseData() - Method to store responses to the decrypt into the task
     *  log
     * @param output - String the text to be logged
     */
    void logResponseData(String output) {
        try {
            output = header + output;
            // Log to Console
            Log.log(Log.outputLogFile, output);
            // Start saving the Log Data
            Log.log(taskLogFile, output);
        } catch (Exception ex) {
            Log.debug(ex);
        }
    }

    int DecryptFiles() {
        try {
            //***Variables Piece***  
            UtilityMethods.setDynamicVariable(taskTitle + "::TotalFiles", Integer.toString(0));
            UtilityMethods.setDynamicVariable(taskTitle + "::PassFilename", Integer.toString(0));
            UtilityMethods.setDynamicVariable(taskTitle + "::PassDate", Integer.toString(0));
            UtilityMethods.setDynamicVariable(taskTitle + "::FilesDecrypted", Integer.toString(0));
         
            //check target dir
            File f = new File(targetDirText);
            if (targetDirText.length() > 0 &&  !(f.isDirectory() )) {
                logResponseData("invalid target directory");
                // Return codes: 2 for a bad target, 3 for a bad source, 1 for an exception, and
                // 100 from loadTaskData for bad arguments.
                return 2;
            }
            //check start dir
            File startDir = new File(dirText);
            if (!(startDir.isDirectory())) {
                logResponseData("invalid source directory");
                return 3;
            }
            fileList = startDir.listFiles();
            if (Globals.dirListingDebug) {
                logResponseData(UtilityMethods.outputLocalDirList(fileList, dirText) );
            }   
            
            // The choice is compared against localized bundle text, and the subfolder is made
            // after the target check, so the new folder is not validated again.
            if (subdirectoryBox.equals(messages.getString("appendDate")) ||
                subdirectoryBox.equals(messages.getString("appendDateTime")) )    {
                makesubdirectory();
            }    
                       
            logResponseData("Decryption Profile = " + profileBox);
            if (Security.getProvider("BC") == null ){
                Security.addProvider(new BouncyCastleProvider());
                Log.log(Log.outputLogFile, "Added BouncyCastle Security Provider");
            }
            DecryptDirTree dirTree = new DecryptDirTree(profileBox, dirText, targetDirText, 
                                         fileFilterText, renameText, subdirectoryBox, 
                                         includeDirCheck, dateCheck,
                                         comparisonBox, timeValueText, 
                                         periodTypeBox, taskLogFile);
            logResponseData("Decryption session summary:");
            logResponseData("Number of files in directory = " + Integer.toString(dirTree.totalFiles));
            logResponseData("Number of files passing filename filter = " + Integer.toString(dirTree.passFileFilter));
            logResponseData("Number of files passing date modified criteria = " + Integer.toString(dirTree.passDateCheck));
            logResponseData("Number of files decrypted = " + Integer.toString(dirTree.filesDecrypted));
         
            //***Variables Piece******
            UtilityMethods.setDynamicVariable(taskTitle + "::TotalFiles", Integer.toString(dirTree.totalFiles));
            UtilityMethods.setDynamicVariable(taskTitle + "::PassFilename", Integer.toString(dirTree.passFileFilter));
            UtilityMethods.setDynamicVariable(taskTitle + "::PassDate", Integer.toString(dirTree.passDateCheck));
            UtilityMethods.setDynamicVariable(taskTitle + "::FilesDecrypted", Integer.toString(dirTree.filesDecrypted));
            
            if (dirTree.filesDecrypted == 0){
                exitCode = 0;
            }
            // A positive code from the tree walk replaces this task's own exit code.
            if (dirTree.exitCode > 0){
                exitCode = dirTree.exitCode;
            }  
            dirTree = null;
        } catch (Exception ex) {
            Log.debug(ex);
            logResponseData(ex.getLocalizedMessage());
            return 1;
        }
        
        return exitCode;
    }

}
