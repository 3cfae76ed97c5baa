/*
 * Runs the engine process: it loads the startup data, binds the engine port on the loopback
 * address, schedules every row of the schedule table and then serves admin connections until the
 * server socket is closed. Each accepted socket gets its own EngineServer_client thread, so one
 * slow client does not hold up the others.
 */
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * The scheduler engine, a JVM of its own started in the program's working folder: it loads the
 * tasks and schedules, schedules every row through SchedulerEngine and answers the admin window
 * on Globals.enginePort of the loopback address, each connection on an EngineServer_client.
 */
public class EngineServer {

	/** Closed by the ShutdownEngine request, which ends the accept loop. */
	static ServerSocket server;

	public static void main(String args[]) {
		try {
			UtilityMethods.checkCountry();
			Globals.loadStartupData(Globals.engine);
			UtilityMethods.displayTimeZone();
			// Binding to the loopback address with a backlog of 50 means only programs on this
			// machine can connect.
			server = new ServerSocket(Globals.enginePort, 50, InetAddress.getLoopbackAddress());
		} catch (Exception e) {
			String message = "Engine server cannot listen on port " + Globals.enginePort + ": " + e;
			Log.log(Log.activityLogFile, message);
			Log.log(Log.outputLogFile, message);
			Log.debug(e);
			// Exiting with status 1 ends the process, which EngineLauncher's wait loop sees
			// through isAlive.
			System.exit(1);
		}
		Log.log(Log.activityLogFile, "Engine server started on port " + Globals.enginePort + " in "
				+ System.getProperty("user.dir") + ". Instance = " + Globals.instance);

		// Every schedule row is handed to SchedulerEngine before the first connection is accepted.
		for (int t = 0; t < Globals.scheduleModel.getRowCount(); t = t + 1)
			SchedulerEngine.schedulerEngine(t);

		while (!server.isClosed()) {
			try {
				Socket client = server.accept();
				new EngineServer_client(client).start();
			} catch (Exception e) {
				// Once the socket is closed, accept throws and the loop ends; that expected
				// exception is not logged.
				if (!server.isClosed())
					Log.debug(e);
			}
		}
	}
}
