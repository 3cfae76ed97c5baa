// Replacement for the NetComponents class com.oroinc.net.ftp.FTPClient, which no registry serves.
// It hands on to org.apache.commons.net.ftp.FTPClient (commons-net), held by its FTP base.
package com.oroinc.net.ftp;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.time.Duration;

/** An FTP client session: login, directories, listings and transfer streams. */
public class FTPClient extends FTP {

	public void connect(String host, int port) throws IOException {
		client.connect(host, port);
	}

	public boolean isConnected() {
		return client.isConnected();
	}

	public void disconnect() throws IOException {
		client.disconnect();
	}

	public boolean login(String username, String password) throws IOException {
		return client.login(username, password);
	}

	public boolean login(String username, String password, String account) throws IOException {
		return client.login(username, password, account);
	}

	public boolean logout() throws IOException {
		return client.logout();
	}

	public void enterLocalPassiveMode() {
		client.enterLocalPassiveMode();
	}

	/** Timeout in milliseconds for reads on data connections. */
	public void setDataTimeout(int timeout) {
		client.setDataTimeout(Duration.ofMillis(timeout));
	}

	public boolean setFileType(int fileType) throws IOException {
		return client.setFileType(fileType);
	}

	public boolean changeWorkingDirectory(String pathname) throws IOException {
		return client.changeWorkingDirectory(pathname);
	}

	public boolean changeToParentDirectory() throws IOException {
		return client.changeToParentDirectory();
	}

	public String printWorkingDirectory() throws IOException {
		return client.printWorkingDirectory();
	}

	public boolean makeDirectory(String pathname) throws IOException {
		return client.makeDirectory(pathname);
	}

	public boolean removeDirectory(String pathname) throws IOException {
		return client.removeDirectory(pathname);
	}

	public boolean deleteFile(String pathname) throws IOException {
		return client.deleteFile(pathname);
	}

	public boolean rename(String from, String to) throws IOException {
		return client.rename(from, to);
	}

	/** NLST of the working directory; null when the server refuses it. */
	public String[] listNames() throws IOException {
		return client.listNames();
	}

	/**
	 * LIST of the working directory read by the format the server announces (SYST). Returns
	 * null when a line does not fit that format, so the caller can try another parser.
	 */
	public FTPFile[] listFiles() throws IOException {
		org.apache.commons.net.ftp.FTPFile[] entries = client.initiateListParsing()
				.getFiles(org.apache.commons.net.ftp.FTPFileFilters.ALL);
		FTPFile[] files = new FTPFile[entries.length];
		for (int i = 0; i < entries.length; i++) {
			if (entries[i] == null || !entries[i].isValid()) {
				return null;
			}
			files[i] = new FTPFile(entries[i]);
		}
		return files;
	}

	/** LIST of the working directory read by the given parser; null when no listing came. */
	public FTPFile[] listFiles(FTPFileListParser parser) throws IOException {
		Socket socket = client.openListConnection();
		if (socket == null) {
			return null;
		}
		FTPFile[] files;
		try {
			files = parser.parseFileList(socket.getInputStream());
		} finally {
			socket.close();
		}
		if (!client.completePendingCommand()) {
			return null;
		}
		return files;
	}

	/** Opens a download; the caller closes the stream and then calls completePendingCommand. */
	public InputStream retrieveFileStream(String remote) throws IOException {
		return client.retrieveFileStream(remote);
	}

	/** Opens an upload; the caller closes the stream and then calls completePendingCommand. */
	public OutputStream storeFileStream(String remote) throws IOException {
		return client.storeFileStream(remote);
	}

	/** Reads the final reply of a transfer; true when it is positive. */
	public boolean completePendingCommand() throws IOException {
		return client.completePendingCommand();
	}
}
