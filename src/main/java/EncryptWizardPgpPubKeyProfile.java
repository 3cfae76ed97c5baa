/*
 * Walks the user through a five-page wizard that collects a profile name, a description, an
 * OpenPGP public key path, an identity and a reverse-profile choice with a passphrase. It then
 * saves an encrypt profile through EncryptionProfiles and, if asked, a matching decrypt profile.
 * The constructor builds every page, runs the Wizard, and does all saving afterwards, reading
 * values back from the text fields. The browse button goes through actionPerformed to
 * browseKeyFile, which fills keyText and identityText and updates keyType from the key store.
 * Those fields are the state shared between the picker and the save step.
 */
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * @brief Encrypt profile creations
 */
public class EncryptWizardPgpPubKeyProfile implements ActionListener {

  /**
   * Localized strings whose yes and no entries label the reverse-profile combo; the comparison
   * after saving must use the same yes key.
   */
  static ResourceBundle messages = Globals.messages;

  JComboBox mode;
  JTextField profile;
  JTextField description;

  /**
   * Filled either by typing or by browseKeyFile; its text is the forward profile's key path and
   * the base from which the reverse private key path is derived.
   */
  JTextField keyText = new JTextField(20);
  /**
   * Set from the key store's identity for the chosen alias when browsing; the same text goes into
   * both profiles.
   */
  JTextField identityText = new JTextField(20);

  /**
   * The only passphrase the user enters, on the reverse page; it is stored in the forward encrypt
   * profile as well as the reverse one.
   */
  JPasswordField passText = new JPasswordField(20);

  /**
   * Stays DSA unless browseKeyFile picks a key, whose stored type then replaces it; a path typed
   * by hand is saved with DSA.
   */
  String keyType = "DSA";

  /**
   *
   * @brief Create profiles
   */
  public EncryptWizardPgpPubKeyProfile() {

    try {
      // add profile pane
      String profileText = "Enter Profile Name";
      String profileText2 = "Enter a name for this profile";
      String profileText3 = "OpenPGP Public key is used for encryption. Add 'enc' to the profile name";
      String profileText4 = "Examples: bob_pgp_pub_key_enc";
      String profileText5 = "";
      JLabel lab = new JLabel(profileText2);
      JLabel lab1 = new JLabel(profileText3);
      JLabel lab2 = new JLabel(profileText4);
      JLabel lab3 = new JLabel(profileText5);
      profile = new JTextField("", 20);
      JPanel gp = new JPanel(new GridLayout(5, 1));
      gp.add(lab);
      gp.add(lab1);
      gp.add(lab2);
      gp.add(profile);
      gp.add(lab3);
      JPanel pp = new JPanel(new BorderLayout());
      pp.add(gp, "Center");
      // Each wizard page is a two-element Vector: the panel to show, then its title string.
      Vector panel1 = new Vector();
      panel1.add(pp);
      panel1.add(profileText);

      // add description pane
      String descriptionText = "Enter Profile Description";
      String descriptionText2 = "Enter a description for this profile";
      String descriptionText3 = "Example: bob pgp public key encryption";
      String descriptionText4 = "";
      String descriptionText5 = "";
      JLabel lab4 = new JLabel(descriptionText2);
      JLabel lab5 = new JLabel(descriptionText3);
      JLabel lab6 = new JLabel(descriptionText4);
      JLabel lab7 = new JLabel(descriptionText5);
      description = new JTextField("", 20);
      JPanel gp1 = new JPanel(new GridLayout(5, 1));
      gp1.add(lab4);
      gp1.add(lab5);
      gp1.add(description);
      gp1.add(lab6);
      gp1.add(lab7);
      JPanel pp1 = new JPanel(new BorderLayout());
      pp1.add(gp1, "Center");
      Vector panel2 = new Vector();
      panel2.add(pp1);
      panel2.add(descriptionText);

      // pgp public key key file
      String keyFileText = "Enter pgp public Key Filepath";
      JLabel keyFileLabel = new JLabel("Enter full filepath to the pgp public key file");
      // The browse button reports the keyFileBrowse command to this object, and actionPerformed
      // matches that command to open the key picker.
      AbstractButton keyFileBrowseButton = new JButton(new ImageIcon("images" + File.separator + "encrypt_keygen.gif"));
      keyFileBrowseButton.setActionCommand("keyFileBrowse");
      keyFileBrowseButton.setBorderPainted(false);
      keyFileBrowseButton.addActionListener(this);
      JPanel keyFilePanel2 = new JPanel(new FlowLayout(FlowLayout.LEFT));
      keyFilePanel2.add(keyText);
      keyFilePanel2.add(keyFileBrowseButton);
      JPanel keyFile5 = new JPanel(new GridLayout(5, 1));
      keyFile5.add(new JLabel());
      keyFile5.add(new JLabel());
      keyFile5.add(keyFileLabel);
      keyFile5.add(keyFilePanel2);
      keyFile5.add(new JLabel());
      JPanel keyFilePanel1 = new JPanel(new BorderLayout());
      keyFilePanel1.add(keyFile5, "Center");
      Vector panel4 = new Vector();
      panel4.add(keyFilePanel1);
      panel4.add(keyFileText);

      // pgp identity
      String identityText2 = "Enter identity";
      JLabel identityLabel = new JLabel("Enter the identity to use");
      JPanel identityPanel1 = new JPanel(new FlowLayout(FlowLayout.LEFT));
      identityPanel1.add(identityText);
      JPanel identityPanel = new JPanel(new GridLayout(5, 1));
      identityPanel.add(new JLabel());
      identityPanel.add(new JLabel());
      identityPanel.add(identityLabel);
      identityPanel.add(identityPanel1);
      identityPanel.add(new JLabel());
      JPanel identityPanelOuter = new JPanel(new BorderLayout());
      identityPanelOuter.add(identityPanel, "Center");
      Vector panel5 = new Vector();
      panel5.add(identityPanelOuter);
      panel5.add(identityText2);

      // reverse profile panel
      String modeText = "Create Reverse Profile";
      JLabel modeLabel = new JLabel("Do you want to create a reverse profile?");
      String[] sel = {
              messages.getString("yes"), messages.getString("no")
      };
      // Local to the constructor, but still read after the wizard ends to decide whether a reverse
      // profile is made; yes is the first item, so it is selected unless changed.
      JComboBox modeCombo = new JComboBox(sel);
      JPanel mp1 = new JPanel(new GridLayout(5, 1));
      JPanel mp = new JPanel(new FlowLayout(FlowLayout.LEFT));
      mp.add(modeLabel);
      mp.add(modeCombo);
      JLabel passLabel = new JLabel("To create reverse profile enter the passphrase");
      JPanel passPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
      passPanel.add(passText);

      mp1.add(new JLabel("This profile uses pgp public key to encrypt"));
      mp1.add(new JLabel("Reverse profile will use pgp private key to decrypt"));
      mp1.add(mp);
      mp1.add(passLabel);
      mp1.add(passPanel);

      JPanel pp3 = new JPanel(new BorderLayout());
      pp3.add(mp1, "Center");
      Vector panel3 = new Vector();
      panel3.add(pp3);
      panel3.add(modeText);

      // Pages go to the wizard in this order: name, description, key file, identity, reverse
      // choice.
      Vector pages = new Vector();
      pages.add(panel1);
      pages.add(panel2);
      pages.add(panel4);
      pages.add(panel5);
      pages.add(panel3);

      // The OS user name seeds the defaults: a user named me gets me_pgp_pub_key_enc, which
      // contains both pub and enc for the reverse renaming below.
      String userName = System.getProperty("user.name");

      profile.setText(userName + "_pgp_pub_key_enc");
      description.setText(userName + " pgp public key based encryption");

      Wizard wizard = new Wizard(true, true, "Create OpenPGP public key encryption profile", pages, 600, 340, 0, 0);

      // Nothing is saved unless the wizard's save flag is set once its constructor returns; every
      // value is read from the fields at this point.
      if (wizard.save) {

        // adding encrypt profile
        String profileName = profile.getText();
        String descriptionText1 = description.getText();

        String mode = "Encrypt";
        String keyType1 = "OpenPGP Public Key";

        String passPhrase = new String(passText.getPassword());
        String keyType = this.keyType;

        // Fixed cipher settings written into the profile; this wizard offers no way to change
        // them.
        String cipherName = "RSA";
        String symetricCipher = "CAST5";
        String secCipherName = "DESEDE";
        String secCiperType = "DES";
        String secCipherMode = "CFB";
        String secCipherKeySize = "8";
        String secCipherPadding = "PKCS5Padding";

        String pgpIdentity = identityText.getText();

        String keyPath = keyText.getText();
        boolean useDevKey = false;
        boolean useMultiLevServer = false;

        // The two booleans are passed as strings, so "" + false gives "false". Success reloads the
        // profile list and confirms; on failure nothing is shown here and the code carries on to
        // the reverse step.
        if (EncryptionProfiles.addEncryptionProfile(profileName, descriptionText1, mode, keyType1, cipherName, symetricCipher, keyType,
                secCiperType, secCipherMode, secCipherKeySize, secCipherPadding, pgpIdentity, passPhrase, keyPath,
                "" + useDevKey, "" + useMultiLevServer)) {
          EncryptionProfiles.loadProfileList();
          JOptionPane.showMessageDialog(null, "New pgp public key encryption profile created : " + profileName, "New Profile Created",
                  JOptionPane.INFORMATION_MESSAGE);
        }

        // The reverse profile is attempted whether or not the forward profile was added.
        String choice = modeCombo.getSelectedItem().toString();

        if (choice.equals(messages.getString("yes"))) { // construct
          // reverse profile

          String startProfileName = profile.getText();
          String startProfileDescription = description.getText();
          String newReverseProfileName = "";
          String newReverseProfileDescription = "";

          // Only the name is lowercased; the description keeps its case, so its replacements match
          // only lowercase text.
          String newProfileNameInit = startProfileName.toLowerCase();

          // Example: me_pgp_pub_key_enc becomes me_pgp_pri_key_enc, and me pgp public key based
          // encryption becomes me pgp private key based encryption. A name without pub gets _pri
          // appended instead, so mykey becomes mykey_pri.
          if (newProfileNameInit.indexOf("pub") > -1) {
            newReverseProfileName = UtilityMethods.replaceString(newProfileNameInit, "pub", "pri");
            newReverseProfileDescription = UtilityMethods.replaceString(startProfileDescription, "public", "private");
            newReverseProfileDescription = UtilityMethods.replaceString(newReverseProfileDescription, "pub", "pri");
          } else {
            newReverseProfileName = newProfileNameInit + "_pri";
            newReverseProfileDescription = startProfileDescription + "- private";
          }

          // Tested on the already renamed string: me_pgp_pri_key_enc becomes me_pgp_pri_key_dec
          // and the description ends in decryption, while mykey_pri becomes mykey_pri_dec and a
          // description X becomes X- private- decrypt.
          if (newReverseProfileName.indexOf("enc") > -1) {
            newReverseProfileName = UtilityMethods.replaceString(newReverseProfileName, "enc", "dec");
            newReverseProfileDescription = UtilityMethods.replaceString(newReverseProfileDescription, "enc", "dec");
          } else {
            newReverseProfileName = newReverseProfileName + "_dec";
            newReverseProfileDescription = newReverseProfileDescription + "- decrypt";
          }

          String mode2 = "Decrypt";
          String keyType2 = "OpenPGP Private Key";

          // The same passphrase is read again from passText for the decrypt profile.
          String passPhrase2 = new String(passText.getPassword());
          String keyType3 = this.keyType;
          String cipherName2 = "RSA";
          String symetricCipher2 = "CAST5";
          String secCipherName2 = "DESEDE";
          String secCiperType2 = "DES";
          String secCipherMode2 = "CFB";
          String secCipherKeySize2 = "8";
          String secCipherPadding2 = "PKCS5Padding";

          String pgpIdentity2 = identityText.getText();
          String keyPath2 = keyText.getText();

          // The private key is expected beside the public one, with pub swapped for pri in the
          // file name only; for example store/me_pub gives store/me_pri, and the directory is
          // kept.
          File keyFile = new File(keyPath2);
          String filepath = keyFile.getParent();
          String filename = keyFile.getName();

          String privateKeyFileName = UtilityMethods.replaceString(filename, "pub", "pri");

          keyPath2 = filepath + File.separator + privateKeyFileName;

          // The profile is saved before the key file is checked, so a missing private key produces
          // a profile plus an error dialog rather than no profile.
          if (EncryptionProfiles.addEncryptionProfile(newReverseProfileName, newReverseProfileDescription, mode2, keyType2, cipherName2,
                  symetricCipher2, keyType3, secCiperType2, secCipherMode2, secCipherKeySize2, secCipherPadding2,
                  pgpIdentity2, passPhrase2, keyPath2, "" + useDevKey, "" + useMultiLevServer)) {
            EncryptionProfiles.loadProfileList();

            JOptionPane.showMessageDialog(null, "Reverse pgp private key decryption profile Created : " + newReverseProfileName,
                    "Reverse Profile Created", JOptionPane.INFORMATION_MESSAGE);

            if (!new File(keyPath2).exists()) {
              JOptionPane.showMessageDialog(null, "Reverse profile created, but the private key file does not exist: " + privateKeyFileName,
                      "Could not find private key file", JOptionPane.ERROR_MESSAGE);
            }
          }
        }
      }
    } catch (Exception e) {
      // Any exception while building pages or saving ends the flow with one generic dialog and a
      // debug log entry; a profile added before the failure is not undone here.
      JOptionPane.showMessageDialog(null, "Failed to create profile(s)", "Error", JOptionPane.INFORMATION_MESSAGE);
      Log.debug(e);
    }
  }

  @Override
  public void actionPerformed(ActionEvent ae) {

    // Only the keyFileBrowse command is handled; any other command is ignored.
    String chosenOp = ae.getActionCommand();

    if (chosenOp.equals("keyFileBrowse")) {
      browseKeyFile();
    }
  }

  /**
   *
   * @brief Browse Key File
   */
  void browseKeyFile() {

    // Only keys that the store lists under this type are offered.
    String keyType = "OpenPGP Public Key";
    Object options[] = EncryptKeyStore.getAvailableKeys(keyType);

    // An empty list gets an explanatory message instead of an empty picker.
    if (options.length > 0) {

      // The first alias is preselected; cancelling returns null and leaves every field as it was.
      Object chosenOp = JOptionPane.showInputDialog(null, "Please select key to use", "Select key",
              JOptionPane.PLAIN_MESSAGE, new ImageIcon("images" + File.separator + "encrypt_keygen.gif"), options, options[0]);

      if (chosenOp == null) {
        return;
      }

      String alias = chosenOp.toString();
      // The path joins the store directory with the alias, so the alias is also the file name that
      // the reverse path derivation later edits.
      String keyPath = EncryptKeyStore.getStore() + File.separator + alias;
      keyText.setText(keyPath);
      // Overwrites the DSA default with the stored key's type, which both profiles save.
      this.keyType = EncryptKeyStore.getKeyType(alias);

      // Fills the identity page so the user need not type it.
      String identity = EncryptKeyStore.getPgpIdentity(alias);
      identityText.setText(identity);

    } else {
      JOptionPane.showMessageDialog(null, "The Key Store has no verified OpenPGP public keys" + Globals.line
              + "Please generate a key.  Then use this wizard again.", "No verified keys available", JOptionPane.INFORMATION_MESSAGE);
    }

  }
}
