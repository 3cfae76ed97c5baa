/*
 * Modal dialog that lets the user pick one of five screen positions for the floating icon. The
 * constructor lays the radio buttons out in rows that mirror their screen positions, preselects
 * the stored Globals.iconLocation via setSelected, then shows itself. Save stores the chosen
 * localized label back into Globals.iconLocation, writes user settings, sends a
 * "ReloadUserSettings" message, and closes. The stored values are the same bundle strings that
 * Iconify.setIconLocation compares against.
 */
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * This class allows the user to specify the default location of the floating
 * iconified window.
 */

public class IconifyDialog extends JDialog implements ActionListener
{
  /**
   * Captured once at class initialization; the button labels and the stored location values both
   * come from this bundle.
   */
  static ResourceBundle messages = Globals.messages;
  
  JButton applyButton;
  /**
   * Members of one ButtonGroup, so at most one is selected at a time.
   */
  JRadioButton center, topLeft, topRight, bottomLeft, bottomRight;
  
  /**
   * Creates a window for the user to select the location of the floating
   * iconified window.
   */

  public IconifyDialog(JFrame frame)
  {
    // The true flag makes the dialog modal, so the setVisible call at the end of this constructor
    // blocks until the dialog is disposed.
    super(frame, messages.getString("iconifyDialogTitle"), true);
    
    // Only an initial size; the later pack call resizes the dialog to its preferred size.
    setBounds(new Rectangle(0, 0, 500, 500));
    // Four rows in one column: top corners, center, bottom corners, then the save button, with a
    // 20-pixel vertical gap between rows.
    getContentPane().setLayout(new GridLayout(4, 1, 10, 20));
    
    ButtonGroup group = new ButtonGroup();
    
    center = new JRadioButton(messages.getString("center"));
    topLeft = new JRadioButton(messages.getString("topLeft"));
    topRight = new JRadioButton(messages.getString("topRight"));
    bottomLeft = new JRadioButton(messages.getString("bottomLeft"));
    bottomRight = new JRadioButton(messages.getString("bottomRight"));
    
    group.add(center);
    group.add(topLeft);
    group.add(topRight);
    group.add(bottomLeft);
    group.add(bottomRight);
    
    applyButton = new JButton(messages.getString("save"));
    
    JPanel panel1 = new JPanel(new BorderLayout());
    panel1.add(topLeft, BorderLayout.WEST);
    panel1.add(topRight, BorderLayout.EAST);
    
    JPanel panel2 = new JPanel(new FlowLayout());
    panel2.add(center);
    
    JPanel panel3 = new JPanel(new BorderLayout());
    panel3.add(bottomLeft, BorderLayout.WEST);
    panel3.add(bottomRight, BorderLayout.EAST);
    
    JPanel panel4 = new JPanel(new FlowLayout(FlowLayout.CENTER));
    panel4.add(applyButton);
    
    getContentPane().add(panel1);
    getContentPane().add(panel2);
    getContentPane().add(panel3);
    getContentPane().add(panel4);
    
    applyButton.addActionListener(this);
    
    // Must follow all adds so the preferred size counts every row; centering and selection come
    // after sizing, and showing comes last.
    pack();
    
    UtilityMethodsGui.centerMe(this);
    setSelected();
    setVisible(true);
  }
  
  public void actionPerformed(ActionEvent e)
  {
    try
    {
      // The action command defaults to the button text, so this match holds only while the button
      // is labelled with the same "save" string.
      if (e.getActionCommand().equals(messages.getString("save"))) selectedSave();
    }
    catch (Exception exc)
    { 
      Log.debug(exc);
    }
  }
  
  /****************************************************************************
   * Sets the default radio button.
   ***************************************************************************/
  
  void setSelected()
  {
    // Selecting center first gives a fallback; a later match moves the group's selection, and an
    // unset or unknown location leaves center chosen.
    center.setSelected(true);
    
    if (Globals.iconLocation.equals(messages.getString("topLeft")))
      topLeft.setSelected(true);
    else if (Globals.iconLocation.equals(messages.getString("topRight")))
      topRight.setSelected(true);
    else if (Globals.iconLocation.equals(messages.getString("bottomLeft")))
      bottomLeft.setSelected(true);
    else if (Globals.iconLocation.equals(messages.getString("bottomRight")))
      bottomRight.setSelected(true);
  }
  
  /****************************************************************************
   * Writes the selection to the settings file and notifies the server to
   * reload user settings.
   ***************************************************************************/
  
  void selectedSave()
  {
    // Because the group allows one selection and center starts selected, exactly one of these
    // assignments takes effect.
    if (center.isSelected()) Globals.iconLocation = messages.getString("center");
    if (topLeft.isSelected()) Globals.iconLocation = messages.getString("topLeft");
    if (topRight.isSelected()) Globals.iconLocation = messages.getString("topRight");
    if (bottomLeft.isSelected()) Globals.iconLocation = messages.getString("bottomLeft");
    if (bottomRight.isSelected()) Globals.iconLocation = messages.getString("bottomRight");
    
    // The global is updated before the settings are written, so the file holds the new location
    // before the reload message is sent.
    Globals.writeUserSettings();
    UtilityMethods.sendEngineServerMsg("ReloadUserSettings");
    dispose();
  }
  
}
