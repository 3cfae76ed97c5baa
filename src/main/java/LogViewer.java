/*
 * Shows one log file in a scrollable text area inside a window sized to 85% of the screen, with a
 * toolbar that switches the shown file, refreshes, copies, saves, clears, and opens LogfileDialog.
 * The field filepath names the current file; the Activity, Output, Debug and Tasks actions
 * reassign it and then call doRefresh, which rereads the whole file into the text area. A Swing
 * Timer started at the end of the constructor calls doRefresh every Globals.refreshLogTime
 * seconds, and picking a new interval in the combo box restarts it and stores the setting. The
 * constructor makes the window visible and loads the file before the timer exists.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.Timer;

public class LogViewer extends JFrame implements ActionListener, ClipboardOwner, ItemListener{
	/**
	 * Holds the whole text of the current file; doRefresh replaces its content on each read, and
	 * the Copy action reads its selection.
	 */
	JTextArea ta;
	/**
	 * File currently shown; every doRefresh reads it, so reassigning it also redirects the timer's
	 * later refreshes.
	 */
	File filepath;
	
	/**
	 * Its choices are seconds between automatic refreshes; this frame is its item listener.
	 */
	JComboBox timerBox;
	/**
	 * Created only at the end of the constructor, after the first doRefresh.
	 */
	Timer timer;
	
	LogViewer(File file, String title){	
		super(title);
			// File to get data from
		filepath = file;
		
		JButton optionsButton = new JButton(new ImageIcon("images" + File.separator + "message" + ".gif"));
		optionsButton.setActionCommand("Options");
		optionsButton.setToolTipText("Log options");
		optionsButton.setBorderPainted(false);
		
		JButton refreshButton = new JButton(new ImageIcon("images" + File.separator + "refresh" + ".gif"));
		refreshButton.setActionCommand("Refresh");
		refreshButton.setToolTipText("Refresh Log");
		refreshButton.setBorderPainted(false);
		
		JButton saveButton = new JButton(new ImageIcon("images" + File.separator + "save" + ".gif"));
		saveButton.setActionCommand("Save");
		saveButton.setToolTipText("Save to File");
		saveButton.setBorderPainted(false);
		
		JButton copyButton = new JButton(new ImageIcon("images" + File.separator + "copy" + ".gif"));
		copyButton.setActionCommand("Copy");
		copyButton.setToolTipText("Copy to Clipboard");
		copyButton.setBorderPainted(false);
		
		JButton clearButton = new JButton(new ImageIcon("images" + File.separator + "cut" + ".gif"));
		clearButton.setActionCommand("Clear");
		clearButton.setToolTipText("Clear Log");
		clearButton.setBorderPainted(false);
		
		JButton activityButton = new JButton(new ImageIcon("images" + File.separator + "activity" + ".gif"));
		activityButton.setActionCommand("Activity");
		activityButton.setToolTipText("Activity Log");
		activityButton.setBorderPainted(false);
		
		JButton outputButton = new JButton(new ImageIcon("images" + File.separator + "output" + ".gif"));
		outputButton.setActionCommand("Output");
		outputButton.setToolTipText("Output Log");
		outputButton.setBorderPainted(false);
		
		JButton tasksButton = new JButton(new ImageIcon("images" + File.separator + "tasks" + ".gif"));
		tasksButton.setActionCommand("Tasks");
		tasksButton.setToolTipText("Task Logs");
		tasksButton.setBorderPainted(false);
		
		JButton debugButton = new JButton(new ImageIcon("images" + File.separator + "debug" + ".gif"));
		debugButton.setActionCommand("Debug");
		debugButton.setToolTipText("Debug Log");
		debugButton.setBorderPainted(false);
		
		// Items are strings, so the stored int is converted with Integer.toString to match one,
		// and itemStateChanged parses the chosen one back to an int.
		timerBox = new JComboBox();
		timerBox.addItem("15");
		timerBox.addItem("30");
		timerBox.addItem("60");
		timerBox.addItem("120");
		timerBox.addItem("300");
		timerBox.addItem("3600");
		timerBox.setSelectedItem( Integer.toString( Globals.refreshLogTime ) );
		timerBox.setToolTipText("Automatically refreshes the log.  Time changes take effect after 1 cycle");
		
		JLabel timerLabel = new JLabel(" Auto Refresh (s)");
		
		JToolBar toolBar = new JToolBar();
		toolBar.setFloatable(false);
		toolBar.add(optionsButton);
		toolBar.add(copyButton);
		toolBar.add(saveButton);
		toolBar.add(refreshButton);
		toolBar.add(clearButton);
		toolBar.add(activityButton);
		toolBar.add(outputButton);
		toolBar.add(tasksButton);
		toolBar.add(debugButton);
		
		Container timerPanel = new JPanel();
		timerPanel.add(timerLabel);
		timerPanel.add(timerBox);
		
		Container toolbarPanel = new JPanel(new BorderLayout());
		toolbarPanel.add(toolBar, BorderLayout.WEST);
		toolbarPanel.add(timerPanel, BorderLayout.EAST);
			
		ta = new JTextArea();
		ta.setFont( new Font(Globals.fontType, Font.PLAIN, Globals.fontSize) );
		JScrollPane scrollPane = new JScrollPane(ta);
		
		getContentPane().add(toolbarPanel, BorderLayout.NORTH);	
		getContentPane().add(scrollPane, BorderLayout.CENTER);
		
		optionsButton.addActionListener(this);
		refreshButton.addActionListener(this);
		saveButton.addActionListener(this);
		copyButton.addActionListener(this);
		clearButton.addActionListener(this);
		activityButton.addActionListener(this);
		outputButton.addActionListener(this);
		debugButton.addActionListener(this);
		tasksButton.addActionListener(this);
		// Added after the box's initial selection is set, so that selection fires no event into
		// itemStateChanged, which needs timer, still null at this point.
		timerBox.addItemListener(this);
		
		// Handle window close button click
		this.addWindowListener (
			new WindowAdapter(){
				public void windowClosing(WindowEvent e){
					// each viewer is opened anew, so a closed one stops refreshing and goes
					timer.stop();
					dispose();
				}
			}//end WindowAdapter
		);
		
		// Size window based on screen resolution
		Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
		// Width and height are 17/20 of the screen, e.g. 1920x1080 gives a 1632x918 window.
		setSize((screenDim.width * 17) / 20, (screenDim.height * 17) / 20);
			
		//Sets the icon image for the window
		this.setIconImage(Globals_GUI.getApplicationImage());
			
		//centers it on the parent
		UtilityMethodsGui.centerMe(this);
	
		this.setVisible(true);
		
		// Loads the file at once so the window is not blank until the first timer tick.
		doRefresh();
		
		// A Swing Timer fires on the event dispatch thread, so doRefresh may update the text area
		// directly; the delay is in milliseconds, e.g. 30 seconds gives 30000.
		timer = new Timer((Globals.refreshLogTime * 1000), new ActionListener(){
                public void actionPerformed(ActionEvent evt) {
					doRefresh();
                }
                });
		timer.start();
	}
		
	/**
	 * Required by ClipboardOwner because selectedCopy passes this frame as the owner; nothing is
	 * held that needs releasing.
	 */
	public void lostOwnership(Clipboard clip, Transferable trans) {
		//do nothing
	}//end lostOwnership

	/**
	 * JComboBox fires one event for the deselected item and one for the newly selected item; both
	 * read the current selection, so both store the same value.
	 */
	public void itemStateChanged(ItemEvent ie) {
		try {
			// Save the new refresh time
			Globals.refreshLogTime = Integer.parseInt( timerBox.getSelectedItem().toString() );
			
			timer.stop();  // Stop the timer to get rid of events already added
			timer.start(); // Start the timer anew
			// Timer.start waits for the initial delay fixed at construction, so the newly set
			// delay governs firings from the second one on, as the combo box tooltip says.
			timer.setDelay(Globals.refreshLogTime * 1000);
			
			// Persists the new interval with the other user settings.
			Globals.writeUserSettings();
			
		}
		catch(Exception e) {
			// Parse and write failures are logged rather than shown to the user.
			Log.debug(e);
		}
	}
			
	public void actionPerformed(ActionEvent ae){
		try{
			// Commands are the strings given by setActionCommand in the constructor; a renamed
			// command must be changed in both places.
			String arg = ae.getActionCommand();
	
			if (arg.equals("Refresh")){
				doRefresh();
			}//endif
			else if (arg.equals("Options")) {
					//edits the preferences for the log viewer
				new LogfileDialog(this);
			}//endelse if
			else if (arg.equals("Save")){
				selectedSave(filepath);
			}//endif
			else if (arg.equals("Copy")){
				selectedCopy();
			}
			else if (arg.equals("Clear")){
				selectedClear();
			}//endif
			else if (arg.equals("Activity")) {
				// Assigning filepath before doRefresh makes both this read and every later timer
				// tick use the activity log.
				filepath = Log.activityLogFile;
				doRefresh();
				// Update window title
				setTitle(filepath.getPath());
			}
			else if (arg.equals("Output")) {
				// Same switch as Activity, for the output log.
				filepath = Log.outputLogFile;
				doRefresh();
				// Update window title
				setTitle(filepath.getPath());
			}
			else if (arg.equals("Debug")) {
				// Same switch as Activity, for the debug log.
				filepath = Log.debugLogFile;
				doRefresh();
				// Update window title
				setTitle(filepath.getPath());
			}
			else if (arg.equals("Tasks")) {
				// showTaskLog sets filepath and refreshes itself, and leaves everything unchanged
				// when no log is chosen.
				showTaskLog();
			}
		}//end try
		catch(Exception e){
			// Exceptions from any toolbar action are written to the debug log and the window stays
			// open.
			Log.debug(e);
		}//end catch
								
	}//end actionPerformed

		// Update log file
	void doRefresh(){	
		String s = "";		
		// Globals.line is appended after every line, including the last, since readLine drops the
		// original terminators; a three-line file yields three separators.
		String line = Globals.line;
		StringBuffer sb = new StringBuffer("");
		FileReader fr = null;
		String text = null;

			try{
				BufferedReader in = new BufferedReader(new FileReader(filepath));
				while ((s = in.readLine()) != null){
					sb = sb.append(s).append(line);
				}//endwhile
				in.close();
				
				text = sb.toString();
			
				ta.setText(text);
								
				text = null;
				sb = null;
				in = null;
				fr = null;
			}//end try
			catch (FileNotFoundException fnf){
					//if the file is missing
					//erase the text
				ta.setText("");
			}//end catch
			catch (Exception e){
				// Other read errors are logged and the area keeps its previous text, because
				// setText is reached only after the whole file is read.
				Log.debug(e);	
			}
		
	}//end doRefresh

		// Save a copy of the file to the location selected by user
	void selectedSave(File filepath){
		// The parameter shadows the field; the Save action passes the field, so the file currently
		// shown is the one copied.
		JFileChooser jfc = new JFileChooser();
		if (jfc.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
			String path = jfc.getSelectedFile().getPath();
			
			// Copies the file on disk, not the text area, so the saved copy matches the file at
			// the moment of saving even if it is newer than what is shown.
			if (CopyFile.copyFile(filepath.getPath(), path)){
				//if successful
				JOptionPane.showMessageDialog(null, "File Saved", "Saved", JOptionPane.INFORMATION_MESSAGE);	  				
			}//end if
			else{
				//not successful
				JOptionPane.showMessageDialog(null, "Failed to save file", "Error", JOptionPane.ERROR_MESSAGE);
			}//end else
		}//endif
	}//end selectedSave
	
	void showTaskLog(){
		try{
			// Resolved against the working directory; list returns null when TaskLogs is not a
			// readable directory, which is handled with the empty case below.
			String[] files = (new File("TaskLogs")).list();
			
			if (files == null || files.length == 0){
				JOptionPane.showMessageDialog(null, "No task log files exist", "No logfiles", JOptionPane.INFORMATION_MESSAGE);
				return;
			}//end if
				
			// Offers the names in the order list returned them, with the first preselected;
			// cancelling returns null.
			Object logName = JOptionPane.showInputDialog(null, "Select Log", "Select Log", JOptionPane.PLAIN_MESSAGE, null, files, files[0]);
			if ( logName == null ) return;
			
			// Only a chosen name reaches here, so filepath changes just when a log was picked.
			File tmp = new File("TaskLogs" + File.separator + logName.toString());
			filepath = tmp; 
			
				//refresh the log frame
			doRefresh();
			// Update window title
			this.setTitle( filepath.getPath() );
		}//end try
		catch(Exception e){
			Log.debug(e);
		}//end catch
		
	}//end showTaskLog
	
		// Get selected text and send it to system clipboard
	void selectedCopy(){
		// Returns null when no text is selected.
		String selectedText = ta.getSelectedText();
		
		if (selectedText == null){
				JOptionPane.showMessageDialog(null, "Nothing selected", "Error", JOptionPane.ERROR_MESSAGE);
				return; //return if nothing's there
		}//end if
			
		StringSelection stringSelection = new StringSelection(selectedText);
		Clipboard clipboard = getToolkit().getSystemClipboard();
		// This frame becomes the clipboard owner, hence the empty lostOwnership.
		clipboard.setContents(stringSelection, this);
	}//end selectedCopy
	
		// Clear log file if user click yes
	void selectedClear(){
 		// Yes, No and Cancel are offered; only Yes deletes.
 		int choice = JOptionPane.showConfirmDialog (null, "Clear the log?");

 		if (choice == JOptionPane.YES_OPTION){
 			//clears the file
 			filepath.delete();
 			// With the file gone, doRefresh hits FileNotFoundException and blanks the area; if the
 			// delete fails, the unchanged file is shown again.
 			doRefresh();
 		}//end if
 	}//end selectedClear
		
}//end LogViewer
