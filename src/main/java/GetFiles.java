/*
 * Lets a Timer run FtpPanel.getFiles away from the caller's thread.
 */
import java.util.TimerTask;

/**
 * Downloads the rows selected in FtpPanel's remote table on a Timer thread (FtpPanel.get).
 */
class GetFiles extends TimerTask {

	public void run() {
		FtpPanel.getFiles();
	}
}
