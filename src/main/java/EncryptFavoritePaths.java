/*
 * Shows a non-modal dialog for managing two lists of folder paths, "added" and "hidden", kept as
 * '^'-joined strings under EncryptPanel.addedPaths and EncryptPanel.hiddenPaths in the properties
 * file at Globals.encryptPanelFilePath. The constructor builds the layout, fills both combo boxes
 * from the file through loadData and shows the dialog. Every Add or Remove rewrites the properties
 * file at once and then updates the matching combo box, so the file and the lists stay in step
 * without an explicit save. The Save button only asks EncryptPanel to rebuild its tree and closes
 * the dialog. All action handlers swallow exceptions into Log.debug.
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
import java.util.ArrayList;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

class EncryptFavoritePaths extends JDialog implements ActionListener {

    static ResourceBundle messages = Globals.messages;

    JButton saveButton, helpButton;
    JLabel addLabel, hideLabel;
    /**
     * Mirror the stored added and hidden path lists; entries are added or removed here only after
     * the properties file has been written.
     */
    JComboBox addList, hideList;
    JPanel addPanel, hidePanel;
    JButton add_addButton, add_removeButton, hide_addButton, hide_removeButton;


    public EncryptFavoritePaths() 
    {
        // false makes the dialog non-modal, so the constructor returns right after showing it,
        // while the owner window stays usable.
        super(EncryptPanel.mainFrame, "Manage Favorite Folders", false);

        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
        // Initial bounds are a fraction of the screen; on a 1920×1080 screen this gives 1920*11/20
        // = 1056 by 1080*5/10 = 540.
        int w = d.width * 11 / 20;
        int h = d.height * 5 / 10;
        setBounds(new Rectangle(0, 0, w, h));

        getContentPane().setLayout(new BorderLayout(10, 5));

        // These two buttons get no explicit action command, so their command equals the localized
        // label, which is why actionPerformed compares against messages.getString.
        saveButton = new JButton(messages.getString("save"));
        helpButton = new JButton(messages.getString("help"));

        JPanel topPanel = new JPanel(new FlowLayout());

        topPanel.add(saveButton);
        topPanel.add(helpButton);

        getContentPane().add(topPanel, BorderLayout.NORTH);

        addLabel = new JLabel("Added Folders");
        hideLabel = new JLabel("Hidden Folders");

        add_addButton = new JButton("Add");
        // Explicit commands are needed because both Add buttons and both Remove buttons share the
        // same label text.
        add_addButton.setActionCommand("ADD_ADD");

        add_removeButton = new JButton("Remove");
        add_removeButton.setActionCommand("ADD_REMOVE");

        hide_addButton = new JButton("Add");
        hide_addButton.setActionCommand("HIDE_ADD");

        hide_removeButton = new JButton("Remove");
        hide_removeButton.setActionCommand("HIDE_REMOVE");

        addList = new JComboBox();
        hideList = new JComboBox();

        JPanel addPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        addPanel.add(addLabel);
        addPanel.add(addList);
        addPanel.add(add_addButton);
        addPanel.add(add_removeButton);

        JPanel hidePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        hidePanel.add(hideLabel);
        hidePanel.add(hideList);
        hidePanel.add(hide_addButton);
        hidePanel.add(hide_removeButton);

        JPanel centerPanel = new JPanel(new GridLayout(2, 1));
        centerPanel.add(addPanel);
        centerPanel.add(hidePanel);

        JScrollPane sp = new JScrollPane(centerPanel);

        getContentPane().add(sp, BorderLayout.CENTER);

        saveButton.addActionListener(this);
        helpButton.addActionListener(this);
        add_addButton.addActionListener(this);
        add_removeButton.addActionListener(this);
        hide_addButton.addActionListener(this);
        hide_removeButton.addActionListener(this);

        // The lists are filled before pack so the combo boxes are sized to their contents.
        loadData();

        pack();
        UtilityMethodsGui.centerMe(this);
        setVisible(true);

        addWindowListener(new WindowAdapter() {

            public void windowClosing(WindowEvent e) {
                close();
            }
        });
    }

    /**
     * Routes each button by its action command; an unknown command does nothing.
     */
    public void actionPerformed(ActionEvent ae) {
        try {
            String command = ae.getActionCommand();

            if (command.equals(messages.getString("save"))) {
                save();
            } else if (command.equals(messages.getString("help"))) {
                new HelpFile("uncFormat");
            } else if (command.equals("ADD_ADD")) {
                add_add();
            } else if (command.equals("ADD_REMOVE")) {
                add_remove();
            } else if (command.equals("HIDE_ADD")) {
                hide_add();
            } else if (command.equals("HIDE_REMOVE")) {
                hide_remove();
            }

        } catch (Exception e) {
            Log.debug(e);
        }
    }

    final void close() {
        dispose();
    }

    private void save() {

        // Edits were already saved by the add and remove handlers, so nothing is written here.
        EncryptPanel.updateTree();
        dispose();
    }

    public void loadData() {
        try {

            // read properties
            Properties props = UtilityMethods.loadProperties(Globals.encryptPanelFilePath, null);

            ArrayList list1, list2;
            String listStr;

            // added folder
            listStr = props.getProperty(EncryptPanel.addedPaths, "");
            // Stored lists begin with '^' because add_add prefixes each path with it, so empty
            // tokens are expected and skipped below.
            list1 = UtilityMethods.getTokens(listStr, "^");

            for (int i = 0; i < list1.size(); i++) {
                String path = list1.get(i).toString();
                if (!path.equals("")) {
                    addList.addItem(path);
                }
            }

            // hidden folder
            listStr = props.getProperty(EncryptPanel.hiddenPaths, "");
            list2 = UtilityMethods.getTokens(listStr, "^");

            for (int i = 0; i < list2.size(); i++) {
                String path = list2.get(i).toString();
                if (!path.equals("")) {
                    hideList.addItem(path);

                }
            }

        } catch (Exception e) {
            Log.debug(e);
        }
    }

    public void add_add() {
        try {

            // An empty path from AddNetworkPath leaves both the file and the list unchanged.
            AddNetworkPath adp = new AddNetworkPath(this);

            if (adp.path.equals("")) {
                return;
            }

            Properties props = UtilityMethods.loadProperties(Globals.encryptPanelFilePath, null);

            String key = EncryptPanel.addedPaths;
            String keyStr = props.getProperty(key, "");

            // Appends without checking for duplicates. For example, an empty value becomes "^/x",
            // then "^/x^/y", and adding "/x" again stores it twice.
            String newList = keyStr + "^" + adp.path;
            props.setProperty(key, newList);

            // The whole loaded property set is written back, so other keys in the file keep the
            // values they had when loaded.
            UtilityMethods.saveProperties(props, Globals.encryptPanelFilePath, "Encrypt_Panel");

            addList.addItem(adp.path);

        } catch (Exception e) {
            Log.debug(e);

        }
    }

    public void add_remove() {
        try {

            // With an empty list getSelectedItem returns null, the toString call throws, and the
            // exception is only logged, with nothing changed.
            String selected = addList.getSelectedItem().toString();


            Properties props = UtilityMethods.loadProperties(Globals.encryptPanelFilePath, null);

            String key = EncryptPanel.addedPaths;
            String keyStr = props.getProperty(key, "");

            props.setProperty(key, EncryptPanel.withoutPath(keyStr, selected));

            UtilityMethods.saveProperties(props, Globals.encryptPanelFilePath, "Encrypt_Panel");


            // The combo box is updated only after the file has been saved, so a failed save leaves
            // the displayed list as it was.
            addList.removeItem(selected);

        } catch (Exception e) {
            Log.debug(e);
        }
    }

    /**
     * Same steps as add_add, but working on the hidden-paths key and hideList.
     */
    public void hide_add() {
        try {

            AddNetworkPath adp = new AddNetworkPath(this);

            if (adp.path.equals("")) {
                return;
            }

            Properties props = UtilityMethods.loadProperties(Globals.encryptPanelFilePath, null);

            String key = EncryptPanel.hiddenPaths;
            String keyStr = props.getProperty(key, "");

            String newList = keyStr + "^" + adp.path;
            props.setProperty(key, newList);

            UtilityMethods.saveProperties(props, Globals.encryptPanelFilePath, "Encrypt_Panel");
            
            hideList.addItem(adp.path);

        } catch (Exception e) {
            Log.debug(e);
        }
    }

    /**
     * Same steps as add_remove, but working on the hidden-paths key and hideList; an empty list
     * likewise ends in a logged exception.
     */
    public void hide_remove() {
        try {

            String selected = hideList.getSelectedItem().toString();

            Properties props = UtilityMethods.loadProperties(Globals.encryptPanelFilePath, null);

            String key = EncryptPanel.hiddenPaths;
            String keyStr = props.getProperty(key, "");

            props.setProperty(key, EncryptPanel.withoutPath(keyStr, selected));
            UtilityMethods.saveProperties(props, Globals.encryptPanelFilePath, "Encrypt_Panel");


            hideList.removeItem(selected);

        } catch (Exception e) {
            Log.debug(e);
        }
    }
   
}
