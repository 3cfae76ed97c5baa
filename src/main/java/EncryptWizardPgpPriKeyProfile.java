/*
 * Runs a six-page Swing wizard that gathers a profile name, description, private key file path,
 * identity and passphrase. It then stores an OpenPGP private key decryption profile and can add a
 * reverse public key encryption profile. The key path, identity and passphrase fields, along with
 * keyType, are fields so that the browse button's handler can fill them from EncryptKeyStore
 * before the constructor reads them after the wizard is saved. The reverse profile derives its
 * name, description and public key path from the forward values by text substitution. Any
 * exception during setup or saving leads to one generic error dialog and a log entry.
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

public class EncryptWizardPgpPriKeyProfile implements ActionListener
{
  static ResourceBundle messages = Globals.messages;
  JComboBox mode = null;
  JTextField profile, description, keyText = new JTextField(20);
  JTextField identityText = new JTextField(20);
  JPasswordField passText = new JPasswordField(20);
  /**
   * keyType starts as DSA and is replaced only when a key is picked through browseKeyFile. A path
   * typed by hand keeps the default, and the value is passed to both profiles.
   */
  String keyType = "DSA";

  public EncryptWizardPgpPriKeyProfile()
  {
    try
    {
      String pageTitle = "Enter Profile Name";
      String hint1, hint2, hint3, hint4;
      hint1 = "Enter a name for this profile";
      hint2 =
          "OpenPGP Private key is used for decryption. Add 'dec' to the profile name";
      hint3 = "Examples: bob_pgp_priv_key_dec";
      hint4 = "";
      JLabel label1 = new JLabel(hint1);
      JLabel label2 = new JLabel(hint2);
      JLabel label3 = new JLabel(hint3);
      JLabel emptyLabel = new JLabel(hint4);
      profile = new JTextField("", 20);
      JPanel jl = new JPanel(new GridLayout(5, 1));
      jl.add(label1);
      jl.add(label2);
      jl.add(label3);
      jl.add(profile);
      jl.add(emptyLabel);
      JPanel namePanel = new JPanel(new BorderLayout());
      namePanel.add(jl, BorderLayout.CENTER);
      Vector namePage = new Vector();
      namePage.add(namePanel);
      namePage.add(pageTitle);
      pageTitle = "Enter Profile Description";
      hint1 = "Enter a description for this profile";
      hint2 = "Example: bob pgp private key decryption";
      hint3 = "";
      hint4 = "";
      label1 = new JLabel(hint1);
      label2 = new JLabel(hint2);
      emptyLabel = new JLabel(hint3);
      JLabel emptyLabel2 = new JLabel(hint4);
      description = new JTextField("", 20);
      JPanel dl = new JPanel(new GridLayout(5, 1));
      dl.add(label1);
      dl.add(label2);
      dl.add(description);
      dl.add(emptyLabel);
      dl.add(emptyLabel2);
      JPanel descriptionPanel = new JPanel(new BorderLayout());
      descriptionPanel.add(dl, BorderLayout.CENTER);
      Vector descriptionPage = new Vector();
      descriptionPage.add(descriptionPanel);
      descriptionPage.add(pageTitle);
      pageTitle = "Enter pgp private Key Filepath";
      hint1 = "Enter full filepath to the pgp private key file";
      label1 = new JLabel(hint1);
      // The icon path is relative to the process working directory. ImageIcon does not throw when
      // the file is absent; the button just shows no image.
      AbstractButton keyButton = new JButton(new ImageIcon("images"
          + File.separator + "encrypt_keygen.gif"));
      // This action command links the button to the check in actionPerformed.
      keyButton.setActionCommand("keyFileBrowse");
      keyButton.setBorderPainted(false);
      keyButton.addActionListener(this);
      JPanel jk = new JPanel(new FlowLayout(FlowLayout.LEFT));
      jk.add(keyText);
      jk.add(keyButton);
      JPanel keyPanel = new JPanel(new GridLayout(5, 1));
      keyPanel.add(new JLabel());
      keyPanel.add(new JLabel());
      keyPanel.add(label1);
      keyPanel.add(jk);
      keyPanel.add(new JLabel());
      JPanel keyPanel2 = new JPanel(new BorderLayout());
      keyPanel2.add(keyPanel, BorderLayout.CENTER);
      Vector keyFilePage = new Vector();
      keyFilePage.add(keyPanel2);
      keyFilePage.add(pageTitle);
      pageTitle = "Enter identity";
      hint1 = "Enter the identity to use";
      label1 = new JLabel(hint1);
      JPanel jl2 = new JPanel(new FlowLayout(FlowLayout.LEFT));
      jl2.add(identityText);
      JPanel identityPanel = new JPanel(new GridLayout(5, 1));
      identityPanel.add(new JLabel());
      identityPanel.add(new JLabel());
      identityPanel.add(label1);
      identityPanel.add(jl2);
      identityPanel.add(new JLabel());
      JPanel identityPanel2 = new JPanel(new BorderLayout());
      identityPanel2.add(identityPanel, BorderLayout.CENTER);
      Vector identityPage = new Vector();
      identityPage.add(identityPanel2);
      identityPage.add(pageTitle);

      pageTitle = "Enter passphrase";
      hint1 = "Enter the passphrase the pgp private key was generated with";
      label1 = new JLabel(hint1);
      JPanel jl3 = new JPanel(new FlowLayout(FlowLayout.LEFT));
      jl3.add(passText);
      JPanel passPanel = new JPanel(new GridLayout(5, 1));
      passPanel.add(new JLabel());
      passPanel.add(new JLabel());
      passPanel.add(label1);
      passPanel.add(jl3);
      passPanel.add(new JLabel());
      JPanel passPanel2 = new JPanel(new BorderLayout());
      passPanel2.add(passPanel, BorderLayout.CENTER);
      Vector passPage = new Vector();
      passPage.add(passPanel2);
      passPage.add(pageTitle);
      pageTitle = "Create Reverse Profile";
      hint1 = "Do you want to create a reverse profile?";
      JLabel rvPrompt = new JLabel(hint1);
      String[] yn =
      {
          messages.getString("yes"), messages.getString("no")
      };
      JComboBox rvcombo = new JComboBox(yn);
      JPanel revPanel = new JPanel(new GridLayout(5, 1));
      revPanel.add(new JLabel("Every profile can have a reverse profile"));
      revPanel.add(new JLabel("This profile uses pgp private key to decrypt"));
      revPanel.add(new JLabel(
          "Reverse profile will use pgp public key to encrypt"));
      JPanel rvPanel2 = new JPanel(new FlowLayout(FlowLayout.LEFT));
      rvPanel2.add(rvPrompt);
      rvPanel2.add(rvcombo);
      revPanel.add(rvPanel2);
      revPanel.add(new JLabel(""));
      JPanel reversePanel = new JPanel(new BorderLayout());
      reversePanel.add(revPanel, BorderLayout.CENTER);
      Vector reversePage = new Vector();
      reversePage.add(reversePanel);
      reversePage.add(pageTitle);
      // Pages are passed in the order added, and each page Vector holds its panel and then its
      // title.
      Vector pages = new Vector();
      pages.add(namePage);
      pages.add(descriptionPage);
      pages.add(keyFilePage);
      pages.add(identityPage);
      pages.add(passPage);
      pages.add(reversePage);
      // The fields are prefilled with the decrypt defaults, e.g. bob_pgp_priv_key_dec and "bob pgp
      // private key based decryption" for user bob.
      String currentUserName = System.getProperty("user.name");
      profile.setText(currentUserName + "_pgp_priv_key_dec");
      description.setText(currentUserName
          + " pgp private key based decryption");
      Wizard wizard = new Wizard(true, true,
          "Create OpenPGP private key decryption profile", pages, 600, 340, 0,
          0);
      if (wizard.save == true)
      {
        String pfname = profile.getText();
        String pfdesc = description.getText();
        // The forward profile is always Decrypt with key type OpenPGP Private Key. keyType goes in
        // the seventh argument, and identity, passphrase and key path fill the slots after the
        // padding.
        String pgpMode = "Decrypt";
        String keyTypeLabel = "OpenPGP Private Key";
        String passPhrase = new String(passText.getPassword());
        String identity = identityText.getText();
        boolean b = EncryptionProfiles.addEncryptionProfile(pfname, pfdesc,
            pgpMode, keyTypeLabel, "RSA",
            "CAST5", keyType, "DES", "CFB", "8", "PKCS5Padding", identity, passPhrase,
            keyText.getText(), new Boolean(false).toString(),
            new Boolean(false).toString());
        // If adding fails, nothing is shown, but the reverse step is still offered.
        if (b == true)
        {
          EncryptionProfiles.loadProfileList();
          JOptionPane.showMessageDialog(null,
              "New pgp private key decryption profile created : " + pfname,
              "New Profile Created", JOptionPane.INFORMATION_MESSAGE);
        }
        String revreq = rvcombo.getSelectedItem().toString();
        if (revreq.equals(messages.getString("yes")))
        {
          String revname = profile.getText();
          String revdesc = description.getText();

          String reverseMode = "Encrypt";
          String reverseKeyType = "OpenPGP Public Key";
          String reverseKeyType2 = keyType;
          String reverseRSA = "RSA";
          String reverseTripleDesName = "DESEDE";
          String reverseDES = "DES";
          String reverseCfbMode = "CFB";
          String reverseCfbBits = "8";
          String reversePadding = "PKCS5Padding";
          String reverseCast5 = "CAST5";
          // The reverse profile carries the same identity and passphrase as the private key
          // profile, with only the key location changed.
          String reverseIdentity = identityText.getText();
          String reversePassText = new String(passText.getPassword());
          String reverseKeyLocation = keyText.getText();
          // the public key file is expected next to the private key file,
          // with "pri" replaced by "pub" in its name
          File workFile = new File(reverseKeyLocation);
          // workingDir starts as the parent folder and ends as the full public key path, e.g.
          // /keys/bob_pri.asc leads to /keys/bob_pub.asc. Only the file name is substituted, so
          // pri inside a folder name is left alone.
          String workingDir = workFile.getParent();
          String publicKeyName = workFile.getName();
          String publicExt = "pub";
          publicKeyName = UtilityMethods.replaceString(publicKeyName, "pri", publicExt);
          workingDir = workingDir + File.separator + publicKeyName;
          // The name is lowercased before the checks below; the description keeps its case.
          revname = revname.toLowerCase();
          int i = revname.indexOf("pri");
          if (i > -1)
          {
            // priv is replaced before pri because in the other order priv would turn into pubv;
            // likewise private is handled before pri in the description. The default
            // bob_pgp_priv_key_dec becomes bob_pgp_pub_key_dec here.
            revname = UtilityMethods.replaceString(revname, "priv", "pub");
            revname = UtilityMethods.replaceString(revname, "pri", publicExt);
            revdesc = UtilityMethods.replaceString(revdesc, "private", "public");
            revdesc = UtilityMethods.replaceString(revdesc, "pri", publicExt);
          }
          else
          {
            // The fallback description suffix has no leading space, so a description "bob key"
            // becomes "bob key- public".
            revname = revname + "_" + publicExt;
            revdesc = revdesc + "- public";
          }
          // This second pass works on the already changed name: bob_pgp_pub_key_dec becomes
          // bob_pgp_pub_key_enc, and "bob pgp public key based decryption" becomes "bob pgp public
          // key based encryption".
          i = revname.indexOf("dec");
          if (i > -1)
          {
            revname = UtilityMethods.replaceString(revname, "dec", "enc");
            revdesc = UtilityMethods.replaceString(revdesc, "dec", "enc");
          }
          else
          {
            revname = revname + "_enc";
            revdesc = revdesc + "- encrypt";
          }
          boolean b1 = EncryptionProfiles.addEncryptionProfile(revname, revdesc,
              reverseMode, reverseKeyType, reverseRSA, reverseCast5, reverseKeyType2,
              reverseDES, reverseCfbMode, reverseCfbBits, reversePadding, reverseIdentity,
              reversePassText, workingDir, new Boolean(false)
              .toString(), new Boolean(false).toString());
          if (b1 == true)
          {
            EncryptionProfiles.loadProfileList();
            JOptionPane.showMessageDialog(null,
                "Reverse pgp public key encryption profile Created : "
                    + revname, "Reverse Profile Created",
                JOptionPane.INFORMATION_MESSAGE);
            // The file check runs only after the reverse profile has been saved, so a missing
            // public key file leaves the profile in place and only adds an error dialog.
            File keyFile = new File(workingDir);
            if (keyFile.exists() == false)
            {
              JOptionPane
                  .showMessageDialog(
                      null,
                      "Reverse profile created, but the public key file does not exist: "
                          + publicKeyName, "Could not find public key file",
                      JOptionPane.ERROR_MESSAGE);
            }
          }
        }
      }
    }
    catch (Exception e)
    {
      JOptionPane.showMessageDialog(null, "Failed to create profile(s)",
          "Error", JOptionPane.INFORMATION_MESSAGE);
      Log.debug(e);
    }
  }

  /**
   * Only the keyFileBrowse command is handled; any other command does nothing.
   */
  public void actionPerformed(ActionEvent e)
  {
    if (e.getActionCommand().equals("keyFileBrowse"))
    {
      browseKeyFile();
    }
  }

  /**
   * Offers the store's OpenPGP private keys in a chooser. Cancelling returns null and leaves all
   * fields unchanged. A choice sets keyText to the store directory plus the key name and refreshes
   * keyType and identityText from the store, so editing keyText by hand afterwards does not update
   * them.
   */
  void browseKeyFile()
  {
    Object[] choices = EncryptKeyStore.getAvailableKeys("OpenPGP Private Key");
    // With an empty list, only an informational dialog is shown and no field changes.
    if (choices.length > 0)
    {
      ImageIcon cryptoIcon = new ImageIcon("images" + File.separator
          + "encrypt_keygen.gif");

      Object result = JOptionPane.showInputDialog(null,
          "Please select key to use", "Select key",
          JOptionPane.PLAIN_MESSAGE, cryptoIcon, choices, choices[0]);
      if (result == null)
        return;
      String keyName = result.toString();
      String keyFullName = EncryptKeyStore.getStore() + File.separator
          + keyName;
      keyText.setText(keyFullName);
      keyType = EncryptKeyStore.getKeyType(keyName);
      String keyIdentity = EncryptKeyStore.getPgpIdentity(keyName);
      identityText.setText(keyIdentity);
    }
    else
    {
      JOptionPane.showMessageDialog(null,
          "The Key Store has no verified OpenPGP private keys" + Globals.line
              + "Please generate a key.  Then use this wizard again.",
          "No verified keys available", JOptionPane.INFORMATION_MESSAGE);
    }
  }
}
