// Replacement for the Maverick SSH API's TransferCancelledException (no registry serves that
// library): thrown when the progress monitor of a transfer asked JSch to stop it.
package com.maverick.sftp;

public class TransferCancelledException extends Exception {

	public TransferCancelledException(String message) {
		super(message);
	}
}
