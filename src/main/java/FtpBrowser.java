/*
 * Frame that hosts the shared FTP panel, with its toolbar buttons on top and, for the "Automize"
 * program, a status label at the bottom. main runs it as a standalone program: it loads startup
 * data, sets external, and opens the profiles dialog. Closing the window logs out and disconnects
 * any open connection, then disposes the frame, ending the JVM only in standalone mode.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JToolBar;

public class FtpBrowser extends JFrame {

    static ResourceBundle messages = Globals.messages; 
    private JToolBar toolBar;
    /**
     * Set only by main; it makes closing the window call System.exit.
     */
    static boolean external = false;
    
    public static void main(String args[]) {
        
        try {
        Globals.programGUI = "Automize";
        Globals.loadStartupData("admin");
        external = true;
        FtpBrowser ftpBrowser = new FtpBrowser(null);
        new FtpProfiles(ftpBrowser); 
    
    } catch(Exception e) {Log.debug(e);} } 

    public FtpBrowser(JFrame owner) {

        super(messages.getString("utilFtpBrowser"));

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        int width = screenSize.width * 15/20;
        int height = screenSize.height * 7/10;
        
        getContentPane().setLayout(new BorderLayout(10, 5));
        setBounds(new Rectangle(0, 0, width, height));  
        setIconImage(Globals_GUI.getApplicationImage());

        Container contentPane = getContentPane();
        new FtpPanel(this);
        contentPane.add(FtpPanel.getFtpPane(), BorderLayout.CENTER);

        // The status label is created here and stored in a shared global for other code to write
        // to.
        if(Globals.program.equals("Automize")) {
            Globals_GUI.statusLabel = new JLabel();
            getContentPane().add(Globals_GUI.statusLabel, BorderLayout.SOUTH);
        }

        toolBar = new JToolBar();
        toolBar.setFloatable(false);
        FtpPanel.addToolbarButtons(toolBar);
        toolBar.setBorderPainted(false);
        getContentPane().add(toolBar, BorderLayout.NORTH);
        
        UtilityMethodsGui.centerMe(this);
        setVisible(true);
        new HelpFile(this);
        
        // A proportional divider location only takes effect once the split pane is on screen and
        // sized, so this has to come after setVisible.
        FtpPanel.transferSplitPane.setDividerLocation(0.5);

        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                selectedCancel(); }});
    }
    
    void selectedCancel() {
        
        try {
        // If logout or disconnect throws, the exception is only logged; disconnect, dispose and
        // exit still run.
        if(FtpPanel.ftp != null) {
            try {
                FtpPanel.ftp.logout();
            } finally {
                // The finally block makes sure disconnect runs even when logout throws.
                FtpPanel.ftp.disconnect();
            }
        }
        } catch(Exception e) {Log.debug(e);}
        dispose();
        // When the frame is embedded in another window, only the frame closes and the application
        // keeps running.
        if(external) System.exit(0);
    }

} // end of FtpBrowser class
