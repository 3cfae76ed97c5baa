// Replacement for the Maverick SSH API's SftpFile (no registry serves that library): a remote
// path with the attributes JSch (com.github.mwiede:jsch) listed for it; without attributes it
// only names a path.
package com.maverick.sftp;

public class SftpFile {

	private final String path;
	private final SftpFileAttributes attrs;

	public SftpFile(String path, SftpFileAttributes attrs) {
		this.path = path;
		this.attrs = attrs;
	}

	public String getAbsolutePath() {
		return path;
	}

	/** The last element of the path, e.g. "b.txt" for "/a/b.txt". */
	public String getFilename() {
		String p = path;
		while (p.length() > 1 && p.endsWith("/")) p = p.substring(0, p.length() - 1);
		return p.substring(p.lastIndexOf('/') + 1);
	}

	public SftpFileAttributes getAttributes() {
		return attrs;
	}

	public boolean isDirectory() {
		return attrs != null && attrs.attrs.isDir();
	}

	public boolean isFile() {
		return attrs != null && attrs.attrs.isReg();
	}
}
