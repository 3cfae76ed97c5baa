/*
 * Shows the current tip in a read-only, word-wrapping text area. Next advances Globals.tipNum and
 * wraps past the last tip, and Close saves the start-up choice before disposing the window.
 */
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.MissingResourceException;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * The tips window of Help > Tips and of the start: shows tip number Globals.tipNum (the
 * bundle's tip0, tip1, ...), Next goes on, Close keeps where it got to and the start choice.
 */
class Splash extends JDialog implements ActionListener {

	JTextArea tipText = new JTextArea(6, 40);
	JCheckBox startupCheck = new JCheckBox(Globals.messages.getString("helpTips"), Globals.startupTips);

	Splash() {
		setTitle(Globals.messages.getString("helpTips"));
		tipText.setLineWrap(true);
		tipText.setWrapStyleWord(true);
		tipText.setEditable(false);
		JButton next = new JButton(">>");
		JButton close = new JButton(Globals.messages.getString("close"));
		// Fixed action commands tell the buttons apart without depending on the localized Close
		// label.
		next.setActionCommand("next");
		close.setActionCommand("close");
		next.addActionListener(this);
		close.addActionListener(this);
		JPanel buttons = new JPanel();
		buttons.add(startupCheck);
		buttons.add(next);
		buttons.add(close);
		getContentPane().add(new JScrollPane(tipText), BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		showTip();
		pack();
		UtilityMethodsGui.centerMe(this);
		setVisible(true);
	}

	void showTip() {
		try {
			// For example, with tips tip0 to tip9, tipNum 10 finds no key, so the catch wraps to 0
			// and shows tip0.
			tipText.setText(Globals.messages.getString("tip" + Globals.tipNum));
		} catch (MissingResourceException e) {
			// past the last tip: start again
			Globals.tipNum = 0;
			tipText.setText(Globals.messages.getString("tip0"));
		}
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getActionCommand().equals("next")) {
			Globals.tipNum++;
			showTip();
			return;
		}
		// Close stores the start-up check box and writes the user settings; Next changes only
		// Globals.tipNum.
		Globals.startupTips = startupCheck.isSelected();
		Globals.writeUserSettings();
		dispose();
	}
}
