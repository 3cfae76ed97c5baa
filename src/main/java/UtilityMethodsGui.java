/*
 * Static helpers for the admin window: placing dialogs, icons, checking titles, listing tasks for
 * a monitor, checking the password at startup, setting the look and feel, and controlling the
 * engine. The engine helpers follow one pattern. They probe or message the engine through
 * EngineLauncher or UtilityMethods.sendEngineServerMsg, then report through Globals_GUI's status
 * text and engine button: green when the engine answers and red when it does not.
 */
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Helpers of the admin window's screens.
 */
public class UtilityMethodsGui {
	static ResourceBundle messages = Globals.messages;

	/** Places a window in the middle of the screen. */
	public static void centerMe(Component window) {
		// Call this after pack, because a window that has no size yet has size 0 and its corner
		// would land in the centre. Example: a 450 by 300 window on a 1920 by 1080 screen goes to
		// 735, 390. max keeps a window larger than the screen at the left or top edge.
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension size = window.getSize();
		window.setLocation(Math.max(0, (screen.width - size.width) / 2),
				Math.max(0, (screen.height - size.height) / 2));
	}

	/** The icon of a task type, images/<type>.gif, described by the type. */
	public static ImageIcon getImageIcon(String taskType) {
		// The path is relative to the working directory.
		return new ImageIcon("images" + File.separator + taskType + ".gif", taskType);
	}

	/** A title is valid when no other task row has it; taskNum is the edited row or -1. */
	public static boolean checkValidTitle(String title, int taskNum) {
		int row = UtilityMethods.getTaskModelRow(title);
		// Example: editing row 3 and keeping its title finds row 3, so the check passes; a new
		// task (-1) given a title already at row 0 fails.
		return row == -1 || row == taskNum;
	}

	/** The tasks a monitor can start: "none" and every task title. */
	public static JComboBox createComboBox() {
		JComboBox combo = new JComboBox();
		// "none" sits at index 0, and the task titles follow in task-table order from index 1.
		combo.addItem(messages.getString("none"));
		int column = UtilityMethods.getTaskColumn(messages.getString("taskTitle"));
		for (int r = 0; r < Globals.taskModel.getRowCount(); r++)
			combo.addItem(Globals.taskModel.getValueAt(r, column).toString());
		return combo;
	}

	/** The label that tells a field may hold variable references. */
	public static JLabel getVariableLabel() {
		return new JLabel("%%" + messages.getString("variables") + "%%");
	}

	/**
	 * With an administrator password set, the window opens only after it is entered; a wrong
	 * password or a cancel ends the program.
	 */
	public static void checkAdminPassword() {
		if (Globals.adminPassword == null || Globals.adminPassword.length() == 0)
			return;
		JPasswordField field = new JPasswordField(20);
		int choice = JOptionPane.showConfirmDialog(null, field, messages.getString("enterPwdLabel"),
				JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
		String entered = new String(field.getPassword());
		// Closing the dialog gives CLOSED_OPTION, which fails the OK test just as Cancel does. The
		// stored value is decoded and then compared with the typed text.
		if (choice != JOptionPane.OK_OPTION
				|| !entered.equals(UtilityMethods.decodePassword(Globals.adminPassword))) {
			JOptionPane.showMessageDialog(null, messages.getString("badLabel"),
					messages.getString("error"), JOptionPane.ERROR_MESSAGE);
			System.exit(1);
		}
	}

	/** Saves the settings and closes the admin program; the engine keeps running. */
	public static void selectedExit() {
		// Settings are written first because System.exit ends the process and never returns here.
		Globals.writeUserSettings();
		System.exit(0);
	}

	/** Applies the look and feel chosen in the settings. */
	public static void setLookAndFeel(JFrame frame) {
		try {
			String look = UIManager.getSystemLookAndFeelClassName();
			// A setting that matches none of the three keeps the system look and feel.
			if (Globals.lookFeel.equals(messages.getString("metalLook")))
				look = "javax.swing.plaf.metal.MetalLookAndFeel";
			else if (Globals.lookFeel.equals(messages.getString("windowsLook")))
				look = "com.sun.java.swing.plaf.windows.WindowsLookAndFeel";
			else if (Globals.lookFeel.equals(messages.getString("motifLook")))
				look = "com.sun.java.swing.plaf.motif.MotifLookAndFeel";
			UIManager.setLookAndFeel(look);
			// This is needed so that components already built take on the new look.
			SwingUtilities.updateComponentTreeUI(frame);
		} catch (Exception e) {
			// A look and feel that this JVM lacks throws, and the current one then stays.
			Log.debug(e);
		}
	}

	/** Starts the engine, unless one answers, and shows the outcome without holding the window. */
	public static void startScheduler() {
		if (EngineLauncher.isEngineRunning()) {
			Globals_GUI.setStatusText("Engine is already running on port " + Globals.enginePort);
			Globals_GUI.setEngineButton("green");
			return;
		}
		Globals_GUI.setStatusText("Starting engine on port " + Globals.enginePort);
		final EngineLauncher launcher = new EngineLauncher();
		launcher.start();
		// Calling join here would block the event thread, so a separate thread waits for the
		// launcher.
		new Thread() {
			public void run() {
				try {
					launcher.join();
				} catch (InterruptedException e) {
					Log.debug(e);
				}
				// Swing components are updated on the event thread. The join before this also
				// makes the launcher's status and running fields visible to this thread.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						Globals_GUI.setStatusText(launcher.status);
						Globals_GUI.setEngineButton(launcher.running ? "green" : "red");
					}
				});
			}
		}.start();
	}

	/** Asks the engine to shut down (ShutdownEngine). */
	public static void stopScheduler() {
		if (!EngineLauncher.isEngineRunning()) {
			Globals_GUI.setStatusText("Engine is shutdown or is not responding");
			Globals_GUI.setEngineButton("red");
			return;
		}
		// The answer is ignored, and the button turns red without checking that the engine
		// stopped.
		UtilityMethods.sendEngineServerMsg("ShutdownEngine");
		Log.log(Log.activityLogFile, "Engine shutdown requested from the admin window");
		Globals_GUI.setStatusText("Engine shutdown requested");
		Globals_GUI.setEngineButton("red");
	}

	/**
	 * Asks the engine who it is (information) and puts the answer in the status line; with show,
	 * also in a dialog.
	 */
	public static void infoScheduler(boolean show) {
		String answer = UtilityMethods.sendEngineServerMsg("information");
		if (answer == null || answer.equals("error")) {
			Globals_GUI.setStatusText("Engine is shutdown or is not responding");
			if (show)
				JOptionPane.showMessageDialog(null, "Engine is shutdown or is not responding on port "
						+ Globals.enginePort, messages.getString("schedulerInfo"), JOptionPane.WARNING_MESSAGE);
			return;
		}
		// Example: the answer a^b^c fills Program, Version and Folder. Fields past the seventh are
		// not shown, and the instance appears in the status only when there are at least seven
		// fields.
		java.util.ArrayList info = UtilityMethods.getTokens(answer, "^");
		String labels[] = { "Program", "Version", "Folder", "Port", "User", "Host", "Instance" };
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < labels.length && i < info.size(); i++)
			text.append(labels[i] + ": " + info.get(i) + Globals.line);
		Globals_GUI.setStatusText("Engine running on port " + Globals.enginePort
				+ (info.size() > 6 ? ", instance " + info.get(6) : ""));
		if (show)
			JOptionPane.showMessageDialog(null, text.toString(), messages.getString("schedulerInfo"),
					JOptionPane.INFORMATION_MESSAGE);
	}

	/** The engine button: shows whether the engine answers, and its information when it does. */
	public static void engineStatus() {
		if (EngineLauncher.isEngineRunning()) {
			Globals_GUI.setEngineButton("green");
			// infoScheduler asks the engine again, so an engine that stops between the two calls
			// is reported as not responding.
			infoScheduler(true);
		} else {
			Globals_GUI.setEngineButton("red");
			Globals_GUI.setStatusText("Engine is shutdown or is not responding");
		}
	}
}
