/*
 * Builds the context menu of the SFTP browser's local file table and routes its choices to
 * SFtpPanel's static actions. Each item carries an action command string that actionPerformed
 * matches. Each label is read from the bundle under the matching toolbar tooltip key. The menu is
 * built and shown in one constructor call, once for each right-click.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ResourceBundle;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

/**
 * Right-click menu of the SFTP browser's local table: the actions of the local toolbar, shown
 * where the mouse was pressed.
 */
public class SFtpLocalPopupMenu extends JPopupMenu implements ActionListener {
  static ResourceBundle messages = Globals.messages;

  /**
   * Building the menu also shows it at the click point, relative to the table, so the caller needs
   * no further call.
   */
  public SFtpLocalPopupMenu(JTable table, MouseEvent e) {
    add("putLoc", "locXferTooltip");
    addSeparator();
    add("mkdirLoc", "mkdirTooltip");
    add("renameLoc", "renameTooltip");
    add("deleteLoc", "deleteTooltip");
    add("viewLoc", "viewTooltip");
    add("refreshLoc", "refreshTooltip");
    show(table, e.getX(), e.getY());
  }

  /**
   * The command string must match one branch of actionPerformed exactly; an item whose command has
   * no branch does nothing when chosen.
   */
  private void add(String command, String labelKey) {
    JMenuItem item = new JMenuItem(messages.getString(labelKey));
    item.setActionCommand(command);
    item.addActionListener(this);
    add(item);
  }

  public void actionPerformed(ActionEvent e) {
    String action = e.getActionCommand();
    if (action.equals("putLoc")) {
      // SFtpPanel.abortTransfer is reset before each upload starts, so a true value left by an
      // earlier transfer is not carried into this one.
      SFtpPanel.abortTransfer = false;
      SFtpPanel.put();
    }
    else if (action.equals("mkdirLoc")) SFtpPanel.makeLocalDir();
    else if (action.equals("renameLoc")) SFtpPanel.renameLocalObject();
    else if (action.equals("deleteLoc")) SFtpPanel.deleteLocalObject();
    else if (action.equals("viewLoc")) SFtpPanel.viewLoc();
    else if (action.equals("refreshLoc")) SFtpPanel.refreshLocalDir();
  }
}
