/*
 * Builds a form with Save, Cancel and Help above a title field and a list of four actions, then
 * fills it from the task row when editing. Save checks the title, builds a task row whose columns
 * are blank except icon, type, title and par1, and hands it with taskNum to
 * TaskTable.updateTaskTable. MaintananceTask later reads that title and par1 label to choose which
 * reload requests to send.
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
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Dialog that creates a restart (maintenance) task or edits an existing one in the task table.
 * The task asks the scheduler engine to reload its tasks, schedules or settings, or all three.
 * A taskNum above -1 means edit.
 */
public class Maintanance extends JDialog
    implements ActionListener {

   static ResourceBundle messages = Globals.messages;

   JButton cancelButton, applyButton, helpButton;
   JLabel titleLabel, actionLabel;
   JTextField titleText;
   JComboBox actionBox;

   int taskNum;
   /**
    * Sized to the task table's column count; selectedSave refills it on every Save, so nothing
    * from an earlier Save is kept.
    */
   Object[] dataRow = new Object[Globals.taskColumnNames.length];

   /**
    * Labels shown in the list and saved as par1; MaintananceTask matches the last three by text
    * and treats any other label, the first included, as all three reloads.
    */
   Object[] actionItems = {
      messages.getString("restartScheduler"), messages.getString("reloadTaskData"),
      messages.getString("reloadScheduleData"), messages.getString("reloadUserSettings")};

   public Maintanance(Frame parentFrame, int taskNum) {
      super(parentFrame, messages.getString("restartTask"), false);
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      this.setBounds(new Rectangle(0, 0, screenSize.width * 17/20, screenSize.height * 8/10));
      this.getContentPane().setLayout(new BorderLayout(10,5));

      helpButton = new JButton(messages.getString("help"));
      cancelButton = new JButton(messages.getString("cancel"));
      applyButton = new JButton(messages.getString("save"));

      titleLabel = new JLabel(messages.getString("taskTitle"), JLabel.TRAILING);
      actionLabel = new JLabel(messages.getString("restartActionLabel"), JLabel.TRAILING);
      titleText = new JTextField(10);
      titleText.setToolTipText(messages.getString("taskTitleToolTip"));
      actionBox = new JComboBox(actionItems);

      JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
      buttonPanel.add(applyButton);
      buttonPanel.add(cancelButton);
      buttonPanel.add(helpButton);

      int spacer = 5;
      // Both fields are pushed to the same start: each strut is spacer plus the gap between its
      // label and the wider label.
      int largestLabel = Math.max(titleLabel.getPreferredSize().width, actionLabel.getPreferredSize().width);
      JPanel titleWrapPanel = new JPanel(new BorderLayout());
      JPanel titlePanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
      titlePanel.add(titleLabel);
      // With a title label of 40 px and an action label of 90 px, this strut is 5 - 40 + 90 = 55
      // px and the action row's is 5 px, so both fields begin 95 px from the labels' left edge.
      titlePanel.add(Box.createHorizontalStrut(spacer - titleLabel.getPreferredSize().width + largestLabel));
      titlePanel.add(titleText);
      titleWrapPanel.add(titlePanel, BorderLayout.WEST);

      JPanel northPanel = new JPanel(new GridLayout(2, 1, 5, 0));
      northPanel.add(buttonPanel);
      northPanel.add(titleWrapPanel);
      this.getContentPane().add(northPanel, BorderLayout.NORTH);

      JPanel actionPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
      actionPanel.add(actionLabel);
      actionPanel.add(Box.createHorizontalStrut(spacer - actionLabel.getPreferredSize().width + largestLabel));
      actionPanel.add(actionBox);
      this.getContentPane().add(actionPanel, BorderLayout.CENTER);

      applyButton.addActionListener(this);
      cancelButton.addActionListener(this);
      helpButton.addActionListener(this);

      // Default title for a new task; parseEditParms replaces it when editing, so it must run
      // after this line.
      titleText.setText("Restart");
      this.taskNum = taskNum;
      parseEditParms();

      this.pack();
      UtilityMethodsGui.centerMe(this);
      this.setVisible(true);
      new HelpFile(this);
   }

   private void parseEditParms() {
      if (taskNum > -1) {
         titleText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString());
         // setSelectedItem on a non-editable combo box ignores a value that is not in the list, so
         // an unknown stored label leaves the first action selected.
         actionBox.setSelectedItem(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par1"))).toString());
      }
   }

   public void actionPerformed(ActionEvent e) {
      try {
         String command = e.getActionCommand();
         if (command.equals(messages.getString("cancel"))) {
            this.dispose();
         } else if (command.equals(messages.getString("save"))) {
            selectedSave();
         } else if (command.equals(messages.getString("help"))) {
            new HelpFile(messages.getString("restartTask"));
         }
      } catch (Exception ex) {
         Log.debug(ex);
      }
   }

   private void selectedSave() {
      try {
         for (int i=0; i<dataRow.length; i++) dataRow[i] = new String("");

         String titleTextString = titleText.getText();
         // Either refusal leaves the dialog open with the entered values.
         if (titleTextString.equals("")) {
            JOptionPane.showMessageDialog(null, messages.getString("pleaseEnterTitle"),
              messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
            return;
         } else if (!UtilityMethodsGui.checkValidTitle(titleTextString, taskNum)) {
            JOptionPane.showMessageDialog(null, messages.getString("selectUniqueTitle"),
              messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
            return;
         }

         // The icon is looked up by the same restartTask label that goes into the type column.
         dataRow[UtilityMethods.getTaskColumn(messages.getString("task"))] = UtilityMethodsGui.getImageIcon(messages.getString("restartTask"));
         dataRow[UtilityMethods.getTaskColumn(messages.getString("taskType"))] = new String (messages.getString("restartTask"));
         dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = titleTextString;
         // par1 holds the action's label text, not its index, so it depends on the current message
         // bundle.
         dataRow[UtilityMethods.getTaskColumn(messages.getString("par1"))] = actionBox.getSelectedItem().toString();
         // The dialog closes only after updateTaskTable returns; if it throws, the exception goes
         // to the debug log and the dialog stays open.
         TaskTable.updateTaskTable(dataRow, taskNum);
         this.dispose();
      } catch (Exception ex) {
         Log.debug(ex);
      }
   }
}
