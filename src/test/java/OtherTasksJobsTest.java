/*
 * Builds tasks the way a user saves them, by filling an editor's fields on the event thread and
 * pressing its apply button. It then runs them by title through LaunchTask and checks exit codes,
 * task logs, files and windows. onEdt and click move work onto the event thread. showing polls for
 * a window a running task opens. launch runs a task on its own thread when the test must answer
 * that window. Every test reloads the "admin" startup data, and commands run in the per-test
 * temporary folder, so the files they make land there.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import jakarta.mail.internet.MimeMessage;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Rows saved through the editors of the other task types and run through LaunchTask. */
class OtherTasksJobsTest {

	@TempDir
	Path dir;

	@BeforeEach
	void load() {
		Globals.programGUI = "AutoKrypt";
		Globals.loadStartupData("admin");
	}

	/**
	 * FutureTask carries the callable's result, or its exception, back from the event thread; get
	 * rethrows a failure wrapped in ExecutionException.
	 */
	static <T> T onEdt(Callable<T> c) throws Exception {
		FutureTask<T> f = new FutureTask<>(c);
		SwingUtilities.invokeAndWait(f);
		return f.get();
	}

	static void click(JButton b) throws Exception {
		SwingUtilities.invokeAndWait(b::doClick);
	}

	/**
	 * Polls about 10 s, 100 tries of 100 ms, and returns the first showing window of that type.
	 */
	static <T extends Window> T showing(Class<T> type) throws Exception {
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing())
					return type.cast(w);
			Thread.sleep(100);
		}
		throw new AssertionError("no " + type.getName() + " shown");
	}

	/**
	 * Deletes the task log first so the test reads only this run's output. The exit code is stored
	 * by the new thread, so a caller reads exit[0] only after join.
	 */
	static Thread launch(String title, int[] exit) {
		new File("TaskLogs", title).delete();
		Thread t = new Thread(() -> exit[0] = LaunchTask.LaunchTask(title));
		t.start();
		return t;
	}

	/** A command task saved through the WinCommand editor. */
	void command(String title, String command) throws Exception {
		// Row -1 opens an empty editor, while the alarm test below passes an existing task's model
		// row to reopen that task.
		WinCommand w = onEdt(() -> new WinCommand(null, -1));
		SwingUtilities.invokeAndWait(() -> {
			w.titleText.setText(title);
			w.commandText.setText(command);
			// Setting the working folder to the temporary folder is what puts order.txt, ran.flag
			// and the command logs' output there.
			w.directoryText.setText(dir.toString());
			w.pollingBox.setSelectedItem("1");
		});
		click(w.applyButton);
	}

	@Test
	void messageAlarmEchoPingAndCommandRunAsSaved() throws Exception {
		Message m = onEdt(() -> new Message(null, -1));
		SwingUtilities.invokeAndWait(() -> {
			m.titleText.setText("msgJob");
			m.messageText.setText("Two\nlines");
		});
		click(m.applyButton);
		int[] exit = { -1 };
		Thread t = launch("msgJob", exit);
		MessageBox box = showing(MessageBox.class);
		// The saved newline comes back as Globals.line in the message box.
		assertEquals("Two" + Globals.line + "lines", box.MessageBoxText.getText());
		// Closing the box is what lets the message task end and return 0.
		box.dispatchEvent(new WindowEvent(box, WindowEvent.WINDOW_CLOSING));
		t.join(10000);
		assertEquals(0, exit[0]);

		Alarm a = onEdt(() -> new Alarm(null, -1));
		SwingUtilities.invokeAndWait(() -> {
			a.titleText.setText("alarmJob");
			a.period.setSelectedItem(Globals.messages.getString("second"));
		});
		click(a.applyButton);
		t = launch("alarmJob", exit);
		assertEquals(Globals.messages.getString("stop"), showing(AlarmFrame.class).stopButton.getText());
		t.join(10000);
		assertEquals(0, exit[0]);
		// an alarm without a duration could not sound: a failure
		Alarm noDuration = onEdt(() -> new Alarm(null, UtilityMethods.getTaskModelRow("alarmJob")));
		SwingUtilities.invokeAndWait(() -> noDuration.durationText.setText(""));
		click(noDuration.applyButton);
		// The saved alarm now has an empty duration, and LaunchTask returns 1 for it.
		assertEquals(1, LaunchTask.LaunchTask("alarmJob"));

		// The listening socket is never accepted from; a connection to it still succeeds, which is
		// enough for the ping task to return 0.
		try (ServerSocket open = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
			Ping p = onEdt(() -> new Ping(null, -1));
			SwingUtilities.invokeAndWait(() -> {
				p.titleText.setText("pingJob");
				p.hostText.setText("127.0.0.1");
				p.portText.setText("" + open.getLocalPort());
			});
			click(p.applyButton);
			assertEquals(0, LaunchTask.LaunchTask("pingJob"));
		}
		Echo e = onEdt(() -> new Echo(null, -1));
		SwingUtilities.invokeAndWait(() -> {
			e.titleText.setText("echoJob");
			e.echoText.setText("no-such-host.invalid");
		});
		click(e.applyButton);
		assertEquals(1, LaunchTask.LaunchTask("echoJob"));

		command("cmdJob", "echo saved output; exit 5");
		// "exit 5" in the command becomes the task's exit code, and the echoed text goes to the
		// task log.
		assertEquals(5, LaunchTask.LaunchTask("cmdJob"));
		assertTrue(new String(Files.readAllBytes(new File("TaskLogs", "cmdJob").toPath())).contains("saved output"));
	}

	@Test
	void keyStrokesAreTypedAsSaved() throws Exception {
		KeyStrokes k = onEdt(() -> new KeyStrokes(null, -1));
		SwingUtilities.invokeAndWait(() -> {
			k.titleText.setText("keysJob");
			k.commandsText.setText("Ab1\ncd!");
		});
		click(k.applyButton);
		JTextArea area = new JTextArea(3, 20);
		JFrame frame = onEdt(() -> {
			JFrame f = new JFrame("keys");
			f.add(area);
			f.pack();
			f.setVisible(true);
			area.requestFocus();
			return f;
		});
		try {
			// Waits up to 5 s for the text area to take focus, since the keystrokes go to whatever
			// component owns it.
			for (int i = 0; i < 50 && !area.isFocusOwner(); i++)
				Thread.sleep(100);
			assertEquals(0, LaunchTask.LaunchTask("keysJob"));
			// The capital letter, the newline and "!" must all come through exactly as saved.
			assertEquals("Ab1\ncd!", onEdt(area::getText));
		} finally {
			frame.dispose();
		}
	}

	/**
	 * Saves a chain of the given tasks through the Chain editor; step 1 may stop the chain on a
	 * failure, and the chain may mail the steps that meet the e-mail notify criteria.
	 */
	void chain(String title, boolean stopOnFailure, boolean notify, String... steps) throws Exception {
		Chain c = onEdt(() -> new Chain(null, -1));
		SwingUtilities.invokeAndWait(() -> {
			c.titleText.setText(title);
			c.emailNotifyCheck.setSelected(notify);
		});
		for (String step : steps) {
			SwingUtilities.invokeAndWait(() -> {
				// Column 1 of the Chain editor's task list holds the title; the matching row is
				// selected and then added as the next step.
				for (int r = 0; r < c.taskModel.getRowCount(); r++)
					if (c.taskModel.getValueAt(r, 1).equals(step))
						c.taskTable.setRowSelectionInterval(r, r);
			});
			click(c.addButton);
		}
		if (stopOnFailure) {
			SwingUtilities.invokeAndWait(() -> c.chainTable.setRowSelectionInterval(0, 0));
			// updateTask runs on its own thread so this thread can fill in the ChainOptions window
			// it shows; join then waits for it to return.
			Thread options = new Thread(c::updateTask);
			options.start();
			ChainOptions o = showing(ChainOptions.class);
			// on an exit code other than 0 skip to step 100, past the end: the chain stops
			SwingUtilities.invokeAndWait(() -> {
				o.skipToStepCheck.setSelected(true);
				o.skipToStepECBox.setSelectedItem("!=");
				o.skipToStepECText.setText("0");
				o.skipToStepText.setText("");
			});
			click(o.applyButton);
			options.join(10000);
		}
		click(c.applyButton);
	}

	@Test
	void chainRunsItsStepsInOrderAndStopsAsItsOptionsSay() throws Exception {
		command("stepA", "echo A >> order.txt");
		command("stepB", "echo B >> order.txt");
		command("stepFail", "exit 4");
		Path order = dir.resolve("order.txt");

		chain("chainAB", false, false, "stepA", "stepB");
		assertEquals(0, LaunchTask.LaunchTask("chainAB"));
		assertEquals("A\nB\n", Files.readString(order));

		Files.delete(order);
		chain("chainGoesOn", false, false, "stepFail", "stepB");
		// Without stop options, the failing first step does not stop the chain; step B still runs
		// and the chain returns 0.
		assertEquals(0, LaunchTask.LaunchTask("chainGoesOn"));
		assertEquals("B\n", Files.readString(order));

		Files.delete(order);
		chain("chainStops", true, false, "stepFail", "stepB");
		assertEquals(1, LaunchTask.LaunchTask("chainStops"), "the step that stopped the chain");
		// The chain stopped at step 1, so step B never wrote order.txt, and the log records the
		// step's exit code of 4.
		assertFalse(Files.exists(order));
		assertTrue(new String(Files.readAllBytes(new File("TaskLogs", "chainStops").toPath()))
				.contains("exit code = 4"));
	}

	@Test
	void chainMailsTheStepsThatMeetTheNotifyCriteria() throws Exception {
		// A dynamic port keeps this SMTP server from colliding with any fixed port.
		GreenMail mail = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
		mail.start();
		try {
			Globals.smtpServer = "127.0.0.1";
			Globals.smtpPort = "" + mail.getSmtp().getPort();
			Globals.emailAddress = "scheduler@example.com";
			Globals.emailNotifyAddress = "ops@example.com";
			// With criteria "!=" and exit code 0, okStep (exit 0) is not mailed and badStep (exit
			// 6) is, so exactly one message arrives.
			Globals.emailNotifyCriteria = "!=";
			Globals.emailNotifyExitCode = 0;
			command("okStep", "true");
			command("badStep", "exit 6");
			chain("mailChain", false, true, "okStep", "badStep");
			assertEquals(0, LaunchTask.LaunchTask("mailChain"));
			MimeMessage[] sent = mail.getReceivedMessages();
			assertEquals(1, sent.length, "only the failed step");
			assertEquals(Globals.emailNotifySubject, sent[0].getSubject());
			assertTrue(GreenMailUtil.getBody(sent[0]).contains("badStep : Exit Code = 6"));
		} finally {
			mail.stop();
		}
	}

	@Test
	void fileMonitorSeesANewFileAndRunsItsTask() throws Exception {
		Path watched = Files.createDirectory(dir.resolve("watched"));
		command("markRun", "touch ran.flag");
		FileMonitor f = onEdt(() -> new FileMonitor(null, -1));
		SwingUtilities.invokeAndWait(() -> {
			f.titleText.setText("monitorJob");
			f.dirText.setText(watched.toString());
			f.fileFilterText.setText("*.csv");
			f.fileExistsCheck.setSelected(true);
			f.taskCombo.setSelectedItem("markRun");
		});
		click(f.applyButton);

		// With no .csv file in the folder, the monitor returns 0 and does not run markRun.
		assertEquals(0, LaunchTask.LaunchTask("monitorJob"), "no file yet");
		Files.writeString(watched.resolve("new.csv"), "x");
		assertEquals(-100, LaunchTask.LaunchTask("monitorJob"));
		Path flag = dir.resolve("ran.flag");
		// The flag is polled for up to about 10 s, because markRun may finish only after
		// LaunchTask has returned.
		for (int i = 0; i < 100 && !Files.exists(flag); i++)
			Thread.sleep(100);
		assertTrue(Files.exists(flag), "the named task ran");
	}
}
