/*
 * Runs an SSH2 task on a background thread, and run stores the result of the int-returning
 * SSH2Task method in exitCode. That method parses the wait and polling values and connects through
 * SSH2Connect. It then passes each non-empty command, with its variables replaced, to runCommand.
 * runCommand polls its session until an exit status arrives or maxWait passes. stdout and stderr
 * go into one buffer, so their lines are mixed by polling round before they are logged line by
 * line.
 */
import com.maverick.ssh.SshClient;
import com.maverick.ssh.SshSession;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.ResourceBundle;

/**
 * Runs the commands of an SSH2 task row on the profile's host, each on its own session, and
 * logs each command's output and exit status to the output log and TaskLogs/<title>. Parameters
 * as the SSH2 editor stores them: 0 title, 1 profile, 2 longest wait for a command (seconds),
 * 3 polling period (milliseconds), 4 prompt, 5 prompt characters, 6 commands joined by *EOL*.
 * The prompt settings belong to an interactive shell; a command run on its own session shows no
 * prompt, so they are not used. exitCode: the last command's exit status, 1 when the connection,
 * a command or its wait fails, 100 for unreadable parameters.
 */
public class SSH2Task extends Thread {

  static ResourceBundle messages = Globals.messages;
  public int exitCode;
  String[] par;
  String header, taskTitle, profile, commands;
  int maxWait, polling;
  File taskLogFile;

  public SSH2Task(String[] p) {
    par = p;
  }

  public void run() {
    exitCode = SSH2Task(par);
  }

  int SSH2Task(String[] p) {
    taskTitle = p[0];
    header = messages.getString("ssh2Task") + " - " + taskTitle + " - ";
    taskLogFile = new File("TaskLogs" + File.separator + taskTitle);
    try {
      profile = p[1];
      maxWait = Integer.parseInt(p[2].trim());
      // A polling period below 1 ms is raised to 1, so a 0 in the row cannot make the wait loop
      // run without sleeping.
      polling = Math.max(1, Integer.parseInt(p[3].trim()));
      commands = p[6];
    } catch (Exception e) {
      Log.debug(e);
      logResponseData("Failed to load data correctly.  Please edit and save your task again");
      return 100;
    }
    // Host and credentials come from the named profile. A client that connects but fails to log on
    // is disconnected before 1 is returned.
    SshClient ssh = new SSH2Connect().connect(profile);
    if (ssh == null || !ssh.isAuthenticated()) {
      logResponseData("Failed to connect or log on with profile " + profile);
      if (ssh != null) ssh.disconnect();
      return 1;
    }
    int code = 0;
    try {
      // Only the last command's status becomes the task's code and earlier ones are overwritten:
      // statuses 2 then 0 give 0.
      ArrayList tokens = UtilityMethods.getTokens(commands, "*EOL*");
      for (int i = 0; i < tokens.size(); i++) {
        String command = GetVariables.parseVariables(tokens.get(i).toString()).trim();
        if (command.length() == 0) continue;
        code = runCommand(ssh, command);
      }
    } catch (Exception e) {
      // An exception from any command, such as a session that cannot be opened, skips the
      // remaining commands and gives code 1.
      Log.debug(e);
      logResponseData(e.getMessage());
      code = 1;
    }
    // The catch above does not return, so the disconnect happens whether the loop finished or
    // failed.
    ssh.disconnect();
    return code;
  }

  /** Runs one command and returns its exit status, or 1 when it fails or outlasts maxWait. */
  int runCommand(SshClient ssh, String command) throws Exception {
    logResponseData("Command: " + command);
    SshSession session = ssh.openSessionChannel();
    try {
      session.executeCommand(command);
      InputStream out = session.getInputStream();
      InputStream err = session.getStderrInputStream();
      ByteArrayOutputStream buf = new ByteArrayOutputStream();
      // maxWait is in seconds, and multiplying by 1000L keeps the deadline a long; maxWait 30 puts
      // it 30000 ms ahead.
      long end = System.currentTimeMillis() + maxWait * 1000L;
      while (true) {
        // exitCode() gives Integer.MIN_VALUE until the remote side reports a status. It is read
        // before draining, so output that arrives together with the close is still collected in
        // the last round.
        boolean closed = session.exitCode() != Integer.MIN_VALUE;
        drain(out, buf);
        drain(err, buf);
        if (closed) break;
        // On timeout the output gathered so far is still logged, and finally closes the session
        // without waiting any longer.
        if (System.currentTimeMillis() > end) {
          logOutput(buf);
          logResponseData("No exit status after " + maxWait + " seconds: " + command);
          return 1;
        }
        Thread.sleep(polling);
      }
      logOutput(buf);
      int status = session.exitCode();
      logResponseData("Exit status = " + status);
      return status;
    } finally {
      session.close();
    }
  }

  private static void drain(InputStream in, ByteArrayOutputStream buf) throws Exception {
    // available() keeps the reads from blocking, so only bytes already received are copied, in
    // chunks of up to 4096.
    byte[] b = new byte[4096];
    int n;
    while (in.available() > 0 && (n = in.read(b)) > 0) buf.write(b, 0, n);
  }

  private void logOutput(ByteArrayOutputStream buf) {
    // The collected bytes are decoded with the platform's default charset.
    String text = buf.toString();
    if (text.length() == 0) return;
    // Both \n and \r\n line ends split the output, and split drops trailing empty lines.
    String[] lines = text.split("\r?\n");
    for (int i = 0; i < lines.length; i++) logResponseData(lines[i]);
  }

  void logResponseData(String data) {
    Log.log(Log.outputLogFile, header + data);
    Log.log(taskLogFile, header + data);
  }
}
