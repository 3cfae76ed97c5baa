/*
 * Checks the shared runtime directly: settings, task and schedule files, logs, password encoding,
 * variables, filename filters, append codes, tokens and date tests. The tests share static Globals
 * state and the real data files, so each one sets the state it needs, such as deleting a file to
 * force defaults, before it checks.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.jupiter.api.Test;

/** The core runtime as the program's classes use it. */
class CoreRuntimeTest {

	static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()));
	}

	@Test
	void settingsAreReadFromDefaultsAndWrittenBack() {
		// Deleting the file first makes readUserSettings fall back to its defaults.
		new File(Globals.settingsFilePath).delete();
		Globals.readUserSettings();
		assertEquals("AutoKrypt", Globals.program);
		assertEquals(1965, Globals.enginePort);
		Globals.fontSize = 17;
		Globals.writeUserSettings();
		Globals.fontSize = 0;
		Globals.readUserSettings();
		assertEquals(17, Globals.fontSize);
		// the engine start checks the port range and saves the result
		Globals.enginePort = 80;
		Globals.writeUserSettings();
		Globals.loadStartupData("engine");
		assertEquals(1965, Globals.enginePort);
		assertEquals("1965", UtilityMethods.loadProperties(Globals.settingsFilePath).getProperty("enginePort"));
	}

	@Test
	void taskAndScheduleDataRoundTrip() {
		new File(Globals.taskDataFilePath).delete();
		new File(Globals.scheduleDataFilePath).delete();
		Globals.programGUI = "AutoKrypt";
		Globals.loadStartupData("admin");
		assertEquals(0, Globals.totalTasks);
		// An empty task file still gives one blank table row, while totalTasks stays 0.
		assertEquals(1, Globals.taskModel.getRowCount(), "no tasks: one blank row");

		Object[] task = new Object[Globals.taskColumnNames.length];
		java.util.Arrays.fill(task, "");
		task[1] = Globals.messages.getString("echoTask");
		task[2] = "My task";
		// This cell mixes newline, tab, backslash and the "|@|" token separator, so an equal value
		// after the round trip shows these survive writing and reading.
		task[3] = "line1\nline2\ttab \\ back|@|x";
		Globals.taskModel = new MyTableModel(new Object[][] { task }, Globals.taskColumnNames);
		Object[] schedule = new Object[Globals.scheduleColumnNames.length];
		java.util.Arrays.fill(schedule, "");
		schedule[0] = Boolean.TRUE;
		schedule[2] = task[1];
		schedule[3] = "My task";
		Globals.scheduleModel = new MyTableModel(new Object[][] { schedule }, Globals.scheduleColumnNames);
		WriteData.writeTaskData();
		WriteData.writeScheduleData();

		Globals.loadStartupData("admin");
		assertEquals(1, Globals.totalTasks);
		assertEquals(1, Globals.scheduledTasks);
		assertEquals(task[3], Globals.taskModel.getValueAt(0, 3));
		// Column 0 is rebuilt as an icon when the data is loaded.
		assertTrue(Globals.taskModel.getValueAt(0, 0) instanceof javax.swing.ImageIcon);
		assertEquals(Boolean.TRUE, Globals.scheduleModel.getValueAt(0, 0));
		assertTrue(Globals.scheduleModel.isCellEditable(0, 0));
		assertFalse(Globals.taskModel.isCellEditable(0, 3));
		assertEquals(0, UtilityMethods.getTaskModelRow("My task"));
		assertEquals(0, UtilityMethods.getScheduleModelTaskNumber(0));
		assertEquals(-1, UtilityMethods.getTaskModelRow("other"));
	}

	@Test
	void logLinesTrimAndCombine() throws Exception {
		Globals.combineAll = false;
		Log.initialize();
		File log = new File("TaskLogs" + File.separator + "logtest");
		log.delete();
		Globals.maxLogSize = 0;
		Log.log(log, "first entry");
		assertTrue(read(log).contains("first entry"));
		Log.debug(new IllegalStateException("boom"));
		assertTrue(read(Log.debugLogFile).contains("IllegalStateException: boom"));

		// With a 2000-byte limit and 60 entries the file must trim: the newest entry stays, the
		// oldest is gone, and the length stays at most 2000.
		Globals.maxLogSize = 2000;
		Globals.trimLogSize = 50;
		for (int i = 0; i < 60; i++)
			Log.log(log, "entry " + i);
		assertTrue(log.length() <= 2000);
		assertTrue(read(log).contains("entry 59"));
		assertFalse(read(log).contains("first entry"));

		Globals.combineAll = true;
		Log.initialize();
		// combineAll points all logs at one file; turning it off again separates them.
		assertEquals(Log.outputLogFile, Log.debugLogFile);
		Globals.combineAll = false;
		Log.initialize();
		assertNotEquals(Log.outputLogFile, Log.debugLogFile);
	}

	@Test
	void passwordsEncodeBothWays() {
		String encoded = UtilityMethods.encryptPassword("s3cret pässword");
		assertTrue(encoded.startsWith("***"));
		assertFalse(encoded.contains("s3cret"));
		assertEquals("s3cret pässword", UtilityMethods.decodePassword(encoded));
		// Text without the encoded prefix decodes to itself.
		assertEquals("plain", UtilityMethods.decodePassword("plain"));
	}

	@Test
	void variablesAreParsedAndUnknownOnesStay() {
		Properties user = new Properties();
		user.setProperty("backupRoot", "/data/backup");
		UtilityMethods.saveProperties(user, Globals.userVariablesFilePath, "User_Variables");
		UtilityMethods.setDynamicVariable("Copy1::TotalFiles", "7");
		assertEquals("/data/backup/7 files", GetVariables.parseVariables("%%backupRoot%%/%%Copy1::TotalFiles%% files"));
		assertEquals(System.getProperty("user.home") + "/x", GetVariables.parseVariables("%%user.home%%/x"));
		// An unknown variable and a lone percent sign are left as written.
		assertEquals("%%nope%% 50%", GetVariables.parseVariables("%%nope%% 50%"));
	}

	@Test
	void filenameFiltersAndAppendCodes() {
		assertTrue(FilenameFilter.accept("Report.TXT", "*.txt"));
		// A caret separates alternative patterns, and "?" matches exactly one character, so a1.doc
		// passes and ab1.doc does not.
		assertTrue(FilenameFilter.accept("a1.doc", "*.txt^a?.doc"));
		assertFalse(FilenameFilter.accept("ab1.doc", "*.txt^a?.doc"));
		assertTrue(FilenameFilter.accept("server.log.1", "#log"));
		// A pattern such as ".enc" matches only a name that ends with it.
		assertTrue(FilenameFilter.accept("test.txt.enc", ".enc"));
		assertFalse(FilenameFilter.accept("test.enc.txt", ".enc"));
		assertTrue(FilenameFilter.accept("anything", ""));

		assertEquals("a.txt", AppendFilenameCode.appendToFilename("a.txt", Globals.messages.getString("appendNone")));
		assertEquals("a.txt.enc", AppendFilenameCode.appendToFilename("a.txt", ".enc"));
		// With these settings the date goes before the extension, joined by an underscore, in the
		// four-digit-year, dash-separated form the pattern checks.
		Globals.dateFormatSeq = 5; // year,month,date
		Globals.yearFormat = 2;
		Globals.dateCompSep = 2;
		String dated = AppendFilenameCode.appendToFilename("dir/a.txt", Globals.messages.getString("appendDate"));
		assertTrue(dated.matches("dir/a_\\d{4}-\\d{2}-\\d{2}\\.txt"), dated);
	}

	@Test
	void tokensKeepEmptyPiecesAndDatesFilter() throws Exception {
		// A trailing separator yields a final empty token rather than being dropped.
		assertEquals(java.util.Arrays.asList("a", "b", ""), UtilityMethods.getTokens("a|@|b|@|", "|@|"));
		File f = File.createTempFile("age", ".txt");
		// Three hours old: older than 2 hours, not newer than 2, and inside the range 2-4 hours.
		f.setLastModified(System.currentTimeMillis() - 3 * 3600000L);
		String hour = Globals.messages.getString("hour");
		assertTrue(UtilityMethods.acceptDate(f, Globals.messages.getString("olderThan"), "2", hour));
		assertFalse(UtilityMethods.acceptDate(f, Globals.messages.getString("newerThan"), "2", hour));
		assertTrue(UtilityMethods.acceptDate(f, Globals.messages.getString("betweenThan"), "2-4", hour));
		f.delete();
	}
}
