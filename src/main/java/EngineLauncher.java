/*
 * Launches the engine as a separate Java process on a background thread, then polls the engine
 * port until it answers, the process exits or the wait runs out. An engine that already answers is
 * reused and nothing is started. The outcome goes to the public status and running fields and to
 * the activity log, and both fields are final once run returns.
 */
import java.io.File;
import java.util.ArrayList;

/**
 * Starts the engine JVM in the working folder with the admin's class path and waits up to
 * Globals.maxLaunchWaitTime seconds for it to answer; status then tells the outcome and running
 * whether the engine answers.
 */
public class EngineLauncher extends Thread {

	public String status = "";
	public boolean running = false;

	public void run() {
		try {
			if (isEngineRunning()) {
				running = true;
				status = "Engine is already running on port " + Globals.enginePort;
				return;
			}
			// Uses the JVM running the admin unless Globals.javaHome names another Java
			// installation.
			String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
			if (Globals.javaHome != null && Globals.javaHome.length() > 0)
				java = Globals.javaHome + File.separator + "bin" + File.separator + "java";
			ArrayList command = new ArrayList();
			command.add(java);
			command.add("-cp");
			command.add(Globals.classpath);
			// The engine is started as the EngineServer main class with Globals.classpath as its
			// class path.
			command.add("EngineServer");
			ProcessBuilder builder = new ProcessBuilder(command);
			// The engine runs in the same folder as this program, so the relative paths it loads
			// resolve the same way.
			builder.directory(new File(System.getProperty("user.dir")));
			builder.redirectErrorStream(true);
			// Both output streams are merged and discarded, so a full pipe can never block the
			// engine; its messages go only to its own logs.
			builder.redirectOutput(ProcessBuilder.Redirect.DISCARD);
			Process engine = builder.start();

			// Four polls of 250 ms make one second, so a wait of 30 seconds allows at most 120
			// polls. The loop stops early when the process dies, for example when EngineServer
			// exits because it cannot take the port.
			for (int s = 0; s < Globals.maxLaunchWaitTime * 4 && engine.isAlive(); s = s + 1) {
				if (isEngineRunning()) {
					running = true;
					status = "Engine started on port " + Globals.enginePort;
					Log.log(Log.activityLogFile, status);
					return;
				}
				Thread.sleep(250);
			}
			// A last check after the wait catches an engine that began answering after the final
			// poll.
			running = isEngineRunning();
			status = running ? "Engine started on port " + Globals.enginePort
					: "Engine did not answer on port " + Globals.enginePort + " within "
							+ Globals.maxLaunchWaitTime + " seconds";
			Log.log(Log.activityLogFile, status);
		} catch (Exception e) {
			// A failure to start the process lands here, with running left false.
			status = "Engine could not be started: " + e;
			Log.log(Log.activityLogFile, status);
			Log.debug(e);
		}
	}

	/** True when an engine answers on Globals.enginePort. */
	public static boolean isEngineRunning() {
		// Any reply counts as running; null means no engine answered the ConfirmRunning request.
		return UtilityMethods.sendEngineServerMsg("ConfirmRunning") != null;
	}
}
