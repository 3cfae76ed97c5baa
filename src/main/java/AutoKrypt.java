/*
 * Builds and runs the main Swing window of the admin GUI. main loads the startup settings, checks
 * the admin password and constructs the frame. It then either starts the engine launcher thread
 * and waits for it, or only checks whether an engine is already running, and sets the status
 * button to match. The constructor runs its construct steps in a fixed order because each step
 * uses objects the earlier ones created. The statusLabel and tableTabbedPane are kept in static
 * Globals_GUI fields that other classes reach. Every menu item reports to actionPerformed, which
 * matches the action command against the same localized strings the labels came from and opens the
 * matching dialog or viewer. Switching tabs refills the single toolbar with the selected tab's
 * buttons.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class AutoKrypt extends JFrame implements ActionListener{

	public static Locale userLocale;
	/**
	 * Copies the Globals.messages reference when this class is initialized, so assigning a new
	 * bundle to Globals.messages later does not change what this class reads. Every label and
	 * every action command match in this file goes through this bundle.
	 */
	public static ResourceBundle messages = Globals.messages;

	private JMenuBar theMenu;
	/**
	 * Top-level menus and the submenus nested under the Create menu (menuEncrypt, menuMonitors,
	 * menuArch, menuVariables, adminMenu); none of them has a listener, only the items inside them
	 * do.
	 */
	private JMenu menuFile, menuScheduler, menuHelp, menuOptions, menuCreate, menuLogs, menuUtil, menuEncrypt,
				  menuArch, menuMonitors, menuVariables, adminMenu;
	/**
	 * All of these items share one listener, this frame. Their localized labels are also their
	 * action commands, since a JMenuItem uses its text as the action command unless one is set.
	 */
	private JMenuItem
					//File items
					fileTaskRunners, fileBackup, fileRestore, fileExit, fileSetParameters, fileFind, fileImportExport,
					fileConvert,

					//Scheduler items
					schedulerInfo, schedulerStart, schedulerStop, schedulerSettings, 
					schedulerSynchronize, schedulerUnixService, 

					//Options items
					optionsConfigure, optionsIconify, optionsBrowser, 
					optionsEmailProfiles, optionsEmailNotify, optionsAppendFilename, optionsAdminPassword,

					//Logs items
					logsLogfile, logsFtpLog, logsManager, logsDebug, logsActivity, 
					logsOutput, logsTasks,

					//Help items
					helpWebsite, helpEmail, helpNews, helpSupport, helpLocal, helpTips, 
					helpPurchase, helpRegister, helpAbout, helpVersion,

					//Task items
					encryptTask, decryptTask, copyTask, synchronizeTask, deleteTask, zipTask, unzipTask,
					commandTask, fileMonitorTask, chainTask, restartTask,
					archiveLogsTask, autoBackupTask, emailLogsTask,
					utilZip, utilCLM, utilNTService,
					variablesTask, variablesOutputTask,
					variablesUser, variablesSyntax, variablesInfo, variablesSystem,
					variablesTaskList, variablesJava, utilVariables;

	/**
	 * One toolbar shared by all three tabs; the tab change listener empties it and refills it with
	 * the buttons of the tab that was just selected.
	 */
	private JToolBar toolBar;


	/**
	 * Set only by main, so it stays null if the frame is ever built through the constructor alone.
	 */
	public static AutoKrypt mainFrame;



	/**
	 * Startup order matters: settings and the admin password check come before the frame is built,
	 * and the engine is handled only after the frame exists, because its result is shown in the
	 * status label and the engine button. Any exception from these steps, including one thrown
	 * while the frame is built, is shown in an error dialog and written to the debug log; main
	 * does not rethrow it.
	 */
	public static void main(String[] args){
		try{
			UtilityMethods.checkCountry();
			Globals.programGUI = "AutoKrypt";
			Globals.loadStartupData("admin");
			Globals.writeUserSettings();
			UtilityMethods.displayTimeZone();
			UtilityMethodsGui.checkAdminPassword();
			mainFrame = new AutoKrypt();
			// EncryptPanel is created in constructCenter, so its split pane can only be reached
			// once the constructor has returned. The 0.30 is a proportion of the pane's current
			// size, which the frame already has at this point.
			EncryptPanel.mainSplitPane.setDividerLocation(0.30);
			Log.log(Log.activityLogFile,messages.getString("adminStarted"));
			// Only the constructor of NextRunTime is wanted here; the local reference is never
			// read again.
			if (NextRunTime.isRegistered() == false){
				NextRunTime note = new NextRunTime();
			}
			if (Globals.startEngine){
				// join blocks main until the launcher thread finishes. Only then are its status
				// and running fields read, so they hold the final outcome and not a value still
				// being written.
				EngineLauncher engine_thread = new EngineLauncher();
				engine_thread.start();
				engine_thread.join();
				Globals_GUI.setStatusText(engine_thread.status);
				// The button turns green only when the launcher reports running; otherwise it
				// keeps whatever state it had, and the scheduler info is shown with the flag
				// false.
				if (engine_thread.running){
					Globals_GUI.setEngineButton("green");
					UtilityMethodsGui.infoScheduler(false);
				}
			} else {
				// With automatic start turned off, no engine is launched; the button still turns
				// green if an engine is found to be running already.
				if (EngineLauncher.isEngineRunning())
					Globals_GUI.setEngineButton("green");
			}
			NextRunTime.postData();
		}catch(Exception e){
			JOptionPane.showMessageDialog(null, e.toString(), 
				messages.getString("error"), JOptionPane.ERROR_MESSAGE);
			Log.debug(e);
		}
	}


	public AutoKrypt(){
		UtilityMethodsGui.setLookAndFeel(this);
		constructMainframe();
		constructMenu();
		constructCenter();
		desktopConfiguration();
		constructListeners();
		// Closing the window goes through the same selectedExit call as the File menu's exit item,
		// so both paths end the program the same way.
		this.addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosing(java.awt.event.WindowEvent e) {
				UtilityMethodsGui.selectedExit();
			}
		});
		Globals_GUI.statusLabel.setText(messages.getString("adminStarted"));		
		// startupWindow is compared with localized strings, so the saved setting must have been
		// written with the same bundle. A value that matches neither string leaves the frame in
		// its normal state.
		if (Globals.startupWindow.equals(messages.getString("iconWindow")))
			Globals_GUI.selectedIconify(this);
		if (Globals.startupWindow.equals(messages.getString("minimizedWindow")))
			this.setState(Frame.ICONIFIED);
		ScheduleTable.updateNextRunTime(false); //update next run time
	}



	/**
	 * Lays out the frame at 90 percent of the screen in each direction and puts the status label
	 * at the bottom, then shows the frame. The menus and tabs added later appear in a window that
	 * is already visible.
	 */
	public void constructMainframe(){
		// Created here and stored globally before anything else, because the constructor and main
		// both write status text into this label.
		Globals_GUI.statusLabel = new JLabel();
		JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT));
		p.add(Globals_GUI.statusLabel);
		String os = System.getProperty("os.name");
		os = os.toLowerCase();
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		int screenWidth = d.width;
		int screenHeight = d.height;
		// Multiplying before dividing keeps integer precision. For example, a 1920 by 1080 screen
		// gives (1920*18)/20 = 1728 and (1080*18)/20 = 972.
		int frameWidth = (screenWidth*18)/20;
		int frameHeight = (screenHeight*18)/20;
		setBounds(new Rectangle(0,0,frameWidth,frameHeight));
		getContentPane().setLayout(new BorderLayout(0,0));
		setIconImage(Globals_GUI.getApplicationImage());
		// Centering comes after setBounds, so it works from the 90 percent size and not from a
		// zero-sized frame.
		UtilityMethodsGui.centerMe(this);
		setTitle("AutoKrypt");
		getContentPane().add(p, BorderLayout.SOUTH);
		setVisible(true);
		new HelpFile(this);
		// The tips window opens only when the startupTips setting is true; the Help menu's tips
		// item opens the same Splash whatever that setting is.
		if (Globals.startupTips)
			new Splash();
	}


	/**
	 * Builds every menu and item from the bundle and assembles the menu bar. Each mnemonic is the
	 * first character of the localized label. An empty label would throw
	 * StringIndexOutOfBoundsException from charAt(0), and two labels that start with the same
	 * letter get the same mnemonic.
	 */
	public void constructMenu(){
		String currentOS = System.getProperty("os.name");
		// Lowercased so that the startsWith("windows") test below matches os.name values such as
		// "Windows 10".
		currentOS = currentOS.toLowerCase();
		theMenu = new JMenuBar(); 
		menuFile = new JMenu(messages.getString("file"));
		menuFile.setMnemonic(messages.getString("file").charAt(0));
		menuScheduler = new JMenu(messages.getString("scheduler"));
		menuScheduler.setMnemonic(messages.getString("scheduler").charAt(0));
		menuHelp = new JMenu(messages.getString("help"));
		menuHelp.setMnemonic(messages.getString("help").charAt(0));
		menuOptions = new JMenu(messages.getString("options"));
		menuOptions.setMnemonic(messages.getString("options").charAt(0));
		menuCreate = new JMenu(messages.getString("createTask"));
		menuCreate.setMnemonic(messages.getString("createTask").charAt(0));
		menuLogs = new JMenu(messages.getString("logs"));
		menuLogs.setMnemonic(messages.getString("logs").charAt(0));
		menuUtil = new JMenu(messages.getString("utilities"));
		menuUtil.setMnemonic(messages.getString("utilities").charAt(0));
		menuEncrypt = new JMenu(messages.getString("encryptTask"));
		menuEncrypt.setMnemonic(messages.getString("encryptTask").charAt(0));
		menuArch = new JMenu(messages.getString("archSubmenu"));
		menuArch.setMnemonic(messages.getString("archSubmenu").charAt(0));
		menuMonitors = new JMenu(messages.getString("monitorsSubmenu"));
		menuMonitors.setMnemonic(messages.getString("monitorsSubmenu").charAt(0));
		menuVariables = new JMenu(messages.getString("variables"));
		menuVariables.setMnemonic(messages.getString("variables").charAt(0));
		adminMenu = new JMenu(messages.getString("adminMenu"));
		adminMenu.setMnemonic(messages.getString("adminMenu").charAt(0));

		//set menu items
		fileTaskRunners = new JMenuItem(messages.getString("taskRunners"));
		fileTaskRunners.setMnemonic(messages.getString("taskRunners").charAt(0));
		fileSetParameters = new JMenuItem(messages.getString("setParameters"));
		fileSetParameters.setMnemonic(messages.getString("setParameters").charAt(0));
		fileBackup = new JMenuItem(messages.getString("backup"));
		fileBackup.setMnemonic(messages.getString("backup").charAt(0));
		fileRestore = new JMenuItem(messages.getString("restore"));
		fileRestore.setMnemonic(messages.getString("restore").charAt(0));
		fileExit = new JMenuItem(messages.getString("exit"));
		fileExit.setMnemonic(messages.getString("exit").charAt(0));
		fileFind = new JMenuItem(messages.getString("findReplace"));
		fileFind.setMnemonic(messages.getString("findReplace").charAt(0));
		fileImportExport = new JMenuItem(messages.getString("fileImportExport"));
		fileImportExport.setMnemonic(messages.getString("fileImportExport").charAt(0));
		fileConvert = new JMenuItem(messages.getString("fileConvert"));
		fileConvert.setMnemonic(messages.getString("fileConvert").charAt(0));

		schedulerInfo = new JMenuItem(messages.getString("schedulerInfo"));
		schedulerInfo.setMnemonic(messages.getString("schedulerInfo").charAt(0));
		schedulerStart = new JMenuItem(messages.getString("schedulerStart"));
		schedulerStart.setMnemonic(messages.getString("schedulerStart").charAt(0));
		schedulerStop = new JMenuItem(messages.getString("schedulerStop"));
		schedulerStop.setMnemonic(messages.getString("schedulerStop").charAt(0));
		schedulerSettings = new JMenuItem(messages.getString("schedulerSettings"));
		schedulerSettings.setMnemonic(messages.getString("schedulerSettings").charAt(0));
		schedulerSynchronize = new JMenuItem(messages.getString("schedulerSynchronize"));
		schedulerSynchronize.setMnemonic(messages.getString("schedulerSynchronize").charAt(0));
		schedulerUnixService = new JMenuItem(messages.getString("unixService"));
		schedulerUnixService.setMnemonic(messages.getString("unixService").charAt(0));

		optionsConfigure = new JMenuItem(messages.getString("configure"));
		optionsConfigure.setMnemonic(messages.getString("configure").charAt(0));
		optionsIconify = new JMenuItem(messages.getString("iconLocDialog"));
		optionsIconify.setMnemonic(messages.getString("iconLocDialog").charAt(0));
		optionsBrowser = new JMenuItem(messages.getString("browser"));
		optionsBrowser.setMnemonic(messages.getString("browser").charAt(0));
		optionsEmailProfiles = new JMenuItem(messages.getString("emailProfiles"));
		optionsEmailProfiles.setMnemonic(messages.getString("emailProfiles").charAt(0));
		optionsEmailNotify = new JMenuItem(messages.getString("emailNotify"));
		optionsEmailNotify.setMnemonic(messages.getString("emailNotify").charAt(0));
		optionsAppendFilename = new JMenuItem(messages.getString("appendFilename"));
		optionsAppendFilename.setMnemonic(messages.getString("appendFilename").charAt(0));
		optionsAdminPassword = new JMenuItem(messages.getString("adminPassword"));
		optionsAdminPassword.setMnemonic(messages.getString("adminPassword").charAt(0));

		logsLogfile = new JMenuItem(messages.getString("logfileDialog"));
		logsLogfile.setMnemonic(messages.getString("logfileDialog").charAt(0));
		logsFtpLog = new JMenuItem(messages.getString("ftpLogDialog"));
		logsFtpLog.setMnemonic(messages.getString("ftpLogDialog").charAt(0));
		logsManager = new JMenuItem(messages.getString("logManagerDialog"));
		logsManager.setMnemonic(messages.getString("logManagerDialog").charAt(0));
		logsDebug = new JMenuItem(messages.getString("logDebug"));
		logsDebug.setMnemonic(messages.getString("logDebug").charAt(0));
		logsActivity = new JMenuItem(messages.getString("logActivity"));
		logsActivity.setMnemonic(messages.getString("logActivity").charAt(0));
		logsOutput = new JMenuItem(messages.getString("logOutput"));
		logsOutput.setMnemonic(messages.getString("logOutput").charAt(0));
		logsTasks = new JMenuItem(messages.getString("logTasks"));
		logsTasks.setMnemonic(messages.getString("logTasks").charAt(0));

		helpSupport = new JMenuItem(messages.getString("helpSupport"));
		helpSupport.setMnemonic(messages.getString("helpSupport").charAt(0));
		helpWebsite = new JMenuItem(messages.getString("helpWebsite"));
		helpWebsite.setMnemonic(messages.getString("helpWebsite").charAt(0));
		helpEmail = new JMenuItem(messages.getString("helpEmail"));
		helpEmail.setMnemonic(messages.getString("helpEmail").charAt(0));
		helpNews = new JMenuItem(messages.getString("helpNews"));
		helpNews.setMnemonic(messages.getString("helpNews").charAt(0));
		helpLocal = new JMenuItem(messages.getString("helpLocal"));
		helpLocal.setMnemonic(messages.getString("helpLocal").charAt(0));
		helpTips = new JMenuItem(messages.getString("helpTips"));
		helpTips.setMnemonic(messages.getString("helpTips").charAt(0));
		helpPurchase = new JMenuItem(messages.getString("helpPurchase"));
		helpPurchase.setMnemonic(messages.getString("helpPurchase").charAt(0));
		helpRegister = new JMenuItem(messages.getString("helpRegister"));
		helpRegister.setMnemonic(messages.getString("helpRegister").charAt(0));
		helpAbout = new JMenuItem(messages.getString("helpAbout"));
		helpAbout.setMnemonic(messages.getString("helpAbout").charAt(0));
		helpVersion = new JMenuItem(messages.getString("helpVersion"));
		helpVersion.setMnemonic(messages.getString("helpVersion").charAt(0));


		// This label is the same key that menuEncrypt uses. The two items look alike, but only
		// this JMenuItem fires an action.
		encryptTask = new JMenuItem(messages.getString("encryptTask"));
		encryptTask.setMnemonic(messages.getString("encryptTask").charAt(0));
		decryptTask = new JMenuItem(messages.getString("decryptTask"));
		decryptTask.setMnemonic(messages.getString("decryptTask").charAt(0));
		restartTask = new JMenuItem(messages.getString("restartTask"));
		restartTask.setMnemonic(messages.getString("restartTask").charAt(0));
		copyTask = new JMenuItem(messages.getString("copyTask"));
		copyTask.setMnemonic(messages.getString("copyTask").charAt(0));
		synchronizeTask = new JMenuItem(messages.getString("synchronizeTask"));
		synchronizeTask.setMnemonic(messages.getString("synchronizeTask").charAt(0));
		zipTask = new JMenuItem(messages.getString("zipTask"));
		zipTask.setMnemonic(messages.getString("zipTask").charAt(0));
		unzipTask = new JMenuItem(messages.getString("unzipTask"));
		unzipTask.setMnemonic(messages.getString("unzipTask").charAt(0));
		deleteTask = new JMenuItem(messages.getString("deleteFileTask"));
		deleteTask.setMnemonic(messages.getString("deleteFileTask").charAt(0));
		fileMonitorTask = new JMenuItem(messages.getString("fileMonitorTask"));
		fileMonitorTask.setMnemonic(messages.getString("fileMonitorTask").charAt(0));
		chainTask = new JMenuItem(messages.getString("chainTask"));
		chainTask.setMnemonic(messages.getString("chainTask").charAt(0));
		archiveLogsTask = new JMenuItem(messages.getString("archiveLogsTask"));
		archiveLogsTask.setMnemonic(messages.getString("archiveLogsTask").charAt(0));
		autoBackupTask = new JMenuItem(messages.getString("autoBackupTask"));
		autoBackupTask.setMnemonic(messages.getString("autoBackupTask").charAt(0));
		emailLogsTask = new JMenuItem(messages.getString("emailLogsTask"));
		emailLogsTask.setMnemonic(messages.getString("emailLogsTask").charAt(0));
		variablesTask = new JMenuItem(messages.getString("variablesTask"));
		variablesTask.setMnemonic(messages.getString("variablesTask").charAt(0));
		variablesOutputTask = new JMenuItem(messages.getString("variablesOutputTask"));
		variablesOutputTask.setMnemonic(messages.getString("variablesOutputTask").charAt(0));
		variablesUser = new JMenuItem(messages.getString("variablesUser"));
		variablesUser.setMnemonic(messages.getString("variablesUser").charAt(0));
		variablesSyntax = new JMenuItem(messages.getString("variablesSyntax"));
		variablesSyntax.setMnemonic(messages.getString("variablesSyntax").charAt(0));
		variablesInfo = new JMenuItem(messages.getString("variablesInfo"));
		variablesInfo.setMnemonic(messages.getString("variablesInfo").charAt(0));
		variablesSystem = new JMenuItem(messages.getString("variablesSystem"));
		variablesSystem.setMnemonic(messages.getString("variablesSystem").charAt(0));
		variablesJava = new JMenuItem(messages.getString("variablesJava"));
		variablesJava.setMnemonic(messages.getString("variablesJava").charAt(0));
		variablesTaskList = new JMenuItem(messages.getString("variablesTaskList"));
		variablesTaskList.setMnemonic(messages.getString("variablesTaskList").charAt(0));
		utilZip = new JMenuItem(messages.getString("utilZip"));
		utilZip.setMnemonic(messages.getString("utilZip").charAt(0));
		utilCLM = new JMenuItem(messages.getString("utilCLM"));
		utilCLM.setMnemonic(messages.getString("utilCLM").charAt(0));
		utilNTService = new JMenuItem(messages.getString("utilNTService"));
		utilNTService.setMnemonic(messages.getString("utilNTService").charAt(0));

		//add menu items
		menuFile.addSeparator();
		menuFile.add(fileBackup);
		menuFile.add(fileRestore);
		menuFile.addSeparator();
		menuFile.add(fileTaskRunners);
		menuFile.addSeparator();
		menuFile.add(fileFind);
		menuFile.add(fileImportExport);
		menuFile.add(fileConvert);
		menuFile.addSeparator();
		menuFile.add(fileExit);

		menuScheduler.add(schedulerInfo);
		menuScheduler.addSeparator();
		menuScheduler.add(schedulerSettings);
		menuScheduler.add(schedulerSynchronize);
		menuScheduler.addSeparator();
		menuScheduler.add(schedulerStart);
		menuScheduler.add(schedulerStop);
		// The Unix service item is added only when not on Windows. Its listener is still
		// registered in constructListeners either way, which does no harm because an item that is
		// not in a menu cannot be clicked.
		if (!currentOS.startsWith("windows")){
			menuScheduler.addSeparator();
			menuScheduler.add(schedulerUnixService);
		}

		menuOptions.add(optionsIconify);
		menuOptions.add(optionsConfigure);
		menuOptions.add(optionsAppendFilename);
		menuOptions.addSeparator();
		menuOptions.add(optionsBrowser);
		menuOptions.add(optionsEmailProfiles);
		menuOptions.add(optionsEmailNotify);
		menuOptions.add(optionsAdminPassword);

		menuLogs.add(logsLogfile);
		menuLogs.add(logsManager);
		menuLogs.addSeparator();
		menuLogs.add(logsFtpLog);
		menuLogs.addSeparator();
		menuLogs.add(logsActivity);
		menuLogs.add(logsOutput);
		menuLogs.add(logsTasks);
		menuLogs.addSeparator();
		menuLogs.add(logsDebug);

		menuHelp.add(helpLocal);
		menuHelp.add(helpTips);
		menuHelp.addSeparator();
		menuHelp.add(helpWebsite);
		menuHelp.add(helpEmail);
		menuHelp.addSeparator();
		menuHelp.add(helpPurchase);
		menuHelp.add(helpRegister);
		menuHelp.addSeparator();
		menuHelp.add(helpAbout);
		menuHelp.add(helpVersion);

		//Create submenu
		menuCreate.add(menuEncrypt);
		menuEncrypt.add(encryptTask);
		menuEncrypt.add(decryptTask);
		menuCreate.add(menuMonitors);
		menuMonitors.add(fileMonitorTask);
		menuCreate.add(menuArch);
		menuArch.add(synchronizeTask);
		menuArch.add(copyTask);
		menuArch.add(zipTask);
		menuArch.add(unzipTask);
		menuArch.add(deleteTask);
		menuCreate.addSeparator();
		menuCreate.add(menuVariables);
		menuVariables.add(variablesInfo);
		menuVariables.add(variablesSyntax);
		menuVariables.addSeparator();
		menuVariables.add(variablesTask);
		menuVariables.add(variablesOutputTask);
		menuVariables.addSeparator();
		menuVariables.add(variablesTaskList);
		menuVariables.add(variablesSystem);
		menuVariables.add(variablesUser);
		menuVariables.add(variablesJava);
		menuCreate.add(adminMenu);
		adminMenu.add(restartTask);
		adminMenu.add(archiveLogsTask);
		adminMenu.add(autoBackupTask);
		adminMenu.add(emailLogsTask);
		menuCreate.addSeparator();
		menuCreate.add(chainTask);

		//Utilities submenu
		menuUtil.add(utilZip);
		menuUtil.add(utilCLM);
		menuUtil.add(utilNTService);

		// The order of the add calls is the order of the menus from left to right on the bar.
		theMenu.add(menuFile);
		theMenu.add(menuScheduler);
		theMenu.add(menuOptions);
		theMenu.add(menuCreate);
		theMenu.add(menuUtil);
		theMenu.add(menuLogs);
		theMenu.add(menuHelp);
		this.setJMenuBar(theMenu);	

	}


	/**
	 * Tabs are added in a fixed order: encrypt as index 0, all tasks as index 1 and schedule as
	 * index 2. The tab change listener relies on these indices. The toolbar starts with the
	 * encrypt buttons because tab 0 is selected first and no change event fires for that first
	 * selection.
	 */
	public void constructCenter(){
		Globals_GUI.tableTabbedPane = new JTabbedPane();
		// Each panel is built with this frame and stores state in static fields; main later
		// reaches EncryptPanel.mainSplitPane through one of them.
		Globals_GUI.tableTabbedPane.add(new EncryptPanel(this).getEncryptPane(), 
			messages.getString("encryptTask"));
		Globals_GUI.tableTabbedPane.add(new TaskTable(this).getTaskPane(), 
		messages.getString("allTasksTabTitle"));
		Globals_GUI.tableTabbedPane.add(new ScheduleTable(this).getSchedulePane(), 
			messages.getString("scheduleTasksTabTitle"));
		toolBar = new JToolBar();
		toolBar.setFloatable(false);
		EncryptPanel.addToolbarButtons(toolBar);
		toolBar.setBorderPainted(false);
	}


	/**
	 * Registers this frame as the single ActionListener for every item, so all menu actions arrive
	 * in actionPerformed, then attaches the tab listener. It must run after constructMenu and
	 * constructCenter, since every item and the tabbed pane must already exist.
	 */
	public void constructListeners(){
		//File actions
		fileTaskRunners.addActionListener(this);
		fileBackup.addActionListener(this);
		fileRestore.addActionListener(this);
		fileExit.addActionListener(this);
		fileSetParameters.addActionListener(this);
		fileFind.addActionListener(this);
		fileImportExport.addActionListener(this);
		fileConvert.addActionListener(this);

		//Scheduler actions
		schedulerInfo.addActionListener(this);
		schedulerStart.addActionListener(this);
		schedulerStop.addActionListener(this);
		schedulerSettings.addActionListener(this);
		schedulerSynchronize.addActionListener(this);
		schedulerUnixService.addActionListener(this);

		//Options actions
		optionsConfigure.addActionListener(this);
		optionsIconify.addActionListener(this);
		optionsBrowser.addActionListener(this);
		optionsEmailProfiles.addActionListener(this);
		optionsEmailNotify.addActionListener(this);		
		optionsAppendFilename.addActionListener(this);
		optionsAdminPassword.addActionListener(this);

		//log actions
		logsLogfile.addActionListener(this);
		logsFtpLog.addActionListener(this);
		logsManager.addActionListener(this);
		logsDebug.addActionListener(this);
		logsActivity.addActionListener(this);
		logsOutput.addActionListener(this);
		logsTasks.addActionListener(this);

		//Help actions
		helpWebsite.addActionListener(this);
		helpTips.addActionListener(this);
		helpPurchase.addActionListener(this);
		helpRegister.addActionListener(this);
		helpEmail.addActionListener(this);
		helpNews.addActionListener(this);
		helpLocal.addActionListener(this);
		helpSupport.addActionListener(this);
		helpAbout.addActionListener(this);
		helpVersion.addActionListener(this);

		//Task menu actions
		encryptTask.addActionListener(this);
		decryptTask.addActionListener(this);
		synchronizeTask.addActionListener(this);
		copyTask.addActionListener(this);
		zipTask.addActionListener(this);
		unzipTask.addActionListener(this);
		deleteTask.addActionListener(this);
		fileMonitorTask.addActionListener(this);
		chainTask.addActionListener(this);
		restartTask.addActionListener(this);
		archiveLogsTask.addActionListener(this);
		autoBackupTask.addActionListener(this);
		emailLogsTask.addActionListener(this);
		variablesTask.addActionListener(this);
		variablesOutputTask.addActionListener(this);
		variablesUser.addActionListener(this);
		variablesSyntax.addActionListener(this);
		variablesInfo.addActionListener(this);
		variablesTaskList.addActionListener(this);
		variablesSystem.addActionListener(this);
		variablesJava.addActionListener(this);


		//Utilities
		utilZip.addActionListener(this);
		utilCLM.addActionListener(this);
		utilNTService.addActionListener(this);

		//Main tabbed pane listener
		mainTabbedPaneChangeListener();

	}

	/**
	 * The string constraints "West", "East", "North" and "Center" are the same values as the
	 * BorderLayout constants. The status panel was already placed at SOUTH in constructMainframe,
	 * so the five regions are filled without overlap.
	 */
	public void desktopConfiguration(){
		JPanel toolPanel = new JPanel(new BorderLayout(10, 10));
		toolPanel.add(toolBar, "West");
		// The display toolbar is built with this frame, so its controls can report to this frame
		// as their listener.
		toolPanel.add(Globals_GUI.getDisplayToolbar(this), "East");
		getContentPane().add(toolPanel, "North");
		getContentPane().add(Globals_GUI.tableTabbedPane, "Center");
	}




	/**
	 * Dispatches on the action command through one if-else chain in which the first equal string
	 * wins. Localized commands come from item labels, so a bundle in which two keys have the same
	 * text would send both items to the earlier branch. Commands that match nothing get an error
	 * dialog, and any exception from a branch is shown and logged, so the event thread keeps
	 * running.
	 */
	public void actionPerformed(ActionEvent ev){
		try{
			String arg = ev.getActionCommand();
			if (arg.equals(messages.getString("helpWebsite"))){
				// The systemBrowser setting picks between the OpenBrowser helper and an external
				// command line built by getDefaultCommandline.
				if (Globals.systemBrowser) {
					OpenBrowser.displayURL(messages.getString("helpWebsiteUrl"));
				} else {
					String url = messages.getString("helpWebsiteUrl");
					String startDir = System.getProperty("user.dir");
					String cmd = UtilityMethods.getDefaultCommandline("Online", url);
					File f = new File(startDir);
					// A null environment means the child process inherits this program's
					// environment, and it starts in the working directory. The process is not
					// waited on, so the menu returns at once.
					Process p = Runtime.getRuntime().exec(cmd, null, f);
				}
			}
			else if (arg.equals(messages.getString("helpSupport"))){
				if (Globals.systemBrowser) {
					OpenBrowser.displayURL(messages.getString("helpSupportUrl"));
				} else {
					String url = messages.getString("helpSupportUrl");
					String startDir = System.getProperty("user.dir");
					String cmd = UtilityMethods.getDefaultCommandline("Online", url);
					File f = new File(startDir);
					Process p = Runtime.getRuntime().exec(cmd, null, f);
				}
			}
			else if (arg.equals(messages.getString("helpEmail"))){
				new EmailSupport(this);
			}
			else if (arg.equals(messages.getString("helpLocal"))){
				new HelpFile("default");
			}
			else if (arg.equals(messages.getString("helpPurchase"))){
				// The purchase page is a local file under Help/English in the working directory.
				// For example, a working directory of /opt/app gives
				// "file:/opt/app/Help/English/Purchase.htm".
				String url = "file:"+System.getProperty("user.dir") +
					File.separator + "Help" +
					File.separator + "English" + 
					File.separator + "Purchase.htm";
				if (Globals.systemBrowser) {
					OpenBrowser.displayURL(url);
				} else {
					// Online runs on its own thread, so the event thread is free while the page is
					// handled.
					Thread online_purchase_thread = new Thread(new Online(url));
					online_purchase_thread.start();
				}
			}
			else if (arg.equals(messages.getString("helpRegister"))){
				NextRunTime note = new NextRunTime();
			}
			else if (arg.equals(messages.getString("helpTips"))){
				new Splash();
			}
			else if (arg.equals(messages.getString("helpAbout"))){
				// The -1 here is the same argument that every task dialog in the Create menu
				// receives below.
				new About(this, -1);
			}
			else if (arg.equals(messages.getString("helpVersion"))){
				String url = "file:"+System.getProperty("user.dir") +
					File.separator + "inputs" +
					File.separator + "version_history.txt";
				// The viewer gets the file and its absolute path, and the absolute path is
				// resolved against the working directory.
				String file = System.getProperty("user.dir") +
					File.separator + "inputs" +
					File.separator + "version_history.txt";
				new LogViewer(new File(file),new File(file).getAbsolutePath());
			}
			else if (arg.equals(messages.getString("taskRunners"))){
				new TaskRunner(this);
			}
			else if (arg.equals(messages.getString("fileImportExport"))){
				new ImportExport(this);
			}
			else if (arg.equals(messages.getString("fileConvert"))){
				new ImportOld(this);
			}
			else if (arg.equals(messages.getString("findReplace"))){
				new FindReplace(this);
			}
			else if (arg.equals(messages.getString("backup"))){
				new BackupRestore(this, messages.getString("backup"));
			}
			else if (arg.equals(messages.getString("restore"))){
				new BackupRestore(this, messages.getString("restore"));
			}
			else if (arg.equals(messages.getString("exit"))){
				UtilityMethodsGui.selectedExit();
			}
			else if (arg.equals(messages.getString("configure"))){
				new ConfigureDialog(this);
			}
			else if (arg.equals(messages.getString("browser"))){
				new BrowserDialog(this);
			}
			else if (arg.equals(messages.getString("emailProfiles"))){
				new EmailProfiles(this);
			}
			else if (arg.equals(messages.getString("emailNotify"))){
				new EmailNotify(this);
			}
			else if (arg.equals(messages.getString("adminPassword"))){
				new AdminPassword(this);
			}
			else if (arg.equals(messages.getString("appendFilename"))){
				new AppendFilenameDialog(this);
			}
			else if (arg.equals(messages.getString("iconLocDialog"))){
				new IconifyDialog(this);
			}
			else if (arg.equals(messages.getString("logfileDialog"))){
				new LogfileDialog(this);
			}
			else if (arg.equals(messages.getString("logManagerDialog"))){
				new LogManager(this);
			}
			else if (arg.equals(messages.getString("ftpLogDialog"))){
				new FtpLog(this);
			}
			else if (arg.equals(messages.getString("logDebug"))){
				// Each of these log viewers opens a File held in a static field of Log, the same
				// fields main writes the start message to.
				new LogViewer(Log.debugLogFile,
					Log.debugLogFile.getAbsolutePath());
			}
			else if (arg.equals(messages.getString("logActivity"))){
				new LogViewer(Log.activityLogFile,
					Log.activityLogFile.getAbsolutePath());
			}
			else if (arg.equals(messages.getString("logOutput"))){
				new LogViewer(Log.outputLogFile,
					Log.outputLogFile.getAbsolutePath());
			}
			else if (arg.equals(messages.getString("logTasks"))){
				new Tasklog(this);
			}
			else if (arg.equals(messages.getString("encryptTask"))){
				// Each task item in the Create menu opens its dialog with this frame as owner and
				// -1 as the second argument.
				new Encrypt(this, -1);
			}
			else if (arg.equals(messages.getString("decryptTask"))){
				Decrypt  decrypt = new Decrypt(this, -1);
			}
			else if (arg.equals(messages.getString("fileMonitorTask"))){
				new FileMonitor(this, -1);
			}
			else if (arg.equals(messages.getString("synchronizeTask"))){
				new Synchronize(this, -1);
			}
			else if (arg.equals(messages.getString("unzipTask"))){
				new Unzip(this, -1);
			}
			else if (arg.equals(messages.getString("copyTask"))){
				new Copy(this, -1);
			}
			else if (arg.equals(messages.getString("zipTask"))){
				new Zip(this, -1);
			}
			else if (arg.equals(messages.getString("deleteFileTask"))){
				new Delete(this, -1);
			}
			else if (arg.equals(messages.getString("restartTask"))){
				new Maintanance(this, -1);
			}
			else if (arg.equals(messages.getString("archiveLogsTask"))){
				new ArchiveLogs(this, -1);
			}
			else if (arg.equals(messages.getString("autoBackupTask"))){
				new AutoBackup(this, -1);
			}
			else if (arg.equals(messages.getString("emailLogsTask"))){
				new EmailLogs(this, -1);
			}
			else if (arg.equals(messages.getString("chainTask"))){
				new Chain(this, -1);
			}
			else if (arg.equals(messages.getString("utilZip"))){
				new ZipViewer();
			}
			else if (arg.equals(messages.getString("utilCLM"))){
				new HelpFile(messages.getString("utilCLM"));
			}
			else if (arg.equals(messages.getString("utilNTService"))){
				new HelpFile(messages.getString("utilNTService"));
			}
			else if (arg.equals(messages.getString("variablesTask"))){
				new Variables(this, -1);
			}
			else if (arg.equals(messages.getString("variablesOutputTask"))){
				new VariablesOutput(this, -1);
			}
			else if (arg.equals(messages.getString("variablesUser"))){
				new UserVariableDialog(this);
			}
			else if (arg.equals(messages.getString("variablesSyntax"))){
				new VariablesSyntax(this);
			}
			else if (arg.equals(messages.getString("variablesInfo"))){
				// The help page opened here is the one keyed by "variables", not the item's own
				// "variablesInfo" key.
				new HelpFile(messages.getString("variables"));
			}
			else if (arg.equals(messages.getString("variablesSystem"))){
				new HelpFile(messages.getString("variablesSystem"));
			}
			else if (arg.equals(messages.getString("variablesTaskList"))){
				new TaskVariablesDialog(this);
			}
			else if (arg.equals(messages.getString("variablesJava"))){
				// The file is first passed to utilSysProperties and then opened in LogViewer, so
				// the viewer shows what that call leaves in inputs/systemProps.jsd.
				String file = System.getProperty("user.dir") +
					File.separator + "inputs" +
					File.separator + "systemProps.jsd";
				File f2 = new File(file);
				UtilityMethods.utilSysProperties(f2);
				new LogViewer(f2, f2.getAbsolutePath());
			}
			else if (arg.equals(messages.getString("schedulerInfo"))){
				// The info dialog here is called with true, while main calls it with false after
				// starting the engine.
				UtilityMethodsGui.infoScheduler(true);
			}
			else if (arg.equals(messages.getString("schedulerStop"))){
				UtilityMethodsGui.stopScheduler();
			}
			else if (arg.equals(messages.getString("schedulerStart"))){
				UtilityMethodsGui.startScheduler();
			}
			else if (arg.equals(messages.getString("unixService"))){
				new UnixService(this);
			}
			else if (arg.equals(messages.getString("schedulerSettings"))){
				new SchedulerSettings(this);
			}
			else if (arg.equals(messages.getString("schedulerSynchronize"))){
				new SchedulerSynchronize(this);
			}
			else if (arg.equals("ViewLogs")){
				new LogViewer(Log.outputLogFile,
					Log.outputLogFile.getAbsolutePath());
			}
			else if (arg.equals(messages.getString("chainTask"))){
				new Chain(this, -1);
			}
			else if (arg.equals(messages.getString("iconify"))){
				Globals_GUI.selectedIconify(this);
			}
			else if (arg.equals("engineStatusButton")){
				UtilityMethodsGui.engineStatus();
			}			
			else{
				// The unknown-command message is fixed English text; only the dialog title is
				// localized.
				JOptionPane.showMessageDialog(null, "Front Panel: Unknown command or menu action", 
					messages.getString("error"), JOptionPane.ERROR_MESSAGE);
			}
		}catch(Exception e){
			JOptionPane.showMessageDialog(null, e.toString(), 
				messages.getString("error"), JOptionPane.ERROR_MESSAGE);
			Log.debug(e);
		}
	}

	/**
	 * Attaches the listener that keeps the shared toolbar in step with the selected tab. It needs
	 * the tabbed pane from constructCenter, which is why constructListeners calls it last.
	 */
	public void mainTabbedPaneChangeListener(){
		try{
			Globals_GUI.tableTabbedPane.addChangeListener(new ChangeListener() {
				// This method is called whenever the selected tab changes
				public void stateChanged(ChangeEvent evt){
					// The indices follow the add order in constructCenter, so a tab added, moved
					// or removed there must be matched here. A selected index of -1, when no tab
					// is selected, matches no branch and leaves the toolbar unchanged.
					if (Globals_GUI.tableTabbedPane.getSelectedIndex() == 0){
						// The old buttons are removed first, because the add calls would otherwise
						// stack a second set next to them. revalidate then lays out the new set.
						toolBar.removeAll();
						EncryptPanel.addToolbarButtons(toolBar);
						toolBar.revalidate();
					}
					if (Globals_GUI.tableTabbedPane.getSelectedIndex() == 1){
						toolBar.removeAll();
						TaskTable.addToolbarButtons(toolBar);
						toolBar.revalidate();
					}
					if (Globals_GUI.tableTabbedPane.getSelectedIndex() == 2){
						toolBar.removeAll();
						ScheduleTable.addToolbarButtons(toolBar);
						toolBar.revalidate();
					}
				}
			});
		}
		catch (Exception e){
			JOptionPane.showMessageDialog(null, e.toString(), 
				messages.getString("error"), JOptionPane.ERROR_MESSAGE);
			Log.debug(e);
		}	            
	}






}
