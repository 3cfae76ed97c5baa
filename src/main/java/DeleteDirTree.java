/*
 * The caller constructs it, which runs the whole walk, may then call deleteEmptyFolders, and
 * afterwards reads the counters and whatever text is still in message. FileWalker calls update
 * once for each File it visits; update counts, filters, deletes and flushes message to both logs
 * past a set size.
 */
import java.io.File;
import java.util.Observable;
import java.util.Observer;

/**
 * Walks a folder through a FileWalker and deletes each file that passes the name filter and the
 * date criteria. The walk runs inside the constructor; deleteEmptyFolders then removes the
 * subfolders left empty when the delete-empty-folders flag is "true". Flags are true only for the
 * exact string "true". Log text builds up in message and is written out in batches.
 */
class DeleteDirTree implements Observer
{
	//initialization
	DeleteDirTree (String sourceDir, String fileFilter, String fileDateCheck, String fileDateCrit1, String fileDateValue, String fileDateCrit2, String includeSubdirs, String delEmptyFolders, File taskLogFile)
		{
			this.sourceDir = sourceDir;
			this.fileFilter = fileFilter;
			this.fileDateCheck = fileDateCheck.equals("true");
			this.fileDateCrit1 = fileDateCrit1;
			this.fileDateValue = fileDateValue;
			this.fileDateCrit2 = fileDateCrit2;
			this.includeSubdirs = includeSubdirs.equals("true");
			this.delEmptyFolders = delEmptyFolders.equals("true");
			this.taskLogFile = taskLogFile;

			try {

				FileWalker walker = new FileWalker();

				// Registered before the walk starts so every visited File reaches update.
				walker.addObserver(this);
				walker.walk(new File(sourceDir), new File(sourceDir), this.includeSubdirs);
			} catch (Exception e) {
					Log.debug(e);
					// A failure during the walk stops it; the counters keep what was reached and
					// the error text is kept for the caller.
					message.append(line + e.getLocalizedMessage());
			}

		}

	//end of initialization

	public void update(Observable o, Object obj)
		{
			//obj represents a File object
			File f = (File)obj;

			// Folders are not counted in totalFiles and are never deleted here.
			if (f.isDirectory())
				return;

			try {
					// totalFiles counts every file seen, passFileFilter only those matching the
					// name filter, so passFileFilter never exceeds totalFiles.
					totalFiles++;

					if (!FilenameFilter.accept(f.getName(), fileFilter))
						return;

					passFileFilter++;

					//check for file date criteria
					if (fileDateCheck && !UtilityMethods.acceptDate(f, fileDateCrit1, fileDateValue, fileDateCrit2))
						return;

					if (f.delete())
						{
							filesDeleted++;
							message.append(line + "Deleted: " + f.getPath());
						}
					else
						{
							delFailed++;
							message.append(line + "Delete failed: " + f.getPath());
						}

			} catch (Exception e) {
					Log.debug(e);
					delFailed++;
					message.append(line + "Delete failed: " + f.getPath() + " - " + e.getLocalizedMessage());
			}

			// output data if more than specified size
			if (message.length() > 5000)
				outputData();
		}

	/**
	 * Removes the empty subfolders of the source folder, deepest first, so a folder that holds only
	 * empty folders goes too. The source folder itself stays.
	 */
	public void deleteEmptyFolders()
		{
			if (!delEmptyFolders)
				return;

			File[] entries = new File(sourceDir).listFiles();
			for (int i = 0; entries != null && i < entries.length; i++)
				{
					if (entries[i].isDirectory())
						deleteIfEmpty(entries[i]);
				}
		}

	void deleteIfEmpty(File dir)
		{
			File[] entries = dir.listFiles();
			// With includeSubdirs false only the top-level folder itself is tested, so one that
			// holds only empty folders stays.
			for (int i = 0; entries != null && includeSubdirs && i < entries.length; i++)
				{
					if (entries[i].isDirectory())
						deleteIfEmpty(entries[i]);
				}

			// Listed again because the recursion may just have emptied it; a null list leaves the
			// folder in place.
			entries = dir.listFiles();
			if (entries == null || entries.length > 0)
				return;

			if (dir.delete())
				{
					message.append(line + "Deleted empty folder: " + dir.getPath());
				}
			else
				{
					delFailed++;
					message.append(line + "Delete failed: " + dir.getPath());
				}
		}

	public void outputData()
		{
			try {
					String msg2 = message.toString();

					Log.log(Log.outputLogFile, msg2);
					Log.log(taskLogFile, msg2);
					// Cleared only after both writes return; if a write throws, the text stays for
					// the next flush.
					message.delete(0, message.length());
				} catch (Exception e) {
					Log.debug(e);
				}
		}

	//class variables
	String sourceDir;
	String fileFilter;
	String fileDateCrit1;
	String fileDateCrit2;
	String fileDateValue;
	boolean fileDateCheck;
	boolean includeSubdirs;
	boolean delEmptyFolders;
	StringBuffer message = new StringBuffer();
	String line = Globals.line;
	int totalFiles = 0;
	int passFileFilter = 0;
	int filesDeleted = 0;
	int delFailed = 0;

	File taskLogFile;
}
