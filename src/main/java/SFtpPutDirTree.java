import com.maverick.sftp.SftpSubsystemChannel;
import com.sshtools.sftp.SftpClient;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;
import java.util.Observable;
import java.util.Observer;
import java.util.ResourceBundle;

/**
 * Uploads a local directory tree over SFTP. Both constructors run the whole walk, so construction
 * returns only after every file has been visited. The counters tally how many files passed each
 * stage.
 */
class SFtpPutDirTree implements Observer {
	static ResourceBundle messages = Globals.messages;

	SftpClient sftpClient;
	SftpSubsystemChannel sftpChannel;
	File taskLogFile;

	String line = Globals.line;

	String localDir;
	String remoteDir;
	String fileFilter;
	String tempExt;
	String locBackDir;
	String remBackDir;
	String stagingDir;
	String appendToFilename;
	String dateValue;
	String periodType;
	String comparisonType;
	String maintainTimestamp;

	boolean subDirs;
	boolean backupLocal;
	boolean backupRemote;
	boolean useStaging;
	boolean dateBased;
	boolean tempFile;
	boolean logTransfer;
	boolean transferNew;
	boolean transferNewLog;
	boolean taskLog;
	boolean delSource;

	int offset;
	int exitCode;
	int totalFiles;
	int passName;
	int passDate;
	int passNew;
	int filesXfered;
	int failXfers;
	int locBackup;
	int locFailBackup;
	int remBackup;
	int remFailBackup;
	int staged;
	int stagedFail;
	int sourceDeleted;
	int sourceFailDeleted;
	int tempFailRename;

	/**
	 * Takes the full option set of a task. When dateBased is true, dateValue must parse as an int.
	 * Otherwise parseInt throws inside update and that file is skipped with only a log entry.
	 */
	SFtpPutDirTree(SftpClient tmpClient, SftpSubsystemChannel tmpChannel, String tmpLocDir,
		String tmpRemDir, String tmpFileFil, String tmpAppFil, boolean tmpSubDir, boolean tmpBack, String tmpLdir, boolean
		tmpRBack, String tmpRdir, boolean tmpStage, String tmpSDir, boolean tmpTemp, String tmpTempEx, boolean tmpDate,
		String tmpComp, String tmpVal, String tmpPeriod, boolean tmpLog, boolean tmpDelSource,
		boolean tmpTransferNew, int tmpOffset, boolean tmpNewLog, String tmpMaintainTimestamp, boolean tmpTaskLog,
		File tmpTaskLogFile) {

		sftpClient = tmpClient;
		sftpChannel = tmpChannel;
		localDir = tmpLocDir;
		remoteDir = tmpRemDir;
		fileFilter = tmpFileFil;
		appendToFilename = tmpAppFil;
		subDirs = tmpSubDir;
		backupLocal = tmpBack;
		locBackDir = tmpLdir;
		backupRemote = tmpRBack;
		remBackDir = tmpRdir;
		useStaging = tmpStage;
		stagingDir = tmpSDir;
		tempFile = tmpTemp;
		tempExt = tmpTempEx;
		dateBased = tmpDate;
		comparisonType = tmpComp;
		dateValue = tmpVal;
		periodType = tmpPeriod;
		logTransfer = tmpLog;
		delSource = tmpDelSource;
		transferNew = tmpTransferNew;
		offset = tmpOffset;
		transferNewLog = tmpNewLog;
		maintainTimestamp = tmpMaintainTimestamp;
		taskLog = tmpTaskLog;
		taskLogFile = tmpTaskLogFile;
		exitCode = 0;
		passNew = 0;
		passName = 0;
		passDate = 0;
		filesXfered = 0;
		totalFiles = 0;
		startFileWalker();
	} 

	/**
	 * Defaults: recurse into sub dirs, log transfers, and skip files the remote newness check
	 * rejects. There is no name filter, no backup, no staging and no temp name.
	 */
	SFtpPutDirTree(SftpClient tmpClient, SftpSubsystemChannel tmpChannel, String tmpLocDir,
		String tmpRemDir) {

		sftpClient = tmpClient;
		sftpChannel = tmpChannel;
		localDir = tmpLocDir;
		remoteDir = tmpRemDir;
		fileFilter = "";
		appendToFilename = "";
		subDirs = true;
		backupLocal = false;
		locBackDir = "";
		backupRemote = false;
		remBackDir = "";
		useStaging = false;
		stagingDir = "";
		tempFile = false;
		tempExt = "";
		dateBased = false;
		comparisonType = "";
		dateValue = "";
		periodType = "";
		logTransfer = true;
		delSource = false;
		transferNew = true;
		offset = 0;
		transferNewLog = false;
		maintainTimestamp = "false";
		taskLog = false;
		taskLogFile = null;
		exitCode = 0;
		passNew = 0;
		passName = 0;
		passDate = 0;
		filesXfered = 0;
		totalFiles = 0;
		startFileWalker();
	} 

	public void startFileWalker() {
		try {
			FileWalker walk = new FileWalker();
			walk.addObserver(this);
			// localDir is passed as both the start and the root of the walk. Any exception is only
			// logged, so the counters may be partial.
			walk.walk(new File(localDir), new File(localDir), subDirs);
                } 
                catch (Exception e) {
			Log.debug(e);
                        String es = e.getLocalizedMessage();
                        Log.log(Log.outputLogFile, es);
                }
        }

	// called by the FileWalker for every file found; uploads the file and handles backups
	public void update(Observable obj, Object arg) {
		// Directory entries arrive here too. Only regular files are counted and uploaded.
		File file = (File) arg;
		boolean delSource = this.delSource;
		try {
			if (file.isFile()) {
				totalFiles++;
				if (FilenameFilter.accept(file.getName(), fileFilter)) {
					passName++;

					// sourcePath = full path and file name to source file
					String sourcePath = file.getPath();

					// appended = name of file with the configured text appended
					String appended = AppendFilenameCode.appendToFilename(file.getName(),
						appendToFilename);

					// destPath = full path and file name to destination file
					String destPath = remoteDir + "/" + appended;

					// tempPath is either remoteDir or we need to create subdirs
					String tempPath = remoteDir;

					String tempPath1 = "";
					if (subDirs) {
						String parent = file.getParent();
						int startDirLength = localDir.length();
						int parentLength = parent.length();
							
						// only files below the start directory get a relative sub path
						// Example: localDir "/data/in" and parent "/data/in/a/b" give tempPath1
						// "/a/b". A file directly in localDir has a parent of equal length, so it
						// keeps "".
						if (startDirLength > -1 && startDirLength < parentLength) {
							tempPath1 = parent.substring(startDirLength);
						}

						// convert to unix format
						tempPath1 = UtilityMethods.replaceString(tempPath1, File.separator, "/");

						// the remote dir additional path (to remoteDir)
						tempPath = remoteDir + tempPath1;
						// mkdirs runs for every file that passes the name filter, even if the date
						// or newness checks then reject it.
						destPath = tempPath + "/" + appended;

						// create the sub dirs on remote machine
						sftpClient.mkdirs(tempPath);
					} 
				
					// we don't want multiple //....just a single /
					String destPath1 = UtilityMethods.replaceString(destPath, "//", "/");

					// fileDate drives the date check, the newness checks, the transfer log and the
					// remote timestamp.
					long milliSeconds = file.lastModified();

					Date fileDate = new Date();
					fileDate.setTime(milliSeconds);
					DateFormat dF1 = DateFormat.getDateTimeInstance();

					boolean okTransfer = true;

					if (dateBased) {
						okTransfer = SSH2MethodsEngine.daysVerify(fileDate, Integer.parseInt(
							dateValue), comparisonType, periodType);
					} 

					// if true move on to the next step
					if (okTransfer) {
						passDate++;

						// if transfer newer files only
						boolean newFile = true;
						if (transferNew && newFile) {
							// The remote check runs first. The FtpLog check below is only
							// consulted when this one passes.
							newFile = SSH2MethodsEngine.newRemFile(sftpChannel, fileDate, destPath1, offset, taskLogFile);
							if (!newFile) {
								okTransfer = false;
								outputData(destPath1 + ": same or newer file exists");
							} 
						} 
						
						// use logfile to check MDT's
						if (okTransfer && transferNewLog) {
							okTransfer = FtpLog.sourceModified(sourcePath, fileDate);

							if (!okTransfer) {
								outputData(sourcePath + ": Local file has not been " + "modified per FtpLog. Timestamp = " + dF1.format(fileDate));
							} 
							else {
								outputData(sourcePath + ": Local file has been " + 
									"modified per FtpLog.  Timestamp = " + dF1.format(fileDate));
							} 
						} 

						if (okTransfer) {
							passNew++;

							// check for temp file transfer
							String rDestPath = "";
							// The upload goes to name + tempExt, for example "a.txt" with ".tmp"
							// becomes "a.txt.tmp". It is renamed to the real name only after
							// putFile returns.
							if (tempFile) {
								rDestPath = destPath1;
								destPath1 = destPath1 + tempExt;
							} 

							// transfer the file
							SSH2MethodsEngine engine = new SSH2MethodsEngine();
							boolean success = engine.putFile(sftpClient, sourcePath, destPath1, taskLogFile, null);

							// clean up a bit
							System.gc();

							if (success) {
								// if temp file, we need to rename on server
								if (tempFile) {
									// try to remove previous file of same name
									SSH2MethodsEngine.removeFile(sftpClient, rDestPath);

									// rename the transferred temp file
									success = SSH2MethodsEngine.renameFile(sftpClient, destPath1, rDestPath);
									if (success) {
										String str = "Renamed: " + destPath1 + " to: " + rDestPath;	
										outputData(str);

										okTransfer = true;
										destPath1 = rDestPath;
									}
									else {
										String str = "Failed to rename: " + destPath1 + " to: " + rDestPath;	 
										outputData(str);

										// Keeps the local source from being deleted below.
										// okTransfer stays true, so the later steps run against
										// the temp-named path.
										delSource = false;
										tempFailRename++;
									}
								}
								else {
									okTransfer = true;
								}							
							} 
							else {
								okTransfer = false;
								failXfers++;
							}
								
							if (okTransfer) {
								filesXfered++;

								// log the transfer
								if (logTransfer) {
									// The fields are separated by "|*|": type, source, remote
									// path, file time, transfer time and size in bytes.
									FtpLog.appendFtpLog("Put" + "|*|" + sourcePath + "|*|" + destPath1 + "|*|" + 
										dF1.format(fileDate) + "|*|" + 
										dF1.format(new Date()) + "|*|" + (new Long(file.length())).toString());
								} 

								// reset the timestamp at this point in the process
								if (maintainTimestamp.equals("true")) {
									boolean timestampSet = SSH2MethodsEngine.setRemoteTimestamp(sftpChannel, destPath1, fileDate);

									if (timestampSet) {
										outputData("Reset timestamp for: " + destPath1 + " , timestamp = " + dF1.format(fileDate));
									} 
									else {
										outputData("Failed to set timestamp for: " + destPath1 + " , timestamp = " +
											dF1.format(fileDate));
									} 
								} 

								// perform any File System tasks (local) like backup
								if (backupLocal) {
									// The backup keeps the sub dir path, so same-named files
									// from different sub dirs get backups of their own.
									String tempDest = locBackDir + tempPath1 + File.separator + appended;

									boolean okBackup = CopyFile.copyFile(sourcePath, tempDest);

									if (okBackup) {
										outputData("Local file backed up to : " + tempDest);
										locBackup++;
									} 
									else {
										outputData("failed to backup local file");
										delSource = false;
										locFailBackup++;
									} 
								} 

								// backupRemote requires different source
								if (backupRemote) {
									// The remote backup uploads the local source a second time
									// rather than copying on the server.
									String tempBRemDest = remBackDir + "/" + appended;

									SSH2MethodsEngine backupEngine = new SSH2MethodsEngine();
									boolean success1 = backupEngine.putFile(sftpClient, sourcePath, tempBRemDest, taskLogFile, null);

									// clean up a bit
									System.gc();

									if (success1) {
										remBackup++;
									} 
									else {
										remFailBackup++;
										delSource = false;
									} 
								} 

								// Runs after the timestamp reset. Once moved, destPath1 no longer
								// names the uploaded file.
								if (useStaging) {
									String stageDestPath = stagingDir + "/" + appended;

									boolean okMove = SSH2MethodsEngine.renameFile(sftpClient, destPath1, stageDestPath);

									if (okMove) {
										outputData("Staging: Remote file moved to : " + stageDestPath);
										staged++;
									} 
									else {
										outputData("Staging: Failed to move remote file to: " + stageDestPath);
										delSource = false;
										stagedFail++;
									} 
								} 

								// take care of cleaning up the source directory
								if (delSource == true) {
									boolean ok = file.delete();

									if (ok) {
										outputData("Local File deleted: " + sourcePath);
										sourceDeleted++;
									} 
									else {
										outputData("Failed to delete: " + sourcePath);
										sourceFailDeleted++;
									}
								} 
							} 
						} 
					} 
				} 
			} 
		} 
                catch (Exception e) {
			Log.debug(e);
                        String es = e.getLocalizedMessage();
                        Log.log(Log.outputLogFile, es);
                }

	}

	/**
	 * Writes to the general output log and, when one is set, the task log. Failures go only to the
	 * debug log.
	 */
	public void outputData(String s1) {
		try {
			Log.log(Log.outputLogFile, s1);

			if (taskLogFile != null) {
				Log.log(taskLogFile, s1);
			}
		}
		catch (Exception e1) {
			Log.debug(e1);
		}
	}
}
