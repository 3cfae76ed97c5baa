/*
 * Shows a panel of icon buttons that each open a separate encryption wizard or tutorial window
 * when clicked. The constructor builds every button with its label and image, places a subset of
 * them in a grid, and registers the panel itself as the listener for all of them. Clicks then
 * arrive in actionPerformed, which matches the button's action command against the same label
 * strings used to build the buttons and creates the matching wizard object. The label strings
 * therefore act both as visible text and as dispatch keys.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * The panel is its own ActionListener, so every button registered in the constructor reports to
 * the single actionPerformed method below.
 */
public class EncryptionWizards extends JPanel implements ActionListener {
  /**
   * Shared bundle taken from Globals when the class is loaded; here it is used only to look up the
   * help command and help topic.
   */
  static ResourceBundle messages = Globals.messages;
  JButton pbeProfileButton;
  JButton encryptTaskButton;
  JButton decryptTaskButton;
  JButton gettingStartedButton;
  JButton privKeyProfileButton;
  JButton pubKeyProfileButton;
  JButton secKeyProfileButton;
  JButton keypairTutorialButton;
  JButton pgpPbeProfileButton;
  JButton pgpPrivKeyProfileButton;
  JButton pgpPubKeyProfileButton;
  JButton pgpTutorialButton;
  /**
   * JButton's action command defaults to its text, so each of these strings must stay identical
   * between the button built from it and the branch in actionPerformed that tests it; changing one
   * label changes both what is shown and what is dispatched.
   */
  String passwordProfile = "Password Profile";
  String encryptionTask = "Encryption Task";
  String decryptionTask = "Decryption Task";
  String gettingStarted = "Getting Started";
  String privKeyProfile = "Private Key Profile";
  String pubKeyProfile = "Public Key Profile";
  String secKeyProfile = "Secret Key Profile";
  String keyPairTutorial = "Key Pair Tutorial";
  String pgpPbeProfile = "PGP Password Profile";
  String pgpPrivKeyProfile = "PGP Private Profile";
  String pgpPubKeyProfile = "PGP Public Profile";
  String pgpTutorial = "OpenPGP Tutorial";

  public EncryptionWizards () {
    // The 300 by 200 bounds only hold if the enclosing container does not lay this panel out
    // itself.
    this.setBounds(new Rectangle(0, 0, 300, 200));
    this.setLayout(new BorderLayout());
    // The icon path is a relative file path joined with the platform separator, so it resolves
    // against the process working directory; several buttons load the same image file into their
    // own ImageIcon.
    pbeProfileButton = new JButton(passwordProfile,new ImageIcon("images" + File.separator + "profile_password.png"));
    // Text is centred under the icon and the border is not painted, so each button looks like an
    // icon tile; the same three calls are repeated for every button.
    pbeProfileButton.setHorizontalTextPosition(SwingConstants.CENTER);
    pbeProfileButton.setVerticalTextPosition(SwingConstants.BOTTOM);
    pbeProfileButton.setBorderPainted(false);
    encryptTaskButton = new JButton(encryptionTask,new ImageIcon("images" + File.separator + "task_password.png"));
    encryptTaskButton.setHorizontalTextPosition(SwingConstants.CENTER);
    encryptTaskButton.setVerticalTextPosition(SwingConstants.BOTTOM);
    encryptTaskButton.setBorderPainted(false);
    decryptTaskButton = new JButton(decryptionTask,new ImageIcon("images" + File.separator + "task_key.png"));
    decryptTaskButton.setHorizontalTextPosition(SwingConstants.CENTER);
    decryptTaskButton.setVerticalTextPosition(SwingConstants.BOTTOM);
    decryptTaskButton.setBorderPainted(false);
    gettingStartedButton = new JButton(gettingStarted,new ImageIcon("images" + File.separator + "tutorial_password.png"));
    gettingStartedButton.setHorizontalTextPosition(SwingConstants.CENTER);
    gettingStartedButton.setVerticalTextPosition(SwingConstants.BOTTOM);
    gettingStartedButton.setBorderPainted(false);
    privKeyProfileButton = new JButton(privKeyProfile,new ImageIcon("images" + File.separator + "profile_key.png"));
    privKeyProfileButton.setHorizontalTextPosition(SwingConstants.CENTER);
    privKeyProfileButton.setVerticalTextPosition(SwingConstants.BOTTOM);
    privKeyProfileButton.setBorderPainted(false);
    pubKeyProfileButton = new JButton(pubKeyProfile,new ImageIcon("images" + File.separator + "profile_key.png"));
    pubKeyProfileButton.setHorizontalTextPosition(SwingConstants.CENTER);
    pubKeyProfileButton.setVerticalTextPosition(SwingConstants.BOTTOM);
    pubKeyProfileButton.setBorderPainted(false);
    secKeyProfileButton = new JButton(secKeyProfile,new ImageIcon("images" + File.separator + "profile_key.png"));
    secKeyProfileButton.setHorizontalTextPosition(SwingConstants.CENTER);
    secKeyProfileButton.setVerticalTextPosition(SwingConstants.BOTTOM);
    secKeyProfileButton.setBorderPainted(false);
    keypairTutorialButton = new JButton(keyPairTutorial,new ImageIcon("images" + File.separator + "tutorial_key.png"));
    keypairTutorialButton.setHorizontalTextPosition(SwingConstants.CENTER);
    keypairTutorialButton.setVerticalTextPosition(SwingConstants.BOTTOM);
    keypairTutorialButton.setBorderPainted(false);
    pgpPbeProfileButton = new JButton(pgpPbeProfile,new ImageIcon("images" + File.separator + "profile_password.png"));
    pgpPbeProfileButton.setHorizontalTextPosition(SwingConstants.CENTER);
    pgpPbeProfileButton.setVerticalTextPosition(SwingConstants.BOTTOM);
    pgpPbeProfileButton.setBorderPainted(false);
    pgpPrivKeyProfileButton = new JButton(pgpPrivKeyProfile,new ImageIcon("images" + File.separator + "profile_key.png"));
    pgpPrivKeyProfileButton.setHorizontalTextPosition(SwingConstants.CENTER);
    pgpPrivKeyProfileButton.setVerticalTextPosition(SwingConstants.BOTTOM);
    pgpPrivKeyProfileButton.setBorderPainted(false);
    pgpPubKeyProfileButton = new JButton(pgpPubKeyProfile,new ImageIcon("images" + File.separator + "profile_key.png"));
    pgpPubKeyProfileButton.setHorizontalTextPosition(SwingConstants.CENTER);
    pgpPubKeyProfileButton.setVerticalTextPosition(SwingConstants.BOTTOM);
    pgpPubKeyProfileButton.setBorderPainted(false);
    pgpTutorialButton = new JButton(pgpTutorial,new ImageIcon("images" + File.separator + "tutorial_key.png"));
    pgpTutorialButton.setHorizontalTextPosition(SwingConstants.CENTER);
    pgpTutorialButton.setVerticalTextPosition(SwingConstants.BOTTOM);
    pgpTutorialButton.setBorderPainted(false);

    // With rows fixed at 3, GridLayout derives the column count from the number of components: 7
    // components give ceil(7/3) = 3 columns, filled row by row, so getting started, encrypt and
    // decrypt form row one, the three PGP profiles form row two, and the blank label sits alone in
    // row three.
    Container buttonPanel = new JPanel(new GridLayout(3,3));
    buttonPanel.add(gettingStartedButton);
    buttonPanel.add(encryptTaskButton);
    buttonPanel.add(decryptTaskButton);
    buttonPanel.add(pgpPbeProfileButton);
    buttonPanel.add(pgpPrivKeyProfileButton);
    buttonPanel.add(pgpPubKeyProfileButton);
    // The empty label fills the first cell of the third row.
    buttonPanel.add(new JLabel(""));
    this.add(buttonPanel,BorderLayout.CENTER);
    // A label's preferred width comes from its text, so this run of spaces reserves a fixed strip
    // of empty space on the right of the grid.
    this.add(new JLabel("                                  "),BorderLayout.EAST);
    this.setVisible(true);
    // Listeners are attached after layout; each button reports to this panel regardless of whether
    // it was placed in the grid.
    pbeProfileButton.addActionListener(this);
    encryptTaskButton.addActionListener(this);
    decryptTaskButton.addActionListener(this);
    gettingStartedButton.addActionListener(this);
    pubKeyProfileButton.addActionListener(this);
    secKeyProfileButton.addActionListener(this);
    keypairTutorialButton.addActionListener(this);
    privKeyProfileButton.addActionListener(this);
    pgpPbeProfileButton.addActionListener(this);
    pgpPrivKeyProfileButton.addActionListener(this);
    pgpPubKeyProfileButton.addActionListener(this);
    pgpTutorialButton.addActionListener(this);
  }

  /**
   * Each matched click creates a new wizard instance and keeps no reference to it, so repeated
   * clicks open further windows; a command that matches no branch does nothing.
   */
  public void actionPerformed (ActionEvent e) {
    // With no explicit action command set on the buttons, this is the button's label text.
    String userClicked = e.getActionCommand();

    // Only the help branch compares against a localized value from the bundle; the others compare
    // against the fixed English labels, and getString throws MissingResourceException if the key
    // is absent.
    if (userClicked.equals(messages.getString("help"))) {
      new HelpFile(messages.getString("encryptionProfiles"));
    }
    else if (userClicked.equals(passwordProfile)) {
      new EncryptWizardPBEProfile();
    }
    else if (userClicked.equals(encryptionTask)) {
      new EncryptWizardEncryptTask();
    }
    else if (userClicked.equals(decryptionTask)) {
      new EncryptWizardDecryptTask();
    }
    else if (userClicked.equals(privKeyProfile)) {
      new EncryptWizardPriKeyProfile();
    }
    else if (userClicked.equals(pubKeyProfile)) {
      new EncryptWizardPubKeyProfile();
    }
    else if (userClicked.equals(secKeyProfile)) {
      new EncryptWizardSecKeyProfile();
    }
    else if (userClicked.equals(pgpPbeProfile)) {
      new EncryptWizardPgpPBEProfile();
    }
    else if (userClicked.equals(pgpPrivKeyProfile)) {
      new EncryptWizardPgpPriKeyProfile();
    }
    else if (userClicked.equals(pgpPubKeyProfile)) {
      new EncryptWizardPgpPubKeyProfile();
    }
    else if (userClicked.equals(gettingStarted)) {
      new EncryptWizardGettingStarted();
    }
    else if (userClicked.equals(keyPairTutorial)) {
      new EncryptWizardPgpPBEProfile();
    }
    else if (userClicked.equals(pgpTutorial)) {
      new EncryptWizardPgpPBEProfile();
    }
  }  // actionPerformed
}
