/*
 * Walks a remote SFTP directory, optionally including subdirectories, to count its files and their
 * total size in bytes. The constructor stores its arguments and runs an SFtpFileWalker with this
 * object as observer. The walker calls update once for each {directory, filename} pair. update
 * finds the entry's attributes through getSFtpFile, which keeps the listing of the last directory.
 * It then adds each non-directory to the files and size totals.
 */
import com.maverick.sftp.SftpFile;
import com.maverick.sftp.SftpSubsystemChannel;
import com.maverick.ssh.SshClient;
import com.sshtools.sftp.SftpClient;

import java.util.Observable;
import java.util.Observer;
import java.util.ResourceBundle;

/**
 ***************************************************************************************
 * lists the remote directory tree for SSH2 transfers
 ***************************************************************************************
 */

	class SFtpListRemDirTree implements Observer{

		static ResourceBundle messages = Globals.messages;

		String localDir, remoteDir, fileFilter, appendToFilename, listStyle;
		int files;
		/**
		 * Running totals that grow with each update call: the number of non-directory entries and
		 * the sum of their sizes in bytes.
		 */
		long size;
		boolean updateStatus;

		SshClient sshClient;
		SftpClient sftp;
		SftpSubsystemChannel sftpChannel;

		SftpFile[] cacheDirListing;
		/**
		 * The sentinel does not match a real reported directory, so the first lookup fetches a
		 * listing.
		 */
		String cacheDirName = "initialInvalidDirectoryName";

 /**
  **************************************************************************
  * Constructor initializing variables and starting file gathering
  **************************************************************************
  */

		SFtpListRemDirTree(SftpClient sftp, String localDir, String remoteDir, String fileFilter,
					   String appendToFilename, boolean subDirs, boolean updateStatus, String listStyle){

			this.fileFilter= fileFilter;
			this.updateStatus = updateStatus;
			this.appendToFilename= appendToFilename;
			this.localDir = localDir;
			this.remoteDir = remoteDir;
			files = 0;
			size = 0;
			this.sftp = sftp;
			this.listStyle = listStyle;
		
			try{
				SFtpFileWalker walker = new SFtpFileWalker();
				walker.addObserver(this);
				// The walk starts inside the constructor, so the totals are filled as entries are
				// reported; failures are written to the output log.
				walker.walk(remoteDir, subDirs, sftp);
			}catch(Exception ex){
				Log.debug(ex);
				String exMsg = ex.getLocalizedMessage();
				Log.log(Log.outputLogFile, exMsg);
			}		
		}


 /**
  **************************************************************************
  * Called by the file walker when there is a new file or directory
  **************************************************************************
  */

		public void update(Observable o, Object output) {

			try{

				String[] entry = (String[]) output;
				String theCacheDirName = entry[0];
				String filename = entry[1];

				SftpFile ftpFile = getSFtpFile(theCacheDirName, filename);
				// If the lookup finds nothing, the null result throws here and the exception
				// handler below leaves the entry uncounted.
				if (ftpFile.isDirectory())return;
				
				files++;
				// Sizes accumulate as longs; for example, files of 100 and 250 bytes make size
				// 350.
				size = size + ftpFile.getAttributes().getSize().longValue();
				
			}catch(Exception ex){
				Log.debug(ex);
				String exMsg = ex.getLocalizedMessage();
				Log.log(Log.outputLogFile, exMsg);
			}
		}


 /**
  **************************************************************************
  * Gets file information of a file given the directory Path and filename
  **************************************************************************
  */

		public SftpFile getSFtpFile(String theCacheDirName, String filename){
	
			try{
				SftpFile[] dirListing;
		
				if (theCacheDirName.equals(cacheDirName)) dirListing = cacheDirListing;
				else {
					SftpFile cacheDirFile = new SftpFile(theCacheDirName, null);
					// Unlike SFtpGetDirTree, which calls ls directly, this listing is fetched
					// through SSH2MethodsEngine.getRemoteDirList using an SftpFile built from the
					// directory path.
					dirListing = SSH2MethodsEngine.getRemoteDirList(sftp, cacheDirFile);
					cacheDirListing = dirListing;
					cacheDirName = theCacheDirName;
				}
		
				// This is a linear search for an exact name match that returns the first entry
				// found; on no match, or after an exception, the method logs a message and returns
				// null.
				for (int i=0; i<dirListing.length; i++){
					if (dirListing[i].getFilename().equals(filename)){
						return dirListing[i];
					}
				}
			}catch(Exception ex){
				Log.debug(ex);
				String exMsg = ex.getLocalizedMessage();
				Log.log(Log.outputLogFile, exMsg);
			}

			Log.log(Log.outputLogFile, "No file information available for: " + filename);
			return null;

		}
	}
