// Replacement for the Maverick SSH API's Ssh2Session (no registry serves that library). The
// "sftp" subsystem is started as a JSch (com.github.mwiede:jsch) ChannelSftp, which
// com.maverick.sftp.SftpSubsystemChannel then talks through; other subsystems use a plain JSch
// subsystem channel.
package com.maverick.ssh2;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelSubsystem;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.maverick.ssh.SshException;
import com.maverick.ssh.SshSession;

public class Ssh2Session extends SshSession {

	public Ssh2Session(Session session) {
		super(session);
	}

	public boolean startSubsystem(String subsystem) throws SshException {
		if (channel != null) throw new SshException("The session is already in use");
		try {
			Channel c;
			if (subsystem.equals("sftp")) c = session.openChannel("sftp");
			else {
				c = session.openChannel("subsystem");
				((ChannelSubsystem) c).setSubsystem(subsystem);
			}
			c.connect();
			channel = c;
			// This stub always returns true and reports a failed subsystem start as an
			// SshException, whereas Maverick's startSubsystem returns false when the server
			// refuses the request.
			return true;
		} catch (JSchException e) {
			throw new SshException(e.getMessage(), e);
		}
	}
}
