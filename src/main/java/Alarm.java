/*
 * Dialog for creating or editing an alarm task row in the shared task table. The constructor
 * builds title, duration and sound controls, records the row index, fills the controls from that
 * row when editing, and shows the dialog without blocking. Save validates the title and fills a
 * fresh row array with the alarm's title, type, icon and three parameters (sound, duration,
 * period). Each goes into the column found by its localized column name. The row is then passed to
 * TaskTable.updateTaskTable together with the row index, and the dialog closes.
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
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Edit Alarms
 * 
 */
public class Alarm extends JDialog implements ActionListener {
	static ResourceBundle messages = Globals.messages;
	JButton cancelButton;
	JButton applyButton;
	JLabel titleLabel;
	JTextField titleText;
	JTextField durationText;
	JComboBox alarms;
	JComboBox period;

	int taskNum;
	/**
	 * Holds one slot per task table column; selectedSave resets every slot before filling in the
	 * alarm's columns.
	 */
	Object[] dataRow = new Object[Globals.taskColumnNames.length];

	/**
	 * These are localized labels; the selected one is stored as the task's first parameter, so
	 * saved rows hold display text rather than an internal code.
	 */
	Object[] alarmChoices = { messages.getString("beep"), messages.getString("gong"),
			messages.getString("rooster"), messages.getString("laser") };

	/**
	 * The selected label is stored as the third parameter; edit mode selects the stored value
	 * again by matching it against these labels.
	 */
	Object[] periodChoices = { messages.getString("minute"), messages.getString("second") };

	/**
	 * Constructor
	 * 
	 * @param tableRow
	 */
	public Alarm(Frame parent, int tableRow) {
		super(parent, messages.getString("alarmTask"), false);
		setBounds(new Rectangle(0, 0, 350, 250));

		getContentPane().setLayout(new BorderLayout(10, 10));

		cancelButton = new JButton(messages.getString("cancel"));
		applyButton = new JButton(messages.getString("save"));
		titleLabel = new JLabel(messages.getString("taskTitle"), SwingConstants.RIGHT);
		titleText = new JTextField(10);
		// Tooltips
		titleText.setToolTipText(messages.getString("taskTitleToolTip"));

		JComponent durationLabel = new JLabel(messages.getString("duration"));
		JComponent soundLabel = new JLabel(messages.getString("sound"));

		durationText = new JTextField(3);
		// The document is installed before the default text so that the initial "1" is inserted
		// through it.
		durationText.setDocument(new IntegerDocument());
		durationText.setText("1");

		alarms = new JComboBox(alarmChoices);
		period = new JComboBox(periodChoices);

		/////////////////////////////
		// Create buttons 
		/////////////////////////////
		Container topButtonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		topButtonPanel.add(applyButton);
		topButtonPanel.add(cancelButton);

		//  Determine bounf
		int buf = 5;
		// labelBuf is the width of the widest of the three labels. Each row's strut is buf plus
		// that width minus its own label's width, which lines up the title field, the duration
		// field and the sound box.
		int labelBuf = Math.max(Math.max(durationLabel.getPreferredSize().width, titleLabel
				.getPreferredSize().width), soundLabel.getPreferredSize().width);

		// Title
		Container titlePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		titlePanel.add(titleLabel);
		titlePanel.add(Box.createHorizontalStrut((buf - titleLabel.getPreferredSize().width + labelBuf)));
		titlePanel.add(titleText);
		
		Container northPanel = new JPanel(new GridLayout(2, 1, 10, 10));
		northPanel.add(topButtonPanel);
		northPanel.add(titlePanel);		
		getContentPane().add(northPanel, "North");

		Container centerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		centerPanel.add(durationLabel);
		centerPanel.add(Box.createHorizontalStrut((buf - durationLabel.getPreferredSize().width + labelBuf)));
		centerPanel.add(durationText);
		centerPanel.add(period);
		getContentPane().add(centerPanel, "Center");

		// Sound
		Container southPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		southPanel.add(soundLabel);
		southPanel.add(Box.createHorizontalStrut((buf - soundLabel.getPreferredSize().width + labelBuf)));
		southPanel.add(alarms);
		getContentPane().add(southPanel, "South");

		//		 Set actionlistener
		applyButton.addActionListener(this);
		cancelButton.addActionListener(this);

		// taskNum must be set before parseEditParms, which reads it; -1, or any negative value,
		// means a new task and leaves the defaults in place.
		taskNum = tableRow;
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
	 *  
	 */
	public void parseEditParms() {
		// When editing, the four controls are read back from the row's title, par1, par2 and par3
		// columns. A value that is not among the combo choices leaves that combo's selection
		// unchanged.
		if (taskNum > -1) {
			titleText.setText(Globals.taskModel.getValueAt(taskNum,
					UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString());
			alarms.setSelectedItem(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par1"))));
			durationText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par2")))
					.toString());
			period.setSelectedItem(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par3"))));
		}
	}

	//////////////////////////////////////////////////////////////////////////
	// Description: Dispose the dialog on finalization
	//////////////////////////////////////////////////////////////////////////
	public void finalize() throws Throwable {
		dispose();
	}

	//////////////////////////////////////////////////////////////////////////
	// Description: Selected Apply or Cancel button
	//////////////////////////////////////////////////////////////////////////
	public void actionPerformed(ActionEvent e) {
		String action = e.getActionCommand();
		// Selected 'Cancel' button
		if (action.equals(messages.getString("cancel"))) {
			selectedCancel();
		} // Selected 'Apply' button
		else if (action.equals(messages.getString("save"))) {
			selectedSave();
		}
	}

	//////////////////////////////////////////////////////////////////////////
	// Description: When Cancel is selected from the menu
	//////////////////////////////////////////////////////////////////////////
	public void selectedCancel() {
		dispose();
	}

	///////////////////////////////////////////////////////////////////////
	// Description: Save the alarm task to the task table
	///////////////////////////////////////////////////////////////////////
	public void selectedSave() {
		try {
			for (int i = 0; i < this.dataRow.length; i++) {
				// Clearing every slot keeps values from an earlier save attempt out of the columns
				// the alarm does not set.
				dataRow[i] = new String("");
			}

			String title = titleText.getText();

			// Verify that title has been entered
			if (title.equals("")) {
				JOptionPane.showMessageDialog(null, messages
						.getString("pleaseEnterTitle"), messages.getString("error"),
						JOptionPane.INFORMATION_MESSAGE);
				return;
			}

			// If this returns false, the dialog stays open and shows the selectUniqueTitle
			// message; taskNum is passed along with the title.
			if (UtilityMethodsGui.checkValidTitle(title, taskNum)) {
				// Update
				dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = title;
				dataRow[UtilityMethods.getTaskColumn(messages.getString("taskType"))] = new String(
						messages.getString("alarmTask"));
				dataRow[UtilityMethods.getTaskColumn(messages.getString("task"))] = UtilityMethodsGui
						.getImageIcon(messages.getString("alarmTask"));
				dataRow[UtilityMethods.getTaskColumn(messages.getString("par1"))] = alarms
						.getSelectedItem();
				dataRow[UtilityMethods.getTaskColumn(messages.getString("par2"))] = new String(
						durationText.getText());
				dataRow[UtilityMethods.getTaskColumn(messages.getString("par3"))] = period
						.getSelectedItem();

				// The call receives the same index that was used to load the fields, or -1 for a
				// new task.
				TaskTable.updateTaskTable(dataRow, taskNum);
				dispose();
			} else {
				JOptionPane.showMessageDialog(null, messages
						.getString("selectUniqueTitle"), messages.getString("error"),
						JOptionPane.INFORMATION_MESSAGE);
				return;
			}
		} catch (Exception e) {
			// Any exception is only logged, and the dialog stays open.
			Log.debug(e);
		}
	} //End: selectedSave
} //End: class Alarm
