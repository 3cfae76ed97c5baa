/*
 * Edits the schedule of one task in a dialog. The constructor finds the task's row in
 * Globals.scheduleModel by title and builds the form, and parseEditParms fills it from that row or
 * with defaults for a new schedule. On Save, selectedSave checks the entries and builds a complete
 * row by column. It then replaces or appends the row, writes the schedule file, asks the engine to
 * reload and refreshes the next-run display. Cancel and closing the window dispose the dialog
 * without changes.
 */
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * The schedule of one task: makes or edits its row of the schedule table in the cell formats
 * SchedulerEngine reads, saves the schedule file and has the engine reload it.
 */
public class SchedulerBox extends JDialog implements ActionListener {

	static ResourceBundle messages = Globals.messages;

	/**
	 * Accepts an empty or blank entry, or numbers and from-to ranges separated by commas with
	 * spaces allowed around each. For example " 1, 3-5 " passes, but "1,,2" and "3-" do not.
	 * Whether the values are in range is only checked by the engine's parseList.
	 */
	static final String listPattern = "\\s*(\\d+(\\s*-\\s*\\d+)?(\\s*,\\s*\\d+(\\s*-\\s*\\d+)?)*)?\\s*";

	JButton cancelButton, applyButton, helpButton;
	JCheckBox stopRunCheck;
	JTextField frequencyText, runHoursText, runDaysText, runMonthsText, runDatesText, runWeeksText,
			startDateText, endDateText;
	JComboBox periodBox, hourBox, minuteBox;
	String taskType, taskTitle;
	/** The task's schedule row, -1 for a new schedule. */
	int scheduleRow;

	Object periodItems[] = { messages.getString("minute"), messages.getString("hour"), messages.getString("day"),
			messages.getString("week"), messages.getString("month") };

	public SchedulerBox(JFrame owner, String taskType, String taskTitle, String edit) {
		super(owner, taskTitle, false);
		this.taskType = taskType;
		this.taskTitle = taskTitle;
		scheduleRow = -1;
		// Finds the row by title; if several rows share the title, the last one wins, since the
		// loop does not stop at a match.
		int column = UtilityMethods.getScheduleColumn(messages.getString("taskTitle"));
		for (int r = 0; r < Globals.scheduleModel.getRowCount(); r++)
			if (taskTitle.equals(String.valueOf(Globals.scheduleModel.getValueAt(r, column))))
				scheduleRow = r;
		// The edit argument only changes the window title; whether the fields are filled from the
		// table depends on scheduleRow alone.
		setTitle(messages.getString(scheduleRow > -1 || edit.equalsIgnoreCase("yes") ? "editSchedule" : "newSchedule")
				+ " - " + taskTitle);
		getContentPane().setLayout(new BorderLayout(10, 10));

		cancelButton = new JButton(messages.getString("cancel"));
		applyButton = new JButton(messages.getString("save"));
		helpButton = new JButton(messages.getString("help"));
		stopRunCheck = new JCheckBox(messages.getString("stopRun"), false);
		frequencyText = new JTextField(4);
		frequencyText.setDocument(new IntegerDocument());
		periodBox = new JComboBox(periodItems);
		hourBox = new JComboBox();
		// The items are the strings 0 to 23 in order, so an item's index equals its hour;
		// parseEditParms relies on this when it selects by index, and the minute box works the
		// same way.
		for (int h = 0; h < 24; h++)
			hourBox.addItem(Integer.toString(h));
		minuteBox = new JComboBox();
		for (int m = 0; m < 60; m++)
			minuteBox.addItem(Integer.toString(m));
		runHoursText = new JTextField(15);
		runDaysText = new JTextField(15);
		runMonthsText = new JTextField(15);
		runDatesText = new JTextField(15);
		runWeeksText = new JTextField(15);
		startDateText = new JTextField(10);
		endDateText = new JTextField(10);

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		buttonPanel.add(applyButton);
		buttonPanel.add(cancelButton);
		buttonPanel.add(helpButton);
		getContentPane().add(buttonPanel, BorderLayout.NORTH);

		JLabel labels[] = { new JLabel(messages.getString("frequency"), SwingConstants.RIGHT),
				new JLabel(messages.getString("period"), SwingConstants.RIGHT),
				new JLabel(messages.getString("hour") + " : " + messages.getString("minute"), SwingConstants.RIGHT),
				new JLabel(messages.getString("runHours"), SwingConstants.RIGHT),
				new JLabel(messages.getString("runDays"), SwingConstants.RIGHT),
				new JLabel(messages.getString("runMonths"), SwingConstants.RIGHT),
				new JLabel(messages.getString("runDates"), SwingConstants.RIGHT),
				new JLabel(messages.getString("runWeeks"), SwingConstants.RIGHT),
				new JLabel(messages.getString("startDate"), SwingConstants.RIGHT),
				new JLabel(messages.getString("endDate"), SwingConstants.RIGHT) };
		JPanel timePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		timePanel.add(hourBox);
		timePanel.add(new JLabel(" : "));
		timePanel.add(minuteBox);
		Component fields[] = { frequencyText, periodBox, timePanel, runHoursText, runDaysText, runMonthsText,
				runDatesText, runWeeksText, startDateText, endDateText };
		// The hints, labels and fields arrays are matched by index, so all three must keep the
		// same order and length.
		String hints[] = { "", "", "", "0-23, e.g. 8-17", "1 Sunday - 7 Saturday, e.g. 2-6", "1-12", "1-31",
				"1-5: the weekday's first to fifth time in the month", "yyyy-MM-dd", "yyyy-MM-dd" };

		// pad each label up to the widest one so the input fields line up
		int labelWidth = 0;
		for (int i = 0; i < labels.length; i++)
			labelWidth = Math.max(labelWidth, labels[i].getPreferredSize().width);
		JPanel box = new JPanel(new GridLayout(labels.length + 1, 1, 5, 0));
		JPanel stopPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		stopPanel.add(stopRunCheck);
		box.add(stopPanel);
		for (int i = 0; i < labels.length; i++) {
			JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			panel.add(labels[i]);
			// With the widest label 120 pixels wide, a 70-pixel label gets a strut of 5 - 70 + 120
			// = 55, so every field starts 125 pixels in.
			panel.add(Box.createHorizontalStrut(5 - labels[i].getPreferredSize().width + labelWidth));
			panel.add(fields[i]);
			panel.add(new JLabel(hints[i]));
			box.add(panel);
		}
		getContentPane().add(box, BorderLayout.CENTER);

		applyButton.addActionListener(this);
		cancelButton.addActionListener(this);
		helpButton.addActionListener(this);

		// The fields are filled before the window is packed and shown. The dialog is not modal, so
		// setVisible returns at once and the close listener below is added while the dialog is up.
		parseEditParms();
		pack();
		UtilityMethodsGui.centerMe(this);
		setVisible(true);

		new HelpFile(this);

		// Closing the window goes the same way as Cancel: nothing is saved.
		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				selectedCancel();
			}
		});
	}

	/**
	 * Finds a schedule column by the message text of the key, so the key's message must match that
	 * column's name.
	 */
	static int column(String key) {
		return UtilityMethods.getScheduleColumn(messages.getString(key));
	}

	/**
	 * Reads from scheduleRow, so it may only be called for an existing schedule; a null cell gives
	 * an empty string.
	 */
	String cell(String key) {
		Object value = Globals.scheduleModel.getValueAt(scheduleRow, column(key));
		return value == null ? "" : value.toString();
	}

	/** A new schedule runs once a day from the next minute on. */
	void parseEditParms() {
		if (scheduleRow == -1) {
			// For example, at 10:59 the next minute is 11:00, giving hour index 11 and minute
			// index 0; at 23:59 it is 0:00 of the next day.
			Calendar next = new GregorianCalendar();
			next.add(Calendar.MINUTE, 1);
			frequencyText.setText("1");
			periodBox.setSelectedItem(messages.getString("day"));
			hourBox.setSelectedIndex(next.get(Calendar.HOUR_OF_DAY));
			minuteBox.setSelectedIndex(next.get(Calendar.MINUTE));
			return;
		}
		// Only the text true, in any letter case, checks the box; any other cell value leaves it
		// clear.
		stopRunCheck.setSelected(Boolean.valueOf(cell("stopRun")).booleanValue());
		frequencyText.setText(cell("frequency"));
		periodBox.setSelectedItem(cell("period"));
		hourBox.setSelectedItem(cell("hour"));
		minuteBox.setSelectedItem(cell("minute"));
		runHoursText.setText(cell("runHours"));
		runDaysText.setText(cell("runDays"));
		runMonthsText.setText(cell("runMonths"));
		runDatesText.setText(cell("runDates"));
		runWeeksText.setText(cell("runWeeks"));
		startDateText.setText(cell("startDate"));
		endDateText.setText(cell("endDate"));
	}

	/**
	 * Buttons are told apart by their labels, which are their default action commands; any
	 * exception is only logged and the dialog stays open.
	 */
	public void actionPerformed(ActionEvent ae) {
		try {
			String command = ae.getActionCommand();
			if (command.equals(messages.getString("cancel")))
				selectedCancel();
			else if (command.equals(messages.getString("save")))
				selectedSave();
			else if (command.equals(messages.getString("help")))
				new HelpFile("SchedulerBox");
		} catch (Exception e) {
			Log.debug(e);
		}
	}

	void selectedCancel() {
		dispose();
	}

	/** Checks the entries; the first wrong one is named and nothing is saved. */
	void selectedSave() {
		try {
			JTextField lists[] = { runHoursText, runDaysText, runMonthsText, runDatesText, runWeeksText };
			String listKeys[] = { "runHours", "runDays", "runMonths", "runDates", "runWeeks" };
			String error = null;
			// The frequency must be a whole number of at least 1. The checks run in this order and
			// stop at the first failure, since each later check needs error still null.
			if (frequencyText.getText().trim().length() == 0 || Integer.parseInt(frequencyText.getText().trim()) < 1)
				error = messages.getString("frequency");
			for (int i = 0; error == null && i < lists.length; i++)
				if (!lists[i].getText().matches(listPattern))
					error = messages.getString(listKeys[i]);
			// Strict parsing rejects impossible days, such as day 30 of February, instead of
			// rolling them into the next month.
			SimpleDateFormat days = new SimpleDateFormat("yyyy-MM-dd");
			days.setLenient(false);
			if (error == null && startDateText.getText().trim().length() > 0 && !isDate(days, startDateText.getText()))
				error = messages.getString("startDate");
			if (error == null && endDateText.getText().trim().length() > 0 && !isDate(days, endDateText.getText()))
				error = messages.getString("endDate");
			if (error != null) {
				JOptionPane.showMessageDialog(this, "Please correct: " + error, messages.getString("error"),
						JOptionPane.ERROR_MESSAGE);
				return;
			}

			// The row starts all blank, so columns not set below hold empty strings rather than
			// null.
			Object row[] = new Object[Globals.scheduleColumnNames.length];
			java.util.Arrays.fill(row, "");
			row[column("stopRun")] = Boolean.valueOf(stopRunCheck.isSelected());
			row[column("task")] = UtilityMethodsGui.getImageIcon(taskType);
			row[column("taskType")] = taskType;
			row[column("taskTitle")] = taskTitle;
			// An edited row keeps its last next-run text until that is computed again; a new row
			// leaves the cell blank.
			if (scheduleRow > -1)
				row[column("nextRun")] = cell("nextRun");
			row[column("frequency")] = frequencyText.getText().trim();
			row[column("period")] = periodBox.getSelectedItem().toString();
			row[column("hour")] = hourBox.getSelectedItem().toString();
			row[column("minute")] = minuteBox.getSelectedItem().toString();
			for (int i = 0; i < lists.length; i++)
				row[column(listKeys[i])] = lists[i].getText().replaceAll("\\s", "");
			row[column("startDate")] = startDateText.getText().trim();
			row[column("endDate")] = endDateText.getText().trim();

			// Removing and inserting at the same index keeps the schedule in its place in the
			// table.
			if (scheduleRow > -1) {
				Globals.scheduleModel.removeRow(scheduleRow);
				Globals.scheduleModel.insertRow(scheduleRow, row);
			} else {
				// with no schedules yet the table holds one blank row
				if (Globals.scheduledTasks == 0 && Globals.scheduleModel.getRowCount() == 1)
					Globals.scheduleModel.removeRow(0);
				Globals.scheduleModel.addRow(row);
			}
			// The file is written before the engine is told to reload, so the engine reads the new
			// schedule.
			WriteData.writeScheduleData();
			UtilityMethods.sendEngineServerMsg("ReloadScheduleData");
			ScheduleTable.updateNextRunTime(true);
			dispose();
		} catch (Exception e) {
			Log.debug(e);
		}
	}

	/**
	 * The format passed in is strict, so only real yyyy-MM-dd dates pass; any parse exception
	 * gives false.
	 */
	static boolean isDate(SimpleDateFormat format, String text) {
		try {
			format.parse(text.trim());
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
