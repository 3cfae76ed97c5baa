/*
 * Builds and runs a non-modal Swing dialog that defines or edits one SSH2 task. The task has a
 * title, a saved profile, a command wait time, a polling period, a prompt, a maximum prompt length
 * and a multi-line command list. The constructor lays out the form and fills the profile list from
 * the profiles properties file. When taskNum points at an existing row, it then copies that row's
 * values into the fields. Save checks the input and copies the fields into the shared static
 * dataRow, which it hands to TaskTable.updateTaskTable. Cancel only disposes the dialog.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Rectangle;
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
import javax.swing.SwingConstants;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class SSH2 extends JDialog implements ActionListener
{
/**
 * Localized strings, used both for on-screen text and as the lookup names of task-table columns.
 */
static ResourceBundle messages = Globals.messages;

JButton            cancelButton;
JButton            applyButton;
JButton            helpButton;

JLabel             titleLabel;
JLabel             commandLabel;
JLabel             profileLabel;
JTextField         titleText;
JLabel             promptLabel;
JLabel             maxCommWaitLabel;
JLabel             pollingLabel;
JLabel             maxCharsLabel;

JTextField         promptText;
JTextField         maxCommWaitText;
JTextField         pollingText;
JTextField         maxCharsText;

JTextArea          commandArea;
JScrollPane        commandPane;
JComboBox          profileBox;

/**
 * Row of Globals.taskModel being edited; parseEditParms treats any value below zero as a new task
 * and leaves the defaults in place.
 */
public         int taskNum;
/**
 * Static, so every SSH2 dialog writes the same array; selectedSave blanks every slot before
 * filling it so values from an earlier save do not leak into this one.
 */
public        static Object[] dataRow      = new Object[Globals.taskColumnNames.length];//task data row

public SSH2( Frame parent, int taskRow)
{
   // The false argument makes the dialog non-modal, so the constructor returns while the dialog is
   // still open.
   super(parent, messages.getString("ssh2Task"), false);

   this.setBounds( new Rectangle(0, 0, 350, 250));

   getContentPane().setLayout(new BorderLayout(10, 5));

   helpButton   = new JButton(messages.getString("help"));
   cancelButton = new JButton(messages.getString("cancel"));
   applyButton  = new JButton(messages.getString("save"));

   titleLabel          = new JLabel(messages.getString("taskTitle"),SwingConstants.RIGHT);
   profileLabel        = new JLabel(messages.getString("profileLabel"),SwingConstants.RIGHT);
   promptLabel         = new JLabel("SSH2 prompt",SwingConstants.RIGHT);
   maxCommWaitLabel    = new JLabel(messages.getString("maxCommandTime"),SwingConstants.RIGHT);
   maxCharsLabel       = new JLabel(messages.getString("maxPromptCharacters"),SwingConstants.RIGHT);
   pollingLabel        = new JLabel(messages.getString("pollingPeriod"),SwingConstants.RIGHT);
   commandLabel        = new JLabel(messages.getString("telnetCommandsLabel"),SwingConstants.RIGHT);

   titleText           = new JTextField(10);
   titleText.setToolTipText(messages.getString("taskTitleToolTip"));
   profileBox          = new JComboBox();
   promptText          = new JTextField(10);
   maxCommWaitText     = new JTextField(10);
   // The three numeric fields get their own IntegerDocument instead of the default text document.
   maxCommWaitText.setDocument(new IntegerDocument());
   pollingText         = new JTextField(10);
   pollingText.setDocument(new IntegerDocument());
   maxCharsText        = new JTextField(10);
   maxCharsText.setDocument(new IntegerDocument());

   commandArea = new JTextArea(10,40);
   commandArea.setEditable(true);
   commandPane = new JScrollPane(commandArea);

   JPanel p1 = new JPanel(new FlowLayout(FlowLayout.CENTER));
   p1.add(applyButton);
   p1.add(cancelButton);
   p1.add(helpButton);
   getContentPane().add(p1, BorderLayout.NORTH);

   int space = 5;//strut size
   int leadingSpace =0;

   // Widest preferred width among the six right-aligned form labels, used to line up the input
   // fields.
   leadingSpace = Math.max(profileLabel.getPreferredSize().width,titleLabel.getPreferredSize().width);
   leadingSpace = Math.max(pollingLabel.getPreferredSize().width, leadingSpace);
   leadingSpace = Math.max(maxCharsLabel.getPreferredSize().width,leadingSpace);
   leadingSpace = Math.max(promptLabel.getPreferredSize().width, leadingSpace);
   leadingSpace = Math.max(maxCommWaitLabel.getPreferredSize().width,leadingSpace);

   JPanel titlePanel      = new JPanel(new FlowLayout(FlowLayout.LEFT));
   JPanel profilePanel    = new JPanel(new FlowLayout(FlowLayout.LEFT));
   JPanel maxCommWaitPanel= new JPanel(new FlowLayout(FlowLayout.LEFT));
   JPanel pollingPanel    = new JPanel(new FlowLayout(FlowLayout.LEFT));
   JPanel promptPanel     = new JPanel(new FlowLayout(FlowLayout.LEFT));
   JPanel maxCharsPanel   = new JPanel(new FlowLayout(FlowLayout.LEFT));

   titlePanel.add(titleLabel);
   // Each strut pads its label out to the widest label plus a five-pixel gap. For example, with
   // leadingSpace 120 and a label of 80, the strut is 5 - 80 + 120 = 45, so every field starts 125
   // pixels after its label's left edge.
   titlePanel.add(Box.createHorizontalStrut(space - titleLabel.getPreferredSize().width + leadingSpace));
   titlePanel.add(titleText);

   profilePanel.add(profileLabel);
   profilePanel.add(Box.createHorizontalStrut(space - profileLabel.getPreferredSize().width + leadingSpace));
   profilePanel.add(profileBox);

   maxCommWaitPanel.add(maxCommWaitLabel);
   maxCommWaitPanel.add(Box.createHorizontalStrut(space - maxCommWaitLabel.getPreferredSize().width + leadingSpace));
   maxCommWaitPanel.add(maxCommWaitText);

   promptPanel.add(promptLabel);
   promptPanel.add(Box.createHorizontalStrut(space - promptLabel.getPreferredSize().width + leadingSpace));
   promptPanel.add(promptText);

   pollingPanel.add(pollingLabel);
   pollingPanel.add(Box.createHorizontalStrut(space - pollingLabel.getPreferredSize().width + leadingSpace));
   pollingPanel.add(pollingText);

   maxCharsPanel.add(maxCharsLabel);
   maxCharsPanel.add(Box.createHorizontalStrut(space -maxCharsLabel.getPreferredSize().width + leadingSpace));
   maxCharsPanel.add(maxCharsText);

   JPanel commandPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
   commandPanel.add(commandLabel);
   commandPanel.add(UtilityMethodsGui.getVariableLabel());

   // Seven rows, one for each panel added below, so every row gets the same height.
   JPanel p2 = new JPanel(new GridLayout(7,1,0,0));
   p2.add(titlePanel);
   p2.add(profilePanel);
   p2.add(maxCommWaitPanel);
   p2.add(pollingPanel);
   p2.add(promptPanel);
   p2.add(maxCharsPanel);
   p2.add(commandPanel);
   getContentPane().add(p2, BorderLayout.CENTER);

   JPanel p3 = new JPanel(new FlowLayout(FlowLayout.CENTER));
   p3.add(commandPane);
   getContentPane().add(p3, BorderLayout.SOUTH);

   helpButton.addActionListener(this);
   applyButton.addActionListener(this);
   cancelButton.addActionListener(this);

   taskNum = taskRow;

   // Defaults for a new task; they are set before parseEditParms so an existing row's values
   // replace them.
   maxCommWaitText.setText("5");
   pollingText.setText("15");
   promptText.setText("$");
   maxCharsText.setText("10");

   // Must run before parseEditParms: setSelectedItem on a non-editable combo box only changes the
   // selection when the stored profile name is already among its items.
   loadProfileNames();

   parseEditParms();

   // pack resizes the dialog to its preferred size, replacing the width and height given to
   // setBounds.
   this.pack();
   UtilityMethodsGui.centerMe(this);
   this.setVisible(true);
   new HelpFile(this);
}

/**
 * Copies one table row into the form, reading each value from the column whose localized header
 * name is given. par1 through par6 hold, in order, the profile, command wait, polling period,
 * prompt, maximum prompt characters and commands.
 */
public void parseEditParms()
{
    if (taskNum > -1)
    {
       titleText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString());
       profileBox.setSelectedItem(Globals.taskModel.getValueAt(taskNum,UtilityMethods.getTaskColumn(messages.getString("par1"))).toString());
       maxCommWaitText.setText(Globals.taskModel.getValueAt(taskNum,UtilityMethods.getTaskColumn(messages.getString("par2"))).toString());
       pollingText.setText(Globals.taskModel.getValueAt(taskNum,UtilityMethods.getTaskColumn(messages.getString("par3"))).toString());
       promptText.setText(Globals.taskModel.getValueAt(taskNum,UtilityMethods.getTaskColumn(messages.getString("par4"))).toString());
       maxCharsText.setText(Globals.taskModel.getValueAt(taskNum,UtilityMethods.getTaskColumn(messages.getString("par5"))).toString());
       // Commands are stored as one line with "*EOL*" markers; this turns them back into line
       // breaks, reversing the step in selectedSave.
       commandArea.setText(UtilityMethods.replaceString(Globals.taskModel.getValueAt(taskNum,UtilityMethods.getTaskColumn(messages.getString("par6"))).toString(), "*EOL*", "\n"));
    }
}

/**
 * A JButton's action command defaults to its text, so each button is recognised by comparing
 * against the same localized string it was created with.
 */
public void actionPerformed(ActionEvent pEvent)
{
   try
   {
      final String command = pEvent.getActionCommand();

      if (command.equals(messages.getString("cancel")))
      {
        selectedCancel();
      }
      else if (command.equals(messages.getString("save")))
      {
         selectedSave();
      }
      else if (command.equals(messages.getString("help")))
      {
         new HelpFile(messages.getString("ssh2Task"));
      }
   }
   catch (final Exception e)
   {
      Log.debug(e);
   }
}

public void selectedCancel()
{
    this.dispose();
}

/**
 * Each property whose key starts with "profile_" supplies one profile name as its value.
 * Properties enumerates keys in hash order, so the list order need not match the file.
 */
public void loadProfileNames()
{
   try
   {
      Properties props = UtilityMethods.loadProperties(Globals.ssh2ProfilesFilePath, null);
      Enumeration e = props.propertyNames();
      String profileString = "";

      while (e.hasMoreElements())
      {
         profileString = (String)e.nextElement();
         if (profileString.startsWith("profile_"))
           profileBox.addItem(props.getProperty(profileString));
      }

      // The profile named by "last_profile" becomes the default choice. If the combo box lacks it,
      // the first added item stays selected.
      profileString = props.getProperty("last_profile");
      if (profileString != null)
        profileBox.setSelectedItem(profileString);

      // An empty list only triggers a notice; the dialog still opens, and selectedSave later
      // refuses to save.
      if (profileBox.getItemCount() == 0)
      {
         JOptionPane.showMessageDialog(null,
                                       "No Profiles found.  Please create a profile using Ftp Profiles menu item",
                                       messages.getString("error"),
                                       JOptionPane.INFORMATION_MESSAGE );
      }
     }
     catch (Exception ex)
     {Log.debug(ex);}
  }

/**
 * Validation runs in a fixed order: non-blank title, a selected profile, a unique title, then
 * non-empty wait and polling fields. The first failure shows a message and returns, leaving the
 * dialog open for correction.
 */
public void selectedSave()
{
   try
   {
         //clear the task data row
         for (int i = 0; i < dataRow.length;i++)
             dataRow[i] = new String("");

         //Check for Blank Title
         String title = titleText.getText();
         // Only an exactly empty title is rejected; a title of spaces passes this check.
         if (title.equals(""))
         {
           JOptionPane.showMessageDialog(null, messages.getString("pleaseEnterTitle"), messages.getString("error"),JOptionPane.INFORMATION_MESSAGE);
           return;
         }

         if (profileBox.getSelectedItem() == null)
         {
           JOptionPane.showMessageDialog(null, "No Profiles found.  Please create a profile using Ftp Profiles menu item", messages.getString("error"),JOptionPane.INFORMATION_MESSAGE);
           return;
         }

         // taskNum is passed along so the uniqueness check knows which row is being edited.
         if (UtilityMethodsGui.checkValidTitle(title,taskNum))
         {

            // The title is stored before the required-field check. If that check fails, the next
            // save blanks dataRow again, so the half-filled row is never used.
            dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = title;

            if ((maxCommWaitText.getText()).equals("")||(pollingText.getText()).equals(""))
            {
                JOptionPane.showMessageDialog(null, "polling period and command time are required fields", messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
                return;
            }

            // Columns not set below keep the empty strings written at the start of this method.
            dataRow[UtilityMethods.getTaskColumn(messages.getString("task"))]     = UtilityMethodsGui.getImageIcon(messages.getString("ssh2Task")); //task icon
            dataRow[UtilityMethods.getTaskColumn(messages.getString("taskType"))] = messages.getString("ssh2Task");  //task type

            dataRow[UtilityMethods.getTaskColumn(messages.getString("par1"))] =  profileBox.getSelectedItem().toString();
            dataRow[UtilityMethods.getTaskColumn(messages.getString("par2"))] =  maxCommWaitText.getText();
            dataRow[UtilityMethods.getTaskColumn(messages.getString("par3"))] =  pollingText.getText();
            dataRow[UtilityMethods.getTaskColumn(messages.getString("par4"))] =  promptText.getText();
            // Line breaks are encoded so the whole command list fits one cell. For example,
            // "ls\npwd" is stored as "ls*EOL*pwd".
            String commandData = UtilityMethods.replaceString(commandArea.getText(),"\n", "*EOL*");

            dataRow[UtilityMethods.getTaskColumn(messages.getString("par5"))] = maxCharsText.getText();
            dataRow[UtilityMethods.getTaskColumn(messages.getString("par6"))] = commandData;

            // taskNum goes through unchanged: it names the row being replaced, or is negative for
            // a new task. The dialog closes only after this call returns normally.
            TaskTable.updateTaskTable(dataRow, taskNum);
            this.dispose();
         }
         else
         {
            JOptionPane.showMessageDialog(null, messages.getString("selectUniqueTitle"), messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
            return;
         }
   }
   catch (final Exception e)
   {
      Log.debug(e);
      return;
   }
}
}
