/*
 * Drives the FTP browser end to end on the Swing windows a new user sees, against a loopback FTP
 * server from FtpTaskTest.startServer. With both profile files deleted, FtpProfiles first asks for
 * a profile name, and the test answers it. It fills the connection fields and presses connect,
 * then waits for the two listing tables. The browser buttons then upload, download, rename, make a
 * folder and delete, each checked on disk. The helpers share one pattern: find a component by
 * walking the window tree, act on the event thread, then poll with waitFor until the visible
 * effect shows up.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;

/** FtpBrowser as a new user starts it: a first profile made in FtpProfiles, then the file work. */
class FtpBrowserTest {

	/**
	 * Walks depth first and adds every nested component to out, not just direct children, then
	 * returns the same list so a caller can pass a fresh one and use the result at once.
	 */
	static List<Component> parts(Container c, List<Component> out) {
		for (Component k : c.getComponents()) {
			out.add(k);
			if (k instanceof Container) parts((Container) k, out);
		}
		return out;
	}

	/**
	 * Polls until a showing window of that exact class name exists, then looks it up again to
	 * return it; find gives null while none is showing.
	 */
	static Window window(String name) throws Exception {
		waitFor(() -> find(name) != null);
		return find(name);
	}

	static Window find(String name) {
		for (Window w : Window.getWindows()) if (w.isShowing() && w.getClass().getName().equals(name)) return w;
		return null;
	}

	/**
	 * Matches on the action command, not the label, and queues doClick with invokeLater. A button
	 * whose action opens a modal dialog, as renameRem does before answer types the new name,
	 * therefore leaves this thread free to answer it. A missing command fails the test.
	 */
	static void click(Window w, String command) {
		for (Component c : parts(w, new ArrayList<>()))
			if (c instanceof AbstractButton && command.equals(((AbstractButton) c).getActionCommand())) {
				SwingUtilities.invokeLater(((AbstractButton) c)::doClick);
				return;
			}
		fail("no button " + command);
	}

	/** Answers the next option pane: types the text, if any, and presses the button. */
	static void answer(String text, String button) throws Exception {
		// A one-element array lets the polling lambda store the window; if several showing windows
		// hold a JOptionPane, the last one in Window.getWindows order is kept.
		Window[] dialog = new Window[1];
		waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w.isShowing() && !parts(w, new ArrayList<>()).stream().noneMatch(c -> c instanceof JOptionPane)) dialog[0] = w;
			return dialog[0] != null;
		});
		// On the event thread, sets the text into every text component and presses the button
		// whose visible text matches, such as "OK" or "Yes". Waiting until the dialog hides keeps
		// the next answer from finding the same pane again.
		SwingUtilities.invokeAndWait(() -> {
			for (Component c : parts(dialog[0], new ArrayList<>())) {
				if (text != null && c instanceof JTextComponent) ((JTextComponent) c).setText(text);
				if (c instanceof AbstractButton && button.equals(((AbstractButton) c).getText())) ((AbstractButton) c).doClick();
			}
		});
		waitFor(() -> !dialog[0].isShowing());
	}

	/**
	 * 200 tries of 50 ms give about 10 s. The final assert evaluates the condition once more, so
	 * one that turns true during the last sleep still passes.
	 */
	static void waitFor(BooleanSupplier ok) throws Exception {
		for (int i = 0; i < 200 && !ok.getAsBoolean(); i++) Thread.sleep(50);
		assertTrue(ok.getAsBoolean());
	}

	/**
	 * Column 1 holds the file name; the result is -1 when no row matches.
	 */
	static int row(JTable t, String name) {
		for (int r = 0; r < t.getRowCount(); r++) if (name.equals(t.getValueAt(r, 1))) return r;
		return -1;
	}

	/**
	 * The name must already be listed, since the row index found here becomes both ends of the
	 * selection.
	 */
	static void select(JTable t, String name) throws Exception {
		SwingUtilities.invokeAndWait(() -> t.setRowSelectionInterval(row(t, name), row(t, name)));
	}

	/**
	 * getDeclaredField sees only fields declared on the object's own class, and the text is set
	 * from the test thread, not the event thread.
	 */
	static void type(Object o, String field, String value) throws Exception {
		java.lang.reflect.Field f = o.getClass().getDeclaredField(field);
		f.setAccessible(true);
		((JTextComponent) f.get(o)).setText(value);
	}

	@Test
	void firstProfileConnectsAndTheBrowserMovesFiles() throws Exception {
		File home = Files.createTempDirectory("browsehome").toFile();
		File local = Files.createTempDirectory("browselocal").toFile();
		Files.writeString(new File(home, "r1.txt").toPath(), "remote one");
		Files.writeString(new File(local, "l1.txt").toPath(), "local one");
		// startServer also replaces FtpTaskTest.server, which is the instance the finally block
		// stops.
		int port = FtpTaskTest.startServer(home);
		// Kept so the finally block can put it back after FtpBrowser.main has run.
		String program = Globals.programGUI;
		new File(Globals.ftpProfilesFilePath).delete();
		Globals.ftpFireProfilesFile.delete();
		try {
			// main runs on its own thread so this thread can keep answering the windows and
			// dialogs it opens.
			new Thread(() -> FtpBrowser.main(new String[0])).start();
			Window profiles = window("FtpProfiles");
			answer("browse", "OK");		// no profile yet: FtpProfiles asks for a name
			answer(null, "OK");
			type(profiles, "hostText", "127.0.0.1");
			type(profiles, "portText", Integer.toString(port));
			type(profiles, "userText", "tester");
			type(profiles, "passwordText", "secret");
			type(profiles, "locDirText", local.getPath());
			click(profiles, Globals.messages.getString("connect"));
			// Connected means both an FTP client in FtpPanel and both tables listing the seeded
			// files; l1.txt locally and r1.txt remotely.
			waitFor(() -> FtpPanel.ftp != null && row(FtpPanel.remXferTable, "r1.txt") > 0
					&& row(FtpPanel.locXferTable, "l1.txt") > 0);

			Window browser = window("FtpBrowser");
			select(FtpPanel.locXferTable, "l1.txt");
			// putLoc sends the selected local file to the server, and the assertion reads it back
			// from the server's home folder.
			click(browser, "putLoc");
			waitFor(() -> row(FtpPanel.remXferTable, "l1.txt") > 0);
			assertEquals("local one", Files.readString(new File(home, "l1.txt").toPath()));
			select(FtpPanel.remXferTable, "r1.txt");
			// putRem goes the other way: the selected remote file lands in the local folder.
			click(browser, "putRem");
			waitFor(() -> row(FtpPanel.locXferTable, "r1.txt") > 0);
			assertEquals("remote one", Files.readString(new File(local, "r1.txt").toPath()));

			select(FtpPanel.remXferTable, "r1.txt");
			click(browser, "renameRem");
			answer("r2.txt", "OK");
			waitFor(() -> new File(home, "r2.txt").isFile() && !new File(home, "r1.txt").exists());
			click(browser, "mkdirRem");
			answer("newdir", "OK");
			waitFor(() -> new File(home, "newdir").isDirectory());
			waitFor(() -> row(FtpPanel.remXferTable, "r2.txt") > 0);
			select(FtpPanel.remXferTable, "r2.txt");
			click(browser, "deleteRem");
			// Deletion is confirmed with the "Yes" button of the confirmation pane.
			answer(null, "Yes");
			waitFor(() -> !new File(home, "r2.txt").exists());
		} finally {
			FtpTaskTest.server.stop();
			// Disposing every window and reloading the "admin" startup data leaves the shared
			// globals as the other tests expect them.
			for (Window w : Window.getWindows()) w.dispose();
			Globals.programGUI = program;
			Globals.loadStartupData("admin");
		}
	}
}
