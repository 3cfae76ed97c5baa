/*
 * Opens the editor dialog that matches an SSH2 or SFtp task; any other type opens nothing, and an
 * error while building the dialog is only logged.
 */
import javax.swing.JFrame;

/**
 * Opens the editor of an SSH2 or SFtp task row.
 */
public class SSH2Methods {

  /** type is "SSH2" or "SFtp"; taskRow is the row of Globals.taskModel, -1 for a new task. */
  public static void launchDialog(JFrame frame, int taskRow, String type) {
    try {
      if (type.equals("SSH2")) new SSH2(frame, taskRow);
      else if (type.equals("SFtp")) new SFtp(frame, taskRow);
    } catch (Exception e) {
      Log.debug(e);
    }
  }
}
