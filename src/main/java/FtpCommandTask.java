/*
 * Runs one FTP command task on its own thread. run passes the stored parameters to the
 * int-returning FtpCommandTask method, which builds the log header, loads host, port, password and
 * script through loadTaskData, then executes the script in ftpCommands. The script is split on
 * *EOL*. Plain lines go to the server as raw FTP commands, while lines starting with $$ select
 * built-in actions: login, local directory change, passive mode, and single or pattern-based
 * transfers and deletes. Each line's server reply is kept in a dynamic variable named after the
 * task title, every step is logged to two logs, and the outcome is left in exitCode.
 */
import com.oroinc.net.SocketClient;
import com.oroinc.net.ftp.FTP;
import com.oroinc.net.ftp.FTPClient;
import com.oroinc.net.ftp.FTPFile;
import com.oroinc.net.ftp.FTPReply;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.ResourceBundle;

/**
 * 
 * This is the FtpCommand Task class which provides multiple FTP commands.
 *
 */
public class FtpCommandTask extends Thread {

    static ResourceBundle messages = Globals.messages;
    String header, host, port, password, commands;
    File taskLogFile;
    /**
     * Result of the last run: 0 on success, 100 when task data cannot be loaded, 1 for any
     * exception during the session, 2 when the server greeting is not a positive completion, 3 for
     * a $$LCD path that is not a directory, and 4 for an unknown $$ command.
     */
    public int exitCode;
    String taskType, taskTitle;
    FTPClient ftp;
    /**
     * Task values in order: title, host, port, password, commands.
     */
    String[] par;

    /**
     * The int result is dropped here, so the outcome is available only through the exitCode field.
     */
    public void run() {
        FtpCommandTask(par);
    }

    /**
     * Only stores the parameters. Nothing connects until the thread's run method executes.
     */
    FtpCommandTask(String[] parameters) {
        par = parameters;
    }

    /**
     * A method, not a constructor, even though it shares the class name, because it declares an
     * int return type.
     */
    int FtpCommandTask(String[] _par) {
        exitCode = 0;

        taskType = messages.getString("ftpCommandTask");
        taskTitle = _par[0];

        header = taskType + " - " + taskTitle + " - ";
        // The per-task log is a file named after the title inside a TaskLogs directory relative to
        // the working directory.
        taskLogFile = new File("TaskLogs" + File.separator + taskTitle);

        // load and check task data
        exitCode = loadTaskData(_par);
        // A load failure skips the FTP session entirely.
        if (exitCode == 100)
            return exitCode;
        
        // perform FTP Commands
        exitCode = ftpCommands();

        return exitCode;
    }

    int loadTaskData(String[] _par) {
        try {
            // host, port, password, commands
            host = GetVariables.parseVariables(_par[1]);
            port = _par[2];
            password = _par[3];
            // check if password is encoded
            if (password.startsWith("***"))
                password = UtilityMethods.decodePassword(password);
            commands = _par[4];

            return 0;
        } catch (Exception e) {
            Log.debug(e);
            logResponseData(e.getLocalizedMessage());
            return 100;
        }
    }

    /**
     * Resolves both paths canonically and checks that the target lies under the base directory.
     * Appending the separator stops a sibling such as /home/userX from matching a base of
     * /home/user. Since . and .. segments are resolved first, a name like ../x fails the test.
     */
    private static boolean isInLocalDir(String localDir, String lFile) throws IOException {
        String base = new File(localDir).getCanonicalPath();
        String target = new File(lFile).getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.startsWith(prefix);
    }

    /**
     * Each message is written twice with the same header: to the shared output log and to this
     * task's own log file.
     */
    void logResponseData(String data) {
        String logString = header + data;
        Log.log(Log.outputLogFile, logString);
        Log.log(taskLogFile, logString);
    }
    
    int ftpCommands() {
        try {
            String response = "";
            String line = Globals.line;
            String command = "";

            // Each token is one script line. The reply for token i is stored in the variable
            // taskTitle::Response(i+1).
            ArrayList tokens = UtilityMethods.getTokens(commands, "*EOL*");
            
            // clear response variables first
            for (int i=0; i < tokens.size();i++) {
                UtilityMethods.setDynamicVariable(
                    taskTitle + "::" + "Response" +
                    Integer.toString(i + 1), "");
            }
            
            logResponseData("connecting.  please wait...");                        
            
            ftp = new FTPClient();
            // Data-connection timeout in milliseconds, which is 60 seconds.
            ftp.setDataTimeout(60000);
            ftp.connect(host, Integer.parseInt(port));
            logResponseData(ftp.getReplyString());
            
            // A greeting whose reply code is not a positive completion ends the session with code
            // 2.
            if(!FTPReply.isPositiveCompletion(ftp.getReplyCode())) {
                ftp.logout();
                ftp.disconnect();
                exitCode = 2;
                return exitCode;
            }
            
            // Transfers use the user's home directory until a $$LCD line changes it.
            String localDir = System.getProperty("user.home");
            
            logResponseData("Local Directory is: " + localDir +
                Globals.line + "Please set local directory using: $$LCD::local_dir_path ");
            
            for (int i=0; i < tokens.size();i++) {
                // Reset for each line, so $$ commands, which produce no raw reply here, store an
                // empty response.
                response = "";
                command = tokens.get(i).toString().trim();
                
                if (!command.equals("")) {
                    // Variables are expanded before the $$ test, so a variable can expand into a
                    // custom command.
                    command = GetVariables.parseVariables(command);
                    logResponseData(command);

                    if (!command.startsWith("$$")) {
                        // first replace the $PASSWORD$ parm in PASS command
                        if (command.startsWith("PASS"))
                            command = UtilityMethods.replaceString(command, "$PASSWORD$", password);
                        ftp.sendCommand(command);
                        // A multi-line reply is joined with Globals.line. For example, reply lines
                        // A and B become A, then the separator, then B.
                        String[] lines = ftp.getReplyStrings();
                        for (int j=0; j < lines.length; j++) {
                            if (j==0)
                                response = lines[0];
                            else
                                response = response + Globals.line + lines[j];
                        }
                        if (command.startsWith("PASS"))
                            UtilityMethods.replaceString(command, password, "[hidden]");
                        logResponseData(response);
                    }
                    else {
                        // custom commands: $$NAME::arg1::arg2
                        ArrayList parameters = UtilityMethods.getTokens(command, "::");
                        
                        // The branches match by prefix in this order, so any text after a name,
                        // such as $$PASVX, still selects that branch.
                        if (command.startsWith("$$LOGIN")) {
                            String userName = parameters.get(1).toString().trim();
                            String pwd = parameters.get(2).toString().trim();
                            // The password argument may contain $PASSWORD$, which is replaced with
                            // the task's loaded password.
                            pwd = UtilityMethods.replaceString(pwd, "$PASSWORD$", password);

                            ftp.login(userName, pwd);
                            logResponseData(ftp.getReplyString());
                        }
                        else if (command.startsWith("$$LCD")) {
                            // The new directory is checked only for being a directory. If that
                            // check fails, the script ends with code 3 and later lines do not run.
                            localDir = parameters.get(1).toString().trim();
                            File newFile = new File(localDir);
                            if (!newFile.isDirectory()) {
                                String error = "Invalid Local directory: " + localDir;
                                logResponseData(error);
                                return 3;
                            }
                            logResponseData("Local directory is: " + localDir);
                        }
                        else if (command.startsWith("$$PASV")) {
                            ftp.enterLocalPassiveMode();
                            logResponseData("Passive Mode Set");
                        }
                        else if (command.startsWith("$$PUT")) {
                            String rFile = parameters.get(1).toString().trim();
                            // $$PUT and $$GET use one name for both sides. With localDir /tmp,
                            // $$PUT::a.txt sends /tmp/a.txt as a.txt.
                            String lFile = localDir + File.separator + rFile;
                            FtpMethods.putFile(ftp, lFile, rFile, false, 0, taskLogFile);
                        }
                        else if (command.startsWith("$$GET")) {
                            String rFile = parameters.get(1).toString().trim();
                            String lFile = localDir + File.separator + rFile;
                            FtpMethods.getFile(ftp, lFile, rFile, false, 0, taskLogFile);
                        }
                        else if (command.startsWith("$$PPUT")) {
                            // $$PPUT takes the local path first and the remote path second. $$PGET
                            // below takes remote first, then local.
                            String lFile = parameters.get(1).toString().trim();
                            String rFile = parameters.get(2).toString().trim();
                            FtpMethods.putFile(ftp, lFile, rFile, false, 0, taskLogFile);
                        }
                        else if (command.startsWith("$$PGET")) {
                            String rFile = parameters.get(1).toString().trim();
                            String lFile = parameters.get(2).toString().trim();
                            FtpMethods.getFile(ftp, lFile, rFile, false, 0, taskLogFile);
                        }
                        else if (command.startsWith("$$MPUT")) {
                            String pattern = parameters.get(1).toString().trim();
                            File dir = new File(localDir);
                            // Uploads plain files directly in localDir whose names match the
                            // pattern, keeping the same name on the server.
                            File[] files = dir.listFiles();
                            for(int j=0; j < files.length; j++) {
                                if (!files[j].isDirectory()) {
                                    String file = files[j].getName();
                                    if (FilenameFilter.accept(file, pattern)) {
                                        String lFile = localDir + File.separator + file;
                                        String rFile = file;
                                        FtpMethods.putFile(ftp, lFile, rFile, false, 0, taskLogFile);
                                    }
                                }
                            }
                        }
                        else if (command.startsWith("$$MGET")) {
                            String pattern = parameters.get(1).toString().trim();
                            // Lists the current remote directory, passing the bundle's autoDetect
                            // string as the listing type, then downloads matching plain files into
                            // localDir.
                            String workingDir = ftp.printWorkingDirectory();
                            
                            FTPFile[] files =
                                FtpMethods.getRemoteDirList(ftp, workingDir, messages.getString("autoDetect"));
                            
                            for(int j=0; j < files.length; j++) {
                                if (!files[j].isDirectory()) {
                                    String file = files[j].getName();
                                    if (FilenameFilter.accept(file, pattern)) {
                                        String lFile = localDir + File.separator + file;
                                        String rFile = file;
                                        // A name whose resolved local path falls outside localDir
                                        // is logged and skipped.
                                        if (!isInLocalDir(localDir, lFile)) {
                                            logResponseData("Skipping: " + file);
                                            continue;
                                        }
                                        FtpMethods.getFile(ftp, lFile, rFile, false, 0, taskLogFile);
                                    }
                                }
                            }
                        }
                        else if (command.startsWith("$$MSGET")) {
                            String pattern = parameters.get(1).toString().trim();
                            // $$MSGET works from the server's bare name list instead of a parsed
                            // listing, so it has no directory test. Otherwise it follows $$MGET.
                            String[] files = ftp.listNames();
                            
                            for(int j=0; j < files.length; j++) {
                                String file = files[j];
                                if (FilenameFilter.accept(file, pattern)) {
                                    String lFile = localDir + File.separator + file;
                                    String rFile = file;
                                    if (!isInLocalDir(localDir, lFile)) {
                                        logResponseData("Skipping: " + file);
                                        continue;
                                    }
                                    FtpMethods.getFile(ftp, lFile, rFile, false, 0, taskLogFile);
                                }
                            }
                        }
                        else if (command.startsWith("$$MDEL")) {
                            String pattern = parameters.get(1).toString().trim();
                            // Deletes each remote name in the current directory's name list that
                            // matches the pattern, logging the server reply for each.
                            String[] files = ftp.listNames();
                            
                            for(int j=0; j < files.length; j++) {
                                String file = files[j];
                                if (FilenameFilter.accept(file, pattern)) {
                                    logResponseData("Deleting: " + file);
                                    ftp.deleteFile(file);
                                    logResponseData(ftp.getReplyString());
                                }
                            }
                        }
                        else if (command.startsWith("$$MLDEL")) {
                            String pattern = parameters.get(1).toString().trim();
                            File dir = new File(localDir);
                            File[] files = dir.listFiles();
                            // Unlike $$MPUT, this also matches subdirectory names. A failed
                            // File.delete is only logged, and the loop continues.
                            for(int j=0; j < files.length; j++) {
                                String file = files[j].getName();
                                if (FilenameFilter.accept(file, pattern)) {
                                    logResponseData("Deleting: " + file);
                                    boolean success = files[j].delete();
                                    if (!success)
                                        logResponseData("Failed to delete: " + file);
                                }
                            }
                        }
                        else {
                            // An unknown $$ name stops the script with code 4.
                            String error = "Invalid Custom Command: " + command;
                            logResponseData(error);
                            return 4;
                        }
                    }
                    // Set for every non-blank line that completes. For $$ commands the stored
                    // response is empty.
                    UtilityMethods.setDynamicVariable(
                            taskTitle + "::" + "Response" + Integer.toString(i + 1), response);
                }
            }
            
            // Normal end of the script: log out and disconnect, then fall through to code 0.
            ftp.logout();
            ftp.disconnect();
            
        } catch (Exception e) {
            // Any exception, such as a non-numeric port, a missing :: argument or a failed connect
            // or transfer call, is logged and becomes code 1.
            Log.debug(e);
            logResponseData(e.getLocalizedMessage());
            return 1;
        }
        return 0;
    }
}
