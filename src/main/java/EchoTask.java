/*
 * run calls the same-named int method, which parses host and port with loadTaskData and then makes
 * one echo() round trip; every outcome is logged to the output log and to the task's own log and
 * left in exitCode.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ResourceBundle;

/**
 * Worker thread of an echo task: sends a line to the echo service of the host in par[1]
 * ("host", or "host:port" for another port than 7) and checks that the same line comes back.
 * exitCode: 0 echoed, 1 unknown host, 2 no connection, 3 no or another reply, 100 bad parameters.
 */
public class EchoTask extends Thread {

   static ResourceBundle messages = Globals.messages;

   /** Port of the echo service. */
   static final int ECHO_PORT = 7;
   /**
    * Milliseconds, used both for connecting and for waiting on the reply.
    */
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
      EchoTask(par);
   }

   EchoTask(String[] par) {
      this.par = par;
   }

   int EchoTask(String[] par) {
      taskType = messages.getString("echoTask");
      taskTitle = par[0];
      header = taskType + " - " + taskTitle + " - ";
      taskLogFile = new File("TaskLogs" + File.separator + taskTitle);

      if ((exitCode = loadTaskData(par)) == 100) {
         logResponseData("Invalid echo host: " + par[1]);
         return exitCode;
      }
      exitCode = echo();
      return exitCode;
   }

   int loadTaskData(String[] par) {
      try {
         host = GetVariables.parseVariables(par[1]).trim();
         port = ECHO_PORT;
         // one colon only: "host:port"; an IPv6 address keeps the echo port
         int colon = host.indexOf(':');
         // Example: "srv:9000" gives host "srv" and port 9000, while "a::1" has two colons and is
         // kept whole with port 7.
         if (colon > -1 && colon == host.lastIndexOf(':')) {
            // A port that is not a number throws here and gives 100.
            port = Integer.parseInt(host.substring(colon + 1).trim());
            host = host.substring(0, colon).trim();
         }
         // "" or ":80" leaves an empty host, which also gives 100.
         if (host.length() == 0) {
            return 100;
         }
      } catch (Exception e) {
         Log.debug(e);
         return 100;
      }
      return 0;
   }

   int echo() {
      // The timestamp makes each probe unique, so a reply left from another run does not match.
      String probe = header + System.currentTimeMillis();
      Socket socket = new Socket();
      try {
         socket.connect(new InetSocketAddress(host, port), TIMEOUT);
         socket.setSoTimeout(TIMEOUT);
         PrintStream out = new PrintStream(socket.getOutputStream());
         // Sent with CRLF; readLine strips the line end, so a faithful echo equals probe exactly.
         out.print(probe + "\r\n");
         out.flush();
         BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
         // null when the peer closes without sending a line, which is logged and gives 3.
         String reply = in.readLine();
         if (probe.equals(reply)) {
            logResponseData("Echo received from " + host + ":" + port);
            return 0;
         }
         logResponseData("No echo from " + host + ":" + port + ", reply = " + reply);
         return 3;
      } catch (UnknownHostException e) {
         logResponseData("Unknown host: " + host);
         return 1;
      } catch (java.net.SocketTimeoutException e) {
         logResponseData("No echo from " + host + ":" + port + ": " + e.getLocalizedMessage());
         // A timeout while connecting gives 2; one while waiting for the reply gives 3.
         return socket.isConnected() ? 3 : 2;
      } catch (Exception e) {
         logResponseData("Cannot reach " + host + ":" + port + ": " + e.getLocalizedMessage());
         return 2;
      } finally {
         try {
            // The socket is closed on every path, including the early returns.
            socket.close();
         } catch (Exception e) {
            Log.debug(e);
         }
      }
   }

   void logResponseData(String msg) {
      msg = header + msg;
      Log.log(Log.outputLogFile, msg);
      Log.log(taskLogFile, msg);
   }
}
