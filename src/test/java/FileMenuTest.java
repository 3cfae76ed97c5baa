/*
 * Tests File > Backup/Restore, Import/Export and Convert against a fixed start: before each test
 * the task table holds two echo tasks, Alpha and Beta, and the schedule table one row naming
 * Alpha, all written to disk. Each test makes a GuiDriver with the file or folder it expects to be
 * chosen and then opens the dialog. stopDriver calls finish() on it without a null check, so every
 * test must set driver.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.Arrays;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** File > Backup/Restore, Import/Export and Convert, driven as a user drives them. */
class FileMenuTest {
	@TempDir
	File dir;

	static String echo = Globals.messages.getString("echoTask");

	/**
	 * Builds an echo task row: type in column 1, title in column 2, host in column 3, and empty
	 * strings everywhere else so no cell is null.
	 */
	static Object[] task(String title) {
		Object[] row = new Object[Globals.taskColumnNames.length];
		Arrays.fill(row, "");
		row[1] = echo;
		row[2] = title;
		row[3] = "localhost";
		return row;
	}

	GuiDriver driver;

	@org.junit.jupiter.api.AfterEach
	void stopDriver() {
		driver.finish();
	}

	@BeforeEach
	void twoTasksOneSchedule() {
		Globals.programGUI = "AutoKrypt";
		Globals.loadStartupData("admin");
		// Both tables are emptied first so row indexes and counts start from the same two tasks in
		// every test.
		Globals.taskModel.setRowCount(0);
		Globals.scheduleModel.setRowCount(0);
		Globals.taskModel.addRow(task("Alpha"));
		Globals.taskModel.addRow(task("Beta"));
		Object[] schedule = new Object[Globals.scheduleColumnNames.length];
		Arrays.fill(schedule, "");
		schedule[0] = Boolean.FALSE;
		schedule[2] = echo;
		// The schedule names its task by title, so it follows Alpha wherever restore or import
		// puts it.
		schedule[3] = "Alpha";
		Globals.scheduleModel.addRow(schedule);
		WriteData.writeTaskData();
		WriteData.writeScheduleData();
	}

	@Test
	void backupThenRestoreBringsBackADeletedTask() {
		File archive = new File(dir, "backup.zip");
		driver = new GuiDriver(archive);
		new BackupRestore(null, Globals.messages.getString("backup"));
		assertTrue(archive.length() > 0);

		// Beta is removed and the files rewritten, so only the backup archive still holds it.
		Globals.taskModel.removeRow(1);
		WriteData.writeTaskData();
		new BackupRestore(null, Globals.messages.getString("restore"));
		assertEquals(1, UtilityMethods.getTaskModelRow("Beta"));
		assertEquals(2, Globals.totalTasks);
		assertEquals(0, UtilityMethods.getScheduleModelTaskNumber(0), "schedule restored too");
	}

	@Test
	void exportThenImportAddsTheTaskWithItsSchedule() throws Exception {
		File exported = new File(dir, "tasks.txt");
		driver = new GuiDriver(exported);
		ImportExport[] dialog = new ImportExport[1];
		SwingUtilities.invokeAndWait(() -> dialog[0] = new ImportExport(null));
		// Index 0 must be Alpha, since the import below expects a renamed "Alpha 2".
		SwingUtilities.invokeAndWait(() -> dialog[0].list.setSelectedIndex(0));
		GuiDriver.click(dialog[0], "Export");
		waitFor(() -> exported.length() > 0);

		SwingUtilities.invokeAndWait(() -> dialog[0] = new ImportExport(null));
		GuiDriver.click(dialog[0], "Import");
		// Two tasks plus the one imported give 3.
		waitFor(() -> Globals.totalTasks == 3);
		int imported = UtilityMethods.getTaskModelRow("Alpha 2");
		assertEquals(2, imported, "a title already there gets a number");
		assertEquals(1, UtilityMethods.getScheduleModelTaskNumber(imported));
	}

	@Test
	void convertBringsInAnotherInstallationsTasks() throws Exception {
		File other = new File(dir, "inputs");
		other.mkdirs();
		// Gamma is written with Alpha and Beta to the other folder's task file and then removed,
		// so that file is its only source; converting adds those three rows to the two already
		// here, hence 5.
		Globals.taskModel.addRow(task("Gamma"));
		WriteData.writeRows(Globals.taskModel, new File(other, "taskData.jsd").getPath());
		Globals.taskModel.removeRow(2);

		driver = new GuiDriver(other);
		new ImportOld(null);
		assertTrue(UtilityMethods.getTaskModelRow("Gamma") > -1);
		assertEquals(5, Globals.taskModel.getRowCount());
	}

	/**
	 * Polls up to 100 times at 100 ms, then asserts once more so a timeout fails the test.
	 */
	static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++)
			Thread.sleep(100);
		assertTrue(condition.getAsBoolean());
	}
}
