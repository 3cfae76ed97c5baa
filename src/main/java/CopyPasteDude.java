/*
 * One instance serves as both mouse listener and menu-item listener: a press or release opens the
 * popup at the click point over the field, and a chosen item calls the field's own clipboard
 * method.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.text.JTextComponent;

/**
 * The mouse listener that gives a text field or area a right-click menu with cut, copy and
 * paste; the caller adds it to the field.
 */
class CopyPasteDude extends MouseAdapter implements ActionListener {

	JTextComponent text;
	JPopupMenu menu = new JPopupMenu();

	CopyPasteDude(JTextComponent text) {
		this.text = text;
		String[] items = { "Cut", "Copy", "Paste" };
		for (int i = 0; i < items.length; i++) {
			JMenuItem item = new JMenuItem(items[i]);
			item.addActionListener(this);
			menu.add(item);
		}
	}

	public void mousePressed(MouseEvent e) {
		showMenu(e);
	}

	public void mouseReleased(MouseEvent e) {
		showMenu(e);
	}

	/**
	 * Checked on both press and release because the popup trigger comes on press on some platforms
	 * and on release on others.
	 */
	void showMenu(MouseEvent e) {
		if (e.isPopupTrigger() || UtilityMethods.isRightMouseButton(e))
			menu.show(text, e.getX(), e.getY());
	}

	public void actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();
		if (command.equals("Cut"))
			text.cut();
		else if (command.equals("Copy"))
			text.copy();
		else if (command.equals("Paste"))
			text.paste();
	}
}
