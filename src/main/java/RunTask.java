/**
 * Runs a task by its title on its own thread, so the engine and a chain go on at once. Only while
 * NextRunTime.runPermit() allows it: an expired trial runs nothing and logs why.
 */
public class RunTask extends Thread {

	String taskTitle;

	RunTask(String taskTitle) {
		super("RunTask " + taskTitle);
		this.taskTitle = taskTitle;
	}

	/**
	 * Returns at once, and the task runs on a new thread named after its title, so the caller gets
	 * no exit code.
	 */
	public static void runTask(String taskTitle) {
		new RunTask(taskTitle).start();
	}

	public void run() {
		// The permit is checked when the new thread starts, not when runTask is called. A refused
		// task is logged to both the activity log and the output log.
		if (!NextRunTime.runPermit()) {
			String message = "The trial period has expired: task " + taskTitle
					+ " is not run. Enter a registration key to run tasks.";
			Log.log(Log.activityLogFile, message);
			Log.log(Log.outputLogFile, message);
			return;
		}
		LaunchTask.LaunchTask(taskTitle);
	}
}
