/*
 * Lets the user type or browse to a network or local folder path in a modal dialog, and keeps the
 * accepted text in the path field for the caller. Both constructors delegate to createDialog,
 * which builds the layout, wires the buttons to actionPerformed and shows the dialog. Because the
 * dialog is modal, the constructor returns only after the dialog closes. Save copies the text
 * field into path and closes, while Cancel closes and leaves path as an empty string.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class AddNetworkPath extends JDialog implements ActionListener {
	static ResourceBundle messages = Globals.messages;
	JButton cancelButton;
	JButton applyButton;
	JButton helpButton;
	JButton directoryButton;
	JLabel networkLabel;
	JTextField networkText;
	JTextArea helpArea;
	/**
	 * Holds the accepted text and stays empty unless Save is pressed.
	 */
	String path = "";

	public AddNetworkPath(JFrame frame) {
		super(frame, "Add network or local path manually", true);
		createDialog();
	}

	public AddNetworkPath(JDialog frame) {
		super(frame, "Add network or local path manually", true);
		createDialog();
	}

	private void createDialog() {
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// The size is derived from the screen: on a 1920x1080 screen this gives 1920*11/20 = 1056
		// by 1080*5/10 = 540 pixels, before pack() below recomputes the size from the components.
		int width = screenSize.width * 11 / 20;
		int height = screenSize.height * 5 / 10;
		setBounds(new Rectangle(0, 0, width, height));

		getContentPane().setLayout(new BorderLayout(10, 5));

		// Create buttons
		applyButton = new JButton(messages.getString("save"));
		cancelButton = new JButton(messages.getString("cancel"));
		helpButton = new JButton(messages.getString("help"));
		directoryButton = new JButton(new ImageIcon("images" + File.separator + "folder.gif"));
		// The icon button has no text, so it gets an explicit command that actionPerformed can
		// match.
		directoryButton.setActionCommand("browse");
		directoryButton.setBorderPainted(false);

		Container northPanel = new JPanel(new FlowLayout());
		northPanel.add(applyButton);
		northPanel.add(cancelButton);
		getContentPane().add(northPanel, "North");

		// Create Middle panel
		networkLabel = new JLabel("Enter UNC Path", SwingConstants.RIGHT);
		networkText = new JTextField(30);
		networkText.addMouseListener(new CopyPasteDude(networkText));
		Container panel2 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panel2.add(networkLabel);
		panel2.add(Box.createHorizontalStrut(10));
		panel2.add(networkText);
		panel2.add(directoryButton);
		getContentPane().add(panel2, "Center");

		// Shows two example UNC paths, each preceded by Globals.line.
		String hintText = Globals.line + "Example: \\\\server\\share " + Globals.line + "Example: \\\\xg002\\data\\subfolder ";
		// Create South
		helpArea = new JTextArea(hintText);

		helpArea.setEditable(false);
		getContentPane().add(helpArea, "South");

		// Set actionlistener on buttons
		cancelButton.addActionListener(this);
		applyButton.addActionListener(this);
		directoryButton.addActionListener(this);

		pack();
		UtilityMethodsGui.centerMe(this);
		setVisible(true);

		// !!! Kill dialog if x is selected
		addWindowListener(new AddNetworkPathWindowListener(this));
	}

	/**
	 * Selected Apply or Cancel button
	 */
	public void actionPerformed(ActionEvent e) {
		try {
			// For the text buttons the action command defaults to their label, so the branches
			// match against the same localized strings that were used to create them.
			String action = e.getActionCommand();
			// /////////////////////////////
			// Selected 'Cancel' button
			// /////////////////////////////
			if (action.equals(messages.getString("cancel"))) {
				dispose();
			} // /////////////////////////////
			// Selected 'save' button
			// /////////////////////////////
			else if (action.equals(messages.getString("save"))) {
				updateRow();
			} else if (action.equals("browse")) {
				browse();
			} else if (action.equals(messages.getString("help"))) {
				new HelpFile("uncFormat");
			}
		} catch (Exception err) {
			Log.debug(err);
		}
	}

	/**
	 * 
	 * When Cancel is selected from the menu
	 *  
	 */
	final void selectedCancel() {
		dispose();
	}

	/**
	 * Store the entered path and close
	 */
	private void updateRow() {
		try {
			// The text is stored as typed, without trimming or checking, and may be empty.
			path = networkText.getText();
			dispose();
		} catch (Exception err) {
			Log.debug(err);
		}
	}

	void browse() {
		JFileChooser chooser = new JFileChooser();
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		// Blocks until the chooser closes; only an approved selection replaces the text field, so
		// cancelling keeps whatever was already typed.
		int returnVal = chooser.showOpenDialog(this);

		if (returnVal == JFileChooser.APPROVE_OPTION) {
			//selected a file
			networkText.setText(chooser.getSelectedFile().getPath());
		}
	}
}
