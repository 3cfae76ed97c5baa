/*
 * Writes the files under one folder into a zip stream that the caller opened, one entry per file
 * that passes the name filter and, when enabled, the date test. The constructor stores the
 * settings, then registers itself with a FileWalker and runs the walk, which calls update once for
 * each visited file or folder. update counts the files at each stage, copies accepted files into
 * new entries and adds a log line per file, with getEntryName deciding each entry's path. Log text
 * goes to the output log and the task log through outputData once it passes 5000 characters.
 * Shorter text stays in message until outputData is called again.
 */
import java.io.File;
import java.io.FileInputStream;
import java.util.Observable;
import java.util.Observer;
import java.util.ResourceBundle;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Walks a source folder through a FileWalker and writes each file that passes the name filter
 * and the date criteria into an open zip stream. The whole walk runs inside the constructor; the
 * caller closes the stream. Log text builds up in message and is written out in batches.
 */
class ZipDirTree implements Observer
{
	//initialization
	ZipDirTree (ZipOutputStream out, String sourceDir, String pathType, String fileFilter, boolean includeSubdirs, boolean fileDateCheck, String fileDateCrit1, String fileDateValue, String fileDateCrit2, File taskLogFile)
		{
			this.out = out;
			// Stored as an absolute path so getEntryName can cut it off the front of each file's
			// absolute path by length.
			this.sourceDir = new File(sourceDir).getAbsolutePath();
			this.pathType = pathType;
			this.fileFilter = fileFilter;
			this.fileDateCheck = fileDateCheck;
			this.fileDateCrit1 = fileDateCrit1;
			this.fileDateValue = fileDateValue;
			this.fileDateCrit2 = fileDateCrit2;
			this.taskLogFile = taskLogFile;

			// The fields must be set before the walk, because update runs during it and reads
			// them.
			try {

				FileWalker walker = new FileWalker();

				walker.addObserver(this);
				walker.walk(new File(this.sourceDir), new File(this.sourceDir), includeSubdirs);
			} catch (Exception e) {
					Log.debug(e);
					message.append(line + e.getLocalizedMessage());
			}

		}

	//end of initialization

	public void update(Observable o, Object obj)
		{
			//obj represents a File object
			File f = (File)obj;

			// folders get no entry of their own; their files carry the path
			if (f.isDirectory())
				return;

			try {
					// totalFiles counts every non-folder; passFileFilter, passDateCheck and
					// filesZipped count the files left after each later step, so each is at most
					// the one before it.
					totalFiles++;

					if (!FilenameFilter.accept(f.getName(), fileFilter))
						return;

					passFileFilter++;

					//check for file date criteria
					if (fileDateCheck && !UtilityMethods.acceptDate(f, fileDateCrit1, fileDateValue, fileDateCrit2))
						return;

					passDateCheck++;

					ZipEntry entry = new ZipEntry(getEntryName(f));
					// The entry carries the file's own modification time, not the time of zipping.
					entry.setTime(f.lastModified());
					out.putNextEntry(entry);

					// The input is closed in finally so a read error does not leave the file open;
					// closeEntry runs only after a full copy.
					FileInputStream in = new FileInputStream(f);
					try {
						byte[] buffer = new byte[8192];
						int len;
						// read returns -1 at end of file, which ends the loop.
						while ((len = in.read(buffer)) > 0)
							out.write(buffer, 0, len);
					} finally {
						in.close();
					}
					out.closeEntry();

					filesZipped++;
					message.append(line + "Zipped: " + f.getPath() + " as " + entry.getName());

			} catch (Exception e) {
					Log.debug(e);
					message.append(line + "Zip failed: " + f.getPath() + " - " + e.getLocalizedMessage());
			}

			// output data if more than specified size
			if (message.length() > 5000)
				outputData();
		}

	/**
	 * The entry name follows the path type: the whole path (without a drive or leading separator),
	 * the path from the source folder with that folder's name, or the path below the source
	 * folder. Names use "/" as zip entries do.
	 */
	String getEntryName(File f)
		{
			String path = f.getAbsolutePath();
			String name;

			if (pathType.equals(messages.getString("relPathSourceDir")))
				{
					File parent = new File(sourceDir).getParentFile();
					// Example: for source /home/u/src, the parent is /home/u, so
					// /home/u/src/a/b.txt becomes /src/a/b.txt, then src/a/b.txt. A source at a
					// filesystem root has no parent, and the full path is used.
					name = (parent == null) ? path : path.substring(parent.getPath().length());
				}
			else if (pathType.equals(messages.getString("relPathNoSourceDir")))
				{
					// Example: /home/u/src/a/b.txt minus /home/u/src leaves /a/b.txt, stored as
					// a/b.txt.
					name = path.substring(sourceDir.length());
				}
			else
				{
					name = path;
					// Drops a drive prefix such as C: so the stored name carries no drive.
					if (name.length() > 1 && name.charAt(1) == ':')
						name = name.substring(2);
				}

			name = name.replace(File.separatorChar, '/');
			while (name.startsWith("/"))
				name = name.substring(1);
			return name;
		}

	public void outputData()
		{
			try {
					String msg2 = message.toString();

					Log.log(Log.outputLogFile, msg2);
					Log.log(taskLogFile, msg2);
					// The buffer is cleared only after both writes; if either throws, the text
					// stays and goes out again with the next batch.
					message.delete(0, message.length());
				} catch (Exception e) {
					Log.debug(e);
				}
		}

	//class variables
	static ResourceBundle messages = Globals.messages;
	ZipOutputStream out;
	String sourceDir;
	String pathType;
	String fileFilter;
	String fileDateCrit1;
	String fileDateCrit2;
	String fileDateValue;
	boolean fileDateCheck;
	StringBuffer message = new StringBuffer();
	String line = Globals.line;
	int totalFiles = 0;
	int passFileFilter = 0;
	int passDateCheck = 0;
	int filesZipped = 0;

	File taskLogFile;
}
