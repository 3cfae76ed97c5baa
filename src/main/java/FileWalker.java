/*
 * Visits every entry of a local folder in pre-order, handing each File to the registered observers
 * before any descent.
 */
import java.io.File;
import java.io.FileNotFoundException;
import java.util.Observable;

/**
 * Walks a directory tree and hands each file and folder to its observers; with subdirectories
 * on it goes down into each folder after handing it on.
 */
public class FileWalker extends Observable {

	public void walk(File root, File directory, boolean subdirectories) throws FileNotFoundException {
		File[] entries = directory.listFiles();
		// An unreadable subfolder throws too, which ends the whole walk, including the remaining
		// entries of the folders above it.
		if (entries == null)
			throw new FileNotFoundException("Directory not found: " + directory.getPath());
		for (int i = 0; i < entries.length; i++) {
			// Observable only notifies after setChanged, so it is called once for every entry.
			setChanged();
			notifyObservers(entries[i]);
			if (subdirectories && entries[i].isDirectory())
				walk(root, entries[i], true);
		}
	}
}
