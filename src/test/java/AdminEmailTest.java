/*
 * Exercises the admin and e-mail tasks end to end. Each test adds a task row to the shared task
 * model and builds the task thread from that row's parameters. It runs and joins the thread, then
 * checks exit codes, log files and the messages that a loopback GreenMail SMTP server received.
 * Dialogs are driven on the event thread with invokeAndWait by setting their fields and clicking
 * their buttons. Every test starts from freshly loaded admin startup data and its own mail server
 * on a free port, and stops that server afterwards.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import jakarta.mail.Multipart;
import jakarta.mail.internet.MimeMessage;

/** Admin tasks and e-mail: rows run as LaunchTask runs them, against GreenMail on loopback. */
class AdminEmailTest {

	static String msg(String key) {
		return Globals.messages.getString(key);
	}

	GreenMail mail;
	int smtpPort;

	@BeforeEach
	void start() throws Exception {
		Globals.programGUI = "AutoKrypt"; // as the main window sets it
		Globals.loadStartupData("admin");
		smtpPort = freePort();
		mail = new GreenMail(new ServerSetup(smtpPort, "127.0.0.1", "smtp"))
				.withConfiguration(GreenMailConfiguration.aConfig().withUser("admin", "s3cret"));
		mail.start();
	}

	@AfterEach
	void stop() {
		mail.stop();
	}

	/**
	 * Binding port 0 lets the system choose an unused port; the socket closes before the port is
	 * used, so the port is free but not held.
	 */
	static int freePort() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	/** Adds a task row (type, title, par1..) and returns what LaunchTask.getParameters gives. */
	static String[] row(String type, String title, String... pars) {
		Object[] cells = new Object[Globals.taskColumnNames.length];
		Arrays.fill(cells, "");
		cells[1] = msg(type);
		cells[2] = title;
		System.arraycopy(pars, 0, cells, 3, pars.length);
		Globals.taskModel.addRow(cells);
		// The row is found again by title, so titles added within one test must differ.
		int r = UtilityMethods.getTaskModelRow(title);
		String[] parms = new String[51];
		for (int col = 0; col < parms.length; col++)
			parms[col] = Globals.taskModel.getValueAt(r, col + 2).toString();
		return parms;
	}

	/** Saves a profile through the E-mail Profiles dialog, as a user does. */
	static void saveProfile(String name, int port, String auth, String password) throws Exception {
		// invokeAndWait returns only after save and dispose have run on the event thread, so the
		// profile is stored before the test goes on.
		SwingUtilities.invokeAndWait(() -> {
			EmailProfiles d = new EmailProfiles(null);
			d.profileText.setText(name);
			d.hostText.setText("127.0.0.1");
			d.portText.setText(Integer.toString(port));
			d.authenticationBox.setSelectedItem(msg(auth));
			d.userText.setText("admin");
			d.passwordText.setText(password);
			d.senderEmailText.setText("scheduler@localhost");
			d.senderNameText.setText("Scheduler");
			d.saveButton.doClick();
			d.dispose();
		});
	}

	static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()));
	}

	@Test
	void emailLogsRowSendsTheLogsAsAttachments(@TempDir File dir) throws Exception {
		saveProfile("office", smtpPort, "authSmtp", "s3cret");
		// The saved password must be stored with the encoded prefix, not as typed.
		assertTrue(EmailProfiles.getProfileParameter("office", "_password").startsWith("***"));
		Log.log(Log.outputLogFile, "output entry");
		Log.log(Log.activityLogFile, "activity entry");
		Log.log(Log.debugLogFile, "debug entry");
		File body = new File(dir, "body.txt");
		Files.write(body.toPath(), "Logs of tonight".getBytes());

		EmailLogsTask t = new EmailLogsTask(row("emailLogsTask", "Mail logs", "office",
				"ops@localhost, boss@localhost", "Logs", "$$$" + body.getPath()));
		t.start();
		t.join();
		assertEquals(0, t.exitCode);

		assertTrue(mail.waitForIncomingEmail(5000, 2));
		MimeMessage m = mail.getReceivedMessages()[0];
		assertEquals("Logs", m.getSubject());
		// Part 0 is the body; the attachments follow in the order output, activity, debug log.
		Multipart parts = (Multipart) m.getContent();
		assertTrue(GreenMailUtil.getBody(parts.getBodyPart(0)).contains("Logs of tonight"));
		List<String> names = new ArrayList<>();
		for (int i = 1; i < parts.getCount(); i++)
			names.add(parts.getBodyPart(i).getFileName());
		assertEquals(Arrays.asList("outputLog.jsd", "activityLog.jsd", "debugLog.jsd"), names);
		assertTrue(GreenMailUtil.getBody(parts.getBodyPart(2)).contains("activity entry"));
	}

	@Test
	void supportRequestGoesThroughTheChosenProfile() throws Exception {
		saveProfile("office", smtpPort, "authSmtp", "s3cret");
		EmailSupport[] d = new EmailSupport[1];
		SwingUtilities.invokeAndWait(() -> {
			d[0] = new EmailSupport(null);
			d[0].profileBox.setSelectedItem("office");
			d[0].toText.setText("help@localhost");
			d[0].messageArea.setText("It broke");
		});
		SwingUtilities.invokeLater(() -> d[0].sendButton.doClick());
		assertTrue(mail.waitForIncomingEmail(5000, 1));
		assertTrue(GreenMailUtil.getBody(mail.getReceivedMessages()[0]).contains("It broke"));
		// the "sent" message box closes, then the dialog does
		for (int i = 0; i < 50 && d[0].isDisplayable(); i++) {
			for (java.awt.Window w : java.awt.Window.getWindows())
				if (w instanceof javax.swing.JDialog && w != d[0] && w.isShowing())
					w.dispose();
			Thread.sleep(100);
		}
		assertFalse(d[0].isDisplayable());
	}

	@Test
	void profileWithWrongPortReportsTheFailure() throws Exception {
		// A port just released by freePort has nothing listening, so sending fails, the task ends
		// with 1, and no mail arrives.
		int closed = freePort();
		saveProfile("broken", closed, "authNone", "");
		EmailLogsTask t = new EmailLogsTask(row("emailLogsTask", "Mail broken", "broken", "ops@localhost", "Logs", ""));
		t.start();
		t.join();
		assertEquals(1, t.exitCode);
		assertTrue(read(Log.outputLogFile).contains("E-mail could not be sent through 127.0.0.1:" + closed));
		assertEquals(0, mail.getReceivedMessages().length);
	}

	@Test
	void failingTaskWithNotificationOnSendsTheNotice(@TempDir File dir) throws Exception {
		Globals.enginePort = freePort(); // no engine to tell
		SwingUtilities.invokeAndWait(() -> {
			EmailNotify d = new EmailNotify(null);
			d.notifyCheck.setSelected(true);
			d.criteriaBox.setSelectedItem("!=");
			d.exitCodeText.setText("0");
			d.addressText.setText("ops@localhost");
			d.subjectText.setText("Task failed");
			d.messageArea.setText("See %%Nightly::ExitCode%%\nThanks");
			d.hostText.setText("127.0.0.1");
			d.portText.setText(Integer.toString(smtpPort));
			d.authenticationBox.setSelectedItem(msg("authSmtp"));
			d.userText.setText("admin");
			d.passwordText.setText("s3cret");
			d.senderEmailText.setText("scheduler@localhost");
			d.saveButton.doClick();
		});
		Globals.readUserSettings(); // what the engine reads on ReloadUserSettings
		assertTrue(Globals.emailNotify);
		assertTrue(Globals.smtpPassword.startsWith("***"));
		try {
			// an archive into a folder that does not exist ends with exit code 2
			String type = msg("archiveLogsTask");
			ArchiveLogsTask t = new ArchiveLogsTask(row("archiveLogsTask", "Nightly",
					new File(dir, "missing").getPath(), msg("appendNone"), msg("noSubdirectory"), "false"));
			t.start();
			t.join();
			assertEquals(2, t.exitCode);
			// Set by hand so the %%Nightly::ExitCode%% placeholder in the notice text resolves to
			// 2.
			UtilityMethods.setDynamicVariable("Nightly::ExitCode", "2");
			// notifyTaskEnd returns 0 when a notice is sent and -1 when the criteria hold it back,
			// as the asserts below show.
			assertEquals(0, EmailNotify.notifyTaskEnd(type, "Nightly", t.exitCode));
			assertTrue(mail.waitForIncomingEmail(5000, 1));
			MimeMessage m = mail.getReceivedMessages()[0];
			assertEquals("Task failed", m.getSubject());
			String text = GreenMailUtil.getBody(m).replace("\r", "");
			assertTrue(text.contains("See 2\nThanks"), text);
			assertTrue(text.contains(type + " - Nightly - " + msg("exitCode") + " = 2"), text);

			// a task that ends well, or notification off, sends nothing
			assertEquals(-1, EmailNotify.notifyTaskEnd(type, "Nightly", 0));
			// With the rule ">= 3", exit code 2 no longer matches, so nothing is sent.
			Globals.emailNotifyCriteria = ">=";
			Globals.emailNotifyExitCode = 3;
			assertEquals(-1, EmailNotify.notifyTaskEnd(type, "Nightly", 2));
			Globals.emailNotify = false;
			assertEquals(-1, EmailNotify.notifyTaskEnd(type, "Nightly", 5));
			assertEquals(1, mail.getReceivedMessages().length);
		} finally {
			// Deleting and re-reading the settings file lets later tests start from defaults
			// rather than these notification settings.
			new File(Globals.settingsFilePath).delete();
			Globals.readUserSettings();
		}
	}

	@Test
	void archiveLogsAndAutoBackupRowsCopyTheirFiles(@TempDir File dir) throws Exception {
		Log.log(Log.outputLogFile, "to archive");
		// The task data and settings are written first, so the backup below has those files to
		// copy.
		WriteData.writeTaskData();
		Globals.writeUserSettings();

		File logs = new File(dir, "logs");
		logs.mkdirs();
		ArchiveLogsTask a = new ArchiveLogsTask(row("archiveLogsTask", "Archive", logs.getPath(),
				msg("appendNone"), msg("noSubdirectory"), "false"));
		a.start();
		a.join();
		assertEquals(0, a.exitCode);
		assertTrue(read(new File(logs, "outputLog.jsd")).contains("to archive"));

		// the backup folder is made, and the logs stay out of it
		File backup = new File(dir, "backup");
		AutoBackupTask b = new AutoBackupTask(row("autoBackupTask", "Backup settings", backup.getPath(),
				".bak", msg("noSubdirectory")));
		b.start();
		b.join();
		assertEquals(0, b.exitCode);
		assertEquals(read(new File(Globals.settingsFilePath)), read(new File(backup, "settings.jsd.bak")));
		assertTrue(new File(backup, "taskData.jsd.bak").isFile());
		assertFalse(new File(backup, "outputLog.jsd.bak").exists());
	}

	@Test
	void restartRowAsksTheEngineToReload() throws Exception {
		List<String> got = new ArrayList<>();
		// A stub engine on a free port accepts three connections, records the first line of each
		// and answers "ok"; the restart row must send the three reload commands in this order.
		try (ServerSocket engine = new ServerSocket(0)) {
			Globals.enginePort = engine.getLocalPort();
			Thread server = new Thread(() -> {
				try {
					for (int i = 0; i < 3; i++) {
						try (Socket s = engine.accept()) {
							got.add(new BufferedReader(new InputStreamReader(s.getInputStream())).readLine());
							new PrintStream(s.getOutputStream(), true).println("ok");
						}
					}
				} catch (Exception e) {
				}
			});
			server.start();
			MaintananceTask t = new MaintananceTask(row("restartTask", "Restart", msg("restartScheduler")));
			t.start();
			t.join();
			// The timed join keeps a missing connection from hanging the test.
			server.join(5000);
			assertEquals(0, t.exitCode);
			assertEquals(Arrays.asList("ReloadUserSettings", "ReloadTaskData", "ReloadScheduleData"), got);
		}
		// no engine listening: the task says so
		MaintananceTask t = new MaintananceTask(row("restartTask", "Reload", msg("reloadTaskData")));
		t.start();
		t.join();
		assertEquals(1, t.exitCode);
		Globals.readUserSettings();
	}

	@Test
	void adminPasswordSavedAgainUnchangedStillOpensTheWindow() throws Exception {
		GuiDriver answers = new GuiDriver(null);
		try {
			// Decoding the stored value after both passes must give the first password. This shows
			// that saving the already stored value a second time keeps it instead of encoding it
			// again.
			for (String typed : new String[] { "Adm1nPw", null }) {
				SwingUtilities.invokeAndWait(() -> {
					// the second time the dialog shows the stored value, and Set Pwd saves it as it is
					AdminPassword d = new AdminPassword(null);
					if (typed != null) {
						d.enterText.setText(typed);
						d.confirmText.setText(typed);
					}
					d.setPwdButton.doClick();
					d.dispose();
				});
			}
			Globals.readUserSettings();
			assertEquals("Adm1nPw", UtilityMethods.decodePassword(Globals.adminPassword));
		} finally {
			// The admin password is cleared and written back, so later tests start without one.
			answers.finish();
			Globals.adminPassword = "";
			Globals.writeUserSettings();
		}
	}
}
