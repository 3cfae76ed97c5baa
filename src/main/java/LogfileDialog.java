/*
 * Lets the user edit log and debug settings held in static Globals fields, through a two-tab
 * window of combo boxes and check boxes. The constructor builds the controls, fills them from
 * Globals with setSelected, shows the window and opens HelpFile. Pressing save runs selectedSave,
 * which copies every control back into Globals, reinitializes Log, writes the user settings, sends
 * ReloadUserSettings to the engine and closes the window. Font choices reach LogViewer only
 * through Globals, which a viewer reads once, when it builds its text area.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class LogfileDialog extends JFrame implements ActionListener{
	/**
	 * Shared bundle; the button labels and the commands compared in actionPerformed come from the
	 * same keys.
	 */
	static ResourceBundle messages = Globals.messages;
	
	JButton applyButton, helpButton;
	JComboBox fontSize, fontType, maxSize, trimSize;
	JLabel fontSizeLabel, fontTypeLabel, maxSizeLabel, trimSizeLabel;
	JCheckBox insertLineCheck, sameLineCheck, combineOutAct, combineOutErr, combineActErr, combineAll, delTaskLog;
	
	JCheckBox emailDebugCheck, dirListingDebugCheck, syncDebugCheck, varDebugCheck, schedDebugCheck;
	
	public LogfileDialog(JFrame parent){

		setTitle( messages.getString("logfileDialog") );
		setBounds(new Rectangle(0, 0, 500, 500));
		getContentPane().setLayout(new BorderLayout(10, 10));
	
		// No action command is set, so a JButton reports its label as its command, which is why
		// actionPerformed compares against these same bundle strings.
		helpButton = new JButton( messages.getString("help") );
		applyButton = new JButton( messages.getString("save") );
		
		fontSize = new JComboBox();
			// Offers sizes 10 through 15; the loop stops before 16.
			for (int i=10; i < 16; i++)
				fontSize.addItem( Integer.toString(i) );
		
		fontType = new JComboBox();
			// Items are localized names, and the selected text is stored as Globals.fontType,
			// which LogViewer passes to new Font as the family name.
			fontType.addItem( messages.getString("timesRoman") );
			fontType.addItem( messages.getString("courier") );
			fontType.addItem( messages.getString("arial") );
			
		maxSize = new JComboBox();
			// Editable so that a size outside 200000 to 1000000 can be typed; selectedSave parses
			// it with Integer.parseInt, so it must be a whole number.
			maxSize.setEditable(true);
			for (int i=1; i < 6; i++)
				maxSize.addItem( Integer.toString(i * 200000) );
			
		trimSize = new JComboBox();
			// Offers 0, 25 and 50.
			for (int i=0; i < 3; i++)
				trimSize.addItem( Integer.toString(i * 25) );
		
			//Create Labels first
		fontSizeLabel = new JLabel( messages.getString("fontSize") );
		fontTypeLabel = new JLabel( messages.getString("fontType") );
		maxSizeLabel = new JLabel( messages.getString("maxSize") );
		trimSizeLabel = new JLabel( messages.getString("trimSize" ));
		
		insertLineCheck = new JCheckBox( messages.getString("insertLine") );
		sameLineCheck = new JCheckBox( messages.getString("sameLine") );
		combineOutAct = new JCheckBox( messages.getString("combineOutAct") );
		combineOutErr = new JCheckBox( messages.getString("combineOutErr") );
		combineActErr = new JCheckBox( messages.getString("combineActErr") );
		combineAll = new JCheckBox( messages.getString("combineAll") );
		delTaskLog = new JCheckBox( messages.getString("delTaskLog") );
		
		
		emailDebugCheck = new JCheckBox( messages.getString("emailDebug") );
		dirListingDebugCheck = new JCheckBox( messages.getString("dirListingDebug") );
		syncDebugCheck = new JCheckBox( messages.getString("syncDebug") );
		varDebugCheck = new JCheckBox( messages.getString("varDebug") );
		schedDebugCheck = new JCheckBox( messages.getString("schedDebug") );
		
		Container buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
			buttonPanel.add(applyButton);
			buttonPanel.add(helpButton);
			
			//widest label, used to line up the fields
		int g = 5;
		// Width of the widest of the four labels, so each strut below pads its label to this width
		// plus g.
		int longest = Math.max( Math.max( Math.max(fontSizeLabel.getPreferredSize().width, 
				fontTypeLabel.getPreferredSize().width), maxSizeLabel.getPreferredSize().width),
				trimSizeLabel.getPreferredSize().width);
		
		Container fontSizePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			fontSizePanel.add(fontSizeLabel);
			// Strut width is g plus the gap to the widest label; with labels of 60 and 80 pixels
			// the struts are 25 and 5, so every combo box starts 85 pixels in.
			fontSizePanel.add( Box.createHorizontalStrut( g - fontSizeLabel.getPreferredSize().width + longest) );
			fontSizePanel.add(fontSize);
			
		Container fontTypePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			fontTypePanel.add(fontTypeLabel);
			fontTypePanel.add( Box.createHorizontalStrut( g - fontTypeLabel.getPreferredSize().width + longest) );
			fontTypePanel.add(fontType);
			
		Container maxSizePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			maxSizePanel.add(maxSizeLabel);
			maxSizePanel.add( Box.createHorizontalStrut(g - maxSizeLabel.getPreferredSize().width + longest) );
			maxSizePanel.add(maxSize);
		
		Container trimSizePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			trimSizePanel.add(trimSizeLabel);
			trimSizePanel.add( Box.createHorizontalStrut(g - trimSizeLabel.getPreferredSize().width + longest) );
			trimSizePanel.add(trimSize);
			
		// Eleven rows fit the four field rows plus seven check boxes exactly.
		Container optionsCenterPanel = new JPanel( new GridLayout(11, 1, 10, 10) );
			optionsCenterPanel.add(fontSizePanel);
			optionsCenterPanel.add(fontTypePanel);
			optionsCenterPanel.add(maxSizePanel);
			optionsCenterPanel.add(trimSizePanel);
			
			optionsCenterPanel.add(insertLineCheck);
			optionsCenterPanel.add(sameLineCheck);
			optionsCenterPanel.add(combineOutAct);
			optionsCenterPanel.add(combineOutErr);
			optionsCenterPanel.add(combineActErr);
			optionsCenterPanel.add(combineAll);
			optionsCenterPanel.add(delTaskLog);
			
		// Same eleven rows as the options tab though only five are filled, so rows keep the same
		// height in both tabs.
		Container debugCenterPanel = new JPanel( new GridLayout(11, 1, 10, 10) );
			debugCenterPanel.add(emailDebugCheck);
			debugCenterPanel.add(dirListingDebugCheck);
			debugCenterPanel.add(syncDebugCheck);
			debugCenterPanel.add(varDebugCheck);
			debugCenterPanel.add(schedDebugCheck);
			
		JTabbedPane tabbedPane = new JTabbedPane();
			tabbedPane.add(optionsCenterPanel, "Options");
			tabbedPane.add(debugCenterPanel, "Debug");
			
		this.getContentPane().add(buttonPanel, BorderLayout.NORTH);
		this.getContentPane().add(tabbedPane, BorderLayout.CENTER);
	
		applyButton.addActionListener(this);
		helpButton.addActionListener(this);
	
		UtilityMethodsGui.centerMe(this);
		// Runs after every control exists and before the window is shown, so it opens with the
		// current values.
		setSelected();

		//Sets the icon image for the window
		setIconImage(Globals_GUI.getApplicationImage());
		setVisible(true);
			
			// Link to help document
		new HelpFile(this);
	}
	
	public void actionPerformed(ActionEvent ae){
		String arg = ae.getActionCommand();
	
		// Commands equal the button labels; see the comment on helpButton.
		if (arg.equals( messages.getString("save") )){
			selectedSave();
		}//endif
		else if (arg.equals( messages.getString("help") )){
			new HelpFile( messages.getString("logfileDialog") );
		}//endelse
	}//end actionPerformed
	
	//loads the current settings into the controls
	void setSelected(){
		// setSelectedItem matches by equals, so Globals.fontType must equal one of the localized
		// names, and the integer settings are turned into strings to match the string items.
		this.fontType.setSelectedItem(Globals.fontType);
		this.fontSize.setSelectedItem( Integer.toString(Globals.fontSize) );
		this.maxSize.setSelectedItem( Integer.toString(Globals.maxLogSize) );
		this.trimSize.setSelectedItem( Integer.toString(Globals.trimLogSize) );
	
		this.insertLineCheck.setSelected( Globals.insertLine );
		this.sameLineCheck.setSelected( Globals.sameLine );
		this.combineOutAct.setSelected( Globals.combineOutAct );
		this.combineOutErr.setSelected( Globals.combineOutErr );
		this.combineActErr.setSelected( Globals.combineActErr );
		this.combineAll.setSelected( Globals.combineAll );
		this.delTaskLog.setSelected( Globals.delTaskLog );
		
		this.emailDebugCheck.setSelected( Globals.emailDebug );
		this.dirListingDebugCheck.setSelected( Globals.dirListingDebug );
		this.syncDebugCheck.setSelected( Globals.syncDebug );
		this.varDebugCheck.setSelected( Globals.varDebug );
		this.schedDebugCheck.setSelected( Globals.schedDebug );
	}//end setSelected
	
	void selectedSave(){
		// All control values are copied into Globals before any of the calls below.
		Globals.fontSize = Integer.parseInt( this.fontSize.getSelectedItem().toString() );
		Globals.fontType = this.fontType.getSelectedItem().toString();
		Globals.maxLogSize = Integer.parseInt( this.maxSize.getSelectedItem().toString() );
		Globals.trimLogSize =Integer.parseInt( this.trimSize.getSelectedItem().toString() );
		Globals.insertLine = insertLineCheck.isSelected();
		Globals.sameLine = sameLineCheck.isSelected();
		Globals.combineOutAct = combineOutAct.isSelected();
		Globals.combineOutErr = combineOutErr.isSelected();
		Globals.combineActErr = combineActErr.isSelected();
		Globals.combineAll = combineAll.isSelected();
		Globals.delTaskLog = delTaskLog.isSelected();
		
		//Debug ones
		Globals.emailDebug = this.emailDebugCheck.isSelected();
		Globals.dirListingDebug = this.dirListingDebugCheck.isSelected();
		Globals.syncDebug = this.syncDebugCheck.isSelected();
		Globals.varDebug = this.varDebugCheck.isSelected();
		Globals.schedDebug = this.schedDebugCheck.isSelected();
		
		// Called after every assignment, so Globals already holds the new values when it runs.
		Log.initialize();
		// Settings are written before the engine message below, so they are on disk when
		// ReloadUserSettings is sent.
		Globals.writeUserSettings();
		
			//tell the engine to look at the changes made in userpreferences
		UtilityMethods.sendEngineServerMsg("ReloadUserSettings");
		
		// The window closes only on save; help leaves it open.
		dispose();
	}//end save
	
}//end LogfileDialog
