/*
 * Drives the schedule dialog on the Swing event thread against empty task and schedule files, then
 * reloads the saved data from disk to check what the dialog wrote and how it edits a row in place.
 * A second test checks that the synchronize guard refuses a second start of a task while an
 * earlier instance holds it. Both tests rely on the shared static Globals, so programGUI is set
 * and startup data is loaded before any bundle message or table model is read.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The schedule dialog's rows and the run guard. */
class SchedulerBoxTest {

	/**
	 * Static so that the lambdas run by invokeAndWait can assign the dialog and the test thread
	 * can inspect it once they return.
	 */
	static SchedulerBox box;

	static String cell(int row, String key) {
		// The column is found by its localized header text, so the check follows the header name
		// rather than a fixed index.
		return Globals.scheduleModel.getValueAt(row, UtilityMethods.getScheduleColumn(Globals.messages.getString(key))).toString();
	}

	@Test
	void scheduleIsMadeSavedAndEdited() throws Exception {
		// Deleting both data files makes loadStartupData start from empty tables, so the schedule
		// holds only the blank row that the first save is expected to replace.
		new File(Globals.taskDataFilePath).delete();
		new File(Globals.scheduleDataFilePath).delete();
		Globals.programGUI = "AutoKrypt";
		Globals.loadStartupData("admin");
		Globals.enginePort = 1;
		String type = Globals.messages.getString("echoTask");
		Object[] task = new Object[Globals.taskColumnNames.length];
		Arrays.fill(task, "");
		task[1] = type;
		task[2] = "Boxed";
		// The dialog is opened for this type and title, so the task table needs a row that matches
		// both.
		Globals.taskModel = new MyTableModel(new Object[][] { task }, Globals.taskColumnNames);

		SwingUtilities.invokeAndWait(() -> {
			box = new SchedulerBox(null, type, "Boxed", "No");
			box.frequencyText.setText("2");
			box.periodBox.setSelectedItem(Globals.messages.getString("hour"));
			box.hourBox.setSelectedItem("3");
			box.minuteBox.setSelectedItem("15");
			box.runDaysText.setText("2 - 6");
			box.endDateText.setText("2031-12-31");
			box.applyButton.doClick();
		});
		// A disposed window is no longer displayable, so this proves that the apply saved and
		// closed the dialog.
		assertFalse(box.isDisplayable());
		// Reloading reads the schedule back from its file, so the checks below test what was
		// written and not the in-memory model.
		Globals.loadStartupData("admin");
		assertEquals(1, Globals.scheduledTasks, "the blank row is replaced");
		assertEquals(Boolean.FALSE, Globals.scheduleModel.getValueAt(0, 0));
		assertEquals("Boxed", cell(0, "taskTitle"));
		assertEquals(type, cell(0, "taskType"));
		assertEquals("2", cell(0, "frequency"));
		assertEquals("Hour", cell(0, "period"));
		assertEquals("3", cell(0, "hour"));
		assertEquals("15", cell(0, "minute"));
		// The "2 - 6" typed above comes back as "2-6", so the spaces are dropped before the list
		// is saved.
		assertEquals("2-6", cell(0, "runDays"));
		assertEquals("", cell(0, "runHours"));
		assertEquals("2031-12-31", cell(0, "endDate"));

		// editing loads the row; a wrong list is refused, a stop is saved in place
		SwingUtilities.invokeAndWait(() -> {
			box = new SchedulerBox(null, type, "Boxed", "yes");
			assertEquals("2", box.frequencyText.getText());
			assertEquals("2-6", box.runDaysText.getText());
			box.stopRunCheck.setSelected(true);
			box.runDatesText.setText("1,x");
		});
		// The bad run-dates list makes apply show a modal message that would block the
		// invokeAndWait below; this thread waits 1.5 s, then disposes every other showing JDialog
		// so the click can return.
		new Thread(() -> {
			try {
				Thread.sleep(1500);
				SwingUtilities.invokeAndWait(() -> {
					for (java.awt.Window w : java.awt.Window.getWindows())
						if (w instanceof javax.swing.JDialog && w != box && w.isShowing())
							w.dispose();
				});
			} catch (Exception e) {
			}
		}).start();
		SwingUtilities.invokeAndWait(() -> box.applyButton.doClick());
		// The refused apply leaves the dialog open.
		assertTrue(box.isDisplayable(), "not saved");
		SwingUtilities.invokeAndWait(() -> {
			box.runDatesText.setText("1,15");
			box.applyButton.doClick();
		});
		Globals.loadStartupData("admin");
		// The count stays 1, so the edit replaced the row instead of adding a second one.
		assertEquals(1, Globals.scheduledTasks);
		assertEquals(Boolean.TRUE, Globals.scheduleModel.getValueAt(0, 0));
		assertEquals("1,15", cell(0, "runDates"));
	}

	@Test
	void aRunningTaskIsNotStartedTwice(@org.junit.jupiter.api.io.TempDir File dir) throws Exception {
		File taskLog = new File(dir, "Guarded");
		Globals.multiTriggerCheck = true;
		// With multiTriggerCheck on, instance 1 takes the guard for the title, so instance 2 is
		// refused, and the refusal naming the holding instance goes to the task log.
		assertTrue(SchedulerSynchronizeModule.startSynchronize("Guarded", "Echo Task", "1", taskLog));
		assertFalse(SchedulerSynchronizeModule.startSynchronize("Guarded", "Echo Task", "2", taskLog));
		assertTrue(new String(Files.readAllBytes(taskLog.toPath())).contains("Instance = 2 not started: instance 1"));
		Globals.multiTriggerCheck = false;
		// With the check off, instance 3 starts although instance 1 was never ended.
		assertTrue(SchedulerSynchronizeModule.startSynchronize("Guarded", "Echo Task", "3", taskLog));
		SchedulerSynchronizeModule.endSynchronize("Guarded", "3");
		Globals.multiTriggerCheck = true;
		// Instance 4 starts with the check back on, after instance 3 has ended and with instance 1
		// still never ended.
		assertTrue(SchedulerSynchronizeModule.startSynchronize("Guarded", "Echo Task", "4", taskLog));
		SchedulerSynchronizeModule.endSynchronize("Guarded", "4");
	}
}
