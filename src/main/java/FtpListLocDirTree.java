/*
 * Counts the files and total bytes under a local folder, using FileWalker to visit the tree and
 * this object as its observer. The counts live in static fields, so two counts running at once
 * write to the same totals.
 */
import java.io.File;
import java.util.Observable;
import java.util.Observer;

/**
 * Counts the files and bytes of a local directory tree before an upload. The counts are static
 * and reset by each construction; the walk runs inside the constructor, so callers read them
 * right after it returns. The remote directory, filter and suffix arguments do not change the
 * count.
 */
class FtpListLocDirTree implements Observer {

	static int files;
	static long size;

	FtpListLocDirTree(String localDir, String remoteDir, String fileFilter,
			String appendToFilename, boolean subDirs, boolean updateStatus) {
		files = 0;
		size = 0;
		try {
			FileWalker walker = new FileWalker();
			walker.addObserver(this);
			// The folder is passed both as the root and as the starting folder.
			walker.walk(new File(localDir), new File(localDir), subDirs);
		} catch (Exception ex) {
			Log.debug(ex);
			Log.log(Log.outputLogFile, ex.getLocalizedMessage());
		}
	}

	/** Called by FileWalker with each File of the tree; directories are not counted. */
	public void update(Observable o, Object arg) {
		File f = (File) arg;
		// Folders, and anything no longer present as a file, are not counted.
		if (!f.isFile()) return;
		files++;
		size = size + f.length();
	}
}
