/*
 * Records, per task title, the instance that holds the run guard. Both methods lock the class, so
 * checking and recording a run happen as one step.
 */
import java.io.File;
import java.util.Hashtable;

/**
 * The run guard LaunchTask calls around every run. With Globals.multiTriggerCheck on, a task that
 * is still running is not started again by another trigger, and its task log says so.
 */
public class SchedulerSynchronizeModule {

	/** The instance now running of each task title. */
	static Hashtable runningTasks = new Hashtable();

	/** True when the run may go ahead; it then holds the guard until endSynchronize. */
	public static synchronized boolean startSynchronize(String taskTitle, String taskType, String instance,
			File taskLogFile) {
		Object running = runningTasks.get(taskTitle);
		if (Globals.multiTriggerCheck && running != null) {
			String message = taskType + " - " + taskTitle + " - Instance = " + instance
					+ " not started: instance " + running + " of this task is still running";
			Log.log(taskLogFile, message);
			Log.log(Log.activityLogFile, message);
			Log.log(Log.outputLogFile, message);
			return false;
		}
		// With the guard off, a later instance replaces the recorded one: if A is running and B
		// starts, the record holds B, and A's end then leaves B in place.
		runningTasks.put(taskTitle, instance);
		return true;
	}

	/** Releases the guard that the run of this instance holds. */
	public static synchronized void endSynchronize(String taskTitle, String instance) {
		// Only the recorded instance releases the guard; instance must not be null, since equals
		// is called on it.
		if (instance.equals(runningTasks.get(taskTitle)))
			runningTasks.remove(taskTitle);
	}
}
