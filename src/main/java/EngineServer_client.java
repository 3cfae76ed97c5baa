/*
 * Serves one request per accepted socket on its own thread. It reads a single line, hands it to
 * parseMessage, writes back one reply line and closes the connection. A request is
 * caret-separated: the first token names a command, matched case-insensitively, and later tokens
 * carry its arguments. Commands act on shared static state in Globals, SchedulerEngine, ReadData
 * and LaunchTask to reload data, reschedule timers, run a task, report next-run values or server
 * details, or shut the process down. parseMessage locks only its own object, so it does not order
 * calls made through other instances.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

class EngineServer_client extends Thread {
  public static ResourceBundle messages = ResourceBundle.getBundle("messages");
  protected Socket client;

  public EngineServer_client (Socket clientSocket) {
    this.client = clientSocket;
  }

  public void run() {
    String value;
    BufferedReader clientInput;

    try {
      // use input stream to read from client
      InputStream inputStream = client.getInputStream();
      clientInput = new BufferedReader(new InputStreamReader(inputStream));
      // readLine returns null if the client closes without sending a line; parseMessage then fails
      // inside its try block and the reply becomes "error".
      String cmdRequest = clientInput.readLine();
      value = parseMessage(cmdRequest);

      // use output stream to write to client
      PrintStream clientOutput = new PrintStream(client.getOutputStream());
      clientOutput.println(value);
      clientOutput.flush();

      // close streams and client connection
      inputStream.close();
      clientInput.close();
      client.close();
      inputStream = null;
      clientInput = null;
      client = null;
      clientOutput = null;
    }
    catch (Exception e) {
      // Any socket or stream failure is logged to both log files along with the configured engine
      // port.
      String errorMessage = "Engine server communication problem on port " + Integer.toString(Globals.enginePort);
      Log.log(Log.outputLogFile,errorMessage);
      Log.log(Log.activityLogFile,errorMessage);
      Log.debug(e);
    }
  }

  synchronized String parseMessage(String cmdRequest) {
    // Unknown commands match no branch and so also receive "ok".
    String cmdResponse = "ok";

    try {
      // For example, "RunTask^backup" splits into "RunTask" and "backup". An empty request has no
      // tokens, so nextToken throws and the reply becomes "error".
      StringTokenizer valTokenizer = new StringTokenizer(cmdRequest,"^");
      String clientCmd = valTokenizer.nextToken();

      if (clientCmd.equalsIgnoreCase("ConfirmRunning")) {
        String message = "Engine Server & Admin Client communicating succesfully on port " + Integer.toString(Globals.enginePort);
        Log.log(Log.activityLogFile,message);
      }
      else if (clientCmd.equalsIgnoreCase("ShutdownEngine")) {
        // prevent any new engine client connections
        EngineServer.server.close();

        // cancel all scheduled tasks
        for (int t=0;t<Globals.scheduleModel.getRowCount();t=t+1) {
          // Timers are indexed by schedule row, so SchedulerEngine.timer needs at least as many
          // entries as the model has rows.
          SchedulerEngine.timer[t].cancel();
        }
        // log message
        String message = "Shutdown request received. Engine server port has been closed. Depending on settings, Engine may wait for running tasks to complete before shutting down. Instance = " + Integer.toString(Globals.instance);
        Log.log(Log.activityLogFile,message);

        // if not waiting for running tasks to complete before shutting down, shutdown now
        if (Globals.waitShutdown == false) {
          String message2 = "No option selected to wait for running tasks (Settings / Scheduler Settings).  Shutting down engine immediately. Instance = " + Integer.toString(Globals.instance);
          Log.log(Log.activityLogFile,message2);
          // The process exits before run writes a reply, so the client receives no response line.
          System.exit(0);
        }
        // wait for currently running tasks (if any) to complete before shutting down
        // maxWaitShutdownTime setting: number of minutes to wait for running tasks to complete
        for (int s=0;LaunchTask.runningTasks > 0 && s<Globals.maxWaitShutdownTime;s=s+1) {
          // Checks once a minute. For example, with maxWaitShutdownTime 5 and tasks still running,
          // it sleeps at most five times, about five minutes, and then exits anyway.
          Thread.sleep(60000);
        }
        if (LaunchTask.runningTasks == 0) {
          message = "No running tasks.  Shutting down engine. Instance = " + Integer.toString(Globals.instance);
        }
        else {
          message = "Engine shutting down. Set time to wait for running tasks has been exceeded. Instance = " + Integer.toString(Globals.instance);
        }
        Log.log(Log.activityLogFile,message);
        System.exit(0);
      }
      else if (clientCmd.equalsIgnoreCase("RunTask")) {
        String toBeExecuted = valTokenizer.nextToken();
        RunTask.runTask(toBeExecuted);
      }
      else if (clientCmd.equalsIgnoreCase("ReloadTaskData")) {
        ReadData.readTaskData(true);
        Globals.taskModel = new MyTableModel(Globals.taskData,Globals.taskColumnNames);
      }
      else if (clientCmd.equalsIgnoreCase("ReloadScheduleData")) {
        // clear prior timers
        for (int t=0;t<Globals.scheduleModel.getRowCount();t=t+1) {
          // Old timers are cancelled against the current model before the reload, because the new
          // data may have a different row count.
          SchedulerEngine.timer[t].cancel();
        }
        // read modified schedule data
        ReadData.readScheduleData(true);
        Globals.scheduleModel = new MyTableModel(Globals.scheduleData,Globals.scheduleColumnNames);
        if (Globals.scheduledTasks == 0) {
          // When scheduledTasks is zero and exactly one row was loaded, that row is removed so no
          // timer is created from it.
          if (Globals.scheduleModel.getRowCount() == 1) {
            Globals.scheduleModel.removeRow(0);
          }
        }
        // re-schedule all tasks using new schedule data
        for (int t=0;t<Globals.scheduleModel.getRowCount();t=t+1) {
          SchedulerEngine.schedulerEngine(t);
        }
      }
      else if (clientCmd.equalsIgnoreCase("ReloadRegSettings")) {
        NextRunTime.readSettings();
        Globals.readUserSettings();
      }
      else if (clientCmd.equalsIgnoreCase("ReloadUserSettings")) {
        Globals.readUserSettings();
      }
      else if (clientCmd.equalsIgnoreCase("GenerateSystemProperties")) {
        // only the file's name is taken from the client: the file stays in the inputs folder
        String filename = new File(valTokenizer.nextToken()).getName();
        // getName drops any directory part. For example, "../x/props.txt" becomes "props.txt"
        // under inputs.
        UtilityMethods.utilSysProperties(new File("inputs", filename));
      }
      else if (clientCmd.equalsIgnoreCase("WriteNextRunData")) {
        cmdResponse = "";
        for (int r=0;r<Globals.scheduleModel.getRowCount();r=r+1) {
          // The next-run column is looked up by its localized header name from the messages
          // bundle.
          String nextRunTime = Globals.scheduleModel.getValueAt(r,UtilityMethods.getScheduleColumn(messages.getString("nextRun"))).toString();
          cmdResponse = cmdResponse + nextRunTime + "^";
        }
        // For example, rows "10:00" and "11:00" give "10:00^11:00^", which is trimmed to
        // "10:00^11:00". With no rows, the reply is an empty string.
        if (cmdResponse.endsWith("^")) {
          cmdResponse = cmdResponse.substring(0,cmdResponse.length()-1);
        }
        return cmdResponse;
      }
      else if (clientCmd.equalsIgnoreCase("information")) {
        // build string with information about Engine Server
        cmdResponse = Globals.program + "^"
          + messages.getString("versionLabel") + "^"
          + System.getProperty("user.dir") + "^"
          + Integer.toString(Globals.enginePort) + "^"
          + System.getProperty("user.name") + "^"
          + InetAddress.getLocalHost().getHostName() + "^"
          + Integer.toString(Globals.instance);
      }
    }
    catch (Exception e) {
      // Any failure, including a missing argument token, replaces the whole reply with "error".
      cmdResponse = "error";
      Log.debug(e);
    }

    return cmdResponse;
  }
}
