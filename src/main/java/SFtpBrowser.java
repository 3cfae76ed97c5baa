/*
 * Builds and shows the SFTP browser window: it places the panel's shared pane and toolbar buttons
 * from SFtpPanel into a frame sized from the screen and centers it. A status label is added only
 * when Globals.program equals "Automize". Closing the window runs selectedCancel, which
 * disconnects any open session and disposes the frame. When started through main, the external
 * flag makes that close also end the JVM, and main opens the profile dialog over the new browser.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JToolBar;

/**
 ***************************************************************************************
 * The SFtpBrowser class launches the SFTP Client Browser gui interface
 ***************************************************************************************
 */

public class SFtpBrowser extends JFrame {

    static ResourceBundle	messages		= Globals.messages;
    private JToolBar		toolBar;
    /**
     * Set to true only by main, so only a standalone launch ends the process when the window
     * closes.
     */
    static boolean			external 		= false;

/**
 ***************************************************************************
 * Constructor - initializes and displays the GUI interface
 ***************************************************************************
 */

    public SFtpBrowser(JFrame callingFrame) {

		// The title is looked up in the shared bundle by the key "sftpBrowser", which must exist
		// or the lookup throws.
		super(messages.getString("sftpBrowser"));

		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Multiplying before dividing keeps integer precision; for a 1920x1080 screen the frame is
		// 15*1920/20 = 1440 wide and 7*1080/10 = 756 high.
		int width = 15*screenSize.width/20 ;
		int height = 7*screenSize.height/10;

		getContentPane().setLayout(new BorderLayout(10,5));
		setBounds(new Rectangle(0, 0, width, height));

		setIconImage(Globals_GUI.getApplicationImage());

		Container contentPane= getContentPane();

    	// The new instance is not kept; the pane and toolbar buttons below are read through
    	// SFtpPanel's static members, so this construction must come first.
    	new SFtpPanel(this);
		contentPane.add(SFtpPanel.getSFtpPane(), BorderLayout.CENTER);

		toolBar = new JToolBar();
		toolBar.setFloatable(false);

		SFtpPanel.addToolbarButtons(toolBar);

		toolBar.setBorderPainted(false);

		getContentPane().add(toolBar, BorderLayout.NORTH);

		//Status Bar
		if (Globals.program.equals("Automize")){
			Globals_GUI.statusLabel = new JLabel();
			getContentPane().add(Globals_GUI.statusLabel, BorderLayout.SOUTH);
		}

		// Centering happens before the frame is shown, so it appears in place.
		UtilityMethodsGui.centerMe(this);
		setVisible(true);
		new HelpFile(this);

		// A proportional divider location only takes effect once the split pane is on screen,
		// which is why this follows setVisible.
		SFtpPanel.transferSplitPane.setDividerLocation(0.5);

		// Only windowClosing has behavior; every other event is ignored.
		addWindowListener(new WindowListener(){
			public void windowActivated(WindowEvent arg0) {
			}
			public void windowClosed(WindowEvent arg0) {
			}
			public void windowClosing(WindowEvent arg0) {
				selectedCancel();
			}
			public void windowDeactivated(WindowEvent arg0) {
			}
			public void windowDeiconified(WindowEvent arg0) {
			}
			public void windowIconified(WindowEvent arg0) {
			}
			public void windowOpened(WindowEvent arg0) {
			}
		});

	}
	

    /**
     * The null check tests sftpClient but disconnects sshClient, then clears sftpClient so a
     * repeated call skips the disconnect. An exception at any step is passed to Log.debug and
     * skips the steps after it.
     */
    void selectedCancel()
/**
***************************************************************************
* Disconnects the SFTP session and closes the browser
***************************************************************************
*/
    {
    	try{

    		if (SFtpPanel.sftpClient != null){
    			SFtpPanel.sshClient.disconnect();
    			SFtpPanel.sftpClient = null;
    		}

        	dispose();

        	if (external){
        		System.exit(0);
        	}
        }catch(Exception ex1){Log.debug(ex1);}
    }


    /**
     * The external flag is set before the frame is built so that closing it exits the JVM; the
     * browser is then passed to SFtpProfiles.
     */
    public static void main(String argv[])
/**
***************************************************************************
* Main generator
***************************************************************************
*/
    {
    	try{
    		Globals.programGUI = "Automize";
			Globals.loadStartupData("admin");
			external = true;

	    	SFtpBrowser sFtpBrowser = new SFtpBrowser(null);

	    	new SFtpProfiles(sFtpBrowser);

    	} catch(Exception ex){Log.debug(ex);}
    }

}
