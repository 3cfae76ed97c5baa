/*
 * Shows the progress of transfers and lets the user stop them. Each transfer gets a JSch progress
 * monitor from monitor(). Its count and end callbacks add to this window's byte and file counters
 * on the transfer thread and hand the redraw to the event thread.
 */
import com.jcraft.jsch.SftpProgressMonitor;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * Progress window of the SFTP browser's transfers: the file being transferred, the files and
 * bytes done out of the totals, and a stop button that makes the running and every later
 * transfer through this window give up. With showTotals false it only shows currentFile, as
 * while the file list is gathered.
 */
public class SftpTransferProgress extends JFrame {

  public static JLabel currentFile;
  /**
   * Volatile because the stop button sets it on the event thread while count reads it on the
   * transfer thread.
   */
  volatile boolean stopped;
  private final int totalFiles;
  private final long totalBytes;
  private int filesDone;
  private long bytesDone;
  private final JLabel filesLabel = new JLabel(" ");
  private final JProgressBar bytesBar = new JProgressBar(0, 1000);

  public SftpTransferProgress(int totalFiles, long totalBytes, boolean showTotals) {
    super("SFtp transfer");
    this.totalFiles = totalFiles;
    this.totalBytes = totalBytes;
    currentFile = new JLabel(" ");
    JPanel labels = new JPanel(new GridLayout(showTotals ? 3 : 1, 1, 0, 5));
    labels.add(currentFile);
    if (showTotals) {
      labels.add(filesLabel);
      labels.add(bytesBar);
      bytesBar.setStringPainted(true);
      showCounts();
    }
    JButton stop = new JButton("Stop");
    stop.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        stopped = true;
      }
    });
    JPanel buttons = new JPanel();
    buttons.add(stop);
    getContentPane().add(labels, BorderLayout.CENTER);
    getContentPane().add(buttons, BorderLayout.SOUTH);
    setSize(450, showTotals ? 160 : 110);
    setLocationRelativeTo(null);
    setVisible(true);
  }

  private void showCounts() {
    filesLabel.setText("Files transferred = " + filesDone + " of " + totalFiles);
    // The bar runs from 0 to 1000 in per-mille: 250 of 1000 bytes shows 250, and a zero total
    // shows 0. The cap keeps an overcount at full, and the product is taken in long.
    bytesBar.setValue(totalBytes > 0 ? (int) Math.min(1000, bytesDone * 1000 / totalBytes) : 0);
    bytesBar.setString(bytesDone + " of " + totalBytes + " bytes");
  }

  /** Counts one transfer's bytes into this window; returns false once stop was pressed. */
  SftpProgressMonitor monitor() {
    return new SftpProgressMonitor() {
      // The size reported here is ignored; the totals are fixed by the constructor.
      public void init(int op, String src, String dest, long max) {
      }

      // Returning false tells JSch to cancel the transfer, which is how the stop button takes
      // effect.
      public boolean count(long count) {
        bytesDone += count;
        // The counters change on the transfer thread; the display is updated on the event thread
        // through invokeLater.
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            showCounts();
          }
        });
        return !stopped;
      }

      public void end() {
        filesDone++;
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            showCounts();
          }
        });
      }
    };
  }
}
