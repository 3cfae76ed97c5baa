// Replacement for the NetComponents class com.oroinc.net.ftp.FTP, which no registry serves.
// It hands the control connection on to org.apache.commons.net.ftp.FTPClient (commons-net).
package com.oroinc.net.ftp;

import java.io.IOException;

import com.oroinc.net.SocketClient;

/** The FTP control connection: raw commands and the server's last reply. */
public class FTP extends SocketClient {

	public static final int ASCII_FILE_TYPE = org.apache.commons.net.ftp.FTP.ASCII_FILE_TYPE;
	public static final int BINARY_FILE_TYPE = org.apache.commons.net.ftp.FTP.BINARY_FILE_TYPE;

	/** The commons-net client that does the work; FTPClient shares it. */
	final Client client = new Client();

	/** Sends a full command line such as "SITE CHMOD 644 a.txt" and returns the reply code. */
	public int sendCommand(String command) throws IOException {
		return client.sendCommand(command);
	}

	public int getReplyCode() {
		return client.getReplyCode();
	}

	public String getReplyString() {
		return client.getReplyString();
	}

	public String[] getReplyStrings() {
		return client.getReplyStrings();
	}

	/** Opens the LIST data connection, which commons-net keeps protected. */
	static class Client extends org.apache.commons.net.ftp.FTPClient {
		java.net.Socket openListConnection() throws IOException {
			return _openDataConnection_(org.apache.commons.net.ftp.FTPCmd.LIST, null);
		}
	}
}
