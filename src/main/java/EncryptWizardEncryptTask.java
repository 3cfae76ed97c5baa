/*
 * Builds a six-step wizard that collects the settings for a new encryption task and, when the user
 * saves, turns them into a row of the task table. The constructor first asks EncryptionProfiles
 * for the Encrypt profile names and stops with a message if there are none. Otherwise it builds
 * one panel per step, seeds the fields from the first profile, and shows the Wizard. Changing the
 * profile combo reruns fillFields, and both folder buttons go through actionPerformed to browse.
 * On save, getTaskTitle adjusts the title until it is accepted, and then the row is passed to
 * TaskTable.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
* EncryptWizardEncryptTask displays the wizard for the encryption task
* This wizard generates a new encryption task
*/
public class EncryptWizardEncryptTask implements ItemListener, ActionListener {
	
	/**
	 * Localized strings from Globals; they name the task table columns and supply the fixed values
	 * written into the new row.
	 */
	static ResourceBundle messages = Globals.messages;
	
	/**
	 * Set only when at least one Encrypt profile exists; if none exists, the constructor returns
	 * before it is created.
	 */
	JComboBox profile;
	/**
	 * These are members because fillFields, browse and the save step reach them outside the layout
	 * code; filterText, by contrast, is only read inside the constructor and stays local.
	 */
	JLabel description = new JLabel();
	JTextField dirText = new JTextField(25);
	JTextField targetDirText = new JTextField(25);
	JTextField appendText = new JTextField(10);
	JTextField titleText = new JTextField(20);

	Wizard wizard;

	public EncryptWizardEncryptTask() {
		try {

			String title = "Select Encryption Profile";
			
			JLabel label = new JLabel("Select the encryption profile to use for this task");
			
			// If the list is empty, the constructor ends after the dialog, so no wizard is shown
			// and no task is made.
			Vector profiles = EncryptionProfiles.getProfileNames("Encrypt");
			
			if (profiles.size() == 0) {
				JOptionPane.showMessageDialog(null, "No encryption profiles found.  Please create a profile using one of the encryption profile wizards", messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			
			profile = new JComboBox(profiles);
			profile.addItemListener(this);
			
			// Every step panel uses a five-row, one-column grid, and blank labels pad the unused
			// rows so each step's content sits at a similar height.
			Container grid = new JPanel(new GridLayout(5, 1));
			grid.add(new JLabel());
			grid.add(new JLabel());
			
			Container row = new JPanel(new FlowLayout(FlowLayout.LEFT));
			row.add(label);
			row.add(profile);
			grid.add(row);
			
			grid.add(description);
			grid.add(new JLabel());

	        Container border = new JPanel(new BorderLayout());
	        border.add(grid, BorderLayout.CENTER);
			
			// Each step is a two-element Vector holding the panel and then its title, and tabs
			// collects the steps in the order they are added.
			Vector tab = new Vector();
			tab.add(border);
			tab.add(title);
			
			Vector tabs = new Vector();
			tabs.add(tab);
			
			title = "Enter source directory";
			String hint1 = "Enter directory which contains the files to be encrypted";
			String hint2 = "";
			String hint3 = "";
			
			JLabel lbl1 = new JLabel(hint1);
			JLabel lbl2 = new JLabel(hint2);
			JLabel lbl3 = new JLabel(hint3);
			JLabel lbl4 = new JLabel(hint3);
	    	
	    	// The icon path is relative to the working directory, and the action command is what
	    	// actionPerformed matches to choose the source field.
	    	JButton browseButton = new JButton(new ImageIcon("images" + File.separator + "folder.gif"));
	    	browseButton.setActionCommand("browse");
	    	browseButton.setBorderPainted(false);
	    	browseButton.addActionListener(this);
			
	    	row = new JPanel(new FlowLayout(FlowLayout.LEFT));
			row.add(dirText);
			row.add(browseButton);
	    	
	    	grid = new JPanel(new GridLayout(5, 1));
			grid.add(lbl2);
			grid.add(lbl1);
			grid.add(row);
			grid.add(lbl3);
			grid.add(lbl4);
	    	
	        border = new JPanel(new BorderLayout());
	        border.add(grid, BorderLayout.CENTER);
	        
	        tab = new Vector();
	        tab.add(border);
	        tab.add(title);
	        tabs.add(tab);
	        
			title = "Enter filename";
			hint1 = "Enter filename(s).  This field supports wildcards";
			hint2 = "To encrypt all files in the folder, leave this field blank";
			hint3 = "Example: '.txt' will encrypt all files with .txt extension";
			String hint4 = "Example: 'test' will encrypt test.txt, test.tmp, datatest.xls";
			
			lbl1 = new JLabel(hint1);
	    	lbl2 = new JLabel(hint2);
	    	lbl3 = new JLabel(hint3);
	    	lbl4 = new JLabel(hint4);
	    	
	    	JTextField filterText = new JTextField(15);
	    	
	    	row = new JPanel(new FlowLayout(FlowLayout.LEFT));
	    	row.add(new JLabel("Filename Filter"));
	    	row.add(filterText);
	    	
	    	grid = new JPanel(new GridLayout(5, 1));
			grid.add(lbl1);
			grid.add(lbl2);
			grid.add(row);
			grid.add(lbl3);
			grid.add(lbl4);
	    	
	        border = new JPanel(new BorderLayout());
	        border.add(grid, BorderLayout.CENTER);
			
	        tab = new Vector();
	        tab.add(border);
	        tab.add(title);
	        tabs.add(tab);
			
	        title = "Append text to filename";
			hint1 = "Enter the text to append to filename";
			hint2 = "";
			hint3 = "For OpenPGP encryption methods append .pgp";
			hint4 = "For other encryption methods append .enc";
			
	    	lbl1 = new JLabel(hint1);
	    	lbl2 = new JLabel(hint2);
	    	lbl3 = new JLabel(hint3);
	    	lbl4 = new JLabel(hint4);
	    	
	    	row = new JPanel(new FlowLayout(FlowLayout.LEFT));
	    	row.add(new JLabel("Append to filename"));
	    	row.add(appendText);

	    	// Here the empty hint2 label goes in the last row rather than the second, so the entry
	    	// row sits directly under the prompt.
	    	grid = new JPanel(new GridLayout(5, 1));
			grid.add(lbl1);
			grid.add(row);
			grid.add(lbl3);
			grid.add(lbl4);
			grid.add(lbl2);
	    	
	        border = new JPanel(new BorderLayout());
	        border.add(grid, BorderLayout.CENTER);
			
			tab = new Vector();
			tab.add(border);
			tab.add(title);
			tabs.add(tab);
			
			title = "Enter target directory";
			hint1 = "Enter directory to place the encrypted files";
			hint2 = "If this field is blank, files are put in the source directory";
			hint3 = "";
			hint4 = "";
			
			lbl1 = new JLabel(hint1);
			lbl2 = new JLabel(hint2);
			lbl3 = new JLabel(hint3);
			lbl4 = new JLabel(hint4);
	    	
	    	browseButton = new JButton(new ImageIcon("images" + File.separator + "folder.gif"));
	    	browseButton.setActionCommand("browseTarget");
	    	browseButton.setBorderPainted(false);
	    	browseButton.addActionListener(this);
			
	    	row = new JPanel(new FlowLayout(FlowLayout.LEFT));
			row.add(targetDirText);
			row.add(browseButton);
	    	
	    	grid = new JPanel(new GridLayout(5, 1));
			grid.add(lbl1);
			grid.add(lbl2);
			grid.add(row);
			grid.add(lbl3);
			grid.add(lbl4);
	    	
	        border = new JPanel(new BorderLayout());
	        border.add(grid, BorderLayout.CENTER);
	        
			tab = new Vector();
			tab.add(border);
			tab.add(title);
			tabs.add(tab);
			
			title = "Enter Task Title";
			hint1 = "Enter a Title for this task";
			hint2 = "Please use alphabets and numerals.  You can also use - or _";
			hint3 = "";
			hint4 = "";
			
			lbl1 = new JLabel(hint1);
			lbl2 = new JLabel(hint2);
			lbl3 = new JLabel(hint3);
			lbl4 = new JLabel(hint4);
	    	
	    	row = new JPanel(new FlowLayout(FlowLayout.LEFT));
	    	row.add(new JLabel("Task Title"));
	    	row.add(titleText);
	    	
	    	grid = new JPanel(new GridLayout(5, 1));
			grid.add(lbl1);
			grid.add(lbl2);
			grid.add(row);
			grid.add(lbl3);
			grid.add(lbl4);
	    	
	        border = new JPanel(new BorderLayout());
	        border.add(grid, BorderLayout.CENTER);
			
			tab = new Vector();
			tab.add(border);
			tab.add(title);
			
			tabs.add(tab);
			
			// A JComboBox selects its first item without firing an item event, so the fields are
			// seeded here for profile 0; after that, itemStateChanged keeps them in step with the
			// selection.
			fillFields(profiles.get(0).toString());
			
			wizard = new Wizard(true, true, "Create a new encryption task", tabs, 600, 340, 0, 0);
			
			// Nothing is written unless the wizard reports save, so cancelling discards every
			// field.
			if (wizard.save) {
				
				// The row is sized to the global column list and every cell starts as an empty
				// string, so columns not set below are blank rather than null. Each column is
				// located by its localized name through getTaskColumn, so the order of the
				// assignments here need not follow Globals.taskColumnNames.
				Object[] newRow = new Object[Globals.taskColumnNames.length];
				
				for (int i = 0; i < newRow.length; i++) newRow[i] = new String("");
				
				newRow[UtilityMethods.getTaskColumn(messages.getString("task"))] = UtilityMethodsGui.getImageIcon(messages.getString("encryptTask"));
				newRow[UtilityMethods.getTaskColumn(messages.getString("taskType"))] = messages.getString("encryptTask");
				newRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = getTaskTitle(titleText.getText());
				newRow[UtilityMethods.getTaskColumn(messages.getString("par1"))] = dirText.getText();
				newRow[UtilityMethods.getTaskColumn(messages.getString("par2"))] = filterText.getText();
				// par3 to par7 and par10 get fixed values this wizard does not ask for, while
				// par1, par2, par8, par9 and par11 carry what the user entered or chose.
				newRow[UtilityMethods.getTaskColumn(messages.getString("par3"))] = "false";
				newRow[UtilityMethods.getTaskColumn(messages.getString("par4"))] = messages.getString("olderThan");
				newRow[UtilityMethods.getTaskColumn(messages.getString("par5"))] = "1";
				newRow[UtilityMethods.getTaskColumn(messages.getString("par6"))] = messages.getString("minute");
				newRow[UtilityMethods.getTaskColumn(messages.getString("par7"))] = "false";
				newRow[UtilityMethods.getTaskColumn(messages.getString("par8"))] = appendText.getText();
				newRow[UtilityMethods.getTaskColumn(messages.getString("par9"))] = targetDirText.getText();
				newRow[UtilityMethods.getTaskColumn(messages.getString("par10"))] = messages.getString("noSubdirectory");
				newRow[UtilityMethods.getTaskColumn(messages.getString("par11"))] = profile.getSelectedItem().toString();
				
				TaskTable.updateTaskTable(newRow, -1);
				
				JOptionPane.showMessageDialog(null, "A new task has been created in the 'All Tasks' Table", "New Task Created", JOptionPane.INFORMATION_MESSAGE);

			}
		
		} catch (Exception ex) {
			// Any failure while building or saving is only logged, and the user sees no error
			// dialog.
			Log.debug(ex);
		}
	}
	
	/**
	 * Swing fires this for both the deselected item and the newly selected one, so fillFields can
	 * run twice per change; each run reads the current selection, so the outcome is the same.
	 */
	public void itemStateChanged(ItemEvent ev) {
		String profileName = profile.getSelectedItem().toString();
		fillFields(profileName);
	}
	
	/**
	 * Rewrites the title, the description label and the append text for the named profile,
	 * overwriting anything the user typed. The profiles file is reloaded on every call and read
	 * through the keys name_description and name_encryptionMethod. A method of OpenPGP Public Key
	 * gives .pgp, and any other value gives .enc. If the method key is missing, equals is called
	 * on null, the exception is logged, and appendText keeps its previous value although the title
	 * and description have already changed.
	 */
	void fillFields(String profileName) {
		try {
			titleText.setText(profileName);
			Properties props = UtilityMethods.loadProperties(Globals.encryptionProfilesFilePath, null);
			String key = profileName + "_" + "description";
			String descriptionText = props.getProperty(key);
			description.setText(descriptionText);
			String encryptionMethod = props.getProperty(profileName + "_" + "encryptionMethod");
			if (encryptionMethod.equals("OpenPGP Password Based") || encryptionMethod.equals("OpenPGP Public Key")) { 
				appendText.setText(".pgp");
			} else {
				appendText.setText(".enc");
			}
		} catch (Exception ex) {
			Log.debug(ex);
		}
	}
	
	/**
	 * Only the two commands set on the browse buttons are handled, and any other command is
	 * ignored.
	 */
	public void actionPerformed(ActionEvent ev) {
		try {
			String action = ev.getActionCommand();
			if (action.equals("browse")) {
				browse("source");
			} else if (action.equals("browseTarget")) {
				browse("target");
			}
		} catch (Exception ex) {
			Log.debug(ex);
		}
	}
	
	/**
	 * Opens a folder-only chooser, and cancelling leaves the field unchanged. Any field name other
	 * than source writes to the target field.
	 */
	void browse(String field) {
		JFileChooser chooser = new JFileChooser();
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		if (chooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
			String path = chooser.getSelectedFile().getPath();
			if (field.equals("source")) dirText.setText(path); else targetDirText.setText(path);
		}
	}

	/**
	 * Appends the digit 1 until checkValidTitle accepts the title, so a rejected mytask becomes
	 * mytask1, then mytask11 if that is also rejected. The loop ends only when a check succeeds;
	 * if the check throws, the title reached so far is returned.
	 */
	String getTaskTitle(String title) {
		try {
			while (true) {
				if (UtilityMethodsGui.checkValidTitle(title, -1)) break;
				title = title + "1";
			}
		} catch (Exception ex) {
			Log.debug(ex);
		}
		return title;
	}

}
