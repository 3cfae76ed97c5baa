// Replacement for the Maverick SSH API's SshClient (no registry serves that library), handing on
// to a JSch (com.github.mwiede:jsch) session. JSch runs key exchange and authentication in one
// connect call, so authenticate starts the session with the given credentials and reports the
// outcome in the library's codes: 1 complete, 2 failed, 3 accepted but another method needed.
package com.maverick.ssh;

import com.jcraft.jsch.Identity;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.KeyPair;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.UserAuth;
import com.maverick.ssh2.Ssh2Session;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

public class SshClient {

	private static final int COMPLETE = 1;
	private static final int FAILED = 2;
	private static final int FURTHER_AUTHENTICATION_REQUIRED = 3;

	private final JSch jsch;
	private final Session session;
	private final String identification;
	private final int channelLimit;
	private final List<SshSession> sessions = new ArrayList<SshSession>();

	SshClient(JSch jsch, Session session, String identification, int channelLimit) {
		this.jsch = jsch;
		this.session = session;
		this.identification = identification;
		this.channelLimit = channelLimit;
	}

	public String getRemoteIdentification() {
		return identification;
	}

	public int authenticate(PasswordAuthentication pwd) throws SshException {
		session.setPassword(pwd.password == null ? "" : pwd.password);
		return start("password,keyboard-interactive");
	}

	public int authenticate(PublicKeyAuthentication pk) throws SshException {
		try {
			jsch.removeAllIdentity();
			jsch.addIdentity(new KeyIdentity(pk.privateKey, pk.publicKey), null);
		} catch (JSchException e) {
			throw new SshException(e.getMessage(), e);
		}
		return start("publickey");
	}

	private int start(String methods) throws SshException {
		if (session.isConnected()) return COMPLETE;
		session.setConfig("PreferredAuthentications", methods);
		session.setConfig("userauth.password", Password.class.getName());
		session.setConfig("userauth.keyboard-interactive", KeyboardInteractive.class.getName());
		session.setConfig("userauth.publickey", PublicKey.class.getName());
		try {
			session.connect();
			return COMPLETE;
		} catch (JSchException e) {
			String msg = String.valueOf(e.getMessage());
			boolean partial = PARTIAL.remove(session);
			if (msg.startsWith("Auth fail") || msg.startsWith("Auth cancel"))
				return partial ? FURTHER_AUTHENTICATION_REQUIRED : FAILED;
			throw new SshException(e.getMessage(), e);
		}
	}

	public boolean isAuthenticated() {
		return session.isConnected();
	}

	public void disconnect() {
		session.disconnect();
	}

	/** Opens a session channel; at most the context's channel limit may be open at once. */
	public SshSession openSessionChannel() throws SshException {
		if (!session.isConnected()) throw new SshException("The client is not connected");
		synchronized (sessions) {
			for (int i = sessions.size() - 1; i >= 0; i--)
				if (sessions.get(i).isClosed()) sessions.remove(i);
			if (sessions.size() >= channelLimit)
				throw new SshException("The channel limit of " + channelLimit + " is reached");
			SshSession s = new Ssh2Session(session);
			sessions.add(s);
			return s;
		}
	}

	/** The JSch session this client hands on to (for SftpClient and the SFTP channel). */
	public Session getSession() {
		return session;
	}

	/** Sessions where a method succeeded only partially, which JSch itself does not report. */
	private static final Set<Session> PARTIAL = Collections.synchronizedSet(
		Collections.newSetFromMap(new WeakHashMap<Session, Boolean>()));

	private static boolean run(String jschClass, Session s) throws Exception {
		Constructor<?> c = Class.forName(jschClass).getDeclaredConstructor();
		c.setAccessible(true);
		try {
			return ((UserAuth) c.newInstance()).start(s);
		} catch (JSchException e) {
			if (e.getClass().getSimpleName().equals("JSchPartialAuthException")) PARTIAL.add(s);
			throw e;
		}
	}

	/** JSch's own authentication steps, run through run() so a partial success is noted. */
	public static class Password extends UserAuth {
		public boolean start(Session s) throws Exception {
			return run("com.jcraft.jsch.UserAuthPassword", s);
		}
	}

	public static class KeyboardInteractive extends UserAuth {
		public boolean start(Session s) throws Exception {
			return run("com.jcraft.jsch.UserAuthKeyboardInteractive", s);
		}
	}

	public static class PublicKey extends UserAuth {
		public boolean start(Session s) throws Exception {
			return run("com.jcraft.jsch.UserAuthPublicKey", s);
		}
	}

	/** A decrypted key pair offered to the server as a JSch identity. */
	private static class KeyIdentity implements Identity {
		private final KeyPair pair;
		private final byte[] publicKey;

		KeyIdentity(KeyPair pair, byte[] publicKey) {
			this.pair = pair;
			this.publicKey = publicKey != null ? publicKey : pair.getPublicKeyBlob();
		}

		public boolean setPassphrase(byte[] passphrase) {
			return true;
		}

		public byte[] getPublicKeyBlob() {
			return publicKey;
		}

		public byte[] getSignature(byte[] data) {
			return pair.getSignature(data);
		}

		public byte[] getSignature(byte[] data, String alg) {
			return pair.getSignature(data, alg);
		}

		public String getAlgName() {
			return pair.getKeyTypeString();
		}

		public String getName() {
			return "private key file";
		}

		public boolean isEncrypted() {
			return false;
		}

		public void clear() {
		}
	}
}
