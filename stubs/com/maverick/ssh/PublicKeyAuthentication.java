// Replacement for the Maverick SSH API's PublicKeyAuthentication: holds the decrypted key pair
// (from com.sshtools.publickey.SshKeyPair) that SshClient.authenticate hands on to JSch's
// publickey method.
package com.maverick.ssh;

import com.jcraft.jsch.KeyPair;

public class PublicKeyAuthentication {

	KeyPair privateKey;
	byte[] publicKey;

	public void setPrivateKey(KeyPair privateKey) {
		this.privateKey = privateKey;
	}

	public void setPublicKey(byte[] publicKey) {
		this.publicKey = publicKey;
	}
}
