import com.oroinc.net.ftp.FTPClient;
import com.oroinc.net.ftp.FTPFile;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;
import java.util.Observable;
import java.util.Observer;
import java.util.ResourceBundle;

/*
class: FtpGetDirTree
Purpose: This class walks a remote directory tree and gets each file that passes the configured criteria.
Methods:
	FtpGetDirTree(FTPClient ftp, String localDir, String remoteDir, String fileFilter, String appendToFilename, boolean subDirs, 
		boolean backupLocal, String locBackDir, boolean backupRemote, String remBackDir,
		boolean useStaging, String stagingDir, boolean tempFile, String tempExt,
		boolean dateBased, String comparisonType, String dateValue, String periodType,
		boolean logTransfer, boolean delSource, boolean transferNew, int offset, boolean transferNewLog, String listStyle, String maintainTimestamp,
		boolean taskLog, File taskLogFile) 
		
	FtpGetDirTree(FTPClient ftp, String localDir, String remoteDir, boolean updateStatus, String listStyle)
	public void startFileWalker()
	public void update(Observable o, Object arg)
	public FTPFile getFtpFile(String remotePath, String filename)
	public void outputData(String info)
	
*/
class FtpGetDirTree implements Observer {
	static ResourceBundle messages = Globals.messages;
	
	/**
	 * Each constructor runs the whole walk before returning, so the counters hold final results
	 * once construction ends.
	 */
	String localDir;String remoteDir;String locBackDir;String remBackDir;String stagingDir;String comparisonType;String periodType;
	String listStyle; String maintainTimestamp;String fileFilter;String appendToFilename; String dateValue;String tempExt;
	boolean subDirs; boolean backupLocal; boolean backupRemote; boolean useStaging;	boolean dateBased;
	boolean tempFile; boolean logTransfer; boolean delSource; boolean transferNew;	boolean transferNewLog; boolean taskLog; boolean updateStatus;
	FTPClient ftp;File taskLogFile;
	//variables to hold ftp server directory listing to reduce trips to the ftp server.
	FTPFile [] cacheDirListing;
	/**
	 * The cache name starts as a value unlikely to equal a real path, so the first lookup fetches
	 * a listing.
	 */
	String cacheDirName = "initialInvalidDirectoryName";
	
	//Output Field variables
	String line = Globals.line;
	
	int exitCode;
	
	//Counters
	int totalFiles; int passName; int passDate; int passNew; int filesXfered; int failXfers; int offset;
	int locBackup; int locFailBackup; int remBackup; int remFailBackup; int staged; int stagedFail; int sourceDeleted; int sourceFailDeleted;
	int tempFailRename;
	
	boolean debug = Globals.ftpDebug;
		
	FtpGetDirTree(FTPClient ftp,String localDir,String remoteDir,String fileFilter,String appendToFilename,boolean subDirs,
	boolean backupLocal,String locBackDir,boolean backupRemote,String remBackDir,boolean useStaging,String stagingDir,
	boolean tempFile,String tempExt,boolean dateBased,String comparisonType,String dateValue,String periodType,boolean logTransfer,
	boolean delSource,boolean transferNew,int offset,boolean transferNewLog, String listStyle, String maintainTimestamp,
	boolean taskLog, File taskLogFile){
		this.ftp=ftp; this.localDir=localDir; this.remoteDir=remoteDir;	
		this.fileFilter=fileFilter; this.appendToFilename=appendToFilename; 
		this.subDirs=subDirs;this.backupLocal=backupLocal; this.locBackDir=locBackDir; this.backupRemote=backupRemote;
		this.remBackDir=remBackDir; this.useStaging=useStaging; this.stagingDir=stagingDir; this.tempFile=tempFile;this.tempExt=tempExt;
		this.dateBased=dateBased; this.comparisonType=comparisonType; this.dateValue=dateValue; this.periodType=periodType;
		this.logTransfer=logTransfer; this.delSource=delSource;	this.transferNew=transferNew; this.offset=offset; this.transferNewLog=transferNewLog;
		this.listStyle=listStyle; this.maintainTimestamp=maintainTimestamp; this.taskLog=taskLog; this.taskLogFile=taskLogFile;
			
		exitCode=0;
		// Transfers started by this constructor never report progress.
		updateStatus=false;
		passNew=0;
		passName=0;
		passDate=0;
		filesXfered=0;
		totalFiles=0;
		// The walk starts last so every field is set before the first update callback.
		startFileWalker();
	}

	/*
	Method : FtpGetDirTree
	Purpose: this constructor will be called when importing a directory structure.
	Inputs :
			 ftp: ftp client class
			 localDir: location to place the imported directory structure
			 remoteDir: directory to import.
	Outputs:
			 n/a
	*/
	FtpGetDirTree(FTPClient ftp, String localDir, String remoteDir, boolean updateStatus, String listStyle){
		this.ftp=ftp;
		this.localDir=localDir;
		this.remoteDir=remoteDir;	
		fileFilter="";
		appendToFilename="";
		subDirs=true;
		backupLocal=false;
		locBackDir="";
		backupRemote=false;
		remBackDir="";
		useStaging=false;
		stagingDir="";
		tempFile=false;
		tempExt="";
		dateBased=false;
		comparisonType="";
		dateValue="";
		periodType="";
		logTransfer=true;
		delSource=false;
		// With transferNew set, files whose local copy is newer per FtpMethods.newLocFile are
		// skipped.
		transferNew=true;
		offset=0;
		transferNewLog=false;
		this.updateStatus=updateStatus;
		this.listStyle=listStyle;
		maintainTimestamp = "false";
		taskLog=false;
		taskLogFile=null;
		
		exitCode=0;
		startFileWalker();
	}

	/*
	Method : startFileWalker
	Purpose: This method will start the FileWalkerFtp.java process.
	Inputs : n/a
	Outputs: n/a	
	*/
	public void startFileWalker(){
		try {
			FileWalkerFtp myInstance = new FileWalkerFtp();
			myInstance.addObserver(this);
			myInstance.walk(remoteDir, subDirs, ftp, listStyle);
		}catch (Exception e) {
 			Log.debug(e);	
			String message = e.getLocalizedMessage();
			Log.log(Log.outputLogFile, message);
			Log.log(taskLogFile, message);
		}
	}
	
	/*
	Method : update
	Purpose: This method gets called by the FileWalkerFtp.java process for each iteration.  
			 One instance per file and directory structure.  Parse the data passed in and process each file.
			 When a directory structure is provided each time this method is called remoteDirectory is a variable holding the remote directory path.
			 Since this is a recursive loop this method may get called by any depth.
			 Each record only contains one filename.
	*/
	public void update(java.util.Observable o, Object arg){
		try{
			//arg is the pair passed from FileWalkerFtp.java.  It contains the remotepath and file name.
			String[] entry = (String[]) arg;
			String remoteDirectory = entry[0];
			String filename = entry[1];
			// Example: "/in/" and "a.txt" give "/in//a.txt", which becomes "/in/a.txt".
			String remotePath = UtilityMethods.replaceString(remoteDirectory+"/"+filename, "//", "/");
			if(listStyle.equals(messages.getString("namesOnly"))){
				//since the list style is namesOnly we cannot use the directories returned from the FTP server.  
				outputData("Names Only Mode: setting remote path = "+filename);
				remotePath = filename;
			}
			String localPath;
			//get the ftpFile object for this file.  
			//uses a cache to store the last listing obtained here to prevent unnecessary trips to the ftp server.
			FTPFile ftpFile = getFtpFile(remoteDirectory, filename);
			if(ftpFile == null){
				return;
			}
			if(!ftpFile.isFile()){return;}  
			
			//increase our file count
			totalFiles++;

			//for ftpfiles
			//check to see if this file meets the filter
			boolean namePass = FilenameFilter.accept(filename, fileFilter);
			if(namePass){
				passName++;										
				//if all vars pass, process it
				//get the file and store it in localDir
				localPath = localDir;
				String remFileName = filename;
				String localFileName;
				
				//check for subdirectories
				if(subDirs){
					String currentRemoteDir= "";
					// This assumes remotePath starts with remoteDir. For example, "/in" (length 3)
					// and "/in/sub/a.txt" leave "/sub/a.txt". A shorter path leaves an empty part.
					int currentRemoteDirLen = remoteDir.length();
					int index = currentRemoteDirLen;
					int remotePathLen = remotePath.length();
					if(index > -1 && currentRemoteDirLen < remotePathLen){
						currentRemoteDir = remotePath.substring(index);
					}
					currentRemoteDir = UtilityMethods.replaceString(currentRemoteDir, "/", File.separator);
					String tempStr = localDir+File.separator+currentRemoteDir;	
					String tempStr2 = UtilityMethods.replaceString(tempStr, "//", "/");	
					// Doubled separators are collapsed: "out" + "\" + "\sub\a.txt" becomes
					// "out\sub\a.txt".
					String destinationPath = UtilityMethods.replaceString(tempStr2, File.separator+File.separator, File.separator);	
					// The check runs before mkdirs, so names containing ".." create no directories
					// outside localDir.
					if(!isInsideDir(localDir, destinationPath)){
						outputData(remotePath+": local path is outside of "+localDir+", skipping");
						return;
					}
					File localFile = new File(destinationPath);
					//obtain the path component of the file
					File fileDir = localFile.getParentFile(); /* get the path */
					//Create destination directory structure if not created
					fileDir.mkdirs();
					localFileName = localFile.getName();
					// The suffix changes only the local name; the remote file keeps its name.
					localFileName = AppendFilenameCode.appendToFilename(localFileName, appendToFilename);
					localPath = fileDir.getPath()+File.separator+localFileName;
				}else{
					localFileName = AppendFilenameCode.appendToFilename(remFileName, appendToFilename);
					localPath = localDir+File.separator+localFileName;
					if(!isInsideDir(localDir, localPath)){
						outputData(remotePath+": local path is outside of "+localDir+", skipping");
						return;
					}
				}
				
				/*check the time stamp if date selection is checked*/
				Date dateObj = new Date();
				dateObj = ftpFile.getTimestamp().getTime();
				DateFormat df = DateFormat.getDateTimeInstance();	
								
				if(dateBased){										
					//compare file date to criteria
					boolean datePass = FtpMethods.daysVerify(dateObj, dateValue, comparisonType, periodType);
					if(!datePass){
						//file was not newer than criteria.  return.
						return;
					}
				}
				// This counts files that passed the date check or had no date check.
				passDate++;
				if(listStyle.equals(messages.getString("namesOnly"))){
					//transferNew is only valid for non-names only based requests
				}else if(transferNew){
					//verify local file doesn't exist or is older than timestamp (with tolerance specified in offset)
					boolean newLocalFile = FtpMethods.newLocFile(dateObj, localPath, offset, taskLogFile);
					if(!newLocalFile){//we have a newer local file, return
						outputData(localPath+": newer file exists");
						return;
					}
				}
				if(transferNewLog){
					//check to see if the remote file has changed based on timestamps from the remote file info and FTP Log
					boolean fileChanged = FtpLog.sourceModified(remotePath, dateObj);
					if(fileChanged){
						outputData(remotePath+": Remote file has been modified per FtpLog.  Timestamp = "+df.format(dateObj));
					}else{
						//remote source file has NOT been changed, return
						outputData(remotePath+": Remote file has not been modified per FtpLog.  Timestamp = "+df.format(dateObj));
						return;
					}					
				}
				
				// This is counted before the download, so it includes files whose transfer later
				// fails.
				passNew++;							

				//get the remote file
				boolean result;
				boolean delSource = this.delSource;
				
				//if tempfile is checked append extension to localPath, and keep finalPath containing original path 
				//then rename at the end of the if statement
				String finalPath = "";
				// The download lands under the temporary extension and is renamed only after
				// success, so the final name is not used for a partial file.
				if(tempFile){
					finalPath = localPath;
					localPath = localPath+tempExt;
				}
				result = FtpMethods.getFile(ftp, localPath, remotePath, updateStatus, ftpFile.getSize(), taskLogFile);
				if(!result){
					//if get failed, increase fail counter
					failXfers++; 
					return;
				}else{
					if(tempFile){
						//rename file
						File currentFile = new File(localPath);
						File newFile = new File(finalPath);
						//check to destination file before rename to see if it will overwrite, and delete if necessary
						if(newFile.exists()){
							if(debug){outputData("File exists. Attempting to delete file before rename: "+finalPath);}
							if(newFile.delete()){
								if(debug){outputData("File deleted: "+finalPath);}
							}else{
								if(debug){outputData("Failed to delete: "+finalPath);}
							}
						}
						boolean nameChanged = currentFile.renameTo(new File(finalPath));
						if(nameChanged){
							outputData("Renamed: "+localPath+" to: "+finalPath);
						}else{
							if(debug){outputData("Failed to rename: "+localPath+" to: "+finalPath);}
							//could not rename, attempt to copy and delete orig.
							//NOTE: the orig file will remain with the temporary extension if fails.
							if(debug){outputData("Attempting to copy and then delete .tmp file");}
							if(CopyFile.copyFile(localPath, finalPath)){
								outputData("Copied: "+localPath+" to: "+finalPath);
								if(debug){outputData("Attempting to delete .tmp file");}
								if(currentFile.delete()){
									if(debug){outputData("Deleted .tmp file: "+localPath);}
								}else{
									if(debug){outputData("Failed to delete: "+localPath);}
								}
							}else{
								if(debug){outputData("Failed to copy: "+localPath+" to: "+finalPath);}
								// delSource is a local copy, so clearing it affects only this
								// file of the walk.
								delSource = false;
								tempFailRename++;
							}
						}
						// From here on, logging, timestamps and backups use the final name even if
						// the rename and copy failed.
						localPath = finalPath; //change name back to original for use in log file
					}
				
					//increase transfer counter
					filesXfered++;
					
					//write to FTP log if logging transfers
					if(logTransfer){							
						//write to FTP log here
						//Type - Get or Put
						String ftpLogRecord = "Get|*|"+remotePath+"|*|"+localPath+"|*|"+df.format(dateObj)+"|*|"+df.format(new Date())+"|*|"+new Long(ftpFile.getSize()).toString();	
						FtpLog.appendFtpLog(ftpLogRecord);
					}
					
					//change file timestamp if this option is selected
					if(maintainTimestamp.equals("true")){
						File localFile = new File(localPath);
						localFile.setLastModified(dateObj.getTime());
					}

					//copy the file to the backedup dir if selected
					if(backupLocal){
						String backupPath = locBackDir+File.separator+localFileName;

						// The path check comes first, so nothing is copied outside locBackDir.
						if(isInsideDir(locBackDir, backupPath) && CopyFile.copyFile(localPath, backupPath)){
							outputData("Local file backed up to : "+backupPath);
							locBackup++;
						}else{
							outputData("failed to backup local file");
							//since the backup failed for some reason do not delete the
							//source.  We don't want to delete the last version of the file.
							delSource=false;
							locFailBackup++;
						}											
					}
					
					//backup the remote file to the specified location.
					if(backupRemote){
						// The backup uploads the local copy; remote paths always use "/".
						String backupPath = remBackDir+"/"+localFileName;
						File sourceFile = new File(localPath);
						long fileSize = sourceFile.length();
						result = FtpMethods.putFile(ftp, localPath, backupPath, false, fileSize, null);
						if(result){
							remBackup++;	
						}else{
							remFailBackup++;
							//since the backup failed for some reason do not delete the
							//source.  We don't want to delete the last version of the file.
							delSource=false;	
						}
					}

					//send the file to the staging location if selected
					if(useStaging){
						//move the file to the staging location
						String stagePath = stagingDir+File.separator+localFileName;
						// The move is a copy followed by a delete; the result of the delete is
						// ignored.
						if(isInsideDir(stagingDir, stagePath) && CopyFile.copyFile(localPath, stagePath)){
							//deleting replaced source file
							File normalFile = new File(localPath);
							normalFile.delete();
							outputData("Staging: Local file moved to : "+stagePath);
							staged++;
						}else{
							outputData("Staging: Failed to move local file to: "+stagePath);
							//since the moving failed for some reason do not delete the
							//source.  We don't want to delete the last version of the file.
							delSource=false;
							stagedFail++;
						}										
					}
					
					//delete the source file if selected
					if(delSource){
						boolean delete = ftp.deleteFile(remotePath);
						if(delete){
							outputData("Remote File deleted: "+remotePath);
							sourceDeleted++;
						}else{
							outputData("Failed to delete: "+remotePath);
							sourceFailDeleted++;
						}
					}
				}
			}
		}catch (Exception e) {
			Log.debug(e);	
			String message = e.getLocalizedMessage();
			Log.log(Log.outputLogFile, message);
			Log.log(taskLogFile, message);
		}
	}
						
	/*
	Method : getFtpFile
	Purpose: This method is currently use to return FTPFile objects one at a time.
			 The caller inputs the remote path, file name to search for, and an FTPFile object is returned for that file.
			 Caches each directory listing to minimize the number of times the ftp server is accessed.
			 How ever, this may cause issues with memory at some time when there are a large number of files in a single directory.
	
	Inputs: remotePath: remote directory that the file filename lies in.
			filename: name of the file that we want.
	Outputs: FTPFile object that contains file specific information on the remote server.
	*/
	public FTPFile getFtpFile(String remotePath, String filename){
		try{
			FTPFile[] ftpFileArray;
			// Only one directory is cached, so alternating between directories fetches each
			// listing again.
			if(remotePath.equals(cacheDirName)){
				//return directory listing from cache
				ftpFileArray = cacheDirListing;
			}else{
				//perform request to ftp server to get directory listing
				ftpFileArray = FtpMethods.getRemoteDirList(ftp, remotePath, listStyle);
				cacheDirListing = ftpFileArray;
				cacheDirName = remotePath;
			}

			for(int i=0; i<ftpFileArray.length; i++){
				//find the match for this file
				FTPFile ftpFile = ftpFileArray[i];
				// When names repeat, the first match wins.
				if(ftpFile.getName().equals(filename)){
					//return correct file info
					return ftpFile;
				}
			}
		}catch (Exception e) {
			Log.debug(e);	
			String message = e.getLocalizedMessage();
			Log.log(Log.outputLogFile, message);
			Log.log(taskLogFile, message);
		}
		// This is reached when the name is absent or an error occurs; update then skips the file.
		Log.log(Log.outputLogFile, "No file information available for: "+filename);						
		return null;
	}

	/*
	Method : outputData
	Purpose: This method will output text to the appropriate logs.
	- Output to the output file configured
	- Output to custom log file if enabled
	Inputs : tempData: text to output
	Output : n/a
	
	*/
	public void outputData(String tempData){
		try{
			Log.log(Log.outputLogFile, tempData);
			// The import constructor leaves taskLogFile null, so only the output log is written.
			if(taskLogFile!=null){
				Log.log(taskLogFile, tempData);	
			}
		}catch (Exception e) {
			Log.debug(e);	
		}
	}

	/*
	Method : isInsideDir
	Purpose: returns true if path resolves to a location within baseDir.
	*/
	private static boolean isInsideDir(String baseDir, String path) throws IOException {
		String base = new File(baseDir+File.separator).getCanonicalPath();
		String target = new File(path).getCanonicalPath();
		// The trailing separator stops a sibling such as "/out2" from matching base "/out".
		String prefix = base.endsWith(File.separator) ? base : base+File.separator;
		// IOException from canonicalisation reaches the caller's catch, so the file is skipped.
		return target.equals(base) || target.startsWith(prefix);
	}
}
