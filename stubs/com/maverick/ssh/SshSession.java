// Replacement for the Maverick SSH API's SshSession (no registry serves that library): one
// session channel of a JSch (com.github.mwiede:jsch) session. executeCommand runs the command
// over a JSch ChannelExec.
package com.maverick.ssh;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelExec;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;

import java.io.IOException;
import java.io.InputStream;

public abstract class SshSession {

	protected final Session session;
	protected Channel channel;
	private InputStream stdout, stderr;
	private boolean closed;

	protected SshSession(Session session) {
		this.session = session;
	}

	/** Starts the command on this session; a session runs one command, shell or subsystem. */
	public boolean executeCommand(String command) throws SshException {
		if (channel != null) throw new SshException("The session is already in use");
		try {
			ChannelExec exec = (ChannelExec) session.openChannel("exec");
			exec.setCommand(command);
			stdout = exec.getInputStream();
			stderr = exec.getExtInputStream();
			exec.connect();
			channel = exec;
			// This stub always returns true and reports a failed command start as an SshException,
			// whereas Maverick's executeCommand returns false when the server refuses the request.
			return true;
		} catch (JSchException | IOException e) {
			throw new SshException(e.getMessage(), e);
		}
	}

	/** The command's standard output. */
	public InputStream getInputStream() {
		return stdout;
	}

	/** The command's standard error. */
	public InputStream getStderrInputStream() {
		return stderr;
	}

	/** The command's exit status once the channel has closed, Integer.MIN_VALUE before. */
	public int exitCode() {
		if (channel == null || !channel.isClosed()) return Integer.MIN_VALUE;
		return channel.getExitStatus();
	}

	public void close() {
		closed = true;
		if (channel != null) channel.disconnect();
	}

	boolean isClosed() {
		return closed || (channel != null && channel.isClosed());
	}

	/** The JSch channel this session runs on, null until a command or subsystem is started. */
	public Channel getChannel() {
		return channel;
	}
}
