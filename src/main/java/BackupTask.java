import com.oroinc.net.ftp.FTP;
import com.oroinc.net.ftp.FTPClient;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.zip.ZipOutputStream;

public class BackupTask
    extends Thread {
  static ResourceBundle messages = Globals.messages;

  String taskTitle;
  String taskType;
  String header;
  String zipFileText;
  String appendBox;
  String zipDirText;
  String oldArchiveBox;
  String renameArchiveText;
  String ftpCheck;
  String ftpDirText;
  String ftpProfileBox;
  String emailCheck;
  String emailRecipientsText;
  String emailSubjectText;
  String emailProfileBox;
  String fileListData;
  String pathTypeBox;
  String emailMessageArea;
  File taskLogFile;
  String[] par;
  String zipFilePath;

  int exitCode = 0;

  public void run() {
    // This calls the int method named BackupTask, not the constructor; its return value is
    // dropped, so callers read the result from the exitCode field.
    BackupTask(par);
  }

  BackupTask(String[] par) {
    this.par = par;
  }

  /***************************************************************************
   * Main program for running backup tasks. Connects to other methods in the
   * thread.
   **************************************************************************/
  int BackupTask(String[] par) {
    // Reset on every run, because ZipFiles returns this field on success.
    exitCode = 0;

    String backupTask = messages.getString("backupTask");
    taskTitle = par[0];

    header = backupTask + " - " + taskTitle + " - ";
    // The task log sits under TaskLogs relative to the working directory, one file per task title.
    taskLogFile = new File("TaskLogs" + File.separator + taskTitle);

    // Get the variables
    if ( (exitCode = loadTaskData(par)) == 100) {
      // loadTaskData turns any exception into 100, including a par array with fewer than 16
      // entries, and zipping is then skipped.
      return exitCode;
    }

    // Zip up the files
    exitCode = ZipFiles();

    return exitCode;
  }

  /***************************************************************************
   * load the instance variables for this task
   **************************************************************************/
  int loadTaskData(String[] par) {

    try {

      // par keeps a fixed order: the title at 0, then settings at 1 to 15. The path type,
      // old-archive choice, file list, check flags and profile names are used without variable
      // expansion.
      zipFileText = par[1];
      zipFileText = GetVariables.parseVariables(zipFileText);
      // An empty name falls back to the title, so a task titled Nightly writes Nightly.zip.
      if (zipFileText.equals("")) {
        zipFileText = taskTitle + ".zip";
      }
      appendBox = par[2];
      appendBox = GetVariables.parseVariables(appendBox);
      pathTypeBox = par[3];
      zipDirText = par[4];
      zipDirText = GetVariables.parseVariables(zipDirText);
      oldArchiveBox = par[5];
      renameArchiveText = par[6];
      renameArchiveText = GetVariables.parseVariables(renameArchiveText);
      fileListData = par[7];
      ftpCheck = par[8];
      ftpProfileBox = par[9];
      ftpDirText = par[10];
      ftpDirText = GetVariables.parseVariables(ftpDirText);
      emailCheck = par[11];
      emailProfileBox = par[12];
      emailRecipientsText = par[13];
      emailRecipientsText = GetVariables.parseVariables(emailRecipientsText);
      emailSubjectText = par[14];
      emailSubjectText = GetVariables.parseVariables(emailSubjectText);
      emailMessageArea = par[15];
      emailMessageArea = GetVariables.parseVariables(emailMessageArea);
      // minor formatting for the textarea
      // replace text string with end-of-line characters
      emailMessageArea = UtilityMethods.replaceString(emailMessageArea,
          "*EOL*",
          Globals.line);

      // A leading $$$ loads the message from a file. This test runs after the *EOL* replacement.
      if (emailMessageArea.startsWith("$$$")) {
        emailMessageArea = EmailTask.parseMessageFile(emailMessageArea,
            taskLogFile);
      }

      return 0;
    }
    catch (Exception ex) {
      Log.debug(ex);
      return 100;
    }
  }

  /***************************************************************************
   * Log certain things like file not deleted, etc...
   **************************************************************************/
  void logResponseData(String data) {

    data = header + data;

    // write the log to the global log file
    Log.log(Log.outputLogFile, data);
    // write the log to specific task log file
    Log.log(taskLogFile, data);
  }

  /***************************************************************************
   * zip files
   **************************************************************************/
  int ZipFiles() {

    try {
      // make sure directory is valid
      File zipFile = new File(zipDirText);
      // Returns 2 before any archive is opened or an old one copied.
      if (!zipFile.isDirectory()) {
        logResponseData("Invalid directory for zip file");
        return 2;
      }
      // add append code to filename, and combine pieces
      zipFileText = AppendFilenameCode.appendToFilename(zipFileText, appendBox);
      // zipFileText now holds the appended code, so the log and the FTP remote name match the
      // local file name.
      zipFilePath = zipDirText + File.separator + zipFileText;

      // create archive, copy old archive if necessary
      int renameResult = this.renameOldArchive();
      if (renameResult != 0 && new File(zipFilePath).exists()) {
        return renameResult;
      }

      // The stream truncates any existing file at zipFilePath, so renameOldArchive must run before
      // it. A failed copy of an existing archive ends the task before it is overwritten.
      ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFilePath));

      // load files into tokens ArrayList
      ArrayList tokens = UtilityMethods.getTokens(fileListData, "|@|");

      // loop for files in tokens ArrayList
      int x = tokens.size() - 1;
      // Stops before the last token, so that token is never zipped. A list of zero or one token
      // adds nothing.
      for (int i = 0; i < x; i++) {

        // get the zip file text object from the list
        String fileListEntry = tokens.get(i).toString();
        // don't process blank entries
        if (fileListEntry.equals(""))
          continue;

        // separate the parts, the path is the first piece
        ArrayList parts = UtilityMethods.getTokens(fileListEntry, "|#|");
        // For a directory, pieces 2 and 3 must also exist. Otherwise get throws and the whole task
        // returns 1.
        String filePath = parts.get(0).toString();

        // create the file object to check if the source file exists
        File file = new File(filePath);
        // A missing path is logged and skipped, and the other entries are still zipped.
        if (!file.exists()) {
          logResponseData("Path is not valid: " + filePath);
        }
        else {

          // variables for the ziptree
          String parentDirectory = "";
          boolean recurseSubdirs = false;
          String root = "";

          // if this is a directory, the path is parts.get(0).toString();
          // including a subdirectory will be parts.get(2).toString();
          // the zipPath will be parts.get(3).toString();
          if (file.isDirectory()) {
            // get the parent directory
            parentDirectory = filePath;
            // see if recurse subdirs is true
            if (parts.get(2).toString().equals("true")) {
              // Only the exact text true enables recursion.
              recurseSubdirs = true;
            }
            else {
              recurseSubdirs = false;
            }
            // and the zip entry name
            root = parts.get(3).toString();
          }

          // if it's a file, use its parent directory and mark the file name as the root
          else {
            // get the parent directory
            parentDirectory = file.getParentFile().getPath();

            // create the root
            root = "#" + file.getName();
          }

          // call the ziptree and add the files to the archive
          ZipDirTree zipTree = new ZipDirTree(out,
              parentDirectory, // parent directory
              pathTypeBox, // path type
              root, // file filter
              recurseSubdirs, // recurse subdirs
              false, // no date check
              "",
              "", // no date criteria
              "",
              taskLogFile);

          // ZipDirTree collects its problems in message, and they are logged only when some were
          // recorded.
          if (zipTree.message.length() > 0) {
            String message = zipTree.message.toString();
            logResponseData(message);
          }
        }

      }

      // Closed before the size is read and before FTP or email, so both see the finished archive.
      out.close();

      // check for file creation
      File file = new File(zipFilePath);
      logResponseData("Backup file created : " + zipFileText +
                      "  , File Size = " + Long.toString(file.length()) +
                      " bytes");

      // ftp archive
      if (ftpCheck.equals("true")) {
        // The return codes of ftpFile and emailFile are not kept, so a finished zip returns 0
        // whatever the transfers do.
        ftpFile();
      }

      // email archive //
      if (emailCheck.equals("true")) {
        emailFile();
      }

      // return exit code
      return this.exitCode;
    }
    catch (Exception ex) {
      // Any exception ends the task with 1 and puts its message in both logs.
      Log.debug(ex);
      logResponseData(ex.getLocalizedMessage());
      return 1;
    }
  }

  /***************************************************************************
   * rename options
   **************************************************************************/
  int renameOldArchive() {
    try {

      // check to see if the file should be renamed
      if (oldArchiveBox.equals(messages.getString("renameOldArchive"))) {

        // Runs only when oldArchiveBox equals the localized renameOldArchive text. The old archive
        // is copied under the new name in the same directory, and the original stays to be
        // overwritten.
        String newPath = zipDirText + File.separator + renameArchiveText;

        // if copy successful
        if (CopyFile.copyFile(zipFilePath, newPath)) {
          logResponseData(messages.getString("copy_To") + newPath);
        }
        else {
          logResponseData(messages.getString("copy_Fail") + newPath);
          // A failed copy returns 100.
          return 100;
        }
      }
      return 0;
    }
    catch (Exception ex) {
      Log.debug(ex);
      return 100;
    }
  }

  /***************************************************************************
   * ftp archive
   **************************************************************************/
  int ftpFile() {
    try {
      logResponseData("Backup Task transferring file via Ftp Profile: " + ftpProfileBox);

      // setup for ftp
      FtpConnect ftpConnect = new FtpConnect();
      FTPClient ftpClient = ftpConnect.connect(ftpProfileBox);
      // A null client means no connection was made; ftpConnect supplies the message and code.
      // After connecting, binary mode keeps the zip bytes unchanged.
      if (ftpClient == null) {
        logResponseData(ftpConnect.message);
        return ftpConnect.code;
      }

      // set options
      ftpClient.setFileType(FTP.BINARY_FILE_TYPE);

      // get the file path
      String remotefileName = ftpDirText + "/" + zipFileText;

      // put the file, don't append a unique code to the filename
      FtpMethods.putFile(ftpClient, zipFilePath, remotefileName, false, 0L,
          taskLogFile);

      ftpClient.logout();
      ftpClient.disconnect();

      return 0;
    }
    catch (Exception ex) {
      Log.debug(ex);
      return 100;
    }

  }

  /***************************************************************************
   * email archive
   **************************************************************************/
  int emailFile() {
    try {
      logResponseData("Backup Task sending file via Email Profile: " +
                      emailProfileBox);

      // The profile name itself is the key passed to every lookup.
      String profileData = emailProfileBox;
      // get parameters from email profile file

      // server settings
      String smtpHostname = EmailProfiles.getProfileParameter(profileData,
          "_host");
      String popHostname = EmailProfiles.getProfileParameter(profileData,
          "_popHostName");
      String port = EmailProfiles.getProfileParameter(profileData, "_port");
      String authentication = EmailProfiles.getProfileParameter(profileData,
          "_authenticateType");

      // user settings
      String username = EmailProfiles.getProfileParameter(profileData,
          "_username");
      String password = EmailProfiles.getProfileParameter(profileData,
          "_password");
      // Passwords stored with a *** prefix are decoded first; any other value is used as stored.
      if (password.startsWith("***")) {
        password = UtilityMethods.decodePassword(password);
      }
      String emailAddress = EmailProfiles.getProfileParameter(profileData,
          "_senderEmail");
      String senderName = EmailProfiles.getProfileParameter(profileData,
          "_senderName");

      String appendOption = messages.getString("appendNone");

      // Every comma-separated recipient goes to To, and the cc list stays empty. Tokens keep
      // surrounding spaces, and an empty text gives no recipients.
      StringTokenizer tokens = new StringTokenizer(emailRecipientsText,
          ",");
      ArrayList tos = new ArrayList();
      ArrayList ccs = new ArrayList();
      while (tokens.hasMoreTokens()) {
        tos.add(tokens.nextToken());
      }

      String subjectLine = emailSubjectText;
      String messageText = emailMessageArea;
      ArrayList attachments = new ArrayList();
      attachments.add(zipFilePath);

      int exit = EmailApi.emailApi(tos, ccs,
          subjectLine, messageText,
          attachments, appendOption, "",
          smtpHostname, port, authentication,
          popHostname, senderName,
          emailAddress, username, password, null);

      // only report success
      if (exit == 0) {
        logResponseData("Backup archive has been emailed");
      }

      // Returns 0 even when sending fails; exit only decides whether success is logged.
      return 0;
    }
    catch (Exception ex) {
      Log.debug(ex);
      return 100;
    }
  }

}
