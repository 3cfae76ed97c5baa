/*
 * Dialog for the auto backup task. The constructor lays out the title, backup folder, subdirectory
 * and suffix fields, fills them from the task table when editing, and shows itself without
 * blocking. Buttons report to actionPerformed, which tells them apart by their label text, except
 * the folder button, which has its own command. Save checks the fields and writes one task row
 * through TaskTable.updateTaskTable: par1 is the folder, par2 the suffix and par3 the subdirectory
 * choice, the order AutoBackupTask reads as par[1] to par[3].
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
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Dialog that creates an auto backup task or edits an existing one in the task table. The task
 * copies the settings and data files of "inputs" to a backup folder. A taskNum above -1 means
 * edit.
 */
public class AutoBackup extends JDialog
    implements ActionListener {

   /**
    * Texts come from the global bundle. The stored par2 and par3 values are these same texts,
    * which AppendFilenameCode and AutoBackupTask compare against.
    */
   static ResourceBundle messages = Globals.messages;

   JButton cancelButton, applyButton, helpButton, targetDirButton;
   JLabel titleLabel, appendLabel, targetDirLabel, subdirectoryLabel;
   JTextField titleText, targetDirText;
   JComboBox subdirectoryBox;
   JComboBox appendBox;

   int taskNum;
   /**
    * One cell per task column, refilled on each save.
    */
   Object[] dataRow = new Object[Globals.taskColumnNames.length];

   /**
    * These are the three texts AppendFilenameCode recognises. The box is editable, so any other
    * text typed in is stored and later appended to each file name as it is.
    */
   Object[] appendItems = {
      messages.getString("appendNone"), messages.getString("appendDate"),
      messages.getString("appendDateTime")};

   /**
    * Same choices as the suffix list, but the first means no dated subfolder; AutoBackupTask makes
    * one only for the two date entries.
    */
   Object[] subdirectoryItems = {messages.getString("noSubdirectory"),
      messages.getString("appendDate"),
      messages.getString("appendDateTime")};

   public AutoBackup(Frame parentFrame, int taskNum) {
      super(parentFrame, messages.getString("autoBackupTask"), false);
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      // The start size is 85% by 80% of the screen; pack later replaces it with the preferred
      // size.
      this.setBounds(new Rectangle(0, 0, screenSize.width * 17/20, screenSize.height * 8/10));
      this.getContentPane().setLayout(new BorderLayout(10,5));

      helpButton = new JButton(messages.getString("help"));
      cancelButton = new JButton(messages.getString("cancel"));
      applyButton = new JButton(messages.getString("save"));

      // An icon-only button has no label text to compare, so it gets the targetBrowse command.
      targetDirButton = new JButton(new ImageIcon("images" + File.separator + "folder.gif"));
      targetDirButton.setActionCommand("targetBrowse");
      targetDirButton.setBorderPainted(false);
      targetDirButton.setToolTipText(messages.getString("browseToolTip"));

      titleLabel = new JLabel(messages.getString("taskTitle"), JLabel.TRAILING);
      targetDirLabel = new JLabel(messages.getString("backupDirLabel"), JLabel.TRAILING);
      subdirectoryLabel = new JLabel(messages.getString("subdirectoryLabel"), JLabel.TRAILING);
      appendLabel = new JLabel(messages.getString("appendLabel"), JLabel.TRAILING);

      titleText = new JTextField(10);
      titleText.setToolTipText(messages.getString("taskTitleToolTip"));
      targetDirText = new JTextField(25);
      targetDirText.setToolTipText(messages.getString("dirPathToolTip"));
      targetDirText.addMouseListener(new CopyPasteDude(targetDirText));
      appendBox = new JComboBox(appendItems);
      appendBox.setEditable(true);
      appendBox.setToolTipText(messages.getString("appendToolTip"));
      subdirectoryBox = new JComboBox(subdirectoryItems);
      subdirectoryBox.setToolTipText(messages.getString("subdirectoryToolTip"));

      JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
      buttonPanel.add(applyButton);
      buttonPanel.add(cancelButton);
      buttonPanel.add(helpButton);

      int spacer = 5;
      // Widest of the four labels. Each strut below pads its label up to this width plus spacer,
      // so the fields start in one column. Example: a label 80 wide with largest 120 gets a strut
      // of 5 - 80 + 120 = 45, putting its field at 125.
      int largestLabel = Math.max(Math.max(targetDirLabel.getPreferredSize().width, titleLabel.getPreferredSize().width),
                                  Math.max(appendLabel.getPreferredSize().width, subdirectoryLabel.getPreferredSize().width));
      JPanel titleWrapPanel = new JPanel(new BorderLayout());
      JPanel titlePanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
      titlePanel.add(titleLabel);
      titlePanel.add(Box.createHorizontalStrut(spacer - titleLabel.getPreferredSize().width + largestLabel));
      titlePanel.add(titleText);
      titleWrapPanel.add(titlePanel, BorderLayout.WEST);

      JPanel northPanel = new JPanel(new GridLayout(2, 1, 5, 0));
      northPanel.add(buttonPanel);
      northPanel.add(titleWrapPanel);
      this.getContentPane().add(northPanel, BorderLayout.NORTH);

      JPanel targetDirPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
      targetDirPanel.add(targetDirLabel);
      targetDirPanel.add(Box.createHorizontalStrut(spacer - targetDirLabel.getPreferredSize().width + largestLabel));
      targetDirPanel.add(targetDirText);
      targetDirPanel.add(targetDirButton);

      JPanel subdirectoryPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
      subdirectoryPanel.add(subdirectoryLabel);
      subdirectoryPanel.add(Box.createHorizontalStrut(spacer - subdirectoryLabel.getPreferredSize().width + largestLabel));
      subdirectoryPanel.add(subdirectoryBox);

      JPanel appendPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
      appendPanel.add(appendLabel);
      appendPanel.add(Box.createHorizontalStrut(spacer - appendLabel.getPreferredSize().width + largestLabel));
      appendPanel.add(appendBox);

      JPanel centerPanel = new JPanel(new GridLayout(3, 1, 5, 0));
      centerPanel.add(targetDirPanel);
      centerPanel.add(subdirectoryPanel);
      centerPanel.add(appendPanel);
      this.getContentPane().add(centerPanel, BorderLayout.CENTER);

      // Buttons without a set command send their label as the action command, which
      // actionPerformed matches against the same message texts.
      applyButton.addActionListener(this);
      cancelButton.addActionListener(this);
      helpButton.addActionListener(this);
      targetDirButton.addActionListener(this);

      //final defaults: the backup folder of the settings
      titleText.setText("AutoBackup");
      targetDirText.setText(Globals.backupDir);

      // Set before parseEditParms, which reads it to choose between filling the fields and keeping
      // the defaults.
      this.taskNum = taskNum;
      parseEditParms();

      this.pack();
      UtilityMethodsGui.centerMe(this);
      // The dialog is not modal, so the constructor returns right after showing it.
      this.setVisible(true);
      new HelpFile(this);
   }

   private void parseEditParms() {
      if (taskNum > -1) {
         // Each column is found by its header text through getTaskColumn.
         titleText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString());
         targetDirText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par1"))).toString());
         appendBox.setSelectedItem(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par2"))).toString());
         // The subdirectory box is not editable, so a stored text not in its list leaves the first
         // choice selected.
         subdirectoryBox.setSelectedItem(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par3"))).toString());
      }
   }

   public void actionPerformed(ActionEvent e) {
      try {
         String command = e.getActionCommand();
         // Every branch runs inside the try; a failure is only written to the debug log and the
         // dialog stays open.
         if (command.equals(messages.getString("cancel"))) {
            this.dispose();
         } else if (command.equals(messages.getString("save"))) {
            selectedSave();
         } else if (command.equals(messages.getString("help"))) {
            new HelpFile(messages.getString("autoBackupTask"));
         } else if (command.equals("targetBrowse")) {
            // Only folders can be chosen; cancelling the chooser keeps the current text.
            JFileChooser chooser = new JFileChooser();
            chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
               targetDirText.setText(chooser.getSelectedFile().getPath());
         }
      } catch (Exception ex) {
         Log.debug(ex);
      }
   }

   private void selectedSave() {
      try {
         // Each save starts from a row of empty strings, so columns this task does not use are
         // stored blank.
         for (int i=0; i<dataRow.length; i++) dataRow[i] = new String("");

         String titleTextString = titleText.getText();
         if (titleTextString.equals("")) {
            JOptionPane.showMessageDialog(null, messages.getString("pleaseEnterTitle"),
              messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
            return;
         } else if (!UtilityMethodsGui.checkValidTitle(titleTextString, taskNum)) {
            JOptionPane.showMessageDialog(null, messages.getString("selectUniqueTitle"),
              messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
            return;
         }
         // the folder may be missing (the task makes it) but must be named
         if (targetDirText.getText().trim().equals("")) {
            JOptionPane.showMessageDialog(null, messages.getString("notValidTargetDir"),
              messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
            return;
         }

         // The task and taskType cells both come from the same task name: the first as its icon,
         // the second as text.
         dataRow[UtilityMethods.getTaskColumn(messages.getString("task"))] = UtilityMethodsGui.getImageIcon(messages.getString("autoBackupTask"));
         dataRow[UtilityMethods.getTaskColumn(messages.getString("taskType"))] = new String (messages.getString("autoBackupTask"));
         dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = titleTextString;
         // Stored trimmed; AutoBackupTask expands variables in it when it runs.
         dataRow[UtilityMethods.getTaskColumn(messages.getString("par1"))] = targetDirText.getText().trim();
         dataRow[UtilityMethods.getTaskColumn(messages.getString("par2"))] = appendBox.getSelectedItem().toString();
         dataRow[UtilityMethods.getTaskColumn(messages.getString("par3"))] = subdirectoryBox.getSelectedItem().toString();
         // A taskNum of -1 adds a row; any other value names the row being edited. The dialog
         // closes only if this call returns without throwing.
         TaskTable.updateTaskTable(dataRow, taskNum);
         this.dispose();
      } catch (Exception ex) {
         Log.debug(ex);
      }
   }
}
