import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The file and archive runners, each started with its row's parameters as LaunchTask does. */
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
		new File("TaskLogs", title).delete();
		Object[] cells = new Object[Globals.taskColumnNames.length];
		Arrays.fill(cells, "");
		cells[1] = msg(typeKey);
		cells[2] = title;
		for (int i = 0; i < pars.length; i++)
			cells[3 + i] = pars[i];
		Globals.taskModel.addRow(cells);
		int r = UtilityMethods.getTaskModelRow(title);
		String[] parms = new String[51];
		for (int col = 0; col < parms.length; col++)
			parms[col] = Globals.taskModel.getValueAt(r, col + 2).toString();
		return parms;
	}

	static int run(Thread task) throws Exception {
		task.start();
		task.join(60000);
		assertFalse(task.isAlive());
		return task.getClass().getDeclaredField("exitCode").getInt(task);
	}

	static String taskLog(String title) throws Exception {
		return new String(Files.readAllBytes(new File("TaskLogs", title).toPath()));
	}

	Path file(String name, String text) throws Exception {
		Path p = dir.resolve(name);
		Files.createDirectories(p.getParent());
		return Files.write(p, text.getBytes());
	}

	/** Relative path to content of every file below a folder. */
	static TreeMap<String, String> tree(Path root) throws Exception {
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
		Files.write(file("src/sub/b.bin", "").toFile().toPath(), new byte[] { 0, 1, 2, (byte) 255 });
		file("src/c.log", "skipped by the filter");
		Files.createDirectories(dir.resolve("zips"));
		String src = dir.resolve("src").toString();

		assertEquals(0, run(new ZipTask(row("zipTask", "zip1", src, dir.resolve("zips").toString(), "out.zip",
				"*.txt^*.bin", msg("appendNone"), "true", "false", "", "", "", msg("relPathNoSourceDir")))));
		try (ZipFile zip = new ZipFile(dir.resolve("zips/out.zip").toFile())) {
			assertEquals(2, zip.size());
			assertNotNull(zip.getEntry("sub/b.bin"));
		}
		assertTrue(taskLog("zip1").contains("Number of files zipped = 2"));

		Files.createDirectories(dir.resolve("out"));
		assertEquals(0, run(new UnzipTask(row("unzipTask", "unzip1", dir.resolve("zips/out.zip").toString(),
				dir.resolve("out").toString()))));
		assertArrayEquals(Files.readAllBytes(dir.resolve("src/sub/b.bin")), Files.readAllBytes(dir.resolve("out/sub/b.bin")));
		assertEquals("alpha", new String(Files.readAllBytes(dir.resolve("out/a.txt"))));
		assertFalse(Files.exists(dir.resolve("out/c.log")));
		assertEquals(Files.getLastModifiedTime(dir.resolve("src/a.txt")).toMillis() / 2000,
				Files.getLastModifiedTime(dir.resolve("out/a.txt")).toMillis() / 2000);
	}

	@Test
	void zipPathTypesAndDateCriteria() throws Exception {
		file("src/new.txt", "new");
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
		Files.copy(dir.resolve("src/same.txt"), dir.resolve("tgt/same.txt"), java.nio.file.StandardCopyOption.COPY_ATTRIBUTES);

		assertEquals(0, run(new SynchronizeTask(row("synchronizeTask", "sync1", dir.resolve("src").toString(), dir.resolve("tgt").toString()))));
		assertEquals(tree(dir.resolve("src")), tree(dir.resolve("tgt")));
		String log = taskLog("sync1");
		assertTrue(log.contains("Number of files copied = 2"), log);
		assertTrue(log.contains("deleted from target = 3"), log);
		// a target inside the source is refused
		assertEquals(2, run(new SynchronizeTask(row("synchronizeTask", "sync2", dir.resolve("src").toString(), dir.resolve("src/sub").toString()))));
	}

	@Test
	void deleteMatchesTheFilterAndSubfoldersOnlyWhenAsked() throws Exception {
		file("d/a.tmp", "");
		file("d/b.txt", "");
		file("d/sub/c.TMP", "");
		String d = dir.resolve("d").toString();
		assertEquals(0, run(new DeleteTask(row("deleteFileTask", "del1", d, "*.tmp", "false"))));
		assertEquals(new TreeMap<>(java.util.Map.of("", "<dir>", "b.txt", "", "sub", "<dir>", "sub/c.TMP", "")), tree(dir.resolve("d")));
		assertEquals(0, run(new DeleteTask(row("deleteFileTask", "del2", d, "*.tmp", "true"))));
		assertFalse(Files.exists(dir.resolve("d/sub/c.TMP")));
		assertTrue(Files.isDirectory(dir.resolve("d/sub")));
		assertTrue(taskLog("del2").contains("Number of files deleted = 1"));
	}

	@Test
	void aMissingSourceGivesAnErrorCodeAndALogLine() throws Exception {
		String missing = dir.resolve("missing").toString();
		String there = dir.toString();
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
			for (int i = 0; i < 100 && text == null; i++, Thread.sleep(100))
				for (java.awt.Window w : java.awt.Window.getWindows())
					if (w instanceof TextViewer && w.isShowing())
						text = (TextViewer) w;
			assertEquals("hello", text.textArea.getText());
			text.dispose();
		} finally {
			driver.finish();
			SwingUtilities.invokeAndWait(viewer[0]::dispose);
			viewer[0].zipfile.close();
		}
	}
}
