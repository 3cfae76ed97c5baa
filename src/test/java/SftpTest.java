/*
 * Starts an Apache SSHD server on a free loopback port. It accepts user tester with password
 * secret or with the public key generated here, serves SFTP from a temporary root folder, and runs
 * shell commands as local processes. It saves three SSH2 profiles for it: right password, wrong
 * password, and private key. Tests add SFtp, SFtpSynchronize and SSH2 rows and run them through
 * LaunchTask, or drive the SSH2 and SFtp editors and the SFtp browser. They then check files under
 * root, the per-task logs in TaskLogs and the output log. Two tests run small socket servers of
 * their own, one that only speaks SSH1 and one HTTP CONNECT proxy.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.sshd.common.util.buffer.ByteArrayBuffer;
import org.apache.sshd.core.CoreModuleProperties;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.server.shell.ProcessShellCommandFactory;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.jcraft.jsch.JSch;
import com.jcraft.jsch.KeyPair;

/** SFtp, SFtpSynchronize and SSH2 task rows against an SSH server on loopback. */
class SftpTest {

	/**
	 * Shared across tests: root is the server's filesystem root, and keyBlob is the public key the
	 * authenticator accepts.
	 */
	static SshServer sshd;
	@TempDir
	static Path tmp;
	static Path root;
	static byte[] keyBlob;

	@BeforeAll
	static void startServer() throws Exception {
		// MINA fails on the BouncyCastle 1.46 the program needs, so the server keeps to the JDK providers
		System.setProperty("org.apache.sshd.security.provider.BC.enabled", "false");
		Globals.programGUI = "AutoKrypt";
		Globals.loadStartupData("admin");
		root = Files.createDirectory(tmp.resolve("root"));
		// The private key is written encrypted with "phrase", the password the keyed profile uses.
		KeyPair key = KeyPair.genKeyPair(new JSch(), KeyPair.RSA, 2048);
		keyBlob = key.getPublicKeyBlob();
		File keyFile = tmp.resolve("id_rsa").toFile();
		key.writePrivateKey(keyFile.getPath(), "phrase".getBytes());

		sshd = SshServer.setUpDefaultServer();
		sshd.setHost("127.0.0.1");
		// Port 0 binds a free port; the profiles read the real one through getPort, so they are
		// written only after start.
		sshd.setPort(0);
		sshd.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
		sshd.setPasswordAuthenticator((user, pass, s) -> "tester".equals(user) && "secret".equals(pass));
		sshd.setPublickeyAuthenticator((user, k, s) -> {
			// Puts the offered key into SSH wire form so it can be compared byte for byte with the
			// JSch public key blob.
			ByteArrayBuffer b = new ByteArrayBuffer();
			b.putRawPublicKey(k);
			return Arrays.equals(b.getCompactData(), keyBlob);
		});
		sshd.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
		// Remote paths such as /out resolve under root, so the tests check server files through
		// root.
		sshd.setFileSystemFactory(new VirtualFileSystemFactory(root));
		// Commands run as local processes, which is how echo and exit in the SSH2 test reach a
		// shell.
		sshd.setCommandFactory(ProcessShellCommandFactory.INSTANCE);
		sshd.start();

		Properties p = new Properties();
		profile(p, "loop", "secret", "false", "");
		profile(p, "wrong", "not-it", "false", "");
		profile(p, "keyed", "phrase", "true", keyFile.getPath());
		// A fresh Properties object, so the file holds only these three profiles. Later tests load
		// it and add their own.
		UtilityMethods.saveProperties(p, Globals.ssh2ProfilesFilePath, null);
	}

	static void profile(Properties p, String name, String password, String usePvtKey, String keyFile) {
		p.put("profile_" + name, name);
		p.put(name + "_host", "127.0.0.1");
		p.put(name + "_port", Integer.toString(sshd.getPort()));
		p.put(name + "_username", "tester");
		p.put(name + "_password", password);
		p.put(name + "_usePvtKey", usePvtKey);
		p.put(name + "_pvtKeyFile", keyFile);
		p.put(name + "_sshDefaults", "true");
		p.put(name + "_sshContext", "SSH2");
		p.put(name + "_firewall", "none");
		// Every profile names the same cipher, compression, MAC, key type and key exchange.
		p.put(name + "_cipher", "3des-cbc");
		p.put(name + "_compression", "none");
		p.put(name + "_mac", "hmac-sha1");
		p.put(name + "_publicKey", "ssh-rsa");
		p.put(name + "_keyExchange", "diffie-hellman-group1-sha1");
		p.put(name + "_channelLimit", "100");
		p.put(name + "_packetLength", "131072");
	}

	@AfterAll
	static void stopServer() throws Exception {
		sshd.stop(true);
	}

	static String msg(String key) {
		return Globals.messages.getString(key);
	}

	/** Adds a task row (type key, title, par1..) to the task table and returns its title. */
	static String task(String type, String title, String... pars) {
		Object[] row = new Object[Globals.taskColumnNames.length];
		Arrays.fill(row, "");
		// The task type is stored as its message text, like the list style in the FTP profiles.
		row[UtilityMethods.getTaskColumn(msg("taskType"))] = msg(type);
		row[UtilityMethods.getTaskColumn(msg("taskTitle"))] = title;
		for (int i = 0; i < pars.length; i++)
			row[UtilityMethods.getTaskColumn(msg("par" + (i + 1)))] = pars[i];
		Globals.taskModel.addRow(row);
		return title;
	}

	/** An SFtp row as the SFtp editor saves it (par1..par29), run by LaunchTask. */
	static int sftp(String title, String remote, Path local, String option, String type, String eol, String profile) {
		// Puts the parameters in par1..par29 order: remote folder, local folder, an empty filter,
		// append mode, get or put, then the profile in par10. par27 holds the transfer type and
		// par28 the line-end style.
		return LaunchTask.LaunchTask(task("sftpTask", title, remote, local.toString(), "", msg("appendNone"), msg(option),
			"None", "false", "false", "true", profile, "false", "", "false", "false", "", "false", "", "false", "",
			"false", "false", "", "", "", "false", "", msg(type), msg(eol), ""));
	}

	static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()));
	}

	static File taskLog(String title) {
		// Task logs sit in a TaskLogs folder under the working folder, one file per task title.
		return new File("TaskLogs" + File.separator + title);
	}

	@Test
	void sftpTaskGetsTreeAndPutsInTextMode() throws Exception {
		Files.createDirectories(root.resolve("out/sub"));
		Files.write(root.resolve("out/a.txt"), "alpha".getBytes());
		Files.write(root.resolve("out/sub/b.txt"), "beta".getBytes());
		// A folder and a file whose names both hold a comma; the test below expects them fetched
		// with the names whole.
		Files.write(Files.createDirectories(root.resolve("out/x,y")).resolve("c,d.txt"), "comma".getBytes());
		Path local = Files.createDirectory(tmp.resolve("sftpget"));
		assertEquals(-100, sftp("sftp get", "/out", local, "ftpGet", "binary", "sftpEOLCRLF", "loop"));
		assertEquals("alpha", read(local.resolve("a.txt").toFile()));
		assertEquals("beta", read(local.resolve("sub/b.txt").toFile()));
		assertEquals("comma", read(local.resolve("x,y/c,d.txt").toFile()));
		// a.txt, sub/b.txt and x,y/c,d.txt, so the count shows that both subfolders were walked.
		assertTrue(read(taskLog("sftp get")).contains("Total files downloaded = 3"));

		Files.createDirectories(root.resolve("in"));
		Path up = Files.createDirectory(tmp.resolve("sftpput"));
		Files.write(up.resolve("c.txt"), "one\r\ntwo\r\n".getBytes());
		assertEquals(-100, sftp("sftp put", "/in", up, "ftpPut", "ascii", "sftpEOLLF", "loop"));
		// In ascii mode with LF line ends, each CRLF of the local file arrives on the server as
		// LF.
		assertEquals("one\ntwo\n", read(root.resolve("in/c.txt").toFile()));

		// with subdirectories, a local backup and delete: same-named files keep a backup each
		Path tree = Files.createDirectories(tmp.resolve("sftptree/a")).getParent(), back = tmp.resolve("sftpback");
		Files.write(tree.resolve("a/same.txt"), "a".getBytes());
		Files.write(Files.createDirectories(tree.resolve("b")).resolve("same.txt"), "b".getBytes());
		Files.createDirectories(back);
		// Compared with the sftp helper, par13 and par16 are true and par17 holds the backup
		// folder.
		assertEquals(-100, LaunchTask.LaunchTask(task("sftpTask", "sftp put tree", "/in", tree.toString(), "", msg("appendNone"),
			msg("ftpPut"), "None", "false", "false", "true", "loop", "false", "", "true", "false", "", "true", back.toString(),
			"false", "", "false", "false", "", "", "", "false", "", msg("binary"), msg("sftpEOLCRLF"), "")));
		// The sent file is gone from the tree. Each backup keeps its subfolder, so the two
		// same.txt files do not overwrite each other.
		assertFalse(Files.exists(tree.resolve("a/same.txt")));
		assertEquals("a", read(back.resolve("a/same.txt").toFile()));
		assertEquals("b", read(back.resolve("b/same.txt").toFile()));
	}

	@Test
	void sftpSynchronizeMirrorsAndDeletes() throws Exception {
		Files.createDirectories(root.resolve("mirror"));
		Files.write(root.resolve("mirror/stale.txt"), "old".getBytes());
		Path local = Files.createDirectory(tmp.resolve("sync"));
		Files.write(local.resolve("new.txt"), "fresh".getBytes());
		// Parameters: profile, remote folder, local folder, direction, two true flags and an empty
		// last one.
		String sync = task("sftpSynchronizeTask", "sftp sync", "loop", "/mirror", local.toString(), msg("ftpPut"), "true", "true", "");
		assertEquals(-100, LaunchTask.LaunchTask(sync), "a deleted remote file counts as a change");
		assertEquals("fresh", read(root.resolve("mirror/new.txt").toFile()));
		assertFalse(Files.exists(root.resolve("mirror/stale.txt")));
		// Running the same row again finds new.txt as already sent and stale.txt as already gone,
		// so it ends with 0.
		assertEquals(0, LaunchTask.LaunchTask(sync), "nothing left to change");
		assertTrue(read(taskLog("sftp sync")).contains("This file is unchanged: /mirror/new.txt"));
	}

	@Test
	void ssh2EditorRowLogsOutputAndExitStatusWithPrivateKey() throws Exception {
		// -1 opens the editor for a new task rather than an existing row.
		SSH2Methods.launchDialog(null, -1, "SSH2");
		SSH2 editor = OtherTasksJobsTest.showing(SSH2.class);
		editor.titleText.setText("ssh2 cmds");
		editor.profileBox.setSelectedItem("keyed");
		editor.maxCommWaitText.setText("10");
		editor.pollingText.setText("20");
		// %%user.name%% is expected to become the Java system property, as asserted below. The
		// task's exit code is the last command's status, 3, and the log shows the status of each
		// command.
		editor.commandArea.setText("echo hello-%%user.name%%\nexit 3");
		editor.selectedSave();
		assertEquals(3, LaunchTask.LaunchTask("ssh2 cmds"));
		String log = read(taskLog("ssh2 cmds"));
		assertTrue(log.contains("hello-" + System.getProperty("user.name")), log);
		assertTrue(log.contains("Exit status = 0"));
		assertTrue(log.contains("Exit status = 3"));
		assertTrue(read(Log.outputLogFile).contains("Using private/public key authentication"));
	}

	@Test
	void sftpEditorSaveWithoutProfileTellsTheUser() throws Exception {
		SSH2Methods.launchDialog(null, -1, "SFtp");
		SFtp editor = OtherTasksJobsTest.showing(SFtp.class);
		editor.titleText.setText("sftp no profile");
		editor.profileBox.removeAllItems();
		// The driver is made before saving, so it can answer the message box that save opens.
		GuiDriver driver = new GuiDriver(null);
		editor.selectedSave();
		driver.finish();
		assertTrue(driver.lastMessage.startsWith("No Profiles found"), driver.lastMessage);
		assertTrue(editor.isShowing());
		// -1 means no row has this title, so nothing was saved.
		assertEquals(-1, UtilityMethods.getTaskModelRow("sftp no profile"));
		editor.dispose();
	}

	@Test
	void wrongPasswordIsReported() throws Exception {
		Path local = Files.createDirectory(tmp.resolve("wrong"));
		// A refused login gives exit code 1 here.
		assertEquals(1, sftp("sftp wrong", "/out", local, "ftpGet", "binary", "sftpEOLCRLF", "wrong"));
		assertTrue(read(Log.outputLogFile).contains("Authentication Failed"));
	}

	@Test
	void ssh1OnlyServerIsRefusedWithReason() throws Exception {
		// A fake server that sends an SSH 1.5 version line. Version 1.5 means SSH1 only, since a
		// server that also speaks SSH2 announces 1.99. Reading one byte keeps the socket open
		// until the client sends or closes.
		try (ServerSocket server = new ServerSocket(0)) {
			new Thread(() -> {
				try (Socket s = server.accept(); OutputStream out = s.getOutputStream()) {
					out.write("SSH-1.5-old\r\n".getBytes());
					s.getInputStream().read();
				} catch (Exception e) {
				}
			}).start();
			Properties p = UtilityMethods.loadProperties(Globals.ssh2ProfilesFilePath);
			profile(p, "old", "secret", "false", "");
			// The old profile keeps every other setting but points at the fake server's port.
			p.put("old_port", Integer.toString(server.getLocalPort()));
			UtilityMethods.saveProperties(p, Globals.ssh2ProfilesFilePath, null);
			// connect returns null when the server offers only SSH1.
			assertNull(new SSH2Connect().connect("old"));
		}
		assertTrue(read(Log.outputLogFile).contains("SSH1 only"));
	}

	@Test
	void ssh2TaskThroughHttpProxy() throws Exception {
		StringBuilder request = new StringBuilder();
		try (ServerSocket proxy = new ServerSocket(0)) {
			// A minimal HTTP proxy that takes one client. It records the request line, skips
			// headers up to the blank line, and opens the host:port named in the request. After
			// its 200 reply it copies bytes both ways, one direction on a second thread.
			new Thread(() -> {
				try (Socket c = proxy.accept()) {
					InputStream in = c.getInputStream();
					request.append(line(in));
					while (line(in).length() > 0);
					String[] to = request.toString().split(" ")[1].split(":");
					Socket t = new Socket(to[0], Integer.parseInt(to[1]));
					c.getOutputStream().write("HTTP/1.0 200 Connection established\r\n\r\n".getBytes());
					new Thread(() -> { try { t.getInputStream().transferTo(c.getOutputStream()); } catch (Exception e) { } }).start();
					in.transferTo(t.getOutputStream());
				} catch (Exception e) {
				}
			}).start();
			Properties fw = new Properties();
			fw.put("fw_host", "127.0.0.1");
			fw.put("fw_port", Integer.toString(proxy.getLocalPort()));
			// The firewall type is stored as message text; the profile below names this firewall
			// by its key prefix, fw.
			fw.put("fw_type", Globals.messages.getString("httpFirewall"));
			fw.put("fw_username", "");
			fw.put("fw_password", "");
			UtilityMethods.saveProperties(fw, Globals.ssh2FireProfilesFilePath, null);
			Properties p = UtilityMethods.loadProperties(Globals.ssh2ProfilesFilePath);
			profile(p, "proxied", "secret", "false", "");
			// The profile named proxied points at the fw firewall, so its SSH2 connection goes
			// through the proxy.
			p.put("proxied_firewall", "fw");
			UtilityMethods.saveProperties(p, Globals.ssh2ProfilesFilePath, null);
			assertEquals(0, LaunchTask.LaunchTask(task("ssh2Task", "ssh2 proxied", "proxied", "10", "20", "$", "10", "echo via-proxy")));
		}
		// The client must have asked the proxy for the SSH server's own address and port.
		assertEquals("CONNECT 127.0.0.1:" + sshd.getPort() + " HTTP/1.0", request.toString());
		assertTrue(read(taskLog("ssh2 proxied")).contains("via-proxy"));
	}

	static String line(InputStream in) throws Exception {
		StringBuilder sb = new StringBuilder();
		// Reads one line up to \n and drops any \r, so CRLF and LF lines read alike.
		for (int c; (c = in.read()) != '\n'; ) if (c != '\r') sb.append((char) c);
		return sb.toString();
	}

	@Test
	void secondRequiredMethodIsReported() throws Exception {
		// The server now asks for a password and then a public key; the setting is removed in
		// finally so the other tests log in with a password alone.
		CoreModuleProperties.AUTH_METHODS.set(sshd, "password,publickey");
		try {
			com.maverick.ssh.SshClient ssh = new SSH2Connect().connect("loop");
			// connect still returns a client, but it is not authenticated after the password step
			// alone.
			assertFalse(ssh.isAuthenticated());
		} finally {
			CoreModuleProperties.AUTH_METHODS.remove(sshd);
		}
		assertTrue(read(Log.outputLogFile).contains("Authentication succeeded, but another authentication is required"));
	}

	@Test
	void browserConnectsThroughItsProfileDialogAndTransfers() throws Exception {
		Files.createDirectories(root.resolve("browse"));
		Files.write(root.resolve("browse/r.txt"), "remote".getBytes());
		Path loc = Files.createDirectory(tmp.resolve("bloc"));
		Files.write(loc.resolve("l.txt"), "local".getBytes());
		Properties p = UtilityMethods.loadProperties(Globals.ssh2ProfilesFilePath);
		profile(p, "browse", "secret", "false", "");
		p.put("browse_locDir", loc.toString());
		p.put("browse_remDir", "/browse");
		UtilityMethods.saveProperties(p, Globals.ssh2ProfilesFilePath, null);
		// Answers the rename prompt with renamed.txt and confirms the delete.
		Thread answers = answer("renamed.txt");
		try {
			SFtpBrowser.main(new String[0]);
			Window dialog = null;
			// Browser main opens a profile dialog; the test finds it among the showing windows.
			for (Window w : Window.getWindows()) if (w instanceof SFtpProfiles && w.isShowing()) dialog = w;
			JList hosts = (JList) GuiDriver.find(dialog, JList.class);
			SwingUtilities.invokeAndWait(() -> hosts.setSelectedValue("browse", true));
			GuiDriver.click(dialog, msg("connect"));
			// The tests expect the file in row 1 of each table, so each table holds two rows once
			// the browser has connected.
			waitFor(() -> SFtpPanel.remXferModel.getRowCount() == 2 && SFtpPanel.locXferModel.getRowCount() == 2);
			assertEquals("r.txt", SFtpPanel.remXferModel.getValueAt(1, 1));
			assertEquals("l.txt", SFtpPanel.locXferModel.getValueAt(1, 1));

			select(SFtpPanel.remXferTable, "r.txt");
			// Transfers finish on their own, so the test waits until each file exists.
			SFtpPanel.get();
			waitFor(() -> Files.exists(loc.resolve("r.txt")));
			select(SFtpPanel.locXferTable, "l.txt");
			SFtpPanel.put();
			waitFor(() -> Files.exists(root.resolve("browse/l.txt")));
			assertEquals("remote", read(loc.resolve("r.txt").toFile()));
			assertEquals("local", read(root.resolve("browse/l.txt").toFile()));

			select(SFtpPanel.remXferTable, "l.txt");
			// The rename prompt is answered with the text given to answer, so the file becomes
			// renamed.txt.
			SFtpPanel.renameRemoteObject();
			assertTrue(Files.exists(root.resolve("browse/renamed.txt")));
			select(SFtpPanel.remXferTable, "renamed.txt");
			SFtpPanel.deleteRemoteObject();
			assertFalse(Files.exists(root.resolve("browse/renamed.txt")));
		} finally {
			answers.interrupt();
			// Disconnects and closes every window, then sets programGUI back and reloads startup
			// data as startServer does, so later tests start from the same state.
			if (SFtpPanel.sshClient != null) SFtpPanel.sshClient.disconnect();
			for (Window w : Window.getWindows()) w.dispose();
			Globals.programGUI = "AutoKrypt";
			Globals.loadStartupData("admin");
		}
	}

	/** Selects the row that shows this name. */
	static void select(JTable table, String name) throws Exception {
		// Column 1 holds the file name in both browser tables.
		SwingUtilities.invokeAndWait(() -> {
			for (int row = 0; row < table.getRowCount(); row++)
				if (name.equals(table.getValueAt(row, 1))) table.setRowSelectionInterval(row, row);
		});
	}

	static void waitFor(BooleanSupplier done) throws Exception {
		// Polls every 100 ms for up to 10 s, then asserts, so a condition that never comes true
		// fails the test.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) Thread.sleep(100);
		assertTrue(done.getAsBoolean());
	}

	/** Answers each input or confirm dialog: types text where one is asked for, presses the first button. */
	static Thread answer(String text) {
		// Every 200 ms it looks for showing option panes. Each click is queued on the event
		// thread, since Swing components are used from that thread.
		Thread t = new Thread(() -> {
			while (!Thread.interrupted()) {
				for (Window w : Window.getWindows()) {
					JOptionPane pane = w.isShowing() ? (JOptionPane) GuiDriver.find(w, JOptionPane.class) : null;
					if (pane == null) continue;
					JTextField field = (JTextField) GuiDriver.find(pane, JTextField.class);
					JButton first = (JButton) GuiDriver.find(pane, JButton.class);
					SwingUtilities.invokeLater(() -> {
						if (field != null) field.setText(text);
						first.doClick();
					});
				}
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					return;
				}
			}
		});
		// Daemon, so the thread cannot keep the JVM alive if a test does not interrupt it.
		t.setDaemon(true);
		t.start();
		return t;
	}
}
