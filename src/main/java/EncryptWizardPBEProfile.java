/*
 * Guides the user through making a password-based profile and, optionally, its reverse profile for
 * the opposite direction. The constructor builds five steps (mode, name, description, password and
 * the reverse choice), pre-fills the name and description from the login name, and shows the
 * Wizard. The mode combo's listener rewrites those two fields whenever the mode changes. On save
 * the profile is stored through EncryptionProfiles with fixed algorithm settings. If the reverse
 * choice is yes, a second profile is stored with the mode flipped and its name and description
 * derived from the first.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class EncryptWizardPBEProfile implements ItemListener {
	
	static ResourceBundle messages = Globals.messages;
	
	/**
	 * These are members because itemStateChanged reads the mode and rewrites the name and
	 * description.
	 */
	JComboBox mode;
	JTextField profile;
	JTextField description;

	public EncryptWizardPBEProfile() {
		try {
			
			String title = "Select Encryption Mode";
			
			JLabel label = new JLabel("Do you want to encrypt or decrypt file(s)?");
			// The listener is attached before profile and description are created, so
			// itemStateChanged would fail if an item event reached it before those fields exist.
			mode = new JComboBox(EncryptionProfiles.encryptionModeItems);
			mode.addItemListener(this);
			
			Container grid = new JPanel(new GridLayout(5, 1));
			grid.add(new JLabel());
			grid.add(new JLabel());
			
			Container row = new JPanel(new FlowLayout(FlowLayout.LEFT));
			row.add(label);
			row.add(mode);
			grid.add(row);
			
			grid.add(new JLabel());
			grid.add(new JLabel());

	        Container border = new JPanel(new BorderLayout());
	        border.add(grid, BorderLayout.CENTER);
			
			Vector tab = new Vector();
			tab.add(border);
			tab.add(title);
			
			Vector tabs = new Vector();
			tabs.add(tab);
			
			title = "Enter Profile Name";
			
			String hint1 = "Enter a name for this profile";
			String hint2 = "For encryption, add 'enc' to the profile name";
			String hint3 = "For decryption, add 'dec' to the profile name";
			String hint4 = "Examples: bob_pass_enc or bob_pass_dec";
			
			JLabel lbl1 = new JLabel(hint1);
			JLabel lbl2 = new JLabel(hint2);
			JLabel lbl3 = new JLabel(hint3);
			JLabel lbl4 = new JLabel(hint4);
			
			profile = new JTextField("", 20);
			
			grid = new JPanel(new GridLayout(5, 1));
			grid.add(lbl1);
			grid.add(lbl2);
			grid.add(lbl3);
			grid.add(lbl4);
			grid.add(profile);
	    	
	        border = new JPanel(new BorderLayout());
	        border.add(grid, BorderLayout.CENTER);
			
	        tab = new Vector();
			tab.add(border);
			tab.add(title);
			tabs.add(tab);
			
			title = "Enter Profile Description";

			hint1 = "Enter a description for this profile";
			hint2 = "Example: bob password based encryption";
			hint3 = "";
			String hint5 = "";
			
	    	lbl1 = new JLabel(hint1);
	    	lbl2 = new JLabel(hint2);
	    	JLabel lbl3a = new JLabel(hint3);
	    	JLabel lbl4a = new JLabel(hint5);
			
			description = new JTextField("", 20);
	    	
			grid = new JPanel(new GridLayout(5, 1));
			grid.add(lbl1);
			grid.add(lbl2);
			grid.add(description);
			grid.add(lbl3a);
			grid.add(lbl4a);
			
	        border = new JPanel(new BorderLayout());
	        border.add(grid, BorderLayout.CENTER);
			
	        tab = new Vector();
			tab.add(border);
			tab.add(title);
			tabs.add(tab);
			
			title = "Enter Password";
			
			hint1 = "Enter a password.  Preferably 6 characters or more";
			
			// Kept local because its characters are read only when the profiles are built after
			// save.
			JPasswordField passwordField = new JPasswordField("", 20);
			
	    	lbl1 = new JLabel(hint1);
	    	
	    	grid = new JPanel(new GridLayout(5, 1));
			grid.add(new JLabel());
			grid.add(new JLabel());
			grid.add(lbl1);
			grid.add(passwordField);
			grid.add(new JLabel());
	    	
	        border = new JPanel(new BorderLayout());
	        border.add(grid, BorderLayout.CENTER);
			
	        tab = new Vector();
			tab.add(border);
			tab.add(title);
			tabs.add(tab);
			
			title = "Create Reverse Profile";
			
			label = new JLabel("Do you want to create a reverse profile?");
			
			// The yes and no choices are localized, so the later test compares against the same
			// bundle string rather than a literal.
			Object[] yesNo = {messages.getString("yes"), messages.getString("no")};
			JComboBox reverse = new JComboBox(yesNo);
			
			grid = new JPanel(new GridLayout(5, 1));
			grid.add(new JLabel("Every profile can have a reverse profile"));
			grid.add(new JLabel("Example: If a profile is used to encrypt"));
			grid.add(new JLabel("Its reverse profile is used to decrypt"));
			
			row = new JPanel(new FlowLayout(FlowLayout.LEFT));
			row.add(label);
			row.add(reverse);
			grid.add(row);
			
			grid.add(new JLabel(""));

	        border = new JPanel(new BorderLayout());
	        border.add(grid, BorderLayout.CENTER);
			
	        tab = new Vector();
			tab.add(border);
			tab.add(title);
			
			tabs.add(tab);

			// These defaults are the encrypt variants; switching the mode combo replaces them
			// through itemStateChanged.
			String userName = System.getProperty("user.name");
			profile.setText(userName + "_pass_enc"); 
			description.setText(userName + " password based encryption");
			
			Wizard wizard = new Wizard(true, true, "Create Password Based Encryption/Decryption Profile", tabs, 600, 340, 0, 0);
		
			if (wizard.save) {
				String pr = profile.getText();
				// The algorithm settings are fixed strings, and only the name, description, mode
				// and password come from the wizard. The password is turned from its char array
				// into a String and passed through encryptPassword before it is handed over.
				boolean created = EncryptionProfiles.addEncryptionProfile(
					pr,
					description.getText(),
					mode.getSelectedItem().toString(),
					"Password Based",
					"RSA",
					"CAST5",
					"DESEDE",
					"DES",
					"CFB",
					"8",
					"PKCS5Padding",
					"",
					UtilityMethods.encryptPassword(new String(passwordField.getPassword())),
					"",
					new Boolean(false).toString(),
					new Boolean(false).toString()
				);
				
				// The profile list is reloaded only after a successful add.
				if (created) {
					EncryptionProfiles.loadProfileList();
					JOptionPane.showMessageDialog(null, "New profile created with name = " + pr, "New Profile Created", JOptionPane.INFORMATION_MESSAGE);
				}
				
				// The reverse profile is attempted whether or not the first profile was created.
				if (reverse.getSelectedItem().toString().equals(messages.getString("yes"))) {
					pr = profile.getText();
					String desc = description.getText();
					String mod = mode.getSelectedItem().toString();
					// The reverse name is built from the lowercased first name. For example,
					// user_pass_enc contains enc, so pr becomes user_pass_dec, and the description
					// gets the same enc-to-dec replacement, giving user password based decryption.
					// A name such as MyKey without enc becomes mykey_dec, and its description gets
					// the suffix " - decrypt". Only the name is lowercased; the description keeps
					// its case.
					if (mod.equals("Encrypt")) {
						mod = "Decrypt";
						desc = pr.toLowerCase();
						if (desc.indexOf("enc") > -1) {
							pr = UtilityMethods.replaceString(desc, "enc", "dec");
							desc = UtilityMethods.replaceString(description.getText(), "enc", "dec");
						} else {
							pr = desc + "_" + "dec";
							desc = description.getText() + " - decrypt";
						}
					} else if (mod.equals("Decrypt")) {
						mod = "Encrypt";
						desc = pr.toLowerCase();
						if (desc.indexOf("dec") > -1) {
							pr = UtilityMethods.replaceString(desc, "dec", "enc");
							desc = UtilityMethods.replaceString(description.getText(), "dec", "enc");
						} else {
							pr = desc + "_" + "enc";
							desc = description.getText() + " - encrypt";
						}
					}
					created = EncryptionProfiles.addEncryptionProfile(
						pr,
						desc,
						mod,
						"Password Based",
						"RSA",
						"CAST5",
						"DESEDE",
						"DES",
						"CFB",
						"8",
						"PKCS5Padding",
						"",
						UtilityMethods.encryptPassword(new String(passwordField.getPassword())),
						"",
						new Boolean(false).toString(),
						new Boolean(false).toString()
					);
					if (created) {
						EncryptionProfiles.loadProfileList();
						JOptionPane.showMessageDialog(null, "Reverse Profile Created with name = " + pr, "Reverse Profile Created", JOptionPane.INFORMATION_MESSAGE);
					}
				}
			}
		} catch (Exception ex) {
			// Any exception in building or saving shows one general failure dialog, which does not
			// say whether the first profile was already stored.
			JOptionPane.showMessageDialog(null, "Failed to create profile(s)", "Error", JOptionPane.INFORMATION_MESSAGE);
			Log.debug(ex);
		}
	}
	
	/**
	 * Overwrites whatever the user typed in the name and description on every mode change, and any
	 * mode other than Encrypt gets the dec variants.
	 */
	public void itemStateChanged(ItemEvent ev) {
		String userName = System.getProperty("user.name");
		if (mode.getSelectedItem().toString().equals("Encrypt")) {
			profile.setText(userName + "_pass_enc"); 
			description.setText(userName + " password based encryption");
		} else {
			profile.setText(userName + "_pass_dec"); 
			description.setText(userName + " password based decryption");
		}
	}
}
