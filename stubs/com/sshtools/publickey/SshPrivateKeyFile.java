// Replacement for the Maverick SSH API's SshPrivateKeyFile (no registry serves that library): the
// bytes of a private key file, decrypted into a key pair by JSch (com.github.mwiede:jsch).
package com.sshtools.publickey;

import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.KeyPair;

import java.io.IOException;

public class SshPrivateKeyFile {

	private final byte[] formattedKey;

	SshPrivateKeyFile(byte[] formattedKey) {
		this.formattedKey = formattedKey;
	}

	/** The passphrase is used only when the file is encrypted; a wrong one is an error. */
	public SshKeyPair toKeyPair(String passphrase) throws IOException {
		try {
			KeyPair pair = KeyPair.load(new JSch(), formattedKey, null);
			if (pair.isEncrypted() && !pair.decrypt(passphrase == null ? "" : passphrase)) {
				pair.dispose();
				throw new IOException("The passphrase of the private key file is not correct");
			}
			return new SshKeyPair(pair);
		} catch (JSchException e) {
			throw new IOException(e.getMessage(), e);
		}
	}
}
