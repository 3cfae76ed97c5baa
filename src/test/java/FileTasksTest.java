/*
 * Tests the zip, unzip, copy/move, backup, synchronize and delete tasks and the zip viewer against
 * files in a temporary folder. A task is set up in one of two ways: save opens its editor on the
 * event thread, fills it and presses Save, after which LaunchTask.LaunchTask runs it by title and
 * returns its exit code; or row appends a task row directly and hands its parameters to a task
 * thread, which run starts and waits for. Results are checked through the files produced, the
 * per-task log under TaskLogs named by the title, and the output log. Startup data is reloaded
 * before each test.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import java.util.concurrent.Callable;
import java.util.function.Consumer;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The file and archive tasks: rows saved by their editors and run by LaunchTask, and the runners'
 * rules, each started with its row's parameters as LaunchTask does.
 */
class FileTasksTest {

	@TempDir
	Path dir;

	@BeforeEach
	void load() {
		Globals.programGUI = "AutoKrypt";
		Globals.loadStartupData("admin");
	}

	static String msg(String key) {
		return Globals.messages.getString(key);
	}

	/** Adds a task row (type, title, par1...) and returns what LaunchTask.getParameters hands on. */
	static String[] row(String typeKey, String title, String... pars) {
		// The old log for this title is deleted so taskLog reads only this run.
		new File("TaskLogs", title).delete();
		Object[] cells = new Object[Globals.taskColumnNames.length];
		Arrays.fill(cells, "");
		cells[1] = msg(typeKey);
		cells[2] = title;
		for (int i = 0; i < pars.length; i++)
			cells[3 + i] = pars[i];
		Globals.taskModel.addRow(cells);
		int r = UtilityMethods.getTaskModelRow(title);
		// Takes columns 2 to 52, the title followed by the parameters; unset cells hold "" from
		// the fill, so toString never meets null.
		String[] parms = new String[51];
		for (int col = 0; col < parms.length; col++)
			parms[col] = Globals.taskModel.getValueAt(r, col + 2).toString();
		return parms;
	}

	static int run(Thread task) throws Exception {
		task.start();
		// The one-minute limit and the isAlive check make a hung task fail instead of blocking the
		// run.
		task.join(60000);
		assertFalse(task.isAlive());
		// getDeclaredField looks only at the task's own class and no setAccessible is called, so
		// exitCode must be declared there and be reachable from this class.
		return task.getClass().getDeclaredField("exitCode").getInt(task);
	}

	static String taskLog(String title) throws Exception {
		return new String(Files.readAllBytes(new File("TaskLogs", title).toPath()));
	}

	/** Opens an editor as the Create menu or the task table does, fills it and presses Save. */
	@SuppressWarnings("unchecked")
	static <T extends JDialog> T save(Callable<T> open, Consumer<T> fill) throws Exception {
		// A one-element array carries the dialog out of the event-thread lambda.
		Object[] dialog = new Object[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				dialog[0] = open.call();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		// Filling runs in a second invokeAndWait, after the constructor has returned; fill is
		// expected to press Save, which must dispose the dialog.
		SwingUtilities.invokeAndWait(() -> fill.accept((T) dialog[0]));
		assertFalse(((T) dialog[0]).isDisplayable(), "saved and closed");
		return (T) dialog[0];
	}

	static int row(String title) {
		return UtilityMethods.getTaskModelRow(title);
	}

	/**
	 * Creates parent folders, writes the text and returns the path, so callers can overwrite it or
	 * set its time.
	 */
	Path file(String name, String text) throws Exception {
		Path p = dir.resolve(name);
		Files.createDirectories(p.getParent());
		return Files.write(p, text.getBytes());
	}

	/** Relative path to content of every file below a folder. */
	static TreeMap<String, String> tree(Path root) throws Exception {
		// A TreeMap makes equality independent of walk order; the root itself appears under "" as
		// "<dir>", so src/a.txt and src/sub/b.txt give four entries: "", a.txt, sub and sub/b.txt.
		TreeMap<String, String> files = new TreeMap<>();
		try (var walk = Files.walk(root)) {
			for (Path p : (Iterable<Path>) walk::iterator)
				files.put(root.relativize(p).toString(), Files.isDirectory(p) ? "<dir>" : new String(Files.readAllBytes(p)));
		}
		return files;
	}

	@Test
	void zipThenUnzipGivesTheSameBytes() throws Exception {
		file("src/a.txt", "alpha");
		// The file is rewritten with bytes 0, 1, 2 and 255 to check that non-text content survives
		// the round trip.
		Files.write(file("src/sub/b.bin", ""), new byte[] { 0, 1, 2, (byte) 255 });
		file("src/c.log", "skipped by the filter");
		Files.createDirectories(dir.resolve("zips"));
		Files.createDirectories(dir.resolve("out"));

		save(() -> new Zip(null, -1), z -> {
			z.titleText.setText("zip1");
			z.sourceDirText.setText(dir.resolve("src").toString());
			z.zipDirText.setText(dir.resolve("zips").toString());
			z.zipFileText.setText("out.zip");
			// With both patterns and subfolders on, a.txt and sub/b.bin are kept and c.log
			// dropped, giving the 2 entries asserted below.
			z.fileFilterText.setText("*.txt^*.bin");
			z.includeDirCheck.setSelected(true);
			// Entry names are relative to src without the src prefix, hence "sub/b.bin".
			z.pathTypeBox.setSelectedItem(msg("relPathNoSourceDir"));
			z.applyButton.doClick();
		});
		assertEquals(0, LaunchTask.LaunchTask("zip1"));
		try (ZipFile zip = new ZipFile(dir.resolve("zips/out.zip").toFile())) {
			assertEquals(2, zip.size());
			assertNotNull(zip.getEntry("sub/b.bin"));
		}
		assertTrue(taskLog("zip1").contains("Number of files zipped = 2"));

		save(() -> new Unzip(null, -1), u -> {
			u.titleText.setText("unzip1");
			u.zipFileText.setText(dir.resolve("zips/out.zip").toString());
			u.targetDirText.setText(dir.resolve("out").toString());
			u.applyButton.doClick();
		});
		assertEquals(0, LaunchTask.LaunchTask("unzip1"));
		assertArrayEquals(Files.readAllBytes(dir.resolve("src/sub/b.bin")), Files.readAllBytes(dir.resolve("out/sub/b.bin")));
		assertEquals("alpha", new String(Files.readAllBytes(dir.resolve("out/a.txt"))));
		assertFalse(Files.exists(dir.resolve("out/c.log")));
		// Zip entries store times with two-second resolution, so times are compared in two-second
		// units.
		assertEquals(Files.getLastModifiedTime(dir.resolve("src/a.txt")).toMillis() / 2000,
				Files.getLastModifiedTime(dir.resolve("out/a.txt")).toMillis() / 2000);
	}

	@Test
	void copyThenMoveWithTheEditedTask() throws Exception {
		file("src/a.txt", "a");
		file("src/sub/b.txt", "b");
		file("src/c.log", "c");
		Files.createDirectories(dir.resolve("tgt"));
		save(() -> new Copy(null, -1), c -> {
			c.titleText.setText("copy1");
			c.sourceDirText.setText(dir.resolve("src").toString());
			c.targetDirText.setText(dir.resolve("tgt").toString());
			c.fileFilterText.setText("*.txt");
			c.includeDirCheck.setSelected(true);
			c.applyButton.doClick();
		});
		assertEquals(0, LaunchTask.LaunchTask("copy1"));
		assertEquals(Map.of("", "<dir>", "a.txt", "a", "sub", "<dir>", "sub/b.txt", "b"), tree(dir.resolve("tgt")));
		// Five entries: the root, a.txt, c.log, sub and sub/b.txt.
		assertEquals(5, tree(dir.resolve("src")).size(), "the source stays");

		// the same files again: the target is not older, so nothing is copied unless told to
		assertEquals(0, LaunchTask.LaunchTask("copy1"));
		assertTrue(taskLog("copy1").contains("Number of files copied = 0"));
		// Opening the editor with a row index loads the saved task, checked through its source
		// folder, before the action is changed to move.
		save(() -> new Copy(null, row("copy1")), c -> {
			assertEquals(dir.resolve("src").toString(), c.sourceDirText.getText());
			c.actionBox.setSelectedItem(Copy.moveAction);
			c.ignoreDateCheck.setSelected(true);
			c.delEmptyMoveCheck.setSelected(true);
			c.applyButton.doClick();
		});
		assertEquals(0, LaunchTask.LaunchTask("copy1"));
		// Only c.log fails the filter, so it stays; sub, emptied by the move, is deleted.
		assertEquals(Map.of("", "<dir>", "c.log", "c"), tree(dir.resolve("src")), "moved, and the empty subfolder gone");
		assertEquals(4, tree(dir.resolve("tgt")).size());
	}

	@Test
	void backupZipsTheListedFolders() throws Exception {
		file("data/a.txt", "a");
		file("data/sub/b.txt", "b");
		// no FTP profiles: a profile file without the last_profile key leaves the box with no selection
		new File(Globals.ftpProfilesFilePath).delete();
		save(() -> new Backup(null, -1), b -> {
			b.titleText.setText("backup1");
			b.zipDirText.setText(dir.toString());
			b.zipFileText.setText("backup.zip");
			b.pathTypeBox.setSelectedItem(msg("relPathSourceDir"));
			// The listed folder is zipped with relPathSourceDir, so entries keep the "data/"
			// prefix.
			b.fileListModel.addRow(new Object[] { dir.resolve("data").toString(), "Dir", "true", "" });
			b.applyButton.doClick();
		});
		assertEquals(0, LaunchTask.LaunchTask("backup1"));
		try (ZipFile zip = new ZipFile(dir.resolve("backup.zip").toFile())) {
			assertEquals(2, zip.size());
			assertNotNull(zip.getEntry("data/sub/b.txt"));
		}
	}

	@Test
	void zipPathTypesAndDateCriteria() throws Exception {
		file("src/new.txt", "new");
		// Set three days back, so only this file passes the older-than-two-days test below.
		file("src/sub/old.txt", "old").toFile().setLastModified(System.currentTimeMillis() - 3 * 86400000L);
		String src = dir.resolve("src").toString();
		// no subfolders: only the top level
		assertEquals(0, run(new ZipTask(row("zipTask", "zip2", src, dir.toString(), "", "", msg("appendNone"),
				"false", "false", "", "", "", msg("relPathSourceDir")))));
		try (ZipFile zip = new ZipFile(dir.resolve("zip2.zip").toFile())) {
			assertEquals(1, zip.size());
			assertNotNull(zip.getEntry("src/new.txt"));
		}
		// older than two days, with the absolute path
		assertEquals(0, run(new ZipTask(row("zipTask", "zip3", src, dir.toString(), "old.zip", "", msg("appendNone"),
				"true", "true", msg("olderThan"), "2", msg("day"), msg("absolutePath")))));
		try (ZipFile zip = new ZipFile(dir.resolve("old.zip").toFile())) {
			assertEquals(1, zip.size());
			assertEquals(dir.resolve("src/sub/old.txt").toAbsolutePath().toString().substring(1), zip.entries().nextElement().getName());
		}
	}

	@Test
	void unzipKeepsEntriesInsideTheTarget() throws Exception {
		// The first entry points outside the target; the task returns 1 but still extracts ok.txt
		// and never writes escaped.txt.
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(dir.resolve("bad.zip").toFile()))) {
			out.putNextEntry(new ZipEntry("../escaped.txt"));
			out.write("x".getBytes());
			out.putNextEntry(new ZipEntry("ok.txt"));
			out.write("y".getBytes());
		}
		Files.createDirectories(dir.resolve("out"));
		assertEquals(1, run(new UnzipTask(row("unzipTask", "unzip2", dir.resolve("bad.zip").toString(), dir.resolve("out").toString()))));
		assertFalse(Files.exists(dir.resolve("escaped.txt")));
		assertTrue(Files.exists(dir.resolve("out/ok.txt")));
	}

	@Test
	void synchronizeMakesTheTargetMatch() throws Exception {
		file("src/same.txt", "same");
		file("src/changed.txt", "new text");
		file("src/sub/new.txt", "new");
		file("tgt/changed.txt", "old");
		file("tgt/removed.txt", "gone");
		file("tgt/oldsub/x.txt", "gone too");
		// COPY_ATTRIBUTES keeps the same modified time, so same.txt is seen as unchanged and only
		// changed.txt and sub/new.txt are copied.
		Files.copy(dir.resolve("src/same.txt"), dir.resolve("tgt/same.txt"), java.nio.file.StandardCopyOption.COPY_ATTRIBUTES);

		save(() -> new Synchronize(null, -1), y -> {
			y.titleText.setText("sync1");
			y.sourceDirText.setText(dir.resolve("src").toString());
			y.targetDirText.setText(dir.resolve("tgt").toString());
			y.applyButton.doClick();
		});
		assertEquals(0, LaunchTask.LaunchTask("sync1"));
		assertEquals(tree(dir.resolve("src")), tree(dir.resolve("tgt")));
		String log = taskLog("sync1");
		assertTrue(log.contains("Number of files copied = 2"), log);
		// The 3 covers what exists only in the target: removed.txt, oldsub and oldsub/x.txt.
		assertTrue(log.contains("deleted from target = 3"), log);
		// a target inside the source is refused
		assertEquals(2, run(new SynchronizeTask(row("synchronizeTask", "sync2", dir.resolve("src").toString(), dir.resolve("src/sub").toString()))));
		// a source inside the target is kept
		file("outer/extra.txt", "gone");
		file("outer/in/keep.txt", "keep");
		// Syncing outer/in into outer deletes extra.txt but keeps the in folder, and copies
		// keep.txt up beside it.
		assertEquals(0, run(new SynchronizeTask(row("synchronizeTask", "sync3", dir.resolve("outer/in").toString(), dir.resolve("outer").toString()))));
		assertEquals(Map.of("", "<dir>", "keep.txt", "keep", "in", "<dir>", "in/keep.txt", "keep"), tree(dir.resolve("outer")));
	}

	@Test
	void deleteMatchesTheFilterAndSubfoldersOnlyWhenAsked() throws Exception {
		file("d/a.tmp", "");
		file("d/b.txt", "");
		// The upper-case extension is still matched by *.tmp, as the second run shows; the first
		// run leaves it because subfolders are off.
		file("d/sub/c.TMP", "");
		String d = dir.resolve("d").toString();
		save(() -> new Delete(null, -1), x -> {
			x.titleText.setText("del1");
			x.dirText.setText(d);
			x.fileFilterText.setText("*.tmp");
			x.applyButton.doClick();
		});
		assertEquals(0, LaunchTask.LaunchTask("del1"));
		assertEquals(Map.of("", "<dir>", "b.txt", "", "sub", "<dir>", "sub/c.TMP", ""), tree(dir.resolve("d")));
		save(() -> new Delete(null, row("del1")), x -> {
			x.includeDirCheck.setSelected(true);
			x.applyButton.doClick();
		});
		assertEquals(0, LaunchTask.LaunchTask("del1"));
		assertFalse(Files.exists(dir.resolve("d/sub/c.TMP")));
		assertTrue(Files.isDirectory(dir.resolve("d/sub")));
		// a.tmp went in the first run, so the second deletes only sub/c.TMP; the folder itself
		// stays.
		assertTrue(taskLog("del1").contains("Number of files deleted = 1"));
	}

	@Test
	void aMissingSourceGivesAnErrorCodeAndALogLine() throws Exception {
		String missing = dir.resolve("missing").toString();
		String there = dir.toString();
		// Every task returns 3 for a missing source or archive; the shared output log prefixes the
		// line with the task title.
		assertEquals(3, run(new ZipTask(row("zipTask", "miss1", missing, there, "m.zip", "", msg("appendNone"),
				"true", "false", "", "", "", msg("absolutePath")))));
		assertEquals(3, run(new SynchronizeTask(row("synchronizeTask", "miss2", missing, there))));
		assertEquals(3, run(new DeleteTask(row("deleteFileTask", "miss3", missing, "", "true"))));
		assertEquals(3, run(new UnzipTask(row("unzipTask", "miss4", missing + ".zip", there))));
		for (int i = 1; i <= 3; i++)
			assertTrue(taskLog("miss" + i).contains("invalid source directory"));
		assertTrue(taskLog("miss4").contains("invalid zip file"));
		assertTrue(new String(Files.readAllBytes(Log.outputLogFile.toPath())).contains("miss1 - invalid source directory"));
	}

	@Test
	void zipViewerOpensAnArchiveAndShowsAnEntry() throws Exception {
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(dir.resolve("v.zip").toFile()))) {
			out.putNextEntry(new ZipEntry("docs/readme.txt"));
			out.write("hello".getBytes());
		}
		ZipViewer[] viewer = new ZipViewer[1];
		// The viewer is built on the event thread; the driver picks v.zip when the browse chooser
		// opens, and the loop polls until row 0 names readme.txt, with its folder "docs" in column
		// 2.
		SwingUtilities.invokeAndWait(() -> viewer[0] = new ZipViewer());
		GuiDriver driver = new GuiDriver(dir.resolve("v.zip").toFile());
		try {
			// browse: the driver picks the archive in the file chooser
			SwingUtilities.invokeLater(viewer[0].browseBtn::doClick);
			for (int i = 0; i < 100 && !"readme.txt".equals(viewer[0].entryModel.getValueAt(0, 0)); i++)
				Thread.sleep(100);
			assertEquals(1, viewer[0].entryModel.getRowCount());
			assertEquals("docs", viewer[0].entryModel.getValueAt(0, 2));
			SwingUtilities.invokeAndWait(() -> {
				viewer[0].entryTable.setRowSelectionInterval(0, 0);
				viewer[0].openBtn.doClick();
			});
			TextViewer text = null;
			// Polls up to ten seconds for a showing TextViewer; if none appears, text stays null
			// and the next line fails.
			for (int i = 0; i < 100 && text == null; i++, Thread.sleep(100))
				for (java.awt.Window w : java.awt.Window.getWindows())
					if (w instanceof TextViewer && w.isShowing())
						text = (TextViewer) w;
			assertEquals("hello", text.textArea.getText());
			text.dispose();
		} finally {
			driver.finish();
			SwingUtilities.invokeAndWait(viewer[0]::dispose);
			// The viewer's open archive is closed after disposing it, releasing the file in the
			// temporary folder.
			viewer[0].zipfile.close();
		}
	}
}
