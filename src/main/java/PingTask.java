/*
 * Checks whether a host answers, as a task thread. run passes the stored parameters to the
 * int-returning PingTask method, which sets the log header and task log, loads host and port
 * through loadTaskData and then calls ping. Each outcome line goes through logResponseData to both
 * the shared output log and the task's own log. The result ends up in exitCode.
 */
import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ResourceBundle;

/**
 * Worker thread of a ping task: reaches the host in par[1] by opening a connection to the port
 * in par[2], or, with no port, by an echo request (InetAddress.isReachable).
 * exitCode: 0 reached, 1 unknown host, 2 not reached, 100 bad parameters.
 */
public class PingTask extends Thread {

   static ResourceBundle messages = Globals.messages;

   static final int TIMEOUT = 10000;

   String header;
   String taskTitle;
   String taskType;
   String host;
   int port;
   File taskLogFile;
   String[] par;
   int exitCode = 0;

   public void run() {
      PingTask(par);
   }

   PingTask(String[] par) {
      this.par = par;
   }

   int PingTask(String[] par) {
      taskType = messages.getString("pingTask");
      taskTitle = par[0];
      header = taskType + " - " + taskTitle + " - ";
      taskLogFile = new File("TaskLogs" + File.separator + taskTitle);

      // loadTaskData returns only 0 or 100, so any other result means host and port are usable and
      // the check goes ahead.
      if ((exitCode = loadTaskData(par)) == 100) {
         logResponseData("Invalid host or port: " + par[1] + " " + par[2]);
         return exitCode;
      }
      exitCode = ping();
      return exitCode;
   }

   int loadTaskData(String[] par) {
      try {
         // Variables in the host and port text are replaced first. A non-numeric port such as
         // "80a", or a missing par[2], throws and is caught below as code 100.
         host = GetVariables.parseVariables(par[1]).trim();
         String portText = GetVariables.parseVariables(par[2]).trim();
         // -1: no port, ping the host itself
         port = portText.length() == 0 ? -1 : Integer.parseInt(portText);
         if (host.length() == 0) {
            return 100;
         }
      } catch (Exception e) {
         Log.debug(e);
         return 100;
      }
      return 0;
   }

   int ping() {
      try {
         InetAddress address = InetAddress.getByName(host);
         if (port < 0) {
            // isReachable waits at most TIMEOUT, 10000 ms; a resolved host that does not answer
            // gives code 2.
            if (address.isReachable(TIMEOUT)) {
               logResponseData("Host reached: " + host);
               return 0;
            }
            logResponseData("Host not reached: " + host);
            return 2;
         }
         // With a port, a TCP connect completed within TIMEOUT counts as reached. The socket is
         // closed in finally whether or not the connect succeeded. A refusal or timeout falls
         // through to the generic catch and gives code 2.
         Socket socket = new Socket();
         try {
            socket.connect(new InetSocketAddress(address, port), TIMEOUT);
         } finally {
            socket.close();
         }
         logResponseData("Host reached: " + host + ":" + port);
         return 0;
      } catch (UnknownHostException e) {
         logResponseData("Unknown host: " + host);
         return 1;
      } catch (Exception e) {
         logResponseData("Host not reached: " + host + ":" + port + ": " + e.getLocalizedMessage());
         return 2;
      }
   }

   /**
    * The header keeps this task's lines apart from other tasks' lines in the shared output log.
    */
   void logResponseData(String msg) {
      msg = header + msg;
      Log.log(Log.outputLogFile, msg);
      Log.log(taskLogFile, msg);
   }
}
