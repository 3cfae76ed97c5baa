// Replacement for the Maverick SSH API's SftpStatusException (no registry serves that library):
// a status the SFTP server returned, as reported by JSch's (com.github.mwiede:jsch) SftpException.
package com.maverick.sftp;

public class SftpStatusException extends Exception {

	public SftpStatusException(String message, Throwable cause) {
		super(message, cause);
	}
}
