/*
 * Builds and shows a six-page wizard that creates a decryption task from a saved decryption
 * profile. Each page is a panel paired with its header, and the pages are passed in order to
 * Wizard. Picking a profile refills the default title and filename filter through fillFields. The
 * browse buttons fill the source or target field through actionPerformed and browse. Once the
 * wizard reports a save, the field values are copied into a task-table row. That row holds the
 * same par layout that the encryption and decryption tasks read back.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class EncryptWizardDecryptTask implements ItemListener, ActionListener {

  static ResourceBundle messages = Globals.messages;

  /**
   * This is kept so that its save flag can be read after the pages finish.
   */
  Wizard wizard;

  /**
   * This stays null when no decryption profile exists, because the constructor returns before
   * creating it.
   */
  JComboBox profile;
  JLabel description = new JLabel();
  JTextField dirText = new JTextField(25);
  JTextField targetDirText = new JTextField(25);
  JTextField fileFilterText = new JTextField(15);
  /**
   * A blank value is stored as par8; the page text says this strips the filter extension from
   * decrypted names.
   */
  JTextField renameText = new JTextField(10);
  JTextField titleText = new JTextField(20);

  //constructor

  public EncryptWizardDecryptTask () {

    try {

      String header = "";
      String message = "";

      /* Create the 1st panel = profile page */

      header = "Select Decryption Profile";
      message = "Select the decryption profile to use for this task";
      JLabel jLabel = new JLabel(message);

      Vector profilesV = EncryptionProfiles.getProfileNames("Decrypt");

      // Without profiles there is nothing to preselect, so no wizard is shown and no task is
      // created.
      if (profilesV.size() == 0) {
        JOptionPane.showMessageDialog(null, "No decryption profiles found.  Please create a profile using one of the decryption profile wizards", messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
        return;
      }

      profile = new JComboBox(profilesV);
      // Every selection change refills the title and filter, overwriting anything the user typed
      // there.
      profile.addItemListener(this);

      // Each page uses a five-row grid, with blank labels as spacers to position the real content.
      JPanel twopanelLeft = new JPanel(new GridLayout(5, 1));
      twopanelLeft.add(new JLabel());
      twopanelLeft.add(new JLabel());

      JPanel twopanelLeft1 = new JPanel(new FlowLayout(FlowLayout.LEFT));
      twopanelLeft1.add(jLabel);
      twopanelLeft1.add(profile);

      twopanelLeft.add(twopanelLeft1);
      twopanelLeft.add(description);

      twopanelLeft.add(new JLabel());

      JPanel topOfPage1 = new JPanel(new BorderLayout());
      topOfPage1.add(twopanelLeft, BorderLayout.CENTER);

      // Every page is a two-element Vector of panel then header; the order of the pages in v is
      // the order they are shown.
      Vector p1 = new Vector();
      p1.add(topOfPage1);
      p1.add(header);

      // create the 2nd panel = directory

      header = "Enter source directory";
      message = "Enter directory which contains the files to be decrypted";

      // These start empty, so on this page the labels built from them act as spacers.
      String message2 = "";
      String message3 = "";
      String message4 = "";

      JLabel jLabel2 = new JLabel(message);
      JLabel jLabel3 = new JLabel(message2);
      JLabel jLabel4 = new JLabel(message3);
      JLabel jLabel5 = new JLabel(message4);

      // The action command is what actionPerformed uses to tell the source button from the target
      // button.
      AbstractButton but = new JButton(new ImageIcon("images" + File.separator + "folder.gif"));
      but.setActionCommand("browse");
      but.setBorderPainted(false);
      but.addActionListener(this);

      JPanel jPanel4 = new JPanel(new FlowLayout(FlowLayout.LEFT));
      jPanel4.add(dirText);
      jPanel4.add(but);

      JPanel jPanel2 = new JPanel(new GridLayout(5, 1));
      jPanel2.add(jLabel3);
      jPanel2.add(jLabel2);
      jPanel2.add(jPanel4);
      jPanel2.add(jLabel4);
      jPanel2.add(jLabel5);

      JPanel topOfPage2 = new JPanel(new BorderLayout());
      topOfPage2.add(jPanel2, BorderLayout.CENTER);

      Vector p2 = new Vector();
      p2.add(topOfPage2);
      p2.add(header);

      // create the 3rd panel = extension

      header = "Enter filename";
      message = "Enter filename(s).  This field supports wildcards";
      String message5 = "Enter the encrypted files extension";
      String message6 = "For pgp encrypted files, enter .pgp";
      String message7 = "For all other encrypted files, enter .enc";

      JLabel jLabel6 = new JLabel(message);
      JLabel jLabel7 = new JLabel(message5);
      JLabel jLabel8 = new JLabel(message6);
      JLabel jLabel9 = new JLabel(message7);

      JPanel jPanel6 = new JPanel(new FlowLayout(FlowLayout.LEFT));
      jPanel6.add(new JLabel("Filename Filter"));
      jPanel6.add(fileFilterText);

      JPanel jPanel5 = new JPanel(new GridLayout(5, 1));
      jPanel5.add(jLabel6);
      jPanel5.add(jLabel7);
      jPanel5.add(jPanel6);
      jPanel5.add(jLabel8);
      jPanel5.add(jLabel9);

      JPanel topOfPage3 = new JPanel(new BorderLayout());
      topOfPage3.add(jPanel5, BorderLayout.CENTER);

      Vector p3 = new Vector();
      p3.add(topOfPage3);
      p3.add(header);

      // create the 4th panel = rename

      header = "Rename filename";
      message = "Leave field blank to remove extension entered in previous step";
      message2 = "Example: consider encrypted filename = test.txt.enc";
      message3 = "If filename filter in previous step = .enc";
      message4 = "Decrypted filename = test.txt, if this field is blank";

      JLabel jLabel10 = new JLabel(message);
      // New labels are needed because the earlier ones already belong to page 2's panel.
      jLabel2 = new JLabel(message2);
      jLabel3 = new JLabel(message3);
      jLabel4 = new JLabel(message4);

      JPanel jPanel10 = new JPanel(new FlowLayout(FlowLayout.LEFT));
      jPanel10.add(new JLabel("Rename filename"));
      jPanel10.add(renameText);

      JPanel jPanel9 = new JPanel(new GridLayout(5, 1));
      jPanel9.add(jLabel10);
      jPanel9.add(jPanel10);
      jPanel9.add(jLabel2);
      jPanel9.add(jLabel3);
      jPanel9.add(jLabel4);

      JPanel topOfPage4 = new JPanel(new BorderLayout());
      topOfPage4.add(jPanel9, BorderLayout.CENTER);

      Vector p4 = new Vector();
      p4.add(topOfPage4);
      p4.add(header);

      // create the 5th panel = target directory

      header = "Enter target directory";
      message = "Enter directory to place the encrypted files";
      message2 = "If this field is blank, files are put in the source directory";
      message3 = "";
      message4 = "";

      jLabel2 = new JLabel(message);
      jLabel3 = new JLabel(message2);
      jLabel4 = new JLabel(message3);
      jLabel5 = new JLabel(message4);

      but = new JButton(new ImageIcon("images" + File.separator + "folder.gif"));
      but.setActionCommand("browseTarget");
      but.setBorderPainted(false);
      but.addActionListener(this);

      JPanel jPanel14 = new JPanel(new FlowLayout(FlowLayout.LEFT));
      jPanel14.add(targetDirText);
      jPanel14.add(but);

      JPanel jPanel13 = new JPanel(new GridLayout(5, 1));
      jPanel13.add(jLabel2);
      jPanel13.add(jLabel3);
      jPanel13.add(jPanel14);
      jPanel13.add(jLabel4);
      jPanel13.add(jLabel5);

      JPanel topOfPage5 = new JPanel(new BorderLayout());
      topOfPage5.add(jPanel13, BorderLayout.CENTER);

      Vector p5 = new Vector();
      p5.add(topOfPage5);
      p5.add(header);

      // create the 6th panel = task title

      header = "Enter Task Title";
      message = "Enter a Title for this task";
      message2 = "Please use alphabets and numerals.  You can also use - or _";
      message3 = "";
      message4 = "";

      JLabel jLabel19 = new JLabel(message);
      JLabel jLabel20 = new JLabel(message2);
      JLabel jLabel21 = new JLabel(message3);
      JLabel jLabel22 = new JLabel(message4);

      JPanel jPanel20 = new JPanel(new FlowLayout(FlowLayout.LEFT));
      jPanel20.add(new JLabel("Task Title"));
      jPanel20.add(titleText);

      JPanel jPanel19 = new JPanel(new GridLayout(5, 1));
      jPanel19.add(jLabel19);
      jPanel19.add(jLabel20);
      jPanel19.add(jPanel20);
      jPanel19.add(jLabel21);
      jPanel19.add(jLabel22);

      JPanel topOfPage6 = new JPanel(new BorderLayout());
      topOfPage6.add(jPanel19, BorderLayout.CENTER);

      Vector p6 = new Vector();
      p6.add(topOfPage6);
      p6.add(header);

      // add the six panes to the wizard

      Vector v = new Vector();
      v.add(p1);
      v.add(p2);
      v.add(p3);
      v.add(p4);
      v.add(p5);
      v.add(p6);

      // set the field defaults

      fillFields(profilesV.get(0).toString());

      int width = 600;
      int height = 340;

      String title = "Create a new decryption task";

      // call the wizard

      wizard = new Wizard(true, true, title, v, width, height, 0, 0);

      if (wizard.save) {

        // Every cell starts as "", so columns not assigned below, such as par12, are stored empty.
        Object obj[] = new Object[Globals.taskColumnNames.length];

        for (int i = 0; i < obj.length; i++)
        obj[i] = new String("");

        obj[UtilityMethods.getTaskColumn(messages.getString("task"))] = UtilityMethodsGui.getImageIcon(messages.getString("decryptTask"));

        obj[UtilityMethods.getTaskColumn(messages.getString("taskType"))] = messages.getString("decryptTask");
        // The typed title may come back with "1" characters appended to make it valid.
        obj[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = getTaskTitle(titleText.getText());
        obj[UtilityMethods.getTaskColumn(messages.getString("par1"))] = dirText.getText();
        obj[UtilityMethods.getTaskColumn(messages.getString("par2"))] = fileFilterText.getText();
        // Date checking is off, so the values for par4 to par6 are placeholders. Directories are
        // not included, per par7.
        obj[UtilityMethods.getTaskColumn(messages.getString("par3"))] = "false";
        obj[UtilityMethods.getTaskColumn(messages.getString("par4"))] = messages.getString("olderThan");
        obj[UtilityMethods.getTaskColumn(messages.getString("par5"))] = "1";
        obj[UtilityMethods.getTaskColumn(messages.getString("par6"))] = messages.getString("minute");
        obj[UtilityMethods.getTaskColumn(messages.getString("par7"))] = "false";
        obj[UtilityMethods.getTaskColumn(messages.getString("par8"))] = renameText.getText();
        obj[UtilityMethods.getTaskColumn(messages.getString("par9"))] = targetDirText.getText();
        obj[UtilityMethods.getTaskColumn(messages.getString("par10"))] = messages.getString("noSubdirectory");
        // This is the profile selected at save time, which may differ from the one whose defaults
        // filled the title.
        obj[UtilityMethods.getTaskColumn(messages.getString("par11"))] = profile.getSelectedItem().toString();

        // -1 is passed as the row index, together with the full row array.
        TaskTable.updateTaskTable(obj, -1);

        JOptionPane.showMessageDialog(null, "A new task has been created in the 'All Tasks' Table", "New Task Created", JOptionPane.INFORMATION_MESSAGE);

      }
    } catch (Exception e) {
      Log.debug(e);
    }
  }

  // event triggered when the profile selection changes

  public void itemStateChanged(ItemEvent e) {

    // Swing fires this for both the deselection and the selection; both calls simply refill from
    // the current item.
    fillFields(profile.getSelectedItem().toString());

  }

  void fillFields(String profileSelected) {

    try {

      // The title defaults to the profile name; getTaskTitle adjusts it later if it is not valid.
      titleText.setText(profileSelected);

      Properties profileProperties = UtilityMethods.loadProperties(Globals.encryptionProfilesFilePath, null);

      String key = profileSelected + "_description";
      String value = profileProperties.getProperty(key);

      description.setText(value);

      String method = profileProperties.getProperty(profileSelected + "_encryptionMethod");

      // Only these two OpenPGP methods get ".pgp". A missing method property throws here after the
      // title and description are set, leaving the filter unchanged.
      if (method.equals("OpenPGP Password Based") || method.equals("OpenPGP Private Key"))
      fileFilterText.setText(".pgp");
      else fileFilterText.setText(".enc");

    } catch (Exception e) {
      Log.debug(e);
    }

  }

  // event triggered when "Browse" button is clicked

  public void actionPerformed(ActionEvent e) {

    try {

      String cmd = e.getActionCommand();

      // Any other command is ignored.
      if (cmd.equals("browse"))
      browse("source");
      else if (cmd.equals("browseTarget"))
      browse("target");

    } catch (Exception ie) {
      Log.debug(ie);
    }
  }

  // method for the Browse button event

  void browse(String caller) {

    JFileChooser fileChooser = new JFileChooser();
    fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    int status = fileChooser.showOpenDialog(null);

    // Cancelling the dialog leaves the text field as it was.
    if (status == JFileChooser.APPROVE_OPTION) {

      String filename = fileChooser.getSelectedFile().getPath();

      // Any caller other than "source" writes the target field.
      if (caller.equals("source"))
      dirText.setText(filename);
      else targetDirText.setText(filename);
    }
  }

  String getTaskTitle(String newTaskTitle) {

    try {

      // test for invalid title

      while (UtilityMethodsGui.checkValidTitle(newTaskTitle, -1) == false)
      newTaskTitle = newTaskTitle + "1";

      return newTaskTitle;

    } catch (Exception e) {
      Log.debug(e);
    }

    // If the check throws, the title is returned as it stood when the exception occurred.
    return newTaskTitle;

  }
}
