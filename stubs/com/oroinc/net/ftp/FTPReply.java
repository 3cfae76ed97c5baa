// Replacement for the NetComponents class com.oroinc.net.ftp.FTPReply, which no registry serves.
// It hands on to org.apache.commons.net.ftp.FTPReply (commons-net).
package com.oroinc.net.ftp;

/** FTP reply code tests. */
public final class FTPReply {

	private FTPReply() {
	}

	/** True for a 2xx reply. */
	public static boolean isPositiveCompletion(int reply) {
		return org.apache.commons.net.ftp.FTPReply.isPositiveCompletion(reply);
	}
}
