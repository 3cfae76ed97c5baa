/*
 * Downloads files from a remote SFTP directory, optionally including subdirectories, into a local
 * directory. Both constructors store their settings and call startFileWalker, which registers this
 * object as an observer of an SFtpFileWalker. The walker then reports each {directory, filename}
 * pair to update. For each regular file, update looks up the file's attributes through getftpFile,
 * which keeps one cached listing. It then applies the name, date and newness filters and maps the
 * remote path to a local path confined to localDir. After downloading, it runs the optional
 * rename, log, timestamp, backup, staging and remote-delete steps in that order, adding to the
 * counter fields as it goes.
 */
import com.maverick.sftp.SftpFile;
import com.maverick.sftp.SftpFileAttributes;
import com.sshtools.sftp.SftpClient;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;
import java.util.Observable;
import java.util.Observer;
import java.util.ResourceBundle;

/**
 ***************************************************************************************
 * gets the remote directory tree for SSH2 transfers
 ***************************************************************************************
 */

	
	class SFtpGetDirTree implements Observer{

		static ResourceBundle messages = Globals.messages;

		String localDir, remoteDir, locBackDir, remBackDir, stagingDir, comparisonType, periodType;
		String maintainTimestamp, fileFilter, appendToFilename, dateValue, tempExt;
		/**
		 * Filter funnel counters: totalFiles counts regular files seen, passName those that pass
		 * the name filter, passDate those that also pass the date check, and passNew those that
		 * also pass both newness checks.
		 */
		int exitCode, totalFiles, passName, passDate, passNew;
		int filesXfered, failXfers, offset;
		/**
		 * Success and failure tallies for each post-download step; each failing step except the
		 * remote delete also keeps that file's remote source.
		 */
		int locBackup, locFailBackup, remBackup, remFailBackup, staged, stagedFail, sourceDeleted, sourceFailDeleted, tempFailRename;
		boolean subDirs, backupLocal, backupRemote, useStaging, dateBased, tempFile, logTransfer, delSource;
		boolean transferNew, transferNewLog;
		boolean taskLog;
		SftpClient sftpClient;
		File taskLogFile;
			
		SftpFile[] cacheDirListing;
		/**
		 * Holds the directory of the last listing; the sentinel name does not match a real
		 * reported directory, so the first lookup fetches a listing.
		 */
		String cacheDirName = "initialInvalidDirectoryName";
		String line = Globals.line;
		/**
		 * When true, the rename, delete and copy steps write extra diagnostic messages.
		 */
		boolean debug = Globals.ftpDebug;

 /**
  **************************************************************************
  * Constructor initializing variables and starting file gathering
  **************************************************************************
  */

		SFtpGetDirTree(SftpClient sftpClient, String localDir, String remoteDir, String fileFilter,
					   String appendToFilename, boolean subDirs, boolean backupLocal, String locBackDir,
					   boolean backupRemote, String remBackDir, boolean useStaging, 
					   String stagingDir, boolean tempFile, String tempExt, boolean dateBased,
					   String comparisonType, String dateValue, String periodType,
					   boolean logTransfer, boolean delSource, boolean transferNew, int offset,
					   boolean transferNewLog, String maintainTimestamp, 
					   boolean taskLog, File taskLogFile){

			this.sftpClient = sftpClient;
			this.localDir = localDir;
			this.remoteDir = remoteDir;
			this.fileFilter= fileFilter;
			this.appendToFilename= appendToFilename;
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
			this.maintainTimestamp = maintainTimestamp;	
			this.taskLog = taskLog;
			this.taskLogFile = taskLogFile;
			// startFileWalker is called last so that every setting is assigned before the walker
			// can report a file.
			exitCode = 0;
			passNew = 0;
			passName = 0;
			passDate = 0;
			filesXfered = 0;
			totalFiles = 0;
			startFileWalker();

		}		
		

 /**
  **************************************************************************
  * Constructor using default transfer settings
  **************************************************************************
  */

		SFtpGetDirTree(SftpClient sftpClient, String localDir, String remoteDir){

			this.sftpClient = sftpClient;
			this.localDir = localDir;
			this.remoteDir = remoteDir;	
			// Defaults: no name filter, recurse into subdirectories, no backups, staging or temp
			// file, no date filter, and transfers logged. A file is downloaded only when no same
			// or newer local copy exists, and the remote source is kept.
			fileFilter= "";
			appendToFilename= "";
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
			startFileWalker();
		}		


 /**
  **************************************************************************
  * Initializes and starts the file walker
  **************************************************************************
  */


		public void startFileWalker() {

			try{
				SFtpFileWalker walker = new SFtpFileWalker();
				walker.addObserver(this);
				// Each entry found under remoteDir is delivered to update; a failure to start or
				// walk is written to both the output log and the task log.
				walker.walk(remoteDir, subDirs, sftpClient);

			}catch(Exception ex){
				Log.debug(ex);
				String exMsg = ex.getLocalizedMessage();
				Log.log(Log.outputLogFile, exMsg);
				Log.log(taskLogFile, exMsg);
			}
		}


 /**
  **************************************************************************
  * Called by the file walker when there is a new file or directory
  **************************************************************************
  */

		public void update(Observable o, Object output) {

			// This shadows the field, so each file starts from the configured setting and the
			// steps below can clear it for this file alone.
			boolean delSource = this.delSource;
			try{

				// Walker output is the pair {directory, filename}.
				String[] entry = (String[]) output;
				String theCacheDirName = entry[0];
				String filename = entry[1];
				String remoteFilePath = theCacheDirName+"/"+filename;
				// Joining can double the slash, so it is collapsed; for example, "/data/" and
				// "a.txt" give "/data//a.txt", which becomes "/data/a.txt".
				remoteFilePath = UtilityMethods.replaceString(remoteFilePath,"//","/");

				SftpFile ftpFile = getftpFile(theCacheDirName, filename);
				if (ftpFile == null) return;

				// A file that cannot be found, or an entry that is not a regular file such as a
				// directory, is dropped before it is counted in totalFiles.
				if (! ftpFile.isFile()) return;

				totalFiles++;


				//Filter
				if (!FilenameFilter.accept(filename, fileFilter))return;
				passName++;
				

				//File path
				String localFilePath = localDir;

				if (subDirs) {
					int ind1 = remoteDir.length();
					int ind2 = remoteFilePath.length();
					String baseRemSubDir = "";

					// The part after remoteDir is the relative subpath; with remoteDir "/data" and
					// remoteFilePath "/data/sub/a.txt", it is "/sub/a.txt".
					if (ind1 > -1 && ind1 < ind2)baseRemSubDir = remoteFilePath.substring(ind1);
					//Convert path to the local separator
					baseRemSubDir = UtilityMethods.replaceString(baseRemSubDir,"/",File.separator);
					localFilePath = UtilityMethods.replaceString(localDir + File.separator + baseRemSubDir,"//","/");
					// Joining localDir and the subpath can double the separator; with "/in", the
					// path "/in//sub/a.txt" collapses to "/in/sub/a.txt".
					localFilePath = UtilityMethods.replaceString(localFilePath,File.separator+File.separator,File.separator);

					// The resolved path must stay under localDir, so a remote name with ".."
					// segments that climbs out of it is skipped with a message.
					if (!isWithinLocalDir(localFilePath)){
						outputData(remoteFilePath + ": local path is outside the local directory: " + localFilePath);
						return;
					}
		
					File localFile = new File(localFilePath);
					File localParentDir = localFile.getParentFile();
					// The whole parent chain is created so that the download and any rename have a
					// directory to write into.
					localParentDir.mkdirs();

					filename = localFile.getName();
					filename = AppendFilenameCode.appendToFilename(filename,appendToFilename);
					// From here on, filename holds the local name with its suffix; the backup and
					// staging paths below reuse it.
					localFilePath = localParentDir.getPath() + File.separator + filename;
				}

				else{
					filename = AppendFilenameCode.appendToFilename(filename,appendToFilename);
					localFilePath = localDir + File.separator + filename;
					// In flat mode the appended name must be a single path element: new
					// File(name).getName() differs from the name whenever it contains a separator.
					if (!isWithinLocalDir(localFilePath) || !new File(filename).getName().equals(filename)){
						outputData(remoteFilePath + ": local path is outside the local directory: " + localFilePath);
						return;
					}
				}	
		
				
				SftpFileAttributes ftpInfo =  ftpFile.getAttributes();
				long size = ftpInfo.getSize().longValue();
				// SFTP gives the modification time in seconds and Date needs milliseconds; for
				// example, 1,000,000,000 s becomes 1,000,000,000,000 ms.
				long modified = ftpInfo.getModifiedTime().longValue()* 1000;
				Date modifiedDate = new Date(modified);
				DateFormat fmt = DateFormat.getDateTimeInstance();
			
				if (dateBased){
					// dateValue must parse as an integer; otherwise the NumberFormatException is
					// caught below and this file is skipped.
					if (!SSH2MethodsEngine.daysVerify(modifiedDate, Integer.parseInt(dateValue), comparisonType, periodType))return;
				}
				// This is also reached when no date filter is set, so passDate then equals
				// passName less the files rejected by the path checks.
				passDate++;


				//If local file exists newer or same does not transfer
				if (transferNew){
					// A false result means the local file is the same age or newer, with offset
					// passed as the allowed time margin.
					if (!SSH2MethodsEngine.newLocFile(modifiedDate, localFilePath, offset, taskLogFile)){
						outputData(localFilePath + ": same or newer file exists");
						return;
					}
				}
	

				//If Remote source not modified per FtpLog does not transfer

				if (transferNewLog){
					if (!FtpLog.sourceModified(remoteFilePath, modifiedDate)){
						outputData(remoteFilePath + ": Remote file has not been modified per FtpLog.  Timestamp = " + fmt.format(modifiedDate));
						return;
					}
					else outputData(remoteFilePath + ": Remote file has been modified per FtpLog.  Timestamp = " + fmt.format(modifiedDate));
				}

	
				passNew++;
	
				//Temporary File
				String targetFile = "";
				if (tempFile){
					targetFile = localFilePath;
					// The download goes to a side name, for example "a.txt" plus ".tmp" gives
					// "a.txt.tmp", and is moved to the real name only after it succeeds.
					localFilePath = localFilePath + tempExt;
				}
				
			
				//Transfer file
				boolean ret = (new SSH2MethodsEngine()).getFile(sftpClient, localFilePath, remoteFilePath, taskLogFile, null);
				System.gc();

				// A failed download stops all later steps for this file, so its remote source is
				// never deleted.
				if (!ret){
					failXfers++;
					return;
				}

				if (tempFile){
					File tempFile = new File(localFilePath);
					File targetFileX = new File(targetFile);
					ret = false;

					if (targetFileX.exists()){
						if (debug) outputData("File exists. Attempting to delete file before rename: " + targetFile);
						// An existing target is deleted first because File.renameTo may fail when
						// the destination already exists on some platforms.
						ret = targetFileX.delete();
						if (!ret) { if (debug) outputData("Failed to delete: " + targetFile);}
	               		else { if (debug) outputData("File deleted: " + targetFile);}
					}

					ret = tempFile.renameTo(new File(targetFile));
			
					if (ret){
						outputData("Renamed: " + localFilePath + " to: " + targetFile);
					}

		       		else{
		       			if (debug) outputData("Failed to rename: " + localFilePath + " to: " + targetFile);
		       			if (debug) outputData("Attempting to copy and then delete .tmp file");
	       				// If the rename fails, the data is copied to the target and the temp file
	       				// is then removed.
	       				ret = CopyFile.copyFile(localFilePath, targetFile);
		       		
		       			if (ret){
		       				outputData("Copied: " + localFilePath + " to: " + targetFile);
		       				if (debug) outputData("Attempting to delete .tmp file");
	       					ret = tempFile.delete();
		       			
		       				if (ret){
		           				if (debug) outputData("Deleted .tmp file: " + localFilePath);
		       				}
		           			else{
		           				if (debug) outputData("Failed to delete: " + localFilePath);
		           			}
		       			}
		       		
		       			else{
		       				if (debug) outputData("Failed to copy: " + localFilePath + " to: " + targetFile);
		       				// delSource is a local copy, so this keeps the remote source of this
		       				// file only. The same holds for the backup and staging failures below.
		       				delSource = false;
		       				tempFailRename++;
		       			}
		       		}

					// The later steps work on the final name, whichever way the move went.
					localFilePath = targetFile;
				}

				filesXfered++;
	
				//FtpLog
				if (logTransfer){	
					// Record fields are separated by "|*|": the operation, the remote path, the
					// local path, the remote modification time, the current time and the size in
					// bytes.
					FtpLog.appendFtpLog("Get|*|"+remoteFilePath+"|*|"+localFilePath+"|*|"
							+fmt.format(modifiedDate)+"|*|"+fmt.format(new Date())+"|*|"+new Long(size).toString());
				}
	

				//Modify File timestamps to timestamp of FTP site file
				if (maintainTimestamp.equals("true")){
					File localFileX = new File(localFilePath);
					ret = localFileX.setLastModified(modifiedDate.getTime());
					if(ret) outputData("Modified file timestamp: " + localFilePath + " , timestamp = " + fmt.format(modifiedDate));
					else outputData("Failed to modify File timestamp: " + localFilePath + " , timestamp = " + fmt.format(modifiedDate));
				}

	
				//Backup Local file
				if (backupLocal){
					String backupLocalFilePath = locBackDir + File.separator + filename;

					// The backup copy is named with the local filename, suffix included, inside
					// locBackDir.
					ret = CopyFile.copyFile(localFilePath, backupLocalFilePath);
					if (ret){
						outputData("Local file backed up to : " + backupLocalFilePath);
						locBackup++;
					}
					else{
						outputData("failed to backup local file");
						delSource = false;
						locFailBackup++;
					}
				}

	
				//Backup Remote File
				if (backupRemote){
					String backupRemFilePath = remBackDir + "/" + filename;
					// The downloaded local file is uploaded to remBackDir on the same connection;
					// the remote path is joined with "/" whatever the local separator is.
					boolean ret2 = (new SSH2MethodsEngine()).putFile(sftpClient, localFilePath, backupRemFilePath, taskLogFile, null);
					System.gc();
					if (ret2)remBackup++;
					else {remFailBackup++; delSource = false;}
				}


				//Staging
				if (useStaging){
					String stagedToFile = stagingDir + File.separator + filename;
					boolean ret2 = CopyFile.copyFile(localFilePath, stagedToFile);
					if (ret2){
						// Copying and then deleting the original moves the file; the result of the
						// delete is not checked. Staging runs after both backups, so they read the
						// file before it is moved.
						new File(localFilePath).delete();
						outputData("Staging: Local file moved to : " + stagedToFile);
						staged++;
					}
					else{
						outputData("Staging: Failed to move local file to: " + stagedToFile);
						delSource = false;
						stagedFail++;
					}
				}


				//Delete Source File
				if (delSource){
					// This step runs last, so any failed copy, backup or staging step above has
					// already kept the remote file.
					if (SSH2MethodsEngine.removeFile(sftpClient, remoteFilePath)){
						outputData("Remote File deleted: " + remoteFilePath);
						sourceDeleted++;
					}
					else{
						outputData("Failed to delete: " + remoteFilePath);
						sourceFailDeleted++;
					}			
				}
	
			}catch(Exception ex){
				// Any exception stops the work on this file only; the message goes to both the
				// output log and the task log.
				Log.debug(ex); 
				String exMsg = ex.getLocalizedMessage();
				Log.log(Log.outputLogFile, exMsg);
				Log.log(taskLogFile, exMsg);
			}
		}


		private boolean isWithinLocalDir(String path) throws IOException {
			// An empty localDir is treated as the file-system root. Canonical paths resolve ".."
			// and symbolic links before the comparison.
			String base = new File(localDir.length() == 0 ? File.separator : localDir).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			// Adding a trailing separator stops a sibling such as "/income/x" from matching base
			// "/in". A root base like "/" already ends with one.
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.startsWith(prefix);
		}


 /**
  **************************************************************************
  * Gets file information of a file given the directory Path and filename
  **************************************************************************
  */

		public SftpFile getftpFile(String theCacheDirName, String filename){
	
			try{
				SftpFile[] dirListing;
		
				if (theCacheDirName.equals(cacheDirName)) dirListing = cacheDirListing;

				else {
					dirListing = sftpClient.ls(theCacheDirName);
					cacheDirListing = dirListing;
					cacheDirName = theCacheDirName;
				}
		
				for (int i=0; i<dirListing.length; i++){
					if (dirListing[i].getFilename().equals(filename)){
						return dirListing[i];
					}
				}
			}catch(Exception ex){
				Log.debug(ex);
				String exMsg = ex.getLocalizedMessage();
				Log.log(Log.outputLogFile, exMsg);
				Log.log(taskLogFile, exMsg);
			}

			Log.log(Log.outputLogFile, "No file information available for: " + filename);
			return null;
		}
	


 /**
  **************************************************************************
  * Outputs run-time message to specified location
  **************************************************************************
  */

		public void outputData(String output){

			// Every message goes to the output log, and it also goes to the task log when one was
			// given.
			try{
				Log.log(Log.outputLogFile, output);
				if (taskLogFile != null) Log.log(taskLogFile, output);

			}catch(Exception ex){Log.debug(ex);}
		}
}
