/*
 * Opens a window that shows an HTML page in a read-only JEditorPane and loads each clicked link
 * into that same pane. run builds the frame once, and hyperlinkUpdate reuses the shared page
 * field. The window title therefore keeps the first address.
 */
import java.awt.BorderLayout;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * The program's own HTML viewer: shows a page and follows its links. It runs as a thread of the
 * window, or as a program of its own with the address as its argument.
 */
class Online implements Runnable, HyperlinkListener {

	String url;
	JEditorPane page = new JEditorPane();

	Online(String url) {
		this.url = url;
	}

	public void run() {
		try {
			JFrame frame = new JFrame(url);
			// JEditorPane fires hyperlink events only while it is not editable, so this setting is
			// what lets links be followed.
			page.setEditable(false);
			page.addHyperlinkListener(this);
			page.setPage(new URL(url));
			frame.getContentPane().add(new JScrollPane(page), BorderLayout.CENTER);
			frame.setSize(800, 600);
			UtilityMethodsGui.centerMe(frame);
			frame.setVisible(true);
		} catch (Exception e) {
			Log.debug(e);
		}
	}

	public void hyperlinkUpdate(HyperlinkEvent e) {
		try {
			// Only a click is followed; the ENTERED and EXITED events raised by hovering are
			// ignored.
			if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
				page.setPage(e.getURL());
		} catch (Exception ex) {
			Log.debug(ex);
		}
	}
}
