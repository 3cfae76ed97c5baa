/*
 * Dialog that sets or clears the password that PasswordManager.checkPassword asks for. Both fields
 * start filled with Globals.passmanPassword as stored. Set requires a trimmed, non-empty entry
 * that matches the confirmation, stores it through encryptPassword, saves user settings and sends
 * "ReloadUserSettings" to the engine server. Clear stores an empty string, which makes
 * checkPassword skip its prompt and makes PasswordManager.selectedEdit show encoded values without
 * decoding them.
 */
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.SwingConstants;

public class PasswordManagerPassword extends JDialog implements ActionListener {
   /**
    * actionPerformed compares commands with the same bundle strings that label the buttons, so a
    * label and its match stay in step.
    */
   static ResourceBundle messages = Globals.messages;

   JButton cancelButton, setPwdButton, clearPwdButton, helpButton;
   JLabel enterLabel, confirmLabel, warnLabel;
   JPasswordField enterText, confirmText;

   public PasswordManagerPassword(Frame parentFrame) {
      // The false argument makes the dialog non-modal, so the calling window stays usable while it
      // is open.
      super(parentFrame, messages.getString("passwordManagerPassword"), false);
      this.setBounds(new Rectangle(0, 0, 450, 350));
      getContentPane().setLayout(new BorderLayout(10, 10));

      //Initialize all GUI components
      cancelButton = new JButton(messages.getString("cancel"));
      helpButton = new JButton(messages.getString("help"));
      setPwdButton = new JButton(messages.getString("setPwd"));
      clearPwdButton = new JButton(messages.getString("clearPwd"));
      enterLabel = new JLabel(messages.getString("enterPwdLabel"), SwingConstants.LEFT);
      enterText = new JPasswordField(10);
      confirmLabel = new JLabel(messages.getString("confirmPwdLabel"), SwingConstants.LEFT);
      confirmText = new JPasswordField(10);
      warnLabel = new JLabel(messages.getString("passmanWarnLabel"), SwingConstants.LEFT);

      ////////////////////////////////////////////////////////////
      //Buttons
      ////////////////////////////////////////////////////////////
      JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER));
      panel.add(setPwdButton);
      panel.add(clearPwdButton);
      panel.add(cancelButton);
      panel.add(helpButton);
      getContentPane().add(panel, BorderLayout.NORTH);

      ////////////////////////////////////////////////////////////////
      //Labels and text fields.
      ////////////////////////////////////////////////////////////////
      //find the maximum width necessary.
      int spacer = 5, largestLabel = 0;
      // The strut after each label is spacer minus that label's width plus largestLabel, so every label
      // plus its strut spans largestLabel + 5 and the fields line up. For example, labels 80 and 120 wide
      // get struts of 45 and 5.
      largestLabel = Math.max(enterLabel.getPreferredSize().width,
                     confirmLabel.getPreferredSize().width);
      JPanel panel1 = new JPanel(new FlowLayout(FlowLayout.LEFT));
      panel1.add(enterLabel);
      panel1.add(Box.createHorizontalStrut(spacer - enterLabel.getPreferredSize().width + largestLabel));
      panel1.add(enterText);
      JPanel panel2 = new JPanel(new FlowLayout(FlowLayout.LEFT));
      panel2.add(confirmLabel);
      panel2.add(Box.createHorizontalStrut(spacer - confirmLabel.getPreferredSize().width + largestLabel));
      panel2.add(confirmText);
      //Now put everything together
      JPanel superPanel = new JPanel(new GridLayout(2, 1, 5, 5));
      superPanel.add(panel1);
      superPanel.add(panel2);
      getContentPane().add(superPanel, BorderLayout.CENTER);

      getContentPane().add(warnLabel, BorderLayout.SOUTH);

      setPwdButton.addActionListener(this);
      clearPwdButton.addActionListener(this);
      cancelButton.addActionListener(this);
      helpButton.addActionListener(this);


      parseEditParms();
      this.pack();
      UtilityMethodsGui.centerMe(this);
      this.setVisible(true);
      new HelpFile(this);
   }

   ////////////////////////////////////////////////////////////////////////////////
//PARSE EDIT/COPY PARAMETERS FROM LIST/PASSED IN STRING
////////////////////////////////////////////////////////////////////////////////
   private void parseEditParms() {
      // Shows the setting as stored, which after setPwd is the encryptPassword output rather than
      // the typed text; an empty setting leaves both fields blank.
      enterText.setText(Globals.passmanPassword);
      confirmText.setText(Globals.passmanPassword);
   }

   /////////////////////////////////////////////////////////////////////////////////
   //LISTEN TO EVENTS
   /////////////////////////////////////////////////////////////////////////////////
   public void actionPerformed(ActionEvent e) {
      // Each command equals a button label taken from the bundle, and a command with no match does
      // nothing. Exceptions are caught inside setPwd and clearPwd rather than here.
      String command = e.getActionCommand();
      if (command.equals(messages.getString("cancel"))) {
         selectedCancel();
      } else if (command.equals(messages.getString("setPwd"))) {
         setPwd();
      } else if (command.equals(messages.getString("clearPwd"))) {
         clearPwd();
      }
      else if (command.equals(messages.getString("help"))) {
         new HelpFile(messages.getString("passwordManager"));
      }
   }

   /////////////////////////////////////////////////////////////////////////////////
   //CANCEL
   /////////////////////////////////////////////////////////////////////////////////
   private void selectedCancel() {
      dispose();
   }

   private void setPwd() {
      try {
         // getPassword returns a char array, which is turned into a String and trimmed, so leading
         // or trailing spaces never become part of the password.
         String enterPwd = new String(enterText.getPassword()).trim();
         String confirmPwd = new String(confirmText.getPassword()).trim();
         // Checked in order, so an empty entry is reported before any mismatch; either case
         // returns without changing the settings.
         if (enterPwd.equals("")) {
            JOptionPane.showMessageDialog(null,
                                          "Passwords should be atleast 1 character long. Try again",
                                          messages.getString("error"),
                                          JOptionPane.ERROR_MESSAGE);
            return;
         } else if (!enterPwd.equals(confirmPwd)) {
            JOptionPane.showMessageDialog(null,
                                          "Passwords do not match. Try again",
                                          messages.getString("error"),
                                          JOptionPane.ERROR_MESSAGE);
            return;
         }
         // Stored in encrypted form; checkPassword decodes values that start with "***" before
         // comparing.
         Globals.passmanPassword = UtilityMethods.encryptPassword(enterPwd);
         Globals.writeUserSettings();
         // Sent after writeUserSettings, so the settings are already written when the reload
         // message goes out.
         UtilityMethods.sendEngineServerMsg("ReloadUserSettings");
         JOptionPane.showMessageDialog(null,
                                       "Password has been set.  Access to password manager will require a password",
                                       "Password set", JOptionPane.INFORMATION_MESSAGE);
      } catch (Exception e) {
         Log.debug(e);
      }
   }

   private void clearPwd() {
      try {
         enterText.setText("");
         confirmText.setText("");
         // An empty password is what checkPassword treats as none set, so the manager opens
         // without a prompt afterwards; the fields were blanked above so the dialog matches the
         // new setting.
         Globals.passmanPassword = "";
         Globals.writeUserSettings();
         UtilityMethods.sendEngineServerMsg("ReloadUserSettings");
         JOptionPane.showMessageDialog(null,
                                       "Password has been cleared. Passwords will now be editable but only viewed in encrypted form",
                                       "Password cleared", JOptionPane.INFORMATION_MESSAGE);
      } catch (Exception e) {
         Log.debug(e);
      }

   }

}
