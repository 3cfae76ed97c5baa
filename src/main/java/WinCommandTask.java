/*
 * Runs one command task. run passes par to the same-named int method. That method first calls
 * loadTaskData, which parses and checks the parameters into the fields, and then calls runCommand,
 * which depends on those fields being set. runCommand builds and starts the process, collects its
 * output on a second thread, and polls until the process ends or the time limit passes.
 * addEnvironment fills the process environment, and logResponseData writes each message to both
 * the general output log and the task's own log.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.concurrent.TimeUnit;

/**
 * Worker thread of a command task: runs the command of par[1] through the system's command shell
 * in the folder of par[2], with the variables of par[5] ("NAME=value" entries split by the
 * delimiter of par[6]) added to its environment. It checks every par[4] seconds whether the
 * process has ended and ends it after par[3] minutes (0: no limit). The output and the exit code
 * go to the task log.
 * exitCode: the process's exit value, 100 bad parameters, 101 the process could not start,
 * 102 the process was ended at the termination time.
 */
public class WinCommandTask extends Thread {

   static ResourceBundle messages = Globals.messages;

   String header;
   String taskTitle;
   String taskType;
   String command;
   String directory;
   String environment;
   String envDelimiter;
   int terminateMinutes;
   int pollingSeconds;
   File taskLogFile;
   String[] par;
   int exitCode = 0;

   public void run() {
      WinCommandTask(par);
   }

   WinCommandTask(String[] par) {
      this.par = par;
   }

   int WinCommandTask(String[] par) {
      taskType = messages.getString("winCommandTask");
      taskTitle = par[0];
      header = taskType + " - " + taskTitle + " - ";
      taskLogFile = new File("TaskLogs" + File.separator + taskTitle);

      // loadTaskData returns only 0 or 100, so 100 is the only failure to stop on.
      if ((exitCode = loadTaskData(par)) == 100) {
         logResponseData("Task data could not be loaded");
         return exitCode;
      }
      exitCode = runCommand();
      return exitCode;
   }

   int loadTaskData(String[] par) {
      try {
         command = GetVariables.parseVariables(par[1]);
         directory = GetVariables.parseVariables(par[2]);
         // A number that does not parse throws, which the catch turns into 100.
         terminateMinutes = Integer.parseInt(par[3].trim());
         pollingSeconds = Integer.parseInt(par[4].trim());
         environment = GetVariables.parseVariables(par[5]);
         envDelimiter = par[6];
         // A polling time of zero would make each wait return at once and the loop spin. A
         // negative terminateMinutes is accepted and means no limit, because runCommand only tests
         // for values above zero.
         if (command.trim().length() == 0 || pollingSeconds < 1) {
            return 100;
         }
      } catch (Exception e) {
         Log.debug(e);
         return 100;
      }
      return 0;
   }

   int runCommand() {
      ProcessBuilder builder;
      if (System.getProperty("os.name").startsWith("Windows")) {
         builder = new ProcessBuilder("cmd.exe", "/c", command);
      } else {
         builder = new ProcessBuilder("/bin/sh", "-c", command);
      }
      // With a blank directory, the process runs in this program's working directory.
      if (directory.trim().length() > 0) {
         builder.directory(new File(directory));
      }
      // The map starts as this process's environment, so the entries from par[5] add to it or
      // replace values in it.
      addEnvironment(builder.environment());
      // Error output is merged into standard output, so the single reader thread captures both in
      // the order they were written.
      builder.redirectErrorStream(true);

      logResponseData("Command = " + command + " : Directory = " + directory);
      final Process process;
      try {
         process = builder.start();
      } catch (Exception e) {
         Log.debug(e);
         logResponseData("The command could not be started: " + e.getLocalizedMessage());
         return 101;
      }

      // the output is read while the process runs, so a full pipe never stops it
      final StringBuffer output = new StringBuffer();
      Thread reader = new Thread() {
         public void run() {
            try {
               BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
               String line;
               while ((line = in.readLine()) != null) {
                  output.append(line + Globals.line);
               }
               in.close();
            } catch (Exception e) {
               Log.debug(e);
            }
         }
      };
      reader.start();

      int result;
      try {
         long start = System.currentTimeMillis();
         // waitFor returns true once the process has ended. With a 7-second poll and a 1-minute
         // limit, the checks fall at 7, 14 and so on up to 63 seconds, so the limit can be overrun
         // by up to one polling interval.
         while (!process.waitFor(pollingSeconds, TimeUnit.SECONDS)) {
            if (terminateMinutes > 0
                  && System.currentTimeMillis() - start >= terminateMinutes * 60000L) {
               break;
            }
         }
         // The loop ends either when the process has ended or through the break, so a live process
         // here means the limit was reached.
         if (process.isAlive()) {
            process.destroyForcibly();
            // Waits for the forced end to finish before the result is logged.
            process.waitFor();
            logResponseData("The process was ended after " + terminateMinutes + " " + messages.getString("minute"));
            result = 102;
         } else {
            result = process.exitValue();
         }
         // The join is bounded, so a reader still blocked on an open pipe cannot hold the task.
         // Output arriving after this may be missing from the log.
         reader.join(pollingSeconds * 1000L);
      } catch (InterruptedException e) {
         Log.debug(e);
         // If this thread is interrupted, the process is ended and the result counts as
         // termination.
         process.destroyForcibly();
         result = 102;
      }

      // output is a StringBuffer, whose synchronized methods make the reader thread's appends
      // visible here.
      logResponseData("Output:" + Globals.line + output.toString());
      logResponseData(messages.getString("exitCode") + " = " + result);
      return result;
   }

   /**
    * Entries without "=" are skipped; an empty delimiter makes the whole text one entry.
    */
   void addEnvironment(Map<String, String> env) {
      ArrayList entries = new ArrayList();
      if (envDelimiter.length() == 0) {
         entries.add(environment);
      } else {
         // A non-empty delimiter splits the text through UtilityMethods.getTokens.
         entries = UtilityMethods.getTokens(environment, envDelimiter);
      }
      for (int i = 0; i < entries.size(); i++) {
         String entry = entries.get(i).toString();
         int equals = entry.indexOf('=');
         // Requiring the "=" past position 0 rejects entries with an empty name, such as "=x".
         // Only the first "=" splits the entry, so "A=b=c" sets A to "b=c". The name is trimmed
         // but the value is not.
         if (equals > 0) {
            env.put(entry.substring(0, equals).trim(), entry.substring(equals + 1));
         }
      }
   }

   void logResponseData(String msg) {
      msg = header + msg;
      Log.log(Log.outputLogFile, msg);
      Log.log(taskLogFile, msg);
   }
}
