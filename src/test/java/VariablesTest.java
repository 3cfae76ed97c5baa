/*
 * Builds user variables, Variables tasks and Variables Output tasks through their dialogs on the
 * event thread, then runs them with LaunchTask or directly as threads and checks how %%name%%
 * references are expanded. Each test begins from empty user variable and task files and freshly
 * loaded startup data, so tasks made in one test are not seen in another. Results come from
 * LaunchTask's return code, from the exitCode field read by reflection, and from the files that
 * the tasks write.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import javax.swing.JDialog;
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
		return LaunchTask.getParameters(UtilityMethods.getTaskModelRow(title));
	}

	static int run(Thread task) throws Exception {
		task.start();
		task.join();
		// getDeclaredField looks only at the task's own class, so the exit code must be declared
		// there.
		return task.getClass().getDeclaredField("exitCode").getInt(task);
	}

	/** Opens a dialog as the menu or the task table does and works it on the event thread. */
	@SuppressWarnings("unchecked")
	static <T extends JDialog> T use(Callable<T> open, Consumer<T> work) throws Exception {
		// A one-cell array lets the lambda hand the dialog back to this thread.
		Object[] d = new Object[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				d[0] = open.call();
			} catch (Exception e) {
				// Runnable cannot throw checked exceptions, so a failure to open is wrapped and
				// rethrown.
				throw new RuntimeException(e);
			}
			work.accept((T) d[0]);
		});
		assertFalse(((T) d[0]).isDisplayable(), "saved and closed");
		return (T) d[0];
	}

	static void copyTask(String title, String source, Path target) throws Exception {
		// Row -1 makes a new Copy task, and the filter limits it to .txt files.
		use(() -> new Copy(null, -1), c -> {
			c.titleText.setText(title);
			c.sourceDirText.setText(source);
			c.targetDirText.setText(target.toString());
			c.fileFilterText.setText("*.txt");
			c.applyButton.doClick();
		});
	}

	Path srcFiles() throws Exception {
		Files.createDirectories(dir.resolve("src"));
		Files.createDirectories(dir.resolve("tgt"));
		Files.write(dir.resolve("src/a.txt"), "a".getBytes());
		// Files.write returns the path it wrote, here b.txt.
		return Files.write(dir.resolve("src/b.txt"), "b".getBytes());
	}

	static String read(Path p) throws Exception {
		return new String(Files.readAllBytes(p));
	}

	@Test
	void userVariableMadeInTheDialogIsExpandedInACopySourceFolder() throws Exception {
		srcFiles();
		// srcRoot is added and then re-added with the folder path, and gone is added and then
		// deleted, so one row remains.
		UserVariableDialog d = use(() -> new UserVariableDialog(null), u -> {
			u.nameText.setText("srcRoot");
			u.valueText.setText("old");
			u.addButton.doClick();
			// the same name again edits it
			u.valueText.setText(dir.toString());
			u.addButton.doClick();
			u.nameText.setText("gone");
			u.addButton.doClick();
			u.deleteButton.doClick();
			u.closeButton.doClick();
		});
		assertEquals(1, d.variableModel.getRowCount());

		// The source folder is written with a variable, so the copy only finds the files if
		// %%srcRoot%% is expanded.
		copyTask("copyVar", "%%srcRoot%%" + File.separator + "src", dir.resolve("tgt"));
		assertEquals(0, LaunchTask.LaunchTask("copyVar"));
		assertEquals("b", read(dir.resolve("tgt/b.txt")));
		// A name that is no longer defined is left as written.
		assertEquals("%%gone%%", GetVariables.parseVariables("%%gone%%"));
	}

	@Test
	void variablesTaskChangesVariablesThatALaterParseReads() throws Exception {
		Properties user = new Properties();
		user.setProperty("greeting", "hello");
		UtilityMethods.saveProperties(user, Globals.userVariablesFilePath, "User_Variables");
		String[][] pairs = { { "previous", "%%greeting%%" }, { "greeting", "%%greeting%% %%user.name%%" },
				{ "copy", "%%greeting%%" } };
		use(() -> new Variables(null, -1), v -> {
			v.titleText.setText("set1");
			for (String[] pair : pairs) {
				v.nameText.setText(pair[0]);
				v.valueText.setText(pair[1]);
				v.addButton.doClick();
			}
			v.applyButton.doClick();
		});
		assertEquals(0, LaunchTask.LaunchTask("set1"));
		// each value is parsed before it is set, and the pairs are set in order
		String hello = "hello " + System.getProperty("user.name");
		// previous took hello; greeting became hello plus the user name; copy then read the new
		// greeting.
		assertEquals("hello / " + hello + " / " + hello, GetVariables.parseVariables("%%previous%% / %%greeting%% / %%copy%%"));

		// the editor shows the row's pairs again; a removed pair leaves the row
		use(() -> new Variables(null, UtilityMethods.getTaskModelRow("set1")), v -> {
			assertEquals(3, v.variableModel.getRowCount());
			v.nameText.setText("previous");
			v.removeButton.doClick();
			v.applyButton.doClick();
		});
		String[] parms = LaunchTask.getParameters(UtilityMethods.getTaskModelRow("set1"));
		// Parameters 1 to 5 hold the name and value pairs as typed, not expanded; the removed pair
		// is gone, the rest move up, and the next slot is blank.
		assertEquals(Arrays.asList("greeting", pairs[1][1], "copy", pairs[2][1], ""), Arrays.asList(parms).subList(1, 6));

		// A Variables row that names no variable ends with code 100.
		assertEquals(100, run(new VariablesTask(taskRow("variablesTask", "set3"))), "names no variable");
	}

	@Test
	void variablesOutputWritesACopyTaskTotalFiles() throws Exception {
		srcFiles();
		copyTask("copy2", dir.resolve("src").toString(), dir.resolve("tgt"));
		assertEquals(0, LaunchTask.LaunchTask("copy2"));
		Path out = dir.resolve("vars.txt");
		// copy2::TotalFiles reads a value left by the copy2 run, while an unknown name stays as
		// written.
		String text = "files: %%copy2::TotalFiles%% %%noSuchVar%%";
		use(() -> new VariablesOutput(null, -1), o -> {
			o.titleText.setText("out1");
			o.fileText.setText(out.toString());
			o.variablesText.setText(text);
			o.applyButton.doClick();
		});
		assertEquals(0, LaunchTask.LaunchTask("out1"));
		String n = System.getProperty("line.separator");
		// The file ends with the platform line separator after the expanded text.
		assertEquals("files: 2 %%noSuchVar%%" + n, read(out));

		// The third parameter true appends, so the new line follows the earlier text.
		assertEquals(0, run(new VariablesOutputTask(taskRow("variablesOutputTask", "out2", out.toString(), "more", "true"))));
		assertEquals("files: 2 %%noSuchVar%%" + n + "more" + n, read(out));
		// A folder as the output path gives 1, and a blank path gives 100.
		assertEquals(1, run(new VariablesOutputTask(taskRow("variablesOutputTask", "out3", dir.toString(), text, "false"))), "a folder");
		assertEquals(100, run(new VariablesOutputTask(taskRow("variablesOutputTask", "out4", " ", text, "false"))));

		// the task variables list reads the file that the runs (also the engine's) write
		TaskVariablesDialog[] d = new TaskVariablesDialog[1];
		SwingUtilities.invokeAndWait(() -> d[0] = new TaskVariablesDialog(null));
		int row = -1;
		// The row holding the copy task's file count is found by its name, and its value must be
		// 2.
		for (int r = 0; r < d[0].variableModel.getRowCount(); r++)
			if (d[0].variableModel.getValueAt(r, 0).equals("copy2::TotalFiles"))
				row = r;
		assertEquals("2", d[0].variableModel.getValueAt(row, 1));
		SwingUtilities.invokeAndWait(d[0]::dispose);
	}

	@Test
	void javaVariablesFileHoldsTheSystemProperties() {
		// the file that the Java variables menu writes and opens
		File file = new File("inputs" + File.separator + "systemProps.jsd");
		// Writes the JVM's system properties to the file, which is read back to compare java.home.
		UtilityMethods.utilSysProperties(file);
		assertEquals(System.getProperty("java.home"), UtilityMethods.loadProperties(file.getPath()).getProperty("java.home"));
	}
}
