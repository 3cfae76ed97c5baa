/*
 * Turns a names-only listing into file entries. Each non-null, non-blank name is trimmed and
 * becomes a plain file stamped with the listing time, in listing order. A null listing gives null,
 * and a listing of only blanks gives an empty array.
 */
import com.oroinc.net.ftp.FTPFile;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Builds FTPFile entries from a names-only listing (NLST). Every non-blank line becomes a file
 * entry of that name; a listing line carries no size or date, so the size stays unknown and the
 * timestamp is the time of the listing.
 */
class SafeFtpFileListParser {

	/**
	 * Returns null when there is no listing at all, so callers see the same null as from the
	 * other parsers.
	 */
	static FTPFile[] parseFileList(String[] names) {
		if (names == null) return null;
		ArrayList files = new ArrayList();
		Calendar now = Calendar.getInstance();
		for (int i = 0; i < names.length; i++) {
			if (names[i] == null || names[i].trim().length() == 0) continue;
			FTPFile f = new FTPFile();
			f.setName(names[i].trim());
			f.setType(FTPFile.FILE_TYPE);
			// Each entry gets its own clone, so changing one entry's timestamp leaves the others
			// alone.
			f.setTimestamp((Calendar) now.clone());
			files.add(f);
		}
		return (FTPFile[]) files.toArray(new FTPFile[files.size()]);
	}
}
