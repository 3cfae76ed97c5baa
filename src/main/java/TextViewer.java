/*
 * Opens a window of fixed size, centred on the screen, that shows the given text in the program's
 * configured font and cannot be edited.
 */
import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * A window that shows a text, such as a zip entry, read-only.
 */
class TextViewer extends JFrame {

	JTextArea textArea;

	TextViewer(String text, String title) {
		super(title);
		textArea = new JTextArea(text);
		textArea.setEditable(false);
		textArea.setFont(new Font(Globals.fontType, Font.PLAIN, Globals.fontSize));
		getContentPane().add(new JScrollPane(textArea), BorderLayout.CENTER);
		setSize(700, 500);
		UtilityMethodsGui.centerMe(this);
		setVisible(true);
	}
}
