/*
 * Runs one alarm on a thread of its own. The constructor only keeps the parameters. run writes the
 * sound and duration to the task's file under TaskLogs, then opens AlarmFrame and takes its exit
 * code as the task's.
 */
import java.io.File;
import java.util.ResourceBundle;

/**
 * Worker thread of an alarm task: shows the AlarmFrame, which sounds for the stored time.
 */
public class AlarmTask extends Thread {

   static ResourceBundle messages = Globals.messages;

   String taskTitle;
   String taskType;
   File taskLogFile;
   String[] par;
   int exitCode = 0;

   public void run() {
      AlarmTask(par);
   }

   /**
    * Only stores the parameters: par[1] sound, par[2] duration, par[3] its unit, as Alarm saves
    * them.
    */
   AlarmTask(String[] par) {
      this.par = par;
   }

   /**
    * This is a method, not a constructor: the int return type sets it apart from the constructor
    * of the same name, and run calls it.
    */
   int AlarmTask(String[] par) {
      taskType = messages.getString("alarmTask");
      taskTitle = par[0];
      taskLogFile = new File("TaskLogs" + File.separator + taskTitle);

      Log.log(taskLogFile, taskType + " - " + taskTitle + " - " + par[1] + " for " + par[2] + " " + par[3]);
      // The constructor blocks for the whole duration.
      AlarmFrame frame = new AlarmFrame(par);
      exitCode = frame.exitCode;
      return exitCode;
   }
}
