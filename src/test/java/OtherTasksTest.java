/*
 * Starts the echo, ping and command runner threads directly, each built from a row's parameters as
 * LaunchTask.getParameters returns them, and checks the exit code each one leaves. run starts and
 * joins a runner, then reads its exitCode field by reflection. Small loopback servers and a closed
 * port give each outcome: a matching reply, a wrong reply, a refused connection, an unknown host
 * and a malformed address.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Rules of the echo, ping and command runners, each started with its row's parameters as LaunchTask does. */
class OtherTasksTest {

	@TempDir
	Path dir;

	@BeforeEach
	void load() {
		Globals.programGUI = "AutoKrypt";
		Globals.loadStartupData("admin");
	}

	/** Adds a task row (type, title, par1...) and returns what LaunchTask.getParameters hands on. */
	static String[] row(String typeKey, String title, String... pars) {
		new File("TaskLogs", title).delete();
		Object[] cells = new Object[Globals.taskColumnNames.length];
		Arrays.fill(cells, "");
		// Column 1 holds the localized task type and column 2 the title; parameters start at
		// column 3.
		cells[1] = Globals.messages.getString(typeKey);
		cells[2] = title;
		for (int i = 0; i < pars.length; i++)
			cells[3 + i] = pars[i];
		Globals.taskModel.addRow(cells);
		return LaunchTask.getParameters(UtilityMethods.getTaskModelRow(title));
	}

	static int run(Thread task) throws Exception {
		task.start();
		task.join(60000);
		assertFalse(task.isAlive());
		// Reads the int field exitCode declared on the runner's own class, after asserting that
		// the thread ended within 60 s.
		return (int) task.getClass().getDeclaredField("exitCode").getInt(task);
	}

	static String taskLog(String title) throws Exception {
		return new String(Files.readAllBytes(new File("TaskLogs", title).toPath()));
	}

	/** A loopback server that answers one line per connection: the line itself, or "nope". */
	static ServerSocket server(boolean echo) throws Exception {
		// Backlog 5 on loopback; the daemon thread serves one connection at a time and stops when
		// accept throws after the socket is closed.
		ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
		Thread t = new Thread(() -> {
			try {
				while (true) {
					try (Socket s = server.accept()) {
						String line = new BufferedReader(new InputStreamReader(s.getInputStream())).readLine();
						PrintStream out = new PrintStream(s.getOutputStream());
						// Replies with the line it read, or "nope", ended by CRLF.
						out.print((echo ? line : "nope") + "\r\n");
						out.flush();
					}
				}
			} catch (Exception closed) {
			}
		});
		t.setDaemon(true);
		t.start();
		return server;
	}

	static int closedPort() throws Exception {
		// Binding and then closing the socket leaves a port with nothing listening, so a
		// connection to it is refused.
		ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		s.close();
		return s.getLocalPort();
	}

	@Test
	void echoNeedsTheSameLineBack() throws Exception {
		try (ServerSocket echo = server(true); ServerSocket other = server(false)) {
			// Exit codes for echo: 0 for the same line back, 3 for a different reply, 2 for a
			// refused connection, 1 for an unknown host, 100 for a non-numeric port.
			assertEquals(0, run(new EchoTask(row("echoTask", "echo1", "127.0.0.1:" + echo.getLocalPort()))));
			assertTrue(taskLog("echo1").contains("Echo received"));
			assertEquals(3, run(new EchoTask(row("echoTask", "echo2", "127.0.0.1:" + other.getLocalPort()))));
		}
		assertEquals(2, run(new EchoTask(row("echoTask", "echo3", "127.0.0.1:" + closedPort()))));
		assertEquals(1, run(new EchoTask(row("echoTask", "echo4", "no-such-host.invalid"))));
		assertEquals(100, run(new EchoTask(row("echoTask", "echo5", "127.0.0.1:port"))));
	}

	@Test
	void pingReachesTheHostAndPort() throws Exception {
		try (ServerSocket open = server(true)) {
			assertEquals(0, run(new PingTask(row("pingTask", "ping1", "127.0.0.1", "" + open.getLocalPort()))));
		}
		// An empty port with host "localhost" still returns 0.
		assertEquals(0, run(new PingTask(row("pingTask", "ping2", "localhost", ""))));
		assertEquals(2, run(new PingTask(row("pingTask", "ping3", "127.0.0.1", "" + closedPort()))));
		assertEquals(1, run(new PingTask(row("pingTask", "ping4", "no-such-host.invalid", "80"))));
		assertTrue(taskLog("ping4").contains("Unknown host"));
	}

	@Test
	void commandRunsInItsFolderWithItsVariables() throws Exception {
		String[] parms = row("winCommandTask", "cmd1", "echo hello $GREETING $OTHER; pwd; exit 3",
				dir.toString(), "1", "1", "GREETING=world^OTHER=%%user.name%%", "^");
		assertEquals(3, run(new WinCommandTask(parms)));
		String log = taskLog("cmd1");
		assertTrue(log.contains("hello world " + System.getProperty("user.name")), log);
		// toRealPath resolves links in the temporary folder's path, since pwd prints the resolved
		// path.
		assertTrue(log.contains(dir.toRealPath().toString()), log);
		assertTrue(log.contains("Exit Code = 3"), log);
		// A working folder that does not exist gives exit code 101.
		assertEquals(101, run(new WinCommandTask(row("winCommandTask", "cmd2", "true",
				dir.resolve("missing").toString(), "1", "1", "", "^"))));
	}
}
