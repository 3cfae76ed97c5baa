/*
 * Builds a five-page wizard (mode, profile name, description, secret key path, reverse choice)
 * and, if the wizard's save flag is set, stores a "Secret Key" profile in the chosen Encrypt or
 * Decrypt mode. It can also store a reverse profile with the mode flipped. Both profiles use the
 * same key path and algorithm settings, so one secret key serves both directions. While the wizard
 * is open, itemStateChanged rewrites the default name and description each time the mode changes.
 * The browse button goes through actionPerformed to browseKeyFile, which sets keyText and keyType.
 * Any exception in the process is logged and shown as one generic failure dialog.
 */
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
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
 * Listens to the mode combo box for item events and to the key-browse button for actions.
 */
public class EncryptWizardSecKeyProfile implements ItemListener, ActionListener
{
  static ResourceBundle messages = Globals.messages;

  JComboBox mode;
  JTextField profile, description;
  JTextField keyText = new JTextField(20);
  /**
   * Saved as secretKeyFactoryAlgorithm; "DESEDE" stays unless browseKeyFile replaces it with the
   * chosen key's type.
   */
  String keyType = "DESEDE";

  public EncryptWizardSecKeyProfile()
  {
    try
    {
      String title = "", hint = "";
      Vector contents = null;
      // Each element is a two-item Vector of [panel, title], added in page order.
      Vector tabs = new Vector();


      title = "Select Encryption Mode";
      JLabel label7 = new JLabel("Do you want to encrypt or decrypt file(s)?");
      // Mode items come from EncryptionProfiles.encryptionModeItems, and their text is what the
      // save and reverse logic compare against "Encrypt" and "Decrypt".
      mode = new JComboBox(EncryptionProfiles.encryptionModeItems);
      mode.addItemListener(this);

      // The empty labels pad the five-row grid so the mode row sits in the middle.
      JPanel space = new JPanel(new GridLayout(5,1));
      space.add(new JLabel());
      space.add(new JLabel());
      JPanel iEncMode = new JPanel(new FlowLayout(FlowLayout.LEFT));
      iEncMode.add(label7);
      iEncMode.add(mode);
      space.add(iEncMode);
      space.add(new JLabel());
      space.add(new JLabel());
      JPanel modePanel = new JPanel(new BorderLayout());
      modePanel.add(space,"Center");
      contents = new Vector();
      contents.add(modePanel);
      contents.add(title);
      tabs.add(contents);


      title = "Enter Profile Name";
      hint = "Enter a name for this profile";
      String hint2 = "For encryption, add 'enc' to the profile name";
      String hint3 = "For decryption, add 'dec' to the profile name";
      String hint4 = "Examples: bob_sec_key_enc or bob_sec_key_dec";
      JLabel label1 = new JLabel(hint);
      JLabel label2 = new JLabel(hint2);
      JLabel label3 = new JLabel(hint3);
      JLabel label4 = new JLabel(hint4);

      profile = new JTextField("",20);
      JPanel multiPanel = new JPanel(new GridLayout(5,1));
      multiPanel.add(label1);
      multiPanel.add(label2);
      multiPanel.add(label3);
      multiPanel.add(label4);
      // On this page the text field goes in the last row, below the four hint labels.
      multiPanel.add(profile);
      JPanel namePanel = new JPanel(new BorderLayout());
      namePanel.add(multiPanel,"Center");
      contents = new Vector();
      contents.add(namePanel);
      contents.add(title);
      tabs.add(contents);


      title = "Enter Profile Description";
      hint = "Enter a description for this profile";
      hint2 = "Example: bob secret key encryption";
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


      title = "Enter Secret Key Filepath";
      hint = "Enter full filepath to the secret key file";
      JLabel label5 = new JLabel(hint);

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
      label7 = new JLabel("Do you want to create a reverse profile?");
      String[] itReverse = new String[]{messages.getString("yes"), messages.getString("no")};
      JComboBox reverse = new JComboBox(itReverse);

      multiPanel = new JPanel(new GridLayout(5,1));
      multiPanel.add(new JLabel("Every profile can have a reverse profile"));
      multiPanel.add(new JLabel("Example: If a profile is used to encrypt"));
      multiPanel.add(new JLabel("Its reverse profile is used to decrypt"));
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


      String user = System.getProperty("user.name");
      // These are the encrypt-mode defaults; choosing another mode replaces them through
      // itemStateChanged.
      profile.setText(user+"_sec_key_enc");
      description.setText(user+" secret key based encryption");

      int width=600, height=340;
      int rows=0, columns=0;       
      String msg = "Create Secret Key Encryption/Decryption Profile";
      // rows and columns are both passed as 0.
      Wizard wizard = new Wizard(true, true, msg, tabs, width, height, rows, columns);


      if (wizard.save)
      {
        // Name, description and key path are read only after save, so the final edits in the
        // fields are used.
        String name = profile.getText(), desc = description.getText();
        String keyPairAlgorithm="RSA", pgpAlgorithm="CAST5", secretKeyFactoryAlgorithm=keyType, cipherAlgorithm="DES";
        String cipherMode="CFB", cipherModeBits="8", cipherPadding="PKCS5Padding";
        // The identity and the password are saved empty.
        String identity = "", armor="false", integrityCheck="false", password = "";
        String keyFilepath = keyText.getText();

        // The mode stored is the selected item's text, for example "Encrypt".
        if (EncryptionProfiles.addEncryptionProfile(name, desc, mode.getSelectedItem().toString(),
          "Secret Key", keyPairAlgorithm, pgpAlgorithm, secretKeyFactoryAlgorithm, cipherAlgorithm, cipherMode, cipherModeBits, cipherPadding,
          identity, password, keyFilepath, new Boolean(armor).toString(),
          new Boolean(integrityCheck).toString()))
        {
          EncryptionProfiles.loadProfileList();
          String text = "New profile created with name = "+name;
          JOptionPane.showMessageDialog(null,  text, "New Profile Created",JOptionPane.INFORMATION_MESSAGE);
        }


        // This runs whether or not the first add returned true.
        if (reverse.getSelectedItem().toString().equals(messages.getString("yes")))
        {
          String name2 = profile.getText(), desc2 = description.getText();
          String mode3 = mode.getSelectedItem().toString();

          // If the mode is neither "Encrypt" nor "Decrypt", mode3, name2 and desc2 keep their
          // values and the second add gets the same name and mode.
          if (mode3.equals("Encrypt"))
          {
            mode3 = "Decrypt";
            // The name is lowercased and the description is not; "Bob_Sec_Key_Enc" with "bob
            // secret key based encryption" gives "bob_sec_key_dec" with "bob secret key based
            // decryption".
            String lower = name2.toLowerCase();
            if (lower.indexOf("enc")>-1)
            {
              name2  = UtilityMethods.replaceString(lower,"enc","dec");
              desc2  = UtilityMethods.replaceString(desc2,"enc","dec");
            }
            else
            {
              // With no "enc" in the name, "mykey" becomes "mykey_dec", and the description gets "
              // - decrypt".
              name2 = lower+"_dec";
              desc2 += " - decrypt";
            }
          }
          else if (mode3.equals("Decrypt"))
          {
            mode3 = "Encrypt";
            String lower = name2.toLowerCase();
            // "bob_sec_key_dec" becomes "bob_sec_key_enc"; a name without "dec" gets "_enc"
            // appended instead.
            if (lower.indexOf("dec")>-1)
            {
              name2  = UtilityMethods.replaceString(lower,"dec","enc");
              desc2  = UtilityMethods.replaceString(desc2,"dec","enc");
            }
            else
            {
              name2 = lower+"_enc";
              desc2 += " - encrypt";
            }            
          }

          // Unlike the public-key wizard, the reverse profile keeps the same keyFilepath and the
          // "Secret Key" type.
          if (EncryptionProfiles.addEncryptionProfile(name2, desc2, mode3, "Secret Key",
            keyPairAlgorithm, pgpAlgorithm, secretKeyFactoryAlgorithm, cipherAlgorithm, cipherMode, cipherModeBits, cipherPadding,
            identity, password, keyFilepath, new Boolean(armor).toString(),
            new Boolean(integrityCheck).toString()))
          {
            // The profile list is reloaded only when the reverse add returns true.
            EncryptionProfiles.loadProfileList();
            String text = "Reverse Profile Created with name = "+name2;
            JOptionPane.showMessageDialog(null,  text, "Reverse Profile Created",JOptionPane.INFORMATION_MESSAGE);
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


  /**
   * Runs on every item event from the mode box and always reads the current selection, so repeated
   * events give the same result; any name or description the user typed is replaced.
   */
  public void itemStateChanged(ItemEvent e)
  {
    String user = System.getProperty("user.name");
    String m = mode.getSelectedItem().toString();
    if (m.equals("Encrypt"))
    {
      profile.setText(user+"_sec_key_enc");
      description.setText(user+" secret key based encryption");
    }
    else
    {
      profile.setText(user+"_sec_key_dec");
      description.setText(user+" secret key based decryption");
    }
  }

  public void actionPerformed(ActionEvent ae)
  {
    // Only the browse button's "keyFileBrowse" command is handled.
    if (ae.getActionCommand().equals("keyFileBrowse"))
      browseKeyFile();
  }


  void browseKeyFile()
  {
     // Lists only the key-store entries of type "Secret Key".
     Object[] secKeyList = EncryptKeyStore.getAvailableKeys("Secret Key");
     if (secKeyList.length > 0)
     {
       Object userChoice  = JOptionPane.showInputDialog(null,"Please select key to use", "Select key",
                                        JOptionPane.PLAIN_MESSAGE,
                                        new ImageIcon("images" + File.separator + "encrypt_keygen.gif"),
                                        secKeyList, secKeyList[0]);
       // Cancelling the dialog returns null, leaving keyText and keyType unchanged.
       if (userChoice == null) return;
       String keyFile = userChoice.toString();
       // The stored path is the store directory joined with the chosen entry's text.
       String fullPath = EncryptKeyStore.getStore()+File.separator+keyFile;
       keyText.setText(fullPath);
       // The type comes from the chosen key, so the first profile's secretKeyFactoryAlgorithm matches it.
       keyType = EncryptKeyStore.getKeyType(keyFile);
     }
     else
     {
       // Globals.line separates the two sentences of the message.
       JOptionPane.showMessageDialog(null, "The Key Store has no verified Secret keys"+Globals.line+
                                                    "Please generate a key.  Then use this wizard again.",
                                            "No verified keys available",JOptionPane.INFORMATION_MESSAGE);
     }
  }
}
