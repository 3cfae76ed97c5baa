/*
 * A TimerTask that, when its timer fires, calls FtpPanel.connectHost with the stored profile name.
 */
import java.util.TimerTask;

/**
 * Connects FtpPanel to a saved FTP profile on a Timer thread, so FtpProfiles can close and the
 * event thread stays free while the server answers.
 */
class ConnectThread extends TimerTask {

	String profile;

	ConnectThread(String profile) {
		this.profile = profile;
	}

	public void run() {
		FtpPanel.connectHost(profile);
	}
}
