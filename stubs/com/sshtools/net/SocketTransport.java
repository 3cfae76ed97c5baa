// Replacement for the Maverick SSH API's SocketTransport (no registry serves that library): a
// direct TCP socket to the SSH server, opened at once. It implements JSch's
// (com.github.mwiede:jsch) Proxy so that SshConnector can hand the open connection on to a JSch
// session; the proxy transports are subclasses that open it through a JSch proxy instead.
package com.sshtools.net;

import com.jcraft.jsch.Proxy;
import com.jcraft.jsch.SocketFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public class SocketTransport implements Proxy {

	private final Socket socket;
	private final InputStream in;
	private final OutputStream out;
	private final Proxy proxy;

	public SocketTransport(String host, int port) throws IOException {
		socket = new Socket();
		try {
			socket.connect(new InetSocketAddress(host, port), 30000);
			socket.setTcpNoDelay(true);
			in = socket.getInputStream();
			out = socket.getOutputStream();
		} catch (IOException e) {
			socket.close();
			throw e;
		}
		proxy = null;
	}

	/** Wraps a JSch proxy that is already connected through to the SSH server. */
	SocketTransport(Proxy connected) {
		proxy = connected;
		socket = connected.getSocket();
		in = connected.getInputStream();
		out = connected.getOutputStream();
	}

	/** The connection is open from construction on, so there is nothing left to connect. */
	public void connect(SocketFactory factory, String host, int port, int timeout) {
	}

	public InputStream getInputStream() {
		return in;
	}

	public OutputStream getOutputStream() {
		return out;
	}

	public Socket getSocket() {
		return socket;
	}

	public void close() {
		if (proxy != null) proxy.close();
		else {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}
}
