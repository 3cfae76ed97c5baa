/*
 * Hands a web address to the default browser through java.awt.Desktop, or to the xdg-open command
 * where BROWSE is not supported; any failure is only logged.
 */
import java.awt.Desktop;
import java.net.URI;

/**
 * Opens a web address in the system's browser.
 */
class OpenBrowser {

	static void displayURL(String url) {
		try {
			if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
				Desktop.getDesktop().browse(new URI(url));
			else
				Runtime.getRuntime().exec(new String[] { "xdg-open", url });
		} catch (Exception e) {
			Log.debug(e);
		}
	}
}
