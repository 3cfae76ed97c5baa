/*
 * Manages a folder of key files and a properties data file that records a profile for each stored
 * key, and shows those profiles in a Swing table panel. The constructor builds the buttons and
 * table, fills the table from the data file and restores the saved sort. Buttons and popup menu
 * items all go through one action handler, which dispatches to import, export, delete, sort,
 * width, settings, help and properties actions. The table, its model and the store label are
 * static, so the static helpers that add profiles or look up identity and key type work on
 * whichever panel was built last. The properties view parses the key file on disk with Bouncy
 * Castle OpenPGP or JCA key factories, according to the type held in the row.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.security.Key;
import java.security.KeyFactory;
import java.security.spec.KeySpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.text.DateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.DESedeKeySpec;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPPublicKeyRingCollection;
import org.bouncycastle.openpgp.PGPSecretKey;
import org.bouncycastle.openpgp.PGPSecretKeyRing;
import org.bouncycastle.openpgp.PGPSecretKeyRingCollection;
import org.bouncycastle.openpgp.PGPUtil;

class EncryptKeyStore extends JPanel implements ActionListener, ItemListener {

  /**
   * Shared resource bundle that supplies the help tooltip, the help topic and the default sort
   * order label used when no order has been saved.
   */
  static ResourceBundle messages = Globals.messages;

  // Buttons
  private JButton settingsButton;
  private JButton importButton;
  private JButton exportButton;
  private JButton deleteButton;
  private JButton sortButton;
  private JButton widthButton;
  private JButton propertiesButton;
  private JButton helpButton;

  // MenuItems
  private JMenuItem exportMenu;
  private JMenuItem deleteMenu;
  private JMenuItem propertiesMenu;

  // Global Vars
  private static JTable storeTable;
  /**
   * Static, so each new panel replaces the model that the static helpers read and write; those
   * helpers need a panel to have been built first, or they hit a null model inside their catch
   * blocks.
   */
  private static DefaultTableModel storeModel;
  private static JLabel storeLabel;
  /**
   * Column order is relied on by index elsewhere: 0 is the stored file name, 1 the method tested
   * in showProperties, 2 the algorithm returned by getKeyType, and 4 the identity returned by
   * getPgpIdentity.
   */
  private static final Object[] storeColumns = { "Key File", "Method", "Key Type", "Bits", "Identity" };

  // Key Store Location key
  public static String StoreFolderKey = "KeyStoreFolder";

  // The store directory can change based on the setting
  public static String keyStoreFolder = getStore();

  // Key store profile data file
  public static String keyStoreDataFile = "inputs" + File.separator + "keystoredata.jsd";

  // Key Profile Settings
  public static final String profileKey = "profile_";
  /**
   * Profile entries in the data file are keyed as the file name followed by one of these suffixes,
   * while the marker entry is the profile prefix followed by the file name, with the file name as
   * its value; for a file named k.pub the method is stored under k.pub_encryptionMethod.
   */
  public static final String encryptionMethodKey = "_encryptionMethod";
  public static final String keyTypeKey = "_keyType";
  public static final String bitsKey = "_bits";
  public static final String identityKey = "_identity";
  public static final String passphraseKey = "_passphrase";
  public static final String cipherKey = "_cipher";
  public static final String armoredKey = "_armor";

  // Sort Settings
  final static String sortOrderkey = "sortOrder";
  /**
   * Sort order and column are kept in the same data file as the key profiles, so loadStoreData can
   * read them back on the next start.
   */
  final static String sortColumnkey = "sortColumn";

  /**
   * Builds the layout, then loads the table data before applying saved column widths, and
   * registers the listeners last; any exception during construction is logged and leaves a partly
   * built panel.
   */
  public EncryptKeyStore() {

    try {
      // ////////////////////////// GUI PROPERTIES ////////////////////////////////////
      setLayout(new BorderLayout(10, 10));
      // Create Buttons
      settingsButton = new JButton("Settings");
      importButton = new JButton("Import");
      exportButton = new JButton("Export");
      deleteButton = new JButton("Delete");
      sortButton = new JButton("Sort");
      widthButton = new JButton("Width");
      propertiesButton = new JButton("Properties");
      helpButton = new JButton(new ImageIcon("images" + File.separator + "help.gif"));
      helpButton.setToolTipText(messages.getString("helpTooltip"));
      helpButton.setBorderPainted(false);
      // Pannel to contain Buttons
      JPanel buttonPanel = new JPanel(new FlowLayout());
      buttonPanel.add(helpButton);
      buttonPanel.add(settingsButton);
      buttonPanel.add(importButton);
      buttonPanel.add(exportButton);
      buttonPanel.add(propertiesButton);
      buttonPanel.add(deleteButton);
      buttonPanel.add(widthButton);
      buttonPanel.add(sortButton);
      add(buttonPanel, BorderLayout.NORTH);

      // ------------------------------
      // Scroll Pane
      // ------------------------------
      // Data Model to set Table
      storeModel = new MyTableModel(storeColumns, 0);
      storeTable = new JTable(storeModel);
      add(new JScrollPane(storeTable), BorderLayout.CENTER);

      // ROW MOUSE EVENT
      storeTable.addMouseListener(new MouseAdapter() {
        // Show Menu
        public void mousePressed(MouseEvent e) {
          if (e.isPopupTrigger()) {
            displayStoreTablePopupMenu(EncryptKeyStore.this, e);
          }
        }

        // Platforms differ in whether the popup trigger comes on press or on release.
        public void mouseReleased(MouseEvent e) {
          if (e.isPopupTrigger()) {
            displayStoreTablePopupMenu(EncryptKeyStore.this, e);
          }
        }

        // Double click for info
        public void mouseClicked(MouseEvent e) {
          if (e.getClickCount() == 2) {
            showProperties();
          }
        }
      });

      // ------------------------------
      // Settings
      // ------------------------------
      // Bottom Label
      storeLabel = new JLabel("Store = " + keyStoreFolder);
      add(storeLabel, BorderLayout.SOUTH);

      // Load Store Data
      loadStoreData();

      // Set Column Widths
      ColumnWidths.setColumnWidths("KEYSTORE_TABLE", storeTable, storeColumns);

      // Actions
      settingsButton.addActionListener(this);
      deleteButton.addActionListener(this);
      importButton.addActionListener(this);
      exportButton.addActionListener(this);
      widthButton.addActionListener(this);
      sortButton.addActionListener(this);
      propertiesButton.addActionListener(this);
      helpButton.addActionListener(this);

      setVisible(true);
    }
    catch (Exception ex) {
      Log.debug(ex);
    }
  }

  //////////////////////////// Main Class Actions /////////////////////////////////////////
  public void actionPerformed(ActionEvent e) {
    // Row Delete
    try {
      if (e.getSource() == deleteButton || e.getSource() == deleteMenu) {
        deleteKeys();
      }
      else if (e.getSource() == importButton) {
        importKey();
      }
      else if (e.getSource() == exportButton || e.getSource() == exportMenu) {
        exportKeys();
      }
      else if (e.getSource() == settingsButton) {
        new EncryptKeyStoreSettings();
      }
      else if (e.getSource() == sortButton) {
        sort();
      }
      else if (e.getSource() == widthButton) {
        ColumnWidths.saveColumnWidths("KEYSTORE_TABLE", storeTable, storeColumns);
      }
      else if (e.getSource() == helpButton) {
        new HelpFile(messages.getString("encryptKeyStore"));
      }
      else if (e.getSource() == propertiesButton || e.getSource() == propertiesMenu) {
        showProperties();
      }
    }
    catch (Exception ex) {
      Log.debug(ex);
    }
  }

  /**
   * Required by the ItemListener interface; this panel registers itself for no item events, so the
   * body stays empty.
   */
  public void itemStateChanged(ItemEvent e) {}

  //////////////////////////// Main Class Methods /////////////////////////////////////////

  final void displayStoreTablePopupMenu(ActionListener al, MouseEvent e) {

    // The three menu items are recreated on every popup and stored in fields, because
    // actionPerformed compares the event source against these fields to tell a menu click from a
    // button click. Right-clicking below the last row gives rowAtPoint a value of -1, the
    // selection call then throws, and the catch skips showing the menu.
    try {
      // popup
      JPopupMenu popup = new JPopupMenu();
      // Main MenuItems
      exportMenu = new JMenuItem("Export");
      exportMenu.addActionListener(al);
      popup.add(exportMenu);
      deleteMenu = new JMenuItem("Delete");
      deleteMenu.addActionListener(al);
      popup.add(deleteMenu);
      propertiesMenu = new JMenuItem("Properties");
      propertiesMenu.addActionListener(al);
      popup.add(propertiesMenu);
      // Select the selected row
      int selr = storeTable.rowAtPoint(e.getPoint());
      storeTable.setRowSelectionInterval(selr, selr);
      // Show menu
      popup.show(storeTable, e.getX(), e.getY());
    }
    catch (Exception ex) {
      Log.debug(ex);
    }
  }

  // Get store
  public static String getStore() {

    // default key dir, depending on the platform
    String st = System.getProperty("user.home") + File.separator + "VendorApps" + File.separator + "keystore";
    // On Windows the store sits under Application Data in the user home; elsewhere it is under the
    // home directory itself, both ending in VendorApps and then keystore.
    if (System.getProperty("os.name").toLowerCase().startsWith("windows")) {
      st = System.getProperty("user.home") + File.separator + "Application Data" + File.separator
          + "VendorApps" + File.separator + "keystore";
    }

    // a stored setting overrides the default
    try {
      // Everytime this gets called, lets make sure it exists
      new File(st).mkdirs();
      // Get the Stored value
      Properties settings = UtilityMethods.loadProperties(Globals.encryptPanelFilePath, null);
      // The default folder is created even when a saved setting points somewhere else, and the
      // saved value wins when present; if loading the settings throws, the default path is
      // returned.
      return settings.getProperty(StoreFolderKey, st);
    }
    catch (Exception ex) {
      Log.debug(ex);
    }
    return st;
  }

  // Set store
  public static boolean setStore(String st) {

    // The folder is created and the setting saved before the static field and label change, so if
    // the label is still null because no panel exists, the new folder is already persisted and in
    // use even though false is returned.
    try {
      // New Folder
      new File(st).mkdirs();
      // Save Settings
      Properties sett = UtilityMethods.loadProperties(Globals.encryptPanelFilePath, null);
      // Loads the existing panel settings first so that saving keeps the other stored entries and
      // only replaces the store folder value.
      sett.setProperty(StoreFolderKey, st);
      UtilityMethods.saveProperties(sett, Globals.encryptPanelFilePath, "Encrypt Panel");
      // Update Var
      keyStoreFolder = st;
      // Keeps the footer label in step with the folder the other methods now read from.
      storeLabel.setText("Store = " + keyStoreFolder);
      // Confirm
      return true;
    }
    catch (Exception ex) {
      Log.debug(ex);
      return false;
    }
  }

  // Save keys to store
  public static boolean addKeyToStore(String keyFile, String encryptionMethod, String keyType, String bits, String identity,
      String passphrase, String cipher, String armor) {

    // Writes eight entries for the key into the data file and then appends a row to the shared
    // table, so the call needs an existing panel to show the new key; any failure is logged and
    // returns false.
    try {
      // Key File
      String key = keyFile;
      // Get Data File
      Properties sett = UtilityMethods.loadProperties(keyStoreDataFile, null);
      // Add Data
      sett.put(EncryptKeyStore.profileKey + key, key);
      // Suffix entries use the file name as the prefix, matching what loadStoreData,
      // getAvailableKeys and deleteKeyProfile look up.
      sett.put(key + EncryptKeyStore.encryptionMethodKey, encryptionMethod);
      sett.put(key + EncryptKeyStore.keyTypeKey, keyType);
      sett.put(key + EncryptKeyStore.bitsKey, bits);
      sett.put(key + EncryptKeyStore.identityKey, identity);
      // The passphrase is passed through UtilityMethods.encryptPassword before it is saved, unlike
      // the other profile values.
      sett.put(key + EncryptKeyStore.passphraseKey, UtilityMethods.encryptPassword(passphrase));
      sett.put(key + EncryptKeyStore.cipherKey, cipher);
      sett.put(key + EncryptKeyStore.armoredKey, armor);
      // Save Data
      UtilityMethods.saveProperties(sett, keyStoreDataFile, "KeyStore");
      // Add row to table
      Object[] rowData = {
          keyFile, encryptionMethod, keyType, bits, identity, cipher, armor
      };
      // Add row
      storeModel.addRow(rowData);
      // True means both the save and the table update went through; an exception in either one
      // skips this and ends in the false below.
      return true;
    }
    catch (Exception ex) {
      Log.debug(ex);
    }
    return false;
  }

  // Load keys from store
  public static void loadStoreData() {

    // Reads the data file, adds one table row per profile marker entry, then sorts by the saved
    // column and order; failures are logged and leave whatever rows were added so far.
    try {
      // Get Data File
      Properties sett = UtilityMethods.loadProperties(keyStoreDataFile, null);
      // createNewFile returns true only when the data file did not exist yet, so on a first run an
      // empty file is created and the table stays empty.
      if (new File(keyStoreDataFile).createNewFile()) { return; }
      // Enumerate Data File
      Enumeration enumKey = sett.propertyNames();
      while (enumKey.hasMoreElements()) {
        String key = (String) enumKey.nextElement();
        // Only marker entries start a row; the marker's value is the file name used to fetch the
        // four other columns, so a marker for k.pub reads k.pub_keyType, k.pub_bits and so on.
        if (key.startsWith(profileKey)) {
          // Add row to table
          Object[] rowData = new Object[5];
          String keyFile = sett.getProperty(key);
          rowData[0] = keyFile;
          rowData[1] = sett.getProperty(keyFile + EncryptKeyStore.encryptionMethodKey);
          rowData[2] = sett.getProperty(keyFile + EncryptKeyStore.keyTypeKey);
          rowData[3] = sett.getProperty(keyFile + EncryptKeyStore.bitsKey);
          rowData[4] = sett.getProperty(keyFile + EncryptKeyStore.identityKey);
          // Add row
          storeModel.addRow(rowData);
        }
      }

      // -------------------------------------------------
      // Sort values now
      // -------------------------------------------------
      String order = sett.getProperty(sortOrderkey, messages.getString("ascendingOrder"));
      // Without saved values the table sorts ascending by the Method column.
      String column = sett.getProperty(sortColumnkey, storeColumns[1].toString());
      // Get sorter
      new ColumnSorterGeneric(storeModel, storeColumns);
      // Sort using column
      ColumnSorterGeneric.sort(column, order);
    }
    catch (Exception ex) {
      Log.debug(ex);
    }
  }

  // Export keys from store
  void exportKeys() {

    // Copies each selected key file from the store folder into a directory chosen by the user,
    // keeping the file names; the rows and profiles are left unchanged.
    try {
      // Get selected
      int[] selected = storeTable.getSelectedRows();
      int len = selected.length;
      if (len == 0) {
        JOptionPane.showMessageDialog(this, "Please select key to export", "Error", JOptionPane.ERROR_MESSAGE);
        return;
      }
      // Choose folder
      JFileChooser fcOpen = new JFileChooser();
      fcOpen.setDialogTitle("Choose Directory to export keys");
      fcOpen.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
      int returnVal = fcOpen.showOpenDialog(this);
      if (returnVal == JFileChooser.APPROVE_OPTION) {
        // Get Directory
        String dirName = fcOpen.getSelectedFile().getPath();
        boolean success = true;
        // A failed copy only clears the success flag and the loop keeps going, so one message at
        // the end reports all selected rows together.
        for (int i = len - 1; i >= 0; i--) {
          // Copy File
          String key = storeModel.getValueAt(selected[i], 0).toString();
          // The source path is the current store folder joined with the file name from column 0 of
          // the selected row.
          if (!CopyFile.copyFile(EncryptKeyStore.keyStoreFolder + File.separator + key, dirName + File.separator
              + key)) {
            success = false;
          }
        }
        if (success == true) {
          JOptionPane.showMessageDialog(this, "Keys were copied to: " + dirName, "Keys Exported", JOptionPane.INFORMATION_MESSAGE);
        }
        else {
          JOptionPane.showMessageDialog(this, "Failed to copy keys", "Error", JOptionPane.INFORMATION_MESSAGE);
        }
      }
    }
    catch (Exception ex) {
      Log.debug(ex);
    }
  }

  // Delete key from store
  void deleteKeys() {

    // Deletes the selected key files from the store folder together with their table rows and
    // profiles; a file that cannot be deleted keeps its row and profile, and an error dialog is
    // shown.
    try {
      // Get selected
      int[] selected = storeTable.getSelectedRows();
      int len = selected.length;
      if (len == 0) {
        JOptionPane.showMessageDialog(this, "Please select key to delete", "Error", JOptionPane.ERROR_MESSAGE);
        return;
      }
      // Walks the selection from the highest index down, so removing a row does not shift the
      // indexes of rows still to be handled; with rows 1 and 3 selected, row 3 goes first and row
      // 1 is still at index 1.
      for (int i = len - 1; i >= 0; i--) {
        // Get Key
        String key = storeModel.getValueAt(selected[i], 0).toString();
        // Key file in the store
        File f = new File(keyStoreFolder + File.separator + key);
        // If the key file is missing, remove the profile anyway
        if (!f.isFile()) {
          // Remove from GUI
          storeModel.removeRow(selected[i]);
          // Delete Store Profile
          deleteKeyProfile(key);
          return;
        }
        // Delete the key file
        if (f.delete()) {
          // Remove from GUI
          storeModel.removeRow(selected[i]);
          // Delete Store Profile
          deleteKeyProfile(key);
          // Finish
          Log.log(Log.activityLogFile, "Deleted Key: " + key);
        }
        else {
          JOptionPane.showMessageDialog(this, "Key File cannot be deleted", "Error", JOptionPane.ERROR_MESSAGE);
        }
      }
    }
    catch (Exception ex) {
      Log.debug(ex);
    }
  }

  // Verify if key is allowed
  static boolean allowKey(String keyName) {

    // Returns false when the store folder already holds the bare name or the name with any of the
    // five key file extensions, whose values come from the data file with built-in defaults.
    try {
      // Loop all files in key store directory
      String[] files = new File(keyStoreFolder).list();
      // The key files are the name plus the extensions EncryptKeyGen adds
      Properties props = UtilityMethods.loadProperties(keyStoreDataFile, null);
      // For a name of alpha with the default extensions, the taken names are alpha, alpha.pri,
      // alpha.pub, alpha.sec, alpha_pri.asc and alpha_pub.asc.
      java.util.List<String> taken = java.util.Arrays.asList(keyName, keyName + props.getProperty("privKeyExt", ".pri"),
          keyName + props.getProperty("pubKeyExt", ".pub"), keyName + props.getProperty("secKeyExt", ".sec"),
          keyName + props.getProperty("pgpPrivKeyExt", "_pri.asc"), keyName + props.getProperty("pgpPubKeyExt", "_pub.asc"));
      for (int i = 0; i < files.length; i++) {
        // A name whose key files already exist in the store folder is refused. If the folder
        // cannot be listed, the exception path allows the name.
        if (taken.contains(files[i])) { return false; }
      }
      return true;
    }
    catch (Exception ex) {
      Log.debug(ex);
    }
    return true;
  }

  // Delete a key profile
  static void deleteKeyProfile(String keyFile) {

    // Removes the marker and all seven suffix entries for the file and saves the data file;
    // entries that are not there are ignored by Properties.remove.
    try {
      // Load Data
      Properties sett = UtilityMethods.loadProperties(keyStoreDataFile, null);
      // Remove Data
      sett.remove(profileKey + keyFile);
      sett.remove(keyFile + EncryptKeyStore.encryptionMethodKey);
      sett.remove(keyFile + EncryptKeyStore.keyTypeKey);
      sett.remove(keyFile + EncryptKeyStore.bitsKey);
      sett.remove(keyFile + EncryptKeyStore.identityKey);
      sett.remove(keyFile + EncryptKeyStore.passphraseKey);
      sett.remove(keyFile + EncryptKeyStore.cipherKey);
      sett.remove(keyFile + EncryptKeyStore.armoredKey);
      // Save Data
      UtilityMethods.saveProperties(sett, keyStoreDataFile, "KeyStore");
    }
    catch (Exception ex) {
      Log.debug(ex);
    }
  }

  // Sort Data
  static void sort() {

    // Runs the column sorter, reads back the order and column it ended with, and writes both into
    // the data file so loadStoreData can apply them on the next start.
    try {
      // Get sorter
      new ColumnSorterGeneric(null, storeModel, storeColumns);
      // The order and column are read from static getters of ColumnSorterGeneric after the
      // constructor call, so they reflect the choice just made.
      String order = ColumnSorterGeneric.getSortOrder();
      String column = ColumnSorterGeneric.getSortColumn();

      // -------------------------------------------------
      // Save values for next runs
      // -------------------------------------------------
      Properties set = UtilityMethods.loadProperties(keyStoreDataFile, null);
      // Only the sort entries are changed; the profiles already in the loaded data file are saved
      // back as they were.
      set.setProperty(sortOrderkey, order);
      set.setProperty(sortColumnkey, column);
      // Save Settings
      UtilityMethods.saveProperties(set, keyStoreDataFile, "KeyStore");
    }
    catch (Exception ex) {
      Log.debug(ex);
    }
  }

  // Import Key
  void importKey() {

    // Adds an outside key file to the store, first by automatic detection and, when that fails, by
    // a key type the user picks from a fixed list.
    try {
      // Key File
      JFileChooser fcOpen = new JFileChooser();
      fcOpen.setFileSelectionMode(JFileChooser.FILES_ONLY);
      fcOpen.setDialogTitle("Please select key file path");
      // Cancelling the file chooser ends the import with nothing copied.
      if (fcOpen.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) { return; }
      // Selected key path
      String keyFile = fcOpen.getSelectedFile().getPath();
      File keyFileF = new File(keyFile);
      // Validate File
      if (!keyFileF.isFile()) {
        JOptionPane.showMessageDialog(this, "Invalid key file", "Error", JOptionPane.ERROR_MESSAGE);
        return;
      }
      // Verify Key Type
      if (EncryptKeyImport.detectKey(keyFile)) { return; }

      // INFORM USER THAT THE TYPE IS INVALID
      String msg = "Failed to detect Key Type";
      // Ask if Manual addition
      if (JOptionPane.showConfirmDialog(this, msg + Globals.line + "Do you want to manually specify the Key Type?", msg,
          JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION) { return; }

      // Manual selection
      Object[] possibilities = {
          "OpenPGP Private Key", "OpenPGP Public Key", "Private Key - RSA", "Private Key - DSA",
          "Public Key - RSA", "Public Key - DSA", "Secret Key - DESEDE"
      };
      // A null value means the user closed or cancelled the selection dialog, which is checked
      // just below.
      Object value = JOptionPane.showInputDialog(this, "Please select Key Type", "Select Key Type", JOptionPane.PLAIN_MESSAGE,
          new ImageIcon("images" + File.separator + "encrypt_keygen.gif"), possibilities, possibilities[0]);
      if (value == null) { return; }
      // Tokenize selected value
      String selectedValue = value.toString();
      // Splits on the dash so that, for example, Secret Key - DESEDE gives method Secret Key and
      // algorithm DESEDE; an OpenPGP choice has no dash, so its algorithm stays empty.
      StringTokenizer tokens = new StringTokenizer(selectedValue, "-");
      // assign method and algorithm
      String method = tokens.nextToken().trim();
      // Algorithm
      String algorithm = "";
      if (tokens.hasMoreTokens()) {
        algorithm = tokens.nextToken().trim();
      }
      // Do the copy operation
      if (CopyFile.copyFile(keyFile, keyStoreFolder + File.separator + keyFileF.getName())) {
        // Add to Store
        addKeyToStore(keyFileF.getName(), method, algorithm, "-", "-", "-", "-", "-");
      }
      else {
        // Only a successful copy into the store folder creates a profile; bits, identity,
        // passphrase, cipher and armor are all recorded as a dash for manually typed keys.
        JOptionPane.showMessageDialog(null, "Failed to copy key", "Failed to copy key to keystore folder",
            JOptionPane.INFORMATION_MESSAGE);
      }
    }
    catch (Exception ex) {
      Log.debug(ex);
    }
  }

  /////////////////////////////////////////////////////////////////////////////////
  // Get the stored keys whose profile value matches the given one
  /////////////////////////////////////////////////////////////////////////////////
  public static Object[] getAvailableKeys(String keyType) {

    // Scans every entry of the data file and collects the file-name prefix of each entry whose
    // value equals the argument; returns an empty array when the data file is new or anything
    // throws.
    try {
      // Get Data File
      Properties sett = UtilityMethods.loadProperties(keyStoreDataFile, null);
      // As in loadStoreData, a data file created just now has no profiles, so an empty result is
      // returned at once.
      if (new File(keyStoreDataFile).createNewFile()) { return new Object[0]; }
      // Store Data
      Vector availableKeys = new Vector();
      // Enumerate Data File
      Enumeration enumKey = sett.propertyNames();
      while (enumKey.hasMoreElements()) {
        String propKey = (String) enumKey.nextElement();
        String value = sett.getProperty(propKey);
        // Verify
        if (value.equals(keyType)) {
          // The prefix before the method suffix is the key file name; an entry
          // k.pub_encryptionMethod holding Public Key yields k.pub for an argument of Public Key.
          int sep = propKey.indexOf(encryptionMethodKey);
          // Add the key to results
          availableKeys.add(propKey.substring(0, sep));
        }
      }
      // Return
      return availableKeys.toArray();
    }
    catch (Exception ex) {
      Log.debug(ex);
    }
    return new Object[0];
  }

  /*
   * PROPERTIES
   */
  void showProperties() {

    // Builds a text report for the selected row, writes it to a temporary file and opens it in
    // LogViewer; with no row selected, getSelectedRow gives -1 and the model lookup throws into
    // the catch.
    try {
      // Get selected row
      int row = storeTable.getSelectedRow();
      // Key File
      String keyFile = storeModel.getValueAt(row, 0).toString();
      // The key is read from the current store folder, not from where it was originally imported.
      String path = keyStoreFolder + File.separator + keyFile;
      // Get Key Type
      String keyType = storeModel.getValueAt(row, 1).toString();
      // Column 1 holds the method, such as Public Key, which picks the parser below, and column 2
      // holds the algorithm, such as RSA, which picks the key factory.
      String keyAlgo = storeModel.getValueAt(row, 2).toString();
      // Result
      String res = "";
      // Get PGP private key info
      if (keyType.equals("OpenPGP Private Key")) {
        // A method matching none of the five names leaves the report empty, and the empty text is
        // still written and shown.
        res = getPGPPriKeyInfo(path);
      }
      // Get Public key info
      if (keyType.equals("OpenPGP Public Key")) {
        res = getPGPPubKeyInfo(path);
      }
      // Get Public key info
      if (keyType.equals("Public Key")) {
        res = getPubKeyInfo(path, keyAlgo);
      }
      // Get Private key info
      if (keyType.equals("Private Key")) {
        res = getPriKeyInfo(path, keyAlgo);
      }
      // Get Secret key info
      if (keyType.equals("Secret Key")) {
        res = getSecretKeyInfo(path, keyAlgo);
      }
      // Create Temp file
      String tempFile = System.getProperty("user.dir") + File.separator + "inputs" + File.separator + "temp.jsd";
      // The temporary file is deleted and created again before each write, so the viewer shows
      // only the latest report.
      File tempf = new File(tempFile);
      tempf.delete();
      tempf.createNewFile();
      BufferedWriter out = new BufferedWriter(new FileWriter(tempf));
      out.write(res);
      out.close();
      // Show LogViewer
      new LogViewer(tempf, tempf.getAbsolutePath());
    }
    catch (Exception ex) {
      Log.debug(ex);
    }
  }

  // PGP Private Key info
  String getPGPPriKeyInfo(String filePath) {

    // Reads every key ring from a binary or armored OpenPGP secret key file and appends one block
    // per secret key; on any error it returns whatever text was built so far.
    String res = "";
    Iterator itr;
    try {
      PGPSecretKey secret = null;
      InputStream keyIn = new FileInputStream(filePath);
      InputStream is = PGPUtil.getDecoderStream(keyIn);
      // PGPUtil.getDecoderStream detects ASCII armor and strips it, so the same code reads both
      // armored and binary key files.
      PGPSecretKeyRingCollection skrc = new PGPSecretKeyRingCollection(is);
      // Get each secret key collection
      itr = skrc.getKeyRings();
      // Each ring holds a master key followed by any subkeys, and each one adds a block headed
      // Master Key or Sub Key.
      while (itr.hasNext()) {
        Iterator itr2 = ((PGPSecretKeyRing) itr.next()).getSecretKeys();
        while (itr2.hasNext()) {
          secret = (PGPSecretKey) itr2.next();
          PGPPublicKey pu = secret.getPublicKey();
          // Algorithm
          String secKeyCipher = EncryptKeyImport.getPGPPriKeyCipher(secret.getKeyEncryptionAlgorithm());
          String isEncrypt = new Boolean(pu.isEncryptionKey()).toString();
          String isSignkey = new Boolean(secret.isSigningKey()).toString();
          String keyBits = Integer.toString(pu.getBitStrength());
          String keyAlgo = EncryptKeyImport.getPGPPubKeyAlgTag(pu.getAlgorithm());
          Date creationDate = pu.getCreationTime();
          DateFormat df = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.FULL);
          String keyCreationDate = df.format(creationDate);
          // Expiry date
          GregorianCalendar gc = new GregorianCalendar();
          // The expiry is the creation time plus the key's valid days; a key with 30 valid days
          // shows a date 30 days after creation.
          gc.setTime(creationDate);
          int validDays = pu.getValidDays();
          gc.add(GregorianCalendar.DAY_OF_MONTH, validDays);
          Date expiryDate = gc.getTime();
          String keyExpiryDate = df.format(expiryDate);
          // Zero valid days means the key does not expire, so the computed date is replaced by
          // None.
          if (validDays == 0) keyExpiryDate = "None";
          // PGP Fingerprint
          byte[] fp = pu.getFingerprint();
          String fingerprint = new String(fp);

          // Append
          if (secret.isMasterKey()) {
            // Globals.line separates entries and is also placed before each heading, so key blocks
            // are separated from one another.
            res = res + Globals.line + "Master Key:" + Globals.line;
          }
          else {
            res = res + Globals.line + "Sub Key:" + Globals.line;
          }

          // Append res
          res = res + "Key ID = " + Long.toString(pu.getKeyID()) + Globals.line + "Key Type = " + keyAlgo + Globals.line
              + "Cipher = " + secKeyCipher + Globals.line + "Creation Date = " + keyCreationDate + Globals.line
              + "Expiry Date = " + keyExpiryDate + Globals.line + "Size = " + keyBits + Globals.line + "Is Signing Key? "
              + isSignkey + Globals.line;
        }
      }
    }
    catch (Exception ex) {
      Log.debug(ex);
    }
    return res;
  }

  // PGP Public Key info
  String getPGPPubKeyInfo(String filePath) {

    // Same walk as the private key report but over a public key ring collection, also listing
    // every user ID and whether each key is marked for encryption.
    String res = "";
    Iterator itr;
    try {
      InputStream keyIn = new FileInputStream(filePath);
      InputStream is = PGPUtil.getDecoderStream(keyIn);
      // The collection constructor parses all rings in the stream at once, so a malformed file
      // fails here and leaves the report empty.
      PGPPublicKeyRingCollection pkrc = new PGPPublicKeyRingCollection(is);
      itr = pkrc.getKeyRings();
      // Get each public key collection
      while (itr.hasNext()) {
        Iterator itr2 = ((PGPPublicKeyRing) itr.next()).getPublicKeys();
        while (itr2.hasNext()) {
          // Start details
          PGPPublicKey pk = (PGPPublicKey) itr2.next();
          String isEncrypt = new Boolean(pk.isEncryptionKey()).toString();
          Date creationDate = pk.getCreationTime();
          DateFormat df = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.FULL);
          String keyCreationDate = df.format(creationDate);
          // Expiry date
          GregorianCalendar gc = new GregorianCalendar();
          gc.setTime(creationDate);
          // A key with zero valid days reports None as its expiry, matching the private key
          // report.
          int validDays = pk.getValidDays();
          gc.add(GregorianCalendar.DAY_OF_MONTH, validDays);
          Date expiryDate = gc.getTime();
          String keyExpiryDate = df.format(expiryDate);
          if (validDays == 0) keyExpiryDate = "None";
          // PGP Fingerprint
          byte[] fp = pk.getFingerprint();
          String fingerprint = new String(fp);
          String keyBits = Integer.toString(pk.getBitStrength());
          String keyAlgo = EncryptKeyImport.getPGPPubKeyAlgTag(pk.getAlgorithm());

          // Append
          if (pk.isMasterKey()) {
            res = res + Globals.line + "Master Key:" + Globals.line;
          }
          else {
            res = res + Globals.line + "Sub Key:" + Globals.line;
          }

          // Append Identity. can be more than 1
          Iterator itr3 = pk.getUserIDs();
          // A key may carry several user IDs, and each one is written as its own Identity line
          // before the key details.
          while (itr3.hasNext()) {
            res = res + "Identity = " + itr3.next() + Globals.line;
          }
          // Append res
          res = res + "Key ID = " + Long.toString(pk.getKeyID()) + Globals.line + "Key Type = " + keyAlgo + Globals.line
              + "Creation Date = " + keyCreationDate + Globals.line + "Expiry Date = " + keyExpiryDate + Globals.line
              + "Size = " + keyBits + Globals.line + "Is Encryption Key? " + isEncrypt + Globals.line;
        }
      }
    }
    catch (Exception ex) {
      Log.debug(ex);
    }

    return res;
  }

  // Get Info from Public key
  String getPubKeyInfo(String filePath, String algorithm) {

    // Treats the whole file as an X.509 encoded public key and reports its encoding format and
    // algorithm; a parse failure returns an empty string.
    String res = "";
    try {
      FileInputStream fis = new FileInputStream(filePath);
      byte[] encKey = new byte[fis.available()];
      fis.read(encKey);
      fis.close();

      KeySpec keySpec = null;
      // X509EncodedKeySpec wraps the raw bytes; no PEM or armor decoding is done, so the file must
      // hold DER bytes.
      X509EncodedKeySpec x509 = new X509EncodedKeySpec(encKey);
      // The algorithm name from the table, such as RSA or DSA, chooses the KeyFactory, and a
      // mismatch with the file makes generatePublic throw.
      Key puKey = KeyFactory.getInstance(algorithm).generatePublic(x509);
      // Format
      String format = puKey.getFormat();
      // Algorithm
      String algo = puKey.getAlgorithm();
      // Result
      res = "Format = " + format + Globals.line + "Algorithm = " + algo;
    }
    catch (Exception ex) {
      Log.debug(ex);
    }

    return res;
  }

  // Get Info from Private key
  String getPriKeyInfo(String filePath, String algorithm) {

    // Mirror of the public key report for PKCS #8 encoded private keys: raw file bytes, factory
    // chosen by the table algorithm, format and algorithm returned.
    String res = "";
    try {
      FileInputStream fis = new FileInputStream(filePath);
      byte[] encKey = new byte[fis.available()];
      fis.read(encKey);
      fis.close();

      KeySpec keySpec = null;
      // PKCS8EncodedKeySpec expects DER bytes, so an encrypted or text encoded private key file
      // fails in generatePrivate and the report stays empty.
      PKCS8EncodedKeySpec pri = new PKCS8EncodedKeySpec(encKey);
      Key privateKey = KeyFactory.getInstance(algorithm).generatePrivate(pri);
      // Format
      String format = privateKey.getFormat();
      // Algorithm
      String algo = privateKey.getAlgorithm();
      // Result
      res = "Format = " + format + Globals.line + "Algorithm = " + algo;
    }
    catch (Exception ex) {
      Log.debug(ex);
    }

    return res;
  }

  // Get secret key info
  String getSecretKeyInfo(String filePath, String algorithm) {

    // Reads the whole secret key file and rebuilds a DES or triple DES key from its bytes to
    // report format and algorithm.
    String res = "";
    try {
      File keyFile = new File(filePath);
      DataInputStream dis = new DataInputStream(new FileInputStream(keyFile));
      // readFully fills a buffer sized to the file length, so a short read throws rather than
      // leaving part of the buffer empty.
      byte[] encKey = new byte[(int) keyFile.length()];
      dis.readFully(encKey);
      dis.close();
      // Generate Secret Key
      Key secretKey = null;
      // The algorithm match ignores case, so DESEDE from the import list and DESede both select
      // triple DES.
      if (algorithm.equalsIgnoreCase("DESEDE")) {
        DESedeKeySpec desEdeKeySpec = new DESedeKeySpec(encKey);
        SecretKeyFactory skf = SecretKeyFactory.getInstance("DESede");
        secretKey = skf.generateSecret(desEdeKeySpec);
      }
      // For any algorithm other than DES or DESede, secretKey stays null, the next dereference
      // throws into the catch, and the report is empty.
      if (algorithm.equalsIgnoreCase("DES")) {
        DESKeySpec desKeySpec = new DESKeySpec(encKey);
        SecretKeyFactory skf = SecretKeyFactory.getInstance("DES");
        secretKey = skf.generateSecret(desKeySpec);
      }
      // Format
      String format = secretKey.getFormat();
      // Algorithm
      String algo = secretKey.getAlgorithm();
      // Result
      res = "Format = " + format + Globals.line + "Algorithm = " + algo;
    }
    catch (Exception ex) {
      Log.debug(ex);
    }

    return res;
  }

  // Get pgp Identity
  public static String getPgpIdentity(String keyFileCode) {

    // Linear search of the shared table by file name in column 0, returning the identity column;
    // an empty string means no row matched or the lookup threw.
    try {
      for (int i = 0; i < storeModel.getRowCount(); i++) {
        // Only the first matching row counts, so for duplicate file names the earliest row in the
        // current sort order decides the result.
        if (storeModel.getValueAt(i, 0).toString().equals(keyFileCode)) { return storeModel.getValueAt(i, 4).toString(); }
      }
    }
    catch (Exception ex) {
      Log.debug(ex);
    }
    return "";
  }

  // Get Key Type
  public static String getKeyType(String keyFileCode) {

    // Same search as getPgpIdentity but returns column 2, the Key Type column, which holds the
    // algorithm, such as RSA, rather than the method.
    try {
      for (int i = 0; i < storeModel.getRowCount(); i++) {
        // An empty string is returned when no row has this file name, and callers cannot tell that
        // case from a row whose type is empty.
        if (storeModel.getValueAt(i, 0).toString().equals(keyFileCode)) { return storeModel.getValueAt(i, 2).toString(); }
      }
    }
    catch (Exception ex) {
      Log.debug(ex);
    }
    return "";
  }

}
