// Replacement for the Maverick SSH API's PasswordAuthentication: holds the password that
// SshClient.authenticate hands on to JSch's password and keyboard-interactive methods.
package com.maverick.ssh;

public class PasswordAuthentication {

	String password;

	public void setPassword(String password) {
		this.password = password;
	}
}
