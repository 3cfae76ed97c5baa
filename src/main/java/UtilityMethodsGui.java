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
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension size = window.getSize();
		window.setLocation(Math.max(0, (screen.width - size.width) / 2),
				Math.max(0, (screen.height - size.height) / 2));
	}

	/** The icon of a task type, images/<type>.gif, described by the type. */
	public static ImageIcon getImageIcon(String taskType) {
		return new ImageIcon("images" + File.separator + taskType + ".gif", taskType);
	}

	/** A title is valid when no other task row has it; taskNum is the edited row or -1. */
	public static boolean checkValidTitle(String title, int taskNum) {
		int row = UtilityMethods.getTaskModelRow(title);
		return row == -1 || row == taskNum;
	}

	/** The tasks a monitor can start: "none" and every task title. */
	public static JComboBox createComboBox() {
		JComboBox combo = new JComboBox();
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
		if (choice != JOptionPane.OK_OPTION
				|| !entered.equals(UtilityMethods.decodePassword(Globals.adminPassword))) {
			JOptionPane.showMessageDialog(null, messages.getString("badLabel"),
					messages.getString("error"), JOptionPane.ERROR_MESSAGE);
			System.exit(1);
		}
	}

	/** Saves the settings and closes the admin program; the engine keeps running. */
	public static void selectedExit() {
		Globals.writeUserSettings();
		System.exit(0);
	}

	/** Applies the look and feel chosen in the settings. */
	public static void setLookAndFeel(JFrame frame) {
		try {
			String look = UIManager.getSystemLookAndFeelClassName();
			if (Globals.lookFeel.equals(messages.getString("metalLook")))
				look = "javax.swing.plaf.metal.MetalLookAndFeel";
			else if (Globals.lookFeel.equals(messages.getString("windowsLook")))
				look = "com.sun.java.swing.plaf.windows.WindowsLookAndFeel";
			else if (Globals.lookFeel.equals(messages.getString("motifLook")))
				look = "com.sun.java.swing.plaf.motif.MotifLookAndFeel";
			UIManager.setLookAndFeel(look);
			SwingUtilities.updateComponentTreeUI(frame);
		} catch (Exception e) {
			Log.debug(e);
		}
	}
}
