/*
 * A timer task that calls SFtpPanel.getFiles when its timer fires.
 */
import java.util.TimerTask;

/**
 * Runs the SFTP browser's download of the selected remote entries off the event thread.
 */
public class SftpGetFiles extends TimerTask {
  public void run() {
    SFtpPanel.getFiles();
  }
}
