/*
 * Shows a read-only, six-step introduction that walks a new user through creating password
 * profiles and encryption and decryption tasks, and then through running and scheduling tasks.
 * Each step is a five-row grid of labels wrapped in a panel and paired with its title in a Vector,
 * the same panel-then-title shape the other wizards build. Nothing is read back afterwards, and
 * any exception is only logged.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridLayout;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * All the work happens in the constructor, so creating an instance is what opens the guide.
 */
public class EncryptWizardGettingStarted {
	
	static ResourceBundle messages = Globals.messages;

	public EncryptWizardGettingStarted() {
		try {
			
			String title = "Getting Started";

			Container grid = new JPanel(new GridLayout(5, 1));
			
			// The first step points ahead to the other five, which is why its text refers to steps
			// 2-6.
			grid.add(new JLabel("This window should be left open while .."));
			grid.add(new JLabel("you follow the steps outlined in steps 2-6"));
			// A blank label used as a spacer, so the five grid rows hold two lines, a gap and two
			// more lines.
			grid.add(new JLabel());
			grid.add(new JLabel("Please make sure this window is not .."));
			grid.add(new JLabel("hidden behind the main user interface"));

	        Container border = new JPanel(new BorderLayout());
	        border.add(grid, BorderLayout.CENTER);
			
			// Each step is kept in the same order as in the other wizards: the panel first, then
			// the title.
			Vector tab = new Vector();
			tab.add(border);
			tab.add(title);
			
			Vector tabs = new Vector();
			tabs.add(tab);
			
			title = "Create Password Profiles";

	        grid = new JPanel(new GridLayout(5, 1));
			
			grid.add(new JLabel("Use the password profile wizard to create 2 profiles"));
			grid.add(new JLabel("1. An encryption profile to encrypt files"));
			grid.add(new JLabel("2. A reverse decryption profile to decrypt files"));
			grid.add(new JLabel("The password wizard will automatically generate both profiles"));
			grid.add(new JLabel());

	        border = new JPanel(new BorderLayout());
	        border.add(grid, BorderLayout.CENTER);
			
	        tab = new Vector();
			tab.add(border);
			tab.add(title);
			tabs.add(tab);
			
			title = "Create Encryption Task";

	        grid = new JPanel(new GridLayout(5, 1));
			
			grid.add(new JLabel("Use the encryption task wizard"));
			grid.add(new JLabel("The wizard displays the encryption profiles available"));
			grid.add(new JLabel("The wizard guides you through a new encryption task"));
			grid.add(new JLabel("The wizard adds the encryption task to the 'All Tasks' table"));
			grid.add(new JLabel());

	        border = new JPanel(new BorderLayout());
	        border.add(grid, BorderLayout.CENTER);
			
	        tab = new Vector();
			tab.add(border);
			tab.add(title);
			tabs.add(tab);
			
			title = "Create Decryption Task";
	        grid = new JPanel(new GridLayout(5, 1));
			
			grid.add(new JLabel("Use the decryption task wizard"));
			grid.add(new JLabel("The wizard displays the decryption profiles available"));
			grid.add(new JLabel("The wizard guides you through a new decryption task"));
			grid.add(new JLabel("The wizard adds the decryption task to the 'All Tasks' table"));
			grid.add(new JLabel());

	        border = new JPanel(new BorderLayout());
	        border.add(grid, BorderLayout.CENTER);
			
	        tab = new Vector();
			tab.add(border);
			tab.add(title);
			tabs.add(tab);
			
			title = "Running Tasks";

	        grid = new JPanel(new GridLayout(5, 1));
			
			grid.add(new JLabel("Select task in the 'All Tasks' table and hit the Run button"));
			grid.add(new JLabel("The task will run immediately and output will appear in the output log"));
			grid.add(new JLabel("To view the task run output, use the 'View Logs' button"));
			grid.add(new JLabel("The 'View Logs' button is in the right toolbar on front panel"));
			grid.add(new JLabel(""));

	        border = new JPanel(new BorderLayout());
	        border.add(grid, BorderLayout.CENTER);
			
	        tab = new Vector();
			tab.add(border);
			tab.add(title);
			tabs.add(tab);

			title = "Scheduling Tasks";

	        grid = new JPanel(new GridLayout(5, 1));
			
			grid.add(new JLabel("Select the desired task in the 'All Tasks' table"));
			grid.add(new JLabel("Click the Schedule Button above the 'All Tasks' table"));
			grid.add(new JLabel("A schedule dialog will appear with various scheduling options"));
			grid.add(new JLabel("Enter and save your task schedule"));
			grid.add(new JLabel("The new schedule is shown in the 'Scheduled Tasks' table"));

	        border = new JPanel(new BorderLayout());
	        border.add(grid, BorderLayout.CENTER);
			
	        tab = new Vector();
			tab.add(border);
			tab.add(title);
			tabs.add(tab);
			
			// The two false flags differ from the task and profile wizards, which pass true and
			// later read save. Here the Wizard object is not kept, so nothing the user does on
			// these steps is stored.
			new Wizard(false, false, "New User - Getting Started", tabs, 600, 340, 0, 0);
			
		} catch (Exception ex) {
			Log.debug(ex);
		}
	}
}
