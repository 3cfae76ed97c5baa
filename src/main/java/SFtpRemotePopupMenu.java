/*
 * Builds the context menu of the SFTP browser's remote file table and routes its choices to
 * SFtpPanel's static actions. Each item carries an action command string that actionPerformed
 * matches. Each label is read from the bundle under the matching toolbar tooltip key. The menu is
 * built and shown in one constructor call, once for each right-click on the remote side.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ResourceBundle;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

/**
 * Right-click menu of the SFTP browser's remote table: the actions of the remote toolbar, shown
 * where the mouse was pressed.
 */
public class SFtpRemotePopupMenu extends JPopupMenu implements ActionListener {
  static ResourceBundle messages = Globals.messages;

  /**
   * Building the menu also shows it at the mouse point, relative to the table, so it appears as
   * soon as it is constructed.
   */
  public SFtpRemotePopupMenu(JTable table, MouseEvent e) {
    add("getRem", "remXferTooltip");
    addSeparator();
    add("mkdirRem", "mkdirTooltip");
    add("renameRem", "renameTooltip");
    add("deleteRem", "deleteTooltip");
    add("viewRem", "viewTooltip");
    add("refreshRem", "refreshTooltip");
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
    if (action.equals("getRem")) {
      // SFtpPanel.abortTransfer is reset before each download starts, so a true value left by an
      // earlier transfer is not carried into this one.
      SFtpPanel.abortTransfer = false;
      SFtpPanel.get();
    }
    else if (action.equals("mkdirRem")) SFtpPanel.makeRemoteDir();
    else if (action.equals("renameRem")) SFtpPanel.renameRemoteObject();
    else if (action.equals("deleteRem")) SFtpPanel.deleteRemoteObject();
    else if (action.equals("viewRem")) SFtpPanel.viewRem();
    else if (action.equals("refreshRem")) SFtpPanel.refreshRemoteDir();
  }
}
