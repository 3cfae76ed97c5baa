/*
 * The constructor builds a label-and-field form, fills defaults, lists the saved e-mail server
 * profiles, overwrites the fields from the task table when editing, then shows the dialog. Save
 * validates, packs the fields into one full task row with par1 to par4 holding profile,
 * recipients, subject and body, and hands it to TaskTable before closing; Cancel only disposes.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Dialog that creates an e-mail logs task or edits an existing one in the task table. The task
 * e-mails the program's logs through an e-mail server profile. A taskNum above -1 means edit.
 */
public class EmailLogs extends JDialog
    implements ActionListener {

   static ResourceBundle messages = Globals.messages;

   JButton cancelButton, applyButton, helpButton;
   JLabel titleLabel, profileLabel, recipientsLabel, subjectLabel, messageLabel;
   JTextField titleText, recipientsText, subjectText;
   JTextArea messageArea;
   JComboBox profileBox;

   int taskNum;
   /**
    * One cell per task-table column; every cell is reset on each save.
    */
   Object[] dataRow = new Object[Globals.taskColumnNames.length];

   public EmailLogs(Frame parentFrame, int taskNum) {
      super(parentFrame, messages.getString("emailLogsTask"), false);
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      // 17/20 and 8/10 of the screen, e.g. 1632 by 864 on a 1920 by 1080 screen; pack later
      // replaces this size with the preferred one.
      this.setBounds(new Rectangle(0, 0, screenSize.width * 17/20, screenSize.height * 8/10));
      this.getContentPane().setLayout(new BorderLayout(10,5));

      helpButton = new JButton(messages.getString("help"));
      cancelButton = new JButton(messages.getString("cancel"));
      applyButton = new JButton(messages.getString("save"));

      titleLabel = new JLabel(messages.getString("taskTitle"), JLabel.TRAILING);
      profileLabel = new JLabel(messages.getString("emailProfileLabel"), JLabel.TRAILING);
      recipientsLabel = new JLabel(messages.getString("recipientsLabel"), JLabel.TRAILING);
      subjectLabel = new JLabel(messages.getString("subjectLabel"), JLabel.TRAILING);
      messageLabel = new JLabel(messages.getString("messageLabel"), JLabel.TRAILING);

      titleText = new JTextField(10);
      titleText.setToolTipText(messages.getString("taskTitleToolTip"));
      profileBox = new JComboBox();
      recipientsText = new JTextField(35);
      recipientsText.setToolTipText(messages.getString("emailAddressesToolTip"));
      // Right-click cut, copy and paste on the free-text fields and the message area.
      recipientsText.addMouseListener(new CopyPasteDude(recipientsText));
      subjectText = new JTextField(35);
      subjectText.addMouseListener(new CopyPasteDude(subjectText));
      messageArea = new JTextArea(4, 35);
      messageArea.addMouseListener(new CopyPasteDude(messageArea));

      JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
      buttonPanel.add(applyButton);
      buttonPanel.add(cancelButton);
      buttonPanel.add(helpButton);

      int spacer = 5;
      // Same order as fields below; the loop pairs each label with the component of the same
      // index.
      JLabel[] labels = {profileLabel, recipientsLabel, subjectLabel, messageLabel};
      // The title label is measured too, so its strut lines up with the rows below.
      int largestLabel = titleLabel.getPreferredSize().width;
      for (int i = 0; i < labels.length; i++) largestLabel = Math.max(largestLabel, labels[i].getPreferredSize().width);
      JPanel titleWrapPanel = new JPanel(new BorderLayout());
      JPanel titlePanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
      titlePanel.add(titleLabel);
      // Pads each label up to the widest one plus 5, e.g. widths 40 and 120 give struts 85 and 5,
      // both rows reaching 125.
      titlePanel.add(Box.createHorizontalStrut(spacer - titleLabel.getPreferredSize().width + largestLabel));
      titlePanel.add(titleText);
      titleWrapPanel.add(titlePanel, BorderLayout.WEST);

      JPanel northPanel = new JPanel(new GridLayout(2, 1, 5, 0));
      northPanel.add(buttonPanel);
      northPanel.add(titleWrapPanel);
      this.getContentPane().add(northPanel, BorderLayout.NORTH);

      // The message area sits in a scroll pane so long text scrolls inside the four visible rows.
      java.awt.Component[] fields = {profileBox, recipientsText, subjectText, new JScrollPane(messageArea)};
      JPanel centerPanel = new JPanel(new GridLayout(4, 1, 5, 0));
      for (int i = 0; i < labels.length; i++) {
         JPanel row = new JPanel(new FlowLayout(FlowLayout.LEFT));
         row.add(labels[i]);
         row.add(Box.createHorizontalStrut(spacer - labels[i].getPreferredSize().width + largestLabel));
         row.add(fields[i]);
         centerPanel.add(row);
      }
      this.getContentPane().add(centerPanel, BorderLayout.CENTER);

      applyButton.addActionListener(this);
      cancelButton.addActionListener(this);
      helpButton.addActionListener(this);

      // Defaults for a new task; parseEditParms replaces them when editing.
      titleText.setText("EmailLogs");
      subjectText.setText(Globals.program + " " + messages.getString("logs"));
      // profile names must be listed before parseEditParms selects the stored one
      loadEmailProfileNames();

      this.taskNum = taskNum;
      parseEditParms();

      this.pack();
      UtilityMethodsGui.centerMe(this);
      this.setVisible(true);
      new HelpFile(this);
   }

   private void loadEmailProfileNames() {
      // Only keys starting with EmailProfiles.profileKey name a profile, and their values fill the
      // box. Properties lists keys in no set order, so the names are not sorted.
      Properties props = UtilityMethods.loadProperties(Globals.emailServerProfilesFilePath, null);
      for (Enumeration e = props.propertyNames(); e.hasMoreElements();) {
         String key = (String)e.nextElement();
         if (key.startsWith(EmailProfiles.profileKey)) profileBox.addItem(props.getProperty(key));
      }
   }

   private void parseEditParms() {
      // -1 means a new task, so nothing is read.
      if (taskNum > -1) {
         titleText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString());
         // The box is not editable, so a stored profile that is no longer listed is not selected
         // and the first listed profile stays selected.
         profileBox.setSelectedItem(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par1"))).toString());
         recipientsText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par2"))).toString());
         subjectText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par3"))).toString());
         String messageBody = Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par4"))).toString();
         // the stored body keeps line breaks as "*EOL*", as selectedSave writes it
         messageArea.setText(UtilityMethods.replaceString(messageBody, "*EOL*", "\n"));
      }
   }

   public void actionPerformed(ActionEvent e) {
      try {
         String command = e.getActionCommand();
         // Action commands are the button labels, so the localized strings are compared.
         if (command.equals(messages.getString("cancel"))) {
            this.dispose();
         } else if (command.equals(messages.getString("save"))) {
            selectedSave();
         } else if (command.equals(messages.getString("help"))) {
            new HelpFile(messages.getString("emailLogsTask"));
         }
      } catch (Exception ex) {
         Log.debug(ex);
      }
   }

   private void selectedSave() {
      try {
         // Unset columns go to the table as empty strings rather than values from a previous save.
         for (int i=0; i<dataRow.length; i++) dataRow[i] = new String("");

         String titleTextString = titleText.getText();
         // Checks run as title present, title unique, profile chosen; the first failure shows a
         // message and keeps the dialog open. Recipients and subject may be empty.
         if (titleTextString.equals("")) {
            JOptionPane.showMessageDialog(null, messages.getString("pleaseEnterTitle"),
              messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
            return;
         } else if (!UtilityMethodsGui.checkValidTitle(titleTextString, taskNum)) {
            JOptionPane.showMessageDialog(null, messages.getString("selectUniqueTitle"),
              messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
            return;
         }
         // null when no profiles exist, so a profile must be created before the task can be saved.
         if (profileBox.getSelectedItem() == null) {
            JOptionPane.showMessageDialog(null, messages.getString("createEmailProfile"),
              messages.getString("warning"), JOptionPane.INFORMATION_MESSAGE);
            return;
         }

         dataRow[UtilityMethods.getTaskColumn(messages.getString("task"))] = UtilityMethodsGui.getImageIcon(messages.getString("emailLogsTask"));
         dataRow[UtilityMethods.getTaskColumn(messages.getString("taskType"))] = new String (messages.getString("emailLogsTask"));
         dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = titleTextString;
         // Stored by its name, the text parseEditParms later matches against the box.
         dataRow[UtilityMethods.getTaskColumn(messages.getString("par1"))] = profileBox.getSelectedItem().toString();
         dataRow[UtilityMethods.getTaskColumn(messages.getString("par2"))] = recipientsText.getText();
         dataRow[UtilityMethods.getTaskColumn(messages.getString("par3"))] = subjectText.getText();
         // Example: a body of "a\nb" is stored as "a*EOL*b".
         dataRow[UtilityMethods.getTaskColumn(messages.getString("par4"))] = UtilityMethods.replaceString(messageArea.getText(), "\n", "*EOL*");
         TaskTable.updateTaskTable(dataRow, taskNum);
         // The dialog closes only when updateTaskTable returns without throwing; an error is
         // logged and the input stays.
         this.dispose();
      } catch (Exception ex) {
         Log.debug(ex);
      }
   }
}
