/*
 * Drives the whole program as a user would start it. The first test points the saved settings at a
 * free loopback port, clears saved tasks and schedules, and calls AutoKrypt.main. It checks the
 * window, its tabs, the engine button and the engine's reply, then menu labels, a double click on
 * a task row and a closed delete prompt. Its finally block shuts the engine JVM down, whatever the
 * asserts did. The second test opens two help pages and the license viewer and checks they find
 * their content.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** AutoKrypt starts as its main does: settings, main window with its tabs, and the engine JVM. */
class MainWindowTest {

	@Test
	void mainStartsTheWindowAndLaunchesTheEngine() throws Exception {
		int port = 0;
		// Takes the first port from 2900 to 2999 that can be bound on loopback; port stays 0 if
		// none can.
		for (int p = 2900; p < 3000 && port == 0; p++) {
			try (ServerSocket free = new ServerSocket(p, 1, java.net.InetAddress.getLoopbackAddress())) {
				port = p;
			} catch (Exception busy) {
			}
		}
		// Without saved tasks and schedules the window starts with an empty task table.
		new File(Globals.taskDataFilePath).delete();
		new File(Globals.scheduleDataFilePath).delete();
		Properties settings = UtilityMethods.loadProperties(Globals.settingsFilePath);
		settings.setProperty("enginePort", Integer.toString(port));
		// No admin password, so startup needs no login; startEngine makes main launch the engine
		// JVM.
		settings.setProperty("adminPassword", "");
		settings.setProperty("startEngine", "true");
		settings.setProperty("maxLaunchWaitTime", "30");
		UtilityMethods.saveProperties(settings, Globals.settingsFilePath, "UserSettings");

		AutoKrypt.main(new String[0]);
		try {
			assertTrue(AutoKrypt.mainFrame.isShowing());
			assertEquals(3, Globals_GUI.tableTabbedPane.getTabCount());
			assertEquals(Globals_GUI.runningIcon, Globals_GUI.engineStatusButton.getIcon(), "engine button green");
			String info = UtilityMethods.sendEngineServerMsg("information");
			// The engine's information reply is a ^-separated string that starts with the program
			// name and carries the port it listens on.
			assertTrue(info.startsWith("AutoKrypt^"), info);
			assertTrue(info.contains("^" + port + "^"));
			// the window dispatches on the menu items' labels, so no two items may read the same
			List<String> labels = new ArrayList<>();
			for (int m = 0; m < AutoKrypt.mainFrame.getJMenuBar().getMenuCount(); m++)
				collectLabels(AutoKrypt.mainFrame.getJMenuBar().getMenu(m), labels);
			assertEquals(labels.size(), new HashSet<>(labels).size(), labels.toString());

			// a double click on a row of All Tasks opens its editor, and the table keeps working
			FileTasksTest.row("copyTask", "copyA");
			FileTasksTest.row("copyTask", "copyB");
			JTable table = TaskTable.taskTable;
			int row = UtilityMethods.getTaskModelRow("copyB");
			SwingUtilities.invokeLater(() -> {
				table.setRowSelectionInterval(row, row);
				// Click count 2 at (5,5) with button 1 is a double click; the row is selected
				// first because the table acts on the selection.
				table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false, MouseEvent.BUTTON1));
			});
			Copy editor = OtherTasksJobsTest.showing(Copy.class);
			assertEquals("copyB", editor.titleText.getText());
			assertSame(table, TaskTable.taskTable);
			editor.dispose();

			// closing the delete confirmation instead of answering keeps the task
			SwingUtilities.invokeLater(TaskTable::deleteTask);
			Window confirm = null;
			// Polls every 100 ms, for up to 10 s, for a showing window that holds an option pane.
			for (int i = 0; i < 100 && confirm == null; i++, Thread.sleep(100))
				for (Window w : Window.getWindows())
					if (w.isShowing() && GuiDriver.find(w, JOptionPane.class) != null)
						confirm = w;
			Window closing = confirm;
			// Closing the window is neither yes nor no. The empty invokeAndWait lets the event
			// queue drain before the row is checked.
			SwingUtilities.invokeAndWait(() -> closing.dispatchEvent(new WindowEvent(closing, WindowEvent.WINDOW_CLOSING)));
			SwingUtilities.invokeAndWait(() -> {});
			assertEquals(row, UtilityMethods.getTaskModelRow("copyB"));
		} finally {
			// Shut down in finally, so a failed assert does not leave the engine JVM running.
			UtilityMethods.sendEngineServerMsg("ShutdownEngine");
			AutoKrypt.mainFrame.dispose();
		}
		// Waits up to 5 s for the engine to stop.
		for (int i = 0; i < 50 && EngineLauncher.isEngineRunning(); i++)
			Thread.sleep(100);
		assertFalse(EngineLauncher.isEngineRunning(), "ShutdownEngine ends the engine JVM");
	}

	static void collectLabels(JMenuItem item, List<String> labels) {
		// Only leaf items are counted; each submenu is walked for the items it holds.
		if (!(item instanceof JMenu))
			labels.add(item.getText());
		else
			for (Component c : ((JMenu) item).getMenuComponents())
				if (c instanceof JMenuItem)
					collectLabels((JMenuItem) c, labels);
	}

	@Test
	void utilitiesHelpItemsAndViewLicenseShowTheirPages() throws Exception {
		Globals.readUserSettings(); // the JavaHelp viewer
		for (String item : new String[] { "utilCLM", "utilNTService" }) {
			HelpFile help = OtherTasksJobsTest.onEdt(() -> new HelpFile(Globals.messages.getString(item)));
			// The help URL must point to an existing file, and its map ID must exist in the help
			// set.
			assertTrue(new File(new java.net.URL(help.url).getPath()).isFile(), help.url);
			assertTrue(HelpFile.hs.getCombinedMap().isValidID(help.mapID, HelpFile.hs), help.mapID);
		}
		NextRunTime register = OtherTasksJobsTest.onEdt(NextRunTime::new);
		// The license button is pressed on the event thread.
		SwingUtilities.invokeAndWait(register.licenseButton::doClick);
		LogViewer license = OtherTasksJobsTest.showing(LogViewer.class);
		assertTrue(license.ta.getText().contains("Help > Register"), license.ta.getText());
		// closing the viewer stops its refresh timer
		SwingUtilities.invokeAndWait(() -> license.dispatchEvent(new WindowEvent(license, WindowEvent.WINDOW_CLOSING)));
		assertFalse(license.timer.isRunning());
		assertFalse(license.isDisplayable());
		register.dispose();
	}
}
