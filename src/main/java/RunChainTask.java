/*
 * Runs one chain step on its own thread and records the result in the volatile exitCode that the
 * chain reads. The constructor copies the step's type, title and task number out of the chain. run
 * then either marks the step as not found or launches it. Afterwards meetsCriteria decides whether
 * sendNotification mails the result using the SMTP settings, logging through the chain.
 */
import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

/**
 * Runs one step of a chain for ChainTask: the task that ChainTask.getTaskNumber has just found,
 * through LaunchTask as any task run. exitCode stays 102 until the task ends, so a step still
 * running when ChainTask stops waiting reads as not complete; 101 means the step's task was not
 * found. With e-mail notification on, a step whose exit code meets the e-mail notify criteria of
 * the settings is reported by e-mail.
 */
public class RunChainTask extends Thread {

   static ResourceBundle messages = Globals.messages;

   ChainTask chain;
   boolean emailNotify;
   String taskType;
   String taskTitle;
   int taskNumber;
   volatile int exitCode = 102;

   /**
    * Takes the step from the chain now: the chain moves on to the next step while a step that
    * outlived its wait time still runs.
    */
   RunChainTask(ChainTask chain, boolean emailNotify) {
      this.chain = chain;
      this.emailNotify = emailNotify;
      taskType = chain.chainTaskType;
      taskTitle = chain.chainTaskTitle;
      taskNumber = chain.taskModelTaskNumber;
   }

   public void run() {
      // A negative task number from the chain means no task matched the step, so nothing is
      // launched and no e-mail is sent.
      if (taskNumber < 0) {
         exitCode = 101;
         return;
      }
      int code = LaunchTask.LaunchTask(taskTitle);
      // exitCode is written only after LaunchTask returns. Because the field is volatile, the
      // chain's thread sees the final code as soon as it is set.
      exitCode = code;
      if (emailNotify && meetsCriteria(code)) {
         sendNotification(code);
      }
   }

   boolean meetsCriteria(int code) {
      String criteria = Globals.emailNotifyCriteria;
      int value = Globals.emailNotifyExitCode;
      // The operator and number from the settings are compared with the code. For example,
      // criteria "!=" with value 0 mails every nonzero exit code. An operator other than the four
      // listed never matches.
      return ("=".equals(criteria) && code == value) || ("!=".equals(criteria) && code != value)
            || (">".equals(criteria) && code > value) || ("<".equals(criteria) && code < value);
   }

   void sendNotification(int code) {
      try {
         ArrayList tos = new ArrayList();
         // The settings hold one comma-separated recipient list, and each entry is trimmed of
         // surrounding spaces before it is added as a To address.
         StringTokenizer tokens = new StringTokenizer(Globals.emailNotifyAddress, ",");
         while (tokens.hasMoreTokens()) {
            tos.add(tokens.nextToken().trim());
         }
         if (tos.isEmpty()) {
            chain.logResponseData("E-mail notification: no address in the settings");
            return;
         }
         // The body reads chain title : step type : step title : the localized exit-code label =
         // code. It is followed by a line break and the configured message with its variables
         // replaced.
         String text = chain.taskTitle + " : " + taskType + " : " + taskTitle + " : "
               + messages.getString("exitCode") + " = " + code + Globals.line
               + GetVariables.parseVariables(Globals.emailNotifyMessage);
         // EmailApi logs the result to the chain's task log
         EmailApi.emailApi(tos, new ArrayList(),
               GetVariables.parseVariables(Globals.emailNotifySubject), text,
               new ArrayList(), messages.getString("appendNone"), "",
               Globals.smtpServer, Globals.smtpPort, Globals.smtpAuthenticate,
               Globals.smtpPopHost, Globals.smtpSenderName,
               Globals.emailAddress, Globals.smtpUsername,
               UtilityMethods.decodePassword(Globals.smtpPassword), chain.taskLogFile);
      } catch (Exception e) {
         // A failure while mailing is logged to debug and to the chain's logs; it cannot change
         // exitCode, which was set before the mail was sent.
         Log.debug(e);
         chain.logResponseData(e.toString());
      }
   }
}
