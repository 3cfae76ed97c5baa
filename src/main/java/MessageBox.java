/*
 * Shows a message in a word-wrapped text window and blocks the constructing thread until the user
 * closes it. The constructor builds and shows the frame, then polls the exit flag once a second. A
 * window listener sets that flag when the window is closing. Then exitCode is set and the frame is
 * disposed.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextArea;

class MessageBox extends JFrame {

	//declarations
	//================================================================	
	static ResourceBundle messages = Globals.messages;
	
	JTextArea MessageBoxText;
	int exitCode = 0;
	boolean exit = false;


	//constructor
	//================================================================
	public MessageBox(String message[]) {

		try {	

			exit = false;
			
			setTitle(messages.getString("messageTask"));

			setBounds(new Rectangle(0, 0, 350, 250));
			getContentPane().setLayout(new BorderLayout(10,10));

			MessageBoxText = new JTextArea(5,10);
			MessageBoxText.setBackground(Color.lightGray);
			MessageBoxText.setFont(new Font("Dialog", Font.BOLD, 14));
			MessageBoxText.setLineWrap(true);
			MessageBoxText.setWrapStyleWord(true);

			// Only message[1] is displayed, with each "*EOL*" marker replaced by Globals.line. A
			// shorter array throws here and ends in the catch, which sets exitCode to 1.
			String text = UtilityMethods.replaceString(message[1], "*EOL*", Globals.line);
			MessageBoxText.setText(text);

			JPanel workArea = new JPanel(new GridLayout(1,1,10,20));
			workArea.add(MessageBoxText);

			getContentPane().add(workArea, BorderLayout.CENTER);

			UtilityMethodsGui.centerMe(this);
			setIconImage(Globals_GUI.getApplicationImage());
			toFront();

			setVisible(true);

			// closing the window ends the wait loop below
			this.addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent e) {
					exit = true;
				}
			});

			// The constructor does not return until the flag is set, so its caller waits while the
			// window is open and up to one second after it closes.
			while (!exit) {
				Thread.sleep(1000L);}
			exitCode = 0;
			
		} catch(Exception ex) {
			Log.debug(ex);
			exitCode = 1;
		}
		
		// Runs on both the normal and the exception path, so the frame is always released.
		this.dispose();
	
	}

}
