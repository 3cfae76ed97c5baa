/*
 * Maps a window title or topic key to a JavaHelp map ID and a help page file URL, then either
 * binds that ID to a window's help key or opens the page at once. The JFrame and JDialog
 * constructors build a HelpSet and HelpBroker held in static fields on first use, resolve the ID
 * through setMapIDandURL, and register it on the root pane. The String constructor resolves the
 * same way and hands the URL to displayTopic, which picks a viewer from Globals.helpViewer.
 * addComponentHelp builds a clickable '?' label whose click goes through that String constructor.
 * Exceptions inside each method's try block are logged rather than thrown.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.net.URL;
import java.util.ResourceBundle;

import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JRootPane;

/**
 * This class adds help key functionality to the containers that it is used for.
 */

public class HelpFile
{
  /**
   * Captured once, when the class initializes, so every lookup in setMapIDandURL and displayTopic
   * uses the bundle that Globals.messages held at that moment.
   */
  static ResourceBundle messages = Globals.messages;
  /**
   * Shared by all instances and created lazily by whichever constructor or displayTopic call first
   * finds the broker null; later instances reuse the same set.
   */
  static HelpSet hs;
  /**
   * Null until first use; a null check on this field, not on the HelpSet, decides whether both are
   * rebuilt.
   */
  static HelpBroker hb;
  /**
   * The help map ID chosen by setMapIDandURL; the window constructors pass it to enableHelpKey, so
   * it must be set before that call.
   */
  String mapID;
  /**
   * The file: URL of the page, built by setMapIDandURL and read by displayTopic in the
   * single-argument constructor; it stays null if resolution fails.
   */
  String url;
  
  /**
   * Constructor.
   */
  
  HelpFile(String mapID)
  {
    try
    {
      // Resolution must finish first because displayTopic reads the url field it fills; the help
      // label's click handler takes this path to show a page immediately.
      setMapIDandURL(mapID);
      displayTopic(url);
    }
    catch (Exception exc)
    { 
      Log.debug(exc);
    }
  }

  /**
   * Constructor.
   */
  
  HelpFile(JFrame frame, String mapID)
  {
    JRootPane rootPane = frame.getRootPane();
    
    try
    {
      // Only the first window to be constructed pays for loading the help set; if getHelpSet
      // returned null, the createHelpBroker call throws and the catch below logs it.
      if (hb == null)
      {
        hs = getHelpSet("hitek.hs");
        hb = hs.createHelpBroker();
      }
      
      // Must run before enableHelpKey, which reads this.mapID; here the caller chooses the lookup
      // key instead of the window title.
      setMapIDandURL(mapID);

      // Registers the help key on the root pane, so pressing it anywhere in this window opens the
      // topic for the resolved ID in the shared broker.
      hb.enableHelpKey(rootPane, this.mapID, hs);
    }
    catch (Exception exc)
    { 
      Log.debug(exc);
    }
  }
  
  /**
   * Constructor.
   */
  
  HelpFile(JFrame frame)
  {
    JRootPane rootPane = frame.getRootPane();
    
    try
    {
      if (hb == null)
      {
        hs = getHelpSet("hitek.hs");
        hb = hs.createHelpBroker();
      }

      // The frame title is the lookup key, so a window gets a specific topic only if its title
      // equals one of the literals or localized strings below; any other title falls to "default".
      setMapIDandURL(frame.getTitle());
      
      hb.enableHelpKey(rootPane, this.mapID, hs);
    }
    catch (Exception exc)
    { 
      Log.debug(exc);
    }
  }

  /**
   * Constructor.
   */
  
  HelpFile(JDialog frame)
  {
    JRootPane rootPane = frame.getRootPane();
    
    try
    {
      if (hb == null)
      {
        hs = getHelpSet("hitek.hs");
        hb = hs.createHelpBroker();
      }

      // Same as the frame version, except that the dialog's title is the lookup key.
      setMapIDandURL(frame.getTitle());
      
      hb.enableHelpKey(rootPane, this.mapID, hs);
    }
    catch (Exception exc)
    { 
      Log.debug(exc);
    }
  }
  
  /*****************************************************************************
   * Sets the map IDs internally used by this class. The key in each 
   * comparison is the title of the frame being checked. If the frame is not
   * listed the help will default to the "default" mapID.
   * @param mapID The title of the frame from which the help was invoked.
   ****************************************************************************/
  
  void setMapIDandURL(String mapID)
  {
    try
    {
      String urlSuffix;
      
      // A chain checked top to bottom, so the first match wins. Some keys are compared as fixed
      // literals, others against messages.getString(key), so a translated window title still maps
      // to a stable, untranslated map ID.
      if (mapID.equals("Automize"))
      { 
        this.mapID = "Automize";
        urlSuffix = "English/Index.htm";
      }
      else if (mapID.equals("AbleFtp"))
      { 
        this.mapID = "AbleFtp";
        urlSuffix = "English/Index.htm";
      }
      else if (mapID.equals("JaBack"))
      { 
        this.mapID = "JaBack";
        urlSuffix = "English/Index.htm";
      }
      else if (mapID.equals("JaSFtp"))
      { 
        this.mapID = "JaSFtp";
        urlSuffix = "English/Index.htm";
      }
      else if (mapID.equals("gettingStarted"))
      { 
        this.mapID = "gettingStarted";
        urlSuffix = "GettingStarted.htm";
      }
      else if (mapID.equals(messages.getString("backup")))
      {
        this.mapID = "backup";
        urlSuffix = "BackupRestore.htm";
      }
      else if (mapID.equals(messages.getString("restore")))
      {
        this.mapID = "restore";
        urlSuffix = "BackupRestore.htm";
      }
      else if (mapID.equals(messages.getString("taskRunners")))
      {
        this.mapID = "taskRunners";
        urlSuffix = "TaskRunner.htm";
      }
      else if (mapID.equals(messages.getString("setParameters")))
      {
        this.mapID = "setParameters";
        urlSuffix = "SetParameters.htm";
      }
      else if (mapID.equals(messages.getString("fileImportExport")))
      {
        this.mapID = "fileImportExport";
        urlSuffix = "ImportExport.htm";
      }
      else if (mapID.equals(messages.getString("fileConvert")))
      {
        this.mapID = "fileConvert";
        urlSuffix = "ConvertOld.htm";
      }
      else if (mapID.equals(messages.getString("schedulerSettings")))
      {
        this.mapID = "schedulerSettings";
        urlSuffix = "SchedulerSettings.htm";
      }
      else if (mapID.equals(messages.getString("schedulerSynchronize")))
      {
        this.mapID = "schedulerSynchronize";
        urlSuffix = "Synchronization.htm";
      }
      else if (mapID.equals("SchedulerBox"))
      {
        this.mapID = "SchedulerBox";
        urlSuffix = "SchedulingTasks.htm";
      }
      else if (mapID.equals(messages.getString("configureDialog")))
      {
        this.mapID = "configureDialog";
        urlSuffix = "Options.htm";
      }
      else if (mapID.equals(messages.getString("appendFilename")))
      {
        this.mapID = "appendFilename";
        urlSuffix = "AppendFilename.htm";
      }
      else if (mapID.equals("filenameFilter"))
      {
        this.mapID = "filenameFilter";
        urlSuffix = "FilenameFilter.htm";
      }
      else if (mapID.equals(messages.getString("adminPassword")))
      {
        this.mapID = "adminPassword";
        urlSuffix = "AdminPassword.htm";
      }
      else if (mapID.equals(messages.getString("passwordManager")))
      {
        this.mapID = "passwordManager";
        urlSuffix = "PasswordManager.htm";
      }
      else if (mapID.equals(messages.getString("passwordManagerPassword")))
      {
        // Both password titles resolve to the passwordManager ID and page, so either window opens
        // the same topic.
        this.mapID = "passwordManager";
        urlSuffix = "PasswordManager.htm";
      }
      else if (mapID.equals("httpsAddonInfo"))
      {
        this.mapID = "httpsAddonInfo";
        urlSuffix = "HttpsAddon.htm";
      }
      else if (mapID.equals(messages.getString("chainTask")))
      {
        this.mapID = "chainTask";
        urlSuffix = "Chains.htm";
      }
      else if (mapID.equals(messages.getString("winCommandTask")))
      {
        this.mapID = "winCommandTask";
        urlSuffix = "WinCommand.htm";
      }
      else if (mapID.equals(messages.getString("openDocTask")))
      {
        this.mapID = "openDocTask";
        urlSuffix = "OpenDocuments.htm";
      }
      else if (mapID.equals("macroAddonInfo"))
      {
        this.mapID = "macroAddonInfo";
        urlSuffix = "MacroAddon.htm";
      }
      else if (mapID.equals(messages.getString("accessTask")))
      {
        this.mapID = "accessTask";
        urlSuffix = "MSAccess.htm";
      }
      else if (mapID.equals(messages.getString("excelTask")))
      {
        this.mapID = "excelTask";
        urlSuffix = "MSExcel.htm";
      }
      else if (mapID.equals(messages.getString("pptTask")))
      {
        this.mapID = "pptTask";
        urlSuffix = "MSPowerpoint.htm";
      }
      else if (mapID.equals(messages.getString("wordTask")))
      {
        this.mapID = "wordTask";
        urlSuffix = "MSWord.htm";
      }
      else if (mapID.equals(messages.getString("commandTask")))
      {
        this.mapID = "commandTask";
        urlSuffix = "Command.htm";
      }
      else if (mapID.equals(messages.getString("macLaunchTask")))
      {
        this.mapID = "macLaunchTask";
        urlSuffix = "MacLauncher.htm";
      }
      else if (mapID.equals(messages.getString("echoTask")))
      {
        this.mapID = "echoTask";
        urlSuffix = "Echo.htm";
      }
      else if (mapID.equals(messages.getString("delayTask")))
      {
        this.mapID = "delayTask";
        urlSuffix = "Delay.htm";
      }
      else if (mapID.equals(messages.getString("keyStrokesTask")))
      {
        this.mapID = "keyStrokesTask";
        urlSuffix = "KeyStrokes.htm";
      }
      else if (mapID.equals(messages.getString("backupTask")))
      {
        this.mapID = "backupTask";
        urlSuffix = "Backup.htm";
      }
      else if (mapID.equals(messages.getString("copyTask")))
      {
        this.mapID = "copyTask";
        urlSuffix = "CopyFile.htm";
      }
      else if (mapID.equals(messages.getString("synchronizeTask")))
      {
        this.mapID = "synchronizeTask";
        urlSuffix = "SynchronizeFolders.htm";
      }
      else if (mapID.equals(messages.getString("zipTask")))
      {
        this.mapID = "zipTask";
        urlSuffix = "ZipDirs.htm";
      }
      else if (mapID.equals(messages.getString("unzipTask")))
      {
        this.mapID = "unzipTask";
        urlSuffix = "UnzipArchive.htm";
      }
      else if (mapID.equals(messages.getString("deleteFileTask")))
      {
        this.mapID = "deleteFileTask";
        urlSuffix = "DeleteFile.htm";
      }
      else if (mapID.equals(messages.getString("printTask")))
      {
        this.mapID = "printTask";
        urlSuffix = "PrintFile.htm";
      }
      else if (mapID.equals(messages.getString("encryptTask")))
      {
        this.mapID = "encryptTask";
        urlSuffix = "Encrypt.htm";
      }
      else if (mapID.equals(messages.getString("decryptTask")))
      {
        this.mapID = "decryptTask";
        urlSuffix = "Decrypt.htm";
      }
      else if (mapID.equals(messages.getString("encryptionProfiles")))
      {
        this.mapID = "encryptionProfiles";
        urlSuffix = "EncryptionProfiles.htm";
      }
      else if (mapID.equals(messages.getString("encryptionKeyGen")))
      {
        this.mapID = "encryptionKeyGen";
        urlSuffix = "EncryptionKeyGen.htm";
      }
      else if (mapID.equals(messages.getString("encryptPanel")))
      {
        this.mapID = "encryptPanel";
        urlSuffix = "EncryptPanel.htm";
      }
      else if (mapID.equals(messages.getString("encryptTreePane")))
      {
        this.mapID = "encryptTreePane";
        urlSuffix = "EncryptTreePane.htm";
      }
      else if (mapID.equals(messages.getString("encryptKeyStore")))
      {
        this.mapID = "encryptKeyStore";
        urlSuffix = "EncryptKeyStore.htm";
      }
      else if (mapID.equals(messages.getString("textSearchTask")))
      {
        this.mapID = "textSearchTask";
        urlSuffix = "TextSearch.htm";
      }
      else if (mapID.equals(messages.getString("pingTask")))
      {
        this.mapID = "pingTask";
        urlSuffix = "Ping.htm";
      }
      else if (mapID.equals(messages.getString("telnetTask")))
      {
        this.mapID = "telnetTask";
        urlSuffix = "Telnet.htm";
      }
      else if (mapID.equals(messages.getString("telnetAdvTask")))
      {
        this.mapID = "telnetAdvTask";
        urlSuffix = "TelnetAdv.htm";
      }
      else if (mapID.equals(messages.getString("ftpProfiles")))
      {
        this.mapID = "ftpProfiles";
        urlSuffix = "FtpProfiles.htm";
      }
      else if (mapID.equals(messages.getString("utilFtpBrowser")))
      {
        this.mapID = "utilFtpBrowser";
        urlSuffix = "FtpBrowser.htm";
      }
      else if (mapID.equals(messages.getString("ftpTask")))
      {
        this.mapID = "ftpTask";
        urlSuffix = "Ftp.htm";
      }
      else if (mapID.equals(messages.getString("ftpCommandTask")))
      {
        this.mapID = "ftpCommandTask";
        urlSuffix = "FtpCommands.htm";
      }
      else if (mapID.equals(messages.getString("ftpMonitorTask")))
      {
        this.mapID = "ftpMonitorTask";
        urlSuffix = "FtpMonitor.htm";
      }
      else if (mapID.equals(messages.getString("emailProfiles")))
      {
        this.mapID = "emailProfiles";
        urlSuffix = "EmailProfiles.htm";
      }
      else if (mapID.equals(messages.getString("emailNotify")))
      {
        this.mapID = "emailNotify";
        urlSuffix = "EmailNotification.htm";
      }
      else if (mapID.equals(messages.getString("emailTask")))
      {
        this.mapID = "emailTask";
        urlSuffix = "Email.htm";
      }
      else if (mapID.equals(messages.getString("emailBulkTask")))
      {
        this.mapID = "emailBulkTask";
        urlSuffix = "BulkEmail.htm";
      }
      else if (mapID.equals(messages.getString("emailCheckTask")))
      {
        this.mapID = "emailCheckTask";
        urlSuffix = "CheckEmail.htm";
      }
      else if (mapID.equals(messages.getString("webTask")))
      {
        this.mapID = "webTask";
        urlSuffix = "WebDownloads.htm";
      }
      else if (mapID.equals(messages.getString("urlMonitorTask")))
      {
        this.mapID = "urlMonitorTask";
        urlSuffix = "UrlMonitor.htm";
      }
      else if (mapID.equals(messages.getString("urlCgiTask")))
      {
        this.mapID = "urlCgiTask";
        urlSuffix = "UrlCgi.htm";
      }
      else if (mapID.equals(messages.getString("urlSpiderTask")))
      {
        this.mapID = "urlSpiderTask";
        urlSuffix = "UrlSpider.htm";
      }
      else if (mapID.equals(messages.getString("dirChangeTask")))
      {
        this.mapID = "dirChangeTask";
        urlSuffix = "DirChange.htm";
      }
      else if (mapID.equals(messages.getString("dirMonitorTask")))
      {
        this.mapID = "dirMonitorTask";
        urlSuffix = "DirMonitor.htm";
      }
      else if (mapID.equals(messages.getString("fileMonitorTask")))
      {
        this.mapID = "fileMonitorTask";
        urlSuffix = "FileMonitor.htm";
      }
      else if (mapID.equals(messages.getString("logMonitorTask")))
      {
        this.mapID = "logMonitorTask";
        urlSuffix = "LogMonitor.htm";
      }
      else if (mapID.equals(messages.getString("variables")))
      {
        this.mapID = "variables";
        urlSuffix = "Variables.htm";
      }
      else if (mapID.equals(messages.getString("variablesUser")))
      {
        this.mapID = "variablesUser";
        urlSuffix = "UserVariables.htm";
      }
      else if (mapID.equals(messages.getString("variablesSyntax")))
      {
        this.mapID = "variablesSyntax";
        urlSuffix = "VariablesSyntax.htm";
      }
      else if (mapID.equals(messages.getString("variablesTask")))
      {
        this.mapID = "variablesTask";
        urlSuffix = "VarMonitor.htm";
      }
      else if (mapID.equals(messages.getString("variablesOutputTask")))
      {
        this.mapID = "variablesOutputTask";
        urlSuffix = "FileVariables.htm";
      }
      else if (mapID.equals(messages.getString("variablesSystem")))
      {
        this.mapID = "variablesSystem";
        urlSuffix = "SystemVariables.htm";
      }
      else if (mapID.equals(messages.getString("variablesTaskList")))
      {
        this.mapID = "variablesTaskList";
        urlSuffix = "TaskVariables.htm";
      }
      else if (mapID.equals("TaskVariablesCL"))
      {
        this.mapID = "TaskVariablesCL";
        urlSuffix = "TaskVariablesCL.htm";
      }
      else if (mapID.equals(messages.getString("utilDBMetadata")))
      {
        this.mapID = "utilDBMetadata";
        urlSuffix = "DatabaseTest.htm";
      }
      else if (mapID.equals(messages.getString("dbSelectTask")))
      {
        this.mapID = "dbSelectTask";
        urlSuffix = "DatabaseSQL.htm";
      }
      else if (mapID.equals(messages.getString("restartTask")))
      {
        this.mapID = "restartTask";
        urlSuffix = "Maintain.htm";
      }
      else if (mapID.equals(messages.getString("emailLogsTask")))
      {
        this.mapID = "emailLogsTask";
        urlSuffix = "EmailLogs.htm";
      }
      else if (mapID.equals(messages.getString("autoBackupTask")))
      {
        this.mapID = "autoBackupTask";
        urlSuffix = "AutoBackup.htm";
      }
      else if (mapID.equals(messages.getString("archiveLogsTask")))
      {
        this.mapID = "archiveLogsTask";
        urlSuffix = "ArchiveLogs.htm";
      }
      else if (mapID.equals("ssh2AddonInfo"))
      {
        this.mapID = "ssh2AddonInfo";
        urlSuffix = "SSH2Information.htm";
      }
      else if (mapID.equals(messages.getString("ssh2Task")))
      {
        this.mapID = "ssh2Task";
        urlSuffix = "SSH2.htm";
      }
      else if (mapID.equals(messages.getString("sftpTask")))
      {
        this.mapID = "sftpTask";
        urlSuffix = "Sftp.htm";
      }
      else if (mapID.equals(messages.getString("sftpMonitorTask")))
      {
        this.mapID = "sftpMonitorTask";
        urlSuffix = "SftpMonitor.htm";
      }
      else if (mapID.equals(messages.getString("sftpSynchronizeTask")))
      {
        this.mapID = "sftpSynchronizeTask";
        urlSuffix = "SftpSynchronize.htm";
      }
      else if (mapID.equals(messages.getString("ssh2Keygen")))
      {
        this.mapID = "ssh2Keygen";
        urlSuffix = "Keygen.htm";
      }
      else if (mapID.equals(messages.getString("sshProfiles")))
      {
        this.mapID = "sshProfiles";
        urlSuffix = "SftpProfiles.htm";
      }
      else if (mapID.equals(messages.getString("sftpBrowser")))
      {
        this.mapID = "sftpBrowser";
        urlSuffix = "SftpBrowser.htm";
      }
      else if (mapID.equals(messages.getString("utilNTService")))
      { 
        this.mapID = "utilNTService";
        urlSuffix = "NTService.htm";
      }
      else if (mapID.equals(messages.getString("utilCLM")))
      { 
        this.mapID = "utilCLM";
        // This is the only suffix here with a subfolder besides the literal product keys above, so
        // it resolves under Help/<language>/CLM/.
        urlSuffix = "CLM/index.htm";
      }
      else if (mapID.equals(messages.getString("unixService")))
      { 
        this.mapID = "unixService";
        urlSuffix = "UnixService.htm";
      }
      else if (mapID.equals(messages.getString("logfileDialog")))
      { 
        this.mapID = "logfileDialog";
        urlSuffix = "LogOptions.htm";
      }
      else if (mapID.equals(messages.getString("helpEmail")))
      { 
        this.mapID = "helpEmail";
        urlSuffix = "EmailSupport.htm";
      }
      else if (mapID.equals("uncFormat"))
      {
        this.mapID = "uncFormat";
        urlSuffix = "UncFormat.htm";
      }
      else if (mapID.equals("RegistrationHelp"))
      {
        this.mapID = "RegistrationHelp";
        urlSuffix = "Registration.htm";
      }
      else
      { 
        // Any unmatched title lands here. This includes an empty string; a null key throws on
        // equals instead, and the catch leaves both fields unchanged.
        this.mapID = "default";
        urlSuffix = "Index.htm";
      }

      // Example: with user.dir "/opt/app", Globals.language "English" and suffix "Ftp.htm" on a
      // slash-separated system, this gives "file:/opt/app/Help/English/Ftp.htm". The product-key
      // branches add a further "English/" folder beneath the language folder.
      url = "file:" + System.getProperty("user.dir") + File.separator +
        "Help" + File.separator + Globals.language + File.separator +
        urlSuffix;
    }
    catch (Exception exc)
    { 
      // If a bundle key is missing, getString throws MissingResourceException; control reaches
      // here before url is assigned, so mapID may already be set while url keeps its old value.
      Log.debug(exc); 
      Log.log(Log.outputLogFile, exc.getMessage());
    }
  }

  /*****************************************************************************
   * Shows the help topic.
   ****************************************************************************/
  
  void displayTopic(String url)
  {
    try
    {
      // The viewer is chosen by comparing the setting with localized strings, so
      // Globals.helpViewer must hold text from the same bundle; any other value falls to the
      // JavaHelp broker branch.
      if (Globals.helpViewer.equals(messages.getString("htmlHelp")))
      {
        // Runs on its own thread so this call returns without waiting for the page.
        Runnable runnable = new Online(url);
        new Thread(runnable).start();
      }
      else if (Globals.helpViewer.equals(messages.getString("browserHelp")))
      {
        OpenBrowser.displayURL(url);
      }
      else
      {
        // When this path creates the broker, it also initializes and shows its presentation. A
        // broker made earlier by a window constructor skips that step and relies on the
        // isDisplayed check below.
        if (hb == null)
        {
          hs = getHelpSet("hitek.hs");
          hb = hs.createHelpBroker();
          hb.initPresentation();
          hb.setDisplayed(true);
        }

        // Reopens the help window if the user closed it since the last topic.
        if (!hb.isDisplayed())
          hb.setDisplayed(true);
        
        // new URL throws MalformedURLException on a bad string, and that lands in the catch below,
        // so nothing is shown.
        hb.setCurrentURL(new URL(url));
      }
    }
    catch (Exception exc)
    {  
      Log.debug(exc);
      Log.log(Log.outputLogFile, exc.getMessage());
    }
  }
  
  /*****************************************************************************
   * Get the help set
   ****************************************************************************/
  
  HelpSet getHelpSet(String helpSetName)
  {
    HelpSet hs = null;
    
    try
    {
      // Finding the set through this class's loader lets it be read from the classpath, for
      // example from inside a jar, rather than from a fixed directory.
      ClassLoader cl = this.getClass().getClassLoader();
      URL url = HelpSet.findHelpSet(cl, helpSetName);
      // The null first argument passes no class loader for the help set's own resources.
      hs = new HelpSet(null, url);
    }
    catch (Exception exc)
    { 
      Log.debug(exc);
      Log.log(Log.outputLogFile, "HelpSet: " + exc.getMessage());
      Log.log(Log.outputLogFile, "HelpSet: " + helpSetName + " not found");
    }

    // Null when loading failed; callers then call createHelpBroker on it, and their own catch
    // blocks log the resulting exception.
    return hs;
  }
  
  /*****************************************************************************
   * This method creates a JLabel object which displays a '?' on the screen.
   * If the user clicks on the '?' the appropriate help page for the 
   * component will be displayed. The argument to this method is the topic
   * to display upon the component selection.
   * @param topic the help topic to display when the label is clicked.
   ****************************************************************************/
  
  public static JLabel addComponentHelp(final String topic)
  { 
    JLabel helpLabel = null;
    
    try
    {
      // Static, so callers can place a help marker next to a field without holding an instance;
      // each click builds a new HelpFile and does not reuse the label.
      helpLabel = new JLabel("?");
      helpLabel.setForeground(Color.red);
      // A null family name leaves the choice of typeface to AWT; only the bold style and the
      // 20-point size are fixed.
      helpLabel.setFont(new Font(null, Font.BOLD, 20));
      helpLabel.setToolTipText("Display help for this field");
      helpLabel.addMouseListener(new MouseListener()
      {
        // Only a full click acts, and it goes through the single-argument constructor, which
        // resolves topic and displays it at once instead of binding a help key.
        public void mouseClicked(MouseEvent me) { new HelpFile(topic); }
        public void mouseExited(MouseEvent me) { }
        public void mousePressed(MouseEvent me) { }
        public void mouseReleased(MouseEvent me) { }
        public void mouseEntered(MouseEvent me) { } 
      });
    }
    catch (Exception exc)
    { 
      Log.debug(exc);
      // The fallback label has no listener, so clicking it does nothing.
      helpLabel = new JLabel("?");
    }
    
    return helpLabel;
  }  

}
