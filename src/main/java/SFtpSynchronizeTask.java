/*
 * Runs one SFTP directory synchronization on its own thread, driven by a string array of task
 * settings. The constructor stores the array, and run passes it to the SFtpSynchronizeTask method.
 * That method resets state, then loads settings, logs on, and opens the SFTP client and channel,
 * in that order, stopping at the first step that returns false. It then mirrors files in one
 * direction, remote to local for the get option or local to remote for the put option. Each step
 * records its outcome in the shared exitCode field, writes messages to two logs, and publishes
 * per-task counters as dynamic variables.
 */
import com.maverick.sftp.SftpFile;
import com.maverick.sftp.SftpStatusException;
import com.maverick.sftp.SftpSubsystemChannel;
import com.maverick.sftp.TransferCancelledException;
import com.maverick.ssh.SshClient;
import com.maverick.ssh.SshException;
import com.maverick.ssh.SshSession;
import com.maverick.ssh2.Ssh2Session;
import com.sshtools.sftp.DirectoryOperation;
import com.sshtools.sftp.SftpClient;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

public class SFtpSynchronizeTask extends Thread{
    /**
     * Localized strings; the task type label, the log column titles and the get/put option names
     * compared in the main method all come from this bundle.
     */
    ResourceBundle messages = Globals.messages;

    /**
     * Prefix of task type and title that is put in front of some log messages so lines from
     * different tasks can be told apart.
     */
    String header; // task descriptor
    String taskType, taskTitle;
    String password = "", username = "", port = "", host = "", remoteDir, remoteFile,
           localDir, localFile, localPath, profile, fileFilter, comparisonType,
           remotePath, ftpOption, subdirectory, appendToFilename = "None", origFile = "", useProxy = "false", maintainTimestamp="false", 
           proxyHost = "", proxyPort = "", periodType, dateValue, umask = "", tempExt = "", pvtKeyFile, usePvtKey;
    String locBackDir = "", remBackDir = "", stagingDir = "";

    int totalLogs;
    
    /**
     * Connection objects are set by logonToServer and setupClient and must be in place before
     * either transfer method runs; both transfer methods close them when they finish.
     */
    SshClient sshClient;
    SshSession sshSession;
    SftpClient sftpClient;
    SftpSubsystemChannel sftpChannel;
    File taskLogFile;
    long size;
    Object [][] LogData, tempLogData;
    Object maxLogRows;
    Object [] LogBookColumns = {messages.getString("ftpType"),
        messages.getString("ftpFilename"),messages.getString("ftpFilepath"),
        messages.getString("ftpDateModified"),messages.getString("ftpDateTransferred"),
        messages.getString("ftpFilesize")};
    Date modified;

    boolean transferNew, logTransfer, transferNewLog,
            dateBased, subDirs, synchronize, backupLocal, backupRemote, useStaging, tempFile;
    
    ArrayList dirListArray;
    
    String firewall, fireHost, firePort, fireUser,firePassword, fireType;
    
    /**
     * Result of the last run: 0 for success with no updates or deletions, -100 when files were
     * updated or deleted, 1 for connection or transfer failures, 10 for a bad local directory and
     * 100 for unreadable task data.
     */
    public int exitCode;
    String [] par;
    
    public SFtpSynchronizeTask(String[]par)
    {
        this.par=par;
        // License registration is guarded by a static flag so it happens once, before any
        // connection is attempted.
        if (!SSH2MethodsEngine.registeredLicense) SSH2MethodsEngine.addMavSSHLicense();
    }
    public void run(){
        // exitCode is written here only after the whole task returns, so a caller should join the
        // thread before reading it.
        exitCode=SFtpSynchronizeTask(par);
    }
    
    /**
     * Declares a return type, so this is an ordinary method that shares the class name, not a
     * constructor; it returns the final exit code.
     */
    public int SFtpSynchronizeTask(String[]par)
    {
        try{
         //intialize values
            subDirs=false;
            // Every flag and connection setting is reset first so that an instance run more than
            // once does not carry values over from an earlier run.
            exitCode=0;
            dateBased=false;
            username="";
            password="";
            synchronize=false;
            backupLocal=false;backupRemote=false;tempFile=false;
            transferNew=false;logTransfer=false;appendToFilename="None";usePvtKey="false";
            host="";port="";proxyHost="";proxyPort="";useProxy="false";
            dateValue="1000";

            taskType = messages.getString("sftpTask");
            taskTitle=par[0];
            header = taskType + " - "+taskTitle+ " - ";  // task descriptor

            // A relative path, so the per-task log lands in a TaskLogs folder under the process
            // working directory.
            taskLogFile = new File("TaskLogs" + File.separator+taskTitle);
    
            //setup reset value for outputs
            UtilityMethods.setDynamicVariable(taskTitle+"::FileCount","0");
            // These counters, together with FileCount above, are zeroed before any work so that a
            // run which fails early publishes zeros rather than numbers left over from an earlier
            // run.
            UtilityMethods.setDynamicVariable(taskTitle+"::Bytes","0");
            UtilityMethods.setDynamicVariable(taskTitle+"::DeletedFiles","0");
            UtilityMethods.setDynamicVariable(taskTitle+"::NewFiles","0");
            UtilityMethods.setDynamicVariable(taskTitle+"::UnchangedFiles","0");
            UtilityMethods.setDynamicVariable(taskTitle+"::UpdatedFiles","0");
            UtilityMethods.setDynamicVariable(taskTitle+"::FailedTransfers","0");

            //loading task -----------------------------------------------------
            if(!loadTaskData(par))return exitCode;

            //logon to server--------------------------------------------------//SFtp logon
            if(!logonToServer())return exitCode;
            
            //setup the client
            if(!setupClient())return exitCode;

            //---- Determine which Ftp option-----------------------------------

                if (ftpOption.equals(messages.getString("ftpGet"))){
                   // The option is matched exactly against the localized names, after loadTaskData
                   // has trimmed it; the transfer method's code becomes the task result.
                   return ftpGetFiles();
                }
                if (ftpOption.equals(messages.getString("ftpPut"))){
                   return ftpPutFiles();
                }
                
                // Reached when the option matches neither name; exitCode is still 0 from the
                // reset, so the task reports success while logging this message.
                logResponseData(header + "put/get/delete are not set");
                
              //end put and get files--------------------------------------
        }catch(Exception e){
            Log.debug(e);
            // On an unexpected exception, exitCode keeps whatever value the last completed step
            // assigned.
            logResponseData(header  + e.getLocalizedMessage());
        } 
        return exitCode;
    }
              

    /**
     * Expects par[1] profile, par[2] remote directory, par[3] local directory, par[4] option,
     * par[5] recurse flag, par[6] synchronize flag and par[7] umask; a missing index lands in the
     * catch and yields 100.
     */
    public boolean loadTaskData(String []par){
        try{
           profile=par[1];
           // The remote path is trimmed before variable substitution, but the local path at par[3]
           // is not trimmed at all.
           remoteDir=GetVariables.parseVariables(par[2].trim());
           localDir=GetVariables.parseVariables(par[3]);
           
           // Checked before any network work, so a bad local path fails fast with code 10 and no
           // connection is opened.
           if(!new File(localDir).isDirectory())
           {
               logResponseData("Invalid local directory");
               exitCode=10;
               return false;
           } 
           ftpOption=par[4].trim();

            // Only the exact lowercase string "true" enables the flag; "TRUE" or "yes" leave it
            // false.
            if(par[5].equals("true"))
                subDirs=true;
            else
                subDirs=false;
            
            
            if(par[6].equals("true"))
                synchronize=true;
            else
                synchronize=false;
                                 
            // Kept as given; an empty string means setupClient applies no umask.
            umask=par[7];
            return true;
        }catch(Exception e){
            exitCode=100;
            Log.debug(e);
            logResponseData(header + "Failed to load data correctly.  Please edit and save your task again");   
            return false;
        }
    }

                                
    
    public void logResponseData(String response) {
        // Every message goes to both the shared output log and this task's own log file.
        Log.log(Log.outputLogFile, response);
        Log.log(taskLogFile, response);
    }

    public boolean logonToServer(){
        try{
            SSH2Connect connect = new SSH2Connect(); 
            // The connection details come from the named profile; both a null client and an
            // unauthenticated one give code 1.
            sshClient = connect.connect(profile);
            if (sshClient==null){exitCode=1;return false;}
          
            if (sshClient.isAuthenticated()){exitCode=0;return true;}
            else {exitCode=1;return false;}

        }catch(Exception e){
            Log.debug(e);
            logResponseData(e.getLocalizedMessage());
            exitCode=1;
            return false;
        }
    }
    
    
    public boolean setupClient(){
        try {
            // A separate session channel backs the low-level SftpSubsystemChannel used for
            // directory checks and makeDirectory, while sftpClient handles pwd, umask and the bulk
            // copy.
            sshSession= sshClient.openSessionChannel();
	    sftpClient=new SftpClient(sshClient);
            // SSH2 sessions start the sftp subsystem by name; any other session instead runs the
            // server binary at a fixed path as a command.
            if(sshSession instanceof Ssh2Session) {
                    Ssh2Session ssh2 = (Ssh2Session) sshSession;
                    ssh2.startSubsystem("sftp");
            } else {
                    sshSession.executeCommand("/usr/sbin/sftp-server");
            } 
	    sftpChannel = new SftpSubsystemChannel(sshSession);
	    // initialize must finish before getVersion is called, because the protocol version is only
	    // known after that exchange.
	    sftpChannel.initialize();
            
            logResponseData("SFTP Server is using SFTP protocol version " +                          
                                Integer.toString(sftpChannel.getVersion()));
            
            //Now we have a client, we can get the full path to our default folder
            String defaultFolder= sftpClient.pwd();
            
            // An empty remote directory falls back to the server's current working directory from
            // pwd, so it must run after the client exists.
            if(remoteDir.length()==0)remoteDir=defaultFolder;
            
            if(umask.length()>0)sftpClient.umask(umask);
            
            return true;
            
        } catch (Exception e) {
            Log.debug(e);
            logResponseData(e.getLocalizedMessage());
            exitCode=1;
            return false;
        }
    }
    
    
    //***************************************************************************
    //MAIN FTP GET FILES -FTP PROCESS
    
    int ftpGetFiles (){
        try{
          exitCode=0;
          // Opening the directory confirms that it exists on the server; a null result stops the
          // get with code 1 before any listing or copy.
          SftpFile remoteDirFile=SSH2MethodsEngine.openDirectory(sftpChannel,remoteDir);
          
          if (remoteDirFile==null)
          {
            logResponseData("Invalid remote directory");
            exitCode=1;
            return exitCode;
          }
          
          // The listing is only used for the null check and the optional debug dump;
          // copyRemoteDirectory reads the directory again itself.
          SftpFile [] remoteDirList=SSH2MethodsEngine.getRemoteDirList(sftpClient,remoteDirFile);
         
          if (remoteDirList==null)
          {
            logResponseData("Failed to obtain directory listing");
            exitCode=1;
            return exitCode;
          }
          if (Globals.dirListingDebug) SSH2MethodsEngine.outputRemoteDirList(remoteDirList, remoteDir);
          
          logResponseData("Performing synchronization operation. Please wait.. Data will be logged after session completes");

          DirectoryOperation opResult=null;
          
          try{
            // Arguments are source, destination, whether to recurse, and whether to synchronize,
            // which the summary below reports as deleting files missing from the source; the last
            // two arguments are fixed.
            opResult = sftpClient.copyRemoteDirectory(remoteDir,localDir,subDirs,synchronize,true,null);
          }catch (FileNotFoundException ex){
                  logResponseData(ex.getMessage());
                  Log.debug(ex);
                  exitCode=1;
          }catch (SftpStatusException ex){
                  logResponseData(ex.getMessage());
                  Log.debug(ex);
                  exitCode=1;
          }catch (SshException ex){
                  logResponseData(ex.getMessage());
                  Log.debug(ex);
                  exitCode=1;
          }catch (TransferCancelledException ex){
                  logResponseData(ex.getMessage());
                  Log.debug(ex);
                  exitCode=1;
          }
          
          //record all returned values from synchronize operation
          Vector deleted = opResult.getDeletedFiles();
          // The result sorts each file into deleted, new, unchanged or updated, plus a table of
          // failed transfers; count and byte total cover the whole operation.
          Vector newFiles = opResult.getNewFiles();
          Vector unchangedFiles=opResult.getUnchangedFiles();
          Vector updatedFiles = opResult.getUpdatedFiles();
          Hashtable failed = opResult.getFailedTransfers();
          int fileCount = opResult.getFileCount();
          long bytesTransferred=opResult.getTransferSize();
          
          for (int loop=0;loop<deleted.size();loop++)
             logResponseData("This file was deleted: "+ deleted.get(loop).toString());

          for (int loop=0;loop<newFiles.size();loop++)
             logResponseData("This file is new or updated: "+ newFiles.get(loop).toString());

          for (int loop=0;loop<updatedFiles.size();loop++)
             logResponseData("This file is new or updated: "+ updatedFiles.get(loop).toString());
          
          for (int loop=0;loop<unchangedFiles.size();loop++)
             logResponseData("This file is unchanged: "+ unchangedFiles.get(loop).toString());
          
          // Failures are keyed by file, and only the key is written to the logs.
          Enumeration failedEnum=failed.keys();
          
          while(failedEnum.hasMoreElements())
          {
              Object key=failedEnum.nextElement();
              failed.get(key);
              logResponseData("This file transfer failed: "+ key.toString());
          }
          
          logResponseData("SFtp synchronize operation completed. Session Summary:");
          logResponseData("Total number of files = " +Integer.toString(fileCount));
          logResponseData("Total number of bytes transferred = " +Long.toString(bytesTransferred));
          logResponseData("Total files deleted because they no longer exist at the source location = "
                                             +Integer.toString(deleted.size()));
          
          // New and updated files are added together in this message, e.g. 2 new and 3 updated
          // show as 5, but they are published as separate counters below.
          logResponseData("Total new or updated files  = " +
                                             Integer.toString(newFiles.size()+updatedFiles.size()));
          
          logResponseData("Total unchanged files  = " +
                                             Integer.toString(unchangedFiles.size()));
                                
          
          //set the dynamic  values
          UtilityMethods.setDynamicVariable(taskTitle+"::FileCount",Integer.toString(fileCount));
          UtilityMethods.setDynamicVariable(taskTitle+"::Bytes",Long.toString(bytesTransferred));
          UtilityMethods.setDynamicVariable(taskTitle+"::DeletedFiles",Integer.toString(deleted.size()));
          UtilityMethods.setDynamicVariable(taskTitle+"::NewFiles",Integer.toString(newFiles.size()));
          UtilityMethods.setDynamicVariable(taskTitle+"::UnchangedFiles",Integer.toString(unchangedFiles.size()));
          UtilityMethods.setDynamicVariable(taskTitle+"::UpdatedFiles",Integer.toString(updatedFiles.size()));
          UtilityMethods.setDynamicVariable(taskTitle+"::FailedTransfers",Integer.toString(failed.size()));
          
          // The connection is closed in the order client, session, then SSH connection, and only
          // after every result has been logged and published.
          sftpClient.quit();
          sshSession.close();
          sshClient.disconnect();  
          
          //determine if files were changed
          if(updatedFiles.size()>0||deleted.size()>0)exitCode=-100;
          
          //determine if any there were failed files changes
          if (failed.size()>0) exitCode=1;
          
          
          // The failure check runs last, so it overrides the change code: 3 new only gives 0, 1
          // updated gives -100, and 1 updated with 1 failed gives 1.
          return exitCode;

        }catch(Exception ex){
          Log.debug(ex);
          logResponseData(ex.getLocalizedMessage());

          try{
            // Errors during cleanup are swallowed so that the original failure still returns code
            // 1.
            sftpClient.quit();
            sshSession.close();
            sshClient.disconnect();
          }catch (Exception e){}

          exitCode=1;
          return exitCode;
        }
    }
    
    //--------------------------------------------------------------------------//
    //MAIN FTP PUT FILES -FTP PROCESS

    int ftpPutFiles(){
       
        try{

          exitCode=0;
          // listFiles returns null when the path is not a directory or cannot be read, which is
          // checked next.
          File localDirList[]=new File(localDir).listFiles();
          
          if (localDirList==null)
          {
            logResponseData("Failed to obtain local directory listing");
            exitCode=1;
            return exitCode;
          }
          if (Globals.dirListingDebug) logResponseData(UtilityMethods.outputLocalDirList(localDirList,localDir));
          
          logResponseData("Performing synchronization operation. Please wait.. Data will be logged after session completes");
          
          DirectoryOperation opResult=null;
          
          try{
            // The mirror image of the get: the local tree is copied to the remote directory with
            // the same recurse and synchronize flags.
            opResult = sftpClient.copyLocalDirectory(localDir,remoteDir,subDirs,synchronize,true,null);
          }catch (FileNotFoundException ex){
                  logResponseData(ex.getMessage());
                  Log.debug(ex);
                  exitCode=1;
          }catch (SftpStatusException ex){
                  logResponseData(ex.getMessage());
                  Log.debug(ex);
                  exitCode=1;
          }catch (SshException ex){
                  logResponseData(ex.getMessage());
                  Log.debug(ex);
                  exitCode=1;
          }catch (TransferCancelledException ex){
                  logResponseData(ex.getMessage());
                  Log.debug(ex);
                  exitCode=1;
          }
          
          //record all returned values from synchronize operation
          Vector deleted = opResult.getDeletedFiles();
          Vector newFiles = opResult.getNewFiles();
          Vector unchangedFiles=opResult.getUnchangedFiles();
          Vector updatedFiles = opResult.getUpdatedFiles();
          Hashtable failed = opResult.getFailedTransfers();
          int fileCount = opResult.getFileCount();
          long bytesTransferred=opResult.getTransferSize();

          
          // The put logs each category separately, with wording that differs from the get messages
          // for the same categories.
          for (int loop=0;loop<deleted.size();loop++)
             logResponseData("This file was delete: "+ deleted.get(loop).toString());
          
          for (int loop=0;loop<newFiles.size();loop++)
             logResponseData("This file is new: "+ newFiles.get(loop).toString());
          
          for (int loop=0;loop<unchangedFiles.size();loop++)
             logResponseData("This file is unchanged: "+ unchangedFiles.get(loop).toString());
          
          for (int loop=0;loop<updatedFiles.size();loop++)
             logResponseData("This file is updated: "+ updatedFiles.get(loop).toString());
          
          Enumeration failedEnum=failed.keys();
          
          while(failedEnum.hasMoreElements())
          {
              Object key=failedEnum.nextElement();
              failed.get(key);
              logResponseData("This file transfer failed: "+ key.toString());
          }
          
          logResponseData("SFtp synchronize operation completed. Session Summary:");
          logResponseData("Total number of files = " +Integer.toString(fileCount));
          logResponseData("Total number of bytes transferred = " +Long.toString(bytesTransferred));
          logResponseData("Total files deleted because they no longer exist at the source location = " +Integer.toString(deleted.size()));
          // Unlike the get summary, new and updated files are counted on separate lines here.
          logResponseData("Total new files transfered = " +Integer.toString(newFiles.size()));
          logResponseData("Total unchanged files = " +Integer.toString(unchangedFiles.size()));
          logResponseData("Total files updated = " +Integer.toString(updatedFiles.size()));
          
          //set the dynamic  values
          UtilityMethods.setDynamicVariable(taskTitle+"::FileCount",Integer.toString(fileCount));
          UtilityMethods.setDynamicVariable(taskTitle+"::Bytes",Long.toString(bytesTransferred));
          UtilityMethods.setDynamicVariable(taskTitle+"::DeletedFiles",Integer.toString(deleted.size()));
          UtilityMethods.setDynamicVariable(taskTitle+"::NewFiles",Integer.toString(newFiles.size()));
          UtilityMethods.setDynamicVariable(taskTitle+"::UnchangedFiles",Integer.toString(unchangedFiles.size()));
          UtilityMethods.setDynamicVariable(taskTitle+"::UpdatedFiles",Integer.toString(updatedFiles.size()));
          UtilityMethods.setDynamicVariable(taskTitle+"::FailedTransfers",Integer.toString(failed.size()));
          
          sftpClient.quit();
          sshSession.close();
          sshClient.disconnect(); 
          
          //determine if files were changed
          if(updatedFiles.size()>0||deleted.size()>0)exitCode=-100;
          
          //determine if any there were failed files changes
          if (failed.size()>0) exitCode=1;
          
          
          // Exit code follows the same rules as the get: -100 for updates or deletions, and 1
          // whenever any transfer failed.
          return exitCode;
        }catch(Exception ex){
            Log.debug(ex);
            logResponseData(ex.getLocalizedMessage());
            
            try{
              sftpClient.quit();
              sshSession.close();
              sshClient.disconnect();
            }catch (Exception e){}
            
            exitCode=1;
            return exitCode;
        }
    }
    
   //-------------------------------------------------------------------------//
    
    
    void makeLocalSubdirectory(){
        try{
            // The folder name is built from the task title and the subdirectory field, then nested
            // under the current local directory.
            String appendedName = AppendFilenameCode.appendToFilename(taskTitle, subdirectory);
            String newDir = localDir + File.separator + appendedName;
            File subFolder = new File (newDir);
            // mkdirs also creates missing parents; localDir is switched only if the folder exists
            // afterwards, so a failed create leaves later transfers pointing at the original
            // directory.
            subFolder.mkdirs();
            if (subFolder.isDirectory())localDir = newDir;
        }catch(Exception e){
            Log.debug(e);
            logResponseData(e.getLocalizedMessage());
        }
    }

    void makeRemoteSubdirectory(){
        try{
            String appendedName = AppendFilenameCode.appendToFilename(taskTitle, subdirectory);
            // SFTP paths always use a forward slash, whatever the local platform separator is.
            String newDir = remoteDir + "/" + appendedName;
            // If makeDirectory throws, the catch logs the error and remoteDir stays unchanged,
            // because the reassignment below is never reached.
            sftpChannel.makeDirectory(newDir);
            if (sftpChannel.openDirectory(newDir).isDirectory())remoteDir = newDir;
        }catch(Exception e){
            Log.debug(e);
            logResponseData(e.getLocalizedMessage());
        }
    }
}
