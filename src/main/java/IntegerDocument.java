/*
 * Filters text typed or pasted into a field so that only digits get in.
 */
import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A text field document that takes digits only; anything else beeps.
 */
class IntegerDocument extends PlainDocument {

	/**
	 * One non-digit rejects the whole insert: pasting 12a inserts nothing.
	 */
	public void insertString(int offset, String text, AttributeSet attributes) throws BadLocationException {
		for (int i = 0; i < text.length(); i++) {
			if (!Character.isDigit(text.charAt(i))) {
				Toolkit.getDefaultToolkit().beep();
				return;
			}
		}
		super.insertString(offset, text, attributes);
	}
}
