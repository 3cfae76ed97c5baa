/*
 * Runs a saved task and blocks until it finishes, returning its exit code. The three LaunchTask
 * overloads form a chain: a title is resolved to a task-table row and logged, the row's type is
 * checked and its parameters are read from the table, and the final overload records dynamic
 * variables, passes the synchronization gate, starts the matching task thread and joins it, then
 * records end time, runtime and exit code, logs, calls the end-of-task email notification and
 * releases the synchronization. The static runningTasks counter is raised when a run enters the
 * final overload and lowered on its refused, completed and failed paths.
 */
import java.io.File;
import java.text.DateFormat;
import java.util.Date;
import java.util.ResourceBundle;

//************************************************************************************************
//***************************This class launches the appropriate tasks****************************
//************************************************************************************************
public class LaunchTask {
	static ResourceBundle messages = Globals.messages;
    /**
     * Counts runs currently inside the final overload; shared by all callers because it is static.
     */
    static int runningTasks = 0;

    /**
     * Entry point by title. Returns 0 if the lookup or logging throws, since the exception is only
     * logged; otherwise returns whatever the row-based overload returns.
     */
    public static int LaunchTask(String taskTitle) {
		int exitCode = 0;
		try {
			// savedTaskNum is the row used for the type read here and for every parameter read in
			// the next overload.
			int savedTaskNum = UtilityMethods.getTaskModelRow(taskTitle);
			String taskType = Globals.taskModel.getValueAt(savedTaskNum,
					UtilityMethods.getTaskColumn(messages.getString("taskType"))).toString();
			Log.log(Log.activityLogFile, taskType + " - " + taskTitle);
			Log.log(Log.outputLogFile, taskType + " - " + taskTitle);
			// Per-task log files sit in a TaskLogs directory relative to the working directory and
			// are named by the task title, so each title maps to one log file.
			File taskLogFile = new File("TaskLogs" + File.separator + taskTitle);
			Log.log(taskLogFile, taskType + " - " + taskTitle);
			exitCode = LaunchTask(savedTaskNum, taskType, taskTitle);
		} // End try
		catch(Exception e) {
			Log.debug(e);
		} // End catch

		return exitCode;
    } // End LaunchTask

	/**
	 * Types that ValidTaskTypes does not accept get exit code 1000 before the task log or
	 * parameters are touched, so an unsupported type never reaches the dispatcher.
	 */
	public static int LaunchTask(int savedTaskNum, String taskType, String taskTitle) {
		String logMessage;
		int exitCode = 0;

		if(!ValidTaskTypes.isValidTaskType(taskType)) {
			logMessage = Globals.program + " does not support the taskType: " + taskType;
			Log.log(Log.outputLogFile, logMessage);
			return 1000;
		} // End if

        // Delete the task log
        if(Globals.delTaskLog) {
            String taskLogFName = "TaskLogs" + File.separator + taskTitle;
            File taskLogFile = new File(taskLogFName);
            taskLogFile.delete();
        } // End if
        String parms[] = LaunchTask.getParameters(savedTaskNum);
		exitCode = LaunchTask(taskType, taskTitle, parms);
		return exitCode;
	} // End LaunchTask

	/**
	 * Copies 51 cells, columns 2 through 52 of the given row, as strings, so parms[0] is column 2.
	 * Any exception, such as a null cell, stops the copy and leaves that slot and all later ones
	 * null, and the partial array is still returned.
	 */
	public static String[] getParameters(int taskModelRow) {
		String parms[] = new String[51];
		try {
			// Parameters start at the third column of the task table
			for(int col = 0; col < parms.length; col++)
				parms[col] = Globals.taskModel.getValueAt(taskModelRow, col + 2).toString();
		} // End try
		catch(Exception e) {
			Log.debug(e);
		} //End catch
		return parms;
	} // End getParameters

	public static int LaunchTask(String taskType, String taskTitle, String parms[]) {
		int exitCode = 0;
		String logMessage;
		// Raised before the try so the refused, normal and failing paths below can each lower it
		// again.
		runningTasks++;
		DateFormat df = DateFormat.getDateTimeInstance();		
		
        try {
    		Date startDate = new Date();
        	//Set dynamic variables for task
        	String instance = UtilityMethods.getTaskInstance(taskTitle);
        	UtilityMethods.setDynamicVariable(taskTitle + "::Instance", instance);
    		UtilityMethods.setDynamicVariable(taskTitle + "::LastRunStartTime", df.format(startDate));
    		UtilityMethods.setDynamicVariable(taskType + "::LastTaskRun", taskTitle);
    		UtilityMethods.setDynamicVariable("LastTaskTitleRun", taskTitle);
    		UtilityMethods.setDynamicVariable("LastTaskTypeRun", taskType);
    		
    		//Log Task Initiating
			File taskLogFile = new File("TaskLogs" + File.separator + taskTitle);
			logMessage = taskType + " - " + taskTitle + " - Start Instance = " + instance;
			logResponseData(logMessage, taskLogFile);
        	// If synchronization refuses the start, the task is skipped with exit code 0 and gets
        	// no end log, end variables, notification or endSynchronize call.
        	if(!SchedulerSynchronizeModule.startSynchronize(taskTitle, taskType, instance, taskLogFile)) {
        		runningTasks--;
        		return 0;
        	}
        	
        	// Run the task by calling the appropriate task
        	int taskPriority = Thread.NORM_PRIORITY;
        	if(Globals.priority.equals(messages.getString("minPriority")))
        		taskPriority = Thread.MIN_PRIORITY;
        	if(Globals.priority.equals(messages.getString("maxPriority")))
        		taskPriority = Thread.MAX_PRIORITY;
    		// Each branch starts the task on its own thread and joins it at once, so this method
    		// blocks until the task ends and then reads the task's exitCode. A type matching none
    		// of the branches runs nothing and leaves exitCode at 0.
    		if(taskType.equals(messages.getString("alarmTask"))) {
    			AlarmTask task = new AlarmTask(parms);
    			task.setPriority(taskPriority);
    			task.start();
    			task.join();
    			exitCode = task.exitCode;
    			task = null;
    		} // End branch to alarm task
    		else if(taskType.equals(messages.getString("messageTask"))) {
    			MessageTask task = new MessageTask(parms);
    			task.setPriority(taskPriority);
    			task.start();
    			task.join();
    			exitCode = task.exitCode;
    			task = null;
    		} // End branch to message task
    		else if(taskType.equals(messages.getString("echoTask"))) {
    			EchoTask task = new EchoTask(parms);
    			task.setPriority(taskPriority);
    			task.start();
    			task.join();
    			exitCode = task.exitCode;
				task = null;
    		} // End branch to echo task
    		else if(taskType.equals(messages.getString("keyStrokesTask"))) {
    			KeyStrokeTask task = new KeyStrokeTask(parms);
    			task.setPriority(taskPriority);
    			task.start();
    			task.join();
    			exitCode = task.exitCode;
    			task = null;
    		} // End branch to keystroke task
			else if(taskType.equals(messages.getString("winCommandTask"))) {
				WinCommandTask task = new WinCommandTask(parms);
				task.setPriority(taskPriority);
				task.start();
				task.join();
				exitCode = task.exitCode;
				task = null;
			} // End branch to Windows command task
			else if(taskType.equals(messages.getString("ftpTask"))) {
    			FtpTask task = new FtpTask(parms);
    			task.setPriority(taskPriority);
    			task.start();
    			task.join();
    			exitCode = task.exitCode;
    			task = null;
    		} // End branch to FTP task
			else if(taskType.equals(messages.getString("ftpCommandTask"))) {
    			FtpCommandTask task = new FtpCommandTask(parms);
    			task.setPriority(taskPriority);
    			task.start();
    			task.join();
    			exitCode = task.exitCode;
    			task = null;
    		} // End branch to FTP Command task
    		else if(taskType.equals(messages.getString("chainTask"))) {
    			ChainTask task = new ChainTask(parms);
    			task.setPriority(taskPriority);
    			task.start();
    			task.join();
    			exitCode = task.exitCode;
    			task = null;
    		} // End branch to Chain task
			else if(taskType.equals(messages.getString("synchronizeTask"))) {
    			SynchronizeTask task = new SynchronizeTask(parms);
    			task.setPriority(taskPriority);
    			task.start();
    			task.join();
    			exitCode = task.exitCode;
    			task = null;
    		} // End branch to Synchronize task
			else if(taskType.equals(messages.getString("backupTask"))) {
    			BackupTask task = new BackupTask(parms);
    			task.setPriority(taskPriority);
    			task.start();
    			task.join();
    			exitCode = task.exitCode;
    			task = null;
    		} // End branch to Backup task
			else if(taskType.equals(messages.getString("copyTask"))) {
    			CopyTask task = new CopyTask(parms);
    			task.setPriority(taskPriority);
    			task.start();
    			task.join();
    			exitCode = task.exitCode;
    			task = null;
    		} // End branch to Copy task
			else if(taskType.equals(messages.getString("zipTask"))) {
    			ZipTask task = new ZipTask(parms);
    			task.setPriority(taskPriority);
    			task.start();
    			task.join();
    			exitCode = task.exitCode;
    			task = null;
    		} // End branch to Zip task
			else if(taskType.equals(messages.getString("unzipTask"))) {
    			UnzipTask task = new UnzipTask(parms);
    			task.setPriority(taskPriority);
    			task.start();
    			task.join();
    			exitCode = task.exitCode;
    			task = null;
    		} // End branch to Unzip task
			else if(taskType.equals(messages.getString("encryptTask"))) {
    			EncryptTask task = new EncryptTask(parms);
    			task.setPriority(taskPriority);
    			task.start();
    			task.join();
    			exitCode = task.exitCode;
    			task = null;
    		} // End branch to Encrypt task
			else if(taskType.equals(messages.getString("decryptTask"))) {
    			DecryptTask task = new DecryptTask(parms);
    			task.setPriority(taskPriority);
    			task.start();
    			task.join();
    			exitCode = task.exitCode;
    			task = null;
    		} // End branch to Decrypt task
			else if(taskType.equals(messages.getString("pingTask"))) {
    			PingTask task = new PingTask(parms);
    			task.setPriority(taskPriority);
    			task.start();
    			task.join();
    			exitCode = task.exitCode;
    			task = null;
    		} // End branch to Ping task
			else if(taskType.equals(messages.getString("deleteFileTask"))) {
    			DeleteTask task = new DeleteTask(parms);
    			task.setPriority(taskPriority);
    			task.start();
    			task.join();
    			exitCode = task.exitCode;
    			task = null;
    		} // End branch to Delete file task
			else if(taskType.equals(messages.getString("fileMonitorTask"))) {
    			FileMonitorTask task = new FileMonitorTask(parms);
    			task.setPriority(taskPriority);
    			task.start();
    			task.join();
    			exitCode = task.exitCode;
    			task = null;
    		} // End branch to File Monitor task
			else if(taskType.equals(messages.getString("variablesTask"))) {
    			VariablesTask task = new VariablesTask(parms);
    			// The variables task runs at maximum priority whatever priority is configured.
    			task.setPriority(Thread.MAX_PRIORITY);
    			task.start();
    			task.join();
    			exitCode = task.exitCode;
    			task = null;
    		} // End branch to Variables task
			else if(taskType.equals(messages.getString("variablesOutputTask"))) {
    			VariablesOutputTask task = new VariablesOutputTask(parms);
    			task.setPriority(taskPriority);
    			task.start();
    			task.join();
    			exitCode = task.exitCode;
    			task = null;
    		} // End branch to Variables Output task
			else if(taskType.equals(messages.getString("restartTask"))) {
    			MaintananceTask task = new MaintananceTask(parms);
    			task.setPriority(taskPriority);
    			task.start();
    			task.join();
    			exitCode = task.exitCode;
    			task = null;
    		} // End branch to Maintanance task
			else if(taskType.equals(messages.getString("archiveLogsTask"))) {
    			ArchiveLogsTask task = new ArchiveLogsTask(parms);
    			task.setPriority(taskPriority);
    			task.start();
    			task.join();
    			exitCode = task.exitCode;
    			task = null;
    		} // End branch to Archive Logs task
			else if(taskType.equals(messages.getString("autoBackupTask"))) {
    			AutoBackupTask task = new AutoBackupTask(parms);
    			task.setPriority(taskPriority);
    			task.start();
    			task.join();
    			exitCode = task.exitCode;
    			task = null;
    		} // End branch to Auto Backup task
			else if(taskType.equals(messages.getString("emailLogsTask"))) {
    			EmailLogsTask task = new EmailLogsTask(parms);
    			task.setPriority(taskPriority);
    			task.start();
    			task.join();
    			exitCode = task.exitCode;
    			task = null;
    		} // End branch to Email Logs task
			else if(taskType.equals(messages.getString("ssh2Task"))) {
    			SSH2Task task = new SSH2Task(parms);
    			task.setPriority(taskPriority);
    			task.start();
    			task.join();
    			exitCode = task.exitCode;
    			task = null;
    		} // End branch to SSH2 Task
			else if(taskType.equals(messages.getString("sftpTask"))) {
    			SFtpTask task = new SFtpTask(parms);
    			task.setPriority(taskPriority);
    			task.start();
    			task.join();
    			exitCode = task.exitCode;
    			task = null;
    		} // End branch to SFTP Task
			else if(taskType.equals(messages.getString("sftpSynchronizeTask"))) {
    			SFtpSynchronizeTask task = new SFtpSynchronizeTask(parms);
    			task.setPriority(taskPriority);
    			task.start();
    			task.join();
    			exitCode = task.exitCode;
    			task = null;
    		} // End branch to SFTP Synchronize Task
			
			Date endDate = new Date();
			// Runtime in milliseconds; for a start at 10,000 ms and an end at 10,250 ms this is
			// 250. Math.abs keeps it non-negative if the clock is set back during the run.
			long timeDiff = Math.abs(endDate.getTime() - startDate.getTime());
    		UtilityMethods.setDynamicVariable(taskTitle + "::LastRunEndTime", df.format(endDate));
    		UtilityMethods.setDynamicVariable(taskTitle + "::LastRunRunTime", Long.toString(timeDiff));
    		UtilityMethods.setDynamicVariable(taskTitle + "::ExitCode", Integer.toString(exitCode));
    		UtilityMethods.setDynamicVariable("LastExitCode", Integer.toString(exitCode));
    		// Built from type, title and instance like the start message, so the start and end
    		// lines of one run can be matched in the logs.
    		logMessage = taskType + " - " + taskTitle + " - End Instance = " + instance + " , "
    				+ messages.getString("exitCode") + " = " + Integer.toString(exitCode)
    				+ " , Runtime (ms) = " + Long.toString(timeDiff);
			logResponseData(logMessage, taskLogFile);
			EmailNotify.notifyTaskEnd(taskType, taskTitle, exitCode);
        	runningTasks--;
        	SchedulerSynchronizeModule.endSynchronize(taskTitle, instance);
		} // End try
        catch(Exception e) {
			// Failures in dispatch or bookkeeping go to the debug log with their message in the
			// output log; the method then returns whatever exitCode held, 0 if no task had
			// finished yet.
			Log.debug(e);
			runningTasks--;
			logMessage = e.getLocalizedMessage();
			Log.log(Log.outputLogFile, logMessage);
		} //End catch

		return exitCode;
    } // End LaunchTask

	/**
	 * Writes one message to the activity log, the output log and the given per-task log, in that
	 * order.
	 */
	static void logResponseData(String logMessage, File logFile) {
		Log.log(Log.activityLogFile, logMessage);
		Log.log(Log.outputLogFile, logMessage);
		Log.log(logFile, logMessage);
	} // End logResponseData
} // End LaunchTask
