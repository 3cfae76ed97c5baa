// Replacement for the Maverick SSH API's DirectoryOperation (no registry serves that library):
// the result of SftpClient.copyLocalDirectory or copyRemoteDirectory. The vectors hold the
// destination paths; the failed transfers map each path to the exception that stopped it.
package com.sshtools.sftp;

import java.util.Hashtable;
import java.util.Vector;

public class DirectoryOperation {

	final Vector newFiles = new Vector();
	final Vector updatedFiles = new Vector();
	final Vector unchangedFiles = new Vector();
	final Vector deletedFiles = new Vector();
	final Hashtable failedTransfers = new Hashtable();
	int fileCount;
	long transferSize;

	public Vector getNewFiles() {
		return newFiles;
	}

	public Vector getUpdatedFiles() {
		return updatedFiles;
	}

	public Vector getUnchangedFiles() {
		return unchangedFiles;
	}

	public Vector getDeletedFiles() {
		return deletedFiles;
	}

	public Hashtable getFailedTransfers() {
		return failedTransfers;
	}

	/** Files found at the source, whether transferred, unchanged or failed. */
	public int getFileCount() {
		return fileCount;
	}

	/** Bytes transferred. */
	public long getTransferSize() {
		return transferSize;
	}
}
