/*
 * A TimerTask that runs SFtpProfiles.connectHost when its Timer fires, so the connection wait
 * happens on the Timer's thread.
 */
import java.util.TimerTask;

/**
 * Connects the SFTP browser to the profile selected in SFtpProfiles, off the event thread.
 */
public class SFtpConnectThread extends TimerTask {
  public void run() {
    SFtpProfiles.connectHost();
  }
}
