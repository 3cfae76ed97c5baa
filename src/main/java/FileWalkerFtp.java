import com.oroinc.net.ftp.FTPClient;
import com.oroinc.net.ftp.FTPFile;

import java.util.Observable;

/**
 * Walks a remote directory tree and tells its observers about every entry as the pair
 * {directory, name}, so either may hold a comma. All entries of a directory are reported before
 * its subdirectories are walked, so an observer that caches the last listing fetches each
 * directory once.
 */
class FileWalkerFtp extends Observable {

	void walk(String remoteDir, boolean subDirs, FTPClient ftp, String listStyle) {
		FTPFile[] list = FtpMethods.getRemoteDirList(ftp, remoteDir, listStyle);
		if (list == null) {
			Log.log(Log.outputLogFile, "No remote listing for: " + remoteDir);
			return;
		}
		for (int i = 0; i < list.length; i++) {
			if (isDot(list[i])) continue;
			setChanged();
			notifyObservers(new String[] { remoteDir, list[i].getName() });
		}
		if (!subDirs) return;
		for (int i = 0; i < list.length; i++) {
			if (list[i].isDirectory() && !isDot(list[i])) {
				String sub = remoteDir.endsWith("/") ? remoteDir + list[i].getName()
						: remoteDir + "/" + list[i].getName();
				walk(sub, subDirs, ftp, listStyle);
			}
		}
	}

	/** "." and ".." name the directory itself and its parent, so they are not walked. */
	private static boolean isDot(FTPFile f) {
		return f.getName() == null || f.getName().equals(".") || f.getName().equals("..");
	}
}
