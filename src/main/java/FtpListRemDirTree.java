import com.oroinc.net.ftp.FTPClient;
import com.oroinc.net.ftp.FTPFile;

import java.util.Observable;
import java.util.Observer;

/**
 * Counts the files and bytes of a remote directory tree before FtpPanel downloads it. The walk
 * runs inside the constructor, so files and size are final once it returns. The local
 * directory, filter and suffix arguments do not change the count.
 */
class FtpListRemDirTree implements Observer {

	int files;
	long size;
	FTPClient ftp;
	String listStyle;

	FTPFile[] cacheDirListing;
	/** Matches no real directory, so the first lookup fetches a listing. */
	String cacheDirName = "initialInvalidDirectoryName";

	FtpListRemDirTree(FTPClient ftp, String localDir, String remoteDir, String fileFilter,
			String appendToFilename, boolean subDirs, boolean updateStatus, String listStyle) {
		this.ftp = ftp;
		this.listStyle = listStyle;
		files = 0;
		size = 0;
		try {
			FileWalkerFtp walker = new FileWalkerFtp();
			walker.addObserver(this);
			walker.walk(remoteDir, subDirs, ftp, listStyle);
		} catch (Exception ex) {
			Log.debug(ex);
			Log.log(Log.outputLogFile, ex.getLocalizedMessage());
		}
	}

	/** Called by FileWalkerFtp with {directory, name} for each remote entry. */
	public void update(Observable o, Object output) {
		try {
			String[] entry = (String[]) output;
			String dirName = entry[0];
			String filename = entry[1];
			FTPFile ftpFile = getFtpFile(dirName, filename);
			if (ftpFile == null || ftpFile.isDirectory()) return;
			files++;
			// An unknown size (-1) adds nothing to the total.
			if (ftpFile.getSize() > 0) size = size + ftpFile.getSize();
		} catch (Exception ex) {
			Log.debug(ex);
			Log.log(Log.outputLogFile, ex.getLocalizedMessage());
		}
	}

	/** Looks a name up in the listing of its directory; the last listing is kept. */
	FTPFile getFtpFile(String dirName, String filename) {
		if (!dirName.equals(cacheDirName)) {
			cacheDirListing = FtpMethods.getRemoteDirList(ftp, dirName, listStyle);
			cacheDirName = dirName;
		}
		if (cacheDirListing != null) {
			for (int i = 0; i < cacheDirListing.length; i++) {
				if (filename.equals(cacheDirListing[i].getName())) return cacheDirListing[i];
			}
		}
		Log.log(Log.outputLogFile, "No file information available for: " + filename);
		return null;
	}
}
