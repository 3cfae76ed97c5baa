import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * 
 * When the user clicks on the x in the dialog run its cancel method.
 *  
 */
class AddNetworkPathWindowListener extends WindowAdapter {
	private final AddNetworkPath owner;

	AddNetworkPathWindowListener(AddNetworkPath view) {
		owner = view;
	}

	public void windowClosing(WindowEvent e) {
		// Closing from the title bar takes the cancel path, so nothing is stored.
		owner.selectedCancel();
	}

} //END: WindowListener
