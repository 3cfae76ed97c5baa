/*
 * A modal Swing dialog for editing the HTTP proxy settings kept in Globals. The constructor builds
 * the rows, fills them from Globals through loadSettings, then sets the enabled state of the
 * server fields from the checkbox before showing the dialog. actionPerformed sends Save, Cancel
 * and the checkbox toggle to their handlers. Save copies every field back into Globals, writes the
 * user settings, sends the engine a reload message and closes the dialog. Cancel just closes it,
 * leaving Globals unchanged.
 */
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class BrowserDialog
    extends JDialog
    implements ActionListener {
  static ResourceBundle messages = Globals.messages;

  JButton cancelButton, applyButton;
  JLabel serverLabel, portLabel, userLabel, passwordLabel, authenticateLabel;
  JTextField serverText, portText, userText;
  JPasswordField passwordText;
  JCheckBox proxyCheck;

  /***************************************************************************
   * Dialog for the http proxy settings
   **************************************************************************/
  public BrowserDialog(JFrame aFrame) {
    // The true argument makes the dialog modal, so it blocks input to the owner frame while open.
    super(aFrame, messages.getString("BrowserDialogTitle"), true);
    // setup dialog
    setBounds(new Rectangle(0, 0, 300, 200));
    getContentPane().setLayout(new BorderLayout(10, 10));

    // configure components
    cancelButton = new JButton(messages.getString("cancel"));
    applyButton = new JButton(messages.getString("save"));

    serverLabel = new JLabel(messages.getString("proxyServerLabel"), SwingConstants.RIGHT);
    portLabel = new JLabel(messages.getString("portLabel"), SwingConstants.RIGHT);
    userLabel = new JLabel(messages.getString("userLabel"), SwingConstants.RIGHT);
    passwordLabel = new JLabel(messages.getString("passwordLabel"), SwingConstants.RIGHT);
    authenticateLabel = new JLabel(messages.getString("authenticateLabel"), SwingConstants.LEFT);

    proxyCheck = new JCheckBox(messages.getString("useProxy"));

    serverText = new JTextField(25);
    serverText.addMouseListener(new CopyPasteDude(serverText));
    portText = new JTextField(5);

    userText = new JTextField(15);
    userText.addMouseListener(new CopyPasteDude(userText));
    passwordText = new JPasswordField(15);

    // place components on dialog
    JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
    buttonsPanel.add(applyButton);
    buttonsPanel.add(cancelButton);
    getContentPane().add(buttonsPanel, BorderLayout.NORTH);

    int space = 5;
    // The wider of the server and user labels sets a common width, so the text fields of both rows
    // line up.
    int serverSpacer = Math.max(serverLabel.getPreferredSize().width,
                                userLabel.getPreferredSize().width);

    // put components on panels
    JPanel serverPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    JPanel userPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

    serverPanel.add(serverLabel);
    // Strut width is space minus this label's width plus the common width, so label plus strut
    // always equals serverSpacer plus 5. With labels of 80 and 50 pixels the struts are 5 and 35,
    // and both fields start 85 pixels in.
    serverPanel.add(Box.createHorizontalStrut(space -
                                              serverLabel.getPreferredSize().width +
                                              serverSpacer));
    serverPanel.add(serverText);
    serverPanel.add(Box.createHorizontalStrut(5));
    serverPanel.add(portLabel);
    serverPanel.add(Box.createHorizontalStrut(5));
    serverPanel.add(portText);

    userPanel.add(userLabel);
    userPanel.add(Box.createHorizontalStrut(space -
                                            userLabel.getPreferredSize().width +
                                            serverSpacer));
    userPanel.add(userText);
    userPanel.add(Box.createHorizontalStrut(5));
    userPanel.add(passwordLabel);
    userPanel.add(Box.createHorizontalStrut(5));
    userPanel.add(passwordText);

    // Four rows of one column each: the checkbox, the server row, the authentication label and the
    // user row.
    JPanel fieldPanel = new JPanel(new GridLayout(4, 1, 5, 5));
    fieldPanel.add(this.proxyCheck);
    fieldPanel.add(serverPanel);
    fieldPanel.add(this.authenticateLabel);
    fieldPanel.add(userPanel);
    fieldPanel.setBorder(BorderFactory.createEtchedBorder());
    getContentPane().add(fieldPanel, BorderLayout.CENTER);

    // setup event listeners
    applyButton.addActionListener(this);
    cancelButton.addActionListener(this);
    proxyCheck.addActionListener(this);

    //display dialog
    pack();
    UtilityMethodsGui.centerMe(this);

    // load settings from globals and configure window
    loadSettings();
    // This must run after loadSettings, because the enabled state follows the checkbox value just
    // loaded from Globals.
    selectedProxy();

    // For a modal dialog this call blocks until the dialog is disposed, so the HelpFile on the
    // next line is created only after Save or Cancel.
    setVisible(true);
    new HelpFile(this);
  }

  /***************************************************************************
   * enable the server fields only when the proxy is used
   **************************************************************************/
  private void selectedProxy() {
    // Only the server and port fields are toggled; the user and password fields stay editable
    // either way.
    if (proxyCheck.isSelected()) {
      this.serverText.setEnabled(true);
      this.serverText.setOpaque(true);
      this.portText.setEnabled(true);
      this.portText.setOpaque(true);
    }
    else {
      this.serverText.setEnabled(false);
      this.serverText.setOpaque(false);
      this.portText.setEnabled(false);
      this.portText.setOpaque(false);
    }
  }

  public void actionPerformed(ActionEvent e) {
    // A JButton's or JCheckBox's action command defaults to its text, so these strings are matched
    // against the same bundle messages used to label the components.
    String evnt = e.getActionCommand();

    if (evnt.equals(messages.getString("save"))) {
      selectedSave();
    }
    else if (evnt.equals(messages.getString("cancel"))) {
      selectedCancel();
    }
    else if (evnt.equals(messages.getString("useProxy"))) {
      selectedProxy();
    }
  }

  private void selectedCancel() {
    dispose();
  }

  /***************************************************************************
   * load the proxy settings from the globals
   **************************************************************************/
  private void loadSettings() {
    // proxy selected?
    if (Globals.httpProxyEnable.equals("true")) {
      // Only the exact string "true" selects the checkbox; any other stored value leaves it
      // cleared.
      proxyCheck.setSelected(true);
    }
    else {
      proxyCheck.setSelected(false);
    }

    this.serverText.setText(Globals.httpProxyServer);
    this.portText.setText(Globals.httpProxyPort);

    this.userText.setText(Globals.httpProxyUsername);
    this.passwordText.setText(Globals.httpProxyPassword);
  }

  /***************************************************************************
   * store the proxy settings and tell the engine to reload them
   **************************************************************************/
  private void selectedSave() {
    // proxy selected?
    if (proxyCheck.isSelected()) {
      // The flag is stored as the text "true" or "false", the same form loadSettings compares
      // against.
      Globals.httpProxyEnable = "true";
    }
    else {
      Globals.httpProxyEnable = "false";
    }

    Globals.httpProxyServer = this.serverText.getText();
    Globals.httpProxyPort = this.portText.getText();

    Globals.httpProxyUsername = this.userText.getText();
    // getPassword returns a char array, which is turned into a String for Globals.
    Globals.httpProxyPassword = new String(this.passwordText.getPassword());

    // Globals are written to the user settings first, and only then is the engine sent the reload
    // message.
    Globals.writeUserSettings();

    UtilityMethods.sendEngineServerMsg("ReloadUserSettings");

    dispose();
  }
}
