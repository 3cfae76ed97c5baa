/*
 * Builds and runs a non-modal dialog that defines or edits one decrypt task as a row of the shared
 * task table. The constructor lays out the widgets. It fills the profile list from the encryption
 * profiles properties file, and when editing it copies the existing row into the fields. Only then
 * does it attach the profile listener. Saving packs the fields into dataRow by column name (par1
 * to par11) and hands the row to TaskTable.updateTaskTable. parseEditParms and selectedSave must
 * agree on which field goes in which column.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Enumeration;
import java.util.Properties;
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
import javax.swing.SwingConstants;

/**
 * This class implements the Decrypt task dialog.
 **/
public class Decrypt extends JDialog implements ActionListener, ItemListener {

    /**
     * Shared localized bundle; button labels and saved combo-box values both come from it, so
     * stored task rows hold text in the current language.
     */
    static ResourceBundle messages = Globals.messages;
    JButton cancelButton, applyButton, helpButton,directoryButton, targetDirButton;
    JLabel titleLabel, profileLabel,descriptionLabel, description, dirLabel, 
      fileFilterLabel, renameLabel, subdirectoryLabel, targetDirLabel;
    JComboBox profileBox, comparisonBox, periodTypeBox, subdirectoryBox, 
      decryption;
    JCheckBox dateCheck, includeDirCheck;
    JTextField titleText, dirText, fileFilterText, timeValueText, targetDirText, 
      renameText;
    int taskNum;
    /**
     * Sized to the task table's column count so every column index returned by
     * UtilityMethods.getTaskColumn has a slot; reused across saves, which is why selectedSave
     * blanks it first.
     */
    Object dataRow[] = new Object[Globals.taskColumnNames.length];
    Object appendItems[] = {".enc", messages.getString("appendNone"), 
      messages.getString("appendDate"), messages.getString("appendDateTime")};
  
    /**
     * The selected entry's text is stored in column par10, and parseEditParms reselects it by
     * matching that same text.
     */
    Object subdirectoryItems [] = {messages.getString("noSubdirectory"), 
      messages.getString("appendDate"), messages.getString("appendDateTime")};

    /**
     * Saved as text in column par4 and matched back by text when editing, like the other choice
     * lists.
     */
    Object comparisonItems [] = {messages.getString("olderThan"), 
      messages.getString("newerThan"), messages.getString("betweenThan")};

    /**
     * Saved in column par6; the unit for the number in timeValueText.
     */
    Object periodTypeItems [] = {messages.getString("minute"), 
      messages.getString("hour"), messages.getString("day")};            
 
    /**
     * Constructor builds the dialog.
     * 
     * @param frame The object from the parent frame
     * @param taskNum Task number from the task table that is being edited. -1
     * indicates new task
     **/
    public Decrypt(Frame frame, int taskNum) {
        // The false argument makes the dialog non-modal, so setVisible at the end of the
        // constructor returns at once and the constructor keeps running.
        super(frame, messages.getString("decryptTask"), false);
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Starts at 85% of screen width and 80% of height, e.g. a 1920x1080 screen gives 1632x864;
        // pack() later replaces this with the preferred size.
        int width = screenSize.width * 17 / 20;
        int height = screenSize.height * 8 / 10;
        setBounds(new Rectangle(0, 0, width, height));

        getContentPane().setLayout(new BorderLayout(10, 5));
    
        // Create the buttons
        helpButton = new JButton(messages.getString("help"));
        cancelButton = new JButton(messages.getString("cancel"));
        applyButton = new JButton(messages.getString("save"));
        // The icon file is looked up relative to the process's working directory, under
        // images/folder.gif.
        directoryButton = new JButton(new ImageIcon("images" +
                                                    File.separator + "folder.gif"));
        // Icon-only buttons have no label to match on, so they get explicit commands; the labelled
        // buttons are recognized in actionPerformed by their localized text.
        directoryButton.setActionCommand("browse");
        directoryButton.setBorderPainted(false);

        // Create the labels
        titleLabel = new JLabel(messages.getString("taskTitle"), SwingConstants.RIGHT);
        profileLabel = new JLabel(messages.getString("profileLabel"), SwingConstants.RIGHT);
        JLabel info = new JLabel(messages.getString("decModeInfoLabel"), SwingConstants.RIGHT);
        descriptionLabel = new JLabel(messages.getString("profileDescription"), SwingConstants.RIGHT);
        description = new JLabel();
        dirLabel = new JLabel(messages.getString("dirLabel"), SwingConstants.RIGHT);
        fileFilterLabel = new JLabel(messages.getString("fileFilterLabel"),SwingConstants.RIGHT);
    
        // Create the fields
        titleText = new JTextField(10);
        titleText.setToolTipText(messages.getString("taskTitleToolTip"));
        dirText = new JTextField(25);
        dirText.addMouseListener(new CopyPasteDude(dirText));
        fileFilterText = new JTextField(15);
        fileFilterText.addMouseListener(new CopyPasteDude(fileFilterText));
        timeValueText = new JTextField(5);
        // Default amount for the date test; selectedSave also puts 1 back if the field is left
        // blank.
        timeValueText.setText("1");
    
        // Create the combo boxes
        profileBox = new JComboBox();

        comparisonBox = new JComboBox(comparisonItems);
        periodTypeBox = new JComboBox(periodTypeItems);
    
        dateCheck = new JCheckBox(messages.getString("decDateCheck"), false);
        includeDirCheck = new JCheckBox(messages.getString("copyIncludeDirs"),false);

        renameLabel = new JLabel(messages.getString("decRenameLabel"),SwingConstants.RIGHT); 
        renameText = new JTextField(15);
            
        subdirectoryLabel = new JLabel(messages.getString("subdirectoryLabel"),
                                     SwingConstants.RIGHT);
        subdirectoryBox = new JComboBox(subdirectoryItems);
        subdirectoryBox.setToolTipText(messages.getString("subdirectoryToolTip"));    

        targetDirLabel = new JLabel(messages.getString("decTargetDirLabel"), SwingConstants.RIGHT);
        targetDirText = new JTextField(25);
        targetDirText.addMouseListener(new CopyPasteDude(targetDirText));
        targetDirButton = new JButton(new ImageIcon("images" +
                                                    File.separator + "folder.gif"));
        targetDirButton.setActionCommand("targetBrowse");
        targetDirButton.setBorderPainted(false);
            
        //Panel for the buttons and title at the top of the dialog
        Container cp1 = new JPanel(new FlowLayout(FlowLayout.CENTER));
        cp1.add(applyButton);
        cp1.add(cancelButton); 
        cp1.add(helpButton);
    
        int strut1 = 5;
        // Widest of the five labels that get aligned. Each row adds a strut of 5 + maxWidth -
        // labelWidth, so every label plus its strut equals maxWidth + 5. For labels of 80 and 120
        // pixels the struts are 45 and 5, and both fields start 125 pixels in.
        int maxWidth = Math.max(
          Math.max(
            Math.max(
              Math.max(dirLabel.getPreferredSize().width, 
                       titleLabel.getPreferredSize().width),
              fileFilterLabel.getPreferredSize().width),
            renameLabel.getPreferredSize().width),
          targetDirLabel.getPreferredSize().width); 

        //Text field panel for Title label and box   
        Container cp12 = new JPanel(new BorderLayout());        
        Container cp11 = new JPanel(new FlowLayout(FlowLayout.CENTER));
        cp11.add(titleLabel);
        cp11.add(Box.createHorizontalStrut(strut1 - 
                                            titleLabel.getPreferredSize().width + maxWidth));    
        cp11.add(titleText);    
        cp12.add(cp11, BorderLayout.WEST);
    
        // Two equal rows: the Save/Cancel/Help buttons on top, then the title field.
        Container cp2 = new JPanel(new GridLayout(2, 1, 5, 0));
        cp2.add(cp1);
        cp2.add(cp12);
        
        getContentPane().add(cp2, BorderLayout.NORTH);
    
        // First row panel - Profile label and box 
        Container cp3 = new JPanel(new FlowLayout(FlowLayout.LEFT));
        cp3.add(profileLabel);
        // profileLabel and descriptionLabel are not part of maxWidth; their struts still use the
        // same formula to line up with the other rows.
        cp3.add(Box.createHorizontalStrut(strut1 - 
                                            profileLabel.getPreferredSize().width + maxWidth));
        cp3.add(profileBox);
        cp3.add(info);
        
        // Second row panel - Description label and text
        Container cp33 = new JPanel(new FlowLayout(FlowLayout.LEFT));
        cp33.add(descriptionLabel);
        cp33.add(Box.createHorizontalStrut(strut1 - 
                                            descriptionLabel.getPreferredSize().width + maxWidth));
        cp33.add(description);
    
        // Third row panel - Directory label and box
        Container cp4 = new JPanel(new FlowLayout(FlowLayout.LEFT));
        cp4.add(dirLabel);
        cp4.add(Box.createHorizontalStrut(strut1 - 
                                            dirLabel.getPreferredSize().width + maxWidth));
        cp4.add(dirText);
        cp4.add(UtilityMethodsGui.getVariableLabel());
        cp4.add(directoryButton);

        // fourth row panel - File filter label and text box
        Container cp5 = new JPanel(new FlowLayout(FlowLayout.LEFT));
        cp5.add(fileFilterLabel);
        cp5.add(Box.createHorizontalStrut(strut1 - 
                                           fileFilterLabel.getPreferredSize().width + maxWidth));
        cp5.add(fileFilterText);
        // Places the help component for the filename filter beside the filter field.
        cp5.add(HelpFile.addComponentHelp("filenameFilter"));
        cp5.add(Box.createHorizontalStrut(10));
        cp5.add(UtilityMethodsGui.getVariableLabel());

        // fifth row panel - File rename label and text box
        Container cp51 = new JPanel(new FlowLayout(FlowLayout.LEFT));
        cp51.add(renameLabel);
        cp51.add(Box.createHorizontalStrut(strut1 - 
                                           renameLabel.getPreferredSize().width + maxWidth));
        cp51.add(renameText);
        cp51.add(UtilityMethodsGui.getVariableLabel());
        
        // sixth row panel - Date check
        Container cp6 = new JPanel(new FlowLayout(FlowLayout.LEFT));
        cp6.add(dateCheck);
        cp6.add(comparisonBox);
        cp6.add(timeValueText);
        cp6.add(periodTypeBox);

        // seventh row panel - Include Subdirectories
        Container cp7 = new JPanel(new FlowLayout(FlowLayout.LEFT));
        cp7.add(includeDirCheck);

        // eighth row panel - Target Directory
        Container cp71 = new JPanel(new FlowLayout(FlowLayout.LEFT));
        cp71.add(targetDirLabel);
        cp71.add(Box.createHorizontalStrut(strut1 - 
                                           targetDirLabel.getPreferredSize().width + maxWidth));
        cp71.add(targetDirText);
        cp71.add(UtilityMethodsGui.getVariableLabel());
        cp71.add(targetDirButton);

        // ninth row panel - Subdirectory label and combo box
        Container cp8 = new JPanel(new FlowLayout(FlowLayout.LEFT));
        cp8.add(subdirectoryLabel);
        cp8.add(subdirectoryBox);
    
        // Add all the rows
        Container cp9= new JPanel(new GridLayout(9, 1, 5, 0));
        cp9.add(cp3);
        cp9.add(cp33);
        cp9.add(cp4);
        cp9.add(cp5);
        cp9.add(cp51);
        cp9.add(cp6);
        cp9.add(cp7);
        cp9.add(cp71);
        cp9.add(cp8);
    
        getContentPane().add(cp9, BorderLayout.CENTER);

        // Set the listeners
        helpButton.addActionListener(this);
        applyButton.addActionListener(this);
        cancelButton.addActionListener(this);
        directoryButton.addActionListener(this);
        targetDirButton.addActionListener(this);

        // Must be set before parseEditParms, which only fills the fields when taskNum is above -1.
        this.taskNum = taskNum;
    
        // Order matters: names must be in profileBox before parseEditParms can select the stored
        // profile, and the description is filled for the first listed profile.
        loadProfileNames();
        parseEditParms();
        if(profileBox.getItemCount() > 0) {
            loadProfileData(profileBox.getItemAt(0).toString());
        }

        // Attached after the fields are filled, so the selections made by parseEditParms and
        // loadProfileNames do not trigger itemStateChanged.
        profileBox.addItemListener(this);
                 
        //Place and display the Dialog
        pack();
        UtilityMethodsGui.centerMe(this);
        setVisible(true);

        new HelpFile(this);

        //Add a listener to capture if the window is closed
        this.addWindowListener(
          new WindowAdapter() {
              public void windowClosing(WindowEvent e) {
                  selectedExit();
              }
          });

    }

    /**
     * If editing a task, parse the parameters
     * 
     **/
    public void parseEditParms() {
        // One try block covers every field, so an exception part way through (for example a null
        // cell) leaves the remaining fields at their defaults and only logs it.
        try {
            if(taskNum > -1) {
                // Each cell is found by its localized column header through
                // UtilityMethods.getTaskColumn; columns par1 to par11 match the assignments in
                // selectedSave.
                titleText.setText(Globals.taskModel.getValueAt(taskNum, 
                  UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString());
                dirText.setText(Globals.taskModel.getValueAt(taskNum, 
                  UtilityMethods.getTaskColumn(messages.getString("par1"))).toString());
                fileFilterText.setText(Globals.taskModel.getValueAt(taskNum, 
                  UtilityMethods.getTaskColumn(messages.getString("par2"))).toString());
                // Checkboxes are stored as the strings "true"/"false"; any other value leaves the
                // box unchecked.
                if(Globals.taskModel.getValueAt(taskNum, 
                  UtilityMethods.getTaskColumn(messages.getString("par3"))).toString().equals("true")) {
                    dateCheck.setSelected(true);
                }
                // setSelectedItem on a non-editable combo box ignores a value that is not in its
                // list, so a row saved under a different language keeps the default choice.
                comparisonBox.setSelectedItem(Globals.taskModel.getValueAt(taskNum, 
                  UtilityMethods.getTaskColumn(messages.getString("par4"))).toString());
                timeValueText.setText(Globals.taskModel.getValueAt(taskNum, 
                  UtilityMethods.getTaskColumn(messages.getString("par5"))).toString());              
                periodTypeBox.setSelectedItem(Globals.taskModel.getValueAt(taskNum, 
                  UtilityMethods.getTaskColumn(messages.getString("par6"))).toString());
                if(Globals.taskModel.getValueAt(taskNum, 
                  UtilityMethods.getTaskColumn(messages.getString("par7"))).toString().equals("true")) {
                    includeDirCheck.setSelected(true);
                }
                renameText.setText(Globals.taskModel.getValueAt(taskNum, 
                  UtilityMethods.getTaskColumn(messages.getString("par8"))).toString());
                targetDirText.setText(Globals.taskModel.getValueAt(taskNum, 
                  UtilityMethods.getTaskColumn(messages.getString("par9"))).toString());             
                subdirectoryBox.setSelectedItem(Globals.taskModel.getValueAt(taskNum, 
                  UtilityMethods.getTaskColumn(messages.getString("par10"))).toString());
                // If the stored profile is no longer among those loaded by loadProfileNames, the
                // first profile stays selected.
                profileBox.setSelectedItem(Globals.taskModel.getValueAt(taskNum, 
                  UtilityMethods.getTaskColumn(messages.getString("par11"))).toString());
            }           
        }
        catch(Exception e) {
            Log.debug(e);
        }
    }

    /**
     * Close the dialog window on exit
     * 
     **/
    public void finalize() throws Throwable {
        // Disposes the dialog's native resources if the object is garbage-collected while still
        // live.
        dispose();
    }
  
    /**
     * Event handling
     * 
     * @param e The event that triggered this method
     **/
    public void actionPerformed(ActionEvent e) {
        try {
            // For Save, Cancel and Help the command is the button's label, which is why these are
            // compared with localized strings; browse and targetBrowse are the explicit commands
            // set in the constructor.
            String ac = e.getActionCommand();
            if(ac.equals(messages.getString("cancel"))) {
                selectedCancel();
            }
            else if(ac.equals(messages.getString("save"))) {
                selectedSave();
            }
            else if(ac.equals(messages.getString("help"))) {
                // Opens the help for this task type by name, independent of the dialog.
                new HelpFile(messages.getString("decryptTask"));
            }
            else if(ac.equals("browse")) {
                selectedBrowse();
            }
            else if(ac.equals("targetBrowse")) {
                selectedTargetBrowse();
            }
        }
        catch(Exception err) {
            // Any exception from a handler is logged and the dialog stays open.
            Log.debug(err);
        }
    }

    /**
     * Exit the window if cancel was pressed
     * 
     **/
    public void selectedCancel() {
        dispose();
    }
 
    /**
     * Exit the window if closed from Windows
     * 
     **/
    public void selectedExit() {
        // Same effect as cancel; also called after a successful save.
        dispose();
    }
     
    /**
     * Event handling
     * 
     * @param ie The event that triggered this method
     **/
    public void itemStateChanged(ItemEvent ie) {      
        // Runs for deselection as well as selection events. It reads the box's current selection,
        // not the event's item, so each call shows the description of the profile selected at that
        // moment.
        try {
            if (profileBox.getItemCount() > 0) {
                String selectedProfileName = profileBox.getSelectedItem().toString();
                if(selectedProfileName != null) {
                    loadProfileData(selectedProfileName);
                }
            }
        }
        catch(Exception e) {
            Log.debug(e);
        }
    }

    /**
     * Display the profile data
     * 
     * @param selectedProfileName Name of the selected profile
     **/
    private void loadProfileData(String selectedProfileName) {
        try {
            String fName = Globals.encryptionProfilesFilePath;
            // Reads the profiles file again on every change, so edits to the file show up without
            // reopening the dialog.
            Properties cfgFile = UtilityMethods.loadProperties(fName, null);
            // The description key is the profile name plus "_description", e.g. profile Backup
            // reads Backup_description; a missing key gives null and the label shows nothing.
            description.setText(cfgFile.getProperty(selectedProfileName + "_description"));
        }
        catch(Exception e) {
            Log.debug(e);    
        }
    }
    
    /**
     * Read the Decryption profile names and populate the profiles drop down list
     * 
     **/
    public void loadProfileNames() {
        try {
            String fName = Globals.encryptionProfilesFilePath;
            Properties cfgFile = UtilityMethods.loadProperties(fName, null);
            String name;
            // Properties enumerates keys in no defined order, so the list order need not follow
            // the file.
            for(Enumeration e = cfgFile.propertyNames(); e.hasMoreElements();) {
                name = (String)e.nextElement();
                // Keys starting with profile_ hold a profile name as their value; that name then
                // prefixes the profile's other keys.
                if(name.startsWith("profile_")) {
                    String profileName = cfgFile.getProperty(name);
                    String mode = cfgFile.getProperty(profileName + "_encryptionMode");
                    // Only profiles whose mode is Decrypt or Verify are offered. A profile with no
                    // mode key makes mode null, and the resulting exception ends the loop, so
                    // later profiles and the no-profiles message are skipped.
                    if(mode.equals("Decrypt") || mode.equals("Verify")) {
                        profileBox.addItem(profileName);
                    }
                }
            }
            if(profileBox.getItemCount() > 0) {
                profileBox.setSelectedIndex(0);
            }
            // Warns when no profile qualified; the dialog still opens with an empty list.
            if(profileBox.getItemCount() == 0) {
                JOptionPane.showMessageDialog(null, "No decryption profiles found.  Please create a decryption profile first", 
                  messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
            }           
        }
        catch(Exception e) {
            Log.debug(e);
        }
    }
 
    /**
     * Display the file chooser to choose a directory to decrypt
     * 
     **/
    public void selectedBrowse() {
        JFileChooser fc = new JFileChooser();
        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        int returnVal = fc.showOpenDialog(this);
        // Cancelling the chooser leaves the current directory text unchanged.
        if(returnVal == JFileChooser.APPROVE_OPTION) {
            String fPath = fc.getSelectedFile().getPath();
            dirText.setText(fPath);
        }   
    }

    /**
     * Display the file chooser to choose the target directory
     * 
     **/
    public void selectedTargetBrowse() {
        JFileChooser fc = new JFileChooser();
        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        int returnVal = fc.showOpenDialog(this);
        // Only an approved choice replaces the target directory; an empty target is kept as
        // entered.
        if(returnVal == JFileChooser.APPROVE_OPTION) {
            String fPath = fc.getSelectedFile().getPath();
            targetDirText.setText(fPath);
        }   
    }

    /**
     * Save the task information
     * 
     **/
    public void selectedSave() {
        try {
            // Blanks every column first, so columns this task does not use are empty strings and
            // nothing carries over from an earlier save attempt.
            for(int i = 0; i < dataRow.length; ++i) {
                dataRow[i] = new String("");
            }
            String newTitle = titleText.getText();
            // An empty title stops the save before any checks, and the dialog stays open for
            // correction.
            if(newTitle.equals("")) {
                JOptionPane.showMessageDialog(null, messages.getString("pleaseEnterTitle"), 
                  messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            // checkValidTitle receives taskNum along with the title; when it returns false, the
            // selectUniqueTitle message is shown and nothing is saved.
            if(UtilityMethodsGui.checkValidTitle(newTitle, taskNum)) {
                dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = newTitle;
                // The task column holds the icon for this task type, and taskType holds its
                // localized name.
                dataRow[UtilityMethods.getTaskColumn(messages.getString("task"))] = UtilityMethodsGui.getImageIcon(messages.getString("decryptTask"));
                dataRow[UtilityMethods.getTaskColumn(messages.getString("taskType"))] = messages.getString("decryptTask");
                dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = titleText.getText();
                dataRow[UtilityMethods.getTaskColumn(messages.getString("par1"))] = dirText.getText();
                dataRow[UtilityMethods.getTaskColumn(messages.getString("par2"))] = fileFilterText.getText();            
                String dateFlag;
                if(dateCheck.isSelected()) {
                    dateFlag = "true";
                }
                else {
                    dateFlag = "false";
                }
                // Booleans are written as the text "true"/"false", the form parseEditParms tests
                // for.
                dataRow[UtilityMethods.getTaskColumn(messages.getString("par3"))] = dateFlag;
                dataRow[UtilityMethods.getTaskColumn(messages.getString("par4"))] = comparisonBox.getSelectedItem().toString();
                // A blank amount is replaced in the field itself, so both the saved row and the
                // dialog show 1; other text is stored as typed.
                if(timeValueText.getText().equals("")) {
                    timeValueText.setText("1");
                }

                dataRow[UtilityMethods.getTaskColumn(messages.getString("par5"))] = timeValueText.getText();
                dataRow[UtilityMethods.getTaskColumn(messages.getString("par6"))] = periodTypeBox.getSelectedItem().toString();
                String subdir;
                if(includeDirCheck.isSelected()) {
                    subdir = "true";
                }
                else {
                    subdir = "false";
                }
                dataRow[UtilityMethods.getTaskColumn(messages.getString("par7"))] = subdir;
                dataRow[UtilityMethods.getTaskColumn(messages.getString("par8"))] = renameText.getText();
                dataRow[UtilityMethods.getTaskColumn(messages.getString("par9"))] = targetDirText.getText();            
                // Combo-box choices are stored as their displayed text, which parseEditParms
                // relies on to reselect them.
                dataRow[UtilityMethods.getTaskColumn(messages.getString("par10"))] = subdirectoryBox.getSelectedItem().toString();
                dataRow[UtilityMethods.getTaskColumn(messages.getString("par11"))] = profileBox.getSelectedItem().toString();
                // Passes taskNum, which is -1 for a new task, so TaskTable.updateTaskTable gets
                // the row together with the index being edited.
                TaskTable.updateTaskTable(dataRow, taskNum);               
                // The dialog closes only after the row was handed over; if an exception is thrown
                // earlier, it is logged and the dialog remains open.
                selectedExit();          
            }
            else {
                JOptionPane.showMessageDialog(null, messages.getString("selectUniqueTitle"), 
                  messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
                return;
            }       
        }
        catch(Exception e) {
            Log.debug(e);
        }  
    }
 
}
