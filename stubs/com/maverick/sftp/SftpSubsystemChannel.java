// Replacement for the Maverick SSH API's SftpSubsystemChannel (no registry serves that library):
// the SFTP protocol on a session whose "sftp" subsystem was started, handed on to that session's
// JSch (com.github.mwiede:jsch) ChannelSftp.
package com.maverick.sftp;

import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.SftpATTRS;
import com.jcraft.jsch.SftpException;
import com.maverick.ssh.SshException;
import com.maverick.ssh.SshSession;

public class SftpSubsystemChannel {

	private final SshSession session;
	private ChannelSftp sftp;

	public SftpSubsystemChannel(SshSession session) {
		this.session = session;
	}

	/** Checks that the session runs the sftp subsystem, whose INIT exchange JSch has done. */
	public void initialize() throws SshException {
		if (!(session.getChannel() instanceof ChannelSftp) || !session.getChannel().isConnected())
			throw new SshException("The sftp subsystem has not been started on this session");
		sftp = (ChannelSftp) session.getChannel();
	}

	public int getVersion() throws SftpStatusException, SshException {
		try {
			return channel().getServerVersion();
		} catch (SftpException e) {
			throw status(e);
		}
	}

	public void makeDirectory(String path) throws SftpStatusException, SshException {
		try {
			channel().mkdir(path);
		} catch (SftpException e) {
			throw status(e);
		}
	}

	/** The directory at path with its attributes; a status exception when it is not one. */
	public SftpFile openDirectory(String path) throws SftpStatusException, SshException {
		try {
			SftpFile f = new SftpFile(path, new SftpFileAttributes(channel().stat(path)));
			if (!f.isDirectory())
				throw new SftpStatusException(path + " is not a directory", null);
			return f;
		} catch (SftpException e) {
			throw status(e);
		}
	}

	public SftpFileAttributes getAttributes(String path) throws SftpStatusException, SshException {
		try {
			return new SftpFileAttributes(channel().stat(path));
		} catch (SftpException e) {
			throw status(e);
		}
	}

	/** Sends the times set on attrs with setTimes; the other attributes stay as they are. */
	public void setAttributes(String path, SftpFileAttributes attrs) throws SftpStatusException, SshException {
		if (attrs.mtime == null) return;
		SftpATTRS times = new SftpATTRS();
		long atime = attrs.atime != null ? attrs.atime.longValue() : attrs.mtime.longValue();
		times.setACMODTIME((int) atime, (int) attrs.mtime.longValue());
		try {
			channel().setStat(path, times);
		} catch (SftpException e) {
			throw status(e);
		}
	}

	private ChannelSftp channel() throws SshException {
		if (sftp == null) throw new SshException("The sftp channel has not been initialized");
		return sftp;
	}

	static SftpStatusException status(SftpException e) {
		return new SftpStatusException(e.getMessage(), e);
	}
}
