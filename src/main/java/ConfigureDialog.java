/*
 * Non-modal settings dialog that shows the user's current preferences in combo boxes and a
 * checkbox, then writes any changes back into the shared Globals state. The constructor builds one
 * grid row per setting and pads each label so the controls line up. It preselects the current
 * Globals values, shows the dialog and attaches help. Save copies each selection into Globals as
 * its localized display string, stores the settings, sends the engine server a reload message and
 * closes the dialog. Because Globals holds these display strings, saved values must match the
 * current bundle's item text for preselection to work later.
 */
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ConfigureDialog extends JDialog implements ActionListener {

  //static variables
  static ResourceBundle messages = Globals.messages;

  //components
  JButton applyButton;
  JButton helpButton;
  JComboBox lookFeelBox;
  JComboBox iconBox;
  JComboBox languageBox;
  JComboBox startupBox;
  JComboBox encryptPasswords;
  JComboBox helpViewerBox;
  JCheckBox systemBrowserCheck;
  JLabel lookFeelLabel;
  JLabel iconLabel;
  JLabel languageLabel;
  JLabel startupLabel;
  JLabel infoLabel;
  JLabel encryptLabel;
  JLabel helpViewerLabel;

  /**
   * Every option is a localized string from the bundle, and the chosen string itself is what gets
   * saved, so a value saved under a different locale or wording will not match any item here.
   */
  Object[] languageItems = {messages.getString("english")};
  Object[] iconItems = {messages.getString("dynamicIcon"), messages.getString("staticIcon")};
  Object[] lookFeelItems = {messages.getString("defaultLook"), messages.getString("metalLook"), messages.getString("windowsLook"), messages.getString("motifLook")};
  Object[] startupItems = {messages.getString("normalWindow"), messages.getString("minimizedWindow"), messages.getString("iconWindow")};
  Object[] encryptOptions = {messages.getString("no"), messages.getString("yes")};
  Object[] helpOptions = {messages.getString("javaHelp"), messages.getString("htmlHelp"), messages.getString("browserHelp")};

  /**
   * constructor
   * @param frame JFrame
   */
  public ConfigureDialog(JFrame frame) {

    //super
    super(frame,messages.getString("configureDialog"), false);

    //sizing
    setBounds(new Rectangle(0,0,500,500));

    //layout
    getContentPane().setLayout(new GridLayout(9,1,1,1));

    //constructors
    applyButton = new JButton(messages.getString("save"));
    helpButton = new JButton(messages.getString("help"));
    lookFeelBox = new JComboBox(lookFeelItems);
    iconBox = new JComboBox(iconItems);
    languageBox = new JComboBox(languageItems);
    startupBox = new JComboBox(startupItems);
    helpViewerBox = new JComboBox(helpOptions);
    lookFeelLabel = new JLabel(messages.getString("lookFeelLabel"));
    iconLabel = new JLabel(messages.getString("selectIconLabel"));
    languageLabel = new JLabel(messages.getString("languageLabel"));
    infoLabel = new JLabel(messages.getString("configInfoLabel"));
    startupLabel = new JLabel(messages.getString("startupWindow"));
    encryptLabel = new JLabel(messages.getString("encryptPasswords"));
    helpViewerLabel = new JLabel(messages.getString("helpViewer"));
    encryptPasswords = new JComboBox(encryptOptions);
    systemBrowserCheck = new JCheckBox(messages.getString("systemBrowser"));

    //get max label length
    int buffer = 5;
    // Finds the widest preferred label width so every row can be padded to the same label column.
    int maxLabel = 0;
    maxLabel = Math.max(maxLabel, languageLabel.getPreferredSize().width);
    maxLabel = Math.max(maxLabel, lookFeelLabel.getPreferredSize().width);
    maxLabel = Math.max(maxLabel, iconLabel.getPreferredSize().width);
    maxLabel = Math.max(maxLabel, startupLabel.getPreferredSize().width);
    maxLabel = Math.max(maxLabel, encryptLabel.getPreferredSize().width);
    maxLabel = Math.max(maxLabel, helpViewerLabel.getPreferredSize().width);

    JPanel helpViewerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    helpViewerPanel.add(helpViewerLabel);
    // The strut width is buffer plus the gap to the widest label. For example, with maxLabel 120
    // and a label 80 wide, the strut is 5 - 80 + 120 = 45, so label plus strut is 125 and every
    // combo box starts at the same x.
    helpViewerPanel.add(Box.createHorizontalStrut(buffer - helpViewerLabel.getPreferredSize().width + maxLabel));
    helpViewerPanel.add(helpViewerBox);

    JPanel feelPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    feelPanel.add(lookFeelLabel);
    feelPanel.add(Box.createHorizontalStrut(buffer - lookFeelLabel.getPreferredSize().width + maxLabel));
    feelPanel.add(lookFeelBox);

    JPanel iconPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    iconPanel.add(iconLabel);
    iconPanel.add(Box.createHorizontalStrut(buffer - iconLabel.getPreferredSize().width + maxLabel));
    iconPanel.add(iconBox);

    JPanel langPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    langPanel.add(languageLabel);
    langPanel.add(Box.createHorizontalStrut(buffer - languageLabel.getPreferredSize().width + maxLabel));
    langPanel.add(languageBox);

    JPanel startPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    startPanel.add(startupLabel);
    startPanel.add(Box.createHorizontalStrut(buffer - startupLabel.getPreferredSize().width + maxLabel));
    startPanel.add(startupBox);

    JPanel encryptPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    encryptPanel.add(encryptLabel);
    encryptPanel.add(Box.createHorizontalStrut(buffer - encryptLabel.getPreferredSize().width + maxLabel));
    encryptPanel.add(encryptPasswords);

    // This panel is added first, so the buttons take the top row of the grid. GridLayout makes all
    // nine rows the same height.
    JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
    buttonPanel.add(applyButton);
    buttonPanel.add(helpButton);
    getContentPane().add(buttonPanel);

    //add components
    getContentPane().add(helpViewerPanel);
    getContentPane().add(feelPanel);
    getContentPane().add(iconPanel);
    getContentPane().add(langPanel);
    getContentPane().add(startPanel);
    getContentPane().add(encryptPanel);
    // The checkbox and info label sit directly in rows eight and nine. Adding another row without
    // changing the grid's row count of 9 changes how the cells are arranged.
    getContentPane().add(systemBrowserCheck);
    getContentPane().add(infoLabel);

    //add listeners
    applyButton.addActionListener(this);
    helpButton.addActionListener(this);

    //display
    pack();
    // pack replaces the 500x500 bounds with the preferred size, and centering runs afterwards so
    // it works from that final size.
    UtilityMethodsGui.centerMe(this);
    // Selections are loaded before the dialog becomes visible, so it never shows default choices
    // first.
    setSelected();
    setVisible(true);
    //activate help
    new HelpFile(this);

  }//end constructor

  /**
    *  method to handle events generated by this dialog
    *
    * @param event ActionEvent
    */
  public void actionPerformed(ActionEvent event) {

    //get action command
    String actionCommand = event.getActionCommand();

    //evaluate commands
    if(actionCommand.equals(messages.getString("save"))){
      // A JButton's action command defaults to its text, so dispatch relies on the buttons and
      // these comparisons both using the "save" and "help" bundle strings.
      selectedSave();
    }
    else if(actionCommand.equals(messages.getString("help"))){
      // Opens help by the dialog's title string. This is separate from the HelpFile that the
      // constructor creates with the dialog itself.
      new HelpFile(messages.getString("configureDialog"));
    }

  }//end actionPerformed

  /**
    *  method to set items selected based on users selections
    *
    */
  private void setSelected(){

    // On a non-editable combo box, setSelectedItem ignores a value that is not in the list. If a
    // stored string doesn't match, the box keeps its default first item.
    lookFeelBox.setSelectedItem(Globals.lookFeel);
    iconBox.setSelectedItem(Globals.icon);
    startupBox.setSelectedItem(Globals.startupWindow);
    encryptPasswords.setSelectedItem(Globals.encryptPasswords);
    helpViewerBox.setSelectedItem(Globals.helpViewer);
    systemBrowserCheck.setSelected(Globals.systemBrowser);


  }//end setSelected

  /**
    *  method to save user selected items
    *
    */
  private void selectedSave(){

    //set variables
    Globals.lookFeel = lookFeelBox.getSelectedItem().toString();
    // Each box is non-editable and starts with its first item selected, so getSelectedItem is
    // non-null here and toString stores the display text.
    Globals.icon = iconBox.getSelectedItem().toString();
    Globals.startupWindow = startupBox.getSelectedItem().toString();
    Globals.encryptPasswords = encryptPasswords.getSelectedItem().toString();
    Globals.helpViewer = helpViewerBox.getSelectedItem().toString();
    // All Globals fields are set before the write below. The settings are therefore stored with
    // the new values before the engine server is told to reload them and the dialog is disposed.
    Globals.systemBrowser = systemBrowserCheck.isSelected();

    //write settings
    Globals.writeUserSettings();
    //reload settings for engine server
    UtilityMethods.sendEngineServerMsg("ReloadUserSettings");
    //close
    this.dispose();

  }//end selectedSave


}//end class ConfigureDialog
