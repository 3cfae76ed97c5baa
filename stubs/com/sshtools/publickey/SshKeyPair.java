// Replacement for the Maverick SSH API's SshKeyPair (no registry serves that library): a
// decrypted JSch (com.github.mwiede:jsch) key pair and its public key blob.
package com.sshtools.publickey;

import com.jcraft.jsch.KeyPair;

public class SshKeyPair {

	private final KeyPair pair;

	SshKeyPair(KeyPair pair) {
		this.pair = pair;
	}

	public KeyPair getPrivateKey() {
		return pair;
	}

	public byte[] getPublicKey() {
		return pair.getPublicKeyBlob();
	}
}
