/*
 * Runs as a daemon thread that starts itself on construction and, every 100 ms, answers whatever
 * dialogs are showing. A file chooser gets choice and is approved. Otherwise a message pane has
 * its message recorded in lastMessage and its first button pressed. finish only sets the flag, so
 * the loop ends after its current sleep.
 */
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** Answers the file choosers and message boxes a screen opens, as a user would. */
class GuiDriver extends Thread {
	final File choice;
	volatile boolean done;
	volatile String lastMessage;

	GuiDriver(File choice) {
		this.choice = choice;
		setDaemon(true);
		start();
	}

	/**
	 * Depth first, returning the first match in component order, so for a pane the first button
	 * found is the one pressed.
	 */
	static Component find(Container root, Class type) {
		for (Component c : root.getComponents()) {
			if (type.isInstance(c))
				return c;
			if (c instanceof Container) {
				Component found = find((Container) c, type);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/** Presses the button with this text, on the event thread. */
	static void click(Container root, String text) {
		for (Component c : root.getComponents()) {
			if (c instanceof JButton && text.equals(((JButton) c).getText()))
				SwingUtilities.invokeLater(((JButton) c)::doClick);
			else if (c instanceof Container)
				click((Container) c, text);
		}
	}

	/**
	 * A window with both a chooser and a pane is treated only as a chooser.
	 */
	public void run() {
		while (!done) {
			for (Window w : Window.getWindows()) {
				if (!w.isShowing())
					continue;
				JFileChooser chooser = (JFileChooser) find(w, JFileChooser.class);
				JOptionPane pane = (JOptionPane) find(w, JOptionPane.class);
				if (chooser != null)
					SwingUtilities.invokeLater(() -> {
						chooser.setSelectedFile(choice);
						chooser.approveSelection();
					});
				else if (pane != null) {
					lastMessage = String.valueOf(pane.getMessage());
					JButton ok = (JButton) find(pane, JButton.class);
					SwingUtilities.invokeLater(ok::doClick);
				}
			}
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	void finish() {
		done = true;
	}
}
