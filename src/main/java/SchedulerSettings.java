/*
 * A modeless dialog shows the scheduler settings held in Globals, lets the user edit them, and on
 * save writes them back and ends the program. The constructor builds the controls, fills them from
 * Globals through parseEditParms, lays them out and shows the dialog. actionPerformed routes
 * button clicks by comparing each click's action command with the localized button captions.
 * selectedSave parses every number first, then stops a running engine, copies every control into
 * Globals, calls writeUserSettings and exits, so new values take effect only on restart.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.ResourceBundle;
import java.util.TimeZone;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class SchedulerSettings extends JDialog implements ActionListener {

	/**
	 * Shared with Globals; every caption here, and the command strings actionPerformed compares,
	 * come from this bundle.
	 */
	static ResourceBundle messages = Globals.messages;

	JButton cancelButton;
	JButton applyButton;
	JButton helpButton;
	JLabel enginePortLabel;
	JLabel maxWaitLabel;
	JLabel sleepLabel;
	JLabel timeZoneLabel;
	JLabel maxWaitShutdownTimeLabel;
	JLabel schedulerErrorActionLabel;
	JLabel priorityLabel;
	JTextField enginePortText;
	JTextField maxWaitText;
	JTextField sleepText;
	JTextField maxWaitShutdownTimeText;
	JComboBox timeZoneBox;
	JComboBox schedulerErrorBox;
	JComboBox priorityBox;
	JCheckBox waitShutdownBox;
	JCheckBox multiTriggerCheck;
	JCheckBox engineStartCheck;

	/**
	 * Selections are saved and restored by their displayed text, not their index, so
	 * Globals.schedulerErrorAction holds one of these localized strings.
	 */
	Object schedulerErrorItems[] = { messages.getString("schedulerErrorLog"), messages.getString("schedulerErrorTask"),
			messages.getString("schedulerErrorAllTasks"), messages.getString("schedulerErrorRestart") };

	/**
	 * A stored priority that matches none of these texts leaves this non-editable box on its first
	 * item, normPriority.
	 */
	Object priorityItems[] = { messages.getString("normPriority"), messages.getString("minPriority"),
			messages.getString("maxPriority") };

	public SchedulerSettings(Frame owner) {
		// The false makes the dialog modeless, so setVisible later in the constructor returns at
		// once.
		super(owner, messages.getString("schedulerSettings"), false);
		setBounds(new Rectangle(0, 0, 350, 250));
		getContentPane().setLayout(new BorderLayout(10, 10));

		cancelButton = new JButton(messages.getString("cancel"));
		applyButton = new JButton(messages.getString("save"));
		helpButton = new JButton(messages.getString("help"));
		enginePortLabel = new JLabel(messages.getString("enginePort"), SwingConstants.RIGHT);
		enginePortText = new JTextField(4);
		enginePortText.setDocument(new IntegerDocument());
		maxWaitLabel = new JLabel(messages.getString("maxLaunchWaitTime"), SwingConstants.RIGHT);
		maxWaitText = new JTextField(4);
		maxWaitText.setDocument(new IntegerDocument());
		sleepLabel = new JLabel(messages.getString("schedulerSleepTime"), SwingConstants.RIGHT);
		sleepText = new JTextField(4);
		sleepText.setDocument(new IntegerDocument());
		timeZoneLabel = new JLabel("Time Zone", SwingConstants.RIGHT);
		// The zone IDs are sorted first, and "default" is inserted afterwards so it stays at index
		// 0 above the sorted IDs.
		String ids[] = TimeZone.getAvailableIDs();
		Arrays.sort(ids);
		timeZoneBox = new JComboBox(ids);
		// Because the box is editable, a user can type a zone ID that is not in the list, and
		// selectedSave stores that text unchanged.
		timeZoneBox.setEditable(true);
		timeZoneBox.insertItemAt("default", 0);
		schedulerErrorActionLabel = new JLabel(messages.getString("schedulerErrorAction"), SwingConstants.RIGHT);
		schedulerErrorBox = new JComboBox(schedulerErrorItems);
		priorityLabel = new JLabel(messages.getString("threadPriority"), SwingConstants.RIGHT);
		priorityBox = new JComboBox(priorityItems);
		maxWaitShutdownTimeLabel = new JLabel(messages.getString("maxWaitShutdownTime"), SwingConstants.RIGHT);
		maxWaitShutdownTimeText = new JTextField(4);
		maxWaitShutdownTimeText.setDocument(new IntegerDocument());
		waitShutdownBox = new JCheckBox(messages.getString("waitShutdown"), false);
		multiTriggerCheck = new JCheckBox(messages.getString("multiTriggerCheck"), false);
		engineStartCheck = new JCheckBox(messages.getString("startEngine"), false);

		JPanel jPanel2 = new JPanel(new FlowLayout(FlowLayout.CENTER));
		jPanel2.add(applyButton);
		jPanel2.add(cancelButton);
		jPanel2.add(helpButton);
		getContentPane().add(jPanel2, BorderLayout.NORTH);

		// pad each label up to the widest one so the input fields line up
		final int horizontal = 5;
		// Only these five labels set the width. For example, label widths of 120 and 90 give
		// struts of 5 and 35, so both fields start 125 pixels after their label's left edge, plus
		// the layout gaps.
		int maxLabelWidth = Math.max(enginePortLabel.getPreferredSize().width, maxWaitLabel.getPreferredSize().width);
		maxLabelWidth = Math.max(maxLabelWidth, sleepLabel.getPreferredSize().width);
		maxLabelWidth = Math.max(maxLabelWidth, timeZoneLabel.getPreferredSize().width);
		maxLabelWidth = Math.max(maxLabelWidth, schedulerErrorActionLabel.getPreferredSize().width);

		JPanel panel1 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panel1.add(enginePortLabel);
		panel1.add(Box.createHorizontalStrut(horizontal - enginePortLabel.getPreferredSize().width + maxLabelWidth));
		panel1.add(enginePortText);

		JPanel panel2 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panel2.add(maxWaitLabel);
		panel2.add(Box.createHorizontalStrut(horizontal - maxWaitLabel.getPreferredSize().width + maxLabelWidth));
		panel2.add(maxWaitText);

		JPanel panel3 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panel3.add(sleepLabel);
		panel3.add(Box.createHorizontalStrut(horizontal - sleepLabel.getPreferredSize().width + maxLabelWidth));
		panel3.add(sleepText);

		JPanel panel4 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panel4.add(timeZoneLabel);
		panel4.add(Box.createHorizontalStrut(horizontal - timeZoneLabel.getPreferredSize().width + maxLabelWidth));
		panel4.add(timeZoneBox);

		JPanel mpanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		mpanel.add(multiTriggerCheck);

		JPanel panel5 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panel5.add(waitShutdownBox);

		JPanel panel6 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panel6.add(maxWaitShutdownTimeLabel);
		panel6.add(maxWaitShutdownTimeText);

		JPanel panel7 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panel7.add(schedulerErrorActionLabel);
		panel7.add(Box.createHorizontalStrut(horizontal - schedulerErrorActionLabel.getPreferredSize().width + maxLabelWidth));
		panel7.add(schedulerErrorBox);

		JPanel panel8 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panel8.add(engineStartCheck);

		JPanel panel10 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panel10.add(priorityLabel);
		panel10.add(Box.createHorizontalStrut(horizontal - priorityLabel.getPreferredSize().width + maxLabelWidth));
		panel10.add(priorityBox);

		// The rows stack in the order they are added below, not in the order of the panel numbers;
		// all ten rows get the same height.
		JPanel box1 = new JPanel(new GridLayout(10, 1, 5, 5));
		box1.add(panel1);
		box1.add(panel2);
		box1.add(panel3);
		box1.add(panel4);
		box1.add(panel10);
		box1.add(mpanel);
		box1.add(panel7);
		box1.add(panel5);
		box1.add(panel6);
		box1.add(panel8);

		getContentPane().add(box1, BorderLayout.CENTER);

		// All three buttons share this listener, and actionPerformed tells them apart by caption.
		applyButton.addActionListener(this);
		cancelButton.addActionListener(this);
		helpButton.addActionListener(this);

		// Runs before pack and setVisible, so the dialog opens already showing the current values.
		parseEditParms();

		pack();
		UtilityMethodsGui.centerMe(this);

		setVisible(true);

		new HelpFile(this);
	}

	/**
	 * Copies Globals into the controls, the reverse of the assignments in selectedSave.
	 */
	void parseEditParms() {
		enginePortText.setText(Integer.toString(Globals.enginePort));
		maxWaitText.setText(Integer.toString(Globals.maxLaunchWaitTime));
		sleepText.setText(Integer.toString(Globals.schedulerSleepTime));
		// The box is editable, so a stored zone that is not in the list is still shown as the
		// selection.
		timeZoneBox.setSelectedItem(Globals.timeZone);
		multiTriggerCheck.setSelected(Globals.multiTriggerCheck);
		waitShutdownBox.setSelected(Globals.waitShutdown);
		maxWaitShutdownTimeText.setText(Integer.toString(Globals.maxWaitShutdownTime));
		// An empty stored action falls back to the second item, schedulerErrorTask.
		if (!Globals.schedulerErrorAction.equals(""))
			schedulerErrorBox.setSelectedItem(Globals.schedulerErrorAction);
		else
			schedulerErrorBox.setSelectedItem(messages.getString("schedulerErrorTask"));
		engineStartCheck.setSelected(Globals.startEngine);
		priorityBox.setSelectedItem(Globals.priority);
	}

	/**
	 * With no command set explicitly, a JButton's action command is its text, so each branch
	 * matches the caption it was built with. Two buttons with the same caption would both go to
	 * the first matching branch.
	 */
	public void actionPerformed(ActionEvent ae) {
		String command = ae.getActionCommand();
		if (command.equals(messages.getString("cancel"))) {
			selectedCancel();
		} else if (command.equals(messages.getString("save"))) {
			selectedSave();
		} else if (command.equals(messages.getString("help"))) {
			new HelpFile(messages.getString("schedulerSettings"));
		}
	}

	/**
	 * Discards the edits; Globals and the engine are left as they were.
	 */
	void selectedCancel() {
		this.dispose();
	}

	/**
	 * Parses and checks every numeric field before the engine shutdown is sent. Empty or
	 * non-numeric text throws into the catch, which logs it and tells the user, so the engine,
	 * the Globals fields, writeUserSettings and the exit are left untouched.
	 */
	void selectedSave() {
		try {
			// Both bounds are inclusive: 1100 and 3000 are accepted, while 1099 or 3001 shows the
			// message and returns before anything is changed.
			int port = Integer.parseInt(enginePortText.getText());
			if (port > 3000 | port < 1100) {
				JOptionPane.showMessageDialog(null, "enter port value between 1100 and 3000", messages.getString("error"),
						JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			// Math.abs turns an entry such as -30 into 30, so negative times are saved as their
			// magnitude.
			int maxWait = Math.abs(Integer.parseInt(maxWaitText.getText()));
			int sleep = Math.abs(Integer.parseInt(sleepText.getText()));
			int maxWaitShutdown = Math.abs(Integer.parseInt(maxWaitShutdownTimeText.getText()));
			// The engine is stopped only after every field has parsed, so invalid input leaves it
			// running.
			if (EngineLauncher.isEngineRunning())
				UtilityMethods.sendEngineServerMsg("ShutdownEngine");
			Globals.enginePort = port;
			Globals.maxLaunchWaitTime = maxWait;
			Globals.schedulerSleepTime = sleep;
			// On an editable box this returns the text the user typed, even if it is not a listed
			// zone ID.
			Globals.timeZone = timeZoneBox.getSelectedItem().toString();
			Globals.multiTriggerCheck = multiTriggerCheck.isSelected();
			Globals.waitShutdown = waitShutdownBox.isSelected();
			Globals.maxWaitShutdownTime = maxWaitShutdown;
			Globals.schedulerErrorAction = schedulerErrorBox.getSelectedItem().toString();
			Globals.startEngine = engineStartCheck.isSelected();
			Globals.priority = priorityBox.getSelectedItem().toString();
			// Called only after every Globals field has been assigned, so it sees the complete new
			// set of values.
			Globals.writeUserSettings();
			JOptionPane.showMessageDialog(null,
					"Engine has been shutdown."
							+ "  User interface will now shut down.  New settings will be activated on restart",
					messages.getString("information"), JOptionPane.INFORMATION_MESSAGE);
			// Ends the JVM, so the saved values take effect only when the program is started
			// again.
			System.exit(0);
		} catch (Exception ex) {
			Log.debug(ex);
			JOptionPane.showMessageDialog(null, "enter a numeric value in every number field",
					messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
		}
	}

}
