/*
 * Expands every %%name%% pair in a text by scanning from left to right and looking each name up in
 * the four sources in turn. The user variables file is loaded once per call, and a text with no
 * "%%" is returned unchanged.
 */
import java.util.Properties;

/**
 * Replaces variable references in task fields. A reference is %%name%%, where name is a task
 * variable (e.g. %%Copy1::TotalFiles%%), a user variable of inputs/userVariables.jsd, a Java
 * system property (%%user.home%%) or an environment variable, looked up in that order. A name
 * found nowhere stays as typed.
 */
public class GetVariables {

	public static String parseVariables(String text) {
		if (text == null || text.indexOf("%%") < 0)
			return text;
		Properties userVariables = UtilityMethods.loadProperties(Globals.userVariablesFilePath, null);
		StringBuffer result = new StringBuffer();
		int start = 0, open;
		while ((open = text.indexOf("%%", start)) > -1) {
			int close = text.indexOf("%%", open + 2);
			// An unpaired "%%" stops the scan, and the rest is copied as typed.
			if (close < 0)
				break;
			String name = text.substring(open + 2, close);
			// Task variables are fetched from UtilityMethods.getDynamicVariables once for each
			// reference.
			String value = UtilityMethods.getDynamicVariables().getProperty(name);
			if (value == null)
				value = userVariables.getProperty(name);
			if (value == null)
				value = System.getProperty(name);
			if (value == null && name.length() > 0)
				value = System.getenv(name);
			result.append(text.substring(start, open));
			if (value == null) {
				// not a variable: keep the first %% as typed and look again from the second
				result.append("%%");
				// Starting again from the closing marker means it can open the next reference:
				// "%%nope%%user.home%%" gives "%%nope" followed by the home folder.
				start = open + 2;
				continue;
			}
			result.append(value);
			start = close + 2;
		}
		result.append(text.substring(start));
		return result.toString();
	}
}
