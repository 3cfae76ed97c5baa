/*
 * Shows transfer progress, with one bar for the current file and one for the whole transfer,
 * driven by the byte counts reported to the copy-stream listener methods. The current-file label,
 * the files-done label and the done count are static, so other code can update them without a
 * reference to the window. Each new window resets them. Byte callbacks can come from the transfer
 * thread, so the bar updates are posted to the Swing event thread.
 */
import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import org.apache.commons.net.io.CopyStreamEvent;
import org.apache.commons.net.io.CopyStreamListener;

/**
 * Progress window of FtpPanel's transfers. FtpMethods names the current file on the static
 * labels and counts filesDone; Util.copyStream reports the bytes of each copy here. Built with
 * showTransfer false it only shows the text FtpPanel sets while it counts the selection. The
 * cancel button sets FtpPanel.abortTransfer, which FtpPanel and FtpMethods check between files.
 */
class TransferProgress extends JFrame implements CopyStreamListener {

	static ResourceBundle messages = Globals.messages;

	/**
	 * These labels are static and shared by every window, so only the newest window shows them
	 * once it adds them to its panel.
	 */
	static JLabel currentFile = new JLabel(" ");
	static JLabel filesDoneLabel = new JLabel(" ");
	/**
	 * The constructor resets this to 0 for each new window.
	 */
	static int filesDone;

	JProgressBar fileBar = new JProgressBar(0, 100);
	JProgressBar totalBar = new JProgressBar(0, 100);
	long sizeTotal;
	/**
	 * The bytes of all files so far, summed from each callback's buffer count; the total bar is
	 * measured against sizeTotal.
	 */
	long bytesDone;

	TransferProgress(int filesTotal, long sizeTotal, boolean showTransfer) {
		super(messages.getString("transferProgress"));
		this.sizeTotal = sizeTotal;
		filesDone = 0;
		currentFile.setText(" ");
		currentFile.setFont(currentFile.getFont().deriveFont(Font.BOLD));
		filesDoneLabel.setText(" ");

		JPanel panel = new JPanel(new GridLayout(0, 1, 5, 5));
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		panel.add(currentFile);
		if (showTransfer) {
			filesDoneLabel.setText("Files transferred = 0");
			// The size is shown as sizeTotal divided by 1000 in whole KB: 2,500,000 bytes shows as
			// 2500KB.
			panel.add(new JLabel("Files = " + filesTotal + ",  Size = " + sizeTotal / 1000 + "KB"));
			panel.add(filesDoneLabel);
			fileBar.setStringPainted(true);
			totalBar.setStringPainted(true);
			panel.add(fileBar);
			panel.add(totalBar);
			JButton cancel = new JButton(messages.getString("cancel"));
			cancel.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					FtpPanel.abortTransfer = true;
					currentFile.setText(messages.getString("cancel") + "...");
				}
			});
			JPanel buttons = new JPanel();
			buttons.add(cancel);
			getContentPane().add(buttons, BorderLayout.SOUTH);
		}
		getContentPane().add(panel, BorderLayout.CENTER);
		// Without the bars, the window is only tall enough for the current-file label.
		setSize(450, showTransfer ? 230 : 90);
		setLocationRelativeTo(null);
		setVisible(true);
	}

	public void bytesTransferred(CopyStreamEvent event) {
		bytesTransferred(event.getTotalBytesTransferred(), event.getBytesTransferred(),
				event.getStreamSize());
	}

	/** Called after each buffer; streamSize is -1 when the file's size is unknown. */
	public void bytesTransferred(long totalBytesTransferred, int bytesTransferred, long streamSize) {
		bytesDone += bytesTransferred;
		// For example, 300 of 1200 bytes gives 25. An unknown size of -1, or a size of 0, gives
		// -1, which makes the bar indeterminate.
		final int filePercent = streamSize > 0 ? (int) (totalBytesTransferred * 100 / streamSize) : -1;
		// The percentage is capped so that more bytes than sizeTotal still show 100: 1100 of 1000
		// gives 100.
		final int totalPercent = sizeTotal > 0 ? (int) Math.min(100, bytesDone * 100 / sizeTotal) : -1;
		// The percentages are final copies, so the queued Runnable uses the values of this call,
		// even if later callbacks run before it.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				fileBar.setIndeterminate(filePercent < 0);
				if (filePercent >= 0) fileBar.setValue(filePercent);
				totalBar.setIndeterminate(totalPercent < 0);
				if (totalPercent >= 0) totalBar.setValue(totalPercent);
			}
		});
	}
}
