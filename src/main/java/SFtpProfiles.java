/*
 * Builds a non-modal dialog where the user keeps named SFTP host profiles and firewall profiles in
 * two properties files, and starts a connection to one of them. The constructor builds the
 * widgets, wires the listeners and lays them out. It then fills the firewall list and combo before
 * the host list, so a host profile's stored firewall name can be matched in the combo. Selecting a
 * list entry copies that profile's keys into the form and records it under last_profile. The
 * toolbar buttons go through actionPerformed to save, rename, create or delete entries; each of
 * these re-reads the file, edits keys and writes the whole file back. Host keys are the profile
 * name plus a suffix, with a separate profile_<name> index key for each entry, and the static host
 * list and profile field let connectHost work without an instance.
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
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Timer;

import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A JDialog that is also its own ActionListener: every toolbar, help and browse button registers
 * this object, and actionPerformed tells them apart by action command.
 */
public class SFtpProfiles extends JDialog implements ActionListener {
    private static ResourceBundle messages = Globals.messages;
    
    private JTabbedPane mainTabbedPane;
    private JPanel hostPanel;
    private JPanel hostSettingsPanel;
    
    private JPanel firePanel;
    private JPanel fireSettingsPanel;
    
    private JPanel connPanel;
    
    /**
     * Static, so each newly built dialog replaces the lists read by the static connectHost; the
     * most recently constructed dialog's lists are the ones used.
     */
    private static JList hostList;
    private static JList fireList;
    
    private JScrollPane hostScrollPane;
    private JScrollPane fireScrollPane;
    
    private JLabel profileLabel;
    private JLabel fireProfileLabel;
    private JLabel hostLabel;
    private JLabel portLabel;
    private JLabel fireHostLabel;
    private JLabel userLabel;
    private JLabel fireUserLabel;
    private JLabel passwordLabel;
    private JLabel firePasswordLabel;
    private JLabel pvtKeyFileLabel;
    private JLabel firewallLabel;
    private JLabel firewallTypeLabel;
    private JLabel locDirLabel;
    private JLabel remDirLabel;
    private JLabel firePortLabel;
    
    private JTextField profileText;
    private JTextField fireProfileText;
    private JTextField hostText;
    private JTextField portText;
    private JTextField fireHostText;
    private JTextField userText;
    private JTextField fireUserText;
    private JTextField pvtKeyFileText;
    private JTextField locDirText;
    private JTextField remDirText;
	private JTextField firePortText;
    
    private JPasswordField passwordText;
    private JPasswordField firePasswordText;
    
    private JComboBox firewallCombo;
    private JComboBox firewallTypeCombo;
    
    private JCheckBox pvtKeyCheck;
    
    private JToolBar toolBar;
	private JToolBar displayBar;
    
    private JButton connectButton;
    private JButton newHostButton;
    private JButton newFireButton;
	private JButton advancedButton;
    private JButton saveButton;
    private JButton saveFireButton;
    private JButton delButton;
    private JButton delFireButton;
    private JButton helpButton;
    private JButton pvtFileButton;
    
    private JLabel sshContextLabel;
    private JLabel cipherLabel;
    private JLabel compressionLabel;
    private JLabel macLabel;
    private JLabel publicKeyLabel;
    private JLabel keyExchangeLabel;
    private JLabel channelLimitLabel;
    private JLabel packetLengthLabel;

    private JTextField channelLimitText;
    private JTextField packetLengthText;
    
    private JComboBox sshContextCombo;
    private JComboBox cipherCombo;
    private JComboBox compressionCombo;
    private JComboBox macCombo;
    private JComboBox publicKeyCombo;
    private JComboBox keyExchangeCombo;

    private JCheckBox defaultCheck;
    
    /**
     * Models behind hostList and fireList; entries are plain profile name strings, which are also
     * the key prefix for that profile in the properties files.
     */
    private DefaultListModel hostModel;
    private DefaultListModel fireModel;
    
    /**
     * Set by connectHost to the selected host profile name just before it is handed to
     * SFtpPanel.connectHost.
     */
    public static String profile;
    
    private static String host;
    private static String user;
    private static String password;
    private static String account;
    private static String remDir;
    private static String locDir;
    private static String passive;
    private static String firewall;
    
    private static String fireHost;
    private static String fireUser;
    private static String firePassword;
    private static String fireType;
    private static String port;
    private static String firePort;
    
    /**
     * Names the last selected profile in each file; it does not begin with "profile_", so the
     * scans for index keys never count it as a profile.
     */
    public static final String lastProfileKey = "last_profile";
    /**
     * Index key prefix: each saved profile has an entry "profile_<name>" whose value is the name
     * itself, and loadHostData, loadFireData and the name checks enumerate exactly these entries.
     */
    public static final String profileKey = "profile_";
    /**
     * Per-field suffixes appended to the profile name; for a profile "work" the host goes under
     * "work_host" and the port under "work_port". Both files use the same suffixes, so host and
     * firewall entries are kept apart only by living in different files.
     */
    public static final String hostKey = "_host";
    public static final String portKey = "_port";
    public static final String usernameKey = "_username";
    public static final String passwordKey = "_password";
    public static final String usePvtKey = "_usePvtKey";
    public static final String pvtFileKey = "_pvtKeyFile";
    public static final String locDirKey = "_locDir";
    public static final String remDirKey = "_remDir";
    public static final String firewallKey = "_firewall";
    public static final String defaultsKey = "_sshDefaults";
    public static final String sshContextKey = "_sshContext";
    public static final String channelLimitKey = "_channelLimit";
    public static final String packetLengthKey = "_packetLength";
    public static final String cipherKey = "_cipher";
    public static final String compressionKey = "_compression";
    public static final String macKey = "_mac";
    public static final String publicKeyKey = "_publicKey";
    public static final String keyExchangeKey = "_keyExchange";
    /**
     * Suffix for the firewall type, written only to the firewall file.
     */
    public static final String firewallTypeKey = "_type";
    
    /**
     * Firewall type choices are localized display strings, and saveFirewallProfile stores the
     * chosen string itself, so a stored type is restored only when the same bundle text is in this
     * list.
     */
    Object[] fireTypeItems = { messages.getString("httpFirewall"), 
    							messages.getString("socks5Firewall"),
								messages.getString("socks4Firewall") };
	
	public static final String SSH1 = "SSH1";
	public static final String SSH2 = "SSH2";
	
	public static final String COMPRESSION_NONE = "none";
    public static final String COMPRESSION_ZLIB = "zlib";
    
    public static final String HMAC_MD5 = "hmac-md5";
    public static final String HMAC_SHA1 = "hmac-sha1";
    
    public static final String PUBLIC_KEY_SSHDSS = "ssh-dss";
    public static final String PUBLIC_KEY_SSHRSA = "ssh-rsa";
    
    public static final String KEX_DIFFIE_HELLMAN_GROUP1_SHA1 = "diffie-hellman-group1-sha1";
    public static final String KEX_DIFFIE_HELLMAN_GROUP_EXCHANGE_SHA1 = "diffie-hellman-group-exchange-sha1";
    
    public static final String CIPHER_BLOWFISH_CBC = "blowfish-cbc";
    public static final String CIPHER_TRIPLEDES_CBC = "3des-cbc";

    /**
     * Option lists for the SSH tab; the JComboBox array constructor selects the first element, so
     * SSH2, none, hmac-md5, ssh-dss, diffie-hellman-group1-sha1 and blowfish-cbc are the initial
     * choices.
     */
    Object[] sshContextItems = {SSH2, SSH1};
    Object[] compressionItems = {COMPRESSION_NONE, COMPRESSION_ZLIB};
    Object[] macItems = {HMAC_MD5, HMAC_SHA1};
    Object[] publicKeyItems = {PUBLIC_KEY_SSHDSS,PUBLIC_KEY_SSHRSA};
    Object[] keyExchangeItems = {KEX_DIFFIE_HELLMAN_GROUP1_SHA1, KEX_DIFFIE_HELLMAN_GROUP_EXCHANGE_SHA1};
    Object[] cipherItems = {CIPHER_BLOWFISH_CBC,CIPHER_TRIPLEDES_CBC};

    
    //========================================
    public SFtpProfiles(Frame parentFrame) {
    //========================================
        super(parentFrame,messages.getString("sshProfiles"),false);
		// Order matters: constructCenter creates the components that constructListeners and
		// desktopConfiguration use, and pack() sizes the dialog only after everything has been
		// placed.
		try {
			constructMainframe();
			constructCenter();
			constructListeners();
			desktopConfiguration();
			pack();

			//------------------------
			// When window is closed.
			//------------------------
			this.addWindowListener(
				new WindowAdapter() {
					// Closing the window only disposes the dialog; edits still in the form are not
					// written.
					public void windowClosing(WindowEvent e) {
						try {
							selectedExit();
							}
						catch (Exception ex) {
							Log.debug(ex);
							}
						}
					});

			// Firewalls load first so firewallCombo already holds "none" and every firewall name
			// before any host profile selection tries to select its stored firewall.
			loadFireData();
			loadHostData();
			// The dialog is non-modal (false in the super call), so setVisible returns at once and
			// the lines after it run while the dialog is showing.
			setVisible(true);
			new HelpFile(this);
			// With no saved host profiles the user is asked for a first profile name straight
			// away.
			if (hostModel.size() == 0) newProfile();
			}
		catch (Exception e) {
			// Any exception during construction is only logged and the constructor returns
			// normally.
			Log.debug(e);
			}
		}
    
    //=========================================
    public void constructMainframe() {
    //=========================================
        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		// Sizes the dialog to fifteen twentieths (75%) of the screen in each direction; on a
		// 1920x1080 screen that gives 1440x810.
		int f = 15;
        int w = (d.width*f)/20;
        int h = (d.height*f)/20;
        int x = 0;
        int y = 0;
        
        setBounds(new Rectangle(x,y,w,h));

        //--------------------------------
        // create base container:
        //--------------------------------
        getContentPane().setLayout(new BorderLayout(0,0));

        // Runs while the bounds are still the 75% size; the constructor's later pack() replaces
        // that size with the layout's preferred size.
        UtilityMethodsGui.centerMe(this);

        //--------------------------------
        // construct the components that go on the toolbar:
        //--------------------------------
        connectButton = new JButton(messages.getString("connect"),
        							new ImageIcon("images" + File.separator + "connect.gif"));
        connectButton.setHorizontalTextPosition(SwingConstants.CENTER);
        connectButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        // The connect and new buttons use the localized label as their action command, so
        // actionPerformed must compare against the same bundle lookups; the other buttons use
        // fixed commands such as "save".
        connectButton.setActionCommand(messages.getString("connect"));
        connectButton.setToolTipText(messages.getString("connectTooltip"));
        connectButton.setBorderPainted(false);
        
        saveButton = new JButton(messages.getString("save"),
        						new ImageIcon("images" + File.separator + "save.gif"));
        saveButton.setHorizontalTextPosition(SwingConstants.CENTER);
        saveButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        saveButton.setActionCommand("save");
        saveButton.setToolTipText(messages.getString("saveTooltip"));
        saveButton.setBorderPainted(false);
        
		saveFireButton = new JButton(messages.getString("save"),
        							new ImageIcon("images" + File.separator + "save.gif"));
        saveFireButton.setHorizontalTextPosition(SwingConstants.CENTER);
        saveFireButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        saveFireButton.setActionCommand("saveFire");
        saveFireButton.setToolTipText(messages.getString("saveTooltip"));
        saveFireButton.setBorderPainted(false);
        
        newHostButton = new JButton(messages.getString("newHost"),
        							new ImageIcon("images" + File.separator + "new.gif"));
        newHostButton.setHorizontalTextPosition(SwingConstants.CENTER);
        newHostButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        newHostButton.setActionCommand(messages.getString("newHost"));
        newHostButton.setToolTipText(messages.getString("newHost"));
        newHostButton.setBorderPainted(false);
        
		newFireButton = new JButton(messages.getString("newFire"),
        							new ImageIcon("images" + File.separator + "new.gif"));
        newFireButton.setHorizontalTextPosition(SwingConstants.CENTER);
        newFireButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        newFireButton.setActionCommand(messages.getString("newFire"));
        newFireButton.setToolTipText(messages.getString("newFire"));
        newFireButton.setBorderPainted(false);
        
        delButton = new JButton(messages.getString("delete"),
        						new ImageIcon("images" + File.separator + "cut.gif"));
        delButton.setHorizontalTextPosition(SwingConstants.CENTER);
        delButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        delButton.setActionCommand("deleteProfile");
        delButton.setBorderPainted(false);
        
        delFireButton = new JButton(messages.getString("delete"),
        							new ImageIcon("images" + File.separator + "cut.gif"));
        delFireButton.setHorizontalTextPosition(SwingConstants.CENTER);
        delFireButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        delFireButton.setActionCommand("deleteFirewallProfile");
        delFireButton.setBorderPainted(false);
        
        // Icon-only button placed beside the private key path field; its "browseKeyFile" command
        // opens a file chooser.
        pvtFileButton = new JButton(new ImageIcon("images" + File.separator + "message.gif"));
        pvtFileButton.setActionCommand("browseKeyFile");
        pvtFileButton.setBorderPainted(false);
                
        //--------------------------------
        // construct the toolbar:
        //--------------------------------
        toolBar = new JToolBar();
        toolBar.setFloatable(false);
        // The initial layout matches the host tab; mainTabbedPaneChangeListener rebuilds the
        // toolbar whenever the selected tab changes.
        toolBar.add(connectButton);
        toolBar.addSeparator();
        toolBar.add(saveButton);
        toolBar.addSeparator();
        toolBar.add(newHostButton);
        toolBar.addSeparator();
        toolBar.add(delButton);
        toolBar.setBorderPainted(false);

        //--------------------------------
        // construct the Help button
        //--------------------------------
        helpButton = new JButton(new ImageIcon("images" + File.separator + "help.gif"));
        helpButton.setActionCommand("help");
        helpButton.setToolTipText("Help file for this topic");
        helpButton.setBorderPainted(false);

     }
        
     //=========================================
     public void constructCenter() {
     //=========================================
        //--------------------------------
		// construct the Host Panel
        //--------------------------------
		// create the panel and add components
        //--------------------------------
		// add panel to jTabbedPane
        //--------------------------------
        profileLabel = new JLabel(messages.getString("profileLabel"));
        fireProfileLabel = new JLabel(messages.getString("fireProfileLabel"));
        hostLabel = new JLabel(messages.getString("hostLabel"));
        portLabel = new JLabel(messages.getString("portLabel"));
        fireHostLabel = new JLabel(messages.getString("hostLabel"));
        userLabel = new JLabel(messages.getString("userLabel"));
        fireUserLabel = new JLabel(messages.getString("userLabel"));
        locDirLabel = new JLabel(messages.getString("localDirLabel"));
        remDirLabel = new JLabel(messages.getString("remoteDirLabel"));
        passwordLabel = new JLabel(messages.getString("passwordLabel"));
        firePasswordLabel = new JLabel(messages.getString("passwordLabel"));
        pvtKeyFileLabel = new JLabel("Private key file");
        firewallLabel = new JLabel(messages.getString("firewallLabel"));
        firewallTypeLabel = new JLabel(messages.getString("firewallTypeLabel"));
        firePortLabel = new JLabel(messages.getString("portLabel"));
        
        profileText = new JTextField(20);
        fireProfileText = new JTextField(20);
        hostText = new JTextField(20);
        portText = new JTextField(5);
		// Initial port text; newProfile overwrites it with "22" for a new profile, and
		// loadProfileData overwrites it with the stored value.
		portText.setText("21");
        fireHostText = new JTextField(20);
        userText = new JTextField(10);
        fireUserText = new JTextField(10);
        firePortText = new JTextField(5);
        pvtKeyFileText = new JTextField(20);
        remDirText = new JTextField(20);
        locDirText = new JTextField(20);
        
        passwordText = new JPasswordField(10);
        firePasswordText = new JPasswordField(10);
        
        firewallCombo = new JComboBox();
        firewallTypeCombo = new JComboBox(fireTypeItems);
        
        pvtKeyCheck = new JCheckBox("Use pub/pvt key authentication",false);
        
        advancedButton = new JButton(messages.getString("moreProperties"));
        
        //-------------------------------
        // make the labels the same length
        // so that the oneliner adjusts...
        //-------------------------------
        int gapLength = 5;
        // Widest host-tab label; each row then adds a strut so that label plus strut equals this
        // width plus the gap.
        int maxLabelLength = Math.max(locDirLabel.getPreferredSize().width, remDirLabel.getPreferredSize().width);
        maxLabelLength = Math.max(maxLabelLength, profileLabel.getPreferredSize().width);
        maxLabelLength = Math.max(maxLabelLength, hostLabel.getPreferredSize().width);
        maxLabelLength = Math.max(maxLabelLength, portLabel.getPreferredSize().width);
        maxLabelLength = Math.max(maxLabelLength, userLabel.getPreferredSize().width);
        maxLabelLength = Math.max(maxLabelLength, passwordLabel.getPreferredSize().width);
        maxLabelLength = Math.max(maxLabelLength, pvtKeyFileLabel.getPreferredSize().width);
        maxLabelLength = Math.max(maxLabelLength, firewallLabel.getPreferredSize().width);
        maxLabelLength = Math.max(maxLabelLength, firewallTypeLabel.getPreferredSize().width);
        
        //----------------
        // Add up to Host Panel
        //----------------
        hostPanel = new JPanel(new BorderLayout());
        
        hostModel = new DefaultListModel();
        hostList = new JList(hostModel);
        // With a prototype value the cell width comes from that text rather than from the entries,
        // so the list keeps the same width whether it is empty or full.
        hostList.setPrototypeCellValue("long profile name here");
        hostScrollPane = new JScrollPane(hostList);
        hostPanel.add(hostScrollPane,BorderLayout.WEST);
        
        //---------------------------
        // one-liner: profiles
        //---------------------------
        JPanel profilePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        profilePanel.add(profileLabel);
        // Strut width = gapLength - labelWidth + maxLabelLength, so every field starts at the same
        // x. With a widest label of 80 and this label at 50, the strut is 5 - 50 + 80 = 35, and
        // label plus strut is 85 on every row.
        profilePanel.add(Box.createHorizontalStrut(gapLength - profileLabel.getPreferredSize().width + maxLabelLength));
        profilePanel.add(profileText);
        
        //---------------------------
        // one-liner: host
        //---------------------------
        JPanel hostNamePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        hostNamePanel.add(hostLabel);
        hostNamePanel.add(Box.createHorizontalStrut(gapLength - hostLabel.getPreferredSize().width + maxLabelLength));
        hostNamePanel.add(hostText);

         //---------------------------
        // one-liner: port Number
        //---------------------------
        JPanel portPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        portPanel.add(portLabel);
        portPanel.add(Box.createHorizontalStrut(gapLength - portLabel.getPreferredSize().width + maxLabelLength));
        portPanel.add(portText);
        
        //---------------------------
        // one-liner: user
        //---------------------------
        JPanel userPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        userPanel.add(userLabel);
        userPanel.add(Box.createHorizontalStrut(gapLength - userLabel.getPreferredSize().width + maxLabelLength));
        userPanel.add(userText);
        
        //---------------------------
        // one-liner: password
        //---------------------------
        JPanel passwordPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        passwordPanel.add(passwordLabel);
        passwordPanel.add(Box.createHorizontalStrut(gapLength - passwordLabel.getPreferredSize().width + maxLabelLength));
        passwordPanel.add(passwordText);
        
        //---------------------------
        // one-liner: private key file
        //---------------------------
        JPanel keyPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        keyPanel.add(pvtKeyFileLabel);
        keyPanel.add(Box.createHorizontalStrut(gapLength - pvtKeyFileLabel.getPreferredSize().width + maxLabelLength));
        keyPanel.add(pvtKeyFileText);
		keyPanel.add(pvtFileButton);
        
        //---------------------------
        // one-liner: loc dir
        //---------------------------
        JPanel locDirPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        locDirPanel.add(locDirLabel);
        locDirPanel.add(Box.createHorizontalStrut(gapLength - locDirLabel.getPreferredSize().width + maxLabelLength));
        locDirPanel.add(locDirText);
        
        //---------------------------
        // one-liner: Remote directory
        //---------------------------
        JPanel remDirPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        remDirPanel.add(remDirLabel);
        remDirPanel.add(Box.createHorizontalStrut(gapLength - remDirLabel.getPreferredSize().width + maxLabelLength));
        remDirPanel.add(remDirText);
        
        //---------------------------
        // one-liner: firewall choice
        //---------------------------
        JPanel firewallPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        firewallPanel.add(firewallLabel);
        firewallPanel.add(Box.createHorizontalStrut(gapLength - firewallLabel.getPreferredSize().width + maxLabelLength));
        firewallPanel.add(firewallCombo);
        
        //---------------------------
        // one-liner: Use pub/pvt key Check Box
        //---------------------------
        JPanel pvtKeyCheckPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        pvtKeyCheckPanel.add(pvtKeyCheck);
        
        // Ten rows for the ten one-liners added below; GridLayout gives every row the same height.
        hostSettingsPanel = new JPanel(new GridLayout(10,1));
        hostSettingsPanel.add(profilePanel);
        hostSettingsPanel.add(hostNamePanel);
        hostSettingsPanel.add(portPanel);
        hostSettingsPanel.add(userPanel);
        hostSettingsPanel.add(passwordPanel);
        hostSettingsPanel.add(pvtKeyCheckPanel);
        hostSettingsPanel.add(keyPanel);
        hostSettingsPanel.add(locDirPanel);
        hostSettingsPanel.add(remDirPanel);
        hostSettingsPanel.add(firewallPanel);
        
        hostPanel.add(hostSettingsPanel,BorderLayout.CENTER);
        
        //--------------------------------
		// construct the Firewall Panel
        //--------------------------------
		// create the panel and add components
        //--------------------------------
		// add panel to jTabbedPane
        //--------------------------------
		int fireMaxLabelLength = Math.max(fireProfileLabel.getPreferredSize().width, fireHostLabel.getPreferredSize().width);
        fireMaxLabelLength = Math.max(fireMaxLabelLength, fireUserLabel.getPreferredSize().width);
		fireMaxLabelLength = Math.max(fireMaxLabelLength, firePasswordLabel.getPreferredSize().width);
        fireMaxLabelLength = Math.max(fireMaxLabelLength, firewallTypeLabel.getPreferredSize().width);
        fireMaxLabelLength = Math.max(fireMaxLabelLength, firePortLabel.getPreferredSize().width);
        
        //----------------
        firePanel = new JPanel(new BorderLayout());
        
        fireModel = new DefaultListModel();
        fireList = new JList(fireModel);
        fireList.setPrototypeCellValue("long profile name here");
        fireScrollPane = new JScrollPane(fireList);
        firePanel.add(fireScrollPane,BorderLayout.WEST);

        //---------------------------
        // one-liner: profiles
        //---------------------------
        fireSettingsPanel = new JPanel(new GridLayout(10,1));

        JPanel fireProfilePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        fireProfilePanel.add(fireProfileLabel);
        fireProfilePanel.add(Box.createHorizontalStrut(gapLength - fireProfileLabel.getPreferredSize().width + fireMaxLabelLength));
        fireProfilePanel.add(fireProfileText);

		//---------------------------
        // one-liner: host
        //---------------------------
        JPanel fireHostPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        fireHostPanel.add(fireHostLabel);
        fireHostPanel.add(Box.createHorizontalStrut(gapLength - fireHostLabel.getPreferredSize().width + fireMaxLabelLength));
        fireHostPanel.add(fireHostText);
        
        //---------------------------
        // one-liner: user
        //---------------------------
        JPanel fireUserPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        fireUserPanel.add(fireUserLabel);
        fireUserPanel.add(Box.createHorizontalStrut(gapLength - fireUserLabel.getPreferredSize().width + fireMaxLabelLength));
        fireUserPanel.add(fireUserText);
        
        //---------------------------
        // one-liner: password
        //---------------------------
        JPanel firePasswordPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        firePasswordPanel.add(firePasswordLabel);
        firePasswordPanel.add(Box.createHorizontalStrut(gapLength - firePasswordLabel.getPreferredSize().width + fireMaxLabelLength));
        firePasswordPanel.add(firePasswordText);
        
        //---------------------------
        // one-liner: firewall choice
        //---------------------------
        JPanel firewallTypePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        firewallTypePanel.add(firewallTypeLabel);
        firewallTypePanel.add(Box.createHorizontalStrut(gapLength - firewallTypeLabel.getPreferredSize().width + fireMaxLabelLength));
        firewallTypePanel.add(firewallTypeCombo);
        
		JPanel firePortPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		firePortPanel.add(firePortLabel);
        firePortPanel.add(Box.createHorizontalStrut(gapLength - firePortLabel.getPreferredSize().width + fireMaxLabelLength));
        firePortPanel.add(firePortText);
		
		fireSettingsPanel.add(fireProfilePanel);
		fireSettingsPanel.add(fireHostPanel);
		fireSettingsPanel.add(firePortPanel);
		fireSettingsPanel.add(fireUserPanel);
		fireSettingsPanel.add(firePasswordPanel);
		fireSettingsPanel.add(firewallTypePanel);
		
		JPanel dummy = new JPanel(new BorderLayout());
		dummy.add(fireSettingsPanel,BorderLayout.CENTER);
		firePanel.add(dummy,BorderLayout.CENTER);
              
        //--------------------------------
		// Connection Config screen
        //--------------------------------
		sshContextLabel = new JLabel(messages.getString("sshContext"));
        cipherLabel = new JLabel(messages.getString("sshCipher"));
        macLabel = new JLabel(messages.getString("sshMac"));
        compressionLabel = new JLabel(messages.getString("sshCompression"));
        publicKeyLabel = new JLabel(messages.getString("sshPublicKey"));
        keyExchangeLabel = new JLabel(messages.getString("sshKeyExhange"));
        packetLengthLabel = new JLabel(messages.getString("sshPacketLength"));
        channelLimitLabel = new JLabel(messages.getString("sshChannelLimit"));
        
    	// Starts checked; its state is saved as the profile's _sshDefaults value, and
    	// loadProfileData skips all SSH settings when that key is missing.
    	defaultCheck = new JCheckBox(messages.getString("sshDefaults"),true);
    	    
    	sshContextCombo = new JComboBox(sshContextItems);
		cipherCombo = new JComboBox(cipherItems);
		compressionCombo = new JComboBox(compressionItems);
		macCombo = new JComboBox(macItems);
		publicKeyCombo = new JComboBox(publicKeyItems);
		keyExchangeCombo = new JComboBox(keyExchangeItems);
		// Initial texts for the two numeric SSH fields; this class stores them as typed, with no
		// number check.
		channelLimitText = new JTextField("100",4);
		packetLengthText = new JTextField("131072",8);


		//-------------------------------
        // make the labels the same length
        // so that the oneliner adjusts...
        //-------------------------------
        int connMaxLabelLength = Math.max(sshContextLabel.getPreferredSize().width, cipherLabel.getPreferredSize().width);
        connMaxLabelLength = Math.max(connMaxLabelLength, packetLengthLabel.getPreferredSize().width);
		connMaxLabelLength = Math.max(connMaxLabelLength, channelLimitLabel.getPreferredSize().width);
        connMaxLabelLength = Math.max(connMaxLabelLength, macLabel.getPreferredSize().width);
        connMaxLabelLength = Math.max(connMaxLabelLength, compressionLabel.getPreferredSize().width);
        connMaxLabelLength = Math.max(connMaxLabelLength, publicKeyLabel.getPreferredSize().width);
        connMaxLabelLength = Math.max(connMaxLabelLength, keyExchangeLabel.getPreferredSize().width);
                
        //----------------
        connPanel = new JPanel(new GridLayout(10,1));
        
        //-------------------------
        // one-liner: Default checkbox
        //-------------------------
        JPanel boxPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        boxPanel.add(defaultCheck);

		//-------------------------
        // one-liner: SSH setting
        //-------------------------
        JPanel sshContextPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        sshContextPanel.add(sshContextLabel);
        sshContextPanel.add(Box.createHorizontalStrut(gapLength - sshContextLabel.getPreferredSize().width + connMaxLabelLength));
        sshContextPanel.add(sshContextCombo);

		//-------------------------
        // one-liner: Cipher
        //-------------------------
        JPanel ciphPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        ciphPanel.add(cipherLabel);
        ciphPanel.add(Box.createHorizontalStrut(gapLength - cipherLabel.getPreferredSize().width + connMaxLabelLength));
        ciphPanel.add(cipherCombo);

		//-------------------------
        // one-liner: Compression
        //-------------------------
        JPanel compPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        compPanel.add(compressionLabel);
        compPanel.add(Box.createHorizontalStrut(gapLength - compressionLabel.getPreferredSize().width + connMaxLabelLength));
        compPanel.add(compressionCombo);

		//-------------------------
        // one-liner: MAC
        //-------------------------
        JPanel macPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        macPanel.add(macLabel);
        macPanel.add(Box.createHorizontalStrut(gapLength - macLabel.getPreferredSize().width + connMaxLabelLength));
        macPanel.add(macCombo);

		//-------------------------
        // one-liner: Public Key
        //-------------------------
        JPanel publicKeyPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        publicKeyPanel.add(publicKeyLabel);
        publicKeyPanel.add(Box.createHorizontalStrut(gapLength - publicKeyLabel.getPreferredSize().width + connMaxLabelLength));
        publicKeyPanel.add(publicKeyCombo);

        //-------------------------
        // one-liner: Key Exchange
        //-------------------------
        JPanel keyExPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        keyExPanel.add(keyExchangeLabel);
        keyExPanel.add(Box.createHorizontalStrut(gapLength - keyExchangeLabel.getPreferredSize().width + connMaxLabelLength));
        keyExPanel.add(keyExchangeCombo);

        //-------------------------
        // one-liner: ChannelLimit
        //-------------------------
        JPanel channelLimitPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        channelLimitPanel.add(channelLimitLabel);
        channelLimitPanel.add(Box.createHorizontalStrut(gapLength - channelLimitLabel.getPreferredSize().width + connMaxLabelLength));
        channelLimitPanel.add(channelLimitText);

		//-------------------------
        // one-liner: packetLength
        //-------------------------
        JPanel packetPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        packetPanel.add(packetLengthLabel);
        packetPanel.add(Box.createHorizontalStrut(gapLength - packetLengthLabel.getPreferredSize().width + connMaxLabelLength));
        packetPanel.add(packetLengthText);

        connPanel.add(boxPanel);
        connPanel.add(sshContextPanel);
        connPanel.add(ciphPanel);
        connPanel.add(compPanel);
        connPanel.add(macPanel);
        connPanel.add(publicKeyPanel);
        connPanel.add(keyExPanel);
        
        connPanel.add(channelLimitPanel);
        connPanel.add(packetPanel);
        
        //-------------------------
        // ADD tab pane to mainpanel
        //-------------------------
        mainTabbedPane = new JTabbedPane();
        mainTabbedPane.add(hostPanel,messages.getString("hostPanelTabTitle"));
		mainTabbedPane.add(firePanel,messages.getString("firePanelTabTitle")); 
		mainTabbedPane.add(connPanel,messages.getString("sshConPanelTabTitle"));
       
    }

    //=========================================
	// Construct Listeners
    //=========================================
    public void constructListeners() {
      try {
    	  // Installed first so the toolbar follows tab changes; it needs the mainTabbedPane
    	  // created in constructCenter.
    	  mainTabbedPaneChangeListener();
        connectButton.addActionListener(this);
        newHostButton.addActionListener(this);
		newFireButton.addActionListener(this);
        saveButton.addActionListener(this);
        saveFireButton.addActionListener(this);
        delButton.addActionListener(this);
        delFireButton.addActionListener(this);
        pvtFileButton.addActionListener(this);
        
        helpButton.addActionListener(this);
        
        // Each of these four text fields gets its own CopyPasteDude mouse listener built with that
        // field; the password, port and private key fields get none.
        hostText.addMouseListener(new CopyPasteDude(hostText));
        userText.addMouseListener(new CopyPasteDude(userText));
        locDirText.addMouseListener(new CopyPasteDude(locDirText));
        remDirText.addMouseListener(new CopyPasteDude(remDirText));
        
        hostList.addListSelectionListener(
        	new ListSelectionListener()  {
				// Fires on every selection change, including the programmatic ones in newProfile,
				// saveHostData and the delete branch, so those paths also reload the form and
				// rewrite the file.
				public void valueChanged(ListSelectionEvent listSelectionEvent) {
					// Removing or clearing entries can fire with nothing selected; these checks
					// skip such events.
					if (hostModel.getSize() == 0) return;
					if (hostList.getSelectedValue() == null) return;
					String profileName = hostList.getSelectedValue().toString();
					loadProfileData(profileName);
					
					//-----------------------------------------
	    			// update the LAST PROFILE value:
	    			//-----------------------------------------
		    		Properties properties = UtilityMethods.loadProperties(Globals.ssh2ProfilesFilePath,null);
	    			properties.put(lastProfileKey,profileName);
	    			UtilityMethods.saveProperties(properties,Globals.ssh2ProfilesFilePath,"Host_Data");
					}
				});
				
		// The same pattern for firewall profiles, using the firewall file and "Firewall_Data" as
		// the save call's third argument.
		fireList.addListSelectionListener(
        	new ListSelectionListener()  {
				public void valueChanged(ListSelectionEvent listSelectionEvent) {
					if (fireModel.getSize() == 0) return;
					if (fireList.getSelectedValue() == null) return;
					String profileName = fireList.getSelectedValue().toString();
					loadFireProfileData(profileName);
					
					//-----------------------------------------
	    			// update the LAST PROFILE value:
	    			//-----------------------------------------
		    		Properties properties = UtilityMethods.loadProperties(Globals.ssh2FireProfilesFilePath,null);
	    			properties.put(lastProfileKey,profileName);
	    			UtilityMethods.saveProperties(properties,Globals.ssh2FireProfilesFilePath,"Firewall_Data");
					}
				});

      	}
      catch (Exception e) {
      	// A failure while wiring listeners is shown to the user as well as logged.
      	JOptionPane.showMessageDialog(null,e.toString(),messages.getString("error"),JOptionPane.ERROR_MESSAGE);
      	Log.debug(e);
      	}
     }
     
     //=========================================
     // Place components in main panel.
     //=========================================
     public void desktopConfiguration() {
        
        // The toolbar sits on the left and the help button on the right of a strip across the top;
        // the tabs fill the rest of the dialog.
        JPanel mainPanel = new JPanel(new BorderLayout(10,10));
		mainPanel.add(toolBar,BorderLayout.WEST);
		mainPanel.add(helpButton,BorderLayout.EAST);
		
		getContentPane().add(mainPanel,BorderLayout.NORTH);
		getContentPane().add(mainTabbedPane, BorderLayout.CENTER);
     }

     //=========================================
     // User selects EXIT
     //=========================================
     public void selectedExit() {
        try {
			// Only disposes the dialog; no profile data is saved on exit.
			dispose();
        	}
        catch (Exception e) {
        	Log.debug(e);
        	}
     }
     
    //============================================
    // User pushes a button.
    //============================================
    public void actionPerformed(ActionEvent e) {
      try {
	      	
        // Commands are compared in order; the localized ones are matched through the same messages
        // lookups used when the buttons were created.
        String cmd = e.getActionCommand();

        // Opens a HelpFile built with the localized dialog title.
        if (cmd.equals("help")) {
			new HelpFile(messages.getString("sshProfiles"));
			}
			
        else if (cmd.equals(messages.getString("connect"))) {
        	// Connecting needs a selected host profile; without one an information dialog is shown
        	// and nothing is saved.
        	if (hostList.getSelectedIndex() == -1) {
       			JOptionPane.showMessageDialog(null,"Please select Profile to connect to",messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
				return;
		  		}

		  	// The form is saved first so that edits on any tab, including the SSH settings, are on
		  	// disk under that name before the connection starts.
		  	saveHostData();
			connect();
			}

        else if (cmd.equals(messages.getString("newHost"))) {
			newProfile();
        	}
			
		else if (cmd.equals(messages.getString("newFire"))) {
			newFirewall();
        	}

        else if (cmd.equals("save")) saveHostData();
		else if (cmd.equals("saveFire")) {
			// After a firewall is saved the view switches to the host tab, and the change listener
			// swaps the toolbar back to the host buttons.
			saveFirewallData();
			mainTabbedPane.setSelectedIndex(0);
			}

        else if (cmd.equals("browseKeyFile")) selectedBrowseKeyFile();
		
        else if (cmd.equals("deleteProfile")) {
          // Deleting from an empty list does nothing.
          int s = hostModel.getSize();
          if (s == 0) return;
            //-------------------------------
            // get user's confirmation...
            //-------------------------------
          if (JOptionPane.showConfirmDialog(null,messages.getString("confirmDelete"),messages.getString("confirmDelete"),
	                    JOptionPane.YES_NO_OPTION)!=JOptionPane.YES_OPTION) return;

          String profileName = hostList.getSelectedValue().toString();
          int indx = hostList.getSelectedIndex();

          // Moves the selection off the entry before removing it: any other index moves to 0, and
          // index 0 moves to 1 when another entry exists. With three entries and index 2 selected,
          // selection goes to 0 and entry 2 is removed; with index 0 selected, selection goes to
          // 1, and after removal that entry becomes index 0 and stays selected. The selection
          // listener loads the newly selected profile into the form.
          if (indx != 0) hostList.setSelectedIndex(0);
          if ((indx == 0) && (s > 1)) hostList.setSelectedIndex(1);
          // The list entry is removed first, then the stored keys; with a single entry at index 0
          // the selection is not moved and the list simply becomes empty.
          hostModel.remove(indx);
          delProfile(profileName);
          }
		  
		  else if (cmd.equals("deleteFirewallProfile")) {
          int s = fireModel.getSize();
          if (s == 0) return;
            //-------------------------------
            // get user's confirmation...
            //-------------------------------
          if (JOptionPane.showConfirmDialog(null,messages.getString("confirmDelete"),messages.getString("confirmDelete"),
	                    JOptionPane.YES_NO_OPTION)!=JOptionPane.YES_OPTION) return;

          String profileName = fireList.getSelectedValue().toString();
          int indx = fireList.getSelectedIndex();

          if (indx != 0) fireList.setSelectedIndex(0);
          if ((indx == 0) && (s > 1)) fireList.setSelectedIndex(1);
          fireModel.remove(indx);
          delFireProfile(profileName);
		  // The firewall is also removed from the host tab's firewall combo; host profiles that
		  // stored this name keep it in their file.
		  firewallCombo.removeItem(profileName);
          }
          
          }
      catch (Exception exception) {
      	JOptionPane.showMessageDialog(null,exception.toString(),messages.getString("error"),JOptionPane.ERROR_MESSAGE);
      	Log.debug(exception);
      	}
    }
    
    //============================================
    void selectedBrowseKeyFile() {
    //============================================
        JFileChooser chooser = new JFileChooser();
        // Only an approved choice changes the field; cancelling keeps the previous path.
        int returnVal = chooser.showOpenDialog(this);

        if (returnVal == JFileChooser.APPROVE_OPTION) {
            File selectedFile = chooser.getSelectedFile();
            // The path as the chooser returned it is what the profile later stores under
            // _pvtKeyFile.
            String selectedFileName = selectedFile.getPath();
            pvtKeyFileText.setText(selectedFileName);
            }
    }
    
     //============================================
     // connect to host from Main Panel.
     //============================================
     public void connect() {
       try {
    	   // The status text is set before the background task starts, so the user sees it while
    	   // the connection is being made.
    	   Globals_GUI.statusLabel.setText("Please wait.  Connecting.....");
           // A new java.util.Timer runs SFtpConnectThread once with no delay on the timer's own
           // thread, so this method returns without waiting for it and then disposes the dialog.
           new Timer().schedule(new SFtpConnectThread(),0L);
           
           this.dispose();
           }
       catch (Exception e) {
       	Log.debug(e);
       	}
     }
     
    //============================================
	// to make attached panel change when 
	// jTabbedPane panel changes selection
    //============================================
    private void mainTabbedPaneChangeListener() {
      try {
        mainTabbedPane.addChangeListener(
		  new ChangeListener() {
		    public void stateChanged(ChangeEvent e) {
		      
			  /***********************************************************/
			  /** HOST */
			  /***********************************************************/
			  if (mainTabbedPane.getSelectedIndex() == 0) {
			    toolBar.removeAll();
		      	toolBar.add(connectButton);
                toolBar.addSeparator();
		      	toolBar.add(saveButton);
                toolBar.addSeparator();
		      	toolBar.add(newHostButton);
				toolBar.addSeparator();
		      	toolBar.add(delButton);
	          	toolBar.revalidate();
            	}
              
              /***********************************************************/
			  /** FIREWALL */
			  /***********************************************************/
			  if (mainTabbedPane.getSelectedIndex() == 1) {
			    // Firewall tab: the same connect button, but save, new and delete act on firewall
			    // profiles.
			    toolBar.removeAll();
		      	toolBar.add(connectButton);
                toolBar.addSeparator();
		      	toolBar.add(saveFireButton);
                toolBar.addSeparator();
		      	toolBar.add(newFireButton);
				toolBar.addSeparator();
		      	toolBar.add(delFireButton);
	          	toolBar.revalidate();
            	}
               
              /***********************************************************/
			  /** OTHER */
			  /***********************************************************/
			  if (mainTabbedPane.getSelectedIndex() == 2) {
			    // The SSH settings tab shows connect and the host save button, because
			    // saveHostProfile stores those settings as part of the host profile.
			    toolBar.removeAll();
		      	toolBar.add(connectButton);
                toolBar.addSeparator();
		      	toolBar.add(saveButton);
	          	toolBar.revalidate();
            	}
            }
          });
        }
      catch (Exception e) {
      	Log.debug(e);
      	}
      }

    //============================================
	// Load Host list from disk
    //============================================
    private void loadHostData() {
	  try {
		  Properties properties = UtilityMethods.loadProperties(Globals.ssh2ProfilesFilePath,null);
          
          // createNewFile returns true only when the file did not exist and has just been created;
          // the properties just loaded are then written to it and there is nothing to list.
          if (new File(Globals.ssh2ProfilesFilePath).createNewFile())
		    UtilityMethods.saveProperties(properties,Globals.ssh2ProfilesFilePath,"Host_Data");
		  else {
	          properties = UtilityMethods.loadProperties(Globals.ssh2ProfilesFilePath,null);
			  String theKey = "";
			  // Names are collected first so they can be sorted before entering the model.
			  ArrayList tempList = new ArrayList();
			  for (Enumeration e = properties.propertyNames(); e.hasMoreElements();) {
			    theKey = (String)e.nextElement();
		        // Only index keys are listed, and their values are the profile names; field keys
		        // such as "work_host" do not start with "profile_".
		        if (theKey.startsWith(profileKey)) {
		          tempList.add(properties.getProperty(theKey));
		          }
		        }
			   // Sorted in natural String order, which is case-sensitive, so names starting with
			   // uppercase letters come before lowercase ones.
			   Collections.sort(tempList);
			   for (int i=0; i<tempList.size(); i++) hostModel.addElement(tempList.get(i));
			  }
			  
		  	properties.getProperty(lastProfileKey);
		  }
	  catch (Exception e) {
        Log.debug(e);
        }
    }
	
	//============================================
	// Load Firewall list from disk
    //============================================
    private void loadFireData() {
	  try {
		  Properties properties = UtilityMethods.loadProperties(Globals.ssh2FireProfilesFilePath,null);
          
          // The localized "none" entry is added first, so it is index 0, the entry that newProfile
          // and saveHostProfile fall back to.
          firewallCombo.addItem(messages.getString("none"));
          if (new File(Globals.ssh2FireProfilesFilePath).createNewFile())
		    UtilityMethods.saveProperties(properties,Globals.ssh2FireProfilesFilePath,"Firewall_Data");
		  else {
	          properties = UtilityMethods.loadProperties(Globals.ssh2FireProfilesFilePath,null);

			  String theKey = "";
			  for (Enumeration e = properties.propertyNames();e.hasMoreElements();) {
			        theKey = (String)e.nextElement();
			        // Firewall names are added unsorted, in the Properties enumeration order, to
			        // both the firewall list and the host tab's firewall combo.
			        if (theKey.startsWith("profile_")) {
			        	fireModel.addElement(properties.getProperty(theKey));
			        	firewallCombo.addItem(properties.getProperty(theKey));
				        }
			        }
			   }
			  
		  	// Restores the last selected firewall; selecting it also fires the firewall list
		  	// listener.
		  	String lastProfile = properties.getProperty(lastProfileKey);
		  	fireList.setSelectedValue(lastProfile,true);
		  	loadFireProfileData(lastProfile);
		  }
	  catch (Exception e) {
        Log.debug(e);
        }
    }


    //============================================
	// New Host in Main Panel.
    //============================================
    private void newProfile() {
      try {
        String newName = JOptionPane.showInputDialog(new JTextField(10), messages.getString("enterProfileName"));
        // Cancel returns null and an empty entry is ignored; neither changes the list.
        if (newName == null) return;
        if (newName.length() == 0) return;
        
        // isValidName checks only names saved in the host file, so a name that is in the list but
        // not yet saved is not counted as taken.
        if (!isValidName(newName)) {
          return;
          }

        hostModel.addElement(newName);
		
        // Selecting the new name fires the list listener, which loads it from the file; no keys
        // exist yet, so host, port and user are cleared and loading stops at the missing password.
        hostList.setSelectedValue(newName,true);
		
        profileText.setText(newName);
        
        // Index 0 is the "none" entry added by loadFireData.
        if (firewallCombo.getItemCount() > 0) firewallCombo.setSelectedIndex(0);
        
        pvtKeyCheck.setSelected(false);
        
		// Sets the port after the listener has cleared the field.
		portText.setText("22");
		
        // The profile exists only in the list until the user saves; saveHostData writes its keys.
        JOptionPane.showMessageDialog(null,messages.getString("enterProfileData"),messages.getString("enterProfileData"),JOptionPane.INFORMATION_MESSAGE);
        }
      catch (Exception e) {
        Log.debug(e);
        }
      }
	
	//============================================
	// New Firewall in Main Panel.
    //============================================
    private void newFirewall() {
      try {
        String newName = JOptionPane.showInputDialog(new JTextField(10), messages.getString("enterProfileName"));
        // The same input rules as newProfile, checked against the firewall file by
        // isValidFireName.
        if (newName == null) return;
        if (newName.length() == 0) return;
        
        if (!isValidFireName(newName)) {
          return;
          }

        fireModel.addElement(newName);
		
        // Selecting the new firewall fires the firewall list listener, which loads its (empty)
        // fields and records it as last_profile in the firewall file.
        fireList.setSelectedValue(newName,true);
		
		// A new firewall can be chosen on the host tab at once, before it is saved.
		firewallCombo.addItem(newName);
        
        // The type resets to the first fireTypeItems entry.
        firewallTypeCombo.setSelectedIndex(0);
        
        JOptionPane.showMessageDialog(null,messages.getString("enterFirewallData"),messages.getString("enterFirewallData"),JOptionPane.INFORMATION_MESSAGE);
        }
      catch (Exception e) {
        Log.debug(e);
        }
      }

    //============================================
	// Is profile name OK?
    //============================================
    public boolean isValidName(String profileName) {
      try {
        String theKey = "";
        Properties properties = UtilityMethods.loadProperties(Globals.ssh2ProfilesFilePath,null);
		
		// A missing file means no name is taken yet; createNewFile also creates the file here as a
		// side effect.
		if (new File(Globals.ssh2ProfilesFilePath).createNewFile()) return true;
		
        properties = UtilityMethods.loadProperties(Globals.ssh2ProfilesFilePath,null);

        for (Enumeration e = properties.propertyNames();e.hasMoreElements();) {
          theKey = (String)e.nextElement();
          if (theKey.startsWith(profileKey)) {
            String value = properties.getProperty(theKey);
            // Exact, case-sensitive match against the stored names.
            if (value.equals(profileName)) return false;
          	}
          }
        }
      catch (Exception e) {
        Log.debug(e);
        }
      // Reached when no match is found and also after any exception, so a read failure lets the
      // name through.
      return true;
    }
    
    //============================================
	// Is firewall name OK?
    //============================================
    public boolean isValidFireName(String firewallName) {
      try {
        String theKey = "";
        // The same check as isValidName, run against the firewall file.
        Properties properties = UtilityMethods.loadProperties(Globals.ssh2FireProfilesFilePath,null);
		
		if (new File(Globals.ssh2FireProfilesFilePath).createNewFile()) return true;
		
        properties = UtilityMethods.loadProperties(Globals.ssh2FireProfilesFilePath,null);

        for (Enumeration e = properties.propertyNames(); e.hasMoreElements();) {
          theKey = (String)e.nextElement();
          if (theKey.startsWith(profileKey)) {
            String value = properties.getProperty(theKey);
            if (value.equals(firewallName)) return false;
          	}
          }
        }
      catch (Exception e) {
        Log.debug(e);
        }
      return true;
    }
    
    //============================================
	// SAVE updated host data from Main Panel to disk
    //============================================
    private void saveHostData() {
      try {
        // Rename support: the new name comes from the profile text field and the old one from the
        // list selection; with nothing selected both are the same and no rename happens.
        String newName = profileText.getText();
        String oldName = newName;
        if (hostList.getSelectedValue() != null)
			oldName = hostList.getSelectedValue().toString();
        
        // Writes under the new name first. If the name changed, for example from selected "work"
        // to field text "work2", the keys "work2_*" are written, then the "work_*" keys are
        // removed and the list entry is replaced.
        saveHostProfile(newName);
        
        if (!newName.equals(oldName)) {
          delProfile(oldName);
          hostModel.removeElement(oldName);
          hostModel.addElement(newName);
          // Selecting the new entry fires the listener, which reloads the form from the keys just
          // written and stores last_profile.
          hostList.setSelectedValue(newName,true);
          }
        }
      catch (Exception e) {
        Log.debug(e);
        }
     }

    //============================================
	// SAVE updated host profile to disk
    //============================================
    private void saveHostProfile(String profileName) {
      try {
      	UtilityMethods.loadProperties(Globals.ssh2ProfilesFilePath,null);
		
        // Reads the current file so that other profiles' keys survive the write at the end.
        Properties properties = UtilityMethods.loadProperties(Globals.ssh2ProfilesFilePath,null);
        // create a profile key that is Unique.
        properties.put(profileKey + profileName,profileName);

        // Saving also marks this profile as the last one used.
        properties.put(lastProfileKey,profileName);

		properties.put(profileName + hostKey,hostText.getText());

		properties.put(profileName + portKey,portText.getText());

        properties.put(profileName + usernameKey,userText.getText());

		// stores the password, encrypted if so configured
		String passwordKeyName = profileName + passwordKey;
		// getPassword returns a char array; a String is built from it for encryption and storage.
		String password = new String(passwordText.getPassword());
		// The password is encrypted only when the global setting is exactly "yes"; otherwise the
		// typed text goes into the file as it is.
		if(Globals.encryptPasswords.equals("yes"))
			password = UtilityMethods.encryptPassword(password);
		properties.put(passwordKeyName, password);

        properties.put(profileName + locDirKey,locDirText.getText());
        properties.put(profileName + remDirKey,remDirText.getText());
        
        // Stored as "true" or "false"; loadProfileData turns it back with the Boolean string
        // constructor.
        properties.put(profileName + usePvtKey,(new Boolean(pvtKeyCheck.isSelected())).toString());
        properties.put(profileName + pvtFileKey,pvtKeyFileText.getText());
        
        //----------------------------
        // make sure firewallCombo has a firewall selected:
        //----------------------------
        String firewallKeyName = profileName + firewallKey;
        // Only when nothing is selected and items exist is index 0 ("none" after loadFireData)
        // chosen, so the next line has an item to read.
        if ((firewallCombo.getSelectedIndex() == -1) && (firewallCombo.getItemCount() > 0)) {
        	firewallCombo.setSelectedIndex(0);
          	}
        properties.put(firewallKeyName, firewallCombo.getSelectedItem().toString());
        
		//---------------------
		// SSH Defaults
		//---------------------
		properties.put(profileName + defaultsKey,(new Boolean(defaultCheck.isSelected())).toString());
        // SSH settings are saved whether or not the defaults box is checked, and the box's state
        // is saved with them.
        properties.put(profileName + sshContextKey, sshContextCombo.getSelectedItem().toString());
        properties.put(profileName + cipherKey, cipherCombo.getSelectedItem().toString());
        properties.put(profileName + compressionKey, compressionCombo.getSelectedItem().toString());
        properties.put(profileName + macKey, macCombo.getSelectedItem().toString());
        properties.put(profileName + publicKeyKey, publicKeyCombo.getSelectedItem().toString());
        properties.put(profileName + keyExchangeKey, keyExchangeCombo.getSelectedItem().toString());
        properties.put(profileName + channelLimitKey,channelLimitText.getText());
        properties.put(profileName + packetLengthKey,packetLengthText.getText());
        
        // A single write covers every key put above.
        UtilityMethods.saveProperties(properties,Globals.ssh2ProfilesFilePath,"Host_Data");
        }
      catch (Exception e) {
        Log.debug(e);
        }
     }
	 
	//============================================
	// SAVE updated firewall data from Main Panel to disk
    //============================================
    private void saveFirewallData() {
      try {
        // The same rename scheme as saveHostData, applied to the firewall list and file.
        String newName = fireProfileText.getText();
        String oldName = newName;
        if (fireList.getSelectedValue() != null)
			oldName = fireList.getSelectedValue().toString();
        
        saveFirewallProfile(newName);
        
        // Only the firewall list and file are updated on a rename; the host tab's firewall combo
        // is not changed here.
        if (!newName.equals(oldName)) {
          delFireProfile(oldName);
          fireModel.removeElement(oldName);
          fireModel.addElement(newName);
          fireList.setSelectedValue(newName,true);
          }
        }
      catch (Exception e) {
        Log.debug(e);
        }
     }

     //============================================
     // SAVE updated Firewall profile to disk
     //============================================
      private void saveFirewallProfile(String profileName) {
        try {
        	// Reloads the firewall file so that the keys of other firewalls are kept when it is
        	// written back.
        	Properties properties = UtilityMethods.loadProperties(Globals.ssh2FireProfilesFilePath,null);
          // create a profile key that is Unique.
          String profileKeyName = profileKey + profileName;
          properties.put(profileKeyName,profileName);

          properties.put(lastProfileKey,profileName);

          properties.put(profileName + hostKey,fireHostText.getText());
	
		  properties.put(profileName + portKey,firePortText.getText());
		  
          // Stores the localized display text of the selected type.
          properties.put(profileName + firewallTypeKey,firewallTypeCombo.getSelectedItem().toString());

          properties.put(profileName + usernameKey,fireUserText.getText());

          // stores the password, encrypted if so configured
          String passwordKeyName = profileName + passwordKey;
          String password = new String(firePasswordText.getPassword());
          // The same "yes" rule as for host passwords.
          if(Globals.encryptPasswords.equals("yes"))
            password = UtilityMethods.encryptPassword(password);
          properties.put(passwordKeyName, password);

          UtilityMethods.saveProperties(properties,Globals.ssh2FireProfilesFilePath,"Firewall_Data");

          }
        catch (Exception e) {
          Log.debug(e);
          }
       }
    
    //============================================
	// Load a Host profile from disk to Main Panel.
    //============================================
    private void loadProfileData(String name) {
      try {
        String profileName  = name;
        String password     = "";

        // Every load reads the file again, so the form shows what was last saved, not unsaved
        // edits.
        Properties properties = UtilityMethods.loadProperties(Globals.ssh2ProfilesFilePath,null);
        
        profileText.setText(profileName);

		// A missing key gives null, and setText(null) clears the field, so a profile without that
		// key shows an empty field.
		hostText.setText(properties.getProperty(profileName + hostKey));

		portText.setText(properties.getProperty(profileName + portKey));

        userText.setText(properties.getProperty(profileName + usernameKey));

        String passwordKeyName = profileName + passwordKey;
        password = properties.getProperty(passwordKeyName);
        // Without a stored password the rest of the form, including the key, directory, firewall
        // and SSH fields, keeps the values of the previous profile.
        if(password == null)
          return;
        // Values beginning with "***" are passed through decodePassword; any other value is shown
        // as stored.
        if (password.startsWith("***"))
          password = UtilityMethods.decodePassword(password);
        passwordText.setText(password);
        
        String used_pvtKey = properties.getProperty(profileName + usePvtKey);
        // new Boolean(String) is true only for "true" in any letter case, so a missing key
        // unchecks the box.
        pvtKeyCheck.setSelected((new Boolean(used_pvtKey)).booleanValue());
        pvtKeyFileText.setText(properties.getProperty(profileName + pvtFileKey));
        
		locDirText.setText(properties.getProperty(profileName + locDirKey));

	    remDirText.setText(properties.getProperty(profileName + remDirKey));

		String theFirewall = properties.getProperty(profileName + firewallKey);
		// With no stored firewall the localized "none" entry is selected; a stored name that is
		// not in the combo leaves the current selection, because a non-editable JComboBox ignores
		// unknown items.
		if (theFirewall == null) firewallCombo.setSelectedItem(messages.getString("none"));
		else firewallCombo.setSelectedItem(theFirewall);
		
		//----------------------------
		// get the SSH connection info
		//----------------------------
        String defaults_bool = properties.getProperty(profileName + defaultsKey);
        // Profiles without the defaults key leave every SSH setting as it was.
        if(defaults_bool == null)
          return;
        defaultCheck.setSelected((new Boolean(defaults_bool)).booleanValue());
        
        // Each combo keeps its current choice if the stored value is not one of its items.
        sshContextCombo.setSelectedItem(properties.getProperty(profileName + sshContextKey));
        cipherCombo.setSelectedItem(properties.getProperty(profileName + cipherKey));
        compressionCombo.setSelectedItem(properties.getProperty(profileName + compressionKey));
        macCombo.setSelectedItem(properties.getProperty(profileName + macKey));
        publicKeyCombo.setSelectedItem(properties.getProperty(profileName + publicKeyKey));
        keyExchangeCombo.setSelectedItem(properties.getProperty(profileName + keyExchangeKey));
        channelLimitText.setText(properties.getProperty(profileName + channelLimitKey));
        packetLengthText.setText(properties.getProperty(profileName + packetLengthKey));

        }
      catch (Exception e) {
        Log.debug(e);
        }
     }
     
     //============================================
	// Load a firewall profile from disk to Main Panel.
    //============================================
    private void loadFireProfileData(String name) {
      try {
        String password = "";

        Properties properties = UtilityMethods.loadProperties(Globals.ssh2FireProfilesFilePath,null);
        
        // Follows loadProfileData: null values clear fields, and a missing password stops before
        // the type is restored.
        fireProfileText.setText(name);

		fireHostText.setText(properties.getProperty(name + hostKey));

		firePortText.setText(properties.getProperty(name + portKey));

        fireUserText.setText(properties.getProperty(name + usernameKey));

        String passwordKeyName = name + passwordKey;
        password = properties.getProperty(passwordKeyName);
        if(password == null)
          return;
        if (password.startsWith("***"))
          password = UtilityMethods.decodePassword(password);
        firePasswordText.setText(password);
        
        String theFirewallType = properties.getProperty(name + firewallTypeKey);
		// Matches only when the stored text equals one of the localized fireTypeItems.
		firewallTypeCombo.setSelectedItem(theFirewallType);

        }
      catch (Exception e) {
        Log.debug(e);
        }
     }

     //============================================
	// Delete host profile from main panel
    //============================================
    private void delProfile(String profile) {
      try {
		// Reads, edits and writes back the whole host file.
		Properties properties = UtilityMethods.loadProperties(Globals.ssh2ProfilesFilePath,null);
        
        // Removes every key that saveHostProfile writes for this name except last_profile, which
        // may still name the deleted profile.
        properties.remove(profileKey + profile);
        properties.remove(profile + hostKey);
	    properties.remove(profile + portKey);
        properties.remove(profile + usernameKey);
        properties.remove(profile + passwordKey);
        properties.remove(profile + usePvtKey);
        properties.remove(profile + pvtFileKey);
        properties.remove(profile + locDirKey);
        properties.remove(profile + remDirKey);
        properties.remove(profile + firewallKey);
        
        properties.remove(profile + defaultsKey);
        properties.remove(profile + sshContextKey);
        properties.remove(profile + channelLimitKey);
        properties.remove(profile + packetLengthKey);
        properties.remove(profile + cipherKey);
        properties.remove(profile + compressionKey);
        properties.remove(profile + macKey);
        properties.remove(profile + publicKeyKey);
        properties.remove(profile + keyExchangeKey);
        
        UtilityMethods.saveProperties(properties,Globals.ssh2ProfilesFilePath,"Host_Data");
        }
      catch (Exception e) {
        Log.debug(e);
        }
     }
     
     //============================================
	// Delete firewall profile from main panel
    //============================================
    private void delFireProfile(String profile) {
      try {
		Properties properties = UtilityMethods.loadProperties(Globals.ssh2FireProfilesFilePath,null);
        
        // Removes the six per-firewall keys that saveFirewallProfile writes for this name;
        // last_profile is left as it is.
        properties.remove(profileKey + profile);
        properties.remove(profile + hostKey);
        properties.remove(profile + usernameKey);
        properties.remove(profile + passwordKey);
		properties.remove(profile + portKey);
		properties.remove(profile + firewallTypeKey);
        
        UtilityMethods.saveProperties(properties,Globals.ssh2FireProfilesFilePath,"Firewall_Data");
        }
      catch (Exception e) {
        Log.debug(e);
        }
     }

     //==============================================
	 // ask SFtpPanel to connect to the selected
	 // profile...
    //==============================================
    public static void connectHost()
    {
      try {
        // Uses the static list from the latest dialog; with no selection the user is told and
        // nothing else happens.
        if (hostList.getSelectedIndex() == -1) {
	       JOptionPane.showMessageDialog(null,"Please select Profile to connect to",messages.getString("error"),JOptionPane.INFORMATION_MESSAGE);
	       return;
          }
          // Records the name in the public static profile field before handing it to
          // SFtpPanel.connectHost.
          profile = hostList.getSelectedValue().toString();
          SFtpPanel.connectHost(profile);
      }
      catch (Exception e) {
          // Failures are written by message to the output log file and also passed to Log.debug.
          Log.log(Log.outputLogFile,e.getMessage());
          Log.debug(e);
        }
 	}
}
