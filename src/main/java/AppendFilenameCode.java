/*
 * Builds file names for the tasks. appendToFilename leaves a name alone, inserts a date or
 * date-time stamp before the extension, or appends the given text as it is. dateStamp turns the
 * global date and time settings into the SimpleDateFormat pattern for that stamp.
 */
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Adds what a task's "append" choice names to a file name: nothing, the date, the date and
 * time (in the order and with the separators of the Append Filename settings), or a given text
 * such as ".enc".
 */
public class AppendFilenameCode {

	/**
	 * Indexed by the separator settings, which are clamped to 0..2 before use.
	 */
	static final String[] separators = { "", "_", "-" };

	static final String[] dateOrders = { "MdY", "MYd", "dYM", "dMY", "YdM", "YMd" };

	public static String appendToFilename(String fileName, String append) {
		if (append == null || append.length() == 0 || append.equalsIgnoreCase("None")
				|| append.equals(Globals.messages.getString("appendNone"))
				|| append.equals(Globals.messages.getString("noSubdirectory")))
			return fileName;
		boolean date = append.equals(Globals.messages.getString("appendDate"));
		boolean dateTime = append.equals(Globals.messages.getString("appendDateTime"));
		if (!date && !dateTime)
			return fileName + append;
		String stamp = dateStamp(new Date(), dateTime);
		// the stamp goes before the extension of the last name in the path
		int dot = fileName.lastIndexOf('.');
		// With no dot, or a dot only in a folder name, the stamp goes at the end. For example,
		// dir.v2/notes gives dir.v2/notes_stamp, while notes.txt gives notes_stamp.txt.
		if (dot <= fileName.lastIndexOf(File.separatorChar) || dot <= fileName.lastIndexOf('/'))
			return fileName + "_" + stamp;
		return fileName.substring(0, dot) + "_" + stamp + fileName.substring(dot);
	}

	static String dateStamp(Date when, boolean withTime) {
		// Settings are clamped, so a dateFormatSeq of 9 uses YMd. Example: YMd with dateCompSep 1
		// and yearFormat 2 gives yyyy_MM_dd; with dateTimeSep 2, timeCompSep 0 and no seconds, the
		// time adds -HHmm.
		String order = dateOrders[Math.max(0, Math.min(Globals.dateFormatSeq, dateOrders.length - 1))];
		String sep = separators[Math.max(0, Math.min(Globals.dateCompSep, 2))];
		StringBuffer pattern = new StringBuffer();
		for (int i = 0; i < order.length(); i++) {
			char part = order.charAt(i);
			String field = part == 'M' ? "MM" : part == 'd' ? "dd" : Globals.yearFormat == 1 ? "yy" : "yyyy";
			// A yearFormat of 0 leaves the year out together with its separator, since nothing is
			// appended for it.
			if (part == 'Y' && Globals.yearFormat == 0)
				continue;
			if (pattern.length() > 0)
				pattern.append(sep);
			pattern.append(field);
		}
		if (withTime) {
			String timeSep = separators[Math.max(0, Math.min(Globals.timeCompSep, 2))];
			pattern.append(separators[Math.max(0, Math.min(Globals.dateTimeSep, 2))]);
			pattern.append("HH" + timeSep + "mm");
			if (Globals.includeSeconds)
				pattern.append(timeSep + "ss");
		}
		return new SimpleDateFormat(pattern.toString()).format(when);
	}
}
