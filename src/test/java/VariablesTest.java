import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** User variables, the Variables task and the Variables Output task as the program joins them. */
class VariablesTest {

	@TempDir
	Path dir;

	@BeforeEach
	void freshData() {
		new File(Globals.userVariablesFilePath).delete();
		new File(Globals.taskDataFilePath).delete();
		// as AutoKrypt.main sets it before it loads the data
		Globals.programGUI = "AutoKrypt";
		Globals.loadStartupData("admin");
	}

	/** Adds a task row to Globals.taskModel and reads its parameters back as LaunchTask does. */
	static String[] taskRow(String typeKey, String title, String... pars) {
		Object[] cells = new Object[Globals.taskColumnNames.length];
		Arrays.fill(cells, "");
		cells[1] = Globals.messages.getString(typeKey);
		cells[2] = title;
		System.arraycopy(pars, 0, cells, 3, pars.length);
		Globals.taskModel.addRow(cells);
		int row = UtilityMethods.getTaskModelRow(title);
		String[] parms = new String[51];
		for (int col = 0; col < parms.length; col++)
			parms[col] = Globals.taskModel.getValueAt(row, col + 2).toString();
		return parms;
	}

	static int runVariables(String[] parms) throws Exception {
		VariablesTask task = new VariablesTask(parms);
		task.start();
		task.join();
		return task.exitCode;
	}

	static int runOutput(String[] parms) throws Exception {
		VariablesOutputTask task = new VariablesOutputTask(parms);
		task.start();
		task.join();
		return task.exitCode;
	}

	static String read(Path p) throws Exception {
		return new String(Files.readAllBytes(p));
	}

	@Test
	void userVariableMadeInTheDialogIsExpandedInTaskFields() throws Exception {
		UserVariableDialog[] d = new UserVariableDialog[1];
		SwingUtilities.invokeAndWait(() -> {
			d[0] = new UserVariableDialog(null);
			d[0].nameText.setText("srcRoot");
			d[0].valueText.setText("old");
			d[0].addButton.doClick();
			// the same name again edits it
			d[0].valueText.setText(dir.toString());
			d[0].addButton.doClick();
			d[0].nameText.setText("gone");
			d[0].addButton.doClick();
			d[0].deleteButton.doClick();
		});
		assertEquals(1, d[0].variableModel.getRowCount());
		SwingUtilities.invokeAndWait(() -> d[0].dispose());

		// a source folder as CopyTask and EncryptTask read it
		assertEquals(dir + File.separator + "in", GetVariables.parseVariables("%%srcRoot%%" + File.separator + "in"));
		assertEquals("%%gone%%", GetVariables.parseVariables("%%gone%%"));
		// a task's file field
		String[] parms = taskRow("variablesOutputTask", "Out", "%%srcRoot%%" + File.separator + "o.txt", "x", "false");
		assertEquals(0, runOutput(parms));
		assertTrue(Files.exists(dir.resolve("o.txt")));
	}

	@Test
	void variablesTaskChangesVariablesThatALaterParseReads() throws Exception {
		assertEquals(0, runVariables(taskRow("variablesTask", "Set1", "greeting", "hello")));
		// a value is parsed first, so it may use the variable's old value
		assertEquals(0, runVariables(taskRow("variablesTask", "Set2", "previous", "%%greeting%%",
				"greeting", "%%greeting%% %%user.name%%", "", "skipped", "copy", "%%greeting%%")));
		String hello = "hello " + System.getProperty("user.name");
		assertEquals("hello / " + hello + " / " + hello, GetVariables.parseVariables("%%previous%% / %%greeting%% / %%copy%%"));
		assertEquals(3, UtilityMethods.loadProperties(Globals.userVariablesFilePath).size());

		assertEquals(100, runVariables(taskRow("variablesTask", "Set3")), "names no variable");
	}

	@Test
	void variablesOutputWritesATaskTotalFiles() throws Exception {
		// as a Copy task leaves it after its run
		UtilityMethods.setDynamicVariable("Copy1::TotalFiles", "3");
		Path out = dir.resolve("vars.txt");
		String text = "files: %%Copy1::TotalFiles%% %%noSuchVar%%";
		String n = System.getProperty("line.separator");

		assertEquals(0, runOutput(taskRow("variablesOutputTask", "Out1", out.toString(), text, "false")));
		assertEquals("files: 3 %%noSuchVar%%" + n, read(out));
		assertEquals(0, runOutput(taskRow("variablesOutputTask", "Out2", out.toString(), text, "true")));
		assertEquals(("files: 3 %%noSuchVar%%" + n).repeat(2), read(out));
		assertEquals(0, runOutput(taskRow("variablesOutputTask", "Out3", out.toString(), "new", "false")));
		assertEquals("new" + n, read(out));

		assertEquals(1, runOutput(taskRow("variablesOutputTask", "Out4", dir.toString(), text, "false")), "a folder");
		assertEquals(100, runOutput(taskRow("variablesOutputTask", "Out5", " ", text, "false")));

		// the task variables list reads the file that the runs (also the engine's) write
		TaskVariablesDialog[] d = new TaskVariablesDialog[1];
		SwingUtilities.invokeAndWait(() -> d[0] = new TaskVariablesDialog(null));
		int row = -1;
		for (int r = 0; r < d[0].variableModel.getRowCount(); r++)
			if (d[0].variableModel.getValueAt(r, 0).equals("Copy1::TotalFiles"))
				row = r;
		assertEquals("3", d[0].variableModel.getValueAt(row, 1));
		SwingUtilities.invokeAndWait(() -> d[0].dispose());
	}

	@Test
	void javaVariablesFileHoldsTheSystemProperties() {
		// the file that the Java variables menu writes and opens
		File file = new File("inputs" + File.separator + "systemProps.jsd");
		UtilityMethods.utilSysProperties(file);
		assertEquals(System.getProperty("java.home"), UtilityMethods.loadProperties(file.getPath()).getProperty("java.home"));
	}
}
