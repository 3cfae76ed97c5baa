// Replacement for the Maverick SSH API's SftpClient (no registry serves that library): an SFTP
// client on its own JSch (com.github.mwiede:jsch) ChannelSftp of the connected session. Text
// mode converts line ends on transfer (remote EOL 1 = CRLF, 2 = LF, 3 = CR); a umask given as
// octal text sets the permissions of the files and directories it creates.
package com.sshtools.sftp;

import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.SftpATTRS;
import com.jcraft.jsch.SftpException;
import com.jcraft.jsch.SftpProgressMonitor;
import com.maverick.sftp.SftpFile;
import com.maverick.sftp.SftpFileAttributes;
import com.maverick.sftp.SftpStatusException;
import com.maverick.sftp.TransferCancelledException;
import com.maverick.ssh.SshClient;
import com.maverick.ssh.SshException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

public class SftpClient {

	private static final int MODE_BINARY = 1;
	private static final int MODE_TEXT = 2;

	private final ChannelSftp sftp;
	private int transferMode = MODE_BINARY;
	private int remoteEOL = 1;
	private int umask = -1;

	public SftpClient(SshClient ssh) throws SshException {
		try {
			sftp = (ChannelSftp) ssh.getSession().openChannel("sftp");
			sftp.connect();
		} catch (JSchException e) {
			throw new SshException(e.getMessage(), e);
		}
	}

	public void cd(String dir) throws SftpStatusException {
		try {
			sftp.cd(dir);
		} catch (SftpException e) {
			throw status(e);
		}
	}

	public String pwd() throws SftpStatusException {
		try {
			return sftp.pwd();
		} catch (SftpException e) {
			throw status(e);
		}
	}

	/** The entries of a directory, without "." and "..". */
	public SftpFile[] ls(String dir) throws SftpStatusException {
		List<SftpFile> files = new ArrayList<SftpFile>();
		for (ChannelSftp.LsEntry e : list(dir))
			files.add(new SftpFile(join(dir, e.getFilename()), new SftpFileAttributes(e.getAttrs())));
		return files.toArray(new SftpFile[files.size()]);
	}

	public void mkdir(String dir) throws SftpStatusException {
		try {
			sftp.mkdir(dir);
			if (umask >= 0) sftp.chmod(0777 & ~umask, dir);
		} catch (SftpException e) {
			throw status(e);
		}
	}

	/** Creates each missing directory along the path. */
	public void mkdirs(String dir) throws SftpStatusException {
		String path = dir.startsWith("/") ? "" : null;
		for (String part : dir.split("/")) {
			if (part.length() == 0) continue;
			path = path == null ? part : path + "/" + part;
			if (stat(path) == null) mkdir(path);
		}
	}

	public void rename(String oldPath, String newPath) throws SftpStatusException {
		try {
			sftp.rename(oldPath, newPath);
		} catch (SftpException e) {
			throw status(e);
		}
	}

	/** Removes a file, or a directory when it is empty. */
	public void rm(String path) throws SftpStatusException {
		try {
			if (sftp.lstat(path).isDir()) sftp.rmdir(path);
			else sftp.rm(path);
		} catch (SftpException e) {
			throw status(e);
		}
	}

	/** Closes this client's channel; the connection stays open. */
	public void quit() {
		sftp.quit();
	}

	/** For example "022"; applied to the files and directories this client creates. */
	public void umask(String umask) {
		this.umask = Integer.parseInt(umask.trim(), 8);
	}

	/** 1 binary, 2 text. */
	public void setTransferMode(int mode) {
		transferMode = mode;
	}

	/** 1 CRLF, 2 LF, 3 CR: the line end text mode writes to the server. */
	public void setRemoteEOL(int eol) {
		remoteEOL = eol;
	}

	/**
	 * Copies the files of localdir into remotedir (created when missing), into subdirectories
	 * too when recurse is set. A file whose size and modification time equal the remote one's is
	 * left unchanged; a transferred file gets the local modification time. sync deletes remote
	 * entries that have no local counterpart. Without commit nothing is changed, only counted.
	 */
	public DirectoryOperation copyLocalDirectory(String localdir, String remotedir, boolean recurse,
		boolean sync, boolean commit, SftpProgressMonitor progress)
		throws FileNotFoundException, SftpStatusException, SshException, TransferCancelledException {
		File local = new File(localdir);
		if (!local.isDirectory()) throw new FileNotFoundException(localdir + " is not a directory");
		DirectoryOperation op = new DirectoryOperation();
		putDir(local, remotedir, recurse, sync, commit, progress, op);
		return op;
	}

	private void putDir(File local, String remote, boolean recurse, boolean sync, boolean commit,
		SftpProgressMonitor progress, DirectoryOperation op) throws SftpStatusException, TransferCancelledException {
		if (commit && stat(remote) == null) mkdirs(remote);
		File[] files = local.listFiles();
		if (files == null) files = new File[0];
		Set<String> names = new HashSet<String>();
		for (File f : files) {
			String target = join(remote, f.getName());
			if (f.isDirectory()) {
				if (!recurse) continue;
				names.add(f.getName());
				putDir(f, target, recurse, sync, commit, progress, op);
			}
			else if (f.isFile()) {
				names.add(f.getName());
				op.fileCount++;
				SftpATTRS attrs = stat(target);
				if (attrs != null && attrs.getSize() == f.length()
					&& Integer.toUnsignedLong(attrs.getMTime()) == f.lastModified() / 1000) {
					op.unchangedFiles.add(target);
					continue;
				}
				if (commit) {
					try {
						upload(f.getPath(), target, progress);
						sftp.setMtime(target, (int) (f.lastModified() / 1000));
					} catch (TransferCancelledException e) {
						throw e;
					} catch (Exception e) {
						op.failedTransfers.put(target, e);
						continue;
					}
					op.transferSize += f.length();
				}
				(attrs == null ? op.newFiles : op.updatedFiles).add(target);
			}
		}
		if (sync && stat(remote) != null) {
			for (ChannelSftp.LsEntry e : list(remote)) {
				if (names.contains(e.getFilename())) continue;
				if (e.getAttrs().isDir() && !recurse) continue;
				String target = join(remote, e.getFilename());
				if (commit) removeTree(target, e.getAttrs());
				op.deletedFiles.add(target);
			}
		}
	}

	/**
	 * Copies the files of remotedir into localdir (created when missing), the mirror image of
	 * copyLocalDirectory.
	 */
	public DirectoryOperation copyRemoteDirectory(String remotedir, String localdir, boolean recurse,
		boolean sync, boolean commit, SftpProgressMonitor progress)
		throws FileNotFoundException, SftpStatusException, SshException, TransferCancelledException {
		SftpATTRS attrs = stat(remotedir);
		if (attrs == null || !attrs.isDir()) throw new FileNotFoundException(remotedir + " is not a directory");
		DirectoryOperation op = new DirectoryOperation();
		getDir(remotedir, new File(localdir), recurse, sync, commit, progress, op);
		return op;
	}

	private void getDir(String remote, File local, boolean recurse, boolean sync, boolean commit,
		SftpProgressMonitor progress, DirectoryOperation op) throws SftpStatusException, TransferCancelledException {
		if (commit) local.mkdirs();
		Set<String> names = new HashSet<String>();
		for (ChannelSftp.LsEntry e : list(remote)) {
			String source = join(remote, e.getFilename());
			File target = new File(local, e.getFilename());
			SftpATTRS attrs = e.getAttrs();
			if (attrs.isDir()) {
				if (!recurse) continue;
				names.add(e.getFilename());
				getDir(source, target, recurse, sync, commit, progress, op);
			}
			else if (attrs.isReg()) {
				names.add(e.getFilename());
				op.fileCount++;
				long mtime = Integer.toUnsignedLong(attrs.getMTime());
				boolean exists = target.isFile();
				if (exists && target.length() == attrs.getSize() && target.lastModified() / 1000 == mtime) {
					op.unchangedFiles.add(target.getPath());
					continue;
				}
				if (commit) {
					try {
						download(source, target.getPath(), progress);
						target.setLastModified(mtime * 1000);
					} catch (TransferCancelledException ex) {
						throw ex;
					} catch (Exception ex) {
						op.failedTransfers.put(target.getPath(), ex);
						continue;
					}
					op.transferSize += attrs.getSize();
				}
				(exists ? op.updatedFiles : op.newFiles).add(target.getPath());
			}
		}
		File[] files = local.listFiles();
		if (sync && files != null) {
			for (File f : files) {
				if (names.contains(f.getName()) || (f.isDirectory() && !recurse)) continue;
				if (commit) deleteTree(f);
				op.deletedFiles.add(f.getPath());
			}
		}
	}

	/** Downloads remote to the local file; progress may be null. */
	public void get(String remote, String local, SftpProgressMonitor progress)
		throws SftpStatusException, SshException, TransferCancelledException {
		try {
			download(remote, local, progress);
		} catch (SftpException e) {
			throw status(e);
		} catch (IOException e) {
			throw new SshException(e.getMessage(), e);
		}
	}

	/** Uploads the local file to remote; progress may be null. */
	public void put(String local, String remote, SftpProgressMonitor progress)
		throws SftpStatusException, SshException, TransferCancelledException {
		try {
			upload(local, remote, progress);
		} catch (SftpException e) {
			throw status(e);
		} catch (IOException e) {
			throw new SshException(e.getMessage(), e);
		}
	}

	private void download(String remote, String local, SftpProgressMonitor progress)
		throws SftpException, IOException, TransferCancelledException {
		Watch watch = new Watch(progress);
		OutputStream out = new FileOutputStream(local);
		try {
			if (transferMode == MODE_TEXT) {
				ByteArrayOutputStream buf = new ByteArrayOutputStream();
				sftp.get(remote, buf, watch);
				out.write(convert(buf.toByteArray(), System.getProperty("line.separator")));
			}
			else sftp.get(remote, out, watch);
		} finally {
			out.close();
		}
		watch.check(remote);
	}

	private void upload(String local, String remote, SftpProgressMonitor progress)
		throws SftpException, IOException, TransferCancelledException {
		Watch watch = new Watch(progress);
		InputStream in = new FileInputStream(local);
		try {
			if (transferMode == MODE_TEXT) {
				byte[] data = in.readAllBytes();
				in.close();
				in = new ByteArrayInputStream(convert(data, remoteEOL == 2 ? "\n" : remoteEOL == 3 ? "\r" : "\r\n"));
			}
			sftp.put(in, remote, watch, ChannelSftp.OVERWRITE);
		} finally {
			in.close();
		}
		if (umask >= 0) sftp.chmod(0666 & ~umask, remote);
		watch.check(remote);
	}

	/** Replaces every CRLF, CR and LF with eol. */
	private static byte[] convert(byte[] data, String eol) {
		ByteArrayOutputStream out = new ByteArrayOutputStream(data.length);
		byte[] end = eol.getBytes();
		for (int i = 0; i < data.length; i++) {
			if (data[i] == '\r') {
				if (i + 1 < data.length && data[i + 1] == '\n') i++;
				out.write(end, 0, end.length);
			}
			else if (data[i] == '\n') out.write(end, 0, end.length);
			else out.write(data[i]);
		}
		return out.toByteArray();
	}

	private void removeTree(String path, SftpATTRS attrs) throws SftpStatusException {
		try {
			if (attrs.isDir()) {
				for (ChannelSftp.LsEntry e : list(path))
					removeTree(join(path, e.getFilename()), e.getAttrs());
				sftp.rmdir(path);
			}
			else sftp.rm(path);
		} catch (SftpException e) {
			throw status(e);
		}
	}

	private static void deleteTree(File f) {
		File[] files = f.listFiles();
		if (files != null) for (File c : files) deleteTree(c);
		f.delete();
	}

	private List<ChannelSftp.LsEntry> list(String dir) throws SftpStatusException {
		try {
			List<ChannelSftp.LsEntry> entries = new ArrayList<ChannelSftp.LsEntry>();
			for (Object o : (Vector) sftp.ls(dir)) {
				ChannelSftp.LsEntry e = (ChannelSftp.LsEntry) o;
				if (!e.getFilename().equals(".") && !e.getFilename().equals("..")) entries.add(e);
			}
			return entries;
		} catch (SftpException e) {
			throw status(e);
		}
	}

	/** The attributes at path, or null when there is nothing there. */
	private SftpATTRS stat(String path) throws SftpStatusException {
		try {
			return sftp.stat(path);
		} catch (SftpException e) {
			if (e.id == ChannelSftp.SSH_FX_NO_SUCH_FILE) return null;
			throw status(e);
		}
	}

	private static String join(String dir, String name) {
		return dir.endsWith("/") ? dir + name : dir + "/" + name;
	}

	private static SftpStatusException status(SftpException e) {
		return new SftpStatusException(e.getMessage(), e);
	}

	/** Passes progress on and remembers whether the monitor asked to stop. */
	private static class Watch implements SftpProgressMonitor {
		private final SftpProgressMonitor monitor;
		private boolean cancelled;

		Watch(SftpProgressMonitor monitor) {
			this.monitor = monitor;
		}

		public void init(int op, String src, String dest, long max) {
			if (monitor != null) monitor.init(op, src, dest, max);
		}

		public boolean count(long count) {
			if (monitor != null && !monitor.count(count)) cancelled = true;
			return !cancelled;
		}

		public void end() {
			if (monitor != null) monitor.end();
		}

		void check(String path) throws TransferCancelledException {
			if (cancelled) throw new TransferCancelledException("The transfer of " + path + " was cancelled");
		}
	}
}
