/*
 * Shows a window for viewing and changing password entries kept in properties files. The
 * constructor first calls checkPassword, which returns at once when no manager password is set and
 * otherwise ends the program after three wrong entries; only then is the window built and the
 * combo box filled from the caret-separated Globals.passwordManagerFiles. Load Passwords fills the
 * list from the file named in the combo box, and Edit rewrites one entry of that file and reloads
 * the list. Add File and Remove File rebuild the caret-separated setting from every combo item and
 * save the user settings.
 */
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

public class PasswordManager extends JFrame implements ActionListener {
    /**
     * Shared bundle for the localized labels; actionPerformed matches the Cancel and Help commands
     * against these same strings.
     */
    static ResourceBundle messages = Globals.messages;
    JButton cancelButton,addFileButton, removeFileButton,loadFileButton, helpButton, editButton, passwordButton;
    JLabel filesLabel;
    /**
     * Static so the static loadFilesList and removeFile can reach it; each new window assigns a
     * fresh combo box here, so those methods act on the one built last.
     */
    static JComboBox filesCombo;
    JList passwordList;
    DefaultListModel model = new DefaultListModel();

    public PasswordManager(Frame parentFrame) {
        // Runs before any component exists, so a failed check exits the program before the window
        // is built.
        checkPassword();
        this.setBounds(new Rectangle(0,0,650,550));
        getContentPane().setLayout(new BorderLayout(15,15));
        helpButton=new JButton(messages.getString("help"));
        cancelButton=new JButton(messages.getString("cancel"));
        passwordButton=new JButton("Set Password Manager Password");
        loadFileButton=new JButton("Load Passwords");
        addFileButton=new JButton("Add File");
        removeFileButton=new JButton("Remove File");
        editButton=new JButton("Edit");
        filesLabel=new JLabel("Files List",SwingConstants.RIGHT);
        filesCombo=new JComboBox();
        // Editable so a path can be typed as well as picked; selectedEdit and loadPasswords read
        // whatever getSelectedItem returns at that moment.
        filesCombo.setEditable(true);
        passwordList=new JList(model);
        //////////////////////////////////////////////////////////////////////////
        //Buttons
        ///////////////////////////////////////////////////////////////////////////
        JPanel panel=new JPanel(new FlowLayout(FlowLayout.CENTER));
        panel.add(cancelButton);
        panel.add(passwordButton);
        panel.add(helpButton);

        JPanel superButtonPanel=new JPanel(new GridLayout(1,1,5,5));
        superButtonPanel.add(panel);

        getContentPane().add(superButtonPanel, BorderLayout.NORTH);

        panel=new JPanel(new FlowLayout(FlowLayout.CENTER));
        panel.add(new JScrollPane(passwordList));
        panel.add(editButton);

        getContentPane().add(panel,BorderLayout.CENTER);

        JPanel panel1=new JPanel(new FlowLayout(FlowLayout.CENTER));
        panel1.add(loadFileButton);
        panel1.add(addFileButton);
        panel1.add(removeFileButton);

        panel=new JPanel(new FlowLayout(FlowLayout.CENTER));
        panel.add(filesLabel);
        panel.add(filesCombo);

        JPanel buttonPanel=new JPanel(new GridLayout(2,1,25,25));
        buttonPanel.add(panel);
        buttonPanel.add(panel1);
        buttonPanel.setBorder(BorderFactory.createEtchedBorder());

        getContentPane().add(buttonPanel,BorderLayout.SOUTH);
        helpButton.addActionListener(this);
        passwordButton.addActionListener(this);
        cancelButton.addActionListener(this);
        loadFileButton.addActionListener(this);
        addFileButton.addActionListener(this);
        removeFileButton.addActionListener(this);
        editButton.addActionListener(this);
        
        loadFilesList();

        // pack sets the window to its preferred size, replacing the 650 by 550 bounds set above.
        this.pack();
        this.setTitle(messages.getString("passwordManager"));
        this.setIconImage(Globals_GUI.getApplicationImage());
        UtilityMethodsGui.centerMe(this);
        this.setVisible(true);
        HelpFile hf=new HelpFile(this);

    }

    /**
     * Commands are the button texts: Cancel and Help are compared with localized strings, the
     * others with literal English labels, so renaming a button means changing its match here too.
     * An exception from any handler is logged and the window stays open.
     */
    public void actionPerformed(ActionEvent e) {
    	try {
            String command=e.getActionCommand();
            if (command.equals(messages.getString("cancel"))) {
                selectedCancel();
            } else if (command.equals("Edit")) {
                    selectedEdit();
            } else if (command.equals("Load Passwords")) {
                 loadPasswords();
            } else if (command.equals("Add File")) {
                addFile();
            } else if (command.equals("Remove File")) {
                removeFile();
            }
            else if (command.equals("Set Password Manager Password")) {
                new PasswordManagerPassword(this);
            } else if (command.equals(messages.getString("help"))) {
                new HelpFile(messages.getString("passwordManager"));
            }
		}  catch (Exception ex) {
			Log.debug(ex);
		}

    }

    public void selectedCancel() {
        this.dispose();
    }

    /**
     * Reloads the selected file, lets the user replace the selected row's value and writes the
     * file back. The key comes from the list row, and the new value is always stored through
     * encryptPassword, whether or not the old value was encoded. Nothing is saved when no row is
     * selected or the input dialog is cancelled.
     */
    public void selectedEdit() {
        try {
            String fileName=filesCombo.getSelectedItem().toString();
            

            Properties props = UtilityMethods.loadProperties(fileName);
            String value ;
            String key;
            Object returnedValue;
            if (passwordList.getSelectedIndex()==-1) {
                JOptionPane.showMessageDialog(null,
                        "Please select password to edit", messages.getString("error"),
                        JOptionPane.INFORMATION_MESSAGE);
                return ;
            } else {
                String elem = passwordList.getSelectedValue().toString();
                // List rows have the form "key  =  value" (built in loadPasswords), so token 0 is
                // the key and everything after the first "=" is the value, and both are trimmed.
                ArrayList aList = UtilityMethods.getTokens(elem, "=");
                key = aList.get(0).toString().trim();
                value = elem.substring(elem.indexOf("=") + 1).trim();
                // The code treats a "***" prefix as the mark of an encoded value; it is decoded
                // for display only when a manager password is set, otherwise the dialog shows the
                // encoded text.
                if (value.startsWith( "***") && Globals.passmanPassword.trim().length() > 0) {
                    value = UtilityMethods.decodePassword(value);
                }
                
            }
            returnedValue=JOptionPane.showInputDialog(this, "Enter New Password",
                    "Change Password", JOptionPane.INFORMATION_MESSAGE,
                    (Icon) null, null, value);

            // showInputDialog returns null when the user cancels or closes the dialog, so the file
            // is left unchanged.
            if (returnedValue == null) {
                return ;
            }
            props.put(key, UtilityMethods.encryptPassword(returnedValue.toString()));
            UtilityMethods.saveProperties(props, fileName, "");
            loadPasswords();
        } catch (Exception e) {
            Log.debug(e);
	}
    }

    /**
     * Lists only entries whose key contains "password" (case-sensitive) or whose value starts with
     * "***". For example db.password=x and token=***abc appear as "db.password  =  x" and "token
     * =  ***abc", while user=bob is skipped. The model is cleared first, so a load that fails
     * before any entry is read leaves the list empty.
     */
    public void loadPasswords() {
        String key;
        String value;
        String elem;
        this.model.clear();
        try {
            Properties props = UtilityMethods.loadProperties(filesCombo.getSelectedItem().toString());
            for (Enumeration e = props.propertyNames(); e.hasMoreElements();) {
                key = (String) e.nextElement();
                value = props.getProperty(key);
                if (key.indexOf("password") > -1 || value.startsWith( "***")) {
                    elem = key + "  =  " + value;
                    this.model.addElement(elem);
                }
            }
        } catch (Exception e) {
            Log.debug(e);
        }
    }

    public static void loadFilesList() {
        try {
            // Each caret-separated token becomes one combo item, in stored order.
            ArrayList al = UtilityMethods.getTokens(Globals.passwordManagerFiles, "^");
            int size = al.size();
            for (int i = 0; i < size; i++) {
                filesCombo.addItem(al.get(i));
            }
        } catch (Exception e) {
            Log.debug(e);
        }
    }

    public void addFile() {

        try {
            JFileChooser fc = new JFileChooser();
            fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
            int returnVal = fc.showOpenDialog(this);
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                String file = fc.getSelectedFile().getPath();
                filesCombo.addItem(file);
                String fileList = "";
                // The string is rebuilt from every combo item, the new one included. For items a
                // and b the loop yields "a^b^", and the trailing caret is cut to give "a^b".
                for (int i = 0; i < filesCombo.getItemCount(); i++) {
                    fileList = fileList + ((filesCombo.getItemAt(i)).toString()) + "^";
                }
                if (fileList.endsWith("^")) {
                    fileList = fileList.substring(0, fileList.length() - 1);
                }
                // Stored in the global and written with the user settings, so loadFilesList reads
                // the same list when a window is next built.
                Globals.passwordManagerFiles = fileList;
                Globals.writeUserSettings();
            }
        } catch (Exception e) {
            Log.debug(e);
        }
    }

    public static void removeFile() {
        try {
            Object selectedItem = filesCombo.getSelectedItem();
            filesCombo.removeItem(selectedItem);
            String fileList = "";
            // Rebuilt from the items that remain; removing the only item leaves an empty string.
            for (int i = 0; i < filesCombo.getItemCount(); i++) {
                fileList = fileList + ((filesCombo.getItemAt(i)).toString()) + "^";
            }
            if (fileList.endsWith("^")) {
                fileList = fileList.substring(0, fileList.length() - 1);
            }
            Globals.passwordManagerFiles = fileList;
            Globals.writeUserSettings();
        } catch (Exception e) {
            Log.debug(e);
        }
    }
    
    /**
     * Blocks until the user types the manager password or runs out of attempts. An empty stored
     * password skips the check; a stored value with the "***" prefix is decoded first, and the
     * typed text is compared exactly, without trimming.
     */
    public static void checkPassword() {
        try {
            if (Globals.passmanPassword.equals("")) {
                return;
            }

            int limit = 3;
            int count = 0;
            boolean validPassword = false;
            String tempPassword = "";
            String passwordPrompt = "Please enter the Password Manager Password";
            String actualPassword = Globals.passmanPassword;
            if (actualPassword.startsWith("***")) {
                actualPassword = UtilityMethods.decodePassword(actualPassword);
            }
            JOptionPane box = new JOptionPane();
            tempPassword = JOptionPane.showInputDialog(passwordPrompt);
            // A cancelled prompt counts as an empty entry, which matches only if the decoded
            // password is also empty.
            if (tempPassword == null) {
                tempPassword = "";
            }
            validPassword = tempPassword.equals(actualPassword);
            // count tracks failed entries: the first wrong entry makes it 1 and prompts again, the
            // second makes it 2, and the third reaches the limit of 3 and ends the program, so
            // three attempts are allowed in all.
            while (!validPassword) {
                count++;
                if (count >= limit) {
                    JOptionPane.showMessageDialog(null,
                            "Invalid password. User Interface is shutting down.  " +
                            "You can Start the user interface and try again" +
                             Globals.line +
                            "You can contact ExampleCorp for password reset information."
                            + "  Your License information is required",
                            messages.getString("error"),
                            JOptionPane.ERROR_MESSAGE);
                    System.exit(0);
                }
                JOptionPane.showMessageDialog(null, "Invalid password.  Please try again.  Maximum " +
                        limit + " attempts allowed",
                        messages.getString("error"),
                        JOptionPane.ERROR_MESSAGE);

                tempPassword = JOptionPane.showInputDialog(passwordPrompt);
                if (tempPassword == null) {
                    tempPassword = "";
                }
                
                validPassword = tempPassword.equals(actualPassword);

            }


        } catch (Exception e) {
            // Any error during the check also ends the program rather than opening the window.
            Log.debug(e);
            System.exit(0);
		}
    }
}
