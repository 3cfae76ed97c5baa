/*
 * Builds the editor dialog for an archive-logs task: a title, a target directory, a filename
 * append choice, a subdirectory choice and a flag to clear logs after copying. A taskNum above -1
 * means an existing row of Globals.taskModel is being edited, and parseEditParms copies that row's
 * title and par1 to par4 columns into the controls before the dialog is shown. Save validates the
 * title and target directory, fills dataRow with one value per task column and hands it with
 * taskNum to TaskTable.updateTaskTable. Button clicks reach actionPerformed and are routed by
 * their action command.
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
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ArchiveLogs extends JDialog
    implements ActionListener {

   static ResourceBundle messages = Globals.messages;

   JButton  cancelButton, applyButton, helpButton, targetDirButton;
   JLabel titleLabel,
    appendLabel, targetDirLabel, subdirectoryLabel;
   JTextField titleText, targetDirText;
   JComboBox subdirectoryBox;
   JComboBox appendBox;
   JCheckBox clearLogsCheck;

   int taskNum;
   /**
    * One slot per task table column; selectedSave resets every slot to an empty string before
    * filling the columns this task uses.
    */
   Object[] dataRow = new Object[Globals.taskColumnNames.length];

   //these arrays populate the press down combo boxes
   Object[] appendItems = {
      messages.getString("appendNone"), messages.getString("appendDate"),
      messages.getString("appendDateTime")};

    /**
     * Shares the appendDate and appendDateTime strings with appendItems; the stored subdirectory
     * value is this text, and ArchiveLogsTask makes a subdirectory only when par3 equals one of
     * those two strings.
     */
    Object[] subdirectoryItems = {messages.getString("noSubdirectory"),
          messages.getString("appendDate"),
          messages.getString("appendDateTime")};

    public ArchiveLogs(Frame parentFrame, int taskNum) {
        super(parentFrame, messages.getString("archiveLogsTask"), false);
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Multiplying before dividing matters in integer arithmetic: 1920 * 17 / 20 gives 1632,
        // whereas 17/20 on its own would be 0.
        int screenWidth = screenSize.width * 17/20;
        int screenHeigth = screenSize.height * 8/10;
        this.setBounds(new Rectangle(0, 0, screenWidth, screenHeigth));

        this.getContentPane().setLayout(new BorderLayout(10,5));

        helpButton = new JButton(messages.getString("help"));
        cancelButton = new JButton(messages.getString("cancel"));
        applyButton = new JButton(messages.getString("save"));

        targetDirButton  = new JButton(new ImageIcon("images" + File.separator + "folder.gif"));
        // The folder button shows only an icon, so it gets a fixed command that actionPerformed
        // matches instead of a localized label.
        targetDirButton.setActionCommand("targetBrowse");
        targetDirButton.setBorderPainted(false);
        targetDirButton.setToolTipText(messages.getString("browseToolTip"));
        
        titleLabel = new JLabel(messages.getString("taskTitle"), JLabel.TRAILING);
        targetDirLabel = new JLabel(messages.getString("targetArchiveDirLabel"), JLabel.TRAILING);
        subdirectoryLabel = new JLabel(messages.getString("subdirectoryLabel"), JLabel.TRAILING);
        appendLabel = new JLabel(messages.getString("appendLogLabel"), JLabel.TRAILING);

        titleText = new JTextField(10);
        titleText.setToolTipText(messages.getString("taskTitleToolTip"));

        targetDirText = new JTextField(25);
        targetDirText.setToolTipText(messages.getString("dirPathToolTip"));
        targetDirText.addMouseListener(new CopyPasteDude(targetDirText));
        
        appendBox = new JComboBox(appendItems);
        // Editable so the user can type custom text in place of the three listed choices; whatever
        // is shown is saved as par2 through its toString.
        appendBox.setEditable(true);
        appendBox.setToolTipText(messages.getString("appendToolTip"));
        
        subdirectoryBox = new JComboBox(subdirectoryItems);
        subdirectoryBox.setToolTipText(messages.getString("subdirectoryToolTip"));
        
        clearLogsCheck = new JCheckBox(messages.getString("clearLogsCheck"), false);

        // top panels
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        buttonPanel.add(applyButton);
        buttonPanel.add(cancelButton);
        buttonPanel.add(helpButton);

        int spacer = 5;
        // Widest of the title, target and append labels; rows using it add a strut of spacer plus
        // this width minus their own label width, so their fields line up.
        int largestLabel = Math.max(Math.max(targetDirLabel.getPreferredSize().width, titleLabel.getPreferredSize().width),
                                    appendLabel.getPreferredSize().width);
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

        //  center panels
        JPanel targetDirPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        targetDirPanel.add(targetDirLabel);
        targetDirPanel.add(Box.createHorizontalStrut(spacer - targetDirLabel.getPreferredSize().width + largestLabel));
        targetDirPanel.add(targetDirText);
        targetDirPanel.add(targetDirButton);

        JPanel subdirectoryPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        subdirectoryPanel.add(subdirectoryLabel);
        subdirectoryPanel.add(subdirectoryBox);
        
        JPanel appendPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        appendPanel.add(appendLabel);
        appendPanel.add(Box.createHorizontalStrut(spacer - appendLabel.getPreferredSize().width + largestLabel));
        appendPanel.add(appendBox);

        JPanel clearLogsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        clearLogsPanel.add(clearLogsCheck);

        JPanel centerPanel = new JPanel(new GridLayout(4, 1, 5, 0));
        centerPanel.add(appendPanel);
        centerPanel.add(targetDirPanel);
        centerPanel.add(subdirectoryPanel);
        centerPanel.add(clearLogsPanel);
        
        this.getContentPane().add(centerPanel, BorderLayout.CENTER);

        applyButton.addActionListener(this);
        cancelButton.addActionListener(this);
        helpButton.addActionListener(this);
        targetDirButton.addActionListener(this);
        
        //final defaults
        titleText.setText("ArchiveLogs");

        //save the taskNum for editing an existing task
        this.taskNum = taskNum;

        // Runs after all controls exist and before pack and setVisible, so the loaded values are
        // in place when the dialog is sized and shown.
        parseEditParms();
        
        this.pack();

        UtilityMethodsGui.centerMe(this);
        this.setVisible(true);
        new HelpFile(this);

         this.addWindowListener(new java.awt.event.WindowAdapter() {
               public void windowOpened(java.awt.event.WindowEvent e) {
               }
               public void windowClosing(java.awt.event.WindowEvent e) {
               }
         });
  }

   private void parseEditParms() {
      // A taskNum of -1 or lower means a new task, so the constructor defaults stay.
      if (taskNum > -1) {
         titleText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString());
         targetDirText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par1"))).toString());
         String appendVal = Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par2"))).toString();
         // Because appendBox is editable, setSelectedItem accepts a stored custom value even when
         // it is not in the list.
         appendBox.setSelectedItem(appendVal);
         String subdirVal = Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par3"))).toString();
         // subdirectoryBox is not editable, so a stored value matching none of its items leaves
         // the selection on the first entry.
         subdirectoryBox.setSelectedItem(subdirVal);
         String clearLogsVal = Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par4"))).toString();
         // Only the exact text true, as written by selectedSave, ticks the box; any other value
         // leaves it unchecked.
         if (clearLogsVal.equals("true")) {
            clearLogsCheck.setSelected(true);
         }
      }
   }

   public void actionPerformed(ActionEvent e) {
      // An exception from any handler is logged with Log.debug and otherwise swallowed, so the
      // dialog stays open.
      try {
         String command = e.getActionCommand();
         if (command.equals(messages.getString("cancel"))) {
          selectedCancel();
        } else if (command.equals(messages.getString("save"))) {
          selectedSave();
        } else if (command.equals(messages.getString("help"))) {
            new HelpFile(messages.getString("archiveLogsTask"));
        } else if (command.equals("targetBrowse")) {
          selectedTargetBrowse();
        }
      } catch (Exception ex) {
        Log.debug(ex);
      }
   }

   final void selectedCancel() {
      this.dispose();
   }

      private void selectedTargetBrowse() {
      JFileChooser chooser = new JFileChooser();
      chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
      // If the chooser is cancelled or closed, targetDirText keeps its previous text.
      int returnVal = chooser.showOpenDialog(this);
      if(returnVal == JFileChooser.APPROVE_OPTION) {
         String fileName = chooser.getSelectedFile().getPath();
         targetDirText.setText(fileName);
      }
   }

   private void selectedSave() {
      try {
         // Clears values left by an earlier save attempt, so columns this task does not set are
         // saved as empty strings.
         for (int i=0; i<dataRow.length; i++) dataRow[i] = new String("");

         String titleTextString = titleText.getText();

         // check title not blank
         if (titleTextString.equals("")) {
            JOptionPane.showMessageDialog(null, messages.getString("pleaseEnterTitle"),
              messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
            return;
         } else if (UtilityMethodsGui.checkValidTitle(titleTextString, taskNum)) {
            dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = titleTextString;
         } else {
            JOptionPane.showMessageDialog(null, messages.getString("selectUniqueTitle"),
              messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
            return;
         }

         //check target dir is valid
         File testDir = new File(targetDirText.getText());
         // A path that does not exist or names a regular file is rejected here, and the dialog
         // stays open for correction.
         if (!testDir.isDirectory()) {
            JOptionPane.showMessageDialog(null, messages.getString("notValidTargetDir"),
              messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
            return;
         }

         //populate remaining parameters  and save
         dataRow[UtilityMethods.getTaskColumn(messages.getString("task"))] = UtilityMethodsGui.getImageIcon(messages.getString("archiveLogsTask"));
         dataRow[UtilityMethods.getTaskColumn(messages.getString("taskType"))] = new String (messages.getString("archiveLogsTask"));
         dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = titleText.getText();
            
         dataRow[UtilityMethods.getTaskColumn(messages.getString("par1"))] = targetDirText.getText();
         String appendString = appendBox.getSelectedItem().toString();
         dataRow[UtilityMethods.getTaskColumn(messages.getString("par2"))] = appendString;
         String subdirectoryString = subdirectoryBox.getSelectedItem().toString();
         dataRow[UtilityMethods.getTaskColumn(messages.getString("par3"))] = subdirectoryString;
         // Stored as the text true or false, which parseEditParms and ArchiveLogsTask both compare
         // against "true".
         dataRow[UtilityMethods.getTaskColumn(messages.getString("par4"))] = new Boolean(clearLogsCheck.isSelected()).toString();
         // taskNum goes along with the row, so the update can tell a new task (-1) from an
         // existing row; the dialog closes only after the update returns without an exception.
         TaskTable.updateTaskTable(dataRow, taskNum);
         this.dispose();

      } catch (Exception ex) {
         Log.debug(ex);
      }
   }

}  //  @jve:decl-index=0:visual-constraint="-1,-1"
