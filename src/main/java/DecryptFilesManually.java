/*
 * Shows a non-modal dialog that collects the settings for a one-off decryption run and hands them
 * to DecryptDirTree on a background thread. The constructor builds eight label-aligned rows. It
 * fills the profile combo from the encryption profiles file, keeping only Decrypt or Verify
 * profiles, shows the first profile's description and only then starts listening for selection
 * changes. Every button click goes to actionPerformed, which dispatches on the action command. The
 * decrypt path validates the source and target folders, registers BouncyCastle if it is absent,
 * starts the worker thread and disposes the dialog without waiting for the thread to finish.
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
import java.security.Security;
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

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * One instance is both the ActionListener for all five buttons and the ItemListener for
 * profileBox, so the widgets and their handlers share these fields directly.
 */
public class DecryptFilesManually extends JDialog implements ActionListener, ItemListener {
   

    /**
     * Labels and several action commands come from this bundle, and actionPerformed compares
     * against the same keys, so a label and its command text always agree.
     */
    static ResourceBundle messages = Globals.messages;
    JButton cancelButton, applyButton, helpButton, directoryButton, targetDirButton;
    JLabel profileLabel, descriptionLabel, description, dirLabel, fileFilterLabel, renameLabel, targetDirLabel;
    JComboBox profileBox, comparisonBox, periodTypeBox, encryption;
    JCheckBox dateCheck, includeDirCheck;
    JTextField dirText, fileFilterText, timeValueText;
    JTextField targetDirText, renameText;
        
    Object[] dataRow = new Object[Globals.taskColumnNames.length];
    /**
     * Only the localized text of the selected item is passed on by selectedDecrypt, never its
     * index.
     */
    Object[] comparisonItems = {messages.getString("olderThan"),
                                messages.getString("newerThan"),
                                messages.getString("betweenThan")};
    Object[] periodTypeItems = {messages.getString("minute"),
                                messages.getString("hour"),
                                messages.getString("day")};
   
   /**
    * DecryptFilesManually() - Constructor method, builds and shows the dialog
    */
    public DecryptFilesManually(Frame frame, String directory, String fileFilter) {
        // The last argument false makes the dialog non-modal, so the parent frame stays usable
        // while it is open.
        super(frame, "Decrypt Files", false);
        //size this window relative to the screen
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Integer arithmetic multiplies before dividing: a 1920x1080 screen gives 1920*17/20 =
        // 1632 by 1080*8/10 = 864. These bounds hold only until pack() below resizes the dialog to
        // its preferred size.
        int width = screenSize.width * 17/20;
        int height = screenSize.height * 8/10;
        this.setBounds(new Rectangle(0,0,width,height));     
        
        this.getContentPane().setLayout(new BorderLayout(10,5));  
        
        //Button Panel at top
        helpButton = new JButton(messages.getString("help"));
        // Cancel and help keep their localized text as the action command, which actionPerformed
        // matches against the same bundle strings.
        cancelButton = new JButton(messages.getString("cancel"));
        // There is no bundle key here because the button text doubles as its action command.
        // actionPerformed matches the literal "Decrypt File(s)", so the two strings must change
        // together.
        applyButton = new JButton("Decrypt File(s)");
        // An icon-only button has no text, so it needs the explicit action command set on the next
        // line for actionPerformed to recognise it.
        directoryButton = new JButton(new ImageIcon("images" + File.separator + "folder.gif"));
        directoryButton.setActionCommand("browse");
        directoryButton.setBorderPainted(false);
           
        //data panel in center
        profileLabel = new JLabel(messages.getString("profileLabel"), SwingConstants.RIGHT);
        descriptionLabel = new JLabel(messages.getString("profileDescription"), SwingConstants.RIGHT);
                      
        dirLabel = new JLabel(messages.getString("dirLabel"), SwingConstants.RIGHT);
        fileFilterLabel = new JLabel(messages.getString("fileFilterLabel"), SwingConstants.RIGHT);
       
        profileBox = new JComboBox();
        description = new JLabel();
        
        dirText = new JTextField(directory,25);
        dirText.addMouseListener(new CopyPasteDude(dirText));
        fileFilterText = new JTextField(fileFilter,15);
        fileFilterText.addMouseListener(new CopyPasteDude(fileFilterText));
        
        timeValueText = new JTextField(5);
        // The default period count is 1, and selectedDecrypt puts 1 back if the field has been
        // emptied.
        timeValueText.setText("1");
        comparisonBox = new JComboBox(comparisonItems);
        periodTypeBox = new JComboBox(periodTypeItems);
        
        dateCheck = new JCheckBox(messages.getString("encryptDateCheck"), false);
        includeDirCheck = new JCheckBox(messages.getString("copyIncludeDirs"), false);
                       
        renameLabel = new JLabel(messages.getString("decRenameLabel"), SwingConstants.RIGHT);
        renameText = new JTextField(15);
        renameText.setEditable(true);
        renameText.setToolTipText(messages.getString("appendToolTip"));
        targetDirLabel = new JLabel(messages.getString("encTargetDirLabel"), SwingConstants.RIGHT);
        targetDirText = new JTextField(25);
        targetDirText.addMouseListener(new CopyPasteDude(targetDirText));
        targetDirButton = new JButton(new ImageIcon("images" + File.separator + "folder.gif"));
        targetDirButton.setActionCommand("targetBrowse");
        targetDirButton.setBorderPainted(false);
            
            //Assemble the button panel at the top
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        buttonPanel.add(applyButton);
        buttonPanel.add(cancelButton);
        buttonPanel.add(helpButton);
        getContentPane().add(buttonPanel, "North");
        
        //assemble each row then add to data panel
        int spacer = 5;
        // Holds the widest of the five labels measured below. Each padded row then adds a strut of
        // spacer - ownWidth + max, so every field starts at the same x. Example: with max 120 and
        // a 90-pixel label the strut is 5 - 90 + 120 = 35, so label plus strut is 125 pixels in
        // every row.
        int max = 0;
        
        max = Math.max(max, dirLabel.getPreferredSize().width);
        max = Math.max(max, descriptionLabel.getPreferredSize().width);
        max = Math.max(max, fileFilterLabel.getPreferredSize().width);
        max = Math.max(max, renameLabel.getPreferredSize().width);
        max = Math.max(max, targetDirLabel.getPreferredSize().width);
        
        //row 1
        JPanel profilePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        profilePanel.add(profileLabel);
        profilePanel.add(Box.createHorizontalStrut(spacer - profileLabel.getPreferredSize().width + max ));
        profilePanel.add(profileBox);
        
        //row 2
        JPanel descriptionPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        descriptionPanel.add(descriptionLabel);
        descriptionPanel.add(Box.createHorizontalStrut(spacer - descriptionLabel.getPreferredSize().width + max ));
        descriptionPanel.add(description);
        
        //row 3
        JPanel dirPanel = new JPanel(new FlowLayout(FlowLayout.LEFT ));
        dirPanel.add(dirLabel);
        dirPanel.add(Box.createHorizontalStrut(spacer - dirLabel.getPreferredSize().width + max ));
        dirPanel.add(dirText);
        dirPanel.add(UtilityMethodsGui.getVariableLabel());
        dirPanel.add(directoryButton);
    
        //row 4
        JPanel fileFilterPanel = new JPanel(new FlowLayout(FlowLayout.LEFT ));
        fileFilterPanel.add(fileFilterLabel);
        fileFilterPanel.add(Box.createHorizontalStrut(spacer - fileFilterLabel.getPreferredSize().width + max ));
        fileFilterPanel.add(fileFilterText);
        fileFilterPanel.add(HelpFile.addComponentHelp("filenameFilter"));
        fileFilterPanel.add(Box.createHorizontalStrut(10));
        fileFilterPanel.add(UtilityMethodsGui.getVariableLabel());
        
        //row 5
        JPanel renamePanel = new JPanel(new FlowLayout(FlowLayout.LEFT ));
        renamePanel.add(renameLabel);
        renamePanel.add(Box.createHorizontalStrut(spacer - renameLabel.getPreferredSize().width + max ));
        renamePanel.add(renameText);
        renamePanel.add(UtilityMethodsGui.getVariableLabel());
    
        //row 6
        JPanel datePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        datePanel.add(dateCheck);
        datePanel.add(comparisonBox);
        datePanel.add(timeValueText);
        datePanel.add(periodTypeBox);
        
        //row 7
        JPanel subdirPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        subdirPanel.add(includeDirCheck);
   
        //row 8
        JPanel targetDirPanel = new JPanel(new FlowLayout(FlowLayout.LEFT ));
        targetDirPanel.add(targetDirLabel);
        targetDirPanel.add(Box.createHorizontalStrut(spacer - targetDirLabel.getPreferredSize().width + max ));
        targetDirPanel.add(targetDirText);
        targetDirPanel.add(UtilityMethodsGui.getVariableLabel());
        targetDirPanel.add(targetDirButton);
        
        //create a multi row panel
        JPanel dataPanel = new JPanel(new GridLayout(8,1, 5, 0));
        dataPanel.add(profilePanel);
        dataPanel.add(descriptionPanel);
        dataPanel.add(dirPanel);
        dataPanel.add(fileFilterPanel);
        dataPanel.add(renamePanel);
        dataPanel.add(datePanel);
        dataPanel.add(subdirPanel);
        dataPanel.add(targetDirPanel);
        getContentPane().add(dataPanel, "Center");
        
        //assemble listeners
        helpButton.addActionListener(this);
        applyButton.addActionListener(this);
        cancelButton.addActionListener(this);
        directoryButton.addActionListener(this);
        targetDirButton.addActionListener(this);
        
        // Profiles are loaded and the first one is shown before the item listener is attached, so
        // addItem and setSelectedIndex inside loadProfileNames trigger no itemStateChanged.
        loadProfileNames();
        if (profileBox.getItemCount() > 0) {
            loadProfileData(profileBox.getItemAt(0).toString());
        }
        profileBox.addItemListener(this);
            
        //assemble display parts
        this.pack();
        UtilityMethodsGui.centerMe(this);
        
        // setVisible on a non-modal dialog returns at once, so the lines below run while the
        // dialog is already on screen.
        this.setVisible(true);
        new HelpFile(this);
        //on closing
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                selectedExit();
            }
        });
        
    }
   
   /**
    * finalize() - dispose the dialog when it is garbage collected
    */
    public void finalize() throws Throwable {
        this.dispose();
    }
   
    /**
     * actionPerformed()
     * @param evt - the action event
     */
    public void actionPerformed(ActionEvent evt) {
        // An exception thrown by any handler only reaches Log.debug; the dialog stays open and the
        // user sees no message.
        try {
            // Verify requested action
            String calledAction = evt.getActionCommand( );
            // Buttons without an explicit action command report their text, which is why cancel,
            // help and decrypt are matched by label, while browse and targetBrowse use the
            // commands set in the constructor.
            if (calledAction.equals(messages.getString("cancel"))) {
                selectedCancel();
            } else if (calledAction.equals("Decrypt File(s)")) {
                selectedDecrypt();
            } else if (calledAction.equals(messages.getString("help"))) {
                new HelpFile(messages.getString("encryptTask"));
            } else if (calledAction.equals("browse")) {
                selectedBrowse();
            } else if (calledAction.equals("targetBrowse")) {
                selectedTargetBrowse();
            }
                   
        } catch (Exception ex) {
            Log.debug(ex);
        }	
    }	 
   
    /**
     * selectedCancel()
     */
    public void selectedCancel() {
        this.dispose();
    }
   
    /**
     * selectedExit()
     */
    public void selectedExit() {
        // Closing the window and cancelling both just dispose; a decryption thread already started
        // by selectedDecrypt keeps running.
        this.dispose();
    }
    
    /**
     * loadProfileNames() - load the decrypt and verify profile names into the profileBox combo
     */
    public void loadProfileNames() {
        try {
            // The profiles file is read again on every call rather than cached.
            Properties props = UtilityMethods.loadProperties(Globals.encryptionProfilesFilePath, null);
            Enumeration e = props.propertyNames();
            // Properties enumerate keys in no defined order, so the combo order, and therefore
            // which profile is selected first, can differ between runs.
            while (e.hasMoreElements()) {
                String key = (String) e.nextElement();
                // Each profile_ key holds a profile name, and that profile's settings live under
                // keys prefixed with the name. For example, the value Backup has its mode stored
                // under Backup_encryptionMode.
                if (key.startsWith("profile_")) {
                    String profileName = props.getProperty(key);
                    String encryptionMode = props.getProperty(profileName + "_encryptionMode");
                    if ((encryptionMode.equals("Decrypt")) || (encryptionMode.equals("Verify"))){
                        profileBox.addItem(profileName);
                    }
                    
                }  
            }
            
            //Set selected value to be first value
            if (profileBox.getItemCount() > 0) {
                profileBox.setSelectedIndex(0);
            }
            // With no matching profile the combo stays empty, and the constructor then skips
            // loadProfileData.
            if (profileBox.getItemCount() == 0){
                JOptionPane.showMessageDialog(null, "No Profiles found.  Please create a profile using "
                                                    + "Ftp Profiles menu item", messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
            }
        } catch (Exception ex) {
            Log.debug(ex);
        }
    }
    
     /**
     * loadProfileData - method to load profile data
     * @param profileName - name of encryption profile
     */
    private void loadProfileData(String profileName) {
        try {
            Properties props = UtilityMethods.loadProperties(Globals.encryptionProfilesFilePath, null);
            // itemStateChanged calls this only for the SELECTED event, when the item is already
            // selected, so no further item event fires and this doesn't recurse.
            profileBox.setSelectedItem(profileName);
          
            // If a profile has no _description entry, this is null and the label shows nothing.
            String profileDescription = props.getProperty(profileName + "_description");
            description.setText(profileDescription);
            
        } catch (Exception ex) {
            Log.debug(ex);
        }
    }
    
    /**
     * itemStateChanged()
     * @param e - the item event
     */
    public void itemStateChanged(ItemEvent e) {
        // Only the SELECTED event of a change: during the DESELECTED one, selecting the new item
        // again in loadProfileData would start the change over and recurse without end.
        if (e.getStateChange() == ItemEvent.SELECTED && profileBox.getItemCount() > 0) {
            String profileName = profileBox.getSelectedItem().toString();
            if (profileName != null) {
                loadProfileData(profileName);
            }
        }
    }
    
    /**
     * selectedBrowse()
     */
    public void selectedBrowse() {
        JFileChooser fc = new JFileChooser();
        // Only folders can be picked, and a cancelled chooser leaves dirText unchanged.
        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        int returnVal = fc.showOpenDialog(this);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            File dir = fc.getSelectedFile();
            String selectedDir = dir.getPath();
            dirText.setText(selectedDir);
        }
     }
     
    /**
     * selectedTargetBrowse()
     */
    public void selectedTargetBrowse() {
        JFileChooser fc = new JFileChooser();
        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        int returnVal = fc.showOpenDialog(this);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            File dir = fc.getSelectedFile();
            String selectedDir = dir.getPath();
            targetDirText.setText(selectedDir);
        }
    }
    
    /**
     * selectedDecrypt()
     */
    public void selectedDecrypt() {
        try {
            //warn when decrypting from a root folder
            File dir = new File(dirText.getText());
            File prevDir = dir.getParentFile();
            if ( prevDir == null) {
                int warningResp = JOptionPane.showConfirmDialog(null, "BE VERY CAREFULL!!! " +
                                              "You are encrypting from a root folder",
                                               messages.getString("warning"),
                                               JOptionPane.YES_NO_OPTION);
                // Only an explicit No stops the run; closing the confirm box returns CLOSED_OPTION
                // and the run carries on.
                if (warningResp == JOptionPane.NO_OPTION) {
                    return;
                }
            }
            // The root check above uses the raw field text, but the value returned by
            // GetVariables.parseVariables is what gets validated and handed to the thread.
            final String startDirPath = GetVariables.parseVariables(dirText.getText());
            final String fileFilter = GetVariables.parseVariables(fileFilterText.getText());
            final boolean dateCompare = dateCheck.isSelected();
            final String comparisonType = comparisonBox.getSelectedItem().toString();
            if (timeValueText.getText().equals("")){
                timeValueText.setText("1");
            }
            String timeValue = timeValueText.getText();
            // The anonymous thread below can only capture final locals, hence these final copies.
            final String timeValueString = timeValue;
            final String timeType = periodTypeBox.getSelectedItem().toString();
            final boolean copyDirs = includeDirCheck.isSelected();
            final String appendFilename = renameText.getText();
            String targetDirPath = targetDirText.getText();
            String profileName = profileBox.getSelectedItem().toString();
            
            //check target dir
            File f = new File(targetDirPath);
            // An empty target passes this check; only a non-empty path has to be an existing
            // directory.
            if (targetDirPath.length() > 0 &&  !(f.isDirectory() )) {
                JOptionPane.showMessageDialog(null, "invalid target directory", messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
                return;
            }
                
            final String targetDir = targetDirPath;
            //check start dir
            File startDir = new File(startDirPath);
            if (!(startDir.isDirectory())) {
                JOptionPane.showMessageDialog(null, "invalid source directory", messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            // The listing is used only for the debug log; DecryptDirTree gets the path, not this
            // array.
            File[] fileList = startDir.listFiles();
            if (Globals.dirListingDebug) {
                Log.log(Log.outputLogFile, UtilityMethods.outputLocalDirList(fileList, startDirPath) );
            }
        
            Log.log(Log.outputLogFile, "Manual Encryption Session.  Encryption Profile = " + profileName );
            // BouncyCastle is registered under the name BC once per JVM; later runs find it and
            // skip adding it again.
            if (Security.getProvider("BC") == null ){
                Security.addProvider(new BouncyCastleProvider());
                Log.log(Log.outputLogFile, "Added BouncyCastle Security Provider");
            }
            // The message box is modal and appears before the thread is created, so decryption
            // starts only after the user dismisses it.
            JOptionPane.showMessageDialog(null, "Decrypting.... Please check the output log for details", messages.getString("information"), JOptionPane.INFORMATION_MESSAGE);
            
            final String profileName1 = profileName;
            Thread decryptThread = new Thread() {
                public void run() {
                    
                    // Manual runs always pass the appendNone bundle text as the naming choice,
                    // while the rename text goes in separately as appendFilename.
                    String nameSelection = messages.getString("appendNone");
                    // Null goes where DecryptTask passes its task log file. The counters are read
                    // straight after construction, so they reflect what the constructor call did.
                    DecryptDirTree decryptDirTree = new DecryptDirTree(profileName1, startDirPath, targetDir, fileFilter, appendFilename, 
                                                             nameSelection, copyDirs,
                                                             dateCompare, comparisonType, timeValueString, 
                                                             timeType, null);
                    Log.log(Log.outputLogFile, "Manual Decryption session summary:");
                    Log.log(Log.outputLogFile, "Number of files in directory = " + Integer.toString(decryptDirTree.totalFiles));
                    Log.log(Log.outputLogFile, "Number of files passing filename filter = " + Integer.toString(decryptDirTree.passFileFilter));
                    Log.log(Log.outputLogFile, "Number of files passing date modified criteria = " + Integer.toString(decryptDirTree.passDateCheck));
                    Log.log(Log.outputLogFile, "Number of files Decrypted = " + Integer.toString(decryptDirTree.filesDecrypted));
                }
            };
            // The thread is never joined; its results appear only in the output log.
            decryptThread.start();
            
            selectedExit();
        } catch (Exception ex) {
            Log.debug(ex);
        }        
    }
}
