// Replacement for the Maverick SSH API's SftpFileAttributes (no registry serves that library),
// reading the attributes JSch (com.github.mwiede:jsch) received from the server.
package com.maverick.sftp;

import com.jcraft.jsch.SftpATTRS;

public class SftpFileAttributes {

	final SftpATTRS attrs;
	Long atime, mtime;

	public SftpFileAttributes(SftpATTRS attrs) {
		this.attrs = attrs;
	}

	/** Seconds since 1970, as the server keeps it. */
	public Long getModifiedTime() {
		return Long.valueOf(Integer.toUnsignedLong(attrs.getMTime()));
	}

	public Long getSize() {
		return Long.valueOf(attrs.getSize());
	}

	/** For example "drwxr-xr-x". */
	public String getPermissionsString() {
		return attrs.getPermissionsString();
	}

	/** Access and modification times in seconds, sent by SftpSubsystemChannel.setAttributes. */
	public void setTimes(Long atime, Long mtime) {
		this.atime = atime;
		this.mtime = mtime;
	}
}
