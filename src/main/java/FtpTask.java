/*
 * Runs one configured FTP job on its own thread. A positional settings array is parsed into
 * fields, and a connection is opened from a named profile. The job then downloads remote files,
 * uploads local files, or deletes remote files. Control flows run → FtpTask(String[]) →
 * loadTaskData → logonToServer → ftpGetFiles, ftpPutFiles or ftpDelFiles, and these steps share
 * state through instance fields such as ftp, remoteDir, localDir and exitCode. Progress and errors
 * go both to the shared output log and to a per-task file under TaskLogs, and per-run counts are
 * published as dynamic variables keyed by the task title.
 */
import com.oroinc.net.ftp.FTP;
import com.oroinc.net.ftp.FTPClient;
import com.oroinc.net.ftp.FTPFile;
import com.oroinc.net.ftp.FTPReply;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.ResourceBundle;

/**
 * Extends Thread, and run() throws away the int that the worker method returns, so a caller on
 * another thread sees the outcome only through the public exitCode field.
 */
public class FtpTask extends Thread {

	ResourceBundle messages = Globals.messages;
	String header;		//	prefix for log file entries
	String taskType;
	String taskTitle;
	String origFile = "";
	String profile;		//	profile to connect to
	String passive;		//	if passive ftp is used
	String remoteDir;	//	remote directory to list or transfer from
	String remoteFile;
	String remotePath;
	String fileFilter;	//	filename filter for files to transfer
	String ftpType;		//	binary or ASCII
	String ftpOption;	//	put, get or delete
	String username="";
	String password="";
	//	date match strings
	String dateValue;
	String maintainTimestamp = "false";
	String resetTimestamp = "false";
	String periodType;
	String comparisonType;
	String subdirectory = "";
	String permissions = "";

	//	destination directory for files	
	String localDir;		//	for LOCAL directory
	String localFile;
	String localPath;
	String appendToFilename= "None";

	String listStyle = "Auto Detect";
	String host = "";
	String port = "";
	String proxyHost = "";
	String proxyPort = "";
	String useProxy  = "false";

	//	temporary extension used while transferring
	String tempExt = "";

	//	backup directories
	String locBackDir = "";
	String remBackDir = "";	
	String stagingDir = "";

	int totalLogs;
	
	/**
	 * Parsed from par[29], where an empty string becomes 0, and handed unchanged to the get and
	 * put directory-tree classes.
	 */
	int offset;
	/**
	 * Assigned by logonToServer and then shared by the operation methods, which log out and
	 * disconnect after their transfer work or in their exception handlers.
	 */
	FTPClient ftp;
	File taskLogFile;
	long size;

	//	Ftp log book
	Object[][] LogData;
	Object[][] tempLogData;
	Object maxLogRows;
	Object[] LogBookColumns = {
		messages.getString("ftpType"),
		messages.getString("ftpFilename"),
		messages.getString("ftpFilepath"),
		messages.getString("ftpDateModified"),
		messages.getString("ftpDateTransferred"),
		messages.getString("ftpFilesize")
	};
	Date modified;
	boolean transferNew;
	boolean logTransfer;
	boolean transferNewLog;
	boolean dateBased;
	boolean subDirs;
	boolean delSource;
	boolean backupLocal;
	boolean backupRemote;
	boolean useStaging;
	boolean tempFile;

    ArrayList dirListArray;

	//	firewall settings
	String firewall;
	String fireHost;
	String firePort;
	String fireUser;
	String firePassword;
	String fireType;
	String[] par;
	/**
	 * Values set in this class: 0 for success with nothing moved; -100 when at least one file was
	 * transferred or deleted; 1 for errors or partial failures; 2, 4 or 5 when logon stops at
	 * connect, directory change or file type; 10 for a bad local or backup directory or a failed
	 * listing; 100 when the settings cannot be parsed.
	 */
	public int exitCode;

    /**
     * Thread entry point that delegates to the int-returning FtpTask method, which is an ordinary
     * method and not a constructor because it declares a return type.
     */
    public void run() {
    	FtpTask(par);
    }

    /**
     * Only stores the settings array, so parsing and network errors surface only once the thread
     * runs.
     */
    FtpTask(String[] par){
    	
    	this.par = par;    	
    }

    /**
     * Drives a whole run. The option fields are reset at the start, so calling this again on the
     * same object does not carry flags over from the previous run; loadTaskData then overwrites
     * most of them.
     */
    int FtpTask(String par[]) {
		try {
			//	set defaults
			subDirs = false;
			exitCode = 0;
			dateBased = false;
			username = "";
			password = "";
			passive = "false";
			delSource = false;
			backupLocal = false;
			backupRemote = false;
			tempFile = false;
			transferNew = false;
			logTransfer = false;
			appendToFilename= "None";
			// Placeholder only; logonToServer replaces it with the list style read from the
			// connection.
			listStyle = "false";
			host = "";
			port = "";
			proxyHost = "";
			proxyPort = "";
			useProxy = "false";
			dateValue = "1000";
			int i = 1;
			//	task details
			taskType = messages.getString("ftpTask");
			// par[0] is the task title, which also names the per-task log file and prefixes every
			// dynamic variable this class sets.
			taskTitle = par[0];
			header = taskType + " - " + taskTitle + " - ";

			//	Task log file for individual tasks logs
			taskLogFile = new File("TaskLogs"+File.separator+taskTitle);

			//	This gets data from the parsed String for use as global variables in the FTP task
			if (!loadTaskData(par))	return exitCode;
			
			if(!logonToServer())	return exitCode;

			// The option is matched against localized resource strings, so the stored value must
			// be in the language of the current bundle to select an operation.
			if (ftpOption.equals(messages.getString("ftpGet"))) {
				return ftpGetFiles();
			} else if(ftpOption.equals(messages.getString("ftpPut"))) {
				return ftpPutFiles();
			} else if(ftpOption.equals(messages.getString("ftpDelete"))) {
				return ftpDelFiles();
			} else {
				// When no option matches, exitCode keeps the 0 left by a successful logon.
				logResponseData(header+ "put/get/delete are not set");
			}

			
		} catch (Exception ex) {
			// Any exception escaping the steps is logged to both logs, and exitCode keeps whatever
			// stage value it held when the exception occurred.
			Log.debug(ex);
			String command = header + ex.getLocalizedMessage();
			Log.log(Log.outputLogFile, command);
			Log.log(taskLogFile, command);
		}
		return exitCode;
	}


    /**
     * Maps par[1] to par[29] onto fields, so par needs at least 30 entries. A shorter array, or a
     * non-numeric offset, lands in the catch with exitCode 100. Only the values passed through
     * GetVariables.parseVariables get variable substitution; the others are used as stored.
     */
    boolean loadTaskData(String[] par) {
		try {
			remoteDir =  GetVariables.parseVariables(par[1].trim());
			localDir = GetVariables.parseVariables(par[2]);
			//	the local directory must exist
			if (!(new File(localDir).isDirectory())) {
				logResponseData("Invalid local directory");
				exitCode = 10;
				return false;
			}
			fileFilter = GetVariables.parseVariables(par[3]);
			ftpType = par[4].trim();
			ftpOption = par[5].trim();
			appendToFilename =  GetVariables.parseVariables(par[6].trim());
			// The Boolean constructor accepts "true" in any letter case, while the later flags use
			// equals("true"), which is case-sensitive; so "TRUE" turns on logTransfer but leaves
			// subDirs off.
			logTransfer = (new Boolean(par[7].trim())).booleanValue();
			transferNew = (new Boolean(par[8].trim())).booleanValue();
			if (par[9].equals("true")) subDirs = true;
			else subDirs = false;
			profile = par[10];
			if (par[11].equals("true")) dateBased = true;
			else dateBased = false;
			dateValue = par[12];
			if (par[13].equals("true")) delSource = true;
			else delSource = false;
			if (par[14].equals("true")) tempFile = true;
			else tempFile = false;
			tempExt = par[15];
			if (par[16].equals("true")) backupLocal = true;
			else backupLocal = false;
			locBackDir = GetVariables.parseVariables(par[17]);
			// The local backup directory is validated only when local backup is enabled; the
			// remote backup and staging directories are not checked here.
			if ((backupLocal) && (!((new File(locBackDir)).isDirectory()))) {
				logResponseData("Invalid backup directory");
				exitCode = 10;
				return false;
			}
			if (par[18].equals("true")) backupRemote = true;
			else backupRemote = false;
			remBackDir =  GetVariables.parseVariables(par[19]);
			maintainTimestamp = par[20];
			if (par[21].equals("true")) transferNewLog = true;
			else transferNewLog = false;
			comparisonType = par[22];
			periodType = par[23];
			resetTimestamp = par[24];
			subdirectory = par[25];
			if (par[26].equals("true")) useStaging = true;
			else useStaging = false;
			stagingDir = GetVariables.parseVariables(par[27]);
			permissions = par[28];
			String offsetString = par[29];
			// For example, "" becomes 0 and "30" becomes 30, while "abc" throws
			// NumberFormatException and gives exit code 100.
			if (offsetString.equals(""))	offsetString = "0";
			offset = Integer.parseInt(offsetString);
			
		} catch (Exception ex) {
			exitCode = 100;
			Log.debug(ex);
			logResponseData(header + "Failed to load data correctly.  Please edit and save your task again");
			return false;
		}
		return true;
	}
    
    /**
     * Writes the same text to the global output log and to this task's log file; callers prepend
     * header themselves where they want it.
     */
    void logResponseData(String command){
    	
		Log.log(Log.outputLogFile, command);
		Log.log(taskLogFile, command);
    }

    
    /**
     * Sets exitCode to a stage value before each step, so an early false return tells where logon
     * stopped: 2 for the connect step, 4 for the directory change, 5 for the file type. The code
     * is reset to 0 only when every step succeeds, and any exception gives 1.
     */
    boolean logonToServer(){
		try {
				exitCode = 2;
				FtpConnect connect = new FtpConnect();
				ftp = connect.connect(profile);
				// A null client returns false with exitCode still at 2.
				if (ftp == null) return false;
				//	listing style stored in connection object
				listStyle = connect.listStyle;
				listStyle = listStyle.trim();
				logResponseData("Default dir:"+ftp.printWorkingDirectory());
				//	change to initial remote directory - if provided
				exitCode = 4;
				// An empty remote directory keeps the server's default working directory.
				if (remoteDir.length() > 0) {
					ftp.changeWorkingDirectory(remoteDir);
					logResponseData(ftp.getReplyString());
					if (! FTPReply.isPositiveCompletion(ftp.getReplyCode())) {
						ftp.logout();
						ftp.disconnect();
						exitCode = 4;
						return false;
					}
				}
				//	get current directory - check this is the correct format
				remoteDir = FtpMethods.getWorkingDirectory(ftp);
				//	initial local directory - remove trailing separator
				if (localDir.endsWith(File.separator)) {
					localDir = localDir.substring(0, localDir.length() - 1);
				}
				logResponseData("Current ftp dir:"+ftp.printWorkingDirectory());
				//	set binary or ASCII filetype
				exitCode = 5;
				//	setup binary settings
				if (ftpType.equals(messages.getString("binary"))) {
					ftp.setFileType(FTP.BINARY_FILE_TYPE);	//	binary
				}
				logResponseData(ftp.getReplyString());
				if (! FTPReply.isPositiveCompletion(ftp.getReplyCode())) {
					ftp.logout();
					ftp.disconnect();
					exitCode = 5;
					return false;
				}
		} catch (Exception ex) {
			Log.debug(ex);
			logResponseData(ex.getLocalizedMessage());
			// Closes the session before returning 1 so that a failed logon does not keep the
			// connection open.
			if (ftp.isConnected()) {
				try {
					ftp.logout();
					ftp.disconnect();
				} catch (IOException f) {	}
			}
			exitCode = 1;
			return false;
		}
		exitCode=0;
		return true;
    }
   
    
	/**
	 * Deletes matching regular files in the current remote directory only; no recursion into
	 * subdirectories happens here. Files are deleted by bare name, so this relies on logonToServer
	 * having left the working directory at remoteDir.
	 */
	int ftpDelFiles() {
		try {
			FTPFile[] remoteDirList = FtpMethods.getRemoteDirList(ftp, remoteDir, listStyle);
			if (remoteDirList == null) {
				logResponseData("Failed to obtain directory listing.  Please try to set directory listing style in your Ftp server to either Unix or DOS style.  Else, try the 'Directory listing style - NamesOnly' option in the Ftp window");
				exitCode = 10;
				return exitCode;
			}
			if (Globals.dirListingDebug) outputRemoteDirList(remoteDirList, remoteDir);
			
			//	fulfilled criterias and operations
			int filesDeleted = 0;
			int totalFiles = 0;
			//	number of files meeting the filename criterion
			int filenameCritT = 0;
			int fulfillDateCritT= 0;
			//	failed deletions
			int failedDeletion = 0;
			// The name, size and timestamp of each entry are read before the isFile test, so
			// directories also pass through these calls.
			for (int i = 0; i < remoteDirList.length; i++) {
				remoteFile = remoteDirList[i].getName();
				size = remoteDirList[i].getSize();
				modified = remoteDirList[i].getTimestamp().getTime();
				//	process only files
				if (remoteDirList[i].isFile()) {
					
					totalFiles++;
					// The counters nest: for example, 10 files with 6 matching the filter and 4
					// passing the date test gives 10, 6 and 4, and those 4 split into deleted and
					// failed unless an exception interrupts a deletion.
					if (FilenameFilter.accept(remoteFile, fileFilter)) {
						filenameCritT++;
						//	test the date criterion only if selected
						if ((dateBased == false) || (FtpMethods.daysVerify(modified, dateValue, comparisonType, periodType))) {
							//	ready to delete
							fulfillDateCritT++;
							try {
								//	delete sequence
								logResponseData("Deleting: "+remoteFile + " : Size "+Long.toString(size));
								if (ftp.deleteFile(remoteFile)) {
									filesDeleted++;
									logResponseData("deleted: "+remoteFile + " : Size "+Long.toString(size));
								} else {
									failedDeletion++;
									logResponseData("Failed to delete: "+remoteFile + " : Size "+Long.toString(size));
								}
							} catch (Exception ex) {
								Log.debug(ex);
								logResponseData(ex.getLocalizedMessage());
								exitCode = 1;
							}
						} //	END - DATE CRITERION
					}
				}
			}
			ftp.logout();
			ftp.disconnect();
			//	report summary
			logResponseData("FTP delete session summary:");
			logResponseData("Total files = "+Integer.toString(totalFiles));
			logResponseData("Total files meeting filename criteria (C1) = "+Integer.toString(filenameCritT));
			logResponseData("Total files meeting date modified criteria & criteria C1 = "+Integer.toString(fulfillDateCritT));
			logResponseData("Total files that could not be deleted = "+Integer.toString(failedDeletion));
			logResponseData("Total files deleted = "+Integer.toString(filesDeleted));
			//	set global variables
			UtilityMethods.setDynamicVariable(taskTitle+"::TotalFiles", Integer.toString(totalFiles));
			UtilityMethods.setDynamicVariable(taskTitle+"::PassFilename", Integer.toString(filenameCritT));
			UtilityMethods.setDynamicVariable(taskTitle+"::PassDate", Integer.toString(fulfillDateCritT));
			UtilityMethods.setDynamicVariable(taskTitle+"::DeleteFailed", Integer.toString(failedDeletion));
			UtilityMethods.setDynamicVariable(taskTitle+"::FilesDeleted", Integer.toString(filesDeleted));
			
			// Returns -100 if anything was deleted and 0 otherwise; the assignment also stores
			// -100 in the field for thread callers.
			if (filesDeleted > 0) return exitCode = -100;
			return 0;
		} catch (Exception ex) {
			Log.debug(ex);
			logResponseData(ex.getLocalizedMessage());
			if (ftp.isConnected()) {
				try {
					ftp.logout();
					ftp.disconnect();
				} catch (IOException f) {	}
			}
			exitCode = 1;
			return 1;
		}
	}

	/**
	 * The listing here only gates the run and feeds the debug output; FtpGetDirTree is given the
	 * directory and settings, not this array.
	 */
	int ftpGetFiles() {
		//	obtain directory output as an array list
		FTPFile[] remoteDirList = FtpMethods.getRemoteDirList(ftp, remoteDir, listStyle);
		if (remoteDirList == null) {
			logResponseData("Failed to obtain directory listing.  Please try to set directory listing style in your Ftp server to either Unix or DOS style.  Else, try the 'Directory listing style - NamesOnly' option in the Ftp window");
			exitCode = 10;
			return exitCode;
		}
		//	print remote directory list to log file
		if (Globals.dirListingDebug) outputRemoteDirList(remoteDirList, remoteDir);
	
		//	if subdirectory needs to be appended to default local directory
		if (subdirectory.equals(messages.getString("appendDate"))
				|| subdirectory.equals(messages.getString("appendDateTime"))) {

			// The dated subfolder is made before the tree object is built, so FtpGetDirTree
			// receives the updated localDir, or the parent if creation failed.
			makeLocalSubdirectory();

		}

		
		
		try {
			//	transfer files
			FtpGetDirTree ftpGetDirTree = new FtpGetDirTree(
				ftp, localDir, remoteDir, fileFilter, appendToFilename, subDirs, backupLocal,
				locBackDir, backupRemote, remBackDir, useStaging, stagingDir, tempFile, tempExt,
				dateBased, comparisonType, dateValue, periodType, logTransfer,
				delSource, transferNew, offset, transferNewLog,
				listStyle, maintainTimestamp, true, taskLogFile);
	
			//	Display summary
			logResponseData("FTP session summary:");
			logResponseData("Total files = "+Integer.toString(ftpGetDirTree.totalFiles));
			logResponseData("Total local files backed up = "+Integer.toString(ftpGetDirTree.locBackup));
			logResponseData("Total local files failed to back up = "+Integer.toString(ftpGetDirTree.locFailBackup));
			logResponseData("Total remote files backed up = "+Integer.toString(ftpGetDirTree.remBackup));
			logResponseData("Total remote files failed to back up = "+Integer.toString(ftpGetDirTree.remFailBackup));
			logResponseData("Total files moved to final staging folder = "+Integer.toString(ftpGetDirTree.staged));
			logResponseData("Total files failed to move to final staging folder = "+Integer.toString(ftpGetDirTree.stagedFail));
			logResponseData("Total source files deleted = "+Integer.toString(ftpGetDirTree.sourceDeleted));
			logResponseData("Total source files failed to delete = "+Integer.toString(ftpGetDirTree.sourceFailDeleted));
			logResponseData("Total temporary files failed to rename = "+Integer.toString(ftpGetDirTree.tempFailRename));
			logResponseData("Total files meeting filename criteria (C1) = "+Integer.toString(ftpGetDirTree.passName));
			logResponseData("Total files meeting transfer criteria per date modified & criteria C1 (C2) = "+Integer.toString(ftpGetDirTree.passDate));
			logResponseData("Total files meeting transfer criteria based on new modified files & criteria C2 = "+Integer.toString(ftpGetDirTree.passNew));
			logResponseData("Total failed transfers = "+Integer.toString(ftpGetDirTree.failXfers));
			logResponseData("Total files downloaded = "+Integer.toString(ftpGetDirTree.filesXfered));
			
			UtilityMethods.setDynamicVariable(taskTitle+"::TotalFiles", Integer.toString(ftpGetDirTree.totalFiles));
			UtilityMethods.setDynamicVariable(taskTitle+"::LocBackup", Integer.toString(ftpGetDirTree.locBackup));
			UtilityMethods.setDynamicVariable(taskTitle+"::FailLocBackup", Integer.toString(ftpGetDirTree.locFailBackup));
			UtilityMethods.setDynamicVariable(taskTitle+"::RemBackup", Integer.toString(ftpGetDirTree.remBackup));
			UtilityMethods.setDynamicVariable(taskTitle+"::FailRemBackup", Integer.toString(ftpGetDirTree.remFailBackup));
			UtilityMethods.setDynamicVariable(taskTitle+"::FilesDeleted", Integer.toString(ftpGetDirTree.sourceDeleted));
			UtilityMethods.setDynamicVariable(taskTitle+"::DeleteFailed", Integer.toString(ftpGetDirTree.sourceFailDeleted));
			UtilityMethods.setDynamicVariable(taskTitle+"::FailRename", Integer.toString(ftpGetDirTree.tempFailRename));
			UtilityMethods.setDynamicVariable(taskTitle+"::PassFilename", Integer.toString(ftpGetDirTree.passName));
			UtilityMethods.setDynamicVariable(taskTitle+"::PassDate", Integer.toString(ftpGetDirTree.passDate));
			UtilityMethods.setDynamicVariable(taskTitle+"::PassNew", Integer.toString(ftpGetDirTree.passNew));
			UtilityMethods.setDynamicVariable(taskTitle+"::FailedXfers", Integer.toString(ftpGetDirTree.failXfers));
			UtilityMethods.setDynamicVariable(taskTitle+"::FilesXfered", Integer.toString(ftpGetDirTree.filesXfered));
			

			ftp.logout();
			ftp.disconnect();
			//	Report exit code
			exitCode = 0;
			// For example, 5 downloads with no failures gives -100, while 5 downloads with one
			// failed rename gives 1; the staged and stagedFail counts are logged but do not affect
			// the code.
			if (ftpGetDirTree.filesXfered > 0) exitCode = -100;
			if ((ftpGetDirTree.failXfers > 0) || (ftpGetDirTree.tempFailRename > 0)
					|| (ftpGetDirTree.sourceFailDeleted > 0) || (ftpGetDirTree.remFailBackup > 0)
					|| (ftpGetDirTree.locFailBackup > 0)) {
				exitCode = 1;
			}

		} catch (Exception ex) {
			Log.debug(ex);
			logResponseData(ex.getLocalizedMessage());
			if (ftp.isConnected()) {
				try {
					ftp.logout();
					ftp.disconnect();
				} catch (IOException f) {	}
			}
			exitCode = 1;
		}

		return exitCode;
	}


	/**
	 *	This method uploads files from local to remote directory
	 */
	int ftpPutFiles() {
		//	create a list of all local files
		
		File[]  localDirList = new File(localDir).listFiles();
		if (localDirList == null) {
			logResponseData("Failed to obtain local directory listing");
			exitCode = 10;
			return exitCode;
		}
		if (Globals.dirListingDebug) {
			String dirListing = UtilityMethods.outputLocalDirList(localDirList, localDir);
			logResponseData(dirListing);
		}
		
		//	if subdirectory needs to be appended to default remote directory
		if (subdirectory.equals(messages.getString("appendDate"))
				|| subdirectory.equals(messages.getString("appendDateTime"))) {

			// The remote subfolder is set up before FtpPutDirTree is built, so uploads go into it
			// when it could be made or already existed.
			makeRemoteSubdirectory();
		}

		
		try {
			//	transfer files
			FtpPutDirTree ftpPutDirTree = new FtpPutDirTree(
				ftp, localDir, remoteDir, fileFilter, appendToFilename, subDirs, backupLocal,
				locBackDir, backupRemote, remBackDir, useStaging, stagingDir, tempFile, tempExt,
				dateBased, comparisonType, dateValue, periodType, logTransfer,
				delSource, transferNew, offset, transferNewLog,
				listStyle, maintainTimestamp, resetTimestamp, permissions, true, taskLogFile);

			//	Display summary
			logResponseData("FTP session summary:");
			logResponseData("Total files = "+Integer.toString(ftpPutDirTree.totalFiles));
			logResponseData("Total local files backed up = "+Integer.toString(ftpPutDirTree.locBackup));
			logResponseData("Total local files failed to back up = "+Integer.toString(ftpPutDirTree.locFailBackup));
			logResponseData("Total remote files backed up = "+Integer.toString(ftpPutDirTree.remBackup));
			logResponseData("Total remote files failed to back up = "+Integer.toString(ftpPutDirTree.remFailBackup));
			logResponseData("Total files moved to final staging folder = "+Integer.toString(ftpPutDirTree.staged));
			logResponseData("Total files failed to move to final staging folder = "+Integer.toString(ftpPutDirTree.stagedFail));
			logResponseData("Total source files deleted = "+Integer.toString(ftpPutDirTree.sourceDeleted));
			logResponseData("Total source files failed to delete = "+Integer.toString(ftpPutDirTree.sourceFailDeleted));
			logResponseData("Total temporary files failed to rename = "+Integer.toString(ftpPutDirTree.tempFailRename));
			logResponseData("Total files meeting filename criteria (C1) = "+Integer.toString(ftpPutDirTree.passName));
			logResponseData("Total files meeting transfer criteria per date modified & criteria C1 (C2) = "+Integer.toString(ftpPutDirTree.passDate));
			logResponseData("Total files meeting transfer criteria based on new modified files & criteria C2 = "+Integer.toString(ftpPutDirTree.passNew));
			logResponseData("Total failed transfers = "+Integer.toString(ftpPutDirTree.failXfers));
			logResponseData("Total files uploaded = "+Integer.toString(ftpPutDirTree.filesXfered));
			
			//	set global variables
			UtilityMethods.setDynamicVariable(taskTitle+"::TotalFiles", Integer.toString(ftpPutDirTree.totalFiles));
			UtilityMethods.setDynamicVariable(taskTitle+"::LocBackup", Integer.toString(ftpPutDirTree.locBackup));
			UtilityMethods.setDynamicVariable(taskTitle+"::FailLocBackup", Integer.toString(ftpPutDirTree.locFailBackup));
			UtilityMethods.setDynamicVariable(taskTitle+"::RemBackup", Integer.toString(ftpPutDirTree.remBackup));
			UtilityMethods.setDynamicVariable(taskTitle+"::FailRemBackup", Integer.toString(ftpPutDirTree.remFailBackup));
			UtilityMethods.setDynamicVariable(taskTitle+"::FilesDeleted", Integer.toString(ftpPutDirTree.sourceDeleted));
			UtilityMethods.setDynamicVariable(taskTitle+"::DeleteFailed", Integer.toString(ftpPutDirTree.sourceFailDeleted));
			UtilityMethods.setDynamicVariable(taskTitle+"::FailRename", Integer.toString(ftpPutDirTree.tempFailRename));
			UtilityMethods.setDynamicVariable(taskTitle+"::PassFilename", Integer.toString(ftpPutDirTree.passName));
			UtilityMethods.setDynamicVariable(taskTitle+"::PassDate", Integer.toString(ftpPutDirTree.passDate));
			UtilityMethods.setDynamicVariable(taskTitle+"::PassNew", Integer.toString(ftpPutDirTree.passNew));
			UtilityMethods.setDynamicVariable(taskTitle+"::FailedXfers", Integer.toString(ftpPutDirTree.failXfers));
			UtilityMethods.setDynamicVariable(taskTitle+"::FilesXfered", Integer.toString(ftpPutDirTree.filesXfered));
			

			ftp.logout();
			ftp.disconnect();
			//	Report exit code
			exitCode = 0;
			// Same rule as for downloads: -100 for any upload, overridden to 1 by any transfer,
			// rename, delete or backup failure.
			if (ftpPutDirTree.filesXfered > 0) exitCode = -100;
			if ((ftpPutDirTree.failXfers > 0) || (ftpPutDirTree.tempFailRename > 0)
					|| (ftpPutDirTree.sourceFailDeleted > 0) || (ftpPutDirTree.remFailBackup > 0)
					|| (ftpPutDirTree.locFailBackup > 0)) {
				exitCode = 1;
			}

		} catch (Exception ex) {
			Log.debug(ex);
			logResponseData(ex.getLocalizedMessage());
			if (ftp.isConnected()) {
				try {
					ftp.logout();
					ftp.disconnect();
				} catch (IOException f) {	}
			}
			exitCode = 1;
		}
		return exitCode;
	}


	/**
	 *
	 *	This method outputs remote files in the output window
	 */
	void outputRemoteDirList (FTPFile[] remoteDirList, String dir) {
		try {
			int lines = 50;
			String ftpFileFormat = "";
			String day = "";
			String month = "";
			DateFormat df = DateFormat.getDateTimeInstance();
			String modDate;
			String filename;
			String output;
			if (remoteDirList.length > 50) {
				output = "Listing first 50 entries for: "+ dir;
			} else {
				output = "Directory listing for: "+ dir;
				lines = remoteDirList.length;
			}
			if (lines == 0) {
				logResponseData("No files in directory: "+ dir);
			} else {
				// Each line is the formatted modified date followed by the name, with a [DIR]
				// suffix for directories.
				for (int x = 0; x < lines; x++) {
					modDate = df.format(remoteDirList[x].getTimestamp().getTime());
					filename = modDate + "         " + remoteDirList[x].getName();
					if (remoteDirList[x].isDirectory()) {
						filename +=  "   [DIR]";
					}
					output = output + Globals.line + filename;
				}
				logResponseData(output);
			}
		} catch (Exception ex) {
			// Exceptions go only to the debug log, so a listing problem never stops the transfer.
			Log.debug(ex);
		}
	}

	/**
	 *	This method generates the sub directory for the default local directory
	 */
	void makeLocalSubdirectory() {
		try {
				String subName = AppendFilenameCode.appendToFilename(
					taskTitle,
					subdirectory);
				String subDir = localDir + File.separator + subName;
				File newDir = new File(subDir);
				newDir.mkdirs();
				if (newDir.isDirectory()) localDir = subDir;
		} catch (Exception ex) {
			Log.debug(ex);
			logResponseData(ex.getLocalizedMessage());
		}
	}
	
	/**
	 *	This method generates the sub directory for the default remote directory
	 */
	void makeRemoteSubdirectory() {
		try {
				String subName = AppendFilenameCode.appendToFilename(
					taskTitle,
					subdirectory);
				// Joined with a forward slash because it is a server path, not a local one.
				String subDir = remoteDir + "/" + subName;
				// remoteDir moves when the server reports the directory created or it already
				// exists. If it cannot be made, uploads stay in the parent directory.
				if (ftp.makeDirectory(subDir)) remoteDir = subDir;
				else if (ftp.changeWorkingDirectory(subDir)) {
					// This returns the session to the parent directory; the line must come before
					// the assignment, because remoteDir still holds the parent path at this point.
					ftp.changeWorkingDirectory(remoteDir);
					remoteDir = subDir;
				}
		} catch (Exception ex) {
			Log.debug(ex);
			logResponseData(ex.getLocalizedMessage());
		}
	}

}
