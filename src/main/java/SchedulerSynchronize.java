/*
 * A dialog for the single run-guard setting. The check box starts from Globals.multiTriggerCheck,
 * Save stores it in the user settings and tells the engine to reload them, and Cancel closes
 * without any change.
 */
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Scheduler > Synchronize: the setting of the run guard (SchedulerSynchronizeModule). With
 * multiTriggerCheck on, a task that is still running is not started again by another trigger.
 */
public class SchedulerSynchronize extends JDialog implements ActionListener {

	static ResourceBundle messages = Globals.messages;

	JButton cancelButton, applyButton, helpButton;
	JCheckBox multiTriggerCheck;

	public SchedulerSynchronize(JFrame owner) {
		super(owner, messages.getString("schedulerSynchronize"), false);
		getContentPane().setLayout(new BorderLayout(10, 10));

		cancelButton = new JButton(messages.getString("cancel"));
		applyButton = new JButton(messages.getString("save"));
		helpButton = new JButton(messages.getString("help"));
		// The box starts from the setting now in effect.
		multiTriggerCheck = new JCheckBox(messages.getString("multiTriggerCheck"), Globals.multiTriggerCheck);

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		buttonPanel.add(applyButton);
		buttonPanel.add(cancelButton);
		buttonPanel.add(helpButton);
		getContentPane().add(buttonPanel, BorderLayout.NORTH);

		JPanel box = new JPanel(new GridLayout(2, 1, 5, 5));
		JPanel checkPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		checkPanel.add(multiTriggerCheck);
		box.add(checkPanel);
		JPanel notePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		notePanel.add(new JLabel("A task that is still running is not started again; its task log says so."));
		box.add(notePanel);
		getContentPane().add(box, BorderLayout.CENTER);

		applyButton.addActionListener(this);
		cancelButton.addActionListener(this);
		helpButton.addActionListener(this);

		pack();
		UtilityMethodsGui.centerMe(this);
		setVisible(true);

		new HelpFile(this);
	}

	/**
	 * Buttons are told apart by their labels, which are their default action commands.
	 */
	public void actionPerformed(ActionEvent ae) {
		String command = ae.getActionCommand();
		if (command.equals(messages.getString("cancel")))
			dispose();
		else if (command.equals(messages.getString("save")))
			selectedSave();
		else if (command.equals(messages.getString("help")))
			new HelpFile(messages.getString("schedulerSynchronize"));
	}

	/** Saves the setting and has the engine read it again. */
	void selectedSave() {
		// The setting is written before the engine is told to reload, so the engine reads the new
		// value.
		Globals.multiTriggerCheck = multiTriggerCheck.isSelected();
		Globals.writeUserSettings();
		UtilityMethods.sendEngineServerMsg("ReloadUserSettings");
		dispose();
	}
}
