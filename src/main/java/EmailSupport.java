/*
 * Builds a modeless support-request dialog, fills its profile list from the e-mail server profiles
 * file and, on Send, turns the chosen profile's stored settings into one EmailApi.emailApi call.
 * The constructor lays out the buttons, the profile, recipient and subject rows and the message
 * area, wires all three buttons to actionPerformed and then shows the dialog. actionPerformed
 * routes each click by the button's text to selectedSend, dispose or the help page. selectedSend
 * reports the result in a message box and closes the dialog only on success.
 */
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Help > E-mail Support: writes a support request and e-mails it through one of the e-mail
 * server profiles.
 */
public class EmailSupport extends JDialog implements ActionListener {

   static ResourceBundle messages = Globals.messages;

   JButton sendButton, cancelButton, helpButton;
   JComboBox profileBox;
   JTextField toText, subjectText;
   JTextArea messageArea;

   public EmailSupport(Frame parent) {
      // The last argument false makes the dialog modeless, so the parent frame stays usable while
      // a request is being written.
      super(parent, messages.getString("helpEmail"), false);
      getContentPane().setLayout(new BorderLayout(10, 5));

      sendButton = new JButton(messages.getString("send"));
      cancelButton = new JButton(messages.getString("cancel"));
      helpButton = new JButton(messages.getString("help"));
      JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
      buttonPanel.add(sendButton);
      buttonPanel.add(cancelButton);
      buttonPanel.add(helpButton);
      getContentPane().add(buttonPanel, BorderLayout.NORTH);

      profileBox = new JComboBox();
      // Each key starting with EmailProfiles.profileKey holds a profile name as its value.
      // Properties enumerates in hash order, so the list is not sorted. With no profiles the box
      // stays empty and selectedSend shows a warning instead of sending.
      Properties props = UtilityMethods.loadProperties(Globals.emailServerProfilesFilePath, null);
      for (Enumeration e = props.propertyNames(); e.hasMoreElements();) {
         String key = (String) e.nextElement();
         if (key.startsWith(EmailProfiles.profileKey)) profileBox.addItem(props.getProperty(key));
      }
      // Recipients start as the support address from the resource bundle; the user may add more,
      // separated by commas.
      toText = new JTextField(messages.getString("supportEmailAddress"), 30);
      subjectText = new JTextField(Globals.program + " " + messages.getString("versionLabel"), 30);
      messageArea = new JTextArea(10, 30);
      toText.addMouseListener(new CopyPasteDude(toText));
      subjectText.addMouseListener(new CopyPasteDude(subjectText));
      messageArea.addMouseListener(new CopyPasteDude(messageArea));

      // labels[i] is shown beside fields[i], so both arrays must keep the same order and length
      // when a row is added.
      JLabel[] labels = {
         new JLabel(messages.getString("emailProfileLabel"), SwingConstants.RIGHT),
         new JLabel(messages.getString("recipientsLabel"), SwingConstants.RIGHT),
         new JLabel(messages.getString("subjectLabel"), SwingConstants.RIGHT)};
      java.awt.Component[] fields = {profileBox, toText, subjectText};
      getContentPane().add(EmailProfiles.rows(labels, fields), BorderLayout.CENTER);
      JPanel messagePanel = new JPanel(new BorderLayout());
      messagePanel.add(new JLabel(messages.getString("messageLabel")), BorderLayout.NORTH);
      messagePanel.add(new JScrollPane(messageArea), BorderLayout.CENTER);
      getContentPane().add(messagePanel, BorderLayout.SOUTH);

      sendButton.addActionListener(this);
      cancelButton.addActionListener(this);
      helpButton.addActionListener(this);

      pack();
      UtilityMethodsGui.centerMe(this);
      setVisible(true);
      new HelpFile(this);
   }

   public void actionPerformed(ActionEvent e) {
      try {
         String command = e.getActionCommand();
         // A JButton's action command defaults to its text, so comparing against the same bundle
         // strings that labelled the buttons works in any language.
         if (command.equals(messages.getString("send"))) {
            selectedSend();
         } else if (command.equals(messages.getString("cancel"))) {
            dispose();
         } else if (command.equals(messages.getString("help"))) {
            new HelpFile(messages.getString("helpEmail"));
         }
      } catch (Exception ex) {
         // Any failure while handling a click goes only to the debug log, and the dialog stays as
         // it was.
         Log.debug(ex);
      }
   }

   /**
    * Sends through the chosen profile; the dialog closes when the request has gone, and stays
    * open with a message when it could not be sent (the reason is in the output log).
    */
   void selectedSend() {
      // The selection is null only when the box is empty, that is, when no e-mail profile exists
      // yet.
      if (profileBox.getSelectedItem() == null) {
         JOptionPane.showMessageDialog(this, messages.getString("createEmailProfile"),
               messages.getString("warning"), JOptionPane.INFORMATION_MESSAGE);
         return;
      }
      String profile = profileBox.getSelectedItem().toString();
      ArrayList tos = new ArrayList();
      // Empty pieces are skipped and spaces are kept: "a@x,,b@y" gives two addresses, and "a@x,
      // b@y" gives "a@x" and " b@y".
      StringTokenizer tokens = new StringTokenizer(toText.getText(), ",");
      while (tokens.hasMoreTokens()) tos.add(tokens.nextToken());
      // The profile holds the password encoded, so it is decoded here before the server settings
      // are handed to emailApi.
      String password = UtilityMethods.decodePassword(EmailProfiles.getProfileParameter(profile, EmailProfiles.passwordKey));
      // Every server setting is read from the chosen profile, one lookup per key, and the returned
      // code alone decides the outcome shown below.
      int exit = EmailApi.emailApi(tos, new ArrayList(), subjectText.getText(), messageArea.getText(),
            new ArrayList(), messages.getString("appendNone"), "",
            EmailProfiles.getProfileParameter(profile, EmailProfiles.hostKey),
            EmailProfiles.getProfileParameter(profile, EmailProfiles.portKey),
            EmailProfiles.getProfileParameter(profile, EmailProfiles.authenticateTypeKey),
            EmailProfiles.getProfileParameter(profile, EmailProfiles.popHostNameKey),
            EmailProfiles.getProfileParameter(profile, EmailProfiles.senderNameKey),
            EmailProfiles.getProfileParameter(profile, EmailProfiles.senderEmailKey),
            EmailProfiles.getProfileParameter(profile, EmailProfiles.usernameKey),
            password, null);
      // Only a return code of 0 counts as sent; the dialog then closes.
      if (exit == 0) {
         JOptionPane.showMessageDialog(this, messages.getString("emailSent"),
               messages.getString("helpEmail"), JOptionPane.INFORMATION_MESSAGE);
         dispose();
      } else {
         // The dialog stays open with its text, so the user can pick another profile and press
         // Send again.
         JOptionPane.showMessageDialog(this, messages.getString("emailNotSent"),
               messages.getString("error"), JOptionPane.ERROR_MESSAGE);
      }
   }
}
