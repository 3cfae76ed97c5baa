/*
 * A timer task that calls SFtpPanel.putFiles when its timer fires.
 */
import java.util.TimerTask;

/**
 * Runs the SFTP browser's upload of the selected local entries off the event thread.
 */
public class SftpPutFiles extends TimerTask {
  public void run() {
    SFtpPanel.putFiles();
  }
}
