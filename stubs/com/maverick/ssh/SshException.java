// Replacement for the Maverick SSH API's SshException (no registry serves that library); it
// carries the failures of the JSch (com.github.mwiede:jsch) calls that the stand-in makes.
package com.maverick.ssh;

public class SshException extends Exception {

	public SshException(String message) {
		super(message);
	}

	public SshException(String message, Throwable cause) {
		super(message, cause);
	}
}
