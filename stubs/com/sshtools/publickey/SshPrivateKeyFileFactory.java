// Replacement for the Maverick SSH API's SshPrivateKeyFileFactory (no registry serves that
// library): checks that the bytes are a private key file JSch (com.github.mwiede:jsch) can read
// (OpenSSH, PEM/PKCS#8, PuTTY or SSH.COM formats).
package com.sshtools.publickey;

import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.KeyPair;

import java.io.IOException;

public class SshPrivateKeyFileFactory {

	public static SshPrivateKeyFile parse(byte[] formattedKey) throws IOException {
		try {
			KeyPair.load(new JSch(), formattedKey, null).dispose();
		} catch (JSchException e) {
			throw new IOException("Unsupported private key file: " + e.getMessage(), e);
		}
		return new SshPrivateKeyFile(formattedKey);
	}
}
