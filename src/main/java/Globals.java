/*
 * Holds the process-wide state as static fields: localized table headings, the fixed relative
 * paths of the data files under the inputs directory, and one field per user setting.
 * loadStartupData is the entry point. It records whether this process is the admin side or the
 * engine side, fills the setting fields through readUserSettings, then calls Log.initialize and
 * NextRunTime.readSettings. It then reads task and schedule data with ReadData and wraps taskData
 * and scheduleData in table models. Only the engine path saves settings back, through
 * writeUserSettings, which rebuilds the settings file from the current field values. Static
 * initializers run in textual order, so messages must stay above every field that reads headings
 * from it.
 */
import java.io.File;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.table.DefaultTableModel;

/**
 * This class reads user settings and schedule if any.
 */
public class Globals {

	// language
	public static ResourceBundle messages = ResourceBundle
			.getBundle("messages");

	/**
	 * Program name the admin side uses in place of the stored program setting. readUserSettings
	 * copies it into program when server equals admin, so it must be assigned before
	 * loadStartupData runs for an admin process, or program stays the empty string.
	 */
	public static String programGUI = "";

	// programs
	final public static String Automize = "Automize";
	final public static String AbleFtp = "AbleFtp";
	final public static String JaSFtp = "JaSFtp";
	final public static String JaBack = "JaBack";
	final public static String AutoKrypt = "AutoKrypt";

	// server types
	final public static String admin = "admin";
	/**
	 * admin and engine are the only values loadStartupData branches on. Any other string still
	 * reads settings, starts logging and reads schedule times, but loads no task or schedule data
	 * and builds no table models.
	 */
	final public static String engine = "engine";

	// server type
	public static String server = "";

	/**
	 * Headings of the schedule table: sixteen names looked up in messages, then empty-string
	 * headings that widen the model by further untitled columns. Each getString call throws
	 * MissingResourceException if its key is absent from the bundle, which makes initializing this
	 * class fail.
	 */
	public static Object[] scheduleColumnNames = { 
		messages.getString("stopRun"), 
		messages.getString("task"),
		messages.getString("taskType"), 
		messages.getString("taskTitle"),
		messages.getString("nextRun"),
		messages.getString("frequency"), 
		messages.getString("period"),
		messages.getString("hour"), 
		messages.getString("minute"),
		messages.getString("runHours"), 
		messages.getString("runDays"),
		messages.getString("runMonths"), 
		messages.getString("runDates"),
		messages.getString("runWeeks"), 
		messages.getString("startDate"),
		messages.getString("endDate"),
		"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
		"", "", "" };
	/**
	 * Sized from the headings so one schedule row has exactly one cell per column; its cells start
	 * as null.
	 */
	public static Object[] scheduleDataRow = new Object[scheduleColumnNames.length];
	/**
	 * Row arrays handed to MyTableModel in loadStartupData. They are not assigned in this class,
	 * so the ReadData calls just before each model is built must fill them first.
	 */
	public static Object[][] scheduleData, taskData;
	
	/**
	 * Headings of the task table: task, type and title followed by fifty parameter columns, 53 in
	 * all, each looked up from messages by key.
	 */
	public static Object[] taskColumnNames = {
		messages.getString("task"),
		messages.getString("taskType"),
		messages.getString("taskTitle"),
		messages.getString("par1"),
		messages.getString("par2"),
		messages.getString("par3"),
		messages.getString("par4"),
		messages.getString("par5"),
		messages.getString("par6"),
		messages.getString("par7"),
		messages.getString("par8"),
		messages.getString("par9"),
		messages.getString("par10"),
		messages.getString("par11"),
		messages.getString("par12"),
		messages.getString("par13"),
		messages.getString("par14"),
		messages.getString("par15"),
		messages.getString("par16"),
		messages.getString("par17"),
		messages.getString("par18"),
		messages.getString("par19"),
		messages.getString("par20"),
		messages.getString("par21"),
		messages.getString("par22"),
		messages.getString("par23"),
		messages.getString("par24"),
		messages.getString("par25"),
		messages.getString("par26"),
		messages.getString("par27"),
		messages.getString("par28"),
		messages.getString("par29"),
		messages.getString("par30"),
		messages.getString("par31"),
		messages.getString("par32"),
		messages.getString("par33"),
		messages.getString("par34"),
		messages.getString("par35"),
		messages.getString("par36"),
		messages.getString("par37"),
		messages.getString("par38"),
		messages.getString("par39"),
		messages.getString("par40"),
		messages.getString("par41"),
		messages.getString("par42"),
		messages.getString("par43"),
		messages.getString("par44"),
		messages.getString("par45"),
		messages.getString("par46"),
		messages.getString("par47"),
		messages.getString("par48"),
		messages.getString("par49"),
		messages.getString("par50") };

	/*
	 * schedule table model
	 */
	public static DefaultTableModel scheduleModel;
	/*
	 * task table model
	 */
	public static DefaultTableModel taskModel;

	/**
	 * Counts checked in the engine branch of loadStartupData. They are not assigned in this class,
	 * so their values come from the data reads that run before that check. A count of zero lets a
	 * lone model row be removed.
	 */
	public static int totalTasks;
	public static int scheduledTasks;

	/**
	 * Built during class initialization from the defaults file, with null as the second argument.
	 * readUserSettings and writeUserSettings both pass it when loading the settings file. Being a
	 * static final field, it is read once, when the class is initialized.
	 */
	final public static Properties defaultProps = UtilityMethods.loadProperties("inputs" + File.separator + "defaults.properties", null);

	/**
	 * Every data path here is relative, so java.io.File resolves it against the working directory,
	 * and the process must start in the folder that holds inputs. File.separator keeps the paths
	 * valid on both Windows and Unix-style systems.
	 */
	final public static String settingsFilePath = "inputs" + File.separator + "settings.jsd";

	final public static String userVariablesFilePath = "inputs" + File.separator + "userVariables.jsd";

	public final static String scheduleDataFilePath = "inputs" + File.separator + "scheduleData.jsd";

	public final static String taskDataFilePath = "inputs" + File.separator + "taskData.jsd";

	final public static String synchronizeProfilesFilePath = "inputs" + File.separator + "synchronizeProfiles.jsd";

	final public static String emailServerProfilesFilePath = "inputs" + File.separator + "emailServerProfiles.jsd";

	final public static String emailNotifyFilePath = "inputs" + File.separator + "emailNotifyProfiles.jsd";

	final public static String ftpProfilesFilePath = "inputs" + File.separator + "ftpProfiles.jsd";

	/**
	 * A File object only names the path; building it neither checks for nor creates the file.
	 */
	final public static File ftpProfilesFile = new File(ftpProfilesFilePath);

	final public static String ftpFireProfilesFilePath = "inputs" + File.separator + "ftpFirewallProfiles.jsd";

	final public static File ftpFireProfilesFile = new File(ftpFireProfilesFilePath);

	final public static String ftpBrowserFilePath = "inputs" + File.separator + "ftpBrowser.jsd";

	final public static String sftpBrowserFilePath = "inputs" + File.separator + "sftpBrowser.jsd";

	final public static String ssh2ProfilesFilePath = "inputs" + File.separator + "sshProfiles.jsd";

	final public static String ssh2FireProfilesFilePath = "inputs" + File.separator + "sshFirewallProfiles.jsd";

	final public static String encryptionProfilesFilePath = "inputs" + File.separator + "encryptionProfiles.jsd";

	final public static String encryptPanelFilePath = "inputs" + File.separator + "encryptPanel.jsd";

	/**
	 * Read from the same bundle as the headings, so it follows the locale ResourceBundle.getBundle
	 * picked when the class was initialized.
	 */
	final public static String language = messages.getString("language");

	final public static String path_sep = System.getProperty("path.separator"); // semicolon or colon

	final public static String line = System.getProperty("line.separator"); // newline

	// settings
	public static String classpath = UtilityMethods.getEngineClasspath();

	/**
	 * Text settings, each filled by readUserSettings from the key of the same name and written
	 * back under that key by writeUserSettings. A key getProperty cannot find leaves the field
	 * null.
	 */
	public static String program, // program
			softwareType, // software type
			homeUser, // is this a home user
			registeredUsername, // registered username
			registeredHostname, // registered hostname
			postDate, // daily post date
			winMacro, // win macro
			ssh2, // ssh2
			enc, // enc
			vsath, // vsath
			adminPassword, // administrator password
			passwordManagerFiles, // password manager files
			passmanPassword, // password for passman file
			backupDir, // backup directory
			launchCode, // launch code
			encryptPasswords, // encrypt passwords in schedule file
			fontType, // log font type
			httpProxyEnable, // http proxy enabled
			httpProxyServer, // http proxy server
			httpProxyPort, // http proxy port
			httpProxyUsername, // http proxy username
			httpProxyPassword, // http proxy password
			lookFeel, // look feel
			iconLocation, // icon location
			icon, // icon
			startupWindow, // start up window
			helpViewer, // help viewer
			emailNotifyCriteria, // email notify criteria
			emailNotifyAddress, // email notify address
			emailNotifySubject, // email notify subject
			emailNotifyMessage, // email notify message
			smtpServer, // smtp server
			smtpPort, // smtp port
			emailAddress, // smtp email from address
			smtpSenderName, // smtp sender name
			smtpAuthenticate, // smtp authenticate
			smtpPopHost, // smtp pop host
			smtpUsername, // smtp username
			smtpPassword, // smtp password
			ftpServer, // FTP server
			ftpPort, // FTP port
			ftpListStyle, // ftp directory list style
			ftpUsername, // ftp username
			ftpPassword, // ftp password
			popServer, // POP server
			popPort, // POP port
			popType, // POP type
			popUsername, // POP username
			popPassword, // POP password
			dbClass, // DB class driver
			dbUrl, // DB connection url
			dbUsername, // DB username
			dbPassword, // DB password
			dbSql, // DB stored procedure sql
			ssh2Server, // ssh2 server
			ssh2Port, // ssh2 port
			ssh2Username, // ssh2 username
			ssh2Password, // ssh2 password
			ssh2PvtKeyFile, // ssh2 private key file
			ssh2RegKey, // ssh2 register key
			ssh2PubKeyMsec, // ssh2 public key milli seconds
			javaHome;	// java home

	public static String timeZone; // time zone

	public static String priority; // priority

	public static String schedulerErrorAction; // scheduler error action

	public static boolean startEngine; // start engine

	/**
	 * Boolean settings. Parsing yields true only for the text true in any letter case, so a
	 * missing key, or text such as yes or 1, reads as false.
	 */
	public static boolean posted, // posted flag
			installed, // is program installed
			usage, // is usage logging on
			startupTips, // startup tips
			overideLaunchCode, // overide launch code?
			insertLine, // insert new line
			sameLine, // keep on same line
			combineOutAct, // combine out and act
			combineOutErr, // combine out and err
			combineActErr, // combine act and err
			combineAll, // combine all
			delTaskLog, // delete task log
			emailDebug, // debug e-mail
			ftpDebug, // debug ftp
			dirListingDebug, // debug directory listings
			syncDebug, // debug synchronize table
			varDebug, // debug user variables
			schedDebug, // debug scheduler
			systemBrowser, // user system browser
			emailNotify, // email notify
			includeSeconds, // include seconds
			ftpPassiveMode, // ftp passive mode
			dbAuthorize, // DB requires username and password
			multiTriggerCheck, // check for multiple triggering of task
			waitShutdown, // wait for all tasks to complete on shut down
			ssh2UsePvtKey; // ssh2 use private key

	/**
	 * Numeric settings parsed with Integer.parseInt. A missing or non-numeric value throws
	 * NumberFormatException, which ends readUserSettings at that line and leaves every later field
	 * with its previous value, zero on a first load.
	 */
	public static int refreshLogTime, // log refresh time
			maxLogSize, // maximum log size
			trimLogSize, // reset log to this size
			ftpLogSize, // ftp log size
			fontSize, // font size
			tipNum, // starting startup tip number
			emailNotifyExitCode, // email notify exit code
			dateFormatSeq, // date format sequence
			yearFormat, // date format year format
			dateTimeSep, // date time separator
			dateCompSep, // date component separator
			timeCompSep, // time component separator
			enginePort, // engine server port
			maxLaunchWaitTime, // maximum task launch wait time
			schedulerSleepTime, // scheduler sleep time
			instance, // engine instance
			maxWaitShutdownTime; // maximum wait shutdown time

	/**
	 * Private so the class cannot be instantiated; every member is static and used through the
	 * class name.
	 */
	private Globals() {
		super();
	}

	/**
	 * Read user data from files into global variables
	 */
	public static void loadStartupData(String server) {
		// Runs the startup steps in a fixed order. server is set first, because readUserSettings
		// tests it. Settings are read next, because logging, the port check and the branches below
		// read the fields it fills. Data reads then precede the models built from them. The server
		// argument must not be null, since equals is called on it. Any exception stops the
		// sequence where it occurs and is passed to Log.debug, so callers get no error signal and
		// later steps are skipped.
		try {

			Globals.server = server;

			readUserSettings();

			// start logging
			Log.initialize();
			
			// read user schedule times from file
			NextRunTime.readSettings();

			// set engine port
			if (enginePort > 3000 || enginePort < 1100)
				enginePort = 1965;

			// By this point enginePort lies in 1100 to 3000 inclusive: the check above replaces
			// any other value, for example 8080 or 1099, with 1965, while 1100 and 3000 are kept.
			// The admin branch keeps that corrected port in memory only.
			if (server.equals(admin)) {

				// These reads fill the arrays the models below wrap. The admin side reads schedule
				// before task data and passes false to both, where the engine branch passes true.
				ReadData.readScheduleData(false);
				ReadData.readTaskData(false);
				
				// load tables
				taskModel = new MyTableModel(taskData, taskColumnNames);
				// Both models are built afresh on each call, replacing any models these static
				// fields held before.
				scheduleModel = new MyTableModel(scheduleData, scheduleColumnNames);
				
			}

			// The engine branch is the only place this method saves settings, so the port
			// correction above and the instance increment reach the settings file only here.
			if (server.equals(engine)) {
				
				// Counts engine starts: the stored value is read, raised by one and saved at once,
				// so a file holding 4 holds 5 after this run starts.
				instance++;

				// Runs after the settings were read and the port clamped, so it writes back the
				// same values plus the new instance number and the corrected port.
				writeUserSettings();
				
				// load arrays
				ReadData.readTaskData(true);
				// The engine reads task data before schedule data, the reverse of the admin order.
				ReadData.readScheduleData(true);

				// load tables
				taskModel = new MyTableModel(taskData, taskColumnNames);
				scheduleModel = new MyTableModel(scheduleData, scheduleColumnNames);
				
				// A model built while the count is zero and holding exactly one row loses that
				// row, leaving an empty table. With two or more rows, or a nonzero count, the
				// model is left as built.
				if (totalTasks == 0 && taskModel.getRowCount() == 1)
					taskModel.removeRow(0);
				
				// Same rule for the schedule model, using the scheduled-task count.
				if (scheduledTasks == 0 && scheduleModel.getRowCount() == 1)
					scheduleModel.removeRow(0);

			}
			
		} catch (Exception e) {
			Log.debug(e);
		}
	}

	/**
	 * Read User Settings data from settings file into global variables
	 */
	public static void readUserSettings() {
		// Copies each key of the settings file into the field of the same name, in the order
		// below. The copy is not all-or-nothing. An exception, such as a NumberFormatException
		// from a missing numeric key, stops at that line and goes to Log.debug. The fields already
		// read keep their new values and the rest keep their old ones.
		try {

			// The file is loaded afresh on each call, with defaultProps as the second argument, so
			// edits made to it between calls are picked up.
			Properties properties = UtilityMethods.loadProperties(settingsFilePath, defaultProps);

			program = properties.getProperty("program");
			// On the admin side the stored program is replaced by programGUI. This relies on
			// server already being set, which loadStartupData does before calling this method.
			if (server.equals(admin)) program = programGUI;
			softwareType = properties.getProperty("softwareType");
			homeUser = properties.getProperty("homeUser");
			registeredUsername = properties.getProperty("registeredUsername");
			registeredHostname = properties.getProperty("registeredHostname");
			posted = new Boolean(properties.getProperty("posted")).booleanValue();
			installed = new Boolean(properties.getProperty("installed")).booleanValue();
			usage = new Boolean(properties.getProperty("usage")).booleanValue();
			postDate = properties.getProperty("postDate");
			winMacro = properties.getProperty("winMacro");
			ssh2 = properties.getProperty("ssh2");
			enc = properties.getProperty("enc");
			vsath = properties.getProperty("vsath");
			adminPassword = properties.getProperty("adminPassword");
			passwordManagerFiles = properties.getProperty("passwordManagerFiles");
			passmanPassword = properties.getProperty("passmanPassword");
			backupDir = properties.getProperty("backupDir");
			startupTips = new Boolean(properties.getProperty("startupTips")).booleanValue();
			// The first numeric read: if tipNum cannot be parsed, everything after this line keeps
			// its old value.
			tipNum = Integer.parseInt(properties.getProperty("tipNum"));
			overideLaunchCode = Boolean.valueOf(properties.getProperty("overideLaunchCode")).booleanValue();
			launchCode = properties.getProperty("launchCode");
			encryptPasswords = properties.getProperty("encryptPasswords");
			maxLogSize = Integer.parseInt(properties.getProperty("maxLogSize"));
			trimLogSize = Integer.parseInt(properties.getProperty("trimLogSize"));
			ftpLogSize = Integer.parseInt(properties.getProperty("ftpLogSize"));
			fontType = properties.getProperty("fontType");
			fontSize = Integer.parseInt(properties.getProperty("fontSize"));
			refreshLogTime = Integer.parseInt(properties.getProperty("refreshLogTime"));
			insertLine = new Boolean(properties.getProperty("insertLine")).booleanValue();
			sameLine = new Boolean(properties.getProperty("sameLine")).booleanValue();
			combineOutAct = new Boolean(properties.getProperty("combineOutAct")).booleanValue();
			combineOutErr = new Boolean(properties.getProperty("combineOutErr")).booleanValue();
			combineActErr = new Boolean(properties.getProperty("combineActErr")).booleanValue();
			combineAll = new Boolean(properties.getProperty("combineAll")).booleanValue();
			delTaskLog = new Boolean(properties.getProperty("delTaskLog")).booleanValue();
			emailDebug = Boolean.valueOf(properties.getProperty("emailDebug")).booleanValue();
			ftpDebug = Boolean.valueOf(properties.getProperty("ftpDebug")).booleanValue();
			dirListingDebug = Boolean.valueOf(properties.getProperty("dirListingDebug")).booleanValue();
			syncDebug = Boolean.valueOf(properties.getProperty("syncDebug")).booleanValue();
			varDebug = Boolean.valueOf(properties.getProperty("varDebug")).booleanValue();
			schedDebug = Boolean.valueOf(properties.getProperty("schedDebug")).booleanValue();
			httpProxyEnable = properties.getProperty("httpProxyEnable");
			httpProxyServer = properties.getProperty("httpProxyServer");
			httpProxyPort = properties.getProperty("httpProxyPort");
			httpProxyUsername = properties.getProperty("httpProxyUsername");
			httpProxyPassword = properties.getProperty("httpProxyPassword");
			lookFeel = properties.getProperty("lookFeel");
			iconLocation = properties.getProperty("iconLocation");
			icon = properties.getProperty("icon");
			startupWindow = properties.getProperty("startupWindow");
			helpViewer = properties.getProperty("helpViewer");
			systemBrowser = Boolean.valueOf(properties.getProperty("systemBrowser")).booleanValue();
			emailNotify = Boolean.valueOf(properties.getProperty("emailNotify")).booleanValue();
			emailNotifyCriteria = properties.getProperty("emailNotifyCriteria");
			emailNotifyAddress = properties.getProperty("emailNotifyAddress");
			emailNotifyExitCode = Integer.parseInt(properties.getProperty("emailNotifyExitCode"));
			emailNotifySubject = properties.getProperty("emailNotifySubject");
			emailNotifyMessage = properties.getProperty("emailNotifyMessage");
			dateFormatSeq = Integer.parseInt(properties.getProperty("dateFormatSeq"));
			yearFormat = Integer.parseInt(properties.getProperty("yearFormat"));
			dateTimeSep = Integer.parseInt(properties.getProperty("dateTimeSep"));
			dateCompSep = Integer.parseInt(properties.getProperty("dateCompSep"));
			timeCompSep = Integer.parseInt(properties.getProperty("timeCompSep"));
			includeSeconds = Boolean.valueOf(properties.getProperty("includeSeconds")).booleanValue();
			smtpServer = properties.getProperty("smtpServer");
			smtpPort = properties.getProperty("smtpPort");
			emailAddress = properties.getProperty("emailAddress");
			smtpSenderName = properties.getProperty("smtpSenderName");
			smtpAuthenticate = properties.getProperty("smtpAuthenticate");
			smtpPopHost = properties.getProperty("smtpPopHost");
			smtpUsername = properties.getProperty("smtpUsername");
			smtpPassword = properties.getProperty("smtpPassword");
			ftpServer = properties.getProperty("ftpServer");
			ftpPort = properties.getProperty("ftpPort");
			ftpListStyle = properties.getProperty("ftpListStyle");
			ftpPassiveMode = Boolean.valueOf(properties.getProperty("ftpPassiveMode")).booleanValue();
			ftpUsername = properties.getProperty("ftpUsername");
			ftpPassword = properties.getProperty("ftpPassword");
			popServer = properties.getProperty("popServer");
			popPort = properties.getProperty("popPort");
			popType = properties.getProperty("popType");
			popUsername = properties.getProperty("popUsername");
			popPassword = properties.getProperty("popPassword");
			dbClass = properties.getProperty("dbClass");
			dbUrl = properties.getProperty("dbUrl");
			dbAuthorize = Boolean.valueOf(properties.getProperty("dbAuthorize")).booleanValue();
			dbUsername = properties.getProperty("dbUsername");
			dbPassword = properties.getProperty("dbPassword");
			dbSql = properties.getProperty("dbSql");
			// Read as stored. loadStartupData clamps it afterwards, so calling readUserSettings on
			// its own can leave a port outside 1100 to 3000 in place.
			enginePort = Integer.parseInt(properties.getProperty("enginePort"));
			maxLaunchWaitTime = Integer.parseInt(properties.getProperty("maxLaunchWaitTime"));
			schedulerSleepTime = Integer.parseInt(properties.getProperty("schedulerSleepTime"));
			timeZone = properties.getProperty("timeZone");
			// The stored engine start count, which the engine branch of loadStartupData raises by
			// one before saving.
			instance = Integer.parseInt(properties.getProperty("instance"));
			multiTriggerCheck = Boolean.valueOf(properties.getProperty("multiTriggerCheck")).booleanValue();
			waitShutdown = Boolean.valueOf(properties.getProperty("waitShutdown")).booleanValue();
			maxWaitShutdownTime = Integer.parseInt(properties.getProperty("maxWaitShutdownTime"));
			schedulerErrorAction = properties.getProperty("schedulerErrorAction");
			startEngine = Boolean.valueOf(properties.getProperty("startEngine")).booleanValue();
			priority = properties.getProperty("priority");
			ssh2Server = properties.getProperty("ssh2Server");
			ssh2Port = properties.getProperty("ssh2Port");
			ssh2Username = properties.getProperty("ssh2Username");
			ssh2Password = properties.getProperty("ssh2Password");
			ssh2UsePvtKey = Boolean.valueOf(properties.getProperty("ssh2UsePvtKey")).booleanValue();
			ssh2PvtKeyFile = properties.getProperty("ssh2PvtKeyFile");
			ssh2RegKey = properties.getProperty("ssh2RegKey");
			ssh2PubKeyMsec = properties.getProperty("ssh2PubKeyMsec");
			javaHome = properties.getProperty("javaHome");

		} catch (Exception e) {
			// Only the exception reaches Log.debug; the caller carries on with whatever fields
			// were set before it.
			Log.debug(e);
		}
	}

	/**
	 * Write global variables to the user settings file
	 */
	public static void writeUserSettings() {
		// Starts from the current file contents rather than an empty set, so keys not listed below
		// are carried over. It then overwrites each listed key with its field's text and passes
		// the whole set to saveProperties with UserSettings as the third argument. Properties
		// rejects null values with NullPointerException. Any text field still null therefore stops
		// the writes before saveProperties is reached, and the exception goes to Log.debug.
		try {

			Properties properties = UtilityMethods.loadProperties(settingsFilePath, defaultProps);
			// The only call in this class comes from the engine branch, where program still holds
			// the stored value rather than programGUI.
			properties.put("program", program);
			properties.put("softwareType", softwareType);
			properties.put("homeUser", homeUser);
			properties.put("registeredUsername", registeredUsername);
			properties.put("registeredHostname", registeredHostname);
			// Booleans and ints are written as toString text, true or false and decimal digits.
			// That is exactly what readUserSettings parses back, so a save followed by a read
			// restores the same values.
			properties.put("posted", new Boolean(posted).toString());
			properties.put("installed", new Boolean(installed).toString());
			properties.put("usage", new Boolean(usage).toString());
			properties.put("postDate", postDate);
			properties.put("winMacro", winMacro);
			properties.put("ssh2", ssh2);
			properties.put("enc", enc);
			properties.put("vsath", vsath);
			properties.put("adminPassword", adminPassword);
			properties.put("passwordManagerFiles", passwordManagerFiles);
			properties.put("passmanPassword", passmanPassword);
			properties.put("backupDir", backupDir);
			properties.put("startupTips", new Boolean(startupTips).toString());
			properties.put("tipNum", Integer.toString(tipNum));
			properties.put("overideLaunchCode", new Boolean(overideLaunchCode).toString());
			properties.put("launchCode", launchCode);
			properties.put("encryptPasswords", encryptPasswords);
			properties.put("maxLogSize", Integer.toString(maxLogSize));
			properties.put("trimLogSize", Integer.toString(trimLogSize));
			properties.put("ftpLogSize", Integer.toString(ftpLogSize));
			properties.put("fontType", fontType);
			properties.put("fontSize", Integer.toString(fontSize));
			properties.put("refreshLogTime", Integer.toString(refreshLogTime));
			properties.put("insertLine", new Boolean(insertLine).toString());
			properties.put("sameLine", new Boolean(sameLine).toString());
			properties.put("combineOutAct", new Boolean(combineOutAct).toString());
			properties.put("combineOutErr", new Boolean(combineOutErr).toString());
			properties.put("combineActErr", new Boolean(combineActErr).toString());
			properties.put("combineAll", new Boolean(combineAll).toString());
			properties.put("delTaskLog", new Boolean(delTaskLog).toString());
			properties.put("emailDebug", new Boolean(emailDebug).toString());
			properties.put("ftpDebug", new Boolean(ftpDebug).toString());
			properties.put("dirListingDebug", new Boolean(dirListingDebug).toString());
			properties.put("syncDebug", new Boolean(syncDebug).toString());
			properties.put("varDebug", new Boolean(varDebug).toString());
			properties.put("schedDebug", new Boolean(schedDebug).toString());
			properties.put("httpProxyEnable", httpProxyEnable);
			properties.put("httpProxyServer", httpProxyServer);
			properties.put("httpProxyPort", httpProxyPort);
			properties.put("httpProxyUsername", httpProxyUsername);
			properties.put("httpProxyPassword", httpProxyPassword);
			properties.put("lookFeel", lookFeel);
			properties.put("iconLocation", iconLocation);
			properties.put("icon", icon);
			properties.put("startupWindow", startupWindow);
			properties.put("helpViewer", helpViewer);
			properties.put("systemBrowser", new Boolean(systemBrowser).toString());
			properties.put("emailNotify", new Boolean(emailNotify).toString());
			properties.put("emailNotifyCriteria", emailNotifyCriteria);
			properties.put("emailNotifyAddress", emailNotifyAddress);
			properties.put("emailNotifyExitCode", Integer.toString(emailNotifyExitCode));
			properties.put("emailNotifySubject", emailNotifySubject);
			properties.put("emailNotifyMessage", emailNotifyMessage);
			properties.put("dateFormatSeq", Integer.toString(dateFormatSeq));
			properties.put("yearFormat", Integer.toString(yearFormat));
			properties.put("dateTimeSep", Integer.toString(dateTimeSep));
			properties.put("dateCompSep", Integer.toString(dateCompSep));
			properties.put("timeCompSep", Integer.toString(timeCompSep));
			properties.put("includeSeconds", new Boolean(includeSeconds).toString());
			properties.put("smtpServer", smtpServer);
			properties.put("smtpPort", smtpPort);
			properties.put("emailAddress", emailAddress);
			properties.put("smtpSenderName", smtpSenderName);
			properties.put("smtpAuthenticate", smtpAuthenticate);
			properties.put("smtpPopHost", smtpPopHost);
			properties.put("smtpUsername", smtpUsername);
			properties.put("smtpPassword", smtpPassword);
			properties.put("ftpServer", ftpServer);
			properties.put("ftpPort", ftpPort);
			properties.put("ftpListStyle", ftpListStyle);
			properties.put("ftpPassiveMode", new Boolean(ftpPassiveMode).toString());
			properties.put("ftpUsername", ftpUsername);
			properties.put("ftpPassword", ftpPassword);
			properties.put("popServer", popServer);
			properties.put("popPort", popPort);
			properties.put("popType", popType);
			properties.put("popUsername", popUsername);
			properties.put("popPassword", popPassword);
			properties.put("dbClass", dbClass);
			properties.put("dbUrl", dbUrl);
			properties.put("dbAuthorize", new Boolean(dbAuthorize).toString());
			properties.put("dbUsername", dbUsername);
			properties.put("dbPassword", dbPassword);
			properties.put("dbSql", dbSql);
			properties.put("enginePort", Integer.toString(enginePort));
			properties.put("maxLaunchWaitTime", Integer.toString(maxLaunchWaitTime));
			properties.put("schedulerSleepTime", Integer.toString(schedulerSleepTime));
			properties.put("timeZone", timeZone);
			// Writes the incremented count when called from the engine branch of loadStartupData.
			properties.put("instance", Integer.toString(instance));
			properties.put("multiTriggerCheck", new Boolean(multiTriggerCheck).toString());
			properties.put("waitShutdown", new Boolean(waitShutdown).toString());
			properties.put("maxWaitShutdownTime", Integer.toString(maxWaitShutdownTime));
			properties.put("schedulerErrorAction", schedulerErrorAction);
			properties.put("startEngine", new Boolean(startEngine).toString());
			properties.put("priority", priority);
			properties.put("ssh2Server", ssh2Server);
			properties.put("ssh2Port", ssh2Port);
			properties.put("ssh2Username", ssh2Username);
			properties.put("ssh2Password", ssh2Password);
			properties.put("ssh2UsePvtKey", new Boolean(ssh2UsePvtKey).toString());
			properties.put("ssh2PvtKeyFile", ssh2PvtKeyFile);
			properties.put("ssh2RegKey", ssh2RegKey);
			properties.put("ssh2PubKeyMsec", ssh2PubKeyMsec);
			properties.put("javaHome", javaHome);
			
			// Reached only when every put above succeeded.
			UtilityMethods.saveProperties(properties, settingsFilePath, "UserSettings");

		} catch (Exception e) {
			Log.debug(e);
		}
	}
	
}
