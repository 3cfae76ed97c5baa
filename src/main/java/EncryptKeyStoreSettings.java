/*
 * Shows a window where the user views and edits the key store folder and the file extensions used
 * for secret, private, public and OpenPGP private and public keys. The constructor builds one
 * labelled row per setting, fills the rows through loadSettings, and then shows the frame. All
 * four buttons report to actionPerformed, which picks a handler by action command. Save writes
 * only the five extension fields into the properties file EncryptKeyStore.keyStoreDataFile and
 * closes the window. The folder button switches the store at once through
 * EncryptKeyStore.setStore, whether or not Save is clicked later, while Cancel and the window's
 * close button dispose without writing anything.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * KeyStore settings manager / modifier
 */
class EncryptKeyStoreSettings extends JFrame implements ActionListener {

	static ResourceBundle messages = Globals.messages;

	//*********************************************************
	//define some class wide fields
	//*********************************************************
	JButton cancelButton;
	JButton applyButton;
	
	JButton helpButton;
	JButton keyStoreDirButton;
	
	JLabel secKeyExtLabel;
	JLabel keyStoreDirLabel;
	JLabel priKeyExtLabel;
	JLabel pubKeyExtLabel;
	JLabel pgpPrivKeyExtLabel;
	JLabel pgpPubKeyExtLabel;
	
	JTextField secKeyExtText;
	JTextField keyStoreDirText;
	JTextField priKeyExtText;
	JTextField pubKeyExtText;
	JTextField pgpPrivKeyExtText;
	JTextField pgpPubKeyExtText;
	
	//define some strings that are used a lot so only 
	//have to type once
	static final String secKeyExtKey="secKeyExt";
	static final String privKeyExtKey="privKeyExt";
	static final String pubKeyExtKey="pubKeyExt";
	static final String pgpPrivKeyExtKey="pgpPrivKeyExt";
	static final String pgpPubKeyExtKey="pgpPubKeyExt";

	//*********************************************************
	//constructor
	//*********************************************************
	public EncryptKeyStoreSettings() {
		
		super("Key Store settings");

		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		// The frame starts at a fixed share of the screen: on a 1920x1080 screen, 1920*17/20 =
		// 1632 wide and 1080*8/10 = 864 high.
		int width = dim.width*17/20;
		int height = dim.height*8/10;
		setBounds(new Rectangle(0, 0, width, height));

		getContentPane().setLayout(new BorderLayout(10, 5));

		//define the buttons
		helpButton = new JButton(messages.getString("help"));
		cancelButton = new JButton(messages.getString("cancel"));
		applyButton = new JButton(messages.getString("save"));
		keyStoreDirButton = new JButton(new ImageIcon("images"+File.separator+"folder.gif"));
		// This button shows only an icon and has no text to use as its command, so it gets the
		// explicit command "changeStore" that actionPerformed tests for.
		keyStoreDirButton.setActionCommand("changeStore");
		keyStoreDirButton.setBorderPainted(false);

		//define the fields		
		keyStoreDirLabel = new JLabel(messages.getString("keyStoreDirLabel"), JLabel.RIGHT);
		secKeyExtLabel = new JLabel(messages.getString("secKeyExtLabel"), JLabel.RIGHT);
		priKeyExtLabel = new JLabel(messages.getString("priKeyExtLabel"), JLabel.RIGHT);
		pubKeyExtLabel = new JLabel(messages.getString("pubKeyExtLabel"), JLabel.RIGHT);
		pgpPrivKeyExtLabel = new JLabel(messages.getString("pgpPrivKeyExtLabel"), JLabel.RIGHT);
		pgpPubKeyExtLabel = new JLabel(messages.getString("pgpPubKeyExtLabel"), JLabel.RIGHT);
		
		keyStoreDirText = new JTextField(35);
		// The folder field is disabled, so the user can't type a path; it changes only through the
		// folder chooser in changeStore.
		keyStoreDirText.setEnabled(false);
		keyStoreDirText.addMouseListener(new CopyPasteDude(keyStoreDirText));
		secKeyExtText = new JTextField(10);	
		secKeyExtText.setToolTipText(messages.getString("secKeyExtLabel"));
		priKeyExtText = new JTextField(10);
		priKeyExtText.addMouseListener(new CopyPasteDude(priKeyExtText));
		pubKeyExtText = new JTextField(10);
		pubKeyExtText.addMouseListener(new CopyPasteDude(pubKeyExtText));
		pgpPrivKeyExtText = new JTextField(10);
		pgpPrivKeyExtText.addMouseListener(new CopyPasteDude(pgpPrivKeyExtText));
		pgpPubKeyExtText = new JTextField(10);

		Container topPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		topPanel.add(applyButton);
		topPanel.add(cancelButton);
		topPanel.add(helpButton);

		// Extra gap added after the widest label, in pixels.
		int importantHGap=5;
		
		//get the max width of the labels, used to line up the text fields
		int labelWidth = Math.max(
				Math.max(
				Math.max(
				Math.max(
				Math.max(priKeyExtLabel.getPreferredSize().width,secKeyExtLabel.getPreferredSize().width)
				,keyStoreDirLabel.getPreferredSize().width)
				,pubKeyExtLabel.getPreferredSize().width)
				,pgpPrivKeyExtLabel.getPreferredSize().width)
				,pgpPubKeyExtLabel.getPreferredSize().width)
				;
		

		getContentPane().add(topPanel,BorderLayout.NORTH);

		Container keyStoreDirPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		keyStoreDirPanel.add(keyStoreDirLabel);
		// Each strut is importantHGap plus the widest label's width minus this row's label width,
		// so every text field starts at the same x. With labels 120 and 90 wide, the wider row
		// gets a 5 px strut and the narrower one 35 px, and both fields then start 125 px after
		// their label's left edge.
		keyStoreDirPanel.add(Box.createHorizontalStrut(importantHGap-keyStoreDirLabel.getPreferredSize().width+labelWidth));
		keyStoreDirPanel.add(keyStoreDirText);
		keyStoreDirPanel.add(keyStoreDirButton);
		
		Container secKeyExtPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		secKeyExtPanel.add(secKeyExtLabel);
		secKeyExtPanel.add(Box.createHorizontalStrut(importantHGap-secKeyExtLabel.getPreferredSize().width+labelWidth));
		secKeyExtPanel.add(secKeyExtText);

		Container priKeyExtPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		priKeyExtPanel.add(priKeyExtLabel);
		priKeyExtPanel.add(Box.createHorizontalStrut(importantHGap-priKeyExtLabel.getPreferredSize().width+labelWidth));
		priKeyExtPanel.add(priKeyExtText);
		
		Container pubKeyExtPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		pubKeyExtPanel.add(pubKeyExtLabel);
		pubKeyExtPanel.add(Box.createHorizontalStrut(importantHGap-pubKeyExtLabel.getPreferredSize().width+labelWidth));
		pubKeyExtPanel.add(pubKeyExtText);
		
		Container pgpPrivKeyExtPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		pgpPrivKeyExtPanel.add(pgpPrivKeyExtLabel);
		pgpPrivKeyExtPanel.add(Box.createHorizontalStrut(importantHGap-pgpPrivKeyExtLabel.getPreferredSize().width+labelWidth));
		pgpPrivKeyExtPanel.add(pgpPrivKeyExtText);

		Container pgpPubKeyExtPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		pgpPubKeyExtPanel.add(pgpPubKeyExtLabel);
		pgpPubKeyExtPanel.add(Box.createHorizontalStrut(importantHGap-pgpPubKeyExtLabel.getPreferredSize().width+labelWidth));
		pgpPubKeyExtPanel.add(pgpPubKeyExtText);
		
		// A six-row grid with one row per setting gives every row the same height.
		JPanel central = new JPanel(new GridLayout(6,1,0,0));
		central.add(keyStoreDirPanel);
		central.add(secKeyExtPanel);
		central.add(priKeyExtPanel);
		central.add(pubKeyExtPanel);
		central.add(pgpPrivKeyExtPanel);
		central.add(pgpPubKeyExtPanel);
		getContentPane().add(central,BorderLayout.CENTER);
		
		applyButton.addActionListener(this);
		cancelButton.addActionListener(this);
		helpButton.addActionListener(this);
		keyStoreDirButton.addActionListener(this);

		// The fields are filled before pack and setVisible, so the window first appears showing
		// the stored values.
		loadSettings();

		pack();
		UtilityMethodsGui.centerMe(this);
		setVisible(true);
		new HelpFile(this);

		//catch the x button on window
		this.addWindowListener(
			new WindowAdapter() 
			{
              			// Closing the window goes to selectedExit, which only disposes, so unsaved
              			// edits are dropped just as with Cancel.
              			public void windowClosing(WindowEvent w) 
				{
					selectedExit();
				}
			}
		);


	}
	
	/**
	 *	Clean up when dialog exited, free up resources
	 * 	@exception Throwable
	*/
	public void finalize() throws Throwable 
	{
		dispose();
	} 

	public void actionPerformed(ActionEvent e) {
		try {
			//get the button clicked
			String com = e.getActionCommand();
	
			// These three buttons have no explicit action command, so each one's command is its
			// localized label. The comparisons must therefore use the same bundle keys that gave
			// the buttons their text.
			if (com.equals(messages.getString("cancel"))) {
				selectedCancel();
			} else if (com.equals(messages.getString("save"))) {
				selectedSave();
			} else if (com.equals(messages.getString("help"))) {
				new HelpFile(messages.getString("encryptKeyStore"));
			} else if (com.equals("changeStore")) {
				changeStore();
			}
		} catch (Exception f) {
			// A failure in any handler is only logged, and the window stays open.
			Log.debug(f);
		}
	}

	/**
	 * Handles cancel button
	 */
	public void selectedCancel() {
		dispose();
	}
	
	/**
	 * Handles clicks on the windows 'x' button
	 */
	public void selectedExit() {
		dispose();
	}

	/**
	 * On change, copy contents to the new folder and
	 * point the key store to the new folder
	 */
	public void changeStore() {
		JFileChooser FC = new JFileChooser();
		FC.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		FC.setDialogTitle("Please select new Key Store folder");
		int status = FC.showOpenDialog(this);
		// If the user cancels the chooser, the field, the store and all files stay as they were.
		if(status == JFileChooser.APPROVE_OPTION) {

			//get the current folder
			String currentFolder = EncryptKeyStore.getStore();
			
			//get the selected new folder
			String newFolder = FC.getSelectedFile().getPath();

			// This dialog also offers No and Cancel, and only Yes goes ahead with the change.
			int select = JOptionPane.showConfirmDialog(this,"Change Key Store folder? Click YES to confirm change");
			if (select==JOptionPane.YES_OPTION)
			{			
				//put the path into gui
				keyStoreDirText.setText(newFolder);
		
				//set the key store
				EncryptKeyStore.setStore(newFolder);
				
				//get list of files
				File curFolder = new File(currentFolder);
				String[] listOfFiles = curFolder.list();
				
				//loop through and copy to new folder
				for (int i=0;i<listOfFiles.length;i++)
				{
					// Each entry keeps its name in the new folder.
					CopyFile.copyFile(currentFolder+File.separator+listOfFiles[i],newFolder+File.separator+listOfFiles[i]);
				}
			}
		}	
	}
	
	/**
	 * Saves settings to disk
	 */
	private void selectedSave() {
		// The existing properties are loaded first so that other entries in the same file survive;
		// only the five extension keys are overwritten before the whole set is saved.
		try {
			//get the settings
			Properties propTmp = 
					UtilityMethods
							.loadProperties(
								EncryptKeyStore.keyStoreDataFile,
								null);
	
			//save the key file extension settings
			propTmp.setProperty(secKeyExtKey, secKeyExtText.getText());
			propTmp.setProperty(privKeyExtKey, priKeyExtText.getText());
			propTmp.setProperty(pubKeyExtKey, pubKeyExtText.getText());
			propTmp.setProperty(pgpPrivKeyExtKey, pgpPrivKeyExtText.getText());
			propTmp.setProperty(pgpPubKeyExtKey, pgpPubKeyExtText.getText());
	
			//save setting changes to disk
			UtilityMethods.saveProperties(propTmp,EncryptKeyStore.keyStoreDataFile,"KeyStore");
	
			//close dialog
			dispose();
		} catch (Exception e) {
			// A failed load or save is only logged. Because dispose is skipped, the window stays
			// open with the user's edits.
			Log.debug(e);
		}
	}

	/**
	 * Load KeyStore settings into the fields
	 */
	private void loadSettings() {
	
		// If a key is missing from the properties file, its field shows a default: ".sec", ".pri",
		// ".pub", "_pri.asc" or "_pub.asc". The folder field is filled from
		// EncryptKeyStore.getStore rather than from the properties file.
		try {

			//load the key store dir
			keyStoreDirText.setText(EncryptKeyStore.getStore());

			//load the rest from file
			Properties propTmp = UtilityMethods.loadProperties(EncryptKeyStore.keyStoreDataFile, null);
			
			//load the key file extensions
			String desKeyLen128Checked = propTmp.getProperty(secKeyExtKey, ".sec");
			secKeyExtText.setText(desKeyLen128Checked);
			String desKeyLen192Checked = propTmp.getProperty(privKeyExtKey, ".pri");
			priKeyExtText.setText(desKeyLen192Checked);
			String desKeyLen256Checked = propTmp.getProperty(pubKeyExtKey, ".pub");
			pubKeyExtText.setText(desKeyLen256Checked);
			String triDesPadTypeZeros = propTmp.getProperty(pgpPrivKeyExtKey, "_pri.asc");
			pgpPrivKeyExtText.setText(triDesPadTypeZeros);
			String triDesPadTypePKCS7 = propTmp.getProperty(pgpPubKeyExtKey, "_pub.asc");
			pgpPubKeyExtText.setText(triDesPadTypePKCS7);

		} catch(Exception e) {
			Log.debug(e);
		}
	}

}
