import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class ScheduleTable implements ActionListener {
	
	// Internationalization resource bundle
    public static ResourceBundle messages = ResourceBundle.getBundle("messages");
    
	/**
	 * These are static and reassigned by each constructor call, so the static methods act on the
	 * most recently built table. Before any construction they are null.
	 */
	public static JTable scheduleTable = null;
	private static JFrame mainFrame = null;
	private static JScrollPane scheduleScrollPane = null;
	
    private static JButton runScheduleTaskButton = null;
    private static JButton deleteTaskButton = null;
    private static JButton moveUpButton = null;
    private static JButton moveDownButton = null;
    private static JButton editScheduleButton = null;
    private static JButton resetScheduleButton = null;
    private static JButton updateScheduleButton = null;
    private static JButton columnWidthButton = null;
    private static JButton columnSortButton = null;
    
	/**
	 * Constructor (using parameters from parent)
	 */
	public ScheduleTable(JFrame parentFrame) {
		// Store reference to parent class
		mainFrame = parentFrame;
		
		editScheduleButton = new JButton("Edit", new ImageIcon("images" + File.separator + "edit.gif"));
		// The popup menu items carry the same localized strings as their text, which becomes their
		// action command. actionPerformed compares against these strings, so the button and menu
		// paths share one branch. Changing a key here means changing it in actionPerformed and in
		// the popup menu too.
		editScheduleButton.setActionCommand(messages.getString("editSchedule"));
		editScheduleButton.setToolTipText(messages.getString("editScheduleTooltip"));
		editScheduleButton.setBorderPainted(false);
		editScheduleButton.setHorizontalTextPosition(SwingConstants.CENTER);
		editScheduleButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		
		deleteTaskButton = new JButton("Delete", new ImageIcon("images" + File.separator + "cut.gif"));
		deleteTaskButton.setActionCommand(messages.getString("deleteTask"));
		deleteTaskButton.setToolTipText(messages.getString("deleteTaskTooltip"));
		deleteTaskButton.setBorderPainted(false);
		deleteTaskButton.setHorizontalTextPosition(SwingConstants.CENTER);
		deleteTaskButton.setVerticalTextPosition(SwingConstants.BOTTOM);
			
		resetScheduleButton = new JButton("Reset", new ImageIcon("images" + File.separator + "calc.gif"));
		resetScheduleButton.setActionCommand(messages.getString("resetSchedule"));
		resetScheduleButton.setToolTipText(messages.getString("resetScheduleTooltip"));
		resetScheduleButton.setBorderPainted(false);
		resetScheduleButton.setHorizontalTextPosition(SwingConstants.CENTER);
		resetScheduleButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		
		updateScheduleButton = new JButton("Update", new ImageIcon("images" + File.separator + "refresh.gif"));
		updateScheduleButton.setActionCommand(messages.getString("updateSchedule"));
		updateScheduleButton.setToolTipText(messages.getString("updateScheduleTooltip"));
		updateScheduleButton.setBorderPainted(false);
		updateScheduleButton.setHorizontalTextPosition(SwingConstants.CENTER);
		updateScheduleButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		
		runScheduleTaskButton = new JButton("Run", new ImageIcon("images" + File.separator + "run.gif"));
		runScheduleTaskButton.setActionCommand(messages.getString("runScheduleTableTask"));
		runScheduleTaskButton.setToolTipText(messages.getString("runTaskTooltip"));
		runScheduleTaskButton.setBorderPainted(false);
		runScheduleTaskButton.setHorizontalTextPosition(SwingConstants.CENTER);
		runScheduleTaskButton.setVerticalTextPosition(SwingConstants.BOTTOM);			
		
		moveUpButton = new JButton("Up", new ImageIcon("images" + File.separator + "moveup.gif"));
		// This command is a fixed literal, not a localized string, and actionPerformed matches it
		// literally.
		moveUpButton.setActionCommand("moveTaskUp");
		moveUpButton.setToolTipText(messages.getString("moveTaskUp"));
		moveUpButton.setBorderPainted(false);
		moveUpButton.setHorizontalTextPosition(SwingConstants.CENTER);
		moveUpButton.setVerticalTextPosition(SwingConstants.BOTTOM);			
		
		moveDownButton = new JButton("Down", new ImageIcon("images" + File.separator + "movedown.gif"));
		moveDownButton.setActionCommand("moveTaskDown");
		moveDownButton.setToolTipText(messages.getString("moveTaskDown"));
		moveDownButton.setBorderPainted(false);
		moveDownButton.setHorizontalTextPosition(SwingConstants.CENTER);
		moveDownButton.setVerticalTextPosition(SwingConstants.BOTTOM);			
		
		columnWidthButton = new JButton("Width", new ImageIcon("images" + File.separator + "access.gif"));
		columnWidthButton.setActionCommand("columnWidth");
		columnWidthButton.setToolTipText(messages.getString("columnWidthToolTip"));
		columnWidthButton.setBorderPainted(false);
		columnWidthButton.setHorizontalTextPosition(SwingConstants.CENTER);
		columnWidthButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		
		columnSortButton = new JButton("Sort", new ImageIcon("images" + File.separator + "message.gif"));
		columnSortButton.setActionCommand("columnSort");
		columnSortButton.setToolTipText(messages.getString("columnSortToolTip"));
		columnSortButton.setBorderPainted(false);
		columnSortButton.setHorizontalTextPosition(SwingConstants.CENTER);
		columnSortButton.setVerticalTextPosition(SwingConstants.BOTTOM);						
			
		// We can pass this as action listener since it passes all events to our actionPerformed method
		editScheduleButton.addActionListener(this);
		deleteTaskButton.addActionListener(this);
		resetScheduleButton.addActionListener(this);
		updateScheduleButton.addActionListener(this);
		runScheduleTaskButton.addActionListener(this);
		moveUpButton.addActionListener(this);
		moveDownButton.addActionListener(this);
		columnWidthButton.addActionListener(this);
		columnSortButton.addActionListener(this);
			
		// Make the new schedule table and format column widths etc
		scheduleTable = new JTable(Globals.scheduleModel);
		// Automatic resizing is off so the stored widths applied below stay as set, and the
		// always-on horizontal scrollbar can scroll wide tables.
		scheduleTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		// Every action reads getSelectedRow, so only one row may be selected at a time.
		scheduleTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Dis-allow drag/drop of columns to affect internal fields in list
		scheduleTable.getTableHeader().setReorderingAllowed(false);
		
		// Apply stored column widths
		ColumnWidths.setColumnWidths("scheduleTable", scheduleTable, Globals.scheduleColumnNames);		
		
		// If for some reason there are no rows and their is an empty row, remove it
		if (Globals.scheduledTasks == 0 && Globals.scheduleModel.getRowCount() == 1)
			Globals.scheduleModel.removeRow(0);

		// Write schedule data file and reload into engine if top-level (0) column changes
		Globals.scheduleModel.addTableModelListener(new TableModelListener() {
			public void tableChanged(final TableModelEvent event) {
				try {
					// Only edits reported on column 0 trigger a save and reload. Row deletes and
					// moves do their own write and reload further down.
					if (event.getColumn() == 0) {
						WriteData.writeScheduleData();
						UtilityMethods.sendEngineServerMsg("ReloadScheduleData");
					}
				}
				catch (Exception e) {
					// A failed write or engine message is only logged; the user is not told.
					Log.debug(e);
				}
			} // End method
		}); // End Anonymous class
			
		// Double-click to edit table entry and small right-click menu
		scheduleTable.addMouseListener(new MouseAdapter() {
				
			public void mousePressed(MouseEvent me) {
				try {
					// User did double-click on table
					if (me.getClickCount() == 2) {
						editScheduleDialog();
					}
					// User did RIGHT-CLICK, display small menu
					else if (me.getModifiers() == MouseEvent.BUTTON3_MASK) {
						// ScheduleTable.this is passed so that popup selections reach the
						// instance's actionPerformed.
						ScheduleTable.displayScheduleTablePopupMenu(ScheduleTable.this, me);
					}						
				}
				catch (Exception e) {
					Log.debug(e);
				}
			} // End method
		}); // End Anonymous class

		// Generate scrollable pane to hold table
		scheduleScrollPane = new JScrollPane(scheduleTable);
		scheduleScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		scheduleScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
	}
	
	/**
	 * Method to return the schedule scroll pane
	 * @return
	 */
	public static JScrollPane getSchedulePane() {
		return scheduleScrollPane;
	}

	/**
	 * Method to add buttons to the toolbar
	 */
	public static void addToolbarButtons(JToolBar toolbar) {
    	// This must run after the constructor, because until then every button is null.
    	toolbar.add(editScheduleButton);   	
    	toolbar.add(deleteTaskButton);
    	toolbar.add(runScheduleTaskButton);
    	toolbar.add(resetScheduleButton);
    	toolbar.add(updateScheduleButton);
    	toolbar.add(moveUpButton);
    	toolbar.add(moveDownButton);
    	toolbar.add(columnWidthButton);
    	toolbar.add(columnSortButton);
	}
	
	/**
	 * Method to perform correct action when user selects menu options or deals buttons. 
	 * The actionCommand is actually the menu text!
	 */
	public void actionPerformed(ActionEvent event) {
		try {			
			String actionCommand = event.getActionCommand();
			
			// Check for commands from table popup menu
			if (actionCommand.equals(messages.getString("runScheduleTableTask")))
				runScheduleTableTask();
			else if (actionCommand.equals(messages.getString("editSchedule")))
				editScheduleDialog();
			else if (actionCommand.equals(messages.getString("resetSchedule")))
				resetAllSchedules();
			else if (actionCommand.equals(messages.getString("updateSchedule")))
				updateNextRunTime(true);
			else if (actionCommand.equals(messages.getString("deleteTask")))
				deleteSchedule();
			else if (actionCommand.equals("moveTaskUp"))
				moveTaskUp();
			else if (actionCommand.equals("moveTaskDown"))
				moveTaskDown();
			else if (actionCommand.equals("columnWidth"))
				ColumnWidths.saveColumnWidths("scheduleTable", scheduleTable, Globals.scheduleColumnNames);
			else if (actionCommand.equals("columnSort"))
				new ColumnSorter(mainFrame, "scheduleTable");
			else {
				// This is reached only by an action command that no branch above matches.
				JOptionPane.showMessageDialog(null, "Schedule Table: Unknown command or menu action", messages.getString("error"), JOptionPane.ERROR_MESSAGE);
			}
		}
		catch (Exception e) {
			JOptionPane.showMessageDialog(null, e.toString(), messages.getString("error"), JOptionPane.ERROR_MESSAGE);
			Log.debug(e);
		}
	}
		
	/**
	 * Method to edit a schedule
	 */
	public void editScheduleDialog() {
		// User did double-click on task table, launch Scheduler box for this task
		try {
			// Get title of selected schedule row
			int selectedRow = scheduleTable.getSelectedRow();
			// -1 means no row is selected.
			if (selectedRow == -1) {
				JOptionPane.showMessageDialog(null, messages.getString("pleaseSelectSchedule"), messages.getString("warning"), JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			// Get this task type and title so we can edit schedule
			String taskType = Globals.scheduleModel.getValueAt(selectedRow, UtilityMethods.getScheduleColumn(messages.getString("taskType"))).toString();
			String taskTitle = Globals.scheduleModel.getValueAt(selectedRow, UtilityMethods.getScheduleColumn(messages.getString("taskTitle"))).toString();
			
			new SchedulerBox(mainFrame, taskType, taskTitle, "yes");
		}
		catch (Exception e) {
			Log.debug(e);
		}
	}
	
	/**
	 * Method to display menu when user right clicks on Schedule table. The listener
	 * is this class "ScheduleTable" so that this class can perform action when
	 * user selects a menu option from popup
	 * 
	 * @param	listener				Listener (ScheduleTable)
	 * @param	me						Mouse event
	 */
	public static void displayScheduleTablePopupMenu(ActionListener listener, final MouseEvent me) {
		try {
        	JPopupMenu menu = new JPopupMenu();
        	JMenuItem item;
            
            // Edit 
            item = new JMenuItem(messages.getString("editSchedule"));
            // A JMenuItem's action command defaults to its text, so the localized label is what
            // actionPerformed sees.
            item.addActionListener(listener);
            menu.add(item);
            
            // Delete
            item = new JMenuItem(messages.getString("deleteTask"));
            item.addActionListener(listener);
            menu.add(item);
            
            // Run
            item = new JMenuItem(messages.getString("runScheduleTableTask"));
            item.addActionListener(listener);
            menu.add(item);
            
            // Select row/task user right-clicked on
            Point point = me.getPoint();
			// rowAtPoint gives -1 below the last row. setRowSelectionInterval then throws, the
			// catch logs it, and no menu is shown.
			int row = scheduleTable.rowAtPoint(point);
            scheduleTable.setRowSelectionInterval(row, row);
            
        	menu.show(scheduleTable, me.getX(), me.getY());
		}
		catch (Exception e) {
			Log.debug(e);
		}
	}

	/**
	 * Method to run the task which is selected in the Schedule Table
	 */
	public static void runScheduleTableTask() {
		try {
        	// Is engine running? If not, refuse to continue and give message to user
        	if (!EngineLauncher.isEngineRunning()) {
				// The engine is checked before the selection, so with the engine down no selection
				// prompt appears.
				Globals_GUI.statusLabel.setText("Engine is shutdown or is not responding");
				return;
	        }
			
			int selectedRow = scheduleTable.getSelectedRow();
			if (selectedRow == -1) {
				JOptionPane.showMessageDialog(null, messages.getString("pleaseSelectSchedule"), messages.getString("error"), JOptionPane.ERROR_MESSAGE);
				return;
			}
			
			// Get internal task model row number and then the title for that row
			int modelRow = UtilityMethods.getTaskModelTaskNumber(scheduleTable.getSelectedRow());
			if (modelRow == -1) {
				JOptionPane.showMessageDialog(null, "Task not found in Task Table", messages.getString("error"), JOptionPane.ERROR_MESSAGE);
				return;
			}
			
			// The title comes from the task model row, not from the schedule table.
			String taskTitle = Globals.taskModel.getValueAt(modelRow, UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString();
			
			// Send run command to Engine
		    UtilityMethods.sendEngineServerMsg("RunTask^" + taskTitle);			
			// Change status message
			Globals_GUI.statusLabel.setText(messages.getString("taskRunning"));
		}
		catch (Exception e) {
			Log.debug(e);
		}
	}

	/**
	 * Method to delete a schedule
	 */
	public static void deleteSchedule() {
		try {
			if (scheduleTable.getSelectedRow() > -1) {
				// Confirm schedule deletion
				if (JOptionPane.showConfirmDialog(null, messages.getString("confirmDelete"), messages.getString("confirmDelete"), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
					return;

				// The selection is read again after the modal confirm dialog, and that row is
				// removed.
				int selected = scheduleTable.getSelectedRow();
				Globals.scheduleModel.removeRow(selected);
				
				// Write out schedule data file and reload into engine
				WriteData.writeScheduleData();
				// The file is written before the reload message, so the engine reloads the new
				// contents.
				UtilityMethods.sendEngineServerMsg("ReloadScheduleData");
			}
			else {
				JOptionPane.showMessageDialog(null, messages.getString("pleaseSelectSchedule"), messages.getString("warning"), JOptionPane.INFORMATION_MESSAGE);
			}
		}
		catch (Exception e) {
			Log.debug(e);
		}
	}

	/**
	 * Method to reset a schedule
	 */
	public static void resetAllSchedules() {
		try {
			// Confirm reset
			if (JOptionPane.showConfirmDialog(null, messages.getString("confirmReset"), messages.getString("warning"), JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION)
				return;
			
			// Send the engine a message to reset all schedules
			UtilityMethods.sendEngineServerMsg("ReloadScheduleData");
		}
		catch (Exception e) {
			Log.debug(e);
		}
	}

	/**
	 * Method to move a task up in the Schedule Table
	 */
	public static void moveTaskUp() {
		try {
			// Get selected row, checking error conditions first
			int selected = scheduleTable.getSelectedRow();
			if (selected > -1) {
				// Row 0 cannot move up; moveRow would be given a destination of -1.
				if (selected == 0) {
					Globals_GUI.statusLabel.setText(messages.getString("cannotMoveUp"));
					return;
				}
				
				// Swap rows in table model (move row to -1)
			    Globals.scheduleModel.moveRow(selected, selected, selected - 1);

				// Write out schedule data file and reload into engine
				WriteData.writeScheduleData();
				UtilityMethods.sendEngineServerMsg("ReloadScheduleData");				
			    
			    // Select the row that user selected, but now up one
			    scheduleTable.setRowSelectionInterval(selected - 1, selected - 1);
			}
			else {
				JOptionPane.showMessageDialog(null, messages.getString("pleaseSelectSchedule"), messages.getString("warning"), JOptionPane.INFORMATION_MESSAGE);
			}
		}
		catch (Exception e) {
			Log.debug(e);
		}
	}

	/**
	 * Method to move a task down in the Schedule Table
	 */
	public static void moveTaskDown() {
		try {
			// Get selected row, checking error conditions first
			int selected = scheduleTable.getSelectedRow();
			if (selected > -1) {
				// Cannot move last row
				if (selected == scheduleTable.getRowCount() - 1) {
					Globals_GUI.statusLabel.setText(messages.getString("cannotMoveDown"));
					return;
				}
				// Swap rows in table model (move row to +1)
			    Globals.scheduleModel.moveRow(selected, selected, selected + 1);
				
				// Write out schedule data file and reload into engine
				WriteData.writeScheduleData();
				UtilityMethods.sendEngineServerMsg("ReloadScheduleData");				
			    
			    // Select the row that user selected, but now down one
			    scheduleTable.setRowSelectionInterval(selected + 1, selected + 1);
			}
			else {
				JOptionPane.showMessageDialog(null, messages.getString("pleaseSelectSchedule"), messages.getString("warning"), JOptionPane.INFORMATION_MESSAGE);
			}
		}
		catch (Exception e) {
			Log.debug(e);
		}
	}
	
	/**
	 * Method to update the next run time of schedules. Runs updateNextRun 
	 * in separate thread so GUI does not become locked up.
	 */
	public static void updateNextRunTime(boolean quiet) {
		try {
			// The update runs on its own thread so the GUI stays responsive. The toolbar path
			// always passes quiet as true.
			updateNextRun updateThread = new updateNextRun(quiet);
			updateThread.start();
	    }
		catch (Exception e) {
			Log.debug(e);
		}
	}

}
