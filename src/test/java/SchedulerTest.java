/*
 * Exercises SchedulerEngine.nextRun on one-row schedule models built from key=value cells, checks
 * that LaunchTask refuses unknown task types, and runs the engine as a child JVM to talk to it
 * over its port. Every nextRun call replaces Globals.scheduleModel, so the rule under test is
 * always in row 0 and is measured from the same fixed Tuesday morning. The engine test writes
 * settings, tasks and schedules to disk before the launch, then queries the engine, adds a
 * schedule through the dialog, waits for a timed run, and stops it. Shared static Globals carry
 * the port, models and GUI labels between the test and the program code it calls.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** The next-run rules, the engine in its own JVM, and LaunchTask's refusal of other task types. */
class SchedulerTest {

	/**
	 * Minute precision, matching the next-run text that the test parses from the schedule table
	 * and from the engine's replies.
	 */
	static final SimpleDateFormat runFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	/** A schedule row from "key=value" cells (period values are bundle keys); the rest as a new row. */
	static Object[] row(String title, String... cells) {
		// The defaults are stop off, the echo task type, frequency 1 and period day, so a call
		// that gives only hour=9 means daily at 9:00.
		Object[] row = new Object[Globals.scheduleColumnNames.length];
		Arrays.fill(row, "");
		row[0] = Boolean.FALSE;
		row[2] = Globals.messages.getString("echoTask");
		row[3] = title;
		row[5] = "1";
		row[6] = Globals.messages.getString("day");
		for (String cell : cells) {
			String key = cell.substring(0, cell.indexOf('=')), value = cell.substring(cell.indexOf('=') + 1);
			if (key.equals("period"))
				value = Globals.messages.getString(value);
			// Each key is a bundle key whose text is the column header; the stop cell becomes a
			// Boolean because column 0 holds one, and every other value is stored as given.
			row[UtilityMethods.getScheduleColumn(Globals.messages.getString(key))] = key.equals("stopRun") ? Boolean.valueOf(value) : value;
		}
		return row;
	}

	/** The next run after Tuesday 2030-01-15 10:30, as text, or null. */
	static String next(String... cells) throws Exception {
		Globals.scheduleModel = new MyTableModel(new Object[][] { row("t", cells) }, Globals.scheduleColumnNames);
		// The reference time is parsed anew on each call, and the row index 0 selects the single
		// row built above.
		Date next = SchedulerEngine.nextRun(0, runFormat.parse("2030-01-15 10:30"));
		return next == null ? null : runFormat.format(next);
	}

	@Test
	void nextRunOfEachPeriod() throws Exception {
		// Every 15 minutes at minute 5 gives slots at :05, :20, :35 and :50, so the first one
		// after 10:30 is 10:35.
		assertEquals("2030-01-15 10:35", next("period=minute", "frequency=15", "minute=5"));
		// Every 2 hours from hour 1 gives 1, 3, 5, 7, 9 and 11, so the first one after 10:30 is
		// 11:00.
		assertEquals("2030-01-15 11:00", next("period=hour", "frequency=2", "hour=1"));
		// Daily at 9 has already passed at 10:30, so the run moves to the next day, while 11:00 is
		// still ahead on the same day.
		assertEquals("2030-01-16 09:00", next("hour=9"));
		assertEquals("2030-01-15 11:00", next("hour=11"));
		// Weekly from a Thursday start: the Thursday before the reference is past, so the run
		// falls two days after it, at 08:00.
		assertEquals("2030-01-17 08:00", next("period=week", "startDate=2030-01-03", "hour=8"));
		// Monthly from the 30th steps through the 30th of each month; blank hour and minute give
		// 00:00 on the reference month's 30th.
		assertEquals("2030-01-30 00:00", next("period=month", "startDate=2029-11-30"));
		// Every 3 months from a start exactly twelve months earlier: twelve is a multiple of
		// three, so the reference day itself is a run day and 12:00 is still ahead.
		assertEquals("2030-01-15 12:00", next("period=month", "frequency=3", "startDate=2029-01-15", "hour=12"));
	}

	@Test
	void runRestrictions() throws Exception {
		// Every 30 minutes, but only in hours 14 to 15, so the first slot after 10:30 jumps to
		// 14:00.
		assertEquals("2030-01-15 14:00", next("period=minute", "frequency=30", "runHours=14-15"));
		// Days are numbered Sunday = 1, so the Tuesday reference (3) is not listed, and the next
		// listed day is Friday (6).
		assertEquals("2030-01-18 09:00", next("hour=9", "runDays=2,6"));
		// Months are numbered from 1, so only March qualifies and the first run is March 1 at
		// 9:00.
		assertEquals("2030-03-01 09:00", next("hour=9", "runMonths=3"));
		// The 15th's 9:00 has passed, so the next listed date is the 1st of the following month.
		assertEquals("2030-02-01 09:00", next("hour=9", "runDates=1,15"));
		// Day 2 is Monday and week 3 is the third such Monday in the month: the 7th, 14th and
		// 21st, so the run is on the 21st.
		assertEquals("2030-01-21 09:00", next("hour=9", "runDays=2", "runWeeks=3"), "third Monday");
		// An hour out of range or an unknown period makes nextRun throw instead of returning null.
		assertThrows(IllegalArgumentException.class, () -> next("runHours=25"));
		assertThrows(IllegalArgumentException.class, () -> next("period=second"));
	}

	@Test
	void startAndEndDatesAndStop() throws Exception {
		// A future start date pushes the first run to that date.
		assertEquals("2030-02-10 09:00", next("hour=9", "startDate=2030-02-10"));
		// An end date is inclusive: on the end day itself a 9:00 run that has already passed gives
		// null, while 11:00 on that day is still allowed.
		assertNull(next("hour=9", "endDate=2030-01-14"));
		assertNull(next("hour=9", "endDate=2030-01-15"));
		assertEquals("2030-01-15 11:00", next("hour=11", "endDate=2030-01-15"));
		// A stopped row has no next run whatever its times.
		assertNull(next("stopRun=true", "hour=11"));
	}

	@Test
	void otherTaskTypesReturn1000() throws Exception {
		Globals.programGUI = "AutoKrypt";
		Globals.loadStartupData("admin");
		assertTrue(ValidTaskTypes.isValidTaskType(Globals.messages.getString("sftpSynchronizeTask")));
		assertFalse(ValidTaskTypes.isValidTaskType("Telnet Task"));
		// An unsupported type gives return code 1000, and the reason goes to the output log.
		assertEquals(1000, LaunchTask.LaunchTask(0, "Telnet Task", "telnet"));
		assertTrue(read(Log.outputLogFile).contains("does not support the taskType: Telnet Task"));
	}

	static String read(File file) throws Exception {
		return file.exists() ? new String(Files.readAllBytes(file.toPath())) : "";
	}

	/**
	 * Polls every 200 ms until the text appears or the time runs out, then asserts once more so
	 * that a failure names the log and the text.
	 */
	static void waitFor(File log, String text, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (!read(log).contains(text) && System.currentTimeMillis() < end)
			Thread.sleep(200);
		assertTrue(read(log).contains(text), log + " lacks: " + text);
	}

	/**
	 * The engine JVM started through EngineLauncher in target/test-work: its answers, a schedule
	 * made in SchedulerBox and reloaded, a task run on request and by its schedule at the next
	 * minute, no run of a stopped, ended or unreadable schedule, and Stop ending the JVM.
	 */
	@Test
	@Timeout(150)
	void engineInItsOwnJvm() throws Exception {
		// The settings file is deleted too, so writeUserSettings below writes only what this test
		// sets.
		for (String path : new String[] { Globals.taskDataFilePath, Globals.scheduleDataFilePath, Globals.settingsFilePath })
			new File(path).delete();
		Globals.programGUI = "AutoKrypt";
		Globals.loadStartupData("admin");
		// The search starts at a random port from 1100 to 2999 and binds a loopback ServerSocket
		// as a probe; a failed bind moves on one port, wrapping from 3000 back to 1100, and the
		// probe closes before the engine binds.
		int port = 1100 + (int) (Math.random() * 1900);
		for (;; port = port < 3000 ? port + 1 : 1100)
			try (ServerSocket probe = new ServerSocket(port, 1, InetAddress.getLoopbackAddress())) {
				break;
			} catch (Exception e) {
			}
		Globals.enginePort = port;
		Globals.waitShutdown = false;
		Globals.maxLaunchWaitTime = 30;
		Globals.writeUserSettings();

		String[] titles = { "Sched echo", "Stopped echo", "Ended echo" };
		Object[][] tasks = new Object[3][Globals.taskColumnNames.length];
		for (int t = 0; t < 3; t++) {
			Arrays.fill(tasks[t], "");
			tasks[t][1] = Globals.messages.getString("echoTask");
			tasks[t][2] = titles[t];
			tasks[t][3] = "hello";
			// Old task logs are removed so that the existence checks at the end only see logs from
			// this run.
			new File("TaskLogs", titles[t]).delete();
		}
		Globals.taskModel = new MyTableModel(tasks, Globals.taskColumnNames);
		WriteData.writeTaskData();
		// A stopped schedule, one that ended in the past, and one with an unreadable hour list;
		// none of them may run, so the dialog-made schedule becomes row 3.
		Globals.scheduleModel = new MyTableModel(new Object[][] { row(titles[1], "period=minute", "stopRun=true"),
				row(titles[2], "period=minute", "endDate=2020-01-01"), row("Broken", "runHours=25") }, Globals.scheduleColumnNames);
		WriteData.writeScheduleData();

		EngineLauncher launcher = new EngineLauncher();
		launcher.start();
		// join waits for the launcher thread, which leaves running and status set for the
		// assertion.
		launcher.join();
		assertTrue(launcher.running, launcher.status);
		// The child JVM is found by its command line, so it can be awaited after Stop and
		// destroyed in the finally block.
		ProcessHandle engine = ProcessHandle.current().children()
				.filter(p -> p.info().commandLine().orElse("").contains("EngineServer")).findFirst().get();
		try {
			// The information reply is split on ^; index 0 is the program, 2 the working folder, 3
			// the port, and 6 is compared with the status line later.
			ArrayList info = UtilityMethods.getTokens(UtilityMethods.sendEngineServerMsg("information"), "^");
			assertEquals("AutoKrypt", info.get(0));
			assertEquals(Integer.toString(Globals.enginePort), info.get(3));
			assertEquals(new File("").getAbsolutePath(), info.get(2));
			// While no schedule can run, the next-run reply carries none fields and Error, and the
			// unreadable row is reported in the activity log.
			assertEquals("none^none^Error", UtilityMethods.sendEngineServerMsg("WriteNextRunData"));
			waitFor(Log.activityLogFile, "Schedule of task Broken cannot be read", 1000);

			// a schedule made in the dialog: every minute; the engine reloads it and the table
			// gets its next run
			javax.swing.SwingUtilities.invokeAndWait(() -> {
				SchedulerBox box = new SchedulerBox(null, Globals.messages.getString("echoTask"), titles[0], "No");
				box.periodBox.setSelectedItem(Globals.messages.getString("minute"));
				box.applyButton.doClick();
			});
			// Polls for up to 5 s until row 3's next-run cell holds only digits, dashes, colons
			// and spaces, the shape of a run time.
			for (int i = 0; i < 50 && !Globals.scheduleModel.getValueAt(3, 4).toString().matches("[-0-9: ]+"); i++)
				Thread.sleep(100);
			Date first = runFormat.parse(Globals.scheduleModel.getValueAt(3, 4).toString());
			// A schedule that runs every minute must have its first run within 60 s.
			assertTrue(first.getTime() - System.currentTimeMillis() <= 60000);

			File taskLog = new File("TaskLogs", titles[0]);
			// The run on request becomes instance 1, so the scheduled run is expected as instance
			// 2.
			assertEquals("ok", UtilityMethods.sendEngineServerMsg("RunTask^" + titles[0]));
			waitFor(taskLog, "End Instance = 1", 20000);
			// the schedule's run at the next minute
			Thread.sleep(Math.max(0, first.getTime() - System.currentTimeMillis()) + 2000);
			waitFor(taskLog, "Start Instance = 2", 15000);
			waitFor(Log.outputLogFile, titles[0] + " - Start Instance = 2", 5000);
			// Token 3 of the reply is read as the next run time, which must have moved past the
			// one just used.
			Date second = runFormat.parse(UtilityMethods.getTokens(UtilityMethods.sendEngineServerMsg("WriteNextRunData"), "^").get(3).toString());
			assertTrue(second.after(first), "next run moves on");
			// The stopped and the ended schedule never created a task log.
			assertFalse(new File("TaskLogs", titles[1]).exists());
			assertFalse(new File("TaskLogs", titles[2]).exists());

			// the window's scheduler menu: information in the status line, then Stop
			Globals_GUI.statusLabel = new javax.swing.JLabel();
			Globals_GUI.engineStatusButton = new javax.swing.JButton();
			UtilityMethodsGui.infoScheduler(false);
			assertEquals("Engine running on port " + Globals.enginePort + ", instance " + info.get(6), Globals_GUI.statusLabel.getText());
			UtilityMethodsGui.stopScheduler();
			// Waits up to 20 s for the engine JVM to exit after Stop.
			engine.onExit().get(20, TimeUnit.SECONDS);
			assertFalse(EngineLauncher.isEngineRunning());
			updateNextRun update = new updateNextRun(false);
			update.start();
			update.join();
			// The empty task runs only after the status update that was queued on the event
			// thread, so the label is current when it is checked.
			javax.swing.SwingUtilities.invokeAndWait(() -> {
			});
			assertTrue(Globals_GUI.statusLabel.getText().startsWith("Engine is shutdown or is not responding"));
		} finally {
			// Destroying the child in finally keeps a failed assertion from leaving the engine
			// running, and the data files are removed for other tests.
			engine.destroy();
			for (String path : new String[] { Globals.taskDataFilePath, Globals.scheduleDataFilePath, Globals.settingsFilePath })
				new File(path).delete();
		}
	}
}
