/*
 * Shows the encryption settings view built by EncryptPanel in its own frame, with the split pane
 * in the center, EncryptPanel's toolbar buttons on top and, under Automize, a status label at the
 * bottom. main runs it standalone after loading startup data and sets external, so that closing
 * the frame also ends the JVM.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;

public class EncryptBrowser extends JFrame
{
	static ResourceBundle messages = Globals.messages;
	private JToolBar toolBar;
    static boolean external = false;
    
	public static void main(String[] args)
	{
		try
		{
			Globals.programGUI = "Automize";
			Globals.loadStartupData("admin");
			external = true;
			new EncryptBrowser(null);
		}
		catch(Exception ex)
		{
			Log.debug( ex);
		}
    }

	public EncryptBrowser(JFrame frame)
	{
		super(messages.getString("encryptSettings"));
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		int w = (17 * screen.width) / 20;
		int h = (8 * screen.height) / 10;
		getContentPane().setLayout(new BorderLayout(10,5));
		setBounds(new Rectangle(0, 0, w, h));
		setIconImage(Globals_GUI.getApplicationImage());

		// EncryptPanel must be constructed before its split pane and toolbar buttons are fetched
		// through the static accessors below.
		new EncryptPanel(this);
		JSplitPane encryptPane = EncryptPanel.getEncryptPane();
		getContentPane().add(encryptPane, BorderLayout.CENTER);

		if(Globals.program.equals("Automize"))
		{
	 		Globals_GUI.statusLabel = new JLabel();
		 	
			getContentPane().add(Globals_GUI.statusLabel, BorderLayout.SOUTH);
		}
		
  		toolBar = new JToolBar();
  		toolBar.setFloatable(false);  // make it stable
  		EncryptPanel.addToolbarButtons(toolBar);
		toolBar.setBorderPainted(false);
        getContentPane().add(toolBar, BorderLayout.NORTH);

		UtilityMethodsGui.centerMe(this);
		setVisible(true);
		// A proportional divider location depends on the pane's actual size, so it is set only
		// after the frame is visible.
		encryptPane.setDividerLocation(0.3);
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				selectedCancel();
			}
		});
	}

	void selectedCancel()
	{
		try
		{
			this.dispose();
			// Set only by main, so the JVM exits only when the frame was launched standalone.
			if(external)
				System.exit(0);
		}
		catch(Exception ex)
		{
			Log.debug( ex);
		}
	}
}
