/*
 * Builds and runs a five-page Swing wizard that collects an encryption mode, a profile name, a
 * description and a password, then stores an OpenPGP password-based profile through
 * EncryptionProfiles and can add a matching reverse profile. The constructor does all the work. It
 * lays out each page, prefills the name and description from the user.name system property, and
 * reads the wizard's save flag right after constructing Wizard. The mode combo box and the two
 * text fields are fields so that itemStateChanged can rewrite the defaults whenever the mode
 * selection changes. Any exception while building or saving is reported by one generic dialog and
 * logged.
 */
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class EncryptWizardPgpPBEProfile implements ItemListener
{
  static ResourceBundle messages = Globals.messages;

  JComboBox mode = null;
  JTextField profile, description;

  public EncryptWizardPgpPBEProfile()
  {
    try
    {
      String pageTitle = "Select Encryption Mode";
      JLabel modeLabel = new JLabel("Do you want to encrypt or decrypt file(s)?");
      Object[] enc = EncryptionProfiles.encryptionModeItems;
      mode = new JComboBox(enc);
      // The listener is added only after the combo box is built, so the constructor's selection of
      // the first item does not call itemStateChanged while profile and description are still
      // null.
      mode.addItemListener(this);
      // GridLayout(5, 1) gives five equal rows; blank JLabels fill the unused rows so the prompt
      // sits in the middle, and every page here uses the same five-row pattern.
      JPanel ml = new JPanel(new GridLayout(5, 1));
      ml.add(new JLabel());
      ml.add(new JLabel());
      JPanel ml2 = new JPanel(new FlowLayout(FlowLayout.LEFT));
      ml2.add(modeLabel);
      ml2.add(mode);
      ml.add(ml2);
      ml.add(new JLabel());
      ml.add(new JLabel());
      JPanel ml3 = new JPanel(new BorderLayout());
      ml3.add(ml, BorderLayout.CENTER);
      // Each page is a Vector holding its panel first and its title second; all five pages in this
      // wizard follow that order.
      Vector modePage = new Vector();
      modePage.add(ml3);
      modePage.add(pageTitle);
      // pageTitle and the hint variables are reused for each following page, which is fine because
      // the previous page Vector already holds its own string.
      pageTitle = "Enter Profile Name";
      String hint1, hint2, hint3, hint4;
      hint1 = "Enter a name for this profile";
      hint2 = "For encryption, add 'enc' to the profile name";
      hint3 = "For decryption, add 'dec' to the profile name";
      hint4 = "Examples: bob_pgp_pass_enc or bob_pgp_pass_dec";
      JLabel label1 = new JLabel(hint1);
      JLabel label2 = new JLabel(hint2);
      JLabel label3 = new JLabel(hint3);
      JLabel label4 = new JLabel(hint4);
      profile = new JTextField("", 20);
      JPanel jl = new JPanel(new GridLayout(5, 1));
      jl.add(label1);
      jl.add(label2);
      jl.add(label3);
      jl.add(label4);
      jl.add(profile);
      JPanel namePanel = new JPanel(new BorderLayout());
      namePanel.add(jl, BorderLayout.CENTER);
      Vector namePage = new Vector();
      namePage.add(namePanel);
      namePage.add(pageTitle);
      pageTitle = "Enter Profile Description";
      hint1 = "Enter a description for this profile";
      hint2 = "Example: bob openpgp password based encryption";
      hint3 = "";
      hint4 = "";
      label1 = new JLabel(hint1);
      label2 = new JLabel(hint2);
      JLabel emptyLabel1 = new JLabel(hint3);
      JLabel emptyLabel2 = new JLabel(hint4);
      description = new JTextField("", 20);
      JPanel dl = new JPanel(new GridLayout(5, 1));
      dl.add(label1);
      dl.add(label2);
      dl.add(description);
      dl.add(emptyLabel1);
      dl.add(emptyLabel2);
      JPanel descriptionPanel = new JPanel(new BorderLayout());
      descriptionPanel.add(dl, BorderLayout.CENTER);
      Vector descriptionPage = new Vector();
      descriptionPage.add(descriptionPanel);
      descriptionPage.add(pageTitle);
      pageTitle = "Enter Password";
      hint1 = "Enter a password.  Preferably 6 characters or more";
      // The password field is local, but it stays reachable through pwPage and is only read after
      // the wizard reports save.
      JPasswordField password = new JPasswordField("", 20);
      label1 = new JLabel(hint1);
      JPanel secPanel = new JPanel(new GridLayout(5, 1));
      secPanel.add(new JLabel());
      secPanel.add(new JLabel());
      secPanel.add(label1);
      secPanel.add(password);
      secPanel.add(new JLabel());
      JPanel pwPanel = new JPanel(new BorderLayout());
      pwPanel.add(secPanel, BorderLayout.CENTER);
      Vector pwPage = new Vector();
      pwPage.add(pwPanel);
      pwPage.add(pageTitle);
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
      revPanel.add(new JLabel("Example: If a profile is used to encrypt"));
      revPanel.add(new JLabel("Its reverse profile is used to decrypt"));
      JPanel rvPanel2 = new JPanel(new FlowLayout(FlowLayout.LEFT));
      rvPanel2.add(rvPrompt);
      rvPanel2.add(rvcombo);
      revPanel.add(rvPanel2);
      revPanel.add(new JLabel(""));
      JPanel revPanel3 = new JPanel(new BorderLayout());
      revPanel3.add(revPanel, BorderLayout.CENTER);
      Vector revPage = new Vector();
      revPage.add(revPanel3);
      revPage.add(pageTitle);
      Vector pages = new Vector();
      pages.add(modePage);
      pages.add(namePage);
      pages.add(descriptionPage);
      pages.add(pwPage);
      pages.add(revPage);
      // The defaults are the encrypt variants and are set before the wizard opens; for user.name
      // bob the name is bob_pgp_pass_enc.
      String currentUserName = System.getProperty("user.name");
      profile.setText(currentUserName + "_pgp_pass_enc");
      description.setText(currentUserName
          + " openpgp password based encryption");
      Wizard wizard = new Wizard(true, true,
          "Create OpenPGP Password Based Encryption/Decryption Profile", pages,
          600, 340, 0, 0);
      // Nothing is stored unless the save flag is true once the Wizard constructor has returned.
      if (wizard.save == true)
      {
        String pfname = profile.getText();
        // The algorithm strings and the two false flags are the same for the forward and reverse
        // profiles. Only the name, description and mode differ between them, and the password text
        // is passed through encryptPassword each time.
        boolean b = EncryptionProfiles.addEncryptionProfile(pfname,
            description.getText(), mode.getSelectedItem().toString(),
            "OpenPGP Password Based", "RSA", "CAST5", "DESEDE", 
            "DES", "CFB", "8", "PKCS5Padding",
            "", UtilityMethods.encryptPassword(new String(password.getPassword())), "", new Boolean(
                false).toString(), new Boolean(false).toString());
        // When addEncryptionProfile returns false, no message is shown and the list is not
        // reloaded, but the reverse step below still runs.
        if (b == true)
        {
          EncryptionProfiles.loadProfileList();
          JOptionPane.showMessageDialog(null, "New profile created with name = "
              + pfname, "New Profile Created", JOptionPane.INFORMATION_MESSAGE);
        }
        // The choice is compared with the localized yes string, so the same bundle key supplies
        // both the combo items and this check.
        String revreq = rvcombo.getSelectedItem().toString();
        if (revreq.equals(messages.getString("yes")))
        {
          String fwdmode = mode.getSelectedItem().toString();
          String revname = profile.getText();
          String revdesc = description.getText();
          String revmode = fwdmode;
          // The name is lowercased before searching, so ENC also matches, while the description
          // keeps its case. Without enc, suffixes are appended: bob_pgp_aes becomes
          // bob_pgp_aes_dec, and its description gains " - decrypt".
          if (fwdmode.equals("Encrypt") == true)
          {
            revmode = "Decrypt";
            revname = revname.toLowerCase();
            int i = revname.indexOf("enc");
            if (i > -1)
            {
              revname = UtilityMethods.replaceString(revname, "enc", "dec");
              revdesc = UtilityMethods.replaceString(revdesc, "enc", "dec");
            }
            else
            {
              revname = revname + "_dec";
              revdesc = revdesc + " - decrypt";
            }
          }
          else if (fwdmode.equals("Decrypt") == true)
          {
            // This mirrors the encrypt case. The default bob_pgp_pass_dec contains dec, which is
            // swapped for enc, and a name without dec gets _enc appended.
            revmode = "Encrypt";
            revname = revname.toLowerCase();
            int i = revname.indexOf("dec");
            if (i > -1)
            {
              revname = UtilityMethods.replaceString(revname, "dec", "enc");
              revdesc = UtilityMethods.replaceString(revdesc, "dec", "enc");
            }
            else
            {
              revname = revname + "_enc";
              revdesc = revdesc + " - encrypt";
            }
          }
          boolean b1 = EncryptionProfiles.addEncryptionProfile(revname, revdesc,
              revmode, "OpenPGP Password Based", "RSA",
              "CAST5", "DESEDE", "DES", "CFB", "8", "PKCS5Padding", "", 
              UtilityMethods.encryptPassword(new String(password.getPassword())),
              "", new Boolean(false).toString(),
              new Boolean(false).toString());
          if (b1 == true)
          {
            JOptionPane.showMessageDialog(null,
                "Reverse profile created with name = " + revname,
                "Reverse Profile Created", JOptionPane.INFORMATION_MESSAGE);
            EncryptionProfiles.loadProfileList();
          }
        }
      }
    }
    catch (Exception e)
    {
      // Reached for any exception, including one thrown after the forward profile was already
      // added, so one profile can exist even when this dialog appears.
      JOptionPane.showMessageDialog(null, "Failed to create profile(s)",
          "Error", JOptionPane.INFORMATION_MESSAGE);
      Log.debug(e);
    }
  }

  /**
   * Called for both the deselect and the select event of a change, and each call overwrites
   * whatever the user typed in the name and description fields. Any item other than Encrypt gets
   * the dec defaults.
   */
  public void itemStateChanged(ItemEvent e)
  {
    String currentUserName = System.getProperty("user.name");
    if (mode.getSelectedItem().toString().equals("Encrypt"))
    {
      profile.setText(currentUserName + "_pgp_pass_enc");
      description.setText(currentUserName
          + " openpgp password based encryption");
    }
    else
    { // decrypt
      profile.setText(currentUserName + "_pgp_pass_dec");
      description.setText(currentUserName
          + " openpgp password based decryption");
    }
  }

}
