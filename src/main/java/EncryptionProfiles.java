/*
 * Shows the stored encryption profiles in a table and keeps the static helpers that add, list and
 * delete them in the profiles properties file. The table model and table are static, so
 * loadProfileList and addEncryptionProfile can refresh or feed the built tab from anywhere. Each
 * profile is a profile_ key plus one key per entry of profileFields; adding and deleting both walk
 * that array, so it defines the stored layout. The remaining static methods map the names offered
 * in the item arrays to JCA algorithm names or BouncyCastle OpenPGP tags and throw
 * IllegalArgumentException for any other name.
 */
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import org.bouncycastle.bcpg.PublicKeyAlgorithmTags;
import org.bouncycastle.bcpg.SymmetricKeyAlgorithmTags;

/**
 * The Profiles tab of the encrypt panel: a table of the encryption profiles that the wizards
 * store in inputs/encryptionProfiles.jsd, and the item lists and algorithm lookups the wizards,
 * the key generator and the crypto classes share. A profile "bob" is stored as profile_bob=bob
 * plus bob_description, bob_encryptionMode, bob_encryptionMethod and so on.
 */
public class EncryptionProfiles extends JPanel implements ActionListener
{
  static ResourceBundle messages = Globals.messages;

  public static Object[] encryptionModeItems = { "Encrypt", "Decrypt" };
  // the key types EncryptDecryptKey can load
  public static Object[] keyPairAlgorithmItems = { "RSA", "DSA" };
  // EncryptDecryptSecretKey reads triple DES keys only
  public static Object[] secretKeyFactoryAlgorithmItems = { "DESEDE" };
  // EncryptKeyGen makes a DSA/ElGamal key ring itself; the others go through getPGPKeyGen*
  public static Object[] pgpKeyGenAlgorithmItems = { "RSA", "DSA/ElGamal(DH/DSS)" };
  // names as EncryptKeyImport.getPGPPriKeyCipher gives them, those BouncyCastle can run
  public static Object[] pgpAlgorithmItems = { "CAST5", "AES_128", "AES_192", "AES_256", "BLOWFISH", "TWOFISH", "TRIPLE_DES" };

  /**
   * The value under profile_<name> is the name itself, which is how getProfileNames finds every
   * profile.
   */
  private static final String profileKey = "profile_";
  // the keys of one profile, in the order addEncryptionProfile takes their values
  static final String[] profileFields = { "_description", "_encryptionMode", "_encryptionMethod", "_keyPairAlgorithm",
      "_pgpAlgorithm", "_secretKeyFactoryAlgorithm", "_cipherAlgorithm", "_cipherMode", "_cipherModeBits", "_cipherPadding",
      "_identity", "_password", "_keyFilepath", "_armor", "_integrityCheck" };

  private static final Object[] profileColumns = { "Profile", "Description", "Mode", "Method" };
  /**
   * Static and assigned in the constructor, so it belongs to the most recently built panel, and it
   * is null until one is built.
   */
  private static MyTableModel profileModel;
  private static JTable profileTable;
  private JButton deleteButton, helpButton;

  public EncryptionProfiles()
  {
    try
    {
      setLayout(new BorderLayout(10, 10));
      deleteButton = new JButton("Delete");
      helpButton = new JButton(new ImageIcon("images" + File.separator + "help.gif"));
      helpButton.setToolTipText(messages.getString("helpTooltip"));
      helpButton.setBorderPainted(false);
      JPanel buttonPanel = new JPanel(new FlowLayout());
      buttonPanel.add(helpButton);
      buttonPanel.add(deleteButton);
      add(buttonPanel, BorderLayout.NORTH);

      profileModel = new MyTableModel(profileColumns, 0);
      profileTable = new JTable(profileModel);
      add(new JScrollPane(profileTable), BorderLayout.CENTER);
      // The table is filled before the listeners are added, so a failure while loading leaves the
      // buttons unwired.
      loadProfileList();

      deleteButton.addActionListener(this);
      helpButton.addActionListener(this);
    }
    catch (Exception ex)
    {
      Log.debug(ex);
    }
  }

  public void actionPerformed(ActionEvent e)
  {
    try
    {
      if (e.getSource() == helpButton)
        new HelpFile(messages.getString("encryptionProfiles"));
      else if (e.getSource() == deleteButton)
        deleteProfiles();
    }
    catch (Exception ex)
    {
      Log.debug(ex);
    }
  }

  /**
   * Refills the table from the profiles file; does nothing until the tab has been built.
   */
  public static void loadProfileList()
  {
    try
    {
      if (profileModel == null)
        return;
      // Clearing first lets the same call serve as a refresh after adds and deletes.
      profileModel.setRowCount(0);
      Properties props = UtilityMethods.loadProperties(Globals.encryptionProfilesFilePath, null);
      // Passing null asks for every profile whatever its mode, already sorted; a missing detail
      // key shows as an empty cell.
      Vector names = getProfileNames(null);
      for (int i = 0; i < names.size(); i++)
      {
        String name = names.get(i).toString();
        profileModel.addRow(new Object[] { name, props.getProperty(name + "_description", ""),
            props.getProperty(name + "_encryptionMode", ""), props.getProperty(name + "_encryptionMethod", "") });
      }
    }
    catch (Exception ex)
    {
      Log.debug(ex);
    }
  }

  /**
   * The names of the profiles whose mode is the given one ("Encrypt", "Decrypt"), sorted; null
   * gives all profiles.
   */
  public static Vector getProfileNames(String mode)
  {
    Vector names = new Vector();
    Properties props = UtilityMethods.loadProperties(Globals.encryptionProfilesFilePath, null);
    for (Enumeration e = props.propertyNames(); e.hasMoreElements();)
    {
      String key = (String) e.nextElement();
      // Only the profile_ keys are used; the detail keys of each profile are skipped here.
      if (!key.startsWith(profileKey))
        continue;
      String name = props.getProperty(key);
      // When a mode is given, a profile with no _encryptionMode key is left out.
      if (mode == null || mode.equals(props.getProperty(name + "_encryptionMode")))
        names.add(name);
    }
    // Strings sort by natural, case-sensitive order, so "Zed" comes before "alice".
    Collections.sort(names);
    return names;
  }

  /**
   * Stores a profile. The password is stored as given (the password based wizards pass it
   * encoded). Returns false, after telling the user, when the name is empty or already taken.
   */
  public static boolean addEncryptionProfile(String name, String description, String encryptionMode, String encryptionMethod,
      String keyPairAlgorithm, String pgpAlgorithm, String secretKeyFactoryAlgorithm, String cipherAlgorithm, String cipherMode,
      String cipherModeBits, String cipherPadding, String identity, String password, String keyFilepath, String armor,
      String integrityCheck)
  {
    try
    {
      // The name is trimmed before the checks, so " bob " is stored as bob and clashes with an
      // existing bob. A null name throws, and the catch below turns that into false with no
      // message.
      name = name.trim();
      Properties props = UtilityMethods.loadProperties(Globals.encryptionProfilesFilePath, null);
      String message = null;
      if (name.length() == 0)
        message = "Please enter a profile name";
      else if (props.getProperty(profileKey + name) != null)
        message = "A profile with this name already exists: " + name;
      if (message != null)
      {
        JOptionPane.showMessageDialog(null, message, messages.getString("error"), JOptionPane.ERROR_MESSAGE);
        return false;
      }
      // This array must line up index by index with profileFields: values[i] is stored under name
      // + profileFields[i].
      String[] values = { description, encryptionMode, encryptionMethod, keyPairAlgorithm, pgpAlgorithm,
          secretKeyFactoryAlgorithm, cipherAlgorithm, cipherMode, cipherModeBits, cipherPadding, identity, password,
          keyFilepath, armor, integrityCheck };
      props.setProperty(profileKey + name, name);
      for (int i = 0; i < profileFields.length; i++)
        props.setProperty(name + profileFields[i], values[i]);
      UtilityMethods.saveProperties(props, Globals.encryptionProfilesFilePath, "Encryption_Profiles");
      Log.log(Log.activityLogFile, "Added encryption profile: " + name);
      return true;
    }
    catch (Exception ex)
    {
      Log.debug(ex);
    }
    return false;
  }

  void deleteProfiles()
  {
    // Indexes are view rows; with no sorter on the table they match model rows.
    int[] selected = profileTable.getSelectedRows();
    if (selected.length == 0)
    {
      JOptionPane.showMessageDialog(this, "Please select a profile to delete", messages.getString("error"), JOptionPane.ERROR_MESSAGE);
      return;
    }
    Properties props = UtilityMethods.loadProperties(Globals.encryptionProfilesFilePath, null);
    for (int i = 0; i < selected.length; i++)
    {
      // Column 0 holds the profile name, which is the stem of all its keys.
      String name = profileModel.getValueAt(selected[i], 0).toString();
      props.remove(profileKey + name);
      for (int f = 0; f < profileFields.length; f++)
        props.remove(name + profileFields[f]);
      Log.log(Log.activityLogFile, "Deleted encryption profile: " + name);
    }
    // All selected profiles go out in one save, and the reload then drops their rows from the
    // table.
    UtilityMethods.saveProperties(props, Globals.encryptionProfilesFilePath, "Encryption_Profiles");
    loadProfileList();
  }

  /**
   * The KeyPairGenerator algorithm name of a keyPairAlgorithmItems entry.
   */
  public static String getKeyGenTag(String keyPairAlgorithm)
  {
    // Only the two keyPairAlgorithmItems names pass; they are already valid KeyPairGenerator
    // names, so they are returned unchanged.
    if (keyPairAlgorithm.equals("RSA") || keyPairAlgorithm.equals("DSA"))
      return keyPairAlgorithm;
    throw new IllegalArgumentException("Unknown key pair type: " + keyPairAlgorithm);
  }

  /**
   * The OpenPGP symmetric algorithm tag of a pgpAlgorithmItems entry.
   */
  public static int getPGPEncAlg(String pgpAlgorithm)
  {
    String[] names = { "CAST5", "AES_128", "AES_192", "AES_256", "BLOWFISH", "TWOFISH", "TRIPLE_DES" };
    // names[i] maps to tags[i]; both arrays follow pgpAlgorithmItems, so "AES_256" returns
    // SymmetricKeyAlgorithmTags.AES_256.
    int[] tags = { SymmetricKeyAlgorithmTags.CAST5, SymmetricKeyAlgorithmTags.AES_128, SymmetricKeyAlgorithmTags.AES_192,
        SymmetricKeyAlgorithmTags.AES_256, SymmetricKeyAlgorithmTags.BLOWFISH, SymmetricKeyAlgorithmTags.TWOFISH,
        SymmetricKeyAlgorithmTags.TRIPLE_DES };
    for (int i = 0; i < names.length; i++)
      if (names[i].equals(pgpAlgorithm))
        return tags[i];
    throw new IllegalArgumentException("Unknown OpenPGP cipher: " + pgpAlgorithm);
  }

  /**
   * The OpenPGP public key algorithm tag of a single-key pgpKeyGenAlgorithmItems entry.
   */
  public static int getPGPKeyGenAlg(String pgpKeyGenAlgorithm)
  {
    // Only "RSA" has a single-key tag; "DSA/ElGamal(DH/DSS)" throws here, as it does in
    // getPGPKeyGenInstance.
    if (pgpKeyGenAlgorithm.equals("RSA"))
      return PublicKeyAlgorithmTags.RSA_GENERAL;
    throw new IllegalArgumentException("Unknown OpenPGP key type: " + pgpKeyGenAlgorithm);
  }

  /**
   * The KeyPairGenerator algorithm name of a single-key pgpKeyGenAlgorithmItems entry.
   */
  public static String getPGPKeyGenInstance(String pgpKeyGenAlgorithm)
  {
    if (pgpKeyGenAlgorithm.equals("RSA"))
      return "RSA";
    throw new IllegalArgumentException("Unknown OpenPGP key type: " + pgpKeyGenAlgorithm);
  }
}
