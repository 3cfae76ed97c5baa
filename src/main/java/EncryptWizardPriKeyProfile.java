/*
 * Runs a four-page wizard for a private key decryption profile: name, description, key file path
 * and whether to add a reverse profile. It then saves a Decrypt profile and, optionally, a public
 * key Encrypt profile through EncryptionProfiles. The constructor builds the pages, shows the
 * Wizard and reads the text fields afterwards. The browse button goes through actionPerformed to
 * browseKeyFile, which fills keyText and replaces keyType from the key store. Both profiles take
 * that path and type, and both store an empty passphrase and identity.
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
import javax.swing.JTextField;

/**
 * @brief Encrypt profile creations
 */
public class EncryptWizardPriKeyProfile implements ActionListener {

  /**
   * Supplies the yes and no labels of the reverse combo; the same yes entry is compared after
   * saving.
   */
  static ResourceBundle messages = Globals.messages;

  JComboBox mode;
  JTextField profile;
  JTextField description;

  /**
   * The private key path, typed or set by browseKeyFile; the reverse public key path is derived
   * from it.
   */
  JTextField keyText = new JTextField(20);

  /**
   * DSA until browseKeyFile copies the stored type of the chosen key; both profiles save this
   * value.
   */
  String keyType = "DSA";

  /**
   *
   * @brief Create profiles
   */
  public EncryptWizardPriKeyProfile() {

    try {
      // add profile pane
      String profileText = "Enter Profile Name";
      String profileText2 = "Enter a name for this profile";
      String profileText3 = "Private key is used for decryption. Add 'dec' to the profile name";
      String profileText4 = "Examples: bob_priv_key_dec";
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
      // Each page is a Vector holding the panel and then its title.
      Vector panel1 = new Vector();
      panel1.add(pp);
      panel1.add(profileText);

      // add description pane
      String descriptionText = "Enter Profile Description";
      String descriptionText2 = "Enter a description for this profile";
      String descriptionText3 = "Example: bob private key decryption";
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

      // private key file
      String keyFileText = "Enter private Key Filepath";
      JLabel keyFileLabel = new JLabel("Enter full filepath to the private key file");
      // Clicks send keyFileBrowse to actionPerformed, which opens the key picker.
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

      // reverse profile panel
      String modeText = "Create Reverse Profile";
      JLabel modeLabel = new JLabel("Do you want to create a reverse profile?");
      String[] sel = {
              messages.getString("yes"), messages.getString("no")
      };
      // Read after the wizard closes; yes is the first item, so it is selected unless changed.
      JComboBox modeCombo = new JComboBox(sel);
      JPanel mp1 = new JPanel(new GridLayout(5, 1));
      JPanel mp = new JPanel(new FlowLayout(FlowLayout.LEFT));
      mp.add(modeLabel);
      mp.add(modeCombo);

      mp1.add(new JLabel("Every profile can have a reverse profile"));
      mp1.add(new JLabel("Example: This profile uses private key to decrypt"));
      mp1.add(new JLabel("Reverse profile will use public key to encrypt"));
      mp1.add(mp);
      mp1.add(new JLabel(""));

      JPanel pp3 = new JPanel(new BorderLayout());
      pp3.add(mp1, "Center");
      Vector panel3 = new Vector();
      panel3.add(pp3);
      panel3.add(modeText);

      // Four pages in display order; unlike the public key wizard there is no identity or
      // passphrase page.
      Vector pages = new Vector();
      pages.add(panel1);
      pages.add(panel2);
      pages.add(panel4);
      pages.add(panel3);

      String userName = System.getProperty("user.name");

      // The default name contains both priv and dec, so the reverse renaming below can map it to
      // pub and enc.
      profile.setText(userName + "_priv_key_dec");
      description.setText(userName + " private key based decryption");

      Wizard wizard = new Wizard(true, true, "Create private key decryption profile", pages, 600, 340, 0, 0);

      // Profiles are created only when the wizard's save flag is set.
      if (wizard.save) {

        // adding decrypt profile
        String profileName = profile.getText();
        String descriptionText1 = description.getText();

        String mode = "Decrypt";
        String keyType1 = "Private Key";
        // Passphrase and identity are saved as empty strings for both profiles.
        String passPhrase = "";
        String keyType = this.keyType;

        String cipherName = "RSA";
        String symetricCipher = "CAST5";
        String secCipherName = "DESEDE";
        String secCiperType = "DES";
        String secCipherMode = "CFB";
        String secCipherKeySize = "8";
        String secCipherPadding = "PKCS5Padding";

        String pgpIdentity = "";

        String keyPath = keyText.getText();
        boolean useDevKey = false;
        boolean useMultiLevServer = false;

        // The forward result only decides the reload and the message; the reverse step runs either
        // way.
        if (EncryptionProfiles.addEncryptionProfile(profileName, descriptionText1, mode, keyType1, cipherName, symetricCipher, keyType,
                secCiperType, secCipherMode, secCipherKeySize, secCipherPadding, pgpIdentity, passPhrase, keyPath,
                "" + useDevKey, "" + useMultiLevServer)) {
          EncryptionProfiles.loadProfileList();
          JOptionPane.showMessageDialog(null, "New private key decryption profile created : " + profileName, "New Profile Created",
                  JOptionPane.INFORMATION_MESSAGE);
        }

        String choice = modeCombo.getSelectedItem().toString();

        if (choice.equals(messages.getString("yes"))) { // construct
          // reverse profile

          String startProfileName = profile.getText();
          String startProfileDescription = description.getText();
          String newReverseProfileName = "";
          String newReverseProfileDescription = "";

          // Only the name is lowercased; matching in the description stays case-sensitive.
          String initialProfileName = startProfileName.toLowerCase();

          // priv is replaced before pri so that priv becomes pub rather than pubv. For example,
          // me_priv_key_dec becomes me_pub_key_dec, and me private key based decryption becomes me
          // public key based decryption. A name without pri, such as mykey, becomes mykey_pub.
          if (initialProfileName.indexOf("pri") > -1) {
            newReverseProfileName = UtilityMethods.replaceString(initialProfileName, "priv", "pub");
            newReverseProfileName = UtilityMethods.replaceString(newReverseProfileName, "pri", "pub");
            newReverseProfileDescription = UtilityMethods.replaceString(startProfileDescription, "private", "public");
            newReverseProfileDescription = UtilityMethods.replaceString(newReverseProfileDescription, "pri", "pub");
          } else {
            newReverseProfileName = initialProfileName + "_pub";
            newReverseProfileDescription = startProfileDescription + "- public";
          }

          // Checked on the renamed text: me_pub_key_dec becomes me_pub_key_enc and the description
          // ends in encryption, while mykey_pub becomes mykey_pub_enc and a description X becomes
          // X- public- encrypt.
          if (newReverseProfileName.indexOf("dec") > -1) {
            newReverseProfileName = UtilityMethods.replaceString(newReverseProfileName, "dec", "enc");
            newReverseProfileDescription = UtilityMethods.replaceString(newReverseProfileDescription, "dec", "enc");
          } else {
            newReverseProfileName = newReverseProfileName + "_enc";
            newReverseProfileDescription = newReverseProfileDescription + "- encrypt";
          }

          String mode2 = "Encrypt";
          String keyType2 = "Public Key";
          String passPhrase2 = "";

          String keyType3 = this.keyType;
          String cipherName2 = "RSA";
          String symetricCipher2 = "CAST5";
          String secCipherName2 = "DESEDE";
          String secCiperType2 = "DES";
          String secCipherMode2 = "CFB";
          String secCipherKeySize2 = "8";
          String secCipherPadding2 = "PKCS5Padding";

          String pgpIdentity2 = "";
          String keyPath2 = keyText.getText();

          // The public key is expected beside the private one, with pri swapped for pub in the
          // file name only; for example store/me_pri gives store/me_pub.
          File keyFile = new File(keyPath2);
          String filepath = keyFile.getParent();
          String filename = keyFile.getName();

          String publicKeyFileName = UtilityMethods.replaceString(filename, "pri", "pub");

          keyPath2 = filepath + File.separator + publicKeyFileName;

          // The profile is saved first, and a missing public key file is only reported afterwards
          // with an error dialog.
          if (EncryptionProfiles.addEncryptionProfile(newReverseProfileName, newReverseProfileDescription, mode2, keyType2, cipherName2,
                  symetricCipher2, keyType3, secCiperType2, secCipherMode2, secCipherKeySize2, secCipherPadding2,
                  pgpIdentity2, passPhrase2, keyPath2, "" + useDevKey, "" + useMultiLevServer)) {
            EncryptionProfiles.loadProfileList();

            JOptionPane.showMessageDialog(null, "Reverse public key encryption profile Created : " + newReverseProfileName,
                    "Reverse Profile Created", JOptionPane.INFORMATION_MESSAGE);

            if (!new File(keyPath2).exists()) {
              JOptionPane.showMessageDialog(null, "Reverse profile created, but the public key file does not exist: " + publicKeyFileName,
                      "Could not find public key file", JOptionPane.ERROR_MESSAGE);
            }
          }
        }
      }
    } catch (Exception e) {
      // Any exception ends the flow with a generic dialog and a debug log entry.
      JOptionPane.showMessageDialog(null, "Failed to create profile(s)", "Error", JOptionPane.INFORMATION_MESSAGE);
      Log.debug(e);
    }
  }

  @Override
  public void actionPerformed(ActionEvent ae) {

    // Every command except keyFileBrowse is ignored.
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

    String keyType = "Private Key";
    // Offers only keys that the store lists as Private Key.
    Object options[] = EncryptKeyStore.getAvailableKeys(keyType);

    if (options.length > 0) {

      Object chosenOp = JOptionPane.showInputDialog(null, "Please select key to use", "Select key",
              JOptionPane.PLAIN_MESSAGE, new ImageIcon("images" + File.separator + "encrypt_keygen.gif"), options, options[0]);

      // Cancelling returns null, leaving the path and key type unchanged.
      if (chosenOp == null) {
        return;
      }

      String alias = chosenOp.toString();
      // The path is the store directory plus the alias as the file name.
      String keyPath = EncryptKeyStore.getStore() + File.separator + alias;
      keyText.setText(keyPath);
      // Replaces the DSA default with the chosen key's stored type.
      this.keyType = EncryptKeyStore.getKeyType(alias);

    } else {
      // Shown when the store has no keys of this type, instead of an empty picker.
      JOptionPane.showMessageDialog(null, "The Key Store has no verified private keys" + Globals.line
              + "Please generate a key.  Then use this wizard again.", "No verified keys available", JOptionPane.INFORMATION_MESSAGE);
    }

  }
}
