// Replacement for the Maverick SSH API's SshConnector (no registry serves that library). It
// keeps one SSH1 and one SSH2 context and connects over an already open transport by handing the
// transport's streams to a JSch (com.github.mwiede:jsch) session. Key exchange and user
// authentication run together in JSch, so the session is started by SshClient.authenticate.
package com.maverick.ssh;

import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Proxy;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SocketFactory;
import com.maverick.ssh1.Ssh1Context;
import com.maverick.ssh2.Ssh2Context;
import com.sshtools.net.SocketTransport;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class SshConnector {

	private final Ssh1Context ssh1 = new Ssh1Context();
	private final Ssh2Context ssh2 = new Ssh2Context();

	public static SshConnector getInstance() {
		return new SshConnector();
	}

	/** 1 gives the SSH1 context, 2 the SSH2 context. */
	public Object getContext(int version) throws SshException {
		if (version == 1) return ssh1;
		if (version == 2) return ssh2;
		throw new SshException("Unknown SSH protocol version " + version);
	}

	/**
	 * Reads the server's identification line from the transport, refuses servers that speak SSH1
	 * only, and returns a client whose JSch session talks over the same transport.
	 */
	public SshClient connect(SocketTransport transport, String username) throws SshException {
		try {
			Socket socket = transport.getSocket();
			BufferedInputStream in = new BufferedInputStream(transport.getInputStream());
			String ident = readIdentification(in, socket);
			// "SSH-1.99-" means a server that also speaks SSH2; any other 1.x speaks only SSH1.
			if (ident.startsWith("SSH-1.") && !ident.startsWith("SSH-1.99-")) {
				transport.close();
				throw new SshException("The server speaks SSH1 only (" + ident
					+ "); no SSH1 implementation is available");
			}
			JSch jsch = new JSch();
			String host = socket != null ? socket.getInetAddress().getHostAddress() : "localhost";
			int port = socket != null ? socket.getPort() : 22;
			Session session = jsch.getSession(username, host, port);
			session.setProxy(new Replay(transport, in));
			// Like the library it replaces, the client accepts the server's host key.
			session.setConfig("StrictHostKeyChecking", "no");
			ssh2.applyTo(session);
			return new SshClient(jsch, session, ident, ssh2.getChannelLimit());
		} catch (SshException e) {
			throw e;
		} catch (Exception e) {
			transport.close();
			throw new SshException(e.getMessage(), e);
		}
	}

	/** Skips any lines the server sends before its "SSH-" line, then rewinds the stream. */
	private static String readIdentification(BufferedInputStream in, Socket socket) throws IOException {
		int oldTimeout = socket != null ? socket.getSoTimeout() : 0;
		if (socket != null) socket.setSoTimeout(30000);
		in.mark(65536);
		try {
			while (true) {
				ByteArrayOutputStream line = new ByteArrayOutputStream();
				int c;
				while ((c = in.read()) != '\n') {
					if (c < 0) throw new IOException("The server closed the connection before identifying itself");
					if (c != '\r') line.write(c);
				}
				String s = line.toString("ISO-8859-1");
				if (s.startsWith("SSH-")) return s;
			}
		} finally {
			in.reset();
			if (socket != null) socket.setSoTimeout(oldTimeout);
		}
	}

	/** The open transport as JSch sees it: already connected, its input rewound to the start. */
	private static class Replay implements Proxy {
		private final SocketTransport transport;
		private final InputStream in;

		Replay(SocketTransport transport, InputStream in) {
			this.transport = transport;
			this.in = in;
		}

		public void connect(SocketFactory factory, String host, int port, int timeout) {
		}

		public InputStream getInputStream() {
			return in;
		}

		public OutputStream getOutputStream() {
			return transport.getOutputStream();
		}

		public Socket getSocket() {
			return transport.getSocket();
		}

		public void close() {
			transport.close();
		}
	}
}
