import com.maverick.sftp.SftpFile;
import com.sshtools.sftp.SftpClient;

import java.util.Observable;

/**
 * Walks a remote directory tree over SFTP and tells its observers of every entry, files and
 * directories alike, as the pair {directory, filename} (the remote counterpart of FileWalker).
 */
public class SFtpFileWalker extends Observable {

  /** Goes into subdirectories only when subDirs is set; a directory that cannot be listed is skipped. */
  public void walk(String dir, boolean subDirs, SftpClient client) {
    SftpFile[] list = SSH2MethodsEngine.getRemoteDirList(client, new SftpFile(dir, null));
    if (list == null) return;
    for (int i = 0; i < list.length; i++) {
      setChanged();
      notifyObservers(new String[] { dir, list[i].getFilename() });
      if (subDirs && list[i].isDirectory())
        walk(dir.endsWith("/") ? dir + list[i].getFilename() : dir + "/" + list[i].getFilename(),
            subDirs, client);
    }
  }
}
