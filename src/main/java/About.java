/*
 * Shows a modal about box: a borderless icon button above four right-aligned labels whose text
 * comes from the shared message bundle, stacked in a five-row grid at the top of the content pane.
 * All the work happens in the constructor, which builds, centers and shows the dialog.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class About extends JDialog {
	static ResourceBundle messages = Globals.messages;
	JButton iconButton;
	JLabel versionLabel;
	JLabel copyrigthLabel;
	JLabel companyLabel;
	JLabel websiteLabel;
	/**
	 * 
	 * Constructor
	 * 
	 * @param parent
	 *            Frame
	 */
	public About(Frame parent, int fullscreen) {
		// Passing true makes the dialog modal, so the setVisible call below blocks until the user
		// closes it.
		super(parent, messages.getString("aboutDialog"), true);
		setBounds(new Rectangle(0, 0, 350, 300));

		getContentPane().setLayout(new BorderLayout(10, 0));

		versionLabel = new JLabel(Globals.program + " " + messages.getString("versionLabel"), SwingConstants.RIGHT);
		copyrigthLabel = new JLabel(messages.getString("copyrigthLabel"), SwingConstants.RIGHT);
		companyLabel = new JLabel(messages.getString("companyLabel"), SwingConstants.RIGHT);
		websiteLabel = new JLabel(messages.getString("websiteLabel"), SwingConstants.RIGHT);

		iconButton = new JButton(Globals_GUI.getDynamicIcon());
		iconButton.setBorderPainted(false);

		Container eastPanel1 = new JPanel(new FlowLayout(FlowLayout.CENTER));
		eastPanel1.add(iconButton);

		Container eastPanel2 = new JPanel(new FlowLayout(FlowLayout.CENTER));
		eastPanel2.add(versionLabel);

		Container eastPanel3 = new JPanel(new FlowLayout(FlowLayout.CENTER));
		eastPanel3.add(copyrigthLabel);

		Container eastPanel4 = new JPanel(new FlowLayout(FlowLayout.CENTER));
		eastPanel4.add(companyLabel);

		Container eastPanel5 = new JPanel(new FlowLayout(FlowLayout.CENTER));
		eastPanel5.add(websiteLabel);

		Container eastPanelFull = new JPanel(new GridLayout(5, 1, 10, 0));
		eastPanelFull.add(eastPanel1);
		eastPanelFull.add(eastPanel2);
		eastPanelFull.add(eastPanel3);
		eastPanelFull.add(eastPanel4);
		eastPanelFull.add(eastPanel5);

		getContentPane().add(eastPanelFull, "North");

		UtilityMethodsGui.centerMe(this);
		setVisible(true);

		// This runs only after the modal dialog has been closed, because setVisible(true) does not
		// return until then.
		new HelpFile(this);
	}
}
