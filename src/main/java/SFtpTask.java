/*
 * Runs one SFTP task on its own thread. It reads a positional parameter array into fields,
 * connects with a stored profile and opens an SFTP subsystem. It then downloads, uploads or
 * deletes files in the remote directory, depending on the chosen option. Each setup step sets
 * exitCode and returns false on failure, and the task method stops at the first failing step, so
 * later steps can rely on the fields and connection left by earlier ones. Transfers are handed to
 * SFtpGetDirTree or SFtpPutDirTree, whose counters are logged and also published as dynamic
 * variables prefixed with the task title.
 */
import com.maverick.sftp.SftpFile;
import com.maverick.sftp.SftpFileAttributes;
import com.maverick.sftp.SftpSubsystemChannel;
import com.maverick.ssh.SshClient;
import com.maverick.ssh.SshSession;
import com.maverick.ssh2.Ssh2Session;
import com.sshtools.sftp.SftpClient;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.ResourceBundle;

public class SFtpTask extends Thread  {

        /**
         * Option fields such as ftpOption, subdirectory, sftpType and eol are compared against
         * localized strings from this bundle, so stored task values must match the bundle in use.
         */
        ResourceBundle messages = Globals.messages;
        /**
         * Nearly all of these fields are filled by loadTaskData from the parameter array, and some
         * are changed later: remoteDir may become the server's working directory or a new
         * subdirectory, and localDir may become a new local subdirectory.
         */
        String header, taskType, taskTitle, origFile = "", usePvtKey, pvtKeyFile, remoteDir, remoteFile, remotePath, localDir,
        localFile, localPath, fileFilter, subdirectory, sftpType, ftpOption, username = "", password = "", dateValue,
        maintainTimestamp = "false", periodType, comparisonType, profile, umask = "", eol = "";
        String appendToFilename = "None", tempExt = "", locBackDir = "", remBackDir = "", stagingDir = "";
        /**
         * Connection objects opened by logonToServer and setupClient and closed at the end of each
         * get, put or delete step, including on error.
         */
        SshClient sshClient;
        SshSession sshSession;
        SftpClient sftpClient;
        SftpSubsystemChannel sftpChannel;
	
	File taskLogFile;
	int totalLogs, offset;
        long size;
	Object[][] LogData, tempLogData;
        Object maxLogRows;
	Object[] LogBookColumns = { messages.getString("ftpType"), messages.getString("ftpFilename"), 
          messages.getString("ftpFilepath"), 
	  messages.getString("ftpDateModified"), messages.getString("ftpDateTransferred"),
	  messages.getString("ftpFilesize")
          };
        Date modified;
	
	boolean transferNew, logTransfer, transferNewLog;
	boolean dateBased, subDirs, delSource, backupLocal, backupRemote, useStaging, tempFile;

        ArrayList dirListArray;
	/**
	 * Holds the task result: 0, -100 when the get, put or delete step reports files moved or
	 * removed, 1 on errors, 10 for a bad local or backup directory, and 100 for unreadable
	 * parameters. It is public so it can be read once run has returned.
	 */
	public int exitCode;	
	String[] par;
	
	public void run() {
	   // The called method shares the class name but is an ordinary method, not a constructor. It
	   // runs the whole task on this thread and both sets and returns exitCode.
	   exitCode = SFtpTask(par);
	}
	
	/**
	 * Only stores the parameters; no work happens until the thread is started. The static flag
	 * keeps the SSH library license from being registered more than once.
	 */
	public SFtpTask(String p[]) {
	    par = p;
        if(!SSH2MethodsEngine.registeredLicense)    
	    SSH2MethodsEngine.addMavSSHLicense();
        }
    
	/**
	 * The flags are reset at the start so that a repeated call begins from defaults rather than
	 * from the last run's values. The steps must run in this order: loadTaskData fills the fields,
	 * logonToServer creates sshClient, and setupClient needs that client to open the session and
	 * channel.
	 */
	public int SFtpTask(String[] parameters) {
	  
	  try   {

	  subDirs = false;	
          exitCode = 0;	
          dateBased = false; 
	  username = ""; password = ""; delSource = false;
          backupLocal = false; backupRemote = false; tempFile = false; transferNew = false;
	  logTransfer = false; appendToFilename = "None"; dateValue = "1000";
	  
	  taskType = messages.getString("sftpTask");
    	  taskTitle = parameters[0];	
	  // Prefix for log lines; for a title of Backup it is the localized task type followed by " -
	  // Backup - ".
	  header = taskType + " - " + taskTitle + " - ";

          // The per-task log lives under a TaskLogs folder relative to the working directory and
          // is named after the task title.
          taskLogFile = new File("TaskLogs" + File.separator + taskTitle);

	  if (loadTaskData(parameters) == false) return exitCode;
	  if (logonToServer() == false) return exitCode;
	  if (setupClient() == false) return exitCode;
      
	  // If none of the three localized option names matches, the task only logs a message. It then
	  // returns the exitCode left by logonToServer, which is 0, and the connection is not closed
	  // here.
	  if (ftpOption.equals(messages.getString("ftpGet"))) return(ftpGetFiles());
	  if (ftpOption.equals(messages.getString("ftpPut"))) return(ftpPutFiles());
	  if (ftpOption.equals(messages.getString("ftpDelete"))) return(ftpDelFiles());
	  
	  logResponseData(header + "put/get/delete are not set"); 
	  
          } catch (Exception ex) 
           {  Log.debug(ex); String str = header + ex.getLocalizedMessage(); 
 	      // Unexpected errors are written to both logs but leave exitCode at whatever value it
 	      // had.
 	      Log.log(Log.outputLogFile,str);
 	      Log.log(taskLogFile,str);
           }
	  
	  return exitCode;
	}
	
/**
 * Reads the task's positional parameters; the array needs at least 30 entries, up to index 29. Too
 * few entries, or a non-numeric offset, throws and is caught below, giving exit code 100. Only
 * some entries are passed through GetVariables.parseVariables; the rest are used as stored.
 */
public boolean loadTaskData(String[] parameters) {

  try  {
	
    remoteDir = GetVariables.parseVariables(parameters[1].trim()); localDir = GetVariables.parseVariables(parameters[2]);

    //check if local directory exists
    if (new File(localDir).isDirectory() == false) { exitCode = 10; logResponseData("Invalid local directory"); return false;
    }
    
    fileFilter = GetVariables.parseVariables(parameters[3]); subdirectory = parameters[4].trim();
    ftpOption = parameters[5].trim(); appendToFilename = GetVariables.parseVariables(parameters[6].trim());
    // new Boolean is true for "true" in any letter case after trimming, while the entries below
    // compare untrimmed text against exactly "true".
    logTransfer = (new Boolean(parameters[7].trim())).booleanValue();
    transferNew = (new Boolean(parameters[8].trim())).booleanValue();
	
    if (parameters[9].equals("true")) subDirs = true;
    else   subDirs = false;
    
    profile = parameters[10];
	    
    //Date based option
    if (parameters[11].equals("true")) dateBased = true;
    else   dateBased = false;
    dateValue = parameters[12];  
	
    if (parameters[13].equals("true")) delSource = true;
    else   delSource = false;
	 
    //gets temp file option
    if (parameters[14].equals("true")) tempFile = true;
    else tempFile = false;
    tempExt = parameters[15]; 
	
    //gets the backup flag...
    if (parameters[16].equals("true")) backupLocal = true;
    else   backupLocal = false;
    locBackDir = GetVariables.parseVariables(parameters[17]);
    // Only the local backup folder is checked here, and only when local backup is on; the remote
    // backup path is passed on unchecked.
    if (backupLocal) {	
      if (new File(locBackDir).isDirectory() == false) { exitCode = 10; logResponseData("Invalid backup directory"); return false;
      }
    }
    
    if (parameters[18].equals("true")) backupRemote = true;
    else   backupRemote = false;
    remBackDir = GetVariables.parseVariables(parameters[19]);
	    
    this.maintainTimestamp = parameters[20];
    if (parameters[21].equals("true")) this.transferNewLog = true;
    else this.transferNewLog = false;  

    this.comparisonType = parameters[22];
    this.periodType = parameters[23];
    umask = parameters[24];
     
    if (parameters[25].equals("true")) useStaging = true;
    else useStaging = false;
    this.stagingDir = GetVariables.parseVariables(parameters[26]);
    sftpType = parameters[27].trim();  eol = parameters[28].trim();
	
    String tmpOffset = parameters[29];
    // An empty offset counts as 0; any other non-numeric text makes parseInt throw, which ends
    // loading with code 100.
    if (tmpOffset.equals("")) tmpOffset = "0";
    this.offset = Integer.parseInt(tmpOffset);
      
    return true;
	    
   } catch (Exception ex2) { exitCode = 100; Log.debug(ex2); 
        logResponseData(header + "Failed to load data correctly.  Please edit and save your task again"); return false;
   }	   
}	    
	  
public void logResponseData(String str) {	  
  // Every message goes to both the shared output log and this task's log file.
  Log.log(Log.outputLogFile,str); Log.log(taskLogFile,str);
}
	  
/**
 * Connects using the named profile. A null client or an unauthenticated connection both give code
 * 1 without a log line here, while a thrown error logs its message first.
 */
public boolean logonToServer() {	  

  try { 
	  
       sshClient = new SSH2Connect().connect(profile);
       if (sshClient == null) { exitCode = 1; return false; }
	  
       if (sshClient.isAuthenticated()) {
    	  exitCode = 0; return true;		   
       }
       else  { exitCode = 1; return false;
       }
   } catch(Exception ex) { Log.debug(ex); logResponseData(ex.getLocalizedMessage());
            exitCode = 1; return false;
   }
	  
 }  
	  
 /**
  * Opens a session channel and starts the SFTP server on it, then builds sftpChannel on that
  * session. sftpClient is built separately on the whole client; the delete, get and put steps use
  * both objects. The negotiated protocol version is logged.
  */
 public boolean setupClient() {
	 
  try {
       sshSession = sshClient.openSessionChannel();
       sftpClient = new SftpClient(sshClient);
       if (sshSession instanceof Ssh2Session) {
          ((Ssh2Session) sshSession).startSubsystem("sftp");
       }
       else  {
          // Sessions that are not SSH2 cannot start a named subsystem, so the server program is
          // run as a command at this fixed path instead.
          sshSession.executeCommand("/usr/sbin/sftp-server");
       }
       sftpChannel = new SftpSubsystemChannel(sshSession);
       sftpChannel.initialize();
       logResponseData("SFTP Server is using SFTP protocol version " + Integer.toString(sftpChannel.getVersion()));
	String pwd = sftpClient.pwd();
	// An empty remote directory defaults to the server's current directory, as reported by pwd.
	if (remoteDir.length() == 0)
	  remoteDir = pwd;
	  
	// The umask is sent only when one was configured.
	if (umask.length() > 0) {
          sftpClient.umask(umask);
        }
      
         // transfer mode: 1 = binary, 2 = text
         if (sftpType.equals(messages.getString("binary")))
          sftpClient.setTransferMode(1);
         else
          sftpClient.setTransferMode(2);
      
         // remote EOL: 3 = CR, 2 = LF
         if (eol.equals(messages.getString("sftpEOLCR")))
	  sftpClient.setRemoteEOL(3);
         else if (eol.equals(messages.getString("sftpEOLLF")))
          sftpClient.setRemoteEOL(2);
      
       // Any transfer type other than the localized binary label, including an empty one, selects
       // mode 2. Any EOL value other than the CR or LF labels leaves the client's remote EOL
       // setting untouched.
       return true;	  
    }
    catch (Exception ex) { Log.debug(ex); logResponseData(ex.getLocalizedMessage());
           exitCode = 1; return false;
    }	
 }	  
	  
    
//***********************************************************************************************
//***********************************************************************************************
    int ftpDelFiles() {
  
        // Deletes files in the top level of remoteDir that pass the name filter and, if enabled,
        // the date test. Each counter narrows the one before: totalFiles counts regular files,
        // passName those matching the filter, passDate those also passing the date test, and each
        // of these ends in either deleted or deleteFailed.
        int deleted = 0, totalFiles = 0, passName = 0, passDate = 0, deleteFailed = 0;
      
        SftpFile f, remoteDirListing[];
        SftpFileAttributes fa;
      
        long time;
        try {
            f = SSH2MethodsEngine.openDirectory(sftpChannel, remoteDir);
            if (f == null) { logResponseData("Invalid remote directory");
               exitCode = 1; return exitCode;
            }
            // The listing is fetched through the client from the opened directory handle. A null
            // result ends the step with code 1 and leaves the connection open.
            remoteDirListing = SSH2MethodsEngine.getRemoteDirList(sftpClient,f);
            if (remoteDirListing == null) {
               logResponseData("Failed to obtain directory listing.  Please try to" + " set directory listing style in your sftpClient server to either" + " Unix or DOS style.  Else, try the 'Directory listing style" + " - NamesOnly' option in the sftpClient window");
                
                exitCode = 1; return exitCode;
            }
            if (Globals.dirListingDebug == true) {
               SSH2MethodsEngine.outputRemoteDirList(remoteDirListing, remoteDir);
            }
            for (int i = 0; i < remoteDirListing.length; i++) {
              remoteFile = remoteDirListing[i].getFilename();
              remotePath = remoteDirListing[i].getAbsolutePath();
              fa = remoteDirListing[i].getAttributes();
              time = fa.getModifiedTime().longValue(); 
              // SFTP modified times are in seconds and Date takes milliseconds, so 1,500,000
              // seconds becomes 1,500,000,000 ms.
              time = time * 1000; 
              size = fa.getSize().longValue();
              modified = new Date(time);
	      // Entries that are not regular files, such as directories, are skipped, so the delete
	      // step never removes folders or descends into them.
	      if (remoteDirListing[i].isFile()) {
	        totalFiles++;
                 if (FilenameFilter.accept(remoteFile, fileFilter)) {
                    passName++;
                   //check date...
                   if ((dateBased == false) || (SSH2MethodsEngine.daysVerify(modified,Integer.parseInt(dateValue),comparisonType, periodType))) {
                      passDate++;
        
                      // A failed rm is logged and counted, and the loop moves on to the next file
                      // instead of aborting.
                      try {
                          logResponseData("Deleting: " + remotePath+ " : Size " + Long.toString(size));
                          sftpClient.rm(remotePath); deleted++;
                
                      } catch (Exception ex) { Log.debug(ex);
	                logResponseData("Failed to delete : " + remotePath);
		        logResponseData(ex.getLocalizedMessage());
                        deleteFailed++; exitCode = 1; 
                      }
                   }
                }
              }
           }
    
            logResponseData("SFtp delete session summary:");
            logResponseData("Total files = " + Integer.toString(totalFiles));
            logResponseData("Total files meeting filename criteria (C1) = " + Integer.toString(passName));
            logResponseData("Total files meeting date modified criteria & criteria C1 = " + Integer.toString(passDate));
            logResponseData("Total files that could not be deleted = " + Integer.toString(deleteFailed));
            logResponseData("Total files deleted = " + Integer.toString(deleted)); 
           
        // Counters are published under keys of the form title::Name; a task titled Backup that
        // removed 3 files sets Backup::FilesDeleted to "3".
        UtilityMethods.setDynamicVariable(taskTitle + "::TotalFiles", Integer.toString(totalFiles));
        UtilityMethods.setDynamicVariable(taskTitle + "::PassFilename", Integer.toString(passName));
        UtilityMethods.setDynamicVariable(taskTitle + "::PassDate", Integer.toString(passDate));
        UtilityMethods.setDynamicVariable(taskTitle + "::DeleteFailed", Integer.toString(deleteFailed));
        UtilityMethods.setDynamicVariable(taskTitle + "::FilesDeleted", Integer.toString(deleted));
      
        // The connection is closed in order: SFTP client first, then the session, then the SSH
        // connection.
        sftpClient.quit(); sshSession.close(); sshClient.disconnect(); 
	// The returned value depends only on the deleted count: any deletion gives -100, and none
	// gives 0.
	if (deleted > 0) {
	  exitCode = -100; return exitCode;
        }
	else {
	  exitCode = 0; return 0;
        }


       } catch (Exception ex) { Log.debug(ex); logResponseData(ex.getLocalizedMessage());
	// Cleanup errors are swallowed so that the original failure still returns code 1.
	try {sftpClient.quit(); sshSession.close(); sshClient.disconnect(); }
           catch(Exception exp) {}
          exitCode = 1; return exitCode;

       }
    }
  
   
   
    /**
     * Checks that remoteDir opens and lists before transferring. The listing is only used for that
     * check and for the debug dump; the directory tree is built from paths and settings and does
     * its own transfers. Its counters are read right after it is constructed.
     */
    int ftpGetFiles() {
        SftpFile f, remoteDirListing[];
      
        try {
    	  //--checks directories--//
          f = SSH2MethodsEngine.openDirectory(sftpChannel, remoteDir);
          if (f == null) { logResponseData("Invalid remote directory");
    	     exitCode = 1; return exitCode;
          }
          remoteDirListing = SSH2MethodsEngine.getRemoteDirList(sftpClient,f);
          if (remoteDirListing == null)   {
             logResponseData("Failed to obtain directory listing"); 
             exitCode = 1; return exitCode; 
          }
          if (Globals.dirListingDebug == true) {
            SSH2MethodsEngine.outputRemoteDirList(remoteDirListing, remoteDir);
          }
          
          //--determines whether sub directory is to be created in local folder...--//
          if ((subdirectory.equals(messages.getString("appendDate"))) || (subdirectory.equals(messages.getString("appendDateTime"))))
              makeLocalSubdirectory();

	  SFtpGetDirTree tree = new SFtpGetDirTree(sftpClient, localDir, remoteDir, 
                                                     fileFilter, appendToFilename, subDirs, backupLocal, 
		                                     locBackDir, backupRemote, remBackDir, useStaging, 
						     stagingDir, tempFile, tempExt, dateBased, 
						     comparisonType, dateValue, periodType, 
						     logTransfer, delSource, transferNew, 
						     offset, transferNewLog, maintainTimestamp, true, taskLogFile);
				  
          logResponseData("SFtp session summary:");
      	  logResponseData("Total files = " + Integer.toString(tree.totalFiles));
	  logResponseData("Total local files backed up = " + Integer.toString(tree.locBackup));
	  logResponseData("Total local files failed to back up = " + Integer.toString(tree.locFailBackup));
	  logResponseData("Total remote files backed up = " + Integer.toString(tree.remBackup));
	  logResponseData("Total remote files failed to back up = " + Integer.toString(tree.remFailBackup));
          logResponseData("Total files moved to final staging folder = " + Integer.toString(tree.staged));
      	  logResponseData("Total files failed to move to final staging folder = " + Integer.toString(tree.stagedFail));
	  logResponseData("Total source files deleted = " + Integer.toString(tree.sourceDeleted));
      	  logResponseData("Total source files failed to delete = " + Integer.toString(tree.sourceFailDeleted));
	  logResponseData("Total temporary files failed to rename = " + Integer.toString(tree.tempFailRename));
	  logResponseData("Total files meeting filename criteria (C1) = " + Integer.toString(tree.passName));
      	  logResponseData("Total files meeting transfer criteria per date modified & criteria C1 (C2) = " +                                               Integer.toString(tree.passDate));
          logResponseData("Total files meeting transfer criteria based on new modified files & criteria C2 = " +                                               Integer.toString(tree.passNew));
          logResponseData("Total failed transfers = " + Integer.toString(tree.failXfers));
          logResponseData("Total files downloaded = " + Integer.toString(tree.filesXfered));
      
          UtilityMethods.setDynamicVariable(taskTitle + "::TotalFiles", Integer.toString(tree.totalFiles));
          UtilityMethods.setDynamicVariable(taskTitle + "::LocBackup", Integer.toString(tree.locBackup));
          UtilityMethods.setDynamicVariable(taskTitle + "::FailLocBackup", Integer.toString(tree.locFailBackup));
          UtilityMethods.setDynamicVariable(taskTitle + "::RemBackup", Integer.toString(tree.remBackup));
          UtilityMethods.setDynamicVariable(taskTitle + "::FailRemBackup", Integer.toString(tree.remFailBackup));
          UtilityMethods.setDynamicVariable(taskTitle + "::FilesDeleted", Integer.toString(tree.sourceDeleted));
          UtilityMethods.setDynamicVariable(taskTitle + "::DeleteFailed", Integer.toString(tree.sourceFailDeleted));
          UtilityMethods.setDynamicVariable(taskTitle + "::FailRename", Integer.toString(tree.tempFailRename));
          UtilityMethods.setDynamicVariable(taskTitle + "::PassFilename", Integer.toString(tree.passName));
          UtilityMethods.setDynamicVariable(taskTitle + "::PassDate", Integer.toString(tree.passDate));
          UtilityMethods.setDynamicVariable(taskTitle + "::PassNew", Integer.toString(tree.passNew));
          UtilityMethods.setDynamicVariable(taskTitle + "::FailedXfers", Integer.toString(tree.failXfers));
          UtilityMethods.setDynamicVariable(taskTitle + "::FilesXfered", Integer.toString(tree.filesXfered));
      
          // The connection is closed before the exit code is worked out, so the counters must
          // already have been read from the tree.
          sftpClient.quit(); sshSession.close(); sshClient.disconnect();
          
          exitCode = 0; 
          // Code -100 marks transferred files, but any of the five failure counters then overrides
          // it with 1; for example, 5 downloads with 1 failed transfer returns 1. Staging failures
          // are logged but do not affect the code.
          if (tree.filesXfered > 0) exitCode = -100;
	  if (tree.failXfers > 0 || tree.tempFailRename > 0 || tree.sourceFailDeleted > 0
              || tree.remFailBackup > 0 || tree.locFailBackup > 0) exitCode = 1;
          return exitCode;	  	    
      
	} catch (Exception ex) { Log.debug(ex); logResponseData(ex.getLocalizedMessage());
	      try {sftpClient.quit(); sshSession.close(); sshClient.disconnect(); 
	      }
	      catch(Exception exp) {}
	   exitCode = 1; return exitCode;
	}
    }
      
      
      
    /**
     * Uploads files from localDir. The local listing is checked before the try block, so a failure
     * there returns 1 without closing the connection. listFiles returns null when the path is not
     * a directory or cannot be read.
     */
    int ftpPutFiles() {
       File[] listFiles;
      
       File f = new File(localDir);
       listFiles = f.listFiles();
       if (listFiles == null) { logResponseData("Failed to obtain local directory listing");
          exitCode = 1; return exitCode;
       }
       if (Globals.dirListingDebug == true)  {
          logResponseData(UtilityMethods.outputLocalDirList(listFiles, localDir));  
       }
       //--determines whether sub directory is to be created in remote folder...--//
       if ((subdirectory.equals(messages.getString("appendDate"))) || (subdirectory.equals(messages.getString("appendDateTime"))))
           makeRemoteSubdirectory();
	  
	try  {
		// Unlike the download tree, this tree also receives the subsystem channel along with the
		// client.
		SFtpPutDirTree tree = new SFtpPutDirTree(sftpClient, sftpChannel, localDir, remoteDir, 
                                                       fileFilter, appendToFilename, subDirs, backupLocal, 
		                                       locBackDir, backupRemote, remBackDir, useStaging, 
						       stagingDir, tempFile, tempExt, dateBased, 
						       comparisonType, dateValue, periodType, 
		   				       logTransfer, delSource, transferNew, 
						       offset, transferNewLog, maintainTimestamp, true, taskLogFile);
			
       		logResponseData("SFtp session summary:");
      		logResponseData("Total files = " + Integer.toString(tree.totalFiles));
		logResponseData("Total local files backed up = " + Integer.toString(tree.locBackup));
		logResponseData("Total local files failed to back up = " + Integer.toString(tree.locFailBackup));
		logResponseData("Total remote files backed up = " + Integer.toString(tree.remBackup));
		logResponseData("Total remote files failed to back up = " + Integer.toString(tree.remFailBackup));
      		logResponseData("Total files moved to final staging folder = " + Integer.toString(tree.staged));
      		logResponseData("Total files failed to move to final staging folder = " + Integer.toString(tree.stagedFail));
	        logResponseData("Total source files deleted = " + Integer.toString(tree.sourceDeleted));
      		logResponseData("Total source files failed to delete = " + Integer.toString(tree.sourceFailDeleted));
		logResponseData("Total temporary files failed to rename = " + Integer.toString(tree.tempFailRename));
		logResponseData("Total files meeting filename criteria (C1) = " + Integer.toString(tree.passName));
      		logResponseData("Total files meeting transfer criteria per date modified & criteria C1 (C2) = " +                                                Integer.toString(tree.passDate));
                logResponseData("Total files meeting transfer criteria based on new modified files & criteria C2 = " +                                         	Integer.toString(tree.passNew));
                logResponseData("Total failed transfers = " + Integer.toString(tree.failXfers));    
	        logResponseData("Total files uploaded = " + Integer.toString(tree.filesXfered));
      
      		UtilityMethods.setDynamicVariable(taskTitle + "::TotalFiles", Integer.toString(tree.totalFiles));
      		UtilityMethods.setDynamicVariable(taskTitle + "::LocBackup", Integer.toString(tree.locBackup));
      		UtilityMethods.setDynamicVariable(taskTitle + "::FailLocBackup", Integer.toString(tree.locFailBackup));
      		UtilityMethods.setDynamicVariable(taskTitle + "::RemBackup", Integer.toString(tree.remBackup));
      		UtilityMethods.setDynamicVariable(taskTitle + "::FailRemBackup", Integer.toString(tree.remFailBackup));
      		UtilityMethods.setDynamicVariable(taskTitle + "::FilesDeleted", Integer.toString(tree.sourceDeleted));
      		UtilityMethods.setDynamicVariable(taskTitle + "::DeleteFailed", Integer.toString(tree.sourceFailDeleted));
      		UtilityMethods.setDynamicVariable(taskTitle + "::FailRename", Integer.toString(tree.tempFailRename));
      		UtilityMethods.setDynamicVariable(taskTitle + "::PassFilename", Integer.toString(tree.passName));
      		UtilityMethods.setDynamicVariable(taskTitle + "::PassDate", Integer.toString(tree.passDate));
                UtilityMethods.setDynamicVariable(taskTitle + "::PassNew", Integer.toString(tree.passNew));
                UtilityMethods.setDynamicVariable(taskTitle + "::FailedXfers", Integer.toString(tree.failXfers));
      		UtilityMethods.setDynamicVariable(taskTitle + "::FilesXfered", Integer.toString(tree.filesXfered));
      
      		sftpClient.quit(); sshSession.close(); sshClient.disconnect();
          
           exitCode = 0; 
           // Same rule as for downloads: any upload gives -100 unless a transfer, rename, delete
           // or backup failure was counted, in which case the code is 1.
           if (tree.filesXfered > 0) exitCode = -100;
	   if (tree.failXfers > 0 || tree.tempFailRename > 0 || tree.sourceFailDeleted > 0
              || tree.remFailBackup > 0 || tree.locFailBackup > 0) exitCode = 1;
           return exitCode;	  	    
	} catch (Exception ex) { Log.debug(ex); logResponseData(ex.getLocalizedMessage());
	      try {sftpClient.quit(); sshSession.close(); sshClient.disconnect(); 
	      }
	      catch(Exception exp) {}
	   exitCode = 1; return exitCode;
	}
    }    	  
	  
	
    /**
     * Builds the subdirectory name from the task title and the subdirectory option, creates it
     * with any missing parents, and switches localDir to it only if it exists afterwards. Any
     * error is logged and localDir is left unchanged.
     */
    void makeLocalSubdirectory() {
    
      try {
           File f;
           String subDirectory = AppendFilenameCode.appendToFilename(taskTitle, subdirectory);
           String subDirectoryFull = localDir + File.separator + subDirectory;
	   f = new File(subDirectoryFull); f.mkdirs();
	   if (f.isDirectory()) {
	       localDir = subDirectoryFull;
           }
      } catch (Exception ex) { Log.debug(ex); logResponseData(ex.getLocalizedMessage()); }
    }
  
    /**
     * The remote path is joined with "/" whatever the local separator is.
     */
    void makeRemoteSubdirectory() {
      try {
          String subDirectory = AppendFilenameCode.appendToFilename(taskTitle, subdirectory);
          String subDirectoryFull = this.remoteDir + "/" + subDirectory;
          SftpFile sf;
          try  {
             // A failed makeDirectory is ignored so that an existing folder can still be used; the
             // openDirectory call below is what confirms the folder is there.
             sftpChannel.makeDirectory(subDirectoryFull);
          } catch (Exception exp22) {}
          sf = sftpChannel.openDirectory(subDirectoryFull);
          // remoteDir changes only when the opened path is a directory; if opening it throws, the
          // error is logged and remoteDir stays as it was.
          if (sf.isDirectory()) {
          remoteDir = subDirectoryFull;
          }
      } catch (Exception ex) { Log.debug(ex); logResponseData(ex.getLocalizedMessage()); }  
    }
}
