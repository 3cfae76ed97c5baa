/**
 * The task types this program runs, by their bundle labels: the types of the Create menu and
 * those with an editor or runner.
 */
public class ValidTaskTypes {

	/**
	 * These are keys, not labels: each check looks them up in the current bundle, so a type stored
	 * under another language's label is not accepted.
	 */
	static final String taskTypeKeys[] = { "encryptTask", "decryptTask", "fileMonitorTask",
			"synchronizeTask", "copyTask", "zipTask", "unzipTask", "deleteFileTask", "variablesTask",
			"variablesOutputTask", "restartTask", "archiveLogsTask", "autoBackupTask", "emailLogsTask",
			"chainTask", "backupTask", "ftpTask", "ftpCommandTask", "sftpTask", "sftpSynchronizeTask",
			"ssh2Task", "alarmTask", "messageTask", "echoTask", "pingTask", "winCommandTask",
			"keyStrokesTask" };

	public static boolean isValidTaskType(String taskType) {
		// ResourceBundle.getString throws for a key missing from the bundle instead of returning
		// false.
		for (int i = 0; i < taskTypeKeys.length; i++)
			if (Globals.messages.getString(taskTypeKeys[i]).equals(taskType))
				return true;
		return false;
	}
}
