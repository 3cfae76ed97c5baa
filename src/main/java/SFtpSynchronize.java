/*
 * Dialog for creating or editing an SFTP synchronize task row. The constructor builds the form,
 * fills the profile list from the SSH2 profiles properties file, and copies the values of an
 * existing row into the fields when taskNum is 0 or more. It then packs, centers and shows the
 * dialog. Save checks the title and profile, writes each field into dataRow under its localized
 * column name, passes the row to TaskTable and closes. Cancel and the window close button dispose
 * without saving.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Enumeration;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Dialog that creates or edits an SFTP synchronize task row.
 */
public class SFtpSynchronize extends JDialog implements ActionListener {
	/**
	 * Button texts come from this bundle, and actionPerformed compares action commands against the
	 * same keys, so label and command always agree.
	 */
	static ResourceBundle messages = Globals.messages;

	JLabel optionsLabel;
	JLabel profileLabel;
	JLabel ftpTypeLabel;
	JLabel titleLabel;
	JLabel remoteDirLabel;
        JLabel localDirLabel;
	JLabel umaskLabel;
	public JTextField titleText;
	public JTextField localDirText;
	public JTextField remoteDirText;
	public JTextField umaskText;

	JComboBox optionsBox;
	JComboBox profileBox;

	JCheckBox subdirCheckBox;
	JCheckBox synchronizeCheckBox;

	JButton applyButton;
	JButton helpButton;
	JButton cancelButton;
	JButton directoryButton;
	JButton backupDirButton;

	/**
	 * Row index of the task being edited. parseEditParms only loads values when it is 0 or more,
	 * so a negative value leaves the form blank.
	 */
	int taskNum;

	/**
	 * Sized to the task table's columns and reused on every save; selectedSave resets each cell
	 * before filling the ones this task uses.
	 */
	Object[] dataRow =  new Object[Globals.taskColumnNames.length];

	/**
	 * The localized text of the chosen entry is what gets stored in par4, and parseEditParms
	 * selects it again by that same text.
	 */
	Object[] ftpOptionsList = {
		messages.getString("ftpGet"),
		messages.getString("ftpPut"),
	};

	/**
	 * Builds a non-modal dialog, so the parent frame stays usable while it is open.
	 */
	public SFtpSynchronize(Frame frame, int taskNum) {

		super(frame, messages.getString("sftpSynchronizeTask"), false);

		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Multiplies before dividing to keep integer precision: a 1920 by 1080 screen gives 1632
		// by 918, or 85 percent of each side.
		int tmpWidth = screenSize.width * 17/20;
		int tmpHeight = screenSize.height * 17/20;
		Rectangle bds = new Rectangle(0, 0, tmpWidth, tmpHeight);
		setBounds(bds);

		getContentPane().setLayout(new BorderLayout(5, 0));
		
		// ok buttons
		helpButton = new JButton(messages.getString("help"));
		cancelButton = new JButton(messages.getString("cancel"));
		// No action command is set, so Swing uses the button text as the command, and that is what
		// actionPerformed matches.
		applyButton = new JButton(messages.getString("save"));

		// file chooser button
		directoryButton = new JButton(new ImageIcon("images" + File.separator + "folder.gif"));
        	// This button shows only an icon and has no text, so it needs an explicit command for
        	// actionPerformed to recognise.
        	directoryButton.setActionCommand("browse");
       		directoryButton.setBorderPainted(false);

		//	create our labels
		titleLabel = new JLabel(messages.getString("taskTitle"), SwingConstants.RIGHT);
		profileLabel = new JLabel(messages.getString("profileLabel"), SwingConstants.RIGHT);
		remoteDirLabel = new JLabel(messages.getString("remoteDirLabel"), SwingConstants.RIGHT);
		localDirLabel = new JLabel(messages.getString("localDirLabel"), SwingConstants.RIGHT);
		ftpTypeLabel = new JLabel(messages.getString("ftpTypeLabel"), SwingConstants.RIGHT);
		optionsLabel = new JLabel(messages.getString("ftpOptionsLabel"), SwingConstants.RIGHT);
		umaskLabel = new JLabel(messages.getString("umaskLabel"), SwingConstants.RIGHT);

		int titleX = 10;
		int dirsX = 25;

		// create text fields
		titleText = new JTextField(titleX);
		profileBox = new JComboBox();
		remoteDirText = new JTextField(dirsX);
		remoteDirText.addMouseListener(new CopyPasteDude(remoteDirText));
		localDirText = new JTextField(dirsX);
		localDirText.addMouseListener(new CopyPasteDude(localDirText));
		umaskText = new JTextField(5);
		umaskText.setDocument(new IntegerDocument());

		// create combo boxes
		optionsBox = new JComboBox(ftpOptionsList);

		// Both boxes start unchecked; parseEditParms only ever checks them, so a blank form or an
		// unmatched value leaves them off.
		subdirCheckBox = new JCheckBox(messages.getString("zipIncludeDirs"), false);
		synchronizeCheckBox = new JCheckBox(messages.getString("sftpSyncDelete"), false);

		// aligning the labels
		int spacing1 = 5;
		// Takes the widest preferred width over all seven labels, so every row can be padded to
		// the same field start.
		int mx1 = Math.max(localDirLabel.getPreferredSize().width, titleLabel.getPreferredSize().width);
		int mx2 = Math.max(mx1, remoteDirLabel.getPreferredSize().width);
		int mx3 = Math.max(mx2, ftpTypeLabel.getPreferredSize().width);
		int mx4 = Math.max(mx3, profileLabel.getPreferredSize().width);
		int mx5 = Math.max(mx4, optionsLabel.getPreferredSize().width);
		int labelMx = Math.max(mx5, umaskLabel.getPreferredSize().width);

		// create top panel;
		JPanel tempPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		tempPanel.add(applyButton);
		tempPanel.add(cancelButton);
		tempPanel.add(helpButton);

		// add the top panel to the frame
		getContentPane().add(tempPanel, BorderLayout.NORTH);

		// create title/editor panel
		JPanel fIn1 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		fIn1.add(titleLabel);
		// The strut fills the gap between this label and the widest one. With labelMx 120 and a 60
		// pixel label the strut is 65, so the field starts 125 pixels in, as it does on every
		// other row.
		int diff1 = spacing1 - titleLabel.getPreferredSize().width + labelMx;
		fIn1.add(Box.createHorizontalStrut(diff1));
		fIn1.add(titleText);

		// create profile panel
		JPanel fIn3 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		fIn3.add(profileLabel);
		int diff2 = spacing1 - profileLabel.getPreferredSize().width + labelMx;
		fIn3.add(Box.createHorizontalStrut(diff2));
		fIn3.add(profileBox);

		// create options panel
		JPanel fIn4 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		fIn4.add(optionsLabel);
		int diff4 = spacing1 - optionsLabel.getPreferredSize().width + labelMx;
		fIn4.add(Box.createHorizontalStrut(diff4));
		fIn4.add(optionsBox);

		JPanel fIn5 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		fIn5.add(remoteDirLabel);
		int diff5 = spacing1 - remoteDirLabel.getPreferredSize().width + labelMx;
		fIn5.add(Box.createHorizontalStrut(diff5));
		fIn5.add(remoteDirText);
		fIn5.add(UtilityMethodsGui.getVariableLabel());

		JPanel fIn6 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		fIn6.add(localDirLabel);
		int diff6 = spacing1 - localDirLabel.getPreferredSize().width + labelMx;
		fIn6.add(Box.createHorizontalStrut(diff6));
		fIn6.add(localDirText);
		fIn6.add(UtilityMethodsGui.getVariableLabel());
		fIn6.add(directoryButton);

		JPanel fIn7 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		fIn7.add(umaskLabel);
		int diff7 = spacing1 - umaskLabel.getPreferredSize().width + labelMx;
		fIn7.add(Box.createHorizontalStrut(diff7));
		fIn7.add(umaskText);

		JPanel fIn8 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		fIn8.add(synchronizeCheckBox);

		JPanel fIn9 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		fIn9.add(subdirCheckBox);

		// The eight rows match the eight panels added below; a GridLayout gives every row the same
		// height.
		JPanel fIn12 = new JPanel(new GridLayout(8, 1, 0, 0));
		fIn12.add(fIn1);
		fIn12.add(fIn3);
		fIn12.add(fIn4);
		fIn12.add(fIn5);
		fIn12.add(fIn6);
		fIn12.add(fIn7);
		fIn12.add(fIn8);
		fIn12.add(fIn9);

		// add the inside panel to the frame
		getContentPane().add(fIn12, BorderLayout.CENTER);

		// add listeners
		helpButton.addActionListener(this);
		applyButton.addActionListener(this);
		cancelButton.addActionListener(this);
		subdirCheckBox.addActionListener(this);
		directoryButton.addActionListener(this);

		// taskNum must be set before parseEditParms reads it. Profiles are loaded first so that
		// the saved profile name can match an entry already in the combo box.
		this.taskNum = taskNum;
		loadProfileNames();

		parseEditParms();
		// Sizes the dialog to its components' preferred sizes after the fields are filled.
		pack();

		UtilityMethodsGui.centerMe(this);
		// Because the dialog is non-modal, this returns at once and the constructor goes on to
		// register the close listener.
		setVisible(true);
		new HelpFile(this);

		// properly handles system window events
		this.addWindowListener(new WindowAdapter() { 
			// Closing the window behaves like Cancel: the dialog is disposed and nothing is saved.
			public void windowClosing(WindowEvent e)	{ 
				selectedExit(); 
			}
		});

	} 


	/**
	 * Reads each cell by looking up its column from the localized header key. Any exception, such
	 * as a null cell, stops the fields after it from loading and is only logged.
	 */
	public void parseEditParms() {
	 
		try {
			if (taskNum > -1) {
				 
				titleText.setText(Globals.taskModel.getValueAt(taskNum,
					UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString());

				// A non-editable JComboBox only changes its selection when the item is already in
				// its list, so a profile that no longer exists leaves the current selection in
				// place.
				profileBox.setSelectedItem(Globals.taskModel.getValueAt(taskNum,
					UtilityMethods.getTaskColumn(messages.getString("par1"))).toString());

				remoteDirText.setText(Globals.taskModel.getValueAt(taskNum,
					UtilityMethods.getTaskColumn(messages.getString("par2"))).toString());

				localDirText.setText(Globals.taskModel.getValueAt(taskNum,
					UtilityMethods.getTaskColumn(messages.getString("par3"))).toString());

				optionsBox.setSelectedItem(Globals.taskModel.getValueAt(taskNum,
					UtilityMethods.getTaskColumn(messages.getString("par4"))).toString());

				// Only the exact string "true" checks the box, which matches what selectedSave
				// writes through Boolean.toString.
				if (Globals.taskModel.getValueAt(taskNum,
					UtilityMethods.getTaskColumn(messages.getString("par5"))).toString().equals("true"))	{

					subdirCheckBox.setSelected(true);
				}

				if (Globals.taskModel.getValueAt(taskNum,
					UtilityMethods.getTaskColumn(messages.getString("par6"))).toString().equals("true"))	{

					synchronizeCheckBox.setSelected(true);
				}

				umaskText.setText(Globals.taskModel.getValueAt(taskNum,
					UtilityMethods.getTaskColumn(messages.getString("par7"))).toString());
			}
		}
		catch (Exception e) {
			Log.debug(e);
		}
	}


	/**
	 * Dispatches on the command string: the cancel, save and help button texts, or "browse" for
	 * the folder button.
	 */
	public void actionPerformed(ActionEvent e)	{

		try {
			String com = e.getActionCommand();

			if (com.equals(messages.getString("cancel")))	{

				selectedCancel();

			}
			else if (com.equals(messages.getString("save")))	{

				selectedSave();

			}
			else if (com.equals(messages.getString("help")))	{

				new HelpFile(messages.getString("sftpSynchronizeTask"));

			}
			else if (com.equals("browse"))	{

				selectedBrowse();

			}

		}
		catch (Exception ex) {
			Log.debug(ex);
		}
	}

	/**
	 * Each property key starting with "profile_" holds one profile name. Properties enumerates its
	 * keys in hash order, so the list does not follow the order of the file.
	 */
	public void loadProfileNames() {
		try {
			Properties inProps = UtilityMethods.loadProperties(Globals.ssh2ProfilesFilePath, null);
			Enumeration dataStrings = inProps.propertyNames();

			String profile = "profile_";
			while (dataStrings.hasMoreElements())	{
				String dataString = (String) dataStrings.nextElement();

				if (dataString.startsWith(profile))	{
					String includedProfile = inProps.getProperty(dataString);
					profileBox.addItem(includedProfile);
				}
			}
			
			// Preselects the profile named by last_profile. This only takes effect if that name
			// was among the profiles just added.
			String lastProfile = inProps.getProperty("last_profile");
			if (lastProfile != null)
				profileBox.setSelectedItem(lastProfile);

			// With no profiles the user is warned now, and selectedSave refuses to save later
			// because nothing is selected.
			if (profileBox.getItemCount() == 0) {
				JOptionPane.showMessageDialog(null, "No Profiles found.  Please create a profile using Ftp Profiles menu item",
					messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
			}
		}
		catch (Exception ex) {
			Log.debug(ex);
		}
	}

	public void selectedCancel() {
		dispose();
	}


        public void selectedExit()	{
		dispose();
	}

	/**
	 * Only directories can be picked. Cancelling the chooser leaves the local directory text
	 * unchanged.
	 */
	public void selectedBrowse() {
		JFileChooser fc = new JFileChooser();
		fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

		int returnValue = fc.showOpenDialog(this);
		if (returnValue == JFileChooser.APPROVE_OPTION) {
			File chosenFile = fc.getSelectedFile();
			String chosenPath = chosenFile.getPath();

			localDirText.setText(chosenPath);
		}	
	}


	/**
	 * Checks, in order, that the title is not empty, that a profile is selected and that the title
	 * is unique. Any failure shows a message and returns with the dialog still open and the table
	 * unchanged.
	 */
	public void selectedSave()	{
	
		try {
			// init all members as empty strings
			for (int i = 0; i < dataRow.length; i++) {
				dataRow[i] = new String("");
			}

			String title = titleText.getText();

			// check that user entered title.  If not, notify user
			if (title.equals("")) {
				// Only an exactly empty title is rejected; a title of spaces passes this check.
				JOptionPane.showMessageDialog(null, messages.getString("pleaseEnterTitle"),
					messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
				return;
			}	

			// with no profile to select, give the same warning as on opening
			if (profileBox.getSelectedItem() == null) {
				JOptionPane.showMessageDialog(null, "No Profiles found.  Please create a profile using Ftp Profiles menu item",
					messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
				return;
			}

			// check that the title is unique
			boolean okFileName = UtilityMethodsGui.checkValidTitle(title, taskNum);
			if (!okFileName) {
				JOptionPane.showMessageDialog(null, messages.getString("selectUniqueTitle"),
					messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
				return;
			}	

			dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = title;
			// This column holds an icon rather than text, unlike the rest of the row.
			dataRow[UtilityMethods.getTaskColumn(messages.getString("task"))] = 
				UtilityMethodsGui.getImageIcon(messages.getString("sftpSynchronizeTask"));
			dataRow[UtilityMethods.getTaskColumn(messages.getString("taskType"))] = 
				messages.getString("sftpSynchronizeTask");
			dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))]	= titleText.getText();
			dataRow[UtilityMethods.getTaskColumn(messages.getString("par1"))] = profileBox.getSelectedItem().toString();
			dataRow[UtilityMethods.getTaskColumn(messages.getString("par2"))] = remoteDirText.getText();
			dataRow[UtilityMethods.getTaskColumn(messages.getString("par3"))] = localDirText.getText();
			dataRow[UtilityMethods.getTaskColumn(messages.getString("par4"))] = optionsBox.getSelectedItem().toString();
			// Stores "true" or "false" as text, the form parseEditParms compares against when the
			// task is edited again.
			dataRow[UtilityMethods.getTaskColumn(messages.getString("par5"))] = (Boolean.valueOf(subdirCheckBox.isSelected())).toString();
			dataRow[UtilityMethods.getTaskColumn(messages.getString("par6"))] = (Boolean.valueOf(synchronizeCheckBox.isSelected())).toString();
			// The umask is stored exactly as typed, and may be empty.
			dataRow[UtilityMethods.getTaskColumn(messages.getString("par7"))] = umaskText.getText();

			// taskNum goes along with the row, so the table receives the same index parseEditParms
			// loaded from.
			TaskTable.updateTaskTable(dataRow, taskNum);

			// The dialog only closes if the table update returns without an exception. Otherwise
			// the exception is logged and the dialog stays open.
			selectedExit();
		}
		catch (Exception e) {
			Log.debug(e);
		}
	}
}
