import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ResourceBundle;
import java.util.Vector;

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
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;

/**
 * Builds the task table, its toolbar buttons and popup menu, and handles their commands. All
 * widgets are static, so each construction replaces them, and the static methods act on whichever
 * table was built last.
 */
public class TaskTable implements ActionListener
    {
    // Initialize our messages resource bundle using the default locale
    public static ResourceBundle messages = ResourceBundle.getBundle("messages");
    /**
     * Public so the static helpers and the popup menu code can reach the table through the class
     * name.
     */
    public static JTable taskTable;
    private static JFrame mainFrame;
    private static JScrollPane taskScrollPane;
    private static JButton scheduleButton;
    private static JButton editTaskButton;
    private static JButton deleteTaskButton;
    private static JButton runTaskButton;
    private static JButton moveUpButton;
    private static JButton moveDownButton;
    private static JButton copyTaskButton;
    private static JButton copyScheduleButton;
    private static JButton editScheduleButton;
    private static JButton resetScheduleButton;
    private static JButton updateScheduleButton;
    private static JButton columnWidthButton;
    private static JButton columnSortButton;

    public TaskTable(JFrame frame)
        {
        // This frame becomes the owner of the schedule dialog, the column sorter and every task
        // edit window opened from here.
        mainFrame = frame;

        // Icon paths are relative, so the images directory is looked up under the working
        // directory. A missing file does not throw.
        scheduleButton = new JButton("Schedule", new ImageIcon("images" + File.separator +
            "schedule.gif"));
        // The command is the localized text from the bundle, and actionPerformed compares against
        // the same keys. The popup menu items use these texts as their labels, so both routes land
        // in the same branches.
        scheduleButton.setActionCommand(messages.getString("newSchedule"));
        scheduleButton.setToolTipText(messages.getString("newScheduleTooltip"));
        scheduleButton.setBorderPainted(false);
        // Text is centered below the icon, the same layout every button here uses.
        scheduleButton.setHorizontalTextPosition(SwingConstants.CENTER);
        scheduleButton.setVerticalTextPosition(SwingConstants.BOTTOM);

        editTaskButton = new JButton("Edit", new ImageIcon("images" +
            File.separator + "edit.gif"));
        editTaskButton.setActionCommand(messages.getString("editTask"));
        editTaskButton.setToolTipText(messages.getString("editTaskTooltip"));
        editTaskButton.setBorderPainted(false);
        editTaskButton.setHorizontalTextPosition(SwingConstants.CENTER);
        editTaskButton.setVerticalTextPosition(SwingConstants.BOTTOM);

        deleteTaskButton = new JButton("Delete", new ImageIcon("images" +
            File.separator + "cut.gif"));
        deleteTaskButton.setActionCommand(messages.getString("deleteTask"));
        deleteTaskButton.setToolTipText(messages.getString("deleteTaskTooltip"));
        deleteTaskButton.setBorderPainted(false);
        deleteTaskButton.setHorizontalTextPosition(SwingConstants.CENTER);
        deleteTaskButton.setVerticalTextPosition(SwingConstants.BOTTOM);

        copyTaskButton = new JButton("Copy", new ImageIcon("images" +
            File.separator + "copy.gif"));
        copyTaskButton.setActionCommand(messages.getString("duplicateTask"));
        copyTaskButton.setToolTipText(messages.getString("duplicateTaskTooltip"));
        copyTaskButton.setBorderPainted(false);
        copyTaskButton.setHorizontalTextPosition(SwingConstants.CENTER);
        copyTaskButton.setVerticalTextPosition(SwingConstants.BOTTOM);

        runTaskButton = new JButton("Run", new ImageIcon("images" +
            File.separator + "run.gif"));
        runTaskButton.setActionCommand(messages.getString("runTask"));
        runTaskButton.setToolTipText(messages.getString("runTaskTooltip"));
        runTaskButton.setBorderPainted(false);
        runTaskButton.setHorizontalTextPosition(SwingConstants.CENTER);
        runTaskButton.setVerticalTextPosition(SwingConstants.BOTTOM);

        moveUpButton = new JButton("Up", new ImageIcon("images" +
            File.separator + "moveup.gif"));
        // Move up, move down, width and sort use fixed command strings rather than bundle text.
        // Only their tooltips are localized, and actionPerformed matches the literals.
        moveUpButton.setActionCommand("moveTaskUp");
        moveUpButton.setToolTipText(messages.getString("moveTaskUp"));
        moveUpButton.setBorderPainted(false);
        moveUpButton.setHorizontalTextPosition(SwingConstants.CENTER);
        moveUpButton.setVerticalTextPosition(SwingConstants.BOTTOM);

        moveDownButton = new JButton("Down", new ImageIcon("images" +
            File.separator + "movedown.gif"));
        moveDownButton.setActionCommand("moveTaskDown");
        moveDownButton.setToolTipText(messages.getString("moveTaskDown"));
        moveDownButton.setBorderPainted(false);
        moveDownButton.setHorizontalTextPosition(SwingConstants.CENTER);
        moveDownButton.setVerticalTextPosition(SwingConstants.BOTTOM);

        columnWidthButton = new JButton("Width", new ImageIcon("images" +
            File.separator + "access.gif"));
        // This button saves the current widths. It does not resize anything.
        columnWidthButton.setActionCommand("columnWidth");
        columnWidthButton.setToolTipText(messages.getString("columnWidthToolTip"));
        columnWidthButton.setBorderPainted(false);
        columnWidthButton.setHorizontalTextPosition(SwingConstants.CENTER);
        columnWidthButton.setVerticalTextPosition(SwingConstants.BOTTOM);

        columnSortButton = new JButton("Sort", new ImageIcon("images" +
            File.separator + "message.gif"));
        columnSortButton.setActionCommand("columnSort");
        columnSortButton.setToolTipText(messages.getString("columnSortToolTip"));
        columnSortButton.setBorderPainted(false);
        columnSortButton.setHorizontalTextPosition(SwingConstants.CENTER);
        columnSortButton.setVerticalTextPosition(SwingConstants.BOTTOM);

        // register event listener for the task button
        scheduleButton.addActionListener(this);
        editTaskButton.addActionListener(this);
        deleteTaskButton.addActionListener(this);
        copyTaskButton.addActionListener(this);
        runTaskButton.addActionListener(this);
        moveUpButton.addActionListener(this);
        moveDownButton.addActionListener(this);
        columnWidthButton.addActionListener(this);
        columnSortButton.addActionListener(this);

        // The table views the shared task model directly, so model changes show at once. No row
        // sorter is installed, so the selected view row is used as the model row throughout this
        // class. Adding a sorter would require converting those indexes.
        taskTable = new JTable(Globals.taskModel);
        // Auto resize is off so saved column widths are kept as set. Columns wider than the pane
        // scroll horizontally instead of being squeezed.
        taskTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // Every action reads one selected row, so only one can be selected at a time.
        taskTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Column dragging is off because cells are read by view column index, for example in
        // selectedDuplicateTask. That only matches the model's column order while the columns
        // cannot be moved.
        taskTable.getTableHeader().setReorderingAllowed(false);
        
        // Apply the saved column widths to the table
        ColumnWidths.setColumnWidths("taskTable", taskTable, Globals.taskColumnNames);
        
        // If the task list is empty then we have to delete the row that is 
        // created by default when creating the task table
        if ((Globals.totalTasks == 0) && (Globals.taskModel.getRowCount() == 1))
            {
            // Removing row 0 only when there are no tasks and exactly one row leaves real tasks
            // alone. It also never calls removeRow on an empty model.
            Globals.taskModel.removeRow(0);
            }
    
        // Handle all mouse events from the task table
        taskTable.addMouseListener(new MouseAdapter()
        { 
            // One right click opens the popup on the clicked row. A double click opens the editor
            // for the selected row, which the first click of the pair has already selected.
            public void mouseClicked(MouseEvent e)
                {
                if (e.getClickCount() == 1)
                   {
                   if (UtilityMethods.isRightMouseButton(e) && (e.getID() == MouseEvent.MOUSE_CLICKED))
                       {
                       // Passing the outer instance makes the popup items dispatch into
                       // actionPerformed below.
                       TaskTable.displayTaskTablePopupMenu(TaskTable.this, e);
                       } 
                   }
                else if (e.getClickCount() == 2)
                    {
                    selectedEditTask();
                    }
                }
            }
        );

        // enable scrolling bars for the task table
        taskScrollPane = new JScrollPane(taskTable);
        // Both scroll bars are always shown, so the layout does not shift as rows or widths
        // change.
        taskScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
        taskScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        }
        
    /**
     * Returns null until a TaskTable has been constructed.
     */
    public static JScrollPane getTaskPane()
        {
        return(taskScrollPane);
        }
        
    /**
     * Must be called after construction, because the buttons are null until then. The order here
     * is the order on the toolbar.
     */
    public static void addToolbarButtons(JToolBar toolBar)
        {
        toolBar.add(scheduleButton);
        toolBar.add(editTaskButton);
        toolBar.add(deleteTaskButton);
        toolBar.add(copyTaskButton);
        toolBar.add(runTaskButton);
        toolBar.add(moveUpButton);
        toolBar.add(moveDownButton);
        toolBar.add(columnWidthButton);
        toolBar.add(columnSortButton);
        }

    /**
     * Dispatches toolbar and popup commands by their action command. Most handlers catch their own
     * exceptions and only log them. The catch here covers lookups such as a missing bundle key.
     */
    public void actionPerformed(ActionEvent event)
        {
        try
            {
            // get the command string associated with this action event
            String command = event.getActionCommand();

            // Popup menu items set no action command, so Swing falls back to each item's text, the
            // same bundle string compared here. If two keys held the same text, the first branch
            // listed would win.
            if (command.equals(messages.getString("newSchedule")))
                {
                scheduleDialog(mainFrame);
                }
            else if (command.equals(messages.getString("editTask")))
                {
                selectedEditTask();
                }
            else if (command.equals(messages.getString("deleteTask")))
                {
                deleteTask();
                }
            else if (command.equals("moveTaskUp"))
                {
                moveTaskUp();
                }
            else if (command.equals("moveTaskDown"))
                {
                moveTaskDown();
                }
            else if (command.equals("columnWidth"))
                {
                // The widths saved here are the ones setColumnWidths applies the next time a task
                // table is built.
                ColumnWidths.saveColumnWidths("taskTable", taskTable, Globals.taskColumnNames);
                }
            else if (command.equals("columnSort"))
                {
                new ColumnSorter(mainFrame, "taskTable");
                }
            else if (command.equals(messages.getString("duplicateTask")))
                {
                selectedDuplicateTask();
                }
            else if (command.equals(messages.getString("runTask")))
                {
                selectedRunTask();
                }
            else
                {
                // Any command not matched above ends up here.
                JOptionPane.showMessageDialog(null, "Task Table: " + "Unknown command or menu action",
                    messages.getString("error"), JOptionPane.ERROR_MESSAGE);
                }
            }
        catch (Exception e)
            {
            // Errors are shown in a dialog and logged instead of reaching the event thread.
            JOptionPane.showMessageDialog(null, e.toString(), messages.getString("error"),
                JOptionPane.ERROR_MESSAGE);
            Log.debug(e);
            }
        }
        
/**
 * Display the Edit Tasks dialog that was selected on the task table.
 * This method will start the specific Task window that corresponds to the
 * task type that is selected on the task table.  If a task is not selected
 * a message asking the user to select a task is displayed
 */
    public void selectedEditTask()
        {
        // The task type in the model is compared against bundle text. A type that matches no
        // branch opens no window and shows no message.
        try
            {
            // Get the row selected in the taskTable
			int row = taskTable.getSelectedRow();

            // Make sure a row was selected before trying to update
            if (row == -1)
                {
                // getSelectedRow returns -1 when nothing is selected.
                JOptionPane.showMessageDialog(null, messages.getString("pleaseSelectTask"),
                    messages.getString("warning"), JOptionPane.INFORMATION_MESSAGE);
                }
            else
                {
                // Get the taskType for the row that was selected
                String taskType = Globals.taskModel.getValueAt(row, 
                    UtilityMethods.getTaskColumn(messages.getString("taskType"))).toString();
                    
                // If row selected is a Message start the edit window
                if (taskType.equals(messages.getString("messageTask")))
                    {
                    new Message(mainFrame, row);
                    }

                // If row selected is a Echo start the edit window
                if (taskType.equals(messages.getString("echoTask")))
                    {
                    new Echo(mainFrame, row);
                    }
                // If row selected is a Alarm start the edit window
                else if (taskType.equals(messages.getString("alarmTask")))
                    {
                    new Alarm(mainFrame, row);
                    }
                // If row selected is a KeyStrokes start the edit window
                else if (taskType.equals(messages.getString("keyStrokesTask")))
                    {
                    new KeyStrokes(mainFrame, row);
                    }
                // If row selected is an Echo start the edit window
                else if (taskType.equals(messages.getString("echoTask")))
                    {
                    new Echo(mainFrame, row);
                    }
                // If row selected is a WinCommand start the edit window
                else if (taskType.equals(messages.getString("winCommandTask")))
                    {
                    new WinCommand(mainFrame, row);
                    }
                // If row selected is a Ping start the edit window
                else if (taskType.equals(messages.getString("pingTask")))
                    {
                    new Ping(mainFrame, row);
                    }
                // If row selected is an Ftp start the edit window
                else if (taskType.equals(messages.getString("ftpTask")))
                    {
                    new Ftp(mainFrame, row);
                    }
                // If row selected is an ftpCommand start the edit window
                else if (taskType.equals(messages.getString("ftpCommandTask")))
                    {
                    new FtpCommand(mainFrame, row);
                    }
                // If row selected is a Chain start the edit window
                else if (taskType.equals(messages.getString("chainTask")))
                    {
                    new Chain(mainFrame, row);
                    }
                // If row selected is an synchronize start the edit window
                else if (taskType.equals(messages.getString("synchronizeTask")))
                    {
                    new Synchronize(mainFrame, row);
                    }
                // If row selected is a Backup start the edit window
                else if (taskType.equals(messages.getString("backupTask")))
                    {
                    new Backup(mainFrame, row);
                    }
                // If row selected is an Copy start the edit window
                else if (taskType.equals(messages.getString("copyTask")))
                    {
                    new Copy(mainFrame, row);
                    }
                // If row selected is a Zip start the edit window
                else if (taskType.equals(messages.getString("zipTask")))
                    {
                    new Zip(mainFrame, row);
                    }
                // If row selected is a Unzip start the edit window
                else if (taskType.equals(messages.getString("unzipTask")))
                    {
                    new Unzip(mainFrame, row);
                    }
                // If row selected is a Delete File start the edit window
                else if (taskType.equals(messages.getString("deleteFileTask")))
                    {
                    new Delete(mainFrame, row);
                    }
                // If row selected is an Encrypt start the edit window
                else if (taskType.equals(messages.getString("encryptTask")))
                    {
                    new Encrypt(mainFrame, row);
                    }
                // If row selected is a Decrypt start the edit window
                else if (taskType.equals(messages.getString("decryptTask")))
                    {
                    new Decrypt(mainFrame, row);
                    }
                // If row selected is a FileMonitor start the edit window
                else if (taskType.equals(messages.getString("fileMonitorTask")))
                    {
                    new FileMonitor(mainFrame, row);
                    }
                // If row selected is an Variables start the edit window
                else if (taskType.equals(messages.getString("variablesTask")))
                    {
                    new Variables(mainFrame, row);
                    }
                // If row selected is an VariablesOutput start the edit window
                else if (taskType.equals(messages.getString("variablesOutputTask")))
                    {
                    new VariablesOutput(mainFrame, row);
                    }
                // If row selected is an SSH2 start the edit window
                else if (taskType.equals(messages.getString("ssh2Task")))
                    {
                    // These three types share one launcher, which picks its dialog from the name
                    // passed.
                    SSH2Methods.launchDialog(mainFrame, row, "SSH2");
                    }
                // If row selected is an Sftp start the edit window
                else if (taskType.equals(messages.getString("sftpTask")))
                    {
                    SSH2Methods.launchDialog(mainFrame, row, "SFtp");
                    }
                // If row selected is an SFtpSynchronize start the edit window
                else if (taskType.equals(messages.getString("sftpSynchronizeTask")))
                    {
                    new SFtpSynchronize(mainFrame, row);
                    }
                // If row selected is a Maintanance start the edit window
                else if (taskType.equals(messages.getString("restartTask")))
                    {
                    new Maintanance(mainFrame, row);
                    }
                // If row selected is an ArchiveLogs start the edit window
                else if (taskType.equals(messages.getString("archiveLogsTask")))
                    {
                    new ArchiveLogs(mainFrame, row);
                    }
                // If row selected is an AutoBackup start the edit window
                else if (taskType.equals(messages.getString("autoBackupTask")))
                    {
                    new AutoBackup(mainFrame, row);
                    }
                // If row selected is an EmailLogs start the edit window
                else if (taskType.equals(messages.getString("emailLogsTask")))
                    {
                    new EmailLogs(mainFrame, row);
                    }
                }
            }
        catch (Exception e)
            {
            JOptionPane.showMessageDialog(null, e.toString(), 
                messages.getString("error"), JOptionPane.ERROR_MESSAGE);
            Log.debug(e);
            }
        }

/**
 * Pop up a menu of options when the user right clicks on the mouse
 * @param popupActionListener the ActionListener that is assoicated with the popup menu
 * @param e the MouseEvent generated by the right click
 */
	public static void displayTaskTablePopupMenu(ActionListener popupActionListener, MouseEvent e)
	    {
	    try
	        {
    	    // A new menu is built on every right click, so items always reflect the current bundle
    	    // text.
    	    JPopupMenu popupMenu = new JPopupMenu();

    	    // Edit
            JMenuItem menuItem = new JMenuItem(messages.getString("editTask"));
            // The item text doubles as its action command, so it must equal a string that
            // actionPerformed compares against.
            menuItem.addActionListener(popupActionListener);
            popupMenu.add(menuItem);
        
            // Schedule
            menuItem = new JMenuItem(messages.getString("newSchedule"));
            menuItem.addActionListener(popupActionListener);
            popupMenu.add(menuItem);
            
            // Delete
            menuItem = new JMenuItem(messages.getString("deleteTask"));
            menuItem.addActionListener(popupActionListener);
            popupMenu.add(menuItem);

            // Run Task
            menuItem = new JMenuItem(messages.getString("runTask"));
            menuItem.addActionListener(popupActionListener);
            popupMenu.add(menuItem);

            // Determine which row was right clicked on
            int rowIndex = TaskTable.taskTable.rowAtPoint(e.getPoint());
            // Select the row that was right clicked on
            TaskTable.taskTable.setRowSelectionInterval(rowIndex, rowIndex);

            // Get the proper JTable and pop up the menu on this object
            popupMenu.show(TaskTable.taskTable, e.getX(), e.getY());
            }
        catch (Exception ex)
            {
            // A right click below the last row makes rowAtPoint return -1. Setting that as the
            // selection throws, and the exception is logged here with no menu shown.
            Log.debug(ex);
            }
	    }

/**
 * Update the task table once a task has been created or edited
 */
    public static void updateTaskTable(Object[] dataRow, int row)
        {
        // dataRow holds one value per task column, in table order. A row of -1 appends a new
        // task. Any other index replaces that row and keeps its position.
        try
            {
            // If row is not -1 then the user selected a task and we 
            // are modifying that task so remove the old data and add the
            // new data to the same cell in the JTable
            if (row == -1)
                {
                Globals.taskModel.addRow(dataRow);
                taskTable.repaint();
                }
            else
                {
                // Removing and then inserting at the same index puts the edited task back where it
                // was.
                Globals.taskModel.removeRow(row);
                Globals.taskModel.insertRow(row, dataRow);
                taskTable.repaint();
                }

            // The task file is written before the engine is told to reload, so the reload reads
            // the new data.
            WriteData.writeTaskData();
            UtilityMethods.sendEngineServerMsg("ReloadTaskData");
            }
        catch (Exception e)
            {
            // Failures here are only logged, and the user sees no dialog.
            Log.debug(e);
            }
        }

/**
 * Allow the selected task to be ran from the task table
 */
    public static void selectedRunTask()
        {
        // The engine check comes before the selection check, so nothing is sent to an engine that
        // is down.
        try
            {
            // If the engine is not running return
            if (EngineLauncher.isEngineRunning() == false)
                {
                Globals_GUI.statusLabel.setText("Engine is shutdown or is not responding");
                return;
                }

            // Get the row selected in the taskTable
			int row = taskTable.getSelectedRow();

            // Make sure a row was selected 
            if (row == -1)
                {
                JOptionPane.showMessageDialog(null, messages.getString("pleaseSelectTask"),
                    messages.getString("warning"), JOptionPane.INFORMATION_MESSAGE);
                }
            else
                {
                // Get the taskTitle for the row that was selected.
                String taskName = Globals.taskModel.getValueAt(row, 
                    UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString();
                
                // Run the task
                UtilityMethods.sendEngineServerMsg("RunTask" + "^" + taskName);
                // The status is set as soon as the message is sent. Nothing here waits for the
                // task to run or finish.
                Globals_GUI.statusLabel.setText(messages.getString("taskRunning"));
                }
            }
        catch (Exception e)
            {
            Log.debug(e);
            }
        }

/**
 * Duplicate the selected task
 */
    public static void selectedDuplicateTask()
        {
        try
            {
            // Get the row selected in the taskTable
			int row = taskTable.getSelectedRow();

            // Make sure a row was selected 
            if (row == -1)
                {
                // Unlike the other handlers, this prompt uses the error title.
                JOptionPane.showMessageDialog(null, messages.getString("pleaseSelectTask"),
                    messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
                }
            else
                {
                // Create a vector object to hold the data for the row that was selected
                // so that we can add the info to the task table in a new row.
                Vector newRow = new Vector();
                
                // Find the task title column number
                int column = UtilityMethods.getTaskColumn(messages.getString("taskTitle"));
                
                // Loop through the taskTable columns and get the data for the
                // row that was selected and set it in the newRow
                for (int i = 0; i < Globals.taskColumnNames.length; i++)
                    {
                    // We need to change the task title name so it is unique in the 
                    // task table
                    if (i == column)
                        {
                        // The value is read through the view by column index. This matches the
                        // model because header reordering is off.
                        String newTaskTitle = taskTable.getValueAt(row, column).toString();

                        // Append up to 10 numeric suffixes trying to find a unique task title
                        for (int c = 1 ; c < 11; c++)
                            {
                            // Digits accumulate across attempts. For "Backup" the tries are
                            // "Backup1", "Backup12", "Backup123" and so on, up to
                            // "Backup12345678910".
                            newTaskTitle += Integer.toString(c);

                            // If the new task name is valid then we found a new unique task name
                            if (UtilityMethodsGui.checkValidTitle(newTaskTitle, -1) == true)
                                {
                                newRow.add(newTaskTitle);
                                break;
                                }
                            }
                        }
                    // Since this cell does not need special treatment set it to what we found in the table
                    else
                        {
                        // Every other column is copied unchanged from the selected row.
                        newRow.add(taskTable.getValueAt(row, i));
                        }
                    }

                // The copy is inserted directly below the original task.
                Globals.taskModel.insertRow(row + 1, newRow);

                // The copy is saved and the engine reloads the task data, as for any new task.
                WriteData.writeTaskData();
                UtilityMethods.sendEngineServerMsg("ReloadTaskData");
                }
            }
        catch (Exception e)
            {
            Log.debug(e);
            }
        }

/**
 * Display a schedule box for the user to input scheduling data
 */
    public static void scheduleDialog(JFrame owner)
        {
        try
            {
            // Get the row selected in the taskTable
			int row = taskTable.getSelectedRow();

            // Make sure a row was selected before trying to update
            if (row == -1)
                {
                // Without a selection only a prompt is shown and no dialog opens.
                JOptionPane.showMessageDialog(null, messages.getString("pleaseSelectTask"),
                    messages.getString("warning"), JOptionPane.INFORMATION_MESSAGE);
                }
            else
                {
                // Get the event data for the row that was selected
                String taskType = Globals.taskModel.getValueAt(row, 
                    UtilityMethods.getTaskColumn(messages.getString("taskType"))).toString();
                // The schedule dialog is keyed by the task's type and title, both read from the
                // selected row.
                String taskTitle = Globals.taskModel.getValueAt(row, 
                    UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString();
            
                // Display the schedule dialog
                new SchedulerBox(owner, 
                                 taskType, 
                                 taskTitle, 
                                 "No");
                }
            }
        catch (Exception e)
            {
            Log.debug(e);
            }
        }

/**
 * Delete a task from the task table
 */
    public static void deleteTask()
        {
        try
            {
            // Make sure a row was selected 
            if (taskTable.getSelectedRow() > -1)
                {
                // The confirmation is asked only after a row is known to be selected.
                int userSelection = JOptionPane.showConfirmDialog(null, 
                                                     messages.getString("confirmDelete"), 
                                                     messages.getString("confirmDelete"),
                                                     JOptionPane.YES_NO_OPTION);
                // Check what the user selected, if they did not select YES then do not
                // delete the task or schedule
                if (userSelection != JOptionPane.YES_OPTION)
                    {
                    return;
                    }
                

                // Get the row/task number for the task to delete
                int taskRow = taskTable.getSelectedRow();

                // Get the schedule number for this task
                int scheduleRow = UtilityMethods.getScheduleModelTaskNumber(taskRow);

                // Delete the task
                Globals.taskModel.removeRow(taskRow);

                // The schedule row was looked up before the task row was removed, while taskRow
                // still pointed at this task. The task file is saved and reloaded before the
                // schedule is touched.
                WriteData.writeTaskData();
                UtilityMethods.sendEngineServerMsg("ReloadTaskData");

                // If the task has a schedule, delete it from the schedule table
                if (scheduleRow > -1)
                    {
                    // Only a task that has a schedule changes the schedule table and its file.
                    Globals.scheduleModel.removeRow(scheduleRow);

                    WriteData.writeScheduleData();
                    UtilityMethods.sendEngineServerMsg("ReloadScheduleData");
                    }
                }
            // No row was selected so pop up a dialog explaining this to the user
            else
                {
                JOptionPane.showMessageDialog(null, messages.getString("pleaseSelectTask"),
                    messages.getString("warning"), JOptionPane.INFORMATION_MESSAGE);
                }
            }
        catch (Exception e)
            {
            Log.debug(e);
            }
        }

/**
 * Move a task up from its current position in the table
 */
    public static void moveTaskUp()
        {
        try
            {
            // Make sure a row was selected 
            int row = taskTable.getSelectedRow();
            // Row -1 means nothing is selected.
            if (row > -1)
                {
                // Cannot move the first row up any farther
                if (row == 0)
                    {
                    // The first row cannot move up, so a status message is set and nothing is
                    // saved or sent.
                    Globals_GUI.statusLabel.setText(messages.getString("cannotMoveUp"));
                    return;
                    }

                // Move the row up one position
                Globals.taskModel.moveRow(row, row, row-1);

                // The new order is saved and reloaded so the position persists and the engine sees
                // it.
                WriteData.writeTaskData();
                UtilityMethods.sendEngineServerMsg("ReloadTaskData");

                // moveRow leaves the selection at the old index, so it is moved to follow the
                // task. Repeated clicks then keep moving the same task.
                taskTable.setRowSelectionInterval(row-1, row-1);
                }
            else
                {
                JOptionPane.showMessageDialog(null, messages.getString("pleaseSelectTask"),
                    messages.getString("warning"), JOptionPane.INFORMATION_MESSAGE);
                }
            }
        catch (Exception e)
            {
            Log.debug(e);
            }
        }

/**
 * Move a task down from its current position in the table
 */
    public static void moveTaskDown()
        {
        try
            {
            // Make sure a row was selected 
            int row = taskTable.getSelectedRow();
            if (row > -1)
                {
                // Cannot move the last row down any farther
                if (row == taskTable.getRowCount()-1)
                    {
                    // The last row cannot move down, so a status message is set and nothing is
                    // saved or sent.
                    Globals_GUI.statusLabel.setText(messages.getString("cannotMoveDown"));
                    return;
                    }

                // Move the row down one position
                Globals.taskModel.moveRow(row, row, row+1);
                
                WriteData.writeTaskData();
                UtilityMethods.sendEngineServerMsg("ReloadTaskData");

                // The selection follows the moved task, as in moveTaskUp.
                taskTable.setRowSelectionInterval(row+1, row+1);
                }
            else
                {
                JOptionPane.showMessageDialog(null, messages.getString("pleaseSelectTask"),
                    messages.getString("warning"), JOptionPane.INFORMATION_MESSAGE);
                }
            }
        catch (Exception e)
            {
            Log.debug(e);
            }
        }
    }
