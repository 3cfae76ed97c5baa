/**
 * File name filters: patterns separated by "^", each matched without regard to case. In a
 * pattern "*" stands for any characters and "?" for one; a pattern starting with "#" matches the
 * names that contain the rest of it, and one like ".enc", with no wildcard, is an extension that
 * the name ends with. An empty filter accepts every name.
 */
public class FilenameFilter {

	/**
	 * Returns true as soon as one pattern matches. Both the name and the filter are lower-cased
	 * first, so "Report?.TXT" accepts "report1.txt".
	 */
	public static boolean accept(String fileName, String filter) {
		if (filter == null || filter.trim().length() == 0)
			return true;
		String name = fileName.toLowerCase();
		java.util.ArrayList patterns = UtilityMethods.getTokens(filter.toLowerCase(), "^");
		for (int i = 0; i < patterns.size(); i++) {
			String pattern = patterns.get(i).toString().trim();
			// "#log" accepts "mylog.old"; ".enc" accepts "a.b.enc" by its ending; "*.enc" has a
			// wildcard and goes to matches.
			if (pattern.startsWith("#") ? name.indexOf(pattern.substring(1)) > -1
					: pattern.startsWith(".") && pattern.indexOf('*') < 0 && pattern.indexOf('?') < 0
							? name.endsWith(pattern) : matches(name, 0, pattern, 0))
				return true;
		}
		return false;
	}

	/**
	 * Recursive matcher: n is the next character of the name and p the next character of the
	 * pattern.
	 */
	static boolean matches(String name, int n, String pattern, int p) {
		if (p == pattern.length())
			return n == name.length();
		char ch = pattern.charAt(p);
		// "*" tries every split, from matching nothing up to the rest of the name: for "ab.enc"
		// and "*.enc" the attempt at index 2 matches ".enc".
		if (ch == '*') {
			for (int i = n; i <= name.length(); i++)
				if (matches(name, i, pattern, p + 1))
					return true;
			return false;
		}
		// The name is used up, or a literal character differs; "?" needs exactly one character to
		// be present.
		if (n == name.length() || (ch != '?' && ch != name.charAt(n)))
			return false;
		return matches(name, n + 1, pattern, p + 1);
	}
}
