/*
 * Edits two sets of saved connection profiles in a non-modal Swing dialog: host profiles on the
 * first tab and firewall profiles on the second, each set kept in its own properties file. Every
 * change to a file follows one pattern: load the whole file through UtilityMethods, put or remove
 * keys, and write it all back. Selecting a list entry copies that profile's keys into the fields
 * and records it as last_profile. Save copies the fields back, and a rename writes the new name
 * before deleting the old one. Connect saves the selected host profile, passes its name to
 * ConnectThread on a Timer and closes the dialog.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.Toolkit;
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
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Acts as the ActionListener for every toolbar button. actionPerformed tells the buttons apart by
 * action command, so each command set in constructMainframe must match a branch there.
 */
public class FtpProfiles extends javax.swing.JDialog
        implements ActionListener {

    /**
     * Shared bundle whose strings serve as labels, as some action commands and as the stored text
     * of list style and firewall type choices.
     */
    private static ResourceBundle messages = Globals.messages;
    private javax.swing.JTabbedPane mainTabbedPane;
    private javax.swing.JPanel hostPanel;
    private javax.swing.JPanel hostSettingsPanel;
    private javax.swing.JPanel firePanel;
    private javax.swing.JPanel fireSettingsPanel;
    /**
     * Static, so every instance of the dialog refers to the lists built by the most recent
     * constructCenter; the listeners and actionPerformed read the selection from these.
     */
    private static javax.swing.JList hostList;
    private static javax.swing.JList fireList;
    private javax.swing.JScrollPane hostScrollPane;
    private javax.swing.JScrollPane fireScrollPane;
    //various Labels
    private javax.swing.JLabel profileLabel;
    private javax.swing.JLabel listStyleLabel;
    private javax.swing.JLabel fireProfileLabel;
    private javax.swing.JLabel hostLabel;
    private javax.swing.JLabel portLabel;
    private javax.swing.JLabel fireHostLabel;
    private javax.swing.JLabel userLabel;
    private javax.swing.JLabel fireUserLabel;
    private javax.swing.JLabel passwordLabel;
    private javax.swing.JLabel firePasswordLabel;
    private javax.swing.JLabel commandLabel;
    private javax.swing.JLabel accountLabel;
    private javax.swing.JLabel firewallLabel;
    private javax.swing.JLabel firewallTypeLabel;
    private javax.swing.JLabel locDirLabel;
    private javax.swing.JLabel remDirLabel;
    private javax.swing.JLabel firePortLabel;
    private javax.swing.JLabel timeoutLabel;
    //various TextFields
    private javax.swing.JTextField profileText;
    private javax.swing.JTextField fireProfileText;
    private javax.swing.JTextField hostText;
    private javax.swing.JTextField portText;
    private javax.swing.JTextField fireHostText;
    private javax.swing.JTextField userText;
    private javax.swing.JTextField fireUserText;
    private javax.swing.JTextField accountText;
    private javax.swing.JTextField locDirText;
    private javax.swing.JTextField remDirText;
    private javax.swing.JTextField firePortText;
    private javax.swing.JTextField timeoutText;
    //various password fields
    private javax.swing.JPasswordField passwordText;
    private javax.swing.JPasswordField firePasswordText;
    //various ComboBoxes
    private javax.swing.JComboBox firewallCombo;
    private javax.swing.JComboBox firewallTypeCombo;
    private javax.swing.JComboBox listStyleCombo;
    //various CheckBoxes
    private javax.swing.JCheckBox passiveCheck;
    private javax.swing.JTextArea commandArea;
    private javax.swing.JScrollPane commandPane;
    //various ToolBars
    private javax.swing.JToolBar toolBar;
    private javax.swing.JToolBar displayBar;
    //various Buttons
    private javax.swing.JButton connectButton;
    private javax.swing.JButton newHostButton;
    private javax.swing.JButton newFireButton;
    private javax.swing.JButton advancedButton;
    private javax.swing.JButton saveButton;
    private javax.swing.JButton saveFireButton;
    private javax.swing.JButton delButton;
    private javax.swing.JButton delFireButton;
    private javax.swing.JButton helpButton;
    //various Models
    private DefaultListModel hostModel;
    /**
     * Firewall profile names, mirrored by the entries of firewallCombo after index 0.
     */
    private DefaultListModel fireModel;
    //various profile values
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
     * Order matters because newProfile selects index 0, the auto-detect entry. The item's text
     * rather than its index is stored, so loadProfileData finds it again only by equal text from
     * the same bundle.
     */
    Object[] listStyleItems = {
            messages.getString("autoDetect"),
            messages.getString("unixList"),
            messages.getString("dosList"),
            messages.getString("namesOnly")
    };
    /**
     * newFirewall selects index 0. The chosen entry's display text is stored under the _type key.
     */
    Object[] fireTypeItems = {
            messages.getString("USER"),
            messages.getString("OPEN"),
            messages.getString("SITE"),
            messages.getString("customFirewall")
    };
    //Property keys for the profile files
    public static final String lastProfileKey = "last_profile";
    /**
     * Prefix of the index keys: a profile named work is listed as profile_work=work, and its
     * settings sit under keys such as work_host and work_port. The loaders collect names from the
     * values of all keys starting with this prefix.
     */
    public static final String profileKey = "profile_";
    /**
     * This suffix and the ones below are appended to the profile name. Host, port, username and
     * password suffixes are used in both files, and each file is read and written separately.
     */
    public static final String hostKey = "_host";
    public static final String portKey = "_port";
    public static final String usernameKey = "_username";
    public static final String passwordKey = "_password";
    public static final String accountKey = "_account";
    public static final String listStyleKey = "_listStyle";
    public static final String locDirKey = "_locDir";
    public static final String remDirKey = "_remDir";
    public static final String passiveKey = "_passive";
    public static final String firewallKey = "_firewall";
    public static final String timeoutKey = "_timeout";
    /**
     * Used only in the firewall file.
     */
    public static final String firewallTypeKey = "_type";
    /**
     * Used only in the firewall file, holding the whole text of commandArea as one value.
     */
    public static final String customCommands = "_customCommands";

    public FtpProfiles(Frame f) {
        // Non-modal, so the owner frame stays usable while the dialog is open.
        super(f, Globals.messages.getString("ftpProfiles"), false);
        try {
            //build the Dialog
            this.constructMainframe();//various main Frame operations
            this.constructCenter();//add Lists, Labels, text fields etc to the Frame
            this.constructListeners();//register all required Listeners etc for the panels in the Frame
            this.desktopConfiguration();//arrange components on the Frame
            // pack resizes the dialog to the preferred size of its contents, replacing the width
            // and height set in constructMainframe.
            pack();
            addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent e) {
                    selectedExit();//close the dialog
                }
            });

            // Runs after constructListeners, so selecting the last firewall profile inside
            // loadFireData also fires the firewall list listener. Firewall data is loaded first so
            // firewallCombo holds none and the firewall names before any host profile is shown.
            loadFireData();
            loadHostData();
            setVisible(true);

            new HelpFile(this);

            // With no host profiles listed, the user is asked for a name at once, after the dialog
            // is already visible.
            if (hostModel.size() == 0) {
                newProfile();
            }
        }
        catch (Exception e) {
            // Any failure while building is only logged, so the dialog may be shown partly built.
            Log.debug(e);
        }
    }

    //various main Frame operations
    public void constructMainframe() {
        //set the size of the frame to take up fifteen twentieths of the desktop
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Multiplying before dividing keeps integer precision: a 1920 by 1080 screen gives
        // 1920*15/20 = 1440 by 1080*15/20 = 810.
        int frameWidth = screenSize.width * 15 / 20;
        int frameHeight = screenSize.height * 15 / 20;
        setBounds(new Rectangle(0, 0, frameWidth, frameHeight));

        getContentPane().setLayout(new BorderLayout(0, 0));
        //center the frame
        UtilityMethodsGui.centerMe(this);
        //build the top toolbars
        //connect button
        connectButton = new JButton(messages.getString("connect"), new ImageIcon("images" + File.separator + "connect.gif"));
        connectButton.setHorizontalTextPosition(SwingConstants.CENTER);
        connectButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        // The command is the localized label, matched in actionPerformed against the same bundle
        // lookup. Save, saveFire and the two delete buttons use fixed strings instead.
        connectButton.setActionCommand(messages.getString("connect"));
        connectButton.setToolTipText(messages.getString("connectTooltip"));
        connectButton.setBorderPainted(false);
        //save button
        saveButton = new JButton(messages.getString("save"), new ImageIcon("images" + File.separator + "save.gif"));
        saveButton.setHorizontalTextPosition(SwingConstants.CENTER);
        saveButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        saveButton.setActionCommand("save");
        saveButton.setToolTipText(messages.getString("saveTooltip"));
        saveButton.setBorderPainted(false);
        //firewall button
        saveFireButton = new JButton(messages.getString("save"), new ImageIcon("images" + File.separator + "save.gif"));
        saveFireButton.setHorizontalTextPosition(SwingConstants.CENTER);
        saveFireButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        saveFireButton.setActionCommand("saveFire");
        saveFireButton.setToolTipText(messages.getString("saveTooltip"));
        saveFireButton.setBorderPainted(false);
        //add host Button
        newHostButton = new JButton(messages.getString("newHost"), new ImageIcon("images" + File.separator + "new.gif"));
        newHostButton.setHorizontalTextPosition(SwingConstants.CENTER);
        newHostButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        newHostButton.setActionCommand(messages.getString("newHost"));
        newHostButton.setToolTipText(messages.getString("newHost"));
        newHostButton.setBorderPainted(false);
        //new firewall Button
        newFireButton = new JButton(messages.getString("newFire"), new ImageIcon("images" + File.separator + "new.gif"));
        newFireButton.setHorizontalTextPosition(SwingConstants.CENTER);
        newFireButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        newFireButton.setActionCommand(messages.getString("newFire"));
        newFireButton.setToolTipText(messages.getString("newFire"));
        newFireButton.setBorderPainted(false);
        //delete host profile button
        delButton = new JButton(messages.getString("delete"), new ImageIcon("images" + File.separator + "cut.gif"));
        delButton.setHorizontalTextPosition(SwingConstants.CENTER);
        delButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        delButton.setActionCommand("deleteProfile");
        delButton.setBorderPainted(false);
        //delete firewall profile button
        delFireButton = new JButton(messages.getString("delete"), new ImageIcon("images" + File.separator + "cut.gif"));
        delFireButton.setHorizontalTextPosition(SwingConstants.CENTER);
        delFireButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        delFireButton.setActionCommand("deleteFirewallProfile");
        delFireButton.setBorderPainted(false);
        //toolbar stuff
        toolBar = new JToolBar();
        toolBar.setFloatable(false);
        // JaBack gets no connect button; the tab change listener repeats this test whenever it
        // rebuilds the toolbar.
        if (!Globals.program.equals("JaBack")) {
            toolBar.add(connectButton);
            toolBar.addSeparator();
        }
        // The first set shown is the host tab set, because tab 0 is selected when the dialog
        // opens.
        toolBar.add(saveButton);
        toolBar.addSeparator();
        toolBar.add(newHostButton);
        toolBar.addSeparator();
        toolBar.add(delButton);
        toolBar.setBorderPainted(false);
        //build the help file button
        helpButton = new JButton(new ImageIcon("images" + File.separator + "help.gif"));
        helpButton.setActionCommand("help");
        helpButton.setToolTipText("Help file for this topic");
        helpButton.setBorderPainted(false);
    }

    /**
     * Creates every label, field, combo and list, aligns each settings row, and adds the host and
     * firewall panels to mainTabbedPane as tabs 0 and 1.
     */
    public void constructCenter() {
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
        accountLabel = new JLabel(messages.getString("accountLabel"));
        firewallLabel = new JLabel(messages.getString("firewallLabel"));
        firewallTypeLabel = new JLabel(messages.getString("firewallTypeLabel"));
        firePortLabel = new JLabel(messages.getString("portLabel"));
        commandLabel = new JLabel(messages.getString("customFirewall"), SwingConstants.RIGHT);
        listStyleLabel = new JLabel(messages.getString("listStyle"), SwingConstants.RIGHT);
        timeoutLabel = new JLabel("Data Timeout (s)", SwingConstants.RIGHT);
        //construct textField stuff
        profileText = new JTextField(20);
        fireProfileText = new JTextField(20);
        hostText = new JTextField(20);
        portText = new JTextField(5);
        // Default port, which newProfile also restores.
        portText.setText("21");
        fireHostText = new JTextField(20);
        userText = new JTextField(10);
        fireUserText = new JTextField(10);
        firePortText = new JTextField(5);
        accountText = new JTextField(10);
        remDirText = new JTextField(20);
        locDirText = new JTextField(20);
        timeoutText = new JTextField(7);
        // The document is replaced before the default value is set, because setDocument discards
        // any text held by the old document.
        timeoutText.setDocument(new IntegerDocument());
        timeoutText.setText("65");
        passwordText = new JPasswordField(10);
        firePasswordText = new JPasswordField(10);
        firewallCombo = new JComboBox();
        firewallTypeCombo = new JComboBox(fireTypeItems);
        listStyleCombo = new JComboBox(listStyleItems);
        // Editable area for the firewall's custom commands, saved whole under the _customCommands
        // key.
        commandArea = new JTextArea(6, 30);
        commandArea.setEditable(true);
        commandPane = new JScrollPane(commandArea);

        passiveCheck = new JCheckBox(messages.getString("passiveMode"));
        advancedButton = new JButton(messages.getString("moreProperties"));
        // Gap in pixels between the widest label and the start of its field.
        int hgap = 5;
        //calculate longest label width and add this to place text boxes
        //in alignment
        int labelWidth = Math.max(locDirLabel.getPreferredSize().width, remDirLabel.getPreferredSize().width);
        labelWidth = Math.max(labelWidth, profileLabel.getPreferredSize().width);
        labelWidth = Math.max(labelWidth, hostLabel.getPreferredSize().width);
        labelWidth = Math.max(labelWidth, portLabel.getPreferredSize().width);
        labelWidth = Math.max(labelWidth, userLabel.getPreferredSize().width);
        labelWidth = Math.max(labelWidth, passwordLabel.getPreferredSize().width);
        labelWidth = Math.max(labelWidth, accountLabel.getPreferredSize().width);
        labelWidth = Math.max(labelWidth, firewallLabel.getPreferredSize().width);
        labelWidth = Math.max(labelWidth, firewallTypeLabel.getPreferredSize().width);
        labelWidth = Math.max(labelWidth, listStyleLabel.getPreferredSize().width);
        labelWidth = Math.max(labelWidth, timeoutLabel.getPreferredSize().width);
        //build host settings panel
        hostPanel = new JPanel(new BorderLayout());
        hostModel = new DefaultListModel();
        hostList = new javax.swing.JList(hostModel);
        // A prototype makes JList size every cell from this string instead of measuring each name,
        // so the list keeps a fixed width whatever names it holds.
        hostList.setPrototypeCellValue("long profile name here");
        hostScrollPane = new javax.swing.JScrollPane(hostList);
        hostPanel.add(hostScrollPane, BorderLayout.WEST);
        //build individual setting flows
        JPanel profileRow = new JPanel(new FlowLayout(FlowLayout.LEFT));
        profileRow.add(profileLabel);
        profileRow.add(Box.createHorizontalStrut(hgap - profileLabel.getPreferredSize().width + labelWidth));
        profileRow.add(profileText);

        JPanel hostRow = new JPanel(new FlowLayout(FlowLayout.LEFT));
        hostRow.add(hostLabel);
        hostRow.add(Box.createHorizontalStrut(hgap - hostLabel.getPreferredSize().width + labelWidth));
        hostRow.add(hostText);

        JPanel portRow = new JPanel(new FlowLayout(FlowLayout.LEFT));
        portRow.add(portLabel);
        portRow.add(Box.createHorizontalStrut(hgap - portLabel.getPreferredSize().width + labelWidth));
        portRow.add(portText);

        JPanel userRow = new JPanel(new FlowLayout(FlowLayout.LEFT));
        userRow.add(userLabel);
        userRow.add(Box.createHorizontalStrut(hgap - userLabel.getPreferredSize().width + labelWidth));
        userRow.add(userText);

        JPanel passwordRow = new JPanel(new FlowLayout(FlowLayout.LEFT));
        passwordRow.add(passwordLabel);
        passwordRow.add(Box.createHorizontalStrut(hgap - passwordLabel.getPreferredSize().width + labelWidth));
        passwordRow.add(passwordText);

        JPanel accountRow = new JPanel(new FlowLayout(FlowLayout.LEFT));
        accountRow.add(accountLabel);
        accountRow.add(Box.createHorizontalStrut(hgap - accountLabel.getPreferredSize().width + labelWidth));
        accountRow.add(accountText);

        JPanel locDirRow = new JPanel(new FlowLayout(FlowLayout.LEFT));
        locDirRow.add(locDirLabel);
        locDirRow.add(Box.createHorizontalStrut(hgap - locDirLabel.getPreferredSize().width + labelWidth));
        locDirRow.add(locDirText);

        JPanel remDirRow = new JPanel(new FlowLayout(FlowLayout.LEFT));
        remDirRow.add(remDirLabel);
        remDirRow.add(Box.createHorizontalStrut(hgap - remDirLabel.getPreferredSize().width + labelWidth));
        remDirRow.add(remDirText);

        JPanel firewallRow = new JPanel(new FlowLayout(FlowLayout.LEFT));
        firewallRow.add(firewallLabel);
        firewallRow.add(Box.createHorizontalStrut(hgap - firewallLabel.getPreferredSize().width + labelWidth));
        firewallRow.add(firewallCombo);
        // The passive checkbox shares the firewall row instead of taking its own grid cell.
        firewallRow.add(passiveCheck);

        JPanel listStyleRow = new JPanel(new FlowLayout(FlowLayout.LEFT));
        listStyleRow.add(listStyleLabel);
        listStyleRow.add(Box.createHorizontalStrut(hgap - listStyleLabel.getPreferredSize().width + labelWidth));
        listStyleRow.add(listStyleCombo);

        JPanel timeoutRow = new JPanel(new FlowLayout(FlowLayout.LEFT));
        timeoutRow.add(timeoutLabel);
        timeoutRow.add(Box.createHorizontalStrut(hgap - timeoutLabel.getPreferredSize().width + labelWidth));
        timeoutRow.add(timeoutText);

        //add in the settings panel
        hostSettingsPanel = new JPanel(new java.awt.GridLayout(11, 1));
        hostSettingsPanel.add(profileRow);
        hostSettingsPanel.add(hostRow);
        hostSettingsPanel.add(portRow);
        hostSettingsPanel.add(userRow);
        hostSettingsPanel.add(passwordRow);
        hostSettingsPanel.add(accountRow);
        hostSettingsPanel.add(locDirRow);
        hostSettingsPanel.add(remDirRow);
        hostSettingsPanel.add(firewallRow);
        hostSettingsPanel.add(listStyleRow);
        hostSettingsPanel.add(timeoutRow);
        hostPanel.add(hostSettingsPanel, BorderLayout.CENTER);
        //build firewall settings panel
        int fireLabelWidth = Math.max(fireProfileLabel.getPreferredSize().width, fireHostLabel.getPreferredSize().width);
        fireLabelWidth = Math.max(fireLabelWidth, fireUserLabel.getPreferredSize().width);
        fireLabelWidth = Math.max(fireLabelWidth, firePasswordLabel.getPreferredSize().width);
        fireLabelWidth = Math.max(fireLabelWidth, firewallTypeLabel.getPreferredSize().width);
        fireLabelWidth = Math.max(fireLabelWidth, firePortLabel.getPreferredSize().width);
        //and put into a new Panel
        firePanel = new JPanel(new BorderLayout());
        //firewall profile List
        fireModel = new DefaultListModel();
        fireList = new javax.swing.JList(fireModel);
        fireList.setPrototypeCellValue("long profile name here");
        fireScrollPane = new javax.swing.JScrollPane(fireList);
        firePanel.add(fireScrollPane, BorderLayout.WEST);
        //settings panel for firewall
        fireSettingsPanel = new JPanel(new GridLayout(7, 1));
        //various firewall setting flows
        JPanel fireProfileRow = new JPanel(new FlowLayout(FlowLayout.LEFT));
        fireProfileRow.add(fireProfileLabel);
        fireProfileRow.add(Box.createHorizontalStrut(hgap - fireProfileLabel.getPreferredSize().width + fireLabelWidth));
        fireProfileRow.add(fireProfileText);

        JPanel fireHostRow = new JPanel(new FlowLayout(FlowLayout.LEFT));
        fireHostRow.add(fireHostLabel);
        fireHostRow.add(Box.createHorizontalStrut(hgap - fireHostLabel.getPreferredSize().width + fireLabelWidth));
        fireHostRow.add(fireHostText);

        JPanel fireUserRow = new JPanel(new FlowLayout(FlowLayout.LEFT));
        fireUserRow.add(fireUserLabel);
        fireUserRow.add(Box.createHorizontalStrut(hgap - fireUserLabel.getPreferredSize().width + fireLabelWidth));
        fireUserRow.add(fireUserText);

        JPanel firePasswordRow = new JPanel(new FlowLayout(FlowLayout.LEFT));
        firePasswordRow.add(firePasswordLabel);
        firePasswordRow.add(Box.createHorizontalStrut(hgap - firePasswordLabel.getPreferredSize().width + fireLabelWidth));
        firePasswordRow.add(firePasswordText);

        JPanel fireTypeRow = new JPanel(new FlowLayout(FlowLayout.LEFT));
        fireTypeRow.add(firewallTypeLabel);
        fireTypeRow.add(Box.createHorizontalStrut(hgap - firewallTypeLabel.getPreferredSize().width + fireLabelWidth));
        fireTypeRow.add(firewallTypeCombo);

        JPanel firePortRow = new JPanel(new FlowLayout(FlowLayout.LEFT));
        firePortRow.add(firePortLabel);
        firePortRow.add(Box.createHorizontalStrut(hgap - firePortLabel.getPreferredSize().width + fireLabelWidth));
        firePortRow.add(firePortText);

        Container commandLabelRow = new JPanel(new FlowLayout(FlowLayout.CENTER));
        commandLabelRow.add(commandLabel);
        commandLabelRow.add(UtilityMethodsGui.getVariableLabel());
        //add in the settings
        fireSettingsPanel.add(fireProfileRow);
        fireSettingsPanel.add(fireHostRow);
        fireSettingsPanel.add(firePortRow);
        fireSettingsPanel.add(fireUserRow);
        fireSettingsPanel.add(firePasswordRow);
        fireSettingsPanel.add(fireTypeRow);
        fireSettingsPanel.add(commandLabelRow);

        // The command area goes in the SOUTH of fireCenterRow instead of a grid cell, so it keeps
        // its own preferred height rather than one seventh of the grid.
        Container commandPaneRow = new JPanel(new FlowLayout(FlowLayout.CENTER));
        commandPaneRow.add(commandPane);
        //add them into the panel
        JPanel fireCenterRow = new JPanel(new BorderLayout());
        fireCenterRow.add(fireSettingsPanel, BorderLayout.CENTER);
        fireCenterRow.add(commandPaneRow, BorderLayout.SOUTH);

        firePanel.add(fireCenterRow, BorderLayout.CENTER);

        //add panels to the dialog
        mainTabbedPane = new JTabbedPane();
        mainTabbedPane.add(hostPanel, messages.getString("hostPanelTabTitle"));
        mainTabbedPane.add(firePanel, messages.getString("firePanelTabTitle"));
    }

    /**
     * Registers the tab listener and routes all buttons to actionPerformed. It also adds list
     * listeners that load a profile whenever the selection changes.
     */
    public void constructListeners() {
        try {
            mainTabbedPaneChangeListener();
            connectButton.addActionListener(this);
            newHostButton.addActionListener(this);
            newFireButton.addActionListener(this);
            saveButton.addActionListener(this);
            saveFireButton.addActionListener(this);
            delButton.addActionListener(this);
            delFireButton.addActionListener(this);
            helpButton.addActionListener(this);
            hostText.addMouseListener(new CopyPasteDude(hostText));
            userText.addMouseListener(new CopyPasteDude(userText));
            locDirText.addMouseListener(new CopyPasteDude(locDirText));
            remDirText.addMouseListener(new CopyPasteDude(remDirText));
            // Fires on every selection change, including those made in code by newProfile,
            // saveHostData and the delete branch, so the fields follow the selected name.
            hostList.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
                public void valueChanged(javax.swing.event.ListSelectionEvent e) {
                    // An empty model or a cleared selection leaves nothing to load.
                    if (hostModel.getSize() == 0 || hostList.getSelectedValue() == null)
                        return;
                    String prof = hostList.getSelectedValue().toString();
                    loadProfileData(prof);
                    // Reloads and rewrites the whole host file only to update last_profile, so
                    // each selection change costs a file read and write.
                    Properties props = UtilityMethods.loadProperties(Globals.ftpProfilesFilePath, null);
                    props.put(lastProfileKey, prof);
                    UtilityMethods.saveProperties(props, Globals.ftpProfilesFilePath, "Host_Data");
                }
            });
            // Same pattern for the firewall list and file; at startup it also fires from
            // loadFireData.
            fireList.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
                public void valueChanged(javax.swing.event.ListSelectionEvent e) {
                    if (fireModel.getSize() == 0 || fireList.getSelectedValue() == null)
                        return;
                    String prof = fireList.getSelectedValue().toString();
                    loadFireProfileData(prof);
                    Properties props = UtilityMethods.loadProperties(Globals.ftpFireProfilesFilePath, null);
                    props.put(lastProfileKey, prof);
                    UtilityMethods.saveProperties(props, Globals.ftpFireProfilesFilePath, "Firewall_Data");

                }
            });
        }
        catch (Exception e) {
            // Shown with no parent component, so the message is not tied to this dialog.
            JOptionPane.showMessageDialog(null, e.toString(), messages.getString("error"), JOptionPane.ERROR_MESSAGE);
            Log.debug(e);
        }
    }

    /**
     * Puts the toolbar and help button in one strip at the top and lets the tabbed pane fill the
     * rest.
     */
    public void desktopConfiguration() {
        Container contentPane = new JPanel(new BorderLayout(10, 10));
        contentPane.add(toolBar, BorderLayout.WEST);
        contentPane.add(helpButton, BorderLayout.EAST);
        getContentPane().add(contentPane, BorderLayout.NORTH);
        getContentPane().add(mainTabbedPane, BorderLayout.CENTER);
    }

    /**
     * Only disposes: nothing is written here, so field edits not yet saved are dropped.
     */
    public void selectedExit() {
        try {

            this.dispose();
        }
        catch (Exception e) {
            Log.debug(e);
        }
    }

    /**
     * Dispatches on the action command. Localized commands are compared with the same bundle keys
     * used to build the buttons. Any exception from a branch is shown in an error dialog and
     * logged.
     */
    public void actionPerformed(java.awt.event.ActionEvent e) {
        try {
            String key = e.getActionCommand();
            if (key.equals("help")) {
                new HelpFile(messages.getString("ftpProfiles"));
            }
            else if (key.equals(messages.getString("connect"))) {
                // An index of -1 means no host profile is selected.
                if (hostList.getSelectedIndex() == -1) {
                    JOptionPane.showMessageDialog(null, "Please select Profile to connect to",
                            messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
                    return;
                }
                // Saves first so the file holds the current fields. After a rename, saveHostData
                // selects the new name, so the name passed to connect is the one just saved.
                saveHostData();
                connect(hostList.getSelectedValue().toString());

            }
            else if (key.equals(messages.getString("newHost"))) {
                newProfile();
            }
            else if (key.equals(messages.getString("newFire"))) {
                newFirewall();
            }
            else if (key.equals("save")) {
                saveHostData();
            }
            else if (key.equals("saveFire")) {
                // Switches back to the host tab after saving, which also makes the tab listener
                // restore the host toolbar.
                saveFirewallData();
                mainTabbedPane.setSelectedIndex(0);
            }
            else if (key.equals("deleteProfile")) {
                int size = hostModel.getSize();
                if (size == 0)
                    return;
                // Only YES_OPTION goes on to the delete. Any other return value, including closing
                // the confirm box, stops here.
                if (JOptionPane.showConfirmDialog(null, messages.getString("confirmDelete"),
                        messages.getString("confirmDelete"), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
                    return;
                String profileName = hostList.getSelectedValue().toString();
                int selectedIndex = hostList.getSelectedIndex();
                //move the selection off the profile being removed
                if (selectedIndex != 0) {
                    hostList.setSelectedIndex(0);
                }
                if (selectedIndex == 0 && size > 1) {
                    hostList.setSelectedIndex(1);
                }
                hostModel.remove(selectedIndex);
                // The file is changed after the model, through delProfile.
                delProfile(profileName);

            }
            else if (key.equals("deleteFirewallProfile")) {
                int size = fireModel.getSize();
                if (size == 0)
                    return;
                // Only YES_OPTION goes on to the delete.
                if (JOptionPane.showConfirmDialog(null, messages.getString("confirmDelete"),
                        messages.getString("confirmDelete"), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
                    return;
                String profileName = fireList.getSelectedValue().toString();
                int selectedIndex = fireList.getSelectedIndex();
                //move the selection off the profile being removed
                if (selectedIndex != 0) {
                    fireList.setSelectedIndex(0);
                }
                if (selectedIndex == 0 && size > 1) {
                    fireList.setSelectedIndex(1);
                }
                fireModel.remove(selectedIndex);
                delFireProfile(profileName);
                // Also takes the name out of the host tab's firewall choices. Host profiles that
                // stored this name keep it in the host file.
                firewallCombo.removeItem(profileName);

            }
        }
        catch (Exception ioe) {
            JOptionPane.showMessageDialog(null, ioe.toString(), messages.getString("error"),
                    JOptionPane.ERROR_MESSAGE);
            Log.debug(ioe);
        }

    }

    /**
     * Shows a wait message in the main status label and schedules ConnectThread with zero delay on
     * a new Timer. The connection therefore runs on the Timer's thread rather than the event
     * thread, and the dialog closes at once.
     */
    public void connect(String profile1) {
        try {
            Globals_GUI.statusLabel.setText("Please wait.  Connecting.....");
            new Timer().schedule(new ConnectThread(profile1), 0);
            this.dispose();
        }
        catch (Exception ioe) {
            Log.debug(ioe);
        }
    }

    /**
     * Rebuilds the toolbar on every tab change. The host tab gets save, new host and delete, and
     * the firewall tab gets their firewall counterparts. Connect appears on both tabs and always
     * acts on the selected host profile.
     */
    private void mainTabbedPaneChangeListener() {
        try {
            mainTabbedPane.addChangeListener(new ChangeListener() {
                public void stateChanged(ChangeEvent e) {
                    if (mainTabbedPane.getSelectedIndex() == 0) {
                        toolBar.removeAll();
                        //connect button
                        if (!Globals.program.equals("JaBack")) {
                            toolBar.add(connectButton);
                            toolBar.addSeparator();
                        }
                        //save button
                        toolBar.add(saveButton);
                        toolBar.addSeparator();
                        //add host Button
                        toolBar.add(newHostButton);
                        toolBar.addSeparator();
                        //delete host profile button
                        toolBar.add(delButton);
                        // revalidate makes the toolbar lay out the buttons just added.
                        toolBar.revalidate();
                    }
                    if (mainTabbedPane.getSelectedIndex() == 1) {
                        toolBar.removeAll();
                        //connect button
                        if (!Globals.program.equals("JaBack")) {
                            toolBar.add(connectButton);
                            toolBar.addSeparator();
                        }
                        //save firewall button
                        toolBar.add(saveFireButton);
                        toolBar.addSeparator();
                        //new firewall Button
                        toolBar.add(newFireButton);
                        toolBar.addSeparator();
                        //delete firewall profile button
                        toolBar.add(delFireButton);
                        toolBar.revalidate();
                    }
                }
            });
        }
        catch (Exception e) {
            Log.debug(e);
        }
    }

    //load all the different Profiles from the host profiles file
    private void loadHostData() {
        try {
            Properties prof = UtilityMethods.loadProperties(Globals.ftpProfilesFilePath, null);
            boolean created = Globals.ftpProfilesFile.createNewFile();
            if (!created) {
                //load profiles
                prof = UtilityMethods.loadProperties(Globals.ftpProfilesFilePath, null);
                ArrayList values = new ArrayList();
                Enumeration enum1 = prof.propertyNames();
                while (enum1.hasMoreElements()) {
                    String s = (String)enum1.nextElement();
                    // Only index keys are collected; their values are the profile names.
                    if (s.startsWith(profileKey)) {
                        values.add(prof.getProperty(s));
                    }

                }
                // Natural String order is case sensitive and capitals sort first, so Alpha, alpha
                // and beta list in that order.
                Collections.sort(values);
                for (int i = 0; i < values.size(); i++) {
                    hostModel.addElement(values.get(i));
                }
            }
            else {
                //new file, write it out
                UtilityMethods.saveProperties(prof, Globals.ftpProfilesFilePath, "Host_Data");
            }
            prof.getProperty(lastProfileKey);
        }
        catch (Exception ex) {
            Log.debug(ex);
        }

    }

    /**
     * Uses the same create-or-read step as loadHostData. Here names are added unsorted, in
     * Properties enumeration order, and each goes into both fireList and firewallCombo.
     */
    private void loadFireData() {
        try {
            Properties prof = UtilityMethods.loadProperties(Globals.ftpFireProfilesFilePath, null);
            boolean created = Globals.ftpFireProfilesFile.createNewFile();
            // The "none" entry is added first, so index 0 always means no firewall. newProfile
            // and saveHostProfile rely on that index, also when the file is newly created.
            firewallCombo.addItem(messages.getString("none"));
            if (!created) {
                //load profiles
                prof = UtilityMethods.loadProperties(Globals.ftpFireProfilesFilePath, null);
                Enumeration enum1 = prof.propertyNames();
                while (enum1.hasMoreElements()) {
                    String s = (String)enum1.nextElement();
                    if (s.startsWith(profileKey)) {
                        fireModel.addElement(prof.getProperty(s));
                        firewallCombo.addItem(prof.getProperty(s));
                    }
                }
            }
            else {
                //new file, write it out
                UtilityMethods.saveProperties(prof, Globals.ftpFireProfilesFilePath, "Firewall_Data");
            }
            // Selecting the last used firewall profile fires the list listener, which loads its
            // fields; the explicit call after it loads them again.
            String prof1 = prof.getProperty(lastProfileKey);
            fireList.setSelectedValue(prof1, true);
            loadFireProfileData(prof1);
        }
        catch (Exception ex) {
            Log.debug(ex);
        }

    }

    /**
     * The new name exists only in the list and the fields until it is saved. isValidName compares
     * it against the names in the file only.
     */
    private void newProfile() {
        try {
            String profName = JOptionPane.showInputDialog(new JTextField(10), messages.getString("enterProfileName"));
            if (profName == null || profName.length() == 0)
                return;
            if (!isValidName(profName))
                return;

            hostModel.addElement(profName);
            // Selecting the name fires the listener. The file has no keys for it yet, so host,
            // port and user are cleared and loadProfileData stops at the missing password. The
            // other fields keep the previous profile's values until the resets below.
            hostList.setSelectedValue(profName, true);
            profileText.setText(profName);
            //reset some of the other fields to their defaults
            firewallCombo.setSelectedIndex(0);
            listStyleCombo.setSelectedIndex(0);
            // New host profiles default to passive mode.
            passiveCheck.setSelected(true);
            portText.setText("21");
            JOptionPane.showMessageDialog(null, messages.getString("enterProfileData"),
                    messages.getString("enterProfileData"), JOptionPane.INFORMATION_MESSAGE);

        }
        catch (Exception ex) {
            Log.debug(ex);
        }

    }

    /**
     * Adds the name to fireList and to firewallCombo at once, so host profiles can choose it
     * before it is saved.
     */
    private void newFirewall() {
        try {
            String profName = JOptionPane.showInputDialog(new JTextField(10), messages.getString("enterProfileName"));
            if (profName == null || profName.length() == 0)
                return;
            if (!isValidFireName(profName))
                return;

            fireModel.addElement(profName);
            // The list listener sets fireProfileText to the new name, which saveFirewallData later
            // reads as the name to save.
            fireList.setSelectedValue(profName, true);
            firewallCombo.addItem(profName);
            firewallTypeCombo.setSelectedIndex(0);
            JOptionPane.showMessageDialog(null, messages.getString("enterFirewallData"),
                    messages.getString("enterFirewallData"), JOptionPane.INFORMATION_MESSAGE);

        }
        catch (Exception ex) {
            Log.debug(ex);
        }

    }

    /**
     * Returns false only when an index key in the host file holds exactly this name, compared case
     * sensitively. A newly created file or any exception gives true.
     */
    public boolean isValidName(String profName) {
        try {
            Properties prop = UtilityMethods.loadProperties(Globals.ftpProfilesFilePath, null);
            // A file created just now holds no profiles, so any name is accepted.
            boolean created = Globals.ftpProfilesFile.createNewFile();
            if (created)
                return true;

            prop = UtilityMethods.loadProperties(Globals.ftpProfilesFilePath, null);
            Enumeration enum1 = prop.propertyNames();
            while (enum1.hasMoreElements()) {
                String s = (String)enum1.nextElement();
                if (s.startsWith(profileKey)) {
                    String na = prop.getProperty(s);
                    if (na.equals(profName))
                        return false;
                }
            }

        }
        catch (Exception e) {
            Log.debug(e);
        }
        return true;
    }

    /**
     * Same check as isValidName, against the firewall file.
     */
    public boolean isValidFireName(String profName) {
        try {
            Properties prop = UtilityMethods.loadProperties(Globals.ftpFireProfilesFilePath, null);
            boolean created = Globals.ftpFireProfilesFile.createNewFile();
            if (created)
                return true;

            prop = UtilityMethods.loadProperties(Globals.ftpFireProfilesFilePath, null);
            Enumeration enum1 = prop.propertyNames();
            while (enum1.hasMoreElements()) {
                String s = (String)enum1.nextElement();
                if (s.startsWith(profileKey)) {
                    String na = prop.getProperty(s);
                    if (na.equals(profName))
                        return false;
                }
            }

        }
        catch (Exception e) {
            Log.debug(e);
        }
        return true;
    }

    /**
     * The name in profileText is the one saved, and the selected list entry is the old name.
     * Example: work is selected and the text is changed to office. office's keys are written,
     * work's keys are removed, and office is appended and selected, which reloads the fields from
     * the file.
     */
    private void saveHostData() {
        try {
            //check if profile name has changed
            String currentName = profileText.getText();
            String profileName = currentName;
            // With nothing selected both names are equal, so no rename happens.
            if (hostList.getSelectedValue() != null) {
                profileName = hostList.getSelectedValue().toString();
            }

            //save new profile values
            saveHostProfile(currentName);
            if (!currentName.equals(profileName)) {
                //delete old profile
                delProfile(profileName);
                //add in new profile to list at end
                hostModel.removeElement(profileName);
                hostModel.addElement(currentName);
                hostList.setSelectedValue(currentName, true);
            }

        }
        catch (Exception e) {
            Log.debug(e);
        }
    }

    /**
     * Writes every host tab field under prof1 and marks prof1 as last_profile, all in one
     * load-modify-save of the host file.
     */
    private void saveHostProfile(String prof1) {
        try {
            Properties prop = UtilityMethods.loadProperties(Globals.ftpProfilesFilePath, null);
            prop.put(profileKey + prof1, prof1);
            prop.put(lastProfileKey, prof1);
            prop.put(prof1 + hostKey, hostText.getText());
            prop.put(prof1 + portKey, portText.getText());
            prop.put(prof1 + usernameKey, userText.getText());

            String key = passwordKey;
            String value = new String(passwordText.getPassword());
            // Encrypted only when the global setting is exactly yes. loadProfileData treats values
            // starting with *** as encoded and uses any other value as it is.
            if (Globals.encryptPasswords.equals("yes"))
                value = UtilityMethods.encryptPassword(value);
            prop.put(prof1 + key, value);
            //path
            prop.put(prof1 + locDirKey, locDirText.getText());
            prop.put(prof1 + remDirKey, remDirText.getText());
            //account
            prop.put(prof1 + accountKey, accountText.getText());
            prop.put(prof1 + timeoutKey, timeoutText.getText());
            //listStyle
            prop.put(prof1 + listStyleKey, listStyleCombo.getSelectedItem().toString());
            //passive mode
            prop.put(prof1 + passiveKey, new Boolean(passiveCheck.isSelected()).toString());
            //firewall
            if (firewallCombo.getSelectedIndex() == -1) {
                firewallCombo.setSelectedIndex(0);
            }
            prop.put(prof1 + firewallKey, firewallCombo.getSelectedItem().toString());

            UtilityMethods.saveProperties(prop, Globals.ftpProfilesFilePath, "Host_Data");

        }
        catch (Exception ex) {
            Log.debug(ex);
        }
    }

    /**
     * Same rename handling as saveHostData, for the firewall file. It also updates firewallCombo:
     * the old name is removed and the new one appended.
     */
    private void saveFirewallData() {
        try {
            //check if profile name has changed
            String currentName = fireProfileText.getText();
            String profileName = currentName;
            if (!(fireList.getSelectedValue() == null)) {
                profileName = fireList.getSelectedValue().toString();
            }

            //save new profile values
            saveFirewallProfile(currentName);
            if (!currentName.equals(profileName)) {
                //delete old profile
                delFireProfile(profileName);
                //add in new profile to list at end
                fireModel.removeElement(profileName);
                fireModel.addElement(currentName);
                fireList.setSelectedValue(currentName, true);
                firewallCombo.removeItem(profileName);
                firewallCombo.addItem(currentName);
            }

        }
        catch (Exception e) {
            Log.debug(e);
        }
    }

    /**
     * Writes the firewall tab fields under prof1 and marks prof1 as last_profile in the firewall
     * file.
     */
    private void saveFirewallProfile(String prof1) {
        try {
            Properties prop = UtilityMethods.loadProperties(Globals.ftpFireProfilesFilePath, null);
            prop.put(profileKey + prof1, prof1);
            prop.put(lastProfileKey, prof1);
            prop.put(prof1 + hostKey, fireHostText.getText());
            prop.put(prof1 + portKey, firePortText.getText());
            prop.put(prof1 + firewallTypeKey, firewallTypeCombo.getSelectedItem().toString());
            prop.put(prof1 + usernameKey, fireUserText.getText());
            //encrypt the password if configured to
            String key = passwordKey;
            String value = new String(firePasswordText.getPassword());
            if (Globals.encryptPasswords.equals("yes")) {
                value = UtilityMethods.encryptPassword(value);
            }
            prop.put(prof1 + key, value);
            //set the custom commands key
            prop.put(prof1 + customCommands, new String(commandArea.getText()));

            UtilityMethods.saveProperties(prop, Globals.ftpFireProfilesFilePath, "Firewall_Data");

        }
        catch (Exception ex) {
            Log.debug(ex);
        }

    }

    /**
     * Fills the host tab from the host file. A missing key empties its text field, because setText
     * with null clears the text.
     */
    private void loadProfileData(String prof1) {
        try {
            Properties prop = UtilityMethods.loadProperties(Globals.ftpProfilesFilePath, null);
            profileText.setText(prof1);
            hostText.setText(prop.getProperty(prof1 + hostKey));
            portText.setText(prop.getProperty(prof1 + portKey));
            userText.setText(prop.getProperty(prof1 + usernameKey));
            //decode the password
            String key = passwordKey;
            String value = prop.getProperty(prof1 + key);
            // Without a password key the method stops here and the fields below keep their
            // previous values. saveHostProfile always writes this key, so saved profiles get past
            // it.
            if (value == null)
                return;
            if (value.startsWith("***")) {
                value = UtilityMethods.decodePassword(value);
            }
            passwordText.setText(value);
            // Trimmed before it is matched against the combo items' text.
            String listStyle = prop.getProperty(prof1 + listStyleKey).trim();
            listStyleCombo.setSelectedItem(listStyle);

            //directories
            locDirText.setText(prop.getProperty(prof1 + locDirKey));
            remDirText.setText(prop.getProperty(prof1 + remDirKey));
            //account
            accountText.setText(prop.getProperty(prof1 + accountKey));
            //passive mode
            String pas = prop.getProperty(prof1 + passiveKey);
            // Boolean.valueOf gives false for null or for anything other than true, ignoring case.
            passiveCheck.setSelected(Boolean.valueOf(pas).booleanValue());
            //firewall
            firewallCombo.setSelectedItem(prop.getProperty(prof1 + firewallKey));
            //timeout
            timeoutText.setText(prop.getProperty(prof1 + timeoutKey, "65"));

        }
        catch (Exception ex) {
            Log.debug(ex);
        }
    }

    /**
     * Fills the firewall tab from the firewall file, with the same early return on a missing
     * password as loadProfileData.
     */
    private void loadFireProfileData(String prof1) {
        try {
            Properties prop = UtilityMethods.loadProperties(Globals.ftpFireProfilesFilePath, null);
            fireProfileText.setText(prof1);
            fireHostText.setText(prop.getProperty(prof1 + hostKey));
            firePortText.setText(prop.getProperty(prof1 + portKey));
            fireUserText.setText(prop.getProperty(prof1 + usernameKey));
            //decode the password
            String key = passwordKey;
            String value = prop.getProperty(prof1 + key);
            if (value == null)
                return;
            if (value.startsWith("***")) {
                value = UtilityMethods.decodePassword(value);
            }
            firePasswordText.setText(value);
            firewallTypeCombo.setSelectedItem(prop.getProperty(prof1 + firewallTypeKey));
            // A missing key clears the command area.
            commandArea.setText(prop.getProperty(prof1 + customCommands));

        }
        catch (Exception ex) {
            Log.debug(ex);
        }
    }

    /**
     * Removes the twelve per-name keys that saveHostProfile writes. last_profile is left as it is.
     */
    private void delProfile(String prof) {
        try {
            Properties prop = UtilityMethods.loadProperties(Globals.ftpProfilesFilePath, null);
            prop.remove(profileKey + prof);
            prop.remove(prof + hostKey);
            prop.remove(prof + portKey);
            prop.remove(prof + usernameKey);
            prop.remove(prof + passwordKey);
            prop.remove(prof + listStyleKey);
            prop.remove(prof + locDirKey);
            prop.remove(prof + remDirKey);
            prop.remove(prof + passiveKey);
            prop.remove(prof + firewallKey);
            prop.remove(prof + accountKey);
            prop.remove(prof + timeoutKey);
            UtilityMethods.saveProperties(prop, Globals.ftpProfilesFilePath, "Host_Data");
        }
        catch (Exception ex) {
            Log.debug(ex);
        }

    }

    /**
     * Removes the seven per-name keys that saveFirewallProfile writes. last_profile is left as it
     * is.
     */
    private void delFireProfile(String prof) {
        try {
            Properties prop = UtilityMethods.loadProperties(Globals.ftpFireProfilesFilePath, null);
            prop.remove(profileKey + prof);
            prop.remove(prof + hostKey);
            prop.remove(prof + usernameKey);
            prop.remove(prof + passwordKey);
            prop.remove(prof + portKey);
            prop.remove(prof + firewallTypeKey);
            prop.remove(prof + customCommands);

            UtilityMethods.saveProperties(prop, Globals.ftpFireProfilesFilePath, "Firewall_Data");
        }
        catch (Exception ex) {
            Log.debug(ex);
        }

    }
}
