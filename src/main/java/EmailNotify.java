/*
 * Shows and saves the e-mail notice settings, and sends the notice when a task ends. The dialog's
 * fields are filled from the Globals settings when it opens; Save copies them back, writes the
 * user settings and tells the engine to reload them. notifyTaskEnd and meetsCriterion are static
 * and work from Globals alone, so they run without the dialog. The message is kept with "*EOL*"
 * markers: the dialog turns them into newlines for editing and back on save, and notifyTaskEnd
 * turns them into Globals.line.
 */
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * The e-mail notification settings (Globals.emailNotify*) and the SMTP server the notices go
 * through (Globals.smtp*). When notification is on, a task whose exit code meets the criterion
 * (e.g. "!=" 0: every exit code but 0) e-mails a notice after it has run.
 */
public class EmailNotify extends JDialog implements ActionListener {

   static ResourceBundle messages = Globals.messages;

   /**
    * The comparisons of a task's exit code with the notify exit code.
    */
   static final String[] criteriaItems = {"=", "!=", ">", "<", ">=", "<="};

   JButton saveButton, cancelButton, helpButton;
   JCheckBox notifyCheck;
   JComboBox criteriaBox, authenticationBox;
   JTextField exitCodeText, addressText, subjectText, hostText, portText, senderEmailText,
      senderNameText, popHostText, userText;
   JPasswordField passwordText;
   JTextArea messageArea;

   public EmailNotify(Frame parent) {
      super(parent, messages.getString("emailNotify"), false);
      getContentPane().setLayout(new BorderLayout(10, 5));

      saveButton = new JButton(messages.getString("save"));
      cancelButton = new JButton(messages.getString("cancel"));
      helpButton = new JButton(messages.getString("help"));
      JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
      buttonPanel.add(saveButton);
      buttonPanel.add(cancelButton);
      buttonPanel.add(helpButton);
      getContentPane().add(buttonPanel, BorderLayout.NORTH);

      // Each field starts from the current Globals value; selectedSave writes every one of them
      // back.
      notifyCheck = new JCheckBox(messages.getString("emailNotifyCheck"), Globals.emailNotify);
      criteriaBox = new JComboBox(criteriaItems);
      // A stored criterion that is not in criteriaItems leaves the box on its first item, "=".
      criteriaBox.setSelectedItem(Globals.emailNotifyCriteria);
      exitCodeText = new JTextField(5);
      // The document is set before the text; setting a new document would drop text set earlier.
      exitCodeText.setDocument(new IntegerDocument());
      exitCodeText.setText(Integer.toString(Globals.emailNotifyExitCode));
      addressText = new JTextField(Globals.emailNotifyAddress, 30);
      addressText.setToolTipText(messages.getString("emailAddressesToolTip"));
      subjectText = new JTextField(Globals.emailNotifySubject, 30);
      messageArea = new JTextArea(UtilityMethods.replaceString(Globals.emailNotifyMessage, "*EOL*", "\n"), 4, 30);
      hostText = new JTextField(Globals.smtpServer, 20);
      portText = new JTextField(5);
      portText.setDocument(new IntegerDocument());
      portText.setText(Globals.smtpPort);
      authenticationBox = new JComboBox(new Object[] {messages.getString("authNone"),
         messages.getString("authSmtp"), messages.getString("authPopBeforeSmtp")});
      // The setting holds the displayed text of the choice, so it is selected only if it equals
      // one of these message strings.
      authenticationBox.setSelectedItem(Globals.smtpAuthenticate);
      popHostText = new JTextField(Globals.smtpPopHost, 20);
      userText = new JTextField(Globals.smtpUsername, 20);
      // Shown decoded; selectedSave encodes it again only when encryptPasswords is "yes".
      passwordText = new JPasswordField(UtilityMethods.decodePassword(Globals.smtpPassword), 20);
      senderEmailText = new JTextField(Globals.emailAddress, 20);
      senderNameText = new JTextField(Globals.smtpSenderName, 20);
      addressText.addMouseListener(new CopyPasteDude(addressText));
      subjectText.addMouseListener(new CopyPasteDude(subjectText));
      messageArea.addMouseListener(new CopyPasteDude(messageArea));

      JPanel criteriaPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
      criteriaPanel.add(new JLabel(messages.getString("exitCode")));
      criteriaPanel.add(criteriaBox);
      criteriaPanel.add(exitCodeText);

      JLabel[] labels = {
         new JLabel(messages.getString("notifyCriteriaLabel"), SwingConstants.RIGHT),
         new JLabel(messages.getString("recipientsLabel"), SwingConstants.RIGHT),
         new JLabel(messages.getString("subjectLabel"), SwingConstants.RIGHT),
         new JLabel(messages.getString("messageLabel"), SwingConstants.RIGHT),
         new JLabel(messages.getString("hostLabel"), SwingConstants.RIGHT),
         new JLabel(messages.getString("portLabel"), SwingConstants.RIGHT),
         new JLabel(messages.getString("authenticationLabel"), SwingConstants.RIGHT),
         new JLabel(messages.getString("popHostLabel"), SwingConstants.RIGHT),
         new JLabel(messages.getString("userLabel"), SwingConstants.RIGHT),
         new JLabel(messages.getString("passwordLabel"), SwingConstants.RIGHT),
         new JLabel(messages.getString("senderEmailLabel"), SwingConstants.RIGHT),
         new JLabel(messages.getString("senderNameLabel"), SwingConstants.RIGHT)};
      // Must match labels index by index, since rows pairs labels[i] with fields[i].
      java.awt.Component[] fields = {criteriaPanel, addressText, subjectText,
         new JScrollPane(messageArea), hostText, portText, authenticationBox, popHostText,
         userText, passwordText, senderEmailText, senderNameText};
      JPanel centerPanel = new JPanel(new BorderLayout());
      JPanel checkPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
      checkPanel.add(notifyCheck);
      centerPanel.add(checkPanel, BorderLayout.NORTH);
      centerPanel.add(EmailProfiles.rows(labels, fields), BorderLayout.CENTER);
      getContentPane().add(centerPanel, BorderLayout.CENTER);

      saveButton.addActionListener(this);
      cancelButton.addActionListener(this);
      helpButton.addActionListener(this);

      // pack first, so centerMe works with the dialog's real size.
      pack();
      UtilityMethodsGui.centerMe(this);
      setVisible(true);
      new HelpFile(this);
   }

   public void actionPerformed(ActionEvent e) {
      try {
         String command = e.getActionCommand();
         // These buttons set no action command, so the command is the button's text and is
         // compared with the same message strings.
         if (command.equals(messages.getString("save"))) {
            selectedSave();
         } else if (command.equals(messages.getString("cancel"))) {
            dispose();
         } else if (command.equals(messages.getString("help"))) {
            new HelpFile(messages.getString("emailNotify"));
         }
      } catch (Exception ex) {
         Log.debug(ex);
      }
   }

   void selectedSave() {
      Globals.emailNotify = notifyCheck.isSelected();
      Globals.emailNotifyCriteria = criteriaBox.getSelectedItem().toString();
      String exitCode = exitCodeText.getText().trim();
      // An empty field saves as 0.
      Globals.emailNotifyExitCode = exitCode.equals("") ? 0 : Integer.parseInt(exitCode);
      Globals.emailNotifyAddress = addressText.getText().trim();
      Globals.emailNotifySubject = subjectText.getText();
      // The settings file keeps the message on one line, with "*EOL*" for each line break.
      Globals.emailNotifyMessage = UtilityMethods.replaceString(messageArea.getText(), "\n", "*EOL*");
      Globals.smtpServer = hostText.getText().trim();
      Globals.smtpPort = portText.getText().trim();
      Globals.smtpAuthenticate = authenticationBox.getSelectedItem().toString();
      Globals.smtpPopHost = popHostText.getText().trim();
      Globals.smtpUsername = userText.getText();
      String password = new String(passwordText.getPassword());
      if (Globals.encryptPasswords.equals("yes")) password = UtilityMethods.encryptPassword(password);
      Globals.smtpPassword = password;
      Globals.emailAddress = senderEmailText.getText().trim();
      Globals.smtpSenderName = senderNameText.getText();
      // Settings are written before the engine is told to reload, so it reads the new values.
      Globals.writeUserSettings();
      // tell the engine to read the changed settings
      UtilityMethods.sendEngineServerMsg("ReloadUserSettings");
      // Cancel disposes without writing, so Globals keeps its old values.
      dispose();
   }

   /**
    * True when the exit code compares with Globals.emailNotifyExitCode as
    * Globals.emailNotifyCriteria says; an unknown criterion never meets.
    */
   static boolean meetsCriterion(int exitCode) {
      // E.g. criterion ">" with limit 0: exit code 1 meets it, exit code 0 does not.
      int limit = Globals.emailNotifyExitCode;
      String criterion = Globals.emailNotifyCriteria;
      if (criterion.equals("=")) return exitCode == limit;
      if (criterion.equals("!=")) return exitCode != limit;
      if (criterion.equals(">")) return exitCode > limit;
      if (criterion.equals("<")) return exitCode < limit;
      if (criterion.equals(">=")) return exitCode >= limit;
      if (criterion.equals("<=")) return exitCode <= limit;
      return false;
   }

   /**
    * Run after a task has ended (LaunchTask): with notification on and an exit code that meets
    * the criterion, e-mails the notice (subject and message with their variables filled in, then
    * the task's type, title and exit code) to the notify addresses through the SMTP settings.
    * Returns EmailApi's code, or -1 when no notice is due.
    */
   public static int notifyTaskEnd(String taskType, String taskTitle, int exitCode) {
      try {
         // Checked first, so nothing is parsed or sent while notification is off.
         if (!Globals.emailNotify || !meetsCriterion(exitCode))
            return -1;
         ArrayList tos = new ArrayList();
         // Same comma split as the logs task: spaces stay, empty pieces are skipped.
         StringTokenizer tokens = new StringTokenizer(Globals.emailNotifyAddress, ",");
         while (tokens.hasMoreTokens()) tos.add(tokens.nextToken());
         String subject = GetVariables.parseVariables(Globals.emailNotifySubject);
         String text = GetVariables.parseVariables(Globals.emailNotifyMessage);
         // Line breaks entered in the dialog become Globals.line only after variables are filled
         // in.
         text = UtilityMethods.replaceString(text, "*EOL*", Globals.line);
         // E.g. task type "Backup", title "Daily", exit code 2 adds two line breaks and then
         // "Backup - Daily - " plus the exitCode message and " = 2".
         text = text + Globals.line + Globals.line + taskType + " - " + taskTitle + " - "
               + messages.getString("exitCode") + " = " + Integer.toString(exitCode);
         File taskLogFile = new File("TaskLogs" + File.separator + taskTitle);
         // No CC and no attachments. The stored password always goes through decodePassword here,
         // while the logs task decodes only values that start with "***".
         return EmailApi.emailApi(tos, new ArrayList(), subject, text, new ArrayList(),
               messages.getString("appendNone"), "", Globals.smtpServer, Globals.smtpPort,
               Globals.smtpAuthenticate, Globals.smtpPopHost, Globals.smtpSenderName,
               Globals.emailAddress, Globals.smtpUsername,
               UtilityMethods.decodePassword(Globals.smtpPassword), taskLogFile);
      } catch (Exception ex) {
         Log.debug(ex);
         // Any failure while building or sending is logged and reported as 1, never as -1.
         return 1;
      }
   }
}
