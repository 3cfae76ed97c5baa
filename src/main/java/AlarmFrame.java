/*
 * Plays an alarm sound for a set time in a small window with a Stop button, entirely within its
 * constructor. The parameters give the sound name, a duration and its unit. The clip loops from
 * images/<sound>.wav under the working directory until the time passes, Stop is pressed or the
 * window is closed. exitCode records 0 for a normal end and 1 when an exception occurred.
 */
import java.applet.Applet;
import java.applet.AudioClip;
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URL;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

class AlarmFrame extends JFrame implements ActionListener {
	static ResourceBundle messages = Globals.messages;
	AudioClip audioClip;
	JButton stopButton;
	String[] par;
	int exitCode;

	public AlarmFrame(String[] par) {
		try {
			// Default parameters
			long duration = 0;
			long durationMillis = 0;
			exitCode = 0;

			String sound = par[1];
			duration = Long.parseLong(par[2]);

			// Only the localized minute label selects minutes; any other unit means seconds. For
			// example, par[2]=2 with minutes gives 2*60*1000 = 120000 ms, and with seconds gives
			// 2000 ms.
			if (par[3].equals(messages.getString("minute"))) {
				durationMillis = duration * 60 * 1000;
			} else {
				// Else seconds
				durationMillis = duration * 1000;
			}

			//	Initialize 
			this.setTitle(messages.getString("alarmTask"));
			this.setBounds(new Rectangle(0, 0, 250, 200));
			getContentPane().setLayout(new BorderLayout(10, 10));
			Container centerPanel = new JPanel(new GridLayout(1, 1, 10, 20));
			stopButton = new JButton(messages.getString("stop"));
			centerPanel.add(stopButton);
			stopButton.addActionListener(this);
			getContentPane().add(centerPanel, "Center");
			UtilityMethodsGui.centerMe(this);
			this.setIconImage(Globals_GUI.getApplicationImage());
			this.setVisible(true);

			// Create new sound object
			audioClip = Applet.newAudioClip(new URL("file:" + System.getProperty("user.dir")
					+ File.separator + "images" + File.separator + sound + ".wav"));

			audioClip.loop();

			//		 !!! Kill dialog if x is selected
			this.addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent e) {
					audioClip.stop();
					exitCode = 0;
					dispose();
				}
			});

			// The constructor does not return until this sleep ends.
			Thread.sleep(durationMillis);// millisec
			audioClip.stop();

		} catch (Exception err) {
			Log.debug(err);
			exitCode = 1;
		}
		// This line is reached on both paths, so the frame is disposed even when parsing or
		// loading failed.
		dispose();
	}

	public void actionPerformed(ActionEvent e) {
		audioClip.stop();
		exitCode = 0;
		dispose();
	}
}
