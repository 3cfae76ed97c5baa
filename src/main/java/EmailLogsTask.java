/*
 * Runs as its own thread to e-mail the output, activity and debug logs through a named e-mail
 * server profile, with its exit code left in exitCode. run hands the constructor's par array to
 * the int method, which sets header and taskLogFile, then calls loadTaskData to fill the profile,
 * recipient, subject and message fields from par, then emailLogs to send. loadTaskData must come
 * first, because emailLogs and logResponseData read the fields it and the caller set. Server
 * settings are read from the profile file through EmailProfiles.getProfileParameter at send time.
 */
import java.io.File;
import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

/**
 * Worker thread of the e-mail logs task: e-mails the output, activity and debug logs as
 * attachments through an e-mail server profile.
 */
public class EmailLogsTask extends Thread {

   static ResourceBundle messages = Globals.messages;

   String header;
   String taskTitle;
   String taskType;
   String emailProfile;
   String recipients;
   String subject;
   String messageText;
   File taskLogFile;
   String[] par;
   /**
    * 0 when the logs were sent, 1 when sending failed, 100 when the task data could not be
    * loaded.
    */
   int exitCode = 0;

   public void run() {
      // The returned code is dropped here; callers read it from exitCode instead.
      EmailLogsTask(par);
   }

   EmailLogsTask(String[] par) {
      this.par = par;
   }

   /**
    * par holds the title, e-mail profile, recipients (comma separated), subject and message, in
    * that order.
    */
   int EmailLogsTask(String[] par) {
      exitCode = 0;
      taskType = messages.getString("emailLogsTask");
      taskTitle = par[0];
      header = taskType + " - " + taskTitle + " - ";
      // One log per task title: messages are appended to it by logResponseData, and it is passed
      // to parseMessageFile and emailApi.
      taskLogFile = new File("TaskLogs" + File.separator + taskTitle);

      // A load failure stops here, so emailLogs never runs on unset fields.
      if ((exitCode = loadTaskData(par)) == 100) return exitCode;
      exitCode = emailLogs();
      return exitCode;
   }

   int loadTaskData(String[] par) {
      try {
         emailProfile = par[1];
         // Recipients, subject and message get their variables filled in; the profile name in
         // par[1] is used literally.
         recipients = GetVariables.parseVariables(par[2]);
         subject = GetVariables.parseVariables(par[3]);
         messageText = GetVariables.parseVariables(par[4]);
         messageText = UtilityMethods.replaceString(messageText, "*EOL*", Globals.line);
         // A message starting with "$$$" is replaced by what EmailTask.parseMessageFile returns
         // for it.
         if (messageText.startsWith("$$$"))
            messageText = EmailTask.parseMessageFile(messageText, taskLogFile);
         return 0;
      } catch (Exception ex) {
         Log.debug(ex);
         // Any exception, including a par with fewer than five entries, gives 100.
         return 100;
      }
   }

   int emailLogs() {
      logResponseData(messages.getString("emailLogsVia") + emailProfile);
      ArrayList tos = new ArrayList();
      // Split on commas only, so spaces around an address stay in it; StringTokenizer skips empty
      // pieces, so "a@x,,b@y" gives two recipients.
      StringTokenizer tokens = new StringTokenizer(recipients, ",");
      while (tokens.hasMoreTokens()) tos.add(tokens.nextToken());

      // the combine settings may point several logs at one file: each file goes once
      ArrayList attachments = new ArrayList();
      // A log that does not exist as a file is skipped; duplicates are found by comparing path
      // strings.
      File[] logs = {Log.outputLogFile, Log.activityLogFile, Log.debugLogFile};
      for (int i = 0; i < logs.length; i++)
         if (logs[i].isFile() && !attachments.contains(logs[i].getPath())) attachments.add(logs[i].getPath());

      String password = EmailProfiles.getProfileParameter(emailProfile, EmailProfiles.passwordKey);
      // Only values starting with "***" are decoded; any other password is sent as stored.
      if (password.startsWith("***")) password = UtilityMethods.decodePassword(password);
      // No CC recipients and the attachments are file paths; emailApi's code becomes the task's
      // exit code.
      return EmailApi.emailApi(tos, new ArrayList(), subject, messageText, attachments,
            messages.getString("appendNone"), "",
            EmailProfiles.getProfileParameter(emailProfile, EmailProfiles.hostKey),
            EmailProfiles.getProfileParameter(emailProfile, EmailProfiles.portKey),
            EmailProfiles.getProfileParameter(emailProfile, EmailProfiles.authenticateTypeKey),
            EmailProfiles.getProfileParameter(emailProfile, EmailProfiles.popHostNameKey),
            EmailProfiles.getProfileParameter(emailProfile, EmailProfiles.senderNameKey),
            EmailProfiles.getProfileParameter(emailProfile, EmailProfiles.senderEmailKey),
            EmailProfiles.getProfileParameter(emailProfile, EmailProfiles.usernameKey),
            password, taskLogFile);
   }

   void logResponseData(String responseMsg) {
      // header was set by the int method, so this must not run before it.
      responseMsg = header + responseMsg;
      Log.log(Log.outputLogFile, responseMsg);
      Log.log(taskLogFile, responseMsg);
   }
}
