/*
 * Non-modal dialog for setting or clearing the admin password held in Globals.adminPassword. The
 * constructor builds the buttons, two aligned password fields and a warning label, prefills both
 * fields from the stored value, then shows itself. A set request trims both entries, rejects an
 * empty or mismatched pair and stores the encrypted result. Both set and clear then write the user
 * settings and send a reload message to the engine before confirming to the user.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.SwingConstants;

/**
 * 
 * Set or clear the admin password
 *  
 */

public class AdminPassword extends JDialog implements ActionListener {
	static ResourceBundle messages = Globals.messages;
	JButton cancelButton;
	JButton setPwdButton;
	JButton clearPwdButton;
	JButton helpButton;
	JLabel enterLabel;
	JLabel confirmLabel;
	JLabel warnLabel;
	JPasswordField enterText;
	JPasswordField confirmText;

	public AdminPassword(Frame parent) {
		// Passing false makes the dialog non-modal, so setVisible returns at once and the HelpFile
		// below is created while the dialog is still open.
		super(parent, messages.getString("adminPassword"), false);
		setBounds(new Rectangle(0, 0, 450, 350));

		getContentPane().setLayout(new BorderLayout(10, 10));

		// Create buttons
		cancelButton = new JButton(messages.getString("cancel"));
		helpButton = new JButton(messages.getString("help"));
		setPwdButton = new JButton(messages.getString("setPwd"));
		clearPwdButton = new JButton(messages.getString("clearPwd"));

		enterLabel = new JLabel(messages.getString("enterPwdLabel"), SwingConstants.LEFT);
		enterText = new JPasswordField(10);

		confirmLabel = new JLabel(messages.getString("confirmPwdLabel"), SwingConstants.LEFT);
		confirmText = new JPasswordField(10);

		warnLabel = new JLabel(messages.getString("adminWarnLabel"), SwingConstants.LEFT);

		// Create button panel
		Container northPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		northPanel.add(setPwdButton);
		northPanel.add(clearPwdButton);
		northPanel.add(cancelButton);
		northPanel.add(helpButton);
		getContentPane().add(northPanel, "North");

		//  Buffer for lining up labels
		int buf = 5;

		// Determing left boffer
		int leftBuf = Math.max(enterLabel.getPreferredSize().width, confirmLabel.getPreferredSize().width);

		Container enterPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		enterPanel.add(enterLabel);
		enterPanel.add(Box.createHorizontalStrut((buf - enterLabel.getPreferredSize().width + leftBuf)));
		enterPanel.add(enterText);

		Container confirmPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		confirmPanel.add(confirmLabel);
		confirmPanel.add(Box.createHorizontalStrut((buf - confirmLabel.getPreferredSize().width + leftBuf)));
		confirmPanel.add(confirmText);

		// Create field panel
		Container centerPanel = new JPanel(new GridLayout(2, 1, buf, buf));
		centerPanel.add(enterPanel);
		centerPanel.add(confirmPanel);
		getContentPane().add(centerPanel, "Center");

		getContentPane().add(warnLabel, "South");

		//		 Set actionlistener on buttons
		setPwdButton.addActionListener(this);
		clearPwdButton.addActionListener(this);
		cancelButton.addActionListener(this);
		helpButton.addActionListener(this);

		parseEditParms();

		pack();
		UtilityMethodsGui.centerMe(this);
		setVisible(true);

		new HelpFile(this);
	}

	/**
	 * 
	 * Populate fields if edit is selected.
	 *  
	 */
	private void parseEditParms() {
		// Both fields receive the stored value, which after setPwd is the encrypted form rather
		// than the text that was typed.
		enterText.setText(Globals.adminPassword);
		confirmText.setText(Globals.adminPassword);
	}

	/**
	 * Selected Apply or Cancel button
	 */
	public void actionPerformed(ActionEvent e) {
		// Each branch compares the action command, which for these buttons defaults to their
		// localized label.
		String action = e.getActionCommand();
		// Selected 'Cancel' button
		if (action.equals(messages.getString("cancel"))) {
			selectedCancel();
		} // Selected 'setPwd' button
		else if (action.equals(messages.getString("setPwd"))) {
			setPwd();
		} // Selected 'clearPwd' button
		else if (action.equals(messages.getString("clearPwd"))) {
			clearPwd();
		} //Help
		else if (action.equals(messages.getString("help"))) {
			new HelpFile(messages.getString("adminPassword"));
		}
	}

	/**
	 * 
	 * When Cancel is selected from the menu
	 *  
	 */
	private void selectedCancel() {
		dispose();
	}

	private void setPwd() {
		try {
			// getPassword returns a char array, which is turned into a String and trimmed, so
			// surrounding spaces never count and an entry of only spaces is treated as empty.
			String enterRawPwd = new String(enterText.getPassword()).trim();
			String confirmRawPwd = new String(confirmText.getPassword()).trim();

			//Check to see if no chars
			if (enterRawPwd.equals("")) {
				JOptionPane.showMessageDialog(null,
						"Passwords should be atleast 1 character long. Try again",
						messages.getString("error"), JOptionPane.ERROR_MESSAGE);
				return;
			}

			if (!enterRawPwd.equals(confirmRawPwd)) {
				JOptionPane.showMessageDialog(null, "Passwords do not match. Try again",
						messages.getString("error"), JOptionPane.ERROR_MESSAGE);
				return;
			}

			// Encrypt
			Globals.adminPassword = UtilityMethods.encryptPassword(enterRawPwd);

			// Write to config file
			Globals.writeUserSettings();

			// Tell engine to reload
			UtilityMethods.sendEngineServerMsg("ReloadUserSettings");

			JOptionPane
					.showMessageDialog(
							null,
							"Password has been set.  Access to user interface will require a password",
							"Password set", JOptionPane.INFORMATION_MESSAGE);

		} catch (Exception e) {
			// Any failure in encryption, writing or messaging is only logged: no error dialog
			// appears and the success message is skipped.
			Log.debug(e);
		}
	}

	private void clearPwd() {
		try {
			// The fields are cleared first so the dialog no longer shows the old value.
			enterText.setText("");
			confirmText.setText("");

			// An empty string is the no-password state, as the confirmation message below tells
			// the user.
			Globals.adminPassword = "";

			// Write to config file
			Globals.writeUserSettings();

			// Tell engine to reload
			UtilityMethods.sendEngineServerMsg("ReloadUserSettings");

			JOptionPane
					.showMessageDialog(
							null,
							"Password has been cleared.  Access to user interface will no longer require a password",
							"Password cleared", JOptionPane.INFORMATION_MESSAGE);

		} catch (Exception e) {
			Log.debug(e);
		}
	}
}
