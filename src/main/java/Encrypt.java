/*
 * Shows a non-modal dialog for creating or editing one encryption task row in Globals.taskModel.
 * The constructor builds the form and fills the profile list from the encryption profiles
 * properties file, keeping only profiles whose mode is Encrypt or Sign. When taskNum is above -1,
 * it then copies that row's stored values into the fields. On save, selectedSave checks the title
 * and the source folder, writes every field into dataRow by looking up each column by its
 * localized name, and passes the row and taskNum to TaskTable.updateTaskTable.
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

public class Encrypt extends JDialog implements ActionListener, ItemListener
{
	/**
	 * Localized strings shared from Globals; the text buttons' labels also serve as their action
	 * commands, which actionPerformed compares against these same strings.
	 */
	static ResourceBundle messages = Globals.messages;
	JButton cancelButton,  applyButton, helpButton, directoryButton, targetDirButton;
    JLabel  titleLabel, profileLabel, descriptionLabel, description, dirLabel, fileFilterLabel, appendLabel, subdirectoryLabel, targetDirLabel;
    JComboBox profileBox, comparisonBox, periodTypeBox, appendBox, subdirectoryBox, encryption;
    JCheckBox dateCheck, includeDirCheck, deleteCheck;
    JTextField titleText, dirText, fileFilterText, timeValueText, targetDirText;
	/**
	 * Row index in Globals.taskModel; parseEditParms loads that row only when the value is above
	 * -1, and selectedSave passes it on to the title check and the table update.
	 */
	int taskNum;
    /**
     * One slot per task column, indexed through UtilityMethods.getTaskColumn; reused on every save
     * and reset to empty strings at the start of selectedSave.
     */
    Object[] dataRow = new Object[Globals.taskColumnNames.length];

    /**
     * The first entry is a literal extension and the rest are localized choices; because appendBox
     * is made editable, the stored value may also be any text the user typed.
     */
    Object[] appendItems = {".enc", messages.getString("appendNone"), messages.getString("appendDate"), messages.getString("appendDateTime")};
    Object[] subdirectoryItems = {messages.getString("noSubdirectory"), messages.getString("appendDate"), messages.getString("appendDateTime")};
    Object[] comparisonItems = {messages.getString("olderThan"), messages.getString("newerThan"), messages.getString("betweenThan")};
    Object[] periodTypeItems = {messages.getString("minute"), messages.getString("hour"), messages.getString("day")};

	public Encrypt(Frame parent, int taskNum)
	{
		super(parent, messages.getString("encryptTask"), false);
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		// Takes 85% of the screen width and 80% of its height, e.g. 1920x1080 gives 1632x864;
		// pack() later resizes the dialog to its preferred size.
		int w = (17 * screen.width) / 20;
		int h = (8 * screen.height) / 10;
		setBounds(new Rectangle(0, 0, w, h));
		getContentPane().setLayout(new BorderLayout(10,5));

        helpButton = new JButton(messages.getString("help"));
		cancelButton = new JButton(messages.getString("cancel"));
		applyButton = new JButton(messages.getString("save"));
		directoryButton = new JButton(new ImageIcon("images"+File.separator+"folder.gif"));
        // Icon-only buttons have no label text, so an explicit command lets actionPerformed tell
        // this button apart from targetDirButton.
        directoryButton.setActionCommand("browse");
        directoryButton.setBorderPainted(false);

        titleLabel = new JLabel(messages.getString("taskTitle"), SwingConstants.RIGHT);
		profileLabel = new JLabel(messages.getString("profileLabel"), SwingConstants.RIGHT);
        JLabel encModeLabel = new JLabel(messages.getString("encModeInfoLabel"), SwingConstants.RIGHT);
        descriptionLabel = new JLabel(messages.getString("profileDescription"), SwingConstants.RIGHT);
        description = new JLabel();
        dirLabel = new JLabel(messages.getString("dirLabel"), SwingConstants.RIGHT);
        fileFilterLabel = new JLabel(messages.getString("fileFilterLabel"), SwingConstants.RIGHT);
        titleText = new JTextField(10);
        titleText.setToolTipText(messages.getString("taskTitleToolTip"));
        dirText = new JTextField(25);
        dirText.addMouseListener( new CopyPasteDude(dirText));
        fileFilterText = new JTextField(15);
        fileFilterText.addMouseListener( new CopyPasteDude(fileFilterText));
        timeValueText = new JTextField(5);
        timeValueText.setText("1");
        profileBox = new JComboBox();
		comparisonBox = new JComboBox(comparisonItems);
        periodTypeBox = new JComboBox(periodTypeItems);
        dateCheck = new JCheckBox(messages.getString("encryptDateCheck"), false);
        deleteCheck = new JCheckBox(messages.getString("encDeleteCheck"), false);
        includeDirCheck = new JCheckBox(messages.getString("copyIncludeDirs"), false);
        appendLabel = new JLabel(messages.getString("appendLabel"), SwingConstants.RIGHT);
        appendBox = new JComboBox(appendItems);
        appendBox.setEditable(true);
        appendBox.setToolTipText(messages.getString("appendToolTip"));
        subdirectoryLabel = new JLabel(messages.getString("subdirectoryLabel"), SwingConstants.RIGHT);
        subdirectoryBox = new JComboBox(subdirectoryItems);
        subdirectoryBox.setToolTipText(messages.getString("subdirectoryToolTip"));
        targetDirLabel = new JLabel(messages.getString("encTargetDirLabel"), SwingConstants.RIGHT);
        targetDirText = new JTextField(25);
        targetDirText.addMouseListener( new CopyPasteDude(targetDirText));
        targetDirButton = new JButton(new ImageIcon("images"+File.separator+"folder.gif"));
		targetDirButton.setActionCommand("targetBrowse");
		targetDirButton.setBorderPainted(false);
		        
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        buttonPanel.add(applyButton);
        buttonPanel.add(cancelButton);
        buttonPanel.add(helpButton);

        // bestSpace becomes the widest of these five labels, and each row adds a strut of 5 +
        // bestSpace minus its own label width, so the fields line up; e.g. bestSpace 120 and a
        // label of 80 give a strut of 45, putting the field at 125.
        int bestSpaceValue = 5;
        int bestSpace = Math.max(dirLabel.getPreferredSize().width, titleLabel.getPreferredSize().width);
        bestSpace = Math.max(bestSpace, fileFilterLabel.getPreferredSize().width);
        bestSpace = Math.max(bestSpace, appendLabel.getPreferredSize().width);
        bestSpace = Math.max(bestSpace, targetDirLabel.getPreferredSize().width);

        JPanel titlePanel = new JPanel(new BorderLayout());
        JPanel t1 = new JPanel(new FlowLayout(FlowLayout.CENTER));
        t1.add(titleLabel);
        t1.add(Box.createHorizontalStrut(bestSpaceValue-titleLabel.getPreferredSize().width+bestSpace));
        t1.add(titleText);
        titlePanel.add(t1, BorderLayout.WEST);

        // Two equal rows: the Save/Cancel/Help buttons above, then the title row.
        JPanel topPanel = new JPanel(new GridLayout(2,1,5,0));
        topPanel.add(buttonPanel);
        topPanel.add(titlePanel);
        getContentPane().add(topPanel, BorderLayout.NORTH);

        JPanel t2 = new JPanel(new FlowLayout(FlowLayout.LEFT));
        t2.add(profileLabel);
        t2.add(Box.createHorizontalStrut(bestSpaceValue-profileLabel.getPreferredSize().width+bestSpace));
        t2.add(profileBox);
        t2.add(encModeLabel);

        JPanel t22 = new JPanel(new FlowLayout(FlowLayout.LEFT));
        t22.add(descriptionLabel);
        t22.add(Box.createHorizontalStrut(bestSpaceValue-descriptionLabel.getPreferredSize().width+bestSpace));
        t22.add(description);

        JPanel t3 = new JPanel(new FlowLayout(FlowLayout.LEFT));
        t3.add(dirLabel);
        t3.add(Box.createHorizontalStrut(bestSpaceValue-dirLabel.getPreferredSize().width+bestSpace));
        t3.add(dirText);
		t3.add(UtilityMethodsGui.getVariableLabel());
        t3.add(directoryButton);

        JPanel t30 = new JPanel(new FlowLayout(FlowLayout.LEFT));
        t30.add(fileFilterLabel);
        t30.add(Box.createHorizontalStrut(bestSpaceValue-fileFilterLabel.getPreferredSize().width+bestSpace));
        t30.add(fileFilterText);
		t30.add(HelpFile.addComponentHelp("filenameFilter"));
		t30.add(Box.createHorizontalStrut(10));
		t30.add(UtilityMethodsGui.getVariableLabel());

        JPanel t31 = new JPanel(new FlowLayout(FlowLayout.LEFT));
        t31.add(appendLabel);
        t31.add(Box.createHorizontalStrut(bestSpaceValue-appendLabel.getPreferredSize().width+bestSpace));
        t31.add(appendBox);
        t31.add(HelpFile.addComponentHelp(messages.getString("appendFilename")));
		t31.add(Box.createHorizontalStrut(10));
		t31.add(UtilityMethodsGui.getVariableLabel());

        JPanel t4 = new JPanel(new FlowLayout(FlowLayout.LEFT));
        t4.add(dateCheck);
        t4.add(comparisonBox);
        t4.add(timeValueText);
        t4.add(periodTypeBox);

        JPanel t43 = new JPanel(new FlowLayout(FlowLayout.LEFT));
        t43.add(includeDirCheck);

        JPanel t55 = new JPanel(new FlowLayout(FlowLayout.LEFT));
        t55.add(targetDirLabel);
        t55.add(Box.createHorizontalStrut(bestSpaceValue-targetDirLabel.getPreferredSize().width+bestSpace));
        t55.add(targetDirText);
		t55.add(UtilityMethodsGui.getVariableLabel());
        t55.add(targetDirButton);

        JPanel t5 = new JPanel(new FlowLayout(FlowLayout.LEFT));
        t5.add(subdirectoryLabel);
        t5.add(subdirectoryBox);

        JPanel t6 = new JPanel(new FlowLayout(FlowLayout.LEFT));
        t6.add(deleteCheck);

		// The row count must match the number of panels added. With rows fixed at 10, an eleventh panel
		// would make GridLayout compute two columns.
		JPanel centerPanel = new JPanel(new GridLayout(10,1,5,0));
        centerPanel.add(t2);
        centerPanel.add(t22);
        centerPanel.add(t3);
        centerPanel.add(t30);
        centerPanel.add(t31);
        centerPanel.add(t4);
        centerPanel.add(t43);
		centerPanel.add(t55);
        centerPanel.add(t5);
        centerPanel.add(t6);
        getContentPane().add(centerPanel, BorderLayout.CENTER);

		// Each button reports to actionPerformed; a text button's default action command is its
		// label, so the localized label decides which handler runs.
		helpButton.addActionListener(this);
		applyButton.addActionListener(this);
		cancelButton.addActionListener(this);
		directoryButton.addActionListener(this);
		targetDirButton.addActionListener(this);
		
		// This must be set before parseEditParms runs, because that method reads it to decide
		// whether to load an existing row.
		this.taskNum = taskNum;
		
        // load encryption profile names
        loadProfileNames();
        // This runs after loadProfileNames so the stored profile name can be selected among the
        // items already loaded.
        parseEditParms();
		if(profileBox.getItemCount() > 0)
			loadProfileData( profileBox.getItemAt(0).toString());
        // The listener is attached only after setup, so the selections made while loading and
        // restoring do not trigger loadProfileData; the description is set explicitly just above
        // instead.
        profileBox.addItemListener(this);

        pack();
		UtilityMethodsGui.centerMe(this);
		setVisible(true);
		new HelpFile(this);
		// Closing the window only disposes the dialog; nothing is saved.
		addWindowListener(new WindowAdapter()
		{ 
			public void windowClosing(WindowEvent e)
			{
				selectedExit();
			}
		});
	}

    /**
     * Copies columns par1 to par12 of row taskNum into the form. Each cell is converted with
     * toString, so one exception is logged and leaves the remaining fields at their defaults. A
     * checkbox is ticked only when the stored text is exactly "true". A non-editable combo box
     * ignores a stored value that is not among its items and keeps its current selection.
     */
    public void parseEditParms()
    {
        try
        {
            // populate data for edit window
            if(taskNum > -1)
            {
                titleText.setText(Globals.taskModel.getValueAt( taskNum, UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString());
                dirText.setText(Globals.taskModel.getValueAt( taskNum, UtilityMethods.getTaskColumn(messages.getString("par1"))).toString());
                fileFilterText.setText(Globals.taskModel.getValueAt( taskNum, UtilityMethods.getTaskColumn(messages.getString("par2"))).toString());
                if(Globals.taskModel.getValueAt( taskNum, UtilityMethods.getTaskColumn(messages.getString("par3"))).toString().equals("true"))
                    dateCheck.setSelected(true);
                // parse the comparison, and time entry item
                comparisonBox.setSelectedItem(Globals.taskModel.getValueAt( taskNum, UtilityMethods.getTaskColumn(messages.getString("par4"))).toString());
                timeValueText.setText(Globals.taskModel.getValueAt( taskNum, UtilityMethods.getTaskColumn(messages.getString("par5"))).toString());
                periodTypeBox.setSelectedItem(Globals.taskModel.getValueAt( taskNum, UtilityMethods.getTaskColumn(messages.getString("par6"))).toString());
                if(Globals.taskModel.getValueAt( taskNum, UtilityMethods.getTaskColumn(messages.getString("par7"))).toString().equals("true"))
                    includeDirCheck.setSelected(true);
                appendBox.setSelectedItem(Globals.taskModel.getValueAt( taskNum, UtilityMethods.getTaskColumn(messages.getString("par8"))).toString());
                targetDirText.setText(Globals.taskModel.getValueAt( taskNum, UtilityMethods.getTaskColumn(messages.getString("par9"))).toString());
                subdirectoryBox.setSelectedItem(Globals.taskModel.getValueAt( taskNum, UtilityMethods.getTaskColumn(messages.getString("par10"))).toString());
                profileBox.setSelectedItem(Globals.taskModel.getValueAt( taskNum, UtilityMethods.getTaskColumn(messages.getString("par11"))).toString());
                if(Globals.taskModel.getValueAt( taskNum, UtilityMethods.getTaskColumn(messages.getString("par12"))).toString().equals("true"))
                    deleteCheck.setSelected(true);
            }
        }
        catch(Exception ex)
        {
            Log.debug( ex);
        }
    }

	/**
	 * Disposes the window when the object is finalized.
	 */
	public void finalize() throws Throwable
	{
		this.dispose();
	}

    // if the selected profile changes, show its description
    public void itemStateChanged(ItemEvent ie)
    {
	    try
	    {
            if(profileBox.getItemCount() > 0)
            {
                String iName = profileBox.getSelectedItem().toString();
                if(iName != null)
                    loadProfileData(iName);
            }
	    }
	    catch(Exception ex)
	    {
	        Log.debug( ex);
	    }
    }


    /**
     * Rereads the profiles file from disk on each call and shows the value of the key profileName
     * + "_description"; e.g. the profile Backup reads Backup_description, and a missing key yields
     * null, which leaves the label empty.
     */
    private void loadProfileData( String profileName)
    {
        try
        {
            Properties properties = UtilityMethods.loadProperties(Globals.encryptionProfilesFilePath, null);
            description.setText(properties.getProperty(profileName + "_description"));
        }
        catch(Exception ex)
        {
            Log.debug( ex);
        }
    }

	/**
	 * Dispatches on the action command: localized labels for the text buttons, and the fixed
	 * strings "browse" and "targetBrowse" for the icon buttons; any exception in a handler is only
	 * logged.
	 */
	public void actionPerformed(ActionEvent ae)
	{
		try
		{
			String actionCommand = ae.getActionCommand();
			if(actionCommand.equals(messages.getString("cancel")))
				selectedCancel();
			else if(actionCommand.equals(messages.getString("save")))
				selectedSave();
			else if(actionCommand.equals(messages.getString("help")))
				new HelpFile(messages.getString("encryptTask"));
			else if(actionCommand.equals("browse"))
				selectedBrowse();
			else if(actionCommand.equals("targetBrowse"))
				selectedTargetBrowse();
		}
		catch(Exception ex)
		{
			Log.debug( ex);
		}
	}
	
	/**
	 * Discards all edits; the task table is not touched.
	 */
	public void selectedCancel()
	{
  		this.dispose();
	}

    public void selectedExit()
    {
  		this.dispose();
  	}

    /**
     * Scans every key starting with "profile_", whose value is a profile name, and reads that
     * name's mode from the name + "_encryptionMode" key; e.g. profile_1=Backup with
     * Backup_encryptionMode=Sign adds Backup. Properties enumerates its keys in hash order, so
     * item order need not follow the file. When no profile qualifies, a message box is shown and
     * the list stays empty.
     */
    public void loadProfileNames()
    {
        try
        {
            Properties properties = UtilityMethods.loadProperties(Globals.encryptionProfilesFilePath, null);
                // loop through properties, get profile entries
            for (Enumeration e = properties.propertyNames(); e.hasMoreElements();)
            {
                String key = (String) e.nextElement();
                // look for encryption profile names
                if(key.startsWith("profile_"))
                {
                    String profileName = properties.getProperty(key);
                    String encryptionMode = properties.getProperty(profileName + "_encryptionMode");

                    // only profiles whose mode is "Encrypt" or "Sign"
                    if(encryptionMode.equals("Encrypt") || encryptionMode.equals("Sign"))
                        profileBox.addItem(profileName );
                }
            }

            if(profileBox.getItemCount() > 0)
                profileBox.setSelectedIndex(0);
            if(profileBox.getItemCount() == 0)
                JOptionPane.showMessageDialog(null, "No encryption profiles found.  Please create an encryption profile first", messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
        }
        catch(Exception ex)
        {
            Log.debug( ex);
        }
    }

	/**
	 * The chooser accepts folders only; on cancel, dirText keeps its previous text.
	 */
	public void selectedBrowse()
	{
		JFileChooser fc = new JFileChooser();
		fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
       	if(fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION )
       	{
			String path =  fc.getSelectedFile().getPath();
			dirText.setText(path);
		}
	}
	
	/**
	 * Same as selectedBrowse, but fills the target folder field.
	 */
	public void selectedTargetBrowse()
	{
		JFileChooser fc = new JFileChooser();
		fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
       	if(fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION )
       	{
			String path =  fc.getSelectedFile().getPath();
			targetDirText.setText(path);
		}
	}

	/**
	 * Validates, then builds a full row and hands it to TaskTable; any failed check returns early
	 * and keeps the dialog open for correction.
	 */
	public void selectedSave()
	{
		try
		{
            // Resetting first means any column not written below is blank rather than left over
            // from an earlier save.
            for(int i=0; i<dataRow.length; i++)
                dataRow[i] = new String("");
            
            // check that users inputted a title
			String title = titleText.getText();
			// Only an exactly empty title is rejected; a title of spaces passes this check.
			if(title.equals(""))
			{
				JOptionPane.showMessageDialog(null, messages.getString("pleaseEnterTitle"), messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
				return;
			}

			if(UtilityMethodsGui.checkValidTitle(title, taskNum))
			{
				dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = title;
			}
			else
			{
				JOptionPane.showMessageDialog(null, messages.getString("selectUniqueTitle"), messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
				return;
			}

            // A path with no parent component, such as a drive root or "/", needs confirmation;
            // only an explicit No aborts, so closing the confirm box lets the save continue.
            File sourceDir = new File( dirText.getText());
            if(sourceDir.getParentFile() == null)
            {
                // this is a root directory to encrypt
                int i = JOptionPane.showConfirmDialog(null, "BE VERY CAREFULL!!! You are encrypting from a root folder" + Globals.line + "Are you sure you want to save this task settings?", messages.getString("warning"), JOptionPane.YES_NO_OPTION);
                if(i == JOptionPane.NO_OPTION)
                {
                    return;
                }
            }

            // now save screen properties
            dataRow[UtilityMethods.getTaskColumn(messages.getString("task"))] = UtilityMethodsGui.getImageIcon(messages.getString("encryptTask"));
			dataRow[UtilityMethods.getTaskColumn(messages.getString("taskType"))] = messages.getString("encryptTask");
            dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = titleText.getText();
            dataRow[UtilityMethods.getTaskColumn(messages.getString("par1"))] = dirText.getText();
            dataRow[UtilityMethods.getTaskColumn(messages.getString("par2"))] = fileFilterText.getText();
            // t1 is reused for all three checkbox flags, which are stored as the text "true" or
            // "false" that parseEditParms compares against.
            String t1="";
            if(dateCheck.isSelected())
                t1 = "true";
            else
                t1 = "false";
            dataRow[UtilityMethods.getTaskColumn(messages.getString("par3"))] = t1;
            // parse the comparison, and time entry item
            dataRow[UtilityMethods.getTaskColumn(messages.getString("par4"))] = comparisonBox.getSelectedItem().toString();
            // An empty time value falls back to "1" in both the field and the row; other text is
            // stored unchecked.
            if(timeValueText.getText().equals(""))
                timeValueText.setText("1");
            dataRow[UtilityMethods.getTaskColumn(messages.getString("par5"))] = timeValueText.getText();
            dataRow[UtilityMethods.getTaskColumn(messages.getString("par6"))] = periodTypeBox.getSelectedItem().toString();
            if(includeDirCheck.isSelected())
                t1 = "true";
            else
                t1 = "false";
            dataRow[UtilityMethods.getTaskColumn(messages.getString("par7"))] = t1;
            dataRow[UtilityMethods.getTaskColumn(messages.getString("par8"))] = appendBox.getSelectedItem().toString();
            dataRow[UtilityMethods.getTaskColumn(messages.getString("par9"))] = targetDirText.getText();
            dataRow[UtilityMethods.getTaskColumn(messages.getString("par10"))] = subdirectoryBox.getSelectedItem().toString();
            dataRow[UtilityMethods.getTaskColumn(messages.getString("par11"))] = profileBox.getSelectedItem().toString();
            if(deleteCheck.isSelected())
                t1 = "true";
            else
                t1 = "false";
            dataRow[UtilityMethods.getTaskColumn(messages.getString("par12"))] = t1;
      
            // Closes the dialog only after the update call returns; if that call throws, the
            // exception is logged and the dialog stays open.
            TaskTable.updateTaskTable(dataRow, taskNum);
            selectedExit();
  		}
		catch(Exception ex)
		{
			Log.debug( ex);
		}
	}
}
