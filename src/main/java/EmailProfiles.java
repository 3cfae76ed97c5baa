/*
 * Lets the user list, add, rename, save and delete e-mail server profiles kept in one properties
 * file, and gives other code a static way to read single profile values. Every change reloads the
 * whole file, edits the keys of one profile and saves it back, so the file, not the dialog, holds
 * the current state. The list shows the names found under profileKey, sorted. Selecting a name
 * fills the fields from the file, and Save writes them back under the name in the profile field.
 * rows is shared with the notice dialog to lay out labelled fields.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

/**
 * A non-modal dialog for the e-mail server profiles in inputs/emailServerProfiles.jsd, which the
 * e-mail tasks pick by name. Each profile is stored as "profile_<name>" = <name> plus
 * <name><suffix> keys (the suffixes below), as Backup and BackupTask read them.
 */
public class EmailProfiles extends JDialog implements ActionListener {

   static ResourceBundle messages = Globals.messages;

   /**
    * Marks the name entries loadProfiles looks for; the other keys are suffixes added to the name,
    * e.g. "office" + hostKey is "office_host".
    */
   public static final String profileKey = "profile_";
   public static final String hostKey = "_host";
   public static final String portKey = "_port";
   public static final String authenticateTypeKey = "_authenticateType";
   public static final String popHostNameKey = "_popHostName";
   public static final String usernameKey = "_username";
   public static final String passwordKey = "_password";
   public static final String senderEmailKey = "_senderEmail";
   public static final String senderNameKey = "_senderName";

   JButton saveButton, newButton, delButton, helpButton;
   JList profileList;
   DefaultListModel profileModel;
   JTextField profileText, hostText, portText, popHostText, userText, senderEmailText, senderNameText;
   JPasswordField passwordText;
   JComboBox authenticationBox;

   /**
    * The first item, no authentication, is the default of a new profile.
    */
   Object[] authenticationItems = {
      messages.getString("authNone"), messages.getString("authSmtp"),
      messages.getString("authPopBeforeSmtp")};

   public EmailProfiles(Frame parent) {
      super(parent, messages.getString("emailProfiles"), false);
      getContentPane().setLayout(new BorderLayout(10, 10));

      // Tool buttons carry fixed action commands, so actionPerformed tests "save", "new", "delete"
      // and "help" rather than button text.
      saveButton = toolButton(messages.getString("save"), "save.gif", "save");
      newButton = toolButton(messages.getString("newEmailProfile"), "new.gif", "new");
      delButton = toolButton(messages.getString("delete"), "cut.gif", "delete");
      helpButton = new JButton(new ImageIcon("images" + File.separator + "help.gif"));
      helpButton.setActionCommand("help");
      helpButton.setToolTipText(messages.getString("help"));
      helpButton.setBorderPainted(false);
      helpButton.addActionListener(this);
      JToolBar toolBar = new JToolBar();
      toolBar.setFloatable(false);
      toolBar.add(saveButton);
      toolBar.addSeparator();
      toolBar.add(newButton);
      toolBar.addSeparator();
      toolBar.add(delButton);
      toolBar.setBorderPainted(false);
      Container northPanel = new JPanel(new BorderLayout(10, 10));
      northPanel.add(toolBar, BorderLayout.WEST);
      northPanel.add(helpButton, BorderLayout.EAST);
      getContentPane().add(northPanel, BorderLayout.NORTH);

      profileModel = new DefaultListModel();
      profileList = new JList(profileModel);
      // The prototype sets the list's width from this text, not from the stored names.
      profileList.setPrototypeCellValue("long profile name here");
      getContentPane().add(new JScrollPane(profileList), BorderLayout.WEST);

      profileText = new JTextField(20);
      hostText = new JTextField(20);
      portText = new JTextField(5);
      // Set before any text is put in the field, as replacing the document drops its text.
      portText.setDocument(new IntegerDocument());
      authenticationBox = new JComboBox(authenticationItems);
      popHostText = new JTextField(20);
      userText = new JTextField(20);
      passwordText = new JPasswordField(20);
      senderEmailText = new JTextField(20);
      senderNameText = new JTextField(20);

      JLabel[] labels = {
         new JLabel(messages.getString("profileLabel"), SwingConstants.RIGHT),
         new JLabel(messages.getString("hostLabel"), SwingConstants.RIGHT),
         new JLabel(messages.getString("portLabel"), SwingConstants.RIGHT),
         new JLabel(messages.getString("authenticationLabel"), SwingConstants.RIGHT),
         new JLabel(messages.getString("popHostLabel"), SwingConstants.RIGHT),
         new JLabel(messages.getString("userLabel"), SwingConstants.RIGHT),
         new JLabel(messages.getString("passwordLabel"), SwingConstants.RIGHT),
         new JLabel(messages.getString("senderEmailLabel"), SwingConstants.RIGHT),
         new JLabel(messages.getString("senderNameLabel"), SwingConstants.RIGHT)};
      java.awt.Component[] fields = {profileText, hostText, portText, authenticationBox,
         popHostText, userText, passwordText, senderEmailText, senderNameText};
      JPanel settingsPanel = rows(labels, fields);
      getContentPane().add(settingsPanel, BorderLayout.CENTER);

      profileText.addMouseListener(new CopyPasteDude(profileText));
      hostText.addMouseListener(new CopyPasteDude(hostText));
      senderEmailText.addMouseListener(new CopyPasteDude(senderEmailText));
      // Guarded on an empty model because removing the last entry also fires this listener.
      profileList.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
         public void valueChanged(javax.swing.event.ListSelectionEvent e) {
            // Also returns on a null selection, which clearSelection in newProfile produces.
            if (profileModel.getSize() == 0 || profileList.getSelectedValue() == null)
               return;
            loadProfileData(profileList.getSelectedValue().toString());
         }
      });
      addWindowListener(new WindowAdapter() {
         public void windowClosing(WindowEvent e) {
            dispose();
         }
      });

      // With no profiles saved, the dialog opens on a blank new profile.
      loadProfiles();
      if (profileModel.getSize() > 0) profileList.setSelectedIndex(0);
      else newProfile();
      pack();
      UtilityMethodsGui.centerMe(this);
      setVisible(true);
      new HelpFile(this);
   }

   /**
    * Every label is right-aligned to the widest one, as the other profile dialogs do.
    */
   static JPanel rows(JLabel[] labels, java.awt.Component[] fields) {
      // E.g. labels 60 and 90 wide give labelWidth 90: struts of 35 and 5, so both fields start at
      // the same x; fields must be at least as long as labels.
      int labelWidth = 0;
      for (int i = 0; i < labels.length; i++)
         labelWidth = Math.max(labelWidth, labels[i].getPreferredSize().width);
      // One column, so every row gets the same height.
      JPanel panel = new JPanel(new GridLayout(labels.length, 1, 5, 0));
      for (int i = 0; i < labels.length; i++) {
         JPanel row = new JPanel(new FlowLayout(FlowLayout.LEFT));
         row.add(labels[i]);
         row.add(Box.createHorizontalStrut(5 - labels[i].getPreferredSize().width + labelWidth));
         row.add(fields[i]);
         panel.add(row);
      }
      return panel;
   }

   JButton toolButton(String text, String icon, String command) {
      JButton button = new JButton(text, new ImageIcon("images" + File.separator + icon));
      button.setHorizontalTextPosition(SwingConstants.CENTER);
      button.setVerticalTextPosition(SwingConstants.BOTTOM);
      button.setActionCommand(command);
      button.setBorderPainted(false);
      button.addActionListener(this);
      return button;
   }

   /**
    * A value of the named profile, e.g. getProfileParameter("office", "_host"); "" when the
    * profile has no such value. Passwords come back as stored (with their "***" encoding).
    */
   public static String getProfileParameter(String profile, String key) {
      // The file is reloaded on every call, so loadProfileData reads it once per value.
      Properties props = UtilityMethods.loadProperties(Globals.emailServerProfilesFilePath, null);
      // A profile or key that is not stored gives "".
      return props.getProperty(profile + key, "");
   }

   public void actionPerformed(ActionEvent e) {
      try {
         String command = e.getActionCommand();
         if (command.equals("save")) {
            saveProfileData();
         } else if (command.equals("new")) {
            newProfile();
         } else if (command.equals("delete")) {
            if (profileList.getSelectedValue() == null)
               return;
            if (JOptionPane.showConfirmDialog(this, messages.getString("confirmDelete"),
                  messages.getString("confirmDelete"), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
               return;
            // The name is read before removing it, as removal changes the selection.
            String profileName = profileList.getSelectedValue().toString();
            // Removed from the list before the file, so the selection listener's guards see the
            // emptied model.
            profileModel.removeElement(profileName);
            delProfile(profileName);
            // After a delete the first remaining profile is shown, or blank fields when none is
            // left.
            if (profileModel.getSize() > 0) profileList.setSelectedIndex(0);
            else newProfile();
         } else if (command.equals("help")) {
            new HelpFile(messages.getString("emailProfiles"));
         }
      } catch (Exception ex) {
         Log.debug(ex);
      }
   }

   void loadProfiles() {
      Properties props = UtilityMethods.loadProperties(Globals.emailServerProfilesFilePath, null);
      ArrayList names = new ArrayList();
      for (Enumeration e = props.propertyNames(); e.hasMoreElements();) {
         String key = (String) e.nextElement();
         // Names come from the values of the profileKey entries, not from the key text.
         if (key.startsWith(profileKey)) names.add(props.getProperty(key));
      }
      // Natural String order, so upper case sorts before lower case.
      Collections.sort(names);
      for (int i = 0; i < names.size(); i++) profileModel.addElement(names.get(i));
   }

   /**
    * Clears the fields for a profile that is named in the profile field and saved with Save.
    */
   void newProfile() {
      profileList.clearSelection();
      profileText.setText("");
      hostText.setText("");
      // A new profile starts on port 25 and no authentication.
      portText.setText("25");
      authenticationBox.setSelectedIndex(0);
      popHostText.setText("");
      userText.setText("");
      passwordText.setText("");
      senderEmailText.setText("");
      senderNameText.setText("");
   }

   void loadProfileData(String profile) {
      profileText.setText(profile);
      hostText.setText(getProfileParameter(profile, hostKey));
      portText.setText(getProfileParameter(profile, portKey));
      // A stored value not among authenticationItems, or "" when missing, leaves the box on its
      // previous choice.
      authenticationBox.setSelectedItem(getProfileParameter(profile, authenticateTypeKey));
      popHostText.setText(getProfileParameter(profile, popHostNameKey));
      userText.setText(getProfileParameter(profile, usernameKey));
      // Every stored password goes through decodePassword before it is shown.
      passwordText.setText(UtilityMethods.decodePassword(getProfileParameter(profile, passwordKey)));
      senderEmailText.setText(getProfileParameter(profile, senderEmailKey));
      senderNameText.setText(getProfileParameter(profile, senderNameKey));
   }

   /**
    * Saves the fields under the name in the profile field. A name that differs from the selected
    * profile renames it: the new keys are written and the old ones removed.
    */
   void saveProfileData() {
      // The name is trimmed and an empty one is refused before anything is written.
      String profile = profileText.getText().trim();
      if (profile.equals("")) {
         JOptionPane.showMessageDialog(this, messages.getString("enterProfileName"),
               messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
         return;
      }
      Object selected = profileList.getSelectedValue();
      // On a rename the old keys are removed and the file saved first, which is why the file is
      // loaded again below.
      if (selected != null && !selected.toString().equals(profile)) delProfile(selected.toString());

      // Loaded after any delete, so the removal is kept in what is saved.
      Properties props = UtilityMethods.loadProperties(Globals.emailServerProfilesFilePath, null);
      // Saving under an existing name replaces its values.
      props.put(profileKey + profile, profile);
      props.put(profile + hostKey, hostText.getText().trim());
      props.put(profile + portKey, portText.getText().trim());
      props.put(profile + authenticateTypeKey, authenticationBox.getSelectedItem().toString());
      props.put(profile + popHostNameKey, popHostText.getText().trim());
      props.put(profile + usernameKey, userText.getText());
      String password = new String(passwordText.getPassword());
      // Encoded only when the global setting is exactly "yes"; readers decode "***" values.
      if (Globals.encryptPasswords.equals("yes")) password = UtilityMethods.encryptPassword(password);
      props.put(profile + passwordKey, password);
      props.put(profile + senderEmailKey, senderEmailText.getText().trim());
      props.put(profile + senderNameKey, senderNameText.getText());
      // The list is changed only after the file has been saved.
      UtilityMethods.saveProperties(props, Globals.emailServerProfilesFilePath, "Email_Server_Profiles");

      if (selected != null && !selected.toString().equals(profile)) profileModel.removeElement(selected);
      // Skips the add when saving an existing name, so names are never listed twice.
      if (!profileModel.contains(profile)) profileModel.addElement(profile);
      // Selecting fires the listener, which reloads the fields from the file and so shows the
      // values as saved, e.g. trimmed.
      profileList.setSelectedValue(profile, true);
   }

   void delProfile(String profile) {
      // Removes all nine keys of the profile; keys that are not present are ignored by remove.
      Properties props = UtilityMethods.loadProperties(Globals.emailServerProfilesFilePath, null);
      props.remove(profileKey + profile);
      props.remove(profile + hostKey);
      props.remove(profile + portKey);
      props.remove(profile + authenticateTypeKey);
      props.remove(profile + popHostNameKey);
      props.remove(profile + usernameKey);
      props.remove(profile + passwordKey);
      props.remove(profile + senderEmailKey);
      props.remove(profile + senderNameKey);
      UtilityMethods.saveProperties(props, Globals.emailServerProfilesFilePath, "Email_Server_Profiles");
   }
}
