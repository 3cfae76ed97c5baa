import com.oroinc.net.ftp.FTPClient;
import com.oroinc.net.ftp.FTPFile;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Observable;
import java.util.Observer;
import java.util.ResourceBundle;
import java.util.TimeZone;

/**
 * FtpPutDirTree walks through the local directory tree transferring each file
 * to the corresponding remote directory.
 * 
 * It uses the FileWalker class to walk through the local directory tree and
 * call the update method for each file encountered.
 */
class FtpPutDirTree implements Observer {
	/** Resource Bundle for messages */
	static ResourceBundle messages = Globals.messages;
	/** Local directory of files to be transferred */
	String localDir;
	/** Corresponding remote directory to send files to */
	String remoteDir;
	/** Local backup directory to copy files to after transfer */
	String locBackDir;
	/**
	 * Remote directory to copy files to after transfer to remote server -
	 * secondary backup
	 */
	String remBackDir;
	/** Remote staging directory to move files to after transfer to remote server */
	String stagingDir;
	/** Type of comparison for age check */
	String comparisonType;
	/** Date age of files to be transferred - number of days */
	String periodType;
	/** Remote file permissions for use with CHMOD command */
	String permissions;
	/** Style of remote directory listing */
	String listStyle;
	/** Transfer local timestamp to remote file */
	String maintainTimestamp;
	/** Reset local timestamp to match remote timestamp */
	String resetTimestamp;
	/** Pipe sepearted list of file extensions */
	String fileFilter;
	/** Indicates how to alter the name of the file after transfer */
	String appendToFilename;
	/** Date used during age check to indicate cutoff date */
	String dateValue;
	/** Optional temporary file extension */
	String tempExt;
	/** Transfer files in all sub-directories */
	boolean subDirs;
	/** Backup file to a local directory */
	boolean backupLocal;
	/** Backup file to a remote directory */
	boolean backupRemote;
	/** Move file to a staging directory */
	boolean useStaging;
	/** Transfer only files when specified date range is met */
	boolean dateBased;
	/** Transfer file using a temporary name */
	boolean tempFile;
	/** Record transfers in the transfer log */
	boolean logTransfer;
	/** Delete files after local backup or staging completed */
	boolean delSource;
	/** Transfer only files if no newer remote file exists */
	boolean transferNew;
	/**
	 * Transfer only files that have not been previously transferred as
	 * determined by log file
	 */
	boolean transferNewLog;
	/** Output data to a task log file */
	boolean taskLog;
	/** Update status dialog */
	boolean updateStatus;
	/** The FTPClient class used to transfer files */
	FTPClient ftp;
	/** Task log file */
	File taskLogFile;
	/** Cached directory listing */
	FTPFile[] cacheDirListing;
	/** Cached directory name */
	String cacheDirName = "initialInvalidDirectoryName";
	/** Line separator */
	String line = Globals.line;
	/** Error code - 0 = no error */
	int exitCode;
	/** Total number of files processed for this directory */
	int totalFiles;
	/** Number of files passing name check */
	int passName;
	/** Number of files passing date age check */
	int passDate;
	/** Number of new files - matching name, date, & no duplicate in log */
	int passNew;
	/** Number of files successfully transferred */
	int filesXfered;
	/** Number of file transfer failures */
	int failXfers;
	/** Hours difference from remote server */
	int offset;
	/** Number of local backups Successful */
	int locBackup;
	/** Number of local backup failures */
	int locFailBackup;
	/** Number of remote backups Successful */
	int remBackup;
	/** Number of remote backup failures */
	int remFailBackup;
	/** Number of staged Successful */
	int staged;
	/** Number of staged failures */
	int stagedFail;
	/** Number of source files deleted */
	int sourceDeleted;
	/** Failures to deleted source */
	int sourceFailDeleted;
	/** Number of times failed to rename tempFile to actual */
	int tempFailRename;

	/**
	 * Constructor used to walk through the local file tree.
	 * 
	 * @param ftp
	 *            The FTPClient class used to transfer files
	 * @param localDir
	 *            Local directory
	 * @param remoteDir
	 *            Remote directory
	 * @param fileFilter
	 *            Pipe sepearted list of file extensions
	 * @param appendToFilename
	 *            Indicates how to alter the name of the file after transfer
	 * @param subDirs
	 *            Transfer files in all sub-directories
	 * @param backupLocal
	 *            Backup file to a local directory
	 * @param locBackDir
	 *            Local backup directory
	 * @param backupRemote
	 *            Backup file to a remote directory
	 * @param remBackDir
	 *            Remote backup directory
	 * @param useStaging
	 *            Move file to a staging directory
	 * @param stagingDir
	 *            Staging directory
	 * @param tempFile
	 *            Transfer file using a temporary name
	 * @param tempExt
	 *            Optional temporary file extension
	 * @param dateBased
	 *            Transfer only files when specified date range is met
	 * @param comparisonType
	 *            Type of comparison for age check
	 * @param dateValue
	 *            Date used during age check to indicate cutoff date
	 * @param periodType
	 *            Date age of files to be transferred - number of days
	 * @param logTransfer
	 *            Record transfers in the transfer log
	 * @param delSource
	 *            Delete files after local or remote backup or staging completed
	 * @param transferNew
	 *            Transfer only files if no newer remote file exists
	 * @param offset
	 *            Hours difference from remote server to local time
	 * @param transferNewLog
	 *            Transfer only files that have not been previously transferred
	 *            as determined by log file
	 * @param listStyle
	 *            Parsing type used for remote directory listings
	 * @param maintainTimestamp
	 *            Transfer local timestamp to remote file
	 * @param resetTimestamp
	 *            Reset local timestamp to match remote timestamp
	 * @param permissions
	 *            Remote file permissions for use with CHMOD command
	 * @param taskLog
	 *            Output data to a task log file
	 * @param taskLogFile
	 *            Task log file
	 */
	FtpPutDirTree(FTPClient ftp, String localDir, String remoteDir,
			String fileFilter, String appendToFilename, boolean subDirs,
			boolean backupLocal, String locBackDir, boolean backupRemote,
			String remBackDir, boolean useStaging, String stagingDir,
			boolean tempFile, String tempExt, boolean dateBased,
			String comparisonType, String dateValue, String periodType,
			boolean logTransfer, boolean delSource, boolean transferNew,
			int offset, boolean transferNewLog, String listStyle,
			String maintainTimestamp, String resetTimestamp,
			String permissions, boolean taskLog, File taskLogFile) {
		this.ftp = ftp;
		this.localDir = localDir;
		this.remoteDir = remoteDir;
		this.fileFilter = fileFilter;
		this.appendToFilename = appendToFilename;
		this.subDirs = subDirs;
		this.backupLocal = backupLocal;
		this.locBackDir = locBackDir;
		this.backupRemote = backupRemote;
		this.remBackDir = remBackDir;
		this.useStaging = useStaging;
		this.stagingDir = stagingDir;
		this.tempFile = tempFile;
		this.tempExt = tempExt;
		this.dateBased = dateBased;
		this.comparisonType = comparisonType;
		this.dateValue = dateValue;
		this.periodType = periodType;
		this.logTransfer = logTransfer;
		this.delSource = delSource;
		this.transferNew = transferNew;
		this.offset = offset;
		this.transferNewLog = transferNewLog;
		this.listStyle = listStyle;
		this.maintainTimestamp = maintainTimestamp;
		this.resetTimestamp = resetTimestamp;
		this.permissions = permissions;
		this.taskLog = taskLog;
		this.taskLogFile = taskLogFile;
		exitCode = 0;
		updateStatus = false;
		passNew = 0;
		passName = 0;
		passDate = 0;
		filesXfered = 0;
		totalFiles = 0;
		// All transfer work runs inside the constructor, so the counters hold final totals as soon
		// as construction returns.
		startFileWalker();
	}

	/**
	 * Constructor that transfers the whole tree using default options.
	 * 
	 * @param ftp
	 *            The FTPClient class used to transfer files
	 * @param localDir
	 *            Local directory
	 * @param remoteDir
	 *            Remote directory
	 * @param updateStatus
	 *            Update status dialog
	 * @param listStyle
	 *            Parsing type used for remote directory listings
	 */
	FtpPutDirTree(FTPClient ftp, String localDir, String remoteDir,
			boolean updateStatus, String listStyle) {
		this.ftp = ftp;
		this.localDir = localDir;
		this.remoteDir = remoteDir;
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
		transferNewLog = false;
		this.updateStatus = updateStatus;
		this.listStyle = listStyle;
		this.maintainTimestamp = "false";
		this.resetTimestamp = "false";
		permissions = "";
		taskLog = false;
		taskLogFile = null;
		exitCode = 0;
		// Same as the full constructor: the walk runs here, with every file accepted,
		// subdirectories included and remote-newer files skipped.
		startFileWalker();
	}

	/** Recursively transfer the local directory structure */
	public void startFileWalker() {
		try {
			FileWalker fw;
			fw = new FileWalker();
			fw.addObserver(this);
			// The local root is passed twice, and subDirs decides whether the walk goes below it.
			// Any exception here is only logged, so a failed walk leaves the files transferred so
			// far in place and returns normally.
			fw.walk(new File(localDir), new File(localDir), subDirs);
		} catch (Exception e) {
			Log.debug(e);
			String s = e.getLocalizedMessage();
			Log.log(Log.outputLogFile, s);
		}

	} // startFileWalker

	/** This method is called from the FileWalker class for every local file found */
	public void update(Observable o, Object arg) {
		// Called for directories as well as files, so directories are filtered out before any
		// counter changes.
		File localFile = (File) arg;
		boolean delSource = this.delSource;
		try {
			// if localFile is a directory, loop again
			if (!localFile.isFile())
				return;

			// increment count of files processed
			totalFiles++;

			// test localFile name
			if (!FilenameFilter.accept(localFile.getName(), fileFilter))
				return;

			passName++;
			String sourceFile = localFile.getPath();
			// set localFile name on FTP server
			String appendedName = AppendFilenameCode.appendToFilename(
					localFile.getName(), appendToFilename);
			String remoteFile = remoteDir + "/" + appendedName;
			String remotePath = remoteDir;
			if (listStyle.equals(messages.getString("namesOnly"))) {
				outputData("Names Only Mode: setting remote path = "
						+ appendedName);
				remoteFile = appendedName;
			}

			String subDir = "";
			if (subDirs) { // create subdirectories
				String parentDir = localFile.getParent();
				// The subdirectory is the parent path minus the localDir prefix. For localDir
				// "C:\data" and parent "C:\data\a\b" this gives "\a\b", which becomes "/a/b" and
				// then remoteDir + "/a/b". A file directly in localDir has equal lengths and gives
				// "". This relies on parent paths starting with localDir exactly as written.
				int startIndex = localDir.length();
				int endIndex = parentDir.length();
				if (startIndex > -1 && startIndex < endIndex)
					subDir = parentDir.substring(startIndex);
				// correct file separator char to dir separator char
				subDir = UtilityMethods.replaceString(subDir, File.separator,
						"/");
				remotePath = remoteDir + subDir;
				remoteFile = remotePath + "/" + appendedName;

				// see if we need to make directory
				String theDir = this.remoteDir;
				// makeDirectory results are ignored, so a directory that already exists does not
				// stop the file. Each level is created parent first, one prefix at a time.
				ftp.makeDirectory(theDir);
				// remove trailing slash
				if (theDir.endsWith("/"))
					theDir = theDir.substring(0, theDir.length() - 1);
				ArrayList theTokens = UtilityMethods.getTokens(subDir, "/");
				for (int j = 0; j < theTokens.size(); j++) {
					// A leading "/" in subDir yields an empty first token, which must not add an
					// extra slash.
					if (theTokens.get(j).equals(""))
						continue;
					theDir = theDir + "/" + theTokens.get(j);
					// remove all double slashes
					theDir = UtilityMethods.replaceString(theDir, "//", "/");
					ftp.makeDirectory(theDir);
				} // j
			} // subDirs

			// Collapses doubles such as those from a remoteDir ending in "/". For example, "/out/"
			// + "/" + "x" becomes "/out/x".
			remoteFile = UtilityMethods.replaceString(remoteFile, "//", "/");
			// get local file date
			Date sourceDate = new Date();
			sourceDate.setTime(localFile.lastModified());

			DateFormat dateFormat = DateFormat.getDateTimeInstance();
			// process only if date age test is met
			if (dateBased
					&& !FtpMethods.daysVerify(sourceDate, dateValue,
							comparisonType, periodType))
				return;

			passDate++;

			// In names-only mode remoteFile has no directory, so the newer-remote check is
			// skipped.
			if (!listStyle.equals(messages.getString("namesOnly"))) {
				// if transferNew is true, transfer only if there is no newer
				// same-named file on the FTP server
				if (transferNew
						&& !FtpMethods.newRemFile(ftp, sourceDate, remotePath,
								remoteFile, listStyle, offset, taskLogFile)) {
					outputData(remoteFile + ": newer file exists");
					return;
				}
			}

			// transferNewLog indicates that the check should be made against
			// the
			// log file instead of the FTP server
			// to determine whether the file has already been transferred
			if (transferNewLog) {
				if (!FtpLog.sourceModified(sourceFile, sourceDate)) {
					outputData(sourceFile
							+ ": Local file has not been modified per FtpLog.  Timestamp = "
							+ dateFormat.format(sourceDate));
					return;
				} else
					outputData(sourceFile
							+ ": Local file has been modified per FtpLog.  Timestamp = "
							+ dateFormat.format(sourceDate));
			}

			passNew++;
			String remCurrFile = "";
			// if tempFile is true, use a temp file name for target
			if (tempFile) {
				// The upload goes to a temporary name, for example "x.txt" + ".tmp" gives
				// "x.txt.tmp". It is renamed to the final name only after the upload succeeds.
				remCurrFile = remoteFile;
				remoteFile = remoteFile + tempExt;
			}
			// transfer the file to remote server
			if (!FtpMethods.putFile(ftp, sourceFile, remoteFile,
					updateStatus, localFile.length(), taskLogFile)) {
				failXfers++;
				return;
			}
			if (tempFile) {
				// remove any existing file with the final name before renaming
				ftp.deleteFile(remCurrFile);

				if (ftp.rename(remoteFile, remCurrFile)) {
					outputData("Renamed: " + remoteFile + " to: "
							+ remCurrFile);
					remoteFile = remCurrFile;
				} else {
					outputData("Failed to rename: " + remoteFile + " to: "
							+ remCurrFile);
					outputData(ftp.getReplyString());
					// delSource is a local copy, so clearing it affects only this file of the
					// walk. The same holds at each other place it is cleared.
					delSource = false;
					tempFailRename++;
				}
			}

			// A file is counted as transferred even when the temp rename failed and it still has
			// the temporary name.
			filesXfered++;

			// maintain timestamp of local file - MFMT command synchronize file
			// timestamp to GMT
			if (maintainTimestamp.equals("true")) {
				// Runs after the rename, so the timestamp lands on the final name. getMfmtTime
				// returns "" on error, and the command is still sent.
				String getTime = getMfmtTime(sourceDate);
				ftp.sendCommand("MFMT " + getTime + " " + remoteFile);
				outputData(ftp.getReplyString());
			}

			// reset local timestamp to match remote file on FTP server
			if (resetTimestamp.equals("true")) {
				try {
					// getFtpFile returns null when the name is not listed. That null fails on
					// getTimestamp and is reported by the catch below. A successful reset also
					// replaces sourceDate, so the transfer log records the remote time.
					FTPFile ftpFile = getFtpFile(remotePath, appendedName);
					sourceDate = ftpFile.getTimestamp().getTime();
					if (localFile.setLastModified(sourceDate.getTime()))
						outputData("Reset local file timestamp to match remote file timestamp: "
								+ sourceFile
								+ " : "
								+ dateFormat.format(sourceDate));
					else
						outputData("Failed to reset local file timestamp to match remote file timestamp: "
								+ sourceFile);
				} catch (Exception e) {
					outputData("Failed to obtain remote file timestamp: "
							+ appendedName);
					Log.debug(e);
				}
			}

			// change file permissions on the FTP server for all Unix file
			// systems.
			if (permissions.length() == 3) {
				String theCHMOD = "SITE CHMOD " + permissions + " "
						+ remoteFile;
				outputData("Sending site command: " + theCHMOD);
				ftp.sendCommand(theCHMOD);
				outputData("Command reply message: "
						+ ftp.getReplyString());
			}

			// log the file transfer
			if (logTransfer) {
				// Log record fields are joined by "|*|": direction, local path, remote path, file
				// time, transfer time and size in bytes.
				FtpLog.appendFtpLog("Put" + "|*|" + sourceFile + "|*|"
						+ remoteFile + "|*|" + dateFormat.format(sourceDate)
						+ "|*|" + dateFormat.format(new Date()) + "|*|"
						+ (new Long(localFile.length())).toString());
			}

			// backup files on local server
			if (backupLocal) {
				// The backup keeps the file's subdirectory, so same-named files from different
				// subdirectories get backup files of their own.
				String backFile = locBackDir + subDir + File.separator + appendedName;
				if (CopyFile.copyFile(sourceFile, backFile)) {
					outputData("Local file backed up to : " + backFile);
					locBackup++;
				} else {
					outputData("failed to backup local file");
					delSource = false;
					locFailBackup++;
				}
			}

			// backup files on remote server
			if (backupRemote) {
				// The remote backup is a second upload from the local file, not a copy of the
				// remote file.
				String backFile = remBackDir + "/" + appendedName;
				if (FtpMethods.putFile(ftp, sourceFile, backFile, false,
						localFile.length(), taskLogFile))
					remBackup++;
				else {
					remFailBackup++;
					delSource = false;
				}
			}

			// move file to a staging directory on the remote server
			if (useStaging) {
				String stagingFile = stagingDir + "/" + appendedName;
				// This moves remoteFile, so after success the file is no longer at its transfer
				// path.
				if (ftp.rename(remoteFile, stagingFile)) {
					outputData("Staging: Remote file moved to : "
							+ stagingFile);
					staged++;
				} else {
					outputData("Staging: Failed to move remote file to: "
							+ stagingFile);
					delSource = false;
					stagedFail++;
				}
			}

			// delete source file after backup, or staging
			if (delSource) {
				if (localFile.delete()) {
					outputData("Local File deleted: " + sourceFile);
					sourceDeleted++;
				} else {
					outputData("Failed to delete: " + sourceFile);
					sourceFailDeleted++;
				}
			}
		} catch (Exception e) {
			// Any exception abandons the remaining steps for this file only. update returns
			// normally, so the walk continues with the next file.
			Log.debug(e);
			String s = e.getLocalizedMessage();
			Log.log(Log.outputLogFile, s);
			return;
		}
	}

	/**
	 * Format a date as a timestamp for the MFMT command
	 * 
	 * @return String The date as yyyyMMddHHmmss, or an empty string on error
	 */
	public String getMfmtTime(Date theDate) {
		try {
			// create a new Calendar class
			Calendar myCal = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
			// set calendar object to the date parameter
			myCal.setTime(theDate);
			String dateStr;
			// Fields come from the UTC time zone of the calendar.
			String yearStr = Integer.toString(myCal.get(Calendar.YEAR));
			// Calendar months are zero-based
			String monthStr = Integer.toString(myCal.get(Calendar.MONTH) + 1);
			// Each field is padded to two digits, so month 3 becomes "03" and hour 9 becomes "09".
			// A four-digit year gives a 14-digit string.
			if (monthStr.length() == 1)
				monthStr = "0" + monthStr;
			String dayStr = Integer.toString(myCal.get(Calendar.DAY_OF_MONTH));
			if (dayStr.length() == 1)
				dayStr = "0" + dayStr;
			String hourStr = Integer.toString(myCal.get(Calendar.HOUR_OF_DAY));
			if (hourStr.length() == 1)
				hourStr = "0" + hourStr;
			String minStr = Integer.toString(myCal.get(Calendar.MINUTE));
			if (minStr.length() == 1)
				minStr = "0" + minStr;
			String secStr = Integer.toString(myCal.get(Calendar.SECOND));
			if (secStr.length() == 1)
				secStr = "0" + secStr;
			dateStr = yearStr + monthStr + dayStr + hourStr + minStr + secStr;
			return dateStr;
		} // try
		catch (Exception e) {
			Log.debug(e);
			return "";
		} // catch()
	} // getMfmtTime

	/**
	 * This method handles screen and log file output
	 * 
	 * @param theMess
	 *            The message
	 */
	public void outputData(String theMess) {
		try {
			Log.log(Log.outputLogFile, theMess);
			// The constructor that uses default options sets taskLogFile to null, so output then
			// goes to the main log only.
			if (taskLogFile != null)
				Log.log(taskLogFile, theMess);
		} catch (Exception e) {
			Log.debug(e);
		}
	}

	/**
	 * Method to return the FTPFile class for a file.
	 * 
	 * @param remoteDir
	 *            Remote directory
	 * @param remoteFile
	 *            Remote file for which information is needed
	 * @return FTPFile representing the remote file
	 */
	public FTPFile getFtpFile(String remoteDir, String remoteFile) {
		try {
			// Only names in the given directory are matched. Paths are not compared.
			FTPFile[] theFiles = FtpMethods.getRemoteDirList(ftp, remoteDir,
					listStyle);
			for (int i = 0; i < theFiles.length; i++)
				if (theFiles[i].getName().equals(remoteFile))
					return theFiles[i];
		} catch (Exception e) {
			Log.debug(e);
			String s = e.getLocalizedMessage();
			Log.log(Log.outputLogFile, s);
			Log.log(taskLogFile, s);
		}
		Log.log(Log.outputLogFile,
				"No file information available for: " + remoteFile);
		// Returned both when the name is not listed and when the listing failed, so callers must
		// handle null.
		return null;
	}

} // class FtpPutDirTree
