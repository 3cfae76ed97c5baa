/**
 * Uploads one file on its own thread through the tree's SFTP client and task log, and stores
 * whether it worked in goodTransfer once run() ends.
 */
class PutThread extends Thread {
	boolean goodTransfer;
	private final SFtpPutDirTree tree;
	private final String sourcePath;
	private final String destPath1;

	PutThread(SFtpPutDirTree tree, String sourcePath, String destPath1) {
		this.tree = tree;
		this.sourcePath = sourcePath;
		this.destPath1 = destPath1;
	}

  	public void run() {
		SSH2MethodsEngine put1 = new SSH2MethodsEngine();
		goodTransfer = put1.putFile(tree.sftpClient, sourcePath, destPath1, tree.taskLogFile,
			null);
	}
}
