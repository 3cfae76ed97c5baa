import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Each inserted chunk is checked on its own, not the resulting text. It is accepted if it parses
 * as a float or is a lone "-" or ".", and anything else beeps.
 */
class FloatDocument extends PlainDocument {

    public void insertString(int i, String s, AttributeSet as) throws BadLocationException {
        try {
        Float.parseFloat(s); // if not convertable to float an exception is thrown
        super.insertString(i, s, as);
        } catch(Exception e) {
            if(s.equals("-") || s.equals(".")) 
                super.insertString(i, s, as);
            else 
                Toolkit.getDefaultToolkit().beep(); 
        }
    }
    
} // end of FloatDocument class
