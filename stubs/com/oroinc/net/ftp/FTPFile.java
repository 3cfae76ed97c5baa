// Replacement for the NetComponents class com.oroinc.net.ftp.FTPFile, which no registry serves.
// It hands on to org.apache.commons.net.ftp.FTPFile (commons-net).
package com.oroinc.net.ftp;

import java.util.Calendar;

/** One entry of a remote directory listing. */
public class FTPFile {

	public static final int FILE_TYPE = org.apache.commons.net.ftp.FTPFile.FILE_TYPE;
	public static final int DIRECTORY_TYPE = org.apache.commons.net.ftp.FTPFile.DIRECTORY_TYPE;
	public static final int USER_ACCESS = org.apache.commons.net.ftp.FTPFile.USER_ACCESS;
	public static final int GROUP_ACCESS = org.apache.commons.net.ftp.FTPFile.GROUP_ACCESS;
	public static final int WORLD_ACCESS = org.apache.commons.net.ftp.FTPFile.WORLD_ACCESS;
	public static final int READ_PERMISSION = org.apache.commons.net.ftp.FTPFile.READ_PERMISSION;
	public static final int WRITE_PERMISSION = org.apache.commons.net.ftp.FTPFile.WRITE_PERMISSION;
	public static final int EXECUTE_PERMISSION = org.apache.commons.net.ftp.FTPFile.EXECUTE_PERMISSION;

	private final org.apache.commons.net.ftp.FTPFile file;

	public FTPFile() {
		this(new org.apache.commons.net.ftp.FTPFile());
	}

	/** Wraps an entry that commons-net parsed. */
	FTPFile(org.apache.commons.net.ftp.FTPFile file) {
		this.file = file;
	}

	public String getName() {
		return file.getName();
	}

	public void setName(String name) {
		file.setName(name);
	}

	public long getSize() {
		return file.getSize();
	}

	public void setSize(long size) {
		file.setSize(size);
	}

	public Calendar getTimestamp() {
		return file.getTimestamp();
	}

	public void setTimestamp(Calendar date) {
		file.setTimestamp(date);
	}

	public void setType(int type) {
		file.setType(type);
	}

	public boolean isDirectory() {
		return file.isDirectory();
	}

	public boolean isFile() {
		return file.isFile();
	}

	public boolean isSymbolicLink() {
		return file.isSymbolicLink();
	}

	public String getLink() {
		return file.getLink();
	}

	public boolean hasPermission(int access, int permission) {
		return file.hasPermission(access, permission);
	}

	public void setPermission(int access, int permission, boolean value) {
		file.setPermission(access, permission, value);
	}
}
