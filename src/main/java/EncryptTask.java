/*
 * Runs one encryption task on its own thread. Control flows from run to EncryptTask(par), then
 * loadTaskData, then EncryptFiles. loadTaskData unpacks the string parameters into fields and logs
 * a summary of the chosen profile. EncryptFiles checks the directories and hands the directory
 * walk to EncryptDirTree. It then logs EncryptDirTree's counters and publishes them as dynamic
 * variables named after the task title. The fields filled by loadTaskData are the state read by
 * makesubdirectory and EncryptFiles, so loading must succeed first. The final status is left in
 * exitCode.
 */
import java.io.File;
import java.security.Security;
import java.util.Properties;
import java.util.ResourceBundle;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class EncryptTask extends Thread  {

  static ResourceBundle messages = Globals.messages;

  String header;
  String taskTitle;
  String taskType;
  String dirText;
  String targetDirText;
  String fileFilterText;
  String profileBox;
  /**
   * These defaults only last until loadTaskData overwrites them from par[10] and par[8].
   */
  String subdirectoryBox = "none";
  String appendBox = ".enc";
  String comparisonBox;
  String timeValueText;
  String periodTypeBox;

  File taskLogFile;
  File[] fileList;

  int taskGlobal;

  boolean dateCheck = false;
  boolean includeDirCheck = false;
  boolean deleteCheck = false;

  /**
   * Layout as read by loadTaskData: [0] title, [1] source dir, [2] filename filter, [3] date flag,
   * [4]-[6] comparison, time value and period, [7] include-dirs flag, [8] appended extension, [9]
   * target dir, [10] subdirectory option, [11] profile name, [12] delete flag; at least 13 entries
   * are needed.
   */
  String[] par;

  /**
   * 0 means success, 1 an unexpected exception, 2 a bad target directory, 3 a bad source directory
   * and 100 unreadable parameters; otherwise it is a positive code passed up from EncryptDirTree.
   */
  int exitCode;

  public void run() {
    // The return value is dropped here, but the method also stores it in exitCode, so the field
    // can be read after the thread ends.
    EncryptTask(par);
  }

  //constructor

  EncryptTask (String[] par){
    this.par = par;
  }

  //main encryption task method

  int EncryptTask (String[] par) {

    exitCode = 0;

    taskType = messages.getString("encryptTask");

    taskTitle = par[0];
    header = taskType + " - " + taskTitle + " - ";
    // The path is relative to the working directory; for example, the title "Nightly" gives
    // TaskLogs/Nightly.
    taskLogFile = new File("TaskLogs" + File.separator + taskTitle);

    exitCode = loadTaskData(par);
    // Stop before any directory is touched when the parameters could not be read.
    if (exitCode == 100) return exitCode;

    exitCode = EncryptFiles();
    return exitCode;

  }

  int loadTaskData (String[] par) {

    try {

      dirText = GetVariables.parseVariables(par[1]);
      fileFilterText = GetVariables.parseVariables(par[2]);
      // Only the exact string "true" sets a flag; "TRUE" or "yes" leaves it false.
      if (par[3].equals("true"))
      dateCheck = true;
      else dateCheck = false;
      comparisonBox = par[4];
      timeValueText = par[5];
      periodTypeBox = par[6];
      if (par[7].equals("true"))
      includeDirCheck = true;
      else includeDirCheck = false;
      appendBox = GetVariables.parseVariables(par[8]);
      targetDirText = GetVariables.parseVariables(par[9]);
      subdirectoryBox = par[10];
      profileBox = par[11];
      if (par[12].equals("true"))
      deleteCheck = true;
      else deleteCheck = false;

      // This call catches its own exceptions, so a broken profile is never turned into code 100.
      displayProfileData(profileBox, taskLogFile);

      return 0;

    } catch (Exception e) {
      Log.debug(e);
      // Any exception lands here, including an index out of range when par has fewer than 13
      // entries.
      return 100;
    }
  }

  public static void displayProfileData(String profileBox, File taskLogFile) {

    try {

      Properties profileProperties = UtilityMethods.loadProperties(Globals.encryptionProfilesFilePath, null);

      String encryptionMode = profileProperties.getProperty(profileBox + "_encryptionMode");
      String encryptionMethod = profileProperties.getProperty(profileBox + "_encryptionMethod");

      profileProperties.getProperty(profileBox + "_secretKeyFactoryAlgorithm");
      String keyPairAlgorithm = profileProperties.getProperty(profileBox + "_keyPairAlgorithm");
      String pgpAlgorithm = profileProperties.getProperty(profileBox + "_pgpAlgorithm");

      profileProperties.getProperty(profileBox + "_cipherAlgorithm");
      profileProperties.getProperty(profileBox + "_cipherMode");
      profileProperties.getProperty(profileBox + "_cipherModeBits");
      profileProperties.getProperty(profileBox + "_cipherPadding");

      String identity = profileProperties.getProperty(profileBox + "_identity");
      String armor = profileProperties.getProperty(profileBox + "_armor");
      String integrityCheck = profileProperties.getProperty(profileBox + "_integrityCheck");

      String data = "";

      // Each method name is compared exactly. A name matching no branch logs an empty line. A
      // missing _encryptionMethod property throws at the first equals, so nothing is logged at
      // all.
      if (encryptionMethod.equals("Password Based")) {
        data = "Profile = " + profileBox + " , " + "Method = " + encryptionMethod + " , " + "Mode = " + encryptionMode;
        data = data + ", " + "Algorithm = PBEWithMD5AndDES, Transformation = " + "DES" + "/" + "CFB8" + "/" + "PKCS5Padding";
      }

      if (encryptionMethod.equals("Secret Key")) {
        data = "Profile = " + profileBox + " , " + "Method = " + encryptionMethod + " , " + "Mode = " + encryptionMode;
        data = data + ", " + "Algorithm = DESEDE, Transformation = " + "DESEDE" + "/" + "CFB8" + "/" + "PKCS5Padding";
      }

      if (encryptionMethod.equals("Private Key")) {
        data = "Profile = " + profileBox + " , " + "Method = " + encryptionMethod + " , " + "Mode = " + encryptionMode + " , " + "Key Type = " + keyPairAlgorithm;
      }

      if (encryptionMethod.equals("Public Key")) {
        data = "Profile = " + profileBox + " , " + "Method = " + encryptionMethod + " , " + "Mode = " + encryptionMode + " , " + "Key Type = " + keyPairAlgorithm;
      }

      if (encryptionMethod.equals("OpenPGP Password Based")) {
        data = "Profile = " + profileBox + " , " + "Method = " + encryptionMethod + " , " + "Mode = " + encryptionMode;
        data = data + " , Cipher = " + pgpAlgorithm + " , armored = " + armor + " , Integerity Check = " + integrityCheck;
      }

      if (encryptionMethod.equals("OpenPGP Private Key")) {
        data = "Profile = " + profileBox + " , " + "Method = " + encryptionMethod + " , " + "Mode = " + encryptionMode + " , Identity = " + identity + " , Cipher = " + pgpAlgorithm;
      }

      if (encryptionMethod.equals("OpenPGP Public Key")) {
        data = "Profile = " + profileBox + " , " + "Method = " + encryptionMethod + " , " + "Mode = " + encryptionMode + " , Identity = " + identity + " , Cipher = " + pgpAlgorithm + " , armored = " + armor + " , Integerity Check = " + integrityCheck;
      }

      Log.log(Log.outputLogFile, data);
      Log.log(taskLogFile, data);

    } catch (Exception e) {
      Log.debug(e);
    }
  }

  void makesubdirectory() {

    try {

      String dirnameFormatted = AppendFilenameCode.appendToFilename(taskTitle, subdirectoryBox);

      // For example, an empty target and the source "/data" give "/data/" plus the formatted name.
      String subdirectoryName = (targetDirText.length() > 0 ? targetDirText : dirText) + File.separator + dirnameFormatted;

      File file = new File(subdirectoryName);
      file.mkdirs();

      // If mkdirs failed, targetDirText is left as it was, so the files go to the unchanged
      // target.
      if (file.isDirectory())
      targetDirText = subdirectoryName;

    } catch (Exception e) {
      Log.debug(e);
      logResponseData(e.getLocalizedMessage());
    }
  }

  void logResponseData(String msg) {

    try {

      msg = header + msg;
      Log.log(Log.outputLogFile, msg);
      Log.log(taskLogFile, msg);
    } catch (Exception e) {
      Log.debug(e);
    }
  }

  int EncryptFiles() {

    try {

      int totalFiles = 0;
      int passFileFilter = 0;
      int passDateCheck = 0;
      int filesEncrypted = 0;

      // All four counters are published as 0 before any check, so a run that fails early does not
      // leave the numbers from an earlier run.
      UtilityMethods.setDynamicVariable(taskTitle + "::TotalFiles", Integer.toString(totalFiles));
      UtilityMethods.setDynamicVariable(taskTitle + "::PassFilename", Integer.toString(passFileFilter));
      UtilityMethods.setDynamicVariable(taskTitle + "::PassDate", Integer.toString(passDateCheck));
      UtilityMethods.setDynamicVariable(taskTitle + "::FilesEncrypted", Integer.toString(filesEncrypted));

      File dir = new File(targetDirText);

      // check directory exists
      if (targetDirText.length() > 0 && dir.isDirectory() == false) {
        logResponseData("invalid target directory");
        return 2;
      }

      dir = new File(dirText);
      // check directory exists
      if (dir.isDirectory() == false) {
        logResponseData("invalid source directory");
        return 3;
      }

      // This listing is only used for the debug output; EncryptDirTree is given the directory path
      // instead.
      fileList = dir.listFiles();

      if (Globals.dirListingDebug)
      logResponseData(UtilityMethods.outputLocalDirList(fileList, dirText));

      // The subdirectory is made only after the target directory has been validated, so it is
      // built under a checked base.
      if (subdirectoryBox.equals(messages.getString("appendDate")) || subdirectoryBox.equals(messages.getString("appendDateTime")))
      makesubdirectory();

      // The provider is registered under "BC" only once per JVM; later tasks find it already
      // present.
      if (Security.getProvider("BC") == null) {
        Security.addProvider(new BouncyCastleProvider());
        Log.log(Log.outputLogFile, "Added BouncyCastle Security Provider");
      }

      // Its counters and exitCode are read right after construction, so they must already be set
      // when the constructor returns.
      EncryptDirTree encryptDirTree = new EncryptDirTree(profileBox, dirText, targetDirText, fileFilterText, appendBox, subdirectoryBox, includeDirCheck, dateCheck, comparisonBox, timeValueText, periodTypeBox, deleteCheck, taskLogFile);

      logResponseData("Encryption session summary:");
      logResponseData("Number of files in directory = " + Integer.toString(encryptDirTree.totalFiles));
      logResponseData("Number of files passing filename filter = " + Integer.toString(encryptDirTree.passFileFilter));
      logResponseData("Number of files passing date modified criteria = " + Integer.toString(encryptDirTree.passDateCheck));
      logResponseData("Number of files encrypted = " + Integer.toString(encryptDirTree.filesEncrypted));

      UtilityMethods.setDynamicVariable(taskTitle + "::TotalFiles", Integer.toString(encryptDirTree.totalFiles));
      UtilityMethods.setDynamicVariable(taskTitle + "::PassFilename", Integer.toString(encryptDirTree.passFileFilter));
      UtilityMethods.setDynamicVariable(taskTitle + "::PassDate", Integer.toString(encryptDirTree.passDateCheck));
      UtilityMethods.setDynamicVariable(taskTitle + "::FilesEncrypted", Integer.toString(encryptDirTree.filesEncrypted));

      if (encryptDirTree.filesEncrypted == 0)
      exitCode = 0;

      // A positive code from EncryptDirTree replaces the task's own status.
      if (encryptDirTree.exitCode > 0)
      exitCode = encryptDirTree.exitCode;

      encryptDirTree = null;

      return exitCode;

    } catch (Exception e) {
      Log.debug(e);
      logResponseData(e.getLocalizedMessage());
    }
    // This is reached only through the catch block.
    return 1;
  }

}
