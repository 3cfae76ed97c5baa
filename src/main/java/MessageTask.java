/*
 * Shows a message task's text and logs that it was closed. start() calls run, which passes the
 * stored parameters to the int-returning MessageTask method. That method reads the localized task
 * type and points the task log at TaskLogs/<title>. It then waits on MessageBox and copies the
 * box's exit code into exitCode before it logs.
 */
import java.io.File;
import java.util.ResourceBundle;

/**
 * Worker thread of a message task: shows the stored text in a MessageBox and ends when the user
 * closes it.
 */
public class MessageTask extends Thread {

   static ResourceBundle messages = Globals.messages;

   String taskTitle;
   String taskType;
   File taskLogFile;
   String[] par;
   /**
    * 0 when the window was shown and closed, 1 when it could not be shown (MessageBox's code).
    */
   int exitCode = 0;

   public void run() {
      MessageTask(par);
   }

   /**
    * Only stores the parameters: par[0] is the title, par[1] the text, with "*EOL*" for each line
    * break.
    */
   MessageTask(String[] par) {
      this.par = par;
   }

   int MessageTask(String[] par) {
      taskType = messages.getString("messageTask");
      taskTitle = par[0];
      // The log file is named by the title alone, so tasks with the same title write to one log.
      taskLogFile = new File("TaskLogs" + File.separator + taskTitle);

      // The constructor blocks until the window is closed.
      MessageBox box = new MessageBox(par);
      exitCode = box.exitCode;
      Log.log(taskLogFile, taskType + " - " + taskTitle + " - message closed");
      return exitCode;
   }
}
