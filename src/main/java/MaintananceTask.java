/*
 * Runs as a thread whose run calls the int-returning method named like the class; that method
 * reads the action label from par, maps it to one or three engine requests and sends them in
 * order, logging each answer to the output log and the task's own log.
 */
import java.io.File;
import java.util.ResourceBundle;

/**
 * Worker thread of the restart (maintenance) task: asks the scheduler engine to reload its task
 * data, its schedules or its settings, or all three, which restarts every schedule with what
 * the files now hold.
 */
public class MaintananceTask extends Thread {

   static ResourceBundle messages = Globals.messages;

   String header;
   String taskTitle;
   String taskType;
   String action;
   File taskLogFile;
   String[] par;
   /**
    * 0 when the engine answered every request, 1 when no engine answered, 2 when the engine
    * answered with an error, 100 when the task data could not be loaded.
    */
   int exitCode = 0;

   public void run() {
      MaintananceTask(par);
   }

   MaintananceTask(String[] par) {
      this.par = par;
   }

   /**
    * par holds the title and the chosen action (its label), in that order.
    */
   int MaintananceTask(String[] par) {
      exitCode = 0;
      taskType = messages.getString("restartTask");
      taskTitle = par[0];
      header = taskType + " - " + taskTitle + " - ";
      taskLogFile = new File("TaskLogs" + File.separator + taskTitle);

      // loadTaskData returns 100 only when par has no second element; otherwise exitCode is set to
      // 0 here.
      if ((exitCode = loadTaskData(par)) == 100) return exitCode;

      String[] requests;
      if (action.equals(messages.getString("reloadTaskData")))
         requests = new String[] {"ReloadTaskData"};
      else if (action.equals(messages.getString("reloadScheduleData")))
         requests = new String[] {"ReloadScheduleData"};
      else if (action.equals(messages.getString("reloadUserSettings")))
         requests = new String[] {"ReloadUserSettings"};
      else
         requests = new String[] {"ReloadUserSettings", "ReloadTaskData", "ReloadScheduleData"};

      for (int i = 0; i < requests.length; i++) {
         String answer = UtilityMethods.sendEngineServerMsg(requests[i]);
         // A null answer stops the loop at once, so later requests are not sent.
         if (answer == null) {
            logResponseData(requests[i] + " : " + messages.getString("engineNotAnswering")
                  + " " + Integer.toString(Globals.enginePort));
            return exitCode = 1;
         }
         logResponseData(requests[i] + " : " + answer);
         // An error answer sets 2 but the remaining requests still go out, and a later good answer
         // does not clear it.
         if (answer.equals("error")) exitCode = 2;
      }
      return exitCode;
   }

   int loadTaskData(String[] par) {
      try {
         action = par[1];
         return 0;
      } catch (Exception ex) {
         Log.debug(ex);
         return 100;
      }
   }

   void logResponseData(String responseMsg) {
      responseMsg = header + responseMsg;
      Log.log(Log.outputLogFile, responseMsg);
      Log.log(taskLogFile, responseMsg);
   }
}
