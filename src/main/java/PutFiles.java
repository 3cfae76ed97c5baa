/*
 * A TimerTask whose only job is to call FtpPanel.putFiles when its Timer fires.
 */
import java.util.TimerTask;

/**
 * Uploads the rows selected in FtpPanel's local table on a Timer thread (FtpPanel.put).
 */
class PutFiles extends TimerTask {

	public void run() {
		FtpPanel.putFiles();
	}
}
