/*
 * Builds an init script that starts, stops and checks the scheduler engine, shows it in an
 * editable text area, and writes the edited text to the file named in the field. getScript fills
 * the script from the current user, the working folder, the Java location, the class path and the
 * engine port, so the script matches the settings of this session. A successful save writes the
 * file, marks it executable, logs it and closes the dialog. A failure shows the error and leaves
 * the dialog open.
 */
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileWriter;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Scheduler > Unix Service: writes an init script that starts the engine at boot in this working
 * folder with this class path, for the user to install (it is not installed from here).
 */
public class UnixService extends JDialog implements ActionListener {

	static ResourceBundle messages = Globals.messages;

	JButton cancelButton, applyButton, helpButton;
	JTextField fileText;
	JTextArea scriptText;

	public UnixService(JFrame owner) {
		super(owner, messages.getString("unixService"), false);
		getContentPane().setLayout(new BorderLayout(10, 10));

		cancelButton = new JButton(messages.getString("cancel"));
		applyButton = new JButton(messages.getString("save"));
		helpButton = new JButton(messages.getString("help"));
		// The script and service name come from the lowercased program name, so a program named
		// "Sched" gives "sched-engine".
		String name = Globals.program.toLowerCase() + "-engine";
		// The default path is in the working folder; the user can edit it before saving.
		fileText = new JTextField(System.getProperty("user.dir") + File.separator + name, 40);
		// The text area can be edited, and selectedSave writes its current text rather than a
		// fresh getScript result.
		scriptText = new JTextArea(getScript(name), 20, 70);

		JPanel top = new JPanel(new BorderLayout());
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		buttonPanel.add(applyButton);
		buttonPanel.add(cancelButton);
		buttonPanel.add(helpButton);
		top.add(buttonPanel, BorderLayout.NORTH);
		JPanel filePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		filePanel.add(new JLabel("Script file"));
		filePanel.add(fileText);
		top.add(filePanel, BorderLayout.CENTER);
		top.add(new JLabel("  As root: copy it to /etc/init.d/" + name + " and run: update-rc.d " + name + " defaults"),
				BorderLayout.SOUTH);
		getContentPane().add(top, BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(scriptText), BorderLayout.CENTER);

		applyButton.addActionListener(this);
		cancelButton.addActionListener(this);
		helpButton.addActionListener(this);

		pack();
		UtilityMethodsGui.centerMe(this);
		setVisible(true);

		new HelpFile(this);
	}

	/** A System V init script: start, stop and status of the engine on Globals.enginePort. */
	static String getScript(String name) {
		// The script uses the java of the JVM running now, unless a non-empty Globals.javaHome
		// names another Java.
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		if (Globals.javaHome != null && Globals.javaHome.length() > 0)
			java = Globals.javaHome + File.separator + "bin" + File.separator + "java";
		// send opens a TCP connection to the engine port on the local host through bash's
		// /dev/tcp, writes one command line and waits up to 5 seconds for a reply. It returns 1
		// only when the connection fails; otherwise its status is that of closing descriptor 3.
		// start runs EngineServer in the background as RUN_AS from WORK_DIR, stop sends
		// ShutdownEngine, and status exits 3 when no connection can be made.
		String lines[] = { "#!/bin/bash", "### BEGIN INIT INFO", "# Provides:          " + name,
				"# Required-Start:    $local_fs $network", "# Required-Stop:     $local_fs $network",
				"# Default-Start:     2 3 4 5", "# Default-Stop:      0 1 6",
				"# Short-Description: " + Globals.program + " scheduler engine", "### END INIT INFO", "",
				"RUN_AS='" + System.getProperty("user.name") + "'", "WORK_DIR='" + System.getProperty("user.dir") + "'",
				"JAVA='" + java + "'", "CLASS_PATH='" + Globals.classpath + "'", "PORT=" + Globals.enginePort, "",
				"send() {", "  exec 3<>/dev/tcp/127.0.0.1/$PORT || return 1", "  echo \"$1\" >&3", "  read -t 5 answer <&3",
				"  exec 3>&-", "}", "", "case \"$1\" in", "  start)",
				"    su \"$RUN_AS\" -s /bin/bash -c \"cd '$WORK_DIR' && nohup '$JAVA' -cp '$CLASS_PATH' EngineServer >/dev/null 2>&1 &\"",
				"    ;;", "  stop)", "    send ShutdownEngine 2>/dev/null", "    ;;", "  status)",
				"    if send ConfirmRunning 2>/dev/null; then echo running; else echo stopped; exit 3; fi", "    ;;",
				"  *)", "    echo \"Usage: $0 {start|stop|status}\"", "    exit 1", "    ;;", "esac", "exit 0" };
		StringBuffer script = new StringBuffer();
		// Each line is followed by a newline, including the last one.
		for (int i = 0; i < lines.length; i++)
			script.append(lines[i] + "\n");
		return script.toString();
	}

	public void actionPerformed(ActionEvent ae) {
		String command = ae.getActionCommand();
		if (command.equals(messages.getString("cancel")))
			dispose();
		else if (command.equals(messages.getString("save")))
			selectedSave();
		else if (command.equals(messages.getString("help")))
			new HelpFile(messages.getString("unixService"));
	}

	void selectedSave() {
		try {
			// The path is trimmed, so spaces typed before or after it are not part of the file
			// name.
			File file = new File(fileText.getText().trim());
			FileWriter writer = new FileWriter(file);
			writer.write(scriptText.getText());
			writer.close();
			// Passing false for ownerOnly grants execute permission to every user, not just the
			// owner; the boolean result is not checked.
			file.setExecutable(true, false);
			Log.log(Log.activityLogFile, "Engine start script written to " + file.getAbsolutePath());
			JOptionPane.showMessageDialog(this, "Written to " + file.getAbsolutePath(),
					messages.getString("information"), JOptionPane.INFORMATION_MESSAGE);
			dispose();
		} catch (Exception e) {
			// Any failure, such as a folder that cannot be written, shows the exception text and
			// keeps the dialog open for another try.
			JOptionPane.showMessageDialog(this, e.toString(), messages.getString("error"), JOptionPane.ERROR_MESSAGE);
			Log.debug(e);
		}
	}
}
