/*
 * Builds a four-page wizard (profile name, description, public key path, yes/no for a reverse
 * profile) and, if the wizard's save flag is set, stores a public-key "Encrypt" profile through
 * EncryptionProfiles. It can then also store a matching "Private Key" "Decrypt" profile. All of
 * this runs in the constructor, and the save flag is read right after the Wizard is constructed.
 * The browse button goes through actionPerformed to browseKeyFile, which fills keyText and keyType
 * from the key store, and both are read when the profiles are saved. Any exception in the process
 * is logged and shown as one generic failure dialog.
 */
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Registered as the action listener of the key-browse button built in the constructor.
 */
public class EncryptWizardPubKeyProfile implements ActionListener
{
  static ResourceBundle messages = Globals.messages;

  JComboBox mode;
  JTextField profile, description;
  /**
   * Holds the public key path, either typed or filled by browseKeyFile; it is saved as the
   * profile's key and is also the base for the derived private key path.
   */
  JTextField keyText = new JTextField(20);
  /**
   * Saved as keyGenType; "DSA" stays unless browseKeyFile replaces it with the type of the key the
   * user picks.
   */
  String keyType = "DSA";

  public EncryptWizardPubKeyProfile()
  {
    try
    {
      String title = "", hint = "";
      Vector contents = null;
      // Each element is a two-item Vector of [panel, title], one per wizard page, and the order of
      // tabs.add calls sets the page order.
      Vector tabs = new Vector();

      title = "Enter Profile Name";
      hint = "Enter a name for this profile";
      String hint2 = "Public key is used for encryption. Add 'enc' to the profile name";
      String hint3 = "Example: bob_pub_key_enc";
      String hint4 = "";
      JLabel label1 = new JLabel(hint);
      JLabel label2 = new JLabel(hint2);
      JLabel label3 = new JLabel(hint3);
      JLabel label4 = new JLabel(hint4);

      profile = new JTextField("",20);
      // A five-row grid; empty labels fill unused rows so every page has the same layout.
      JPanel multiPanel = new JPanel(new GridLayout(5,1));
      multiPanel.add(label1);
      multiPanel.add(label2);
      multiPanel.add(label3);
      multiPanel.add(profile);
      multiPanel.add(label4);
      JPanel namePanel = new JPanel(new BorderLayout());
      namePanel.add(multiPanel,"Center");
      contents = new Vector();
      contents.add(namePanel);
      contents.add(title);
      tabs.add(contents);


      title = "Enter Profile Description";
      hint = "Enter a description for this profile";
      hint2 = "Example: bob public key encryption";
      hint3 = "";
      hint4 = "";
      JLabel dLabel1 = new JLabel(hint);
      JLabel dLabel2 = new JLabel(hint2);
      JLabel dLabel3 = new JLabel(hint3);
      JLabel dLabel4 = new JLabel(hint4);

      description = new JTextField("",20);
      multiPanel = new JPanel(new GridLayout(5,1));
      multiPanel.add(dLabel1);
      multiPanel.add(dLabel2);
      multiPanel.add(description);
      multiPanel.add(dLabel3);
      multiPanel.add(dLabel4);
      JPanel dPanel = new JPanel(new BorderLayout());
      dPanel.add(multiPanel,"Center");
      contents = new Vector();
      contents.add(dPanel);
      contents.add(title);
      tabs.add(contents);


      title = "Enter public key filepath";
      hint = "Enter full filepath to the public key file";
      JLabel label5 = new JLabel(hint);

      // The icon path is relative, so it resolves against the working directory.
      JButton keyFile = new JButton(new ImageIcon("images" + File.separator + "encrypt_keygen.gif"));
      keyFile.setActionCommand("keyFileBrowse");
      keyFile.setBorderPainted(false);
      keyFile.addActionListener(this);

      JPanel iKey = new JPanel(new FlowLayout(FlowLayout.LEFT));
      iKey.add(keyText);
      iKey.add(keyFile);

      multiPanel = new JPanel(new GridLayout(5,1));
      multiPanel.add(new JLabel());
      multiPanel.add(new JLabel());
      multiPanel.add(label5);
      multiPanel.add(iKey);
      multiPanel.add(new JLabel());
      JPanel keyPanel = new JPanel(new BorderLayout());
      keyPanel.add(multiPanel,"Center");
      contents = new Vector();
      contents.add(keyPanel);
      contents.add(title);
      tabs.add(contents);



      title = "Create Reverse Profile";
      JLabel label7 = new JLabel("Do you want to create a reverse profile?");
      // Both choices come from the message bundle, and the later check compares against the same
      // bundle string, so the match works in any locale.
      String[] itReverse = new String[]{messages.getString("yes"), messages.getString("no")};
      JComboBox reverse = new JComboBox(itReverse);

      multiPanel = new JPanel(new GridLayout(5,1));
      multiPanel.add(new JLabel("Every profile can have a reverse profile"));
      multiPanel.add(new JLabel("Example: This profile uses public key to encrypt"));
      multiPanel.add(new JLabel("Reverse profile will use private key to decrypt"));
      iKey = new JPanel(new FlowLayout(FlowLayout.LEFT));
      iKey.add(label7);
      iKey.add(reverse);
      multiPanel.add(iKey);
      multiPanel.add(new JLabel(""));

      JPanel reversePanel = new JPanel(new BorderLayout());
      reversePanel.add(multiPanel,"Center");
      contents = new Vector();
      contents.add(reversePanel);
      contents.add(title);
      tabs.add(contents);


      // Defaults come from the OS user name; for user "alice" the name becomes
      // "alice_pub_key_enc".
      String user = System.getProperty("user.name");
      profile.setText(user+"_pub_key_enc");
      description.setText(user+" public key based encryption");

      int width=600, height=340;
      int mh=0, mw=0;       
      String msg = "Create public key encryption profile";
      Wizard wizard = new Wizard(true, true, msg, tabs, width, height, mh, mw);

      // When save is false, nothing is written and the constructor ends.
      if (wizard.save)
      {
        String mode = "Encrypt", name = profile.getText(), desc = description.getText();
        // The algorithm settings are fixed, except keyGenType, which takes keyType from the key
        // store choice.
        String keyTypeLocal="RSA", dataType="CAST5", keyGenType=keyType, keyActualType="DES";
        String mode2="CFB", dataSize="8", paddingType="PKCS5Padding";
        String secKeyPassword = "", dataEncryption="false", dataCompression="false";
        String encKey = keyText.getText();

        // new Boolean("false").toString() yields "false", so both flags are stored as that string.
        if (EncryptionProfiles.addEncryptionProfile(name, desc, mode, "Public Key", keyTypeLocal,
          dataType, keyGenType, keyActualType, mode2, dataSize, paddingType, secKeyPassword, "",
          encKey, new Boolean(dataEncryption).toString(),new Boolean(dataCompression).toString()))
        {
          // The profile list is reloaded only after an add that returns true.
          EncryptionProfiles.loadProfileList();
          String text = "New public key encryption profile created : "+name;
          JOptionPane.showMessageDialog(null,  text, "New Profile Created",JOptionPane.INFORMATION_MESSAGE);
        }


        // This check sits outside the first add's if, so the reverse profile is attempted even
        // when the first add returns false.
        if (reverse.getSelectedItem().toString().equals(messages.getString("yes")))
        {
          String name2 = profile.getText(), desc2 = description.getText();
          // The name is lowercased before substitution but the description is not, so "public" in
          // the description only matches in lowercase; "Alice_Pub_Key_Enc" gives
          // "alice_pri_key_enc" here and "alice_pri_key_dec" after the enc step.
          String lower = name2.toLowerCase();
          if (lower.indexOf("pub")>-1)
          {
            name2  = UtilityMethods.replaceString(lower,"pub","pri");
            desc2  = UtilityMethods.replaceString(desc2,"public","private");
            desc2 = UtilityMethods.replaceString(desc2,"pub","pri");
          }
          else
          {
            // With no "pub" in the name, "mykey" becomes "mykey_pri", and "- private" is appended
            // to the description with no leading space.
            name2 = lower+"_pri";
            desc2 += "- private";
          }

          // This tests the name as changed by the pub step; "mykey_pri" has no "enc", so it
          // becomes "mykey_pri_dec".
          if (name2.indexOf("enc")>-1)
          {
            name2  = UtilityMethods.replaceString(name2,"enc","dec");
            desc2  = UtilityMethods.replaceString(desc2,"enc","dec");
          }
          else
          {
            name2 = name2+"_dec";
            desc2 += "- decrypt";
          }


          String mode3 = "Decrypt";

          // the private key is expected next to the public key, with "pub" replaced by "pri" in its name
          String keyPath = keyText.getText();
          File f = new File(keyPath);
          // Only the file name gets pub→pri, so directories are kept: "/keys/pub/bob_pub.key"
          // becomes "/keys/pub/bob_pri.key".
          String dir = f.getParent(), privateKeyFile = f.getName();
          privateKeyFile = UtilityMethods.replaceString(privateKeyFile,"pub","pri");
          String privKey = dir+File.separator+privateKeyFile;

          if (EncryptionProfiles.addEncryptionProfile(name2, desc2, mode3, "Private Key", keyTypeLocal,
            dataType, keyGenType, keyActualType, mode2, dataSize, paddingType, secKeyPassword, "",
            privKey, new Boolean(dataEncryption).toString(),new Boolean(dataCompression).toString()))
          {
            EncryptionProfiles.loadProfileList();
            String text = "Reverse private key decryption profile Created : "+name2;
            JOptionPane.showMessageDialog(null,  text, "Reverse Profile Created",JOptionPane.INFORMATION_MESSAGE);
            
            
            // The file is checked only after the profile is saved, so the profile remains even
            // when this error dialog appears.
            File pk = new File(privKey);
            if (!pk.exists())
            {
            	JOptionPane.showMessageDialog(null,  "Reverse profile created, but the private key file does not exist: "+privateKeyFile, "Could not find private key file",JOptionPane.ERROR_MESSAGE);
            }
          }
        }
      }
    }
    catch (Exception e)
    {
      // Profiles added before the exception stay stored.
      JOptionPane.showMessageDialog(null, "Failed to create profile(s)", "Error",JOptionPane.INFORMATION_MESSAGE);
      Log.debug(e);
    }
  }

  public void actionPerformed(ActionEvent ae)
  {
    if (ae.getActionCommand().equals("keyFileBrowse"))
      browseKeyFile();
  }


  void browseKeyFile()
  {
     // Lists only the key-store entries of type "Public Key".
     Object[] pubKeyList = EncryptKeyStore.getAvailableKeys("Public Key");
     if (pubKeyList.length > 0)
     {
       Object userChoice  = JOptionPane.showInputDialog(null,"Please select key to use", "Select key", JOptionPane.PLAIN_MESSAGE,
                               new ImageIcon("images" + File.separator + "encrypt_keygen.gif"),pubKeyList, pubKeyList[0]);
       // Cancelling the dialog returns null, so keyText and keyType stay as they were.
       if (userChoice == null) return;
       String keyFile = userChoice.toString();
       // The full path is the store directory joined with the chosen entry's text.
       String fullPath = EncryptKeyStore.getStore()+File.separator+keyFile;
       keyText.setText(fullPath);
       // Updating keyType here makes the saved keyGenType match the chosen key.
       keyType = EncryptKeyStore.getKeyType(keyFile);
     }
     else
     {
       JOptionPane.showMessageDialog(null, "The Key Store has no verified public keys"+Globals.line+
                                                    "Please generate a key.  Then use this wizard again.",
                                            "No verified keys available",JOptionPane.INFORMATION_MESSAGE);
     }
  }
}
