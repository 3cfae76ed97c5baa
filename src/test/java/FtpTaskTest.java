/*
 * Starts an embedded Apache FtpServer on a free loopback port, with one user whose home is a
 * temporary folder, and writes three host profiles for it into the FTP profiles file. Each test
 * puts files in that home or in a local temporary folder, adds a row to the shared task table and
 * runs it through LaunchTask. It then checks the files on both sides, the exit code and the output
 * log. The port must be known before any profile is saved, so start runs startServer first.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** FTP task rows run through LaunchTask, against Apache FtpServer on loopback. */
class FtpTaskTest {

	/**
	 * Shared by all tests: stop ends the server, saveProfile writes the port into every profile,
	 * and the tests read and write files under home to see what the server holds.
	 */
	static FtpServer server;
	static int port;
	static File home;

	@BeforeAll
	static void start() throws Exception {
		home = Files.createTempDirectory("ftphome").toFile();
		port = startServer(home);
		Globals.programGUI = "AutoKrypt";
		Globals.loadStartupData("admin");
		// Three profiles for the same server: the right password with the autoDetect list style, a
		// wrong password, and the right password with the namesOnly list style.
		saveProfile("ftptest", "secret", "autoDetect");
		saveProfile("ftpwrong", "wrong", "autoDetect");
		saveProfile("ftpnames", "secret", "namesOnly");
	}

	@AfterAll
	static void stop() {
		server.stop();
	}

	/** Starts the server for user "tester", password "secret"; returns its port. */
	static int startServer(File home) throws Exception {
		int free;
		// Port 0 lets the system pick a free loopback port; the try block closes this socket
		// again, so the FTP listener can bind the same port.
		try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			free = s.getLocalPort();
		}
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		listener.setPort(free);
		factory.addListener("default", listener.createListener());
		UserManager users = new PropertiesUserManagerFactory().createUserManager();
		BaseUser user = new BaseUser();
		user.setName("tester");
		user.setPassword("secret");
		user.setHomeDirectory(home.getAbsolutePath());
		// Without write permission the put, MPUT and MKD tests could not create files on the
		// server.
		user.setAuthorities(List.of(new WritePermission()));
		users.save(user);
		factory.setUserManager(users);
		server = factory.createServer();
		server.start();
		return free;
	}

	/** A host profile with the keys FtpProfiles saves. */
	static void saveProfile(String name, String password, String listStyle) {
		// Loads what the profiles file already holds and saves it back with the new keys, so each
		// call keeps the profiles saved before it.
		Properties p = UtilityMethods.loadProperties(Globals.ftpProfilesFilePath, null);
		p.put(FtpProfiles.profileKey + name, name);
		p.put(name + FtpProfiles.hostKey, "127.0.0.1");
		p.put(name + FtpProfiles.portKey, Integer.toString(port));
		p.put(name + FtpProfiles.usernameKey, "tester");
		p.put(name + FtpProfiles.passwordKey, password);
		p.put(name + FtpProfiles.accountKey, "");
		p.put(name + FtpProfiles.timeoutKey, "10");
		// The list style and firewall are stored as their displayed message text, not as the
		// message key.
		p.put(name + FtpProfiles.listStyleKey, msg(listStyle));
		p.put(name + FtpProfiles.locDirKey, "");
		p.put(name + FtpProfiles.remDirKey, "");
		p.put(name + FtpProfiles.passiveKey, "true");
		p.put(name + FtpProfiles.firewallKey, msg("none"));
		UtilityMethods.saveProperties(p, Globals.ftpProfilesFilePath, "Host_Data");
	}

	static String msg(String key) {
		return Globals.messages.getString(key);
	}

	/** Adds a task row (type, title, par1..) and runs it through LaunchTask; returns its exit code. */
	static int launch(String type, String title, String... pars) {
		Object[] row = new Object[Globals.taskColumnNames.length];
		Arrays.fill(row, "");
		// Columns are found by their header text, so pars[0] lands in par1, pars[1] in par2, and
		// so on.
		row[UtilityMethods.getTaskColumn(msg("taskType"))] = type;
		row[UtilityMethods.getTaskColumn(msg("taskTitle"))] = title;
		for (int i = 0; i < pars.length; i++)
			row[UtilityMethods.getTaskColumn(msg("par" + (i + 1)))] = pars[i];
		Globals.taskModel.addRow(row);
		// The new row is always the last one, so its index is the row count minus one.
		return LaunchTask.LaunchTask(Globals.taskModel.getRowCount() - 1, type, title);
	}

	/** An Ftp task row as the Ftp editor saves it (par1..par29). */
	static int runFtpTask(String title, String profile, String option, String remoteDir,
			File localDir, String filter) {
		// Puts the 29 parameters in par1..par29 order: remote folder, local folder, filter,
		// transfer type, get or put, and then the profile in par10. The others stay false, empty
		// or at the editor's default age fields.
		return launch(msg("ftpTask"), title, remoteDir, localDir.getPath(), filter, msg("binary"),
				msg(option), msg("appendNone"), "false", "false", "false", profile, "false", "",
				"false", "false", "", "false", "", "false", "", "false", "false", msg("olderThan"),
				msg("day"), "false", msg("noSubdirectory"), "false", "", "", "");
	}

	static File write(File dir, String name) throws Exception {
		dir.mkdirs();
		File f = new File(dir, name);
		// The content names the file, so an assert can tell which file ended up where.
		Files.writeString(f.toPath(), "data of " + name);
		return f;
	}

	@Test
	void getTakesTheFilesThatPassTheFilter() throws Exception {
		File in = new File(home, "in");
		write(in, "a.txt");
		write(in, "b.txt");
		// A name holding a comma checks that the name arrives whole.
		write(in, "c,d.txt");
		write(in, "c.log");
		File local = Files.createTempDirectory("get").toFile();
		// These tests expect -100 from an Ftp row that ran and moved files. The wrong-password
		// test checks that a failed login gives neither 0 nor -100.
		assertEquals(-100, runFtpTask("ftp get", "ftptest", "ftpGet", "/in", local, "*.txt"));
		assertEquals("data of a.txt", Files.readString(new File(local, "a.txt").toPath()));
		assertEquals("data of b.txt", Files.readString(new File(local, "b.txt").toPath()));
		assertEquals("data of c,d.txt", Files.readString(new File(local, "c,d.txt").toPath()));
		assertFalse(new File(local, "c.log").exists());
	}

	@Test
	void namesOnlyListingStillGetsTheFiles() throws Exception {
		File in = new File(home, "names");
		write(in, "p.txt");
		write(in, "q.log");
		File local = Files.createTempDirectory("names").toFile();
		// Same get, but with the profile whose list style is namesOnly.
		assertEquals(-100, runFtpTask("ftp names", "ftpnames", "ftpGet", "/names", local, "*.txt"));
		assertEquals("data of p.txt", Files.readString(new File(local, "p.txt").toPath()));
		assertFalse(new File(local, "q.log").exists());
	}

	@Test
	void putSendsTheFilesThatPassTheFilter() throws Exception {
		File local = Files.createTempDirectory("put").toFile();
		write(local, "x.txt");
		write(local, "y.log");
		new File(home, "up").mkdirs();
		assertEquals(-100, runFtpTask("ftp put", "ftptest", "ftpPut", "/up", local, "*.txt"));
		assertEquals("data of x.txt", Files.readString(new File(home, "up/x.txt").toPath()));
		assertFalse(new File(home, "up/y.log").exists());

		// with subdirectories, a local backup and delete: same-named files keep a backup each
		File tree = Files.createTempDirectory("puttree").toFile(), back = new File(tree, "../" + tree.getName() + "_back");
		write(new File(tree, "a"), "same.txt");
		write(new File(tree, "b"), "same.txt");
		back.mkdirs();
		new File(home, "uptree").mkdirs();
		// Compared with runFtpTask, par9, par13 and par16 are true and par17 holds the backup
		// folder.
		assertEquals(-100, launch(msg("ftpTask"), "ftp put tree", "/uptree", tree.getPath(), "*.txt", msg("binary"),
				msg("ftpPut"), msg("appendNone"), "false", "false", "true", "ftptest", "false", "", "true", "false", "",
				"true", back.getPath(), "false", "", "false", "false", msg("olderThan"), msg("day"), "false",
				msg("noSubdirectory"), "false", "", "", ""));
		// The sent file is gone from the tree. Each backup keeps its subfolder, a or b, so the two
		// same.txt files do not overwrite each other.
		assertFalse(new File(tree, "a/same.txt").exists());
		assertTrue(new File(back, "a/same.txt").exists() && new File(back, "b/same.txt").exists());
	}

	@Test
	void commandTaskRunsItsScript() throws Exception {
		File local = Files.createTempDirectory("cmd").toFile();
		write(local, "m.dat");
		write(local, "n.txt");
		// The script's lines are joined with *EOL* into one cell. LOGIN names $PASSWORD$, and the
		// password itself goes in as the row's third parameter. Only *.dat passes the MPUT mask,
		// so n.txt must stay local.
		String script = String.join("*EOL*", "$$LOGIN::tester::$PASSWORD$", "$$PASV",
				"$$LCD::" + local.getPath(), "$$MPUT::*.dat", "MKD made");
		assertEquals(0, launch(msg("ftpCommandTask"), "ftp commands", "127.0.0.1",
				Integer.toString(port), "secret", script));
		assertEquals("data of m.dat", Files.readString(new File(home, "m.dat").toPath()));
		assertFalse(new File(home, "n.txt").exists());
		assertTrue(new File(home, "made").isDirectory());
		assertTrue(UtilityMethods.getDynamicVariables().getProperty("ftp commands::Response5").startsWith("257"));
	}

	@Test
	void commandTaskPathTransfersAndFailedOnesKeepTheOtherCopy() throws Exception {
		File local = Files.createTempDirectory("paths").toFile();
		write(home, "remote.txt");
		write(home, "kept.txt");
		File old = write(local, "old.txt");
		// One PGET that works, one PGET of a remote file that does not exist onto a local file
		// that does, and one PPUT of a missing local file onto an existing remote one.
		String script = String.join("*EOL*", "$$LOGIN::tester::$PASSWORD$", "$$PASV",
				"$$PGET::remote.txt::" + new File(local, "got.txt"), "$$PGET::missing.txt::" + old,
				"$$PPUT::" + new File(local, "missing.txt") + "::kept.txt");
		// The row still ends with 0 although two of its transfers fail.
		assertEquals(0, launch(msg("ftpCommandTask"), "ftp paths", "127.0.0.1",
				Integer.toString(port), "secret", script));
		assertEquals("data of remote.txt", Files.readString(new File(local, "got.txt").toPath()));
		assertEquals("data of old.txt", Files.readString(old.toPath()), "no remote file: the local one stays");
		assertEquals("data of kept.txt", Files.readString(new File(home, "kept.txt").toPath()),
				"no local file: the remote one stays");
	}

	@Test
	void wrongPasswordIsReportedInTheOutputLog() throws Exception {
		File local = Files.createTempDirectory("bad").toFile();
		// A failed login must end with neither success code, and nothing may be downloaded.
		int exit = runFtpTask("ftp bad login", "ftpwrong", "ftpGet", "/", local, "");
		assertNotEquals(0, exit);
		assertNotEquals(-100, exit);
		assertEquals(0, local.list().length);
		String log = Files.readString(Log.outputLogFile.toPath());
		// 530 is the FTP reply for a refused login.
		assertTrue(log.contains("Logon Failed. 530"), log);
	}
}
