/*
 * Builds a non-modal dialog that creates or edits a chain: an ordered list of steps, each pointing
 * at an existing non-chain task and carrying its own run options. The constructor loads the chain
 * being edited and the list of available tasks into two arrays, then builds one table model from
 * each. The user copies tasks from the upper table into the lower chain table and then reorders,
 * edits, toggles or removes them there. On save, every chain row is flattened into one delimited
 * string and written, with the title, step count, email flag and start step, through
 * TaskTable.updateTaskTable. loadEditChainData splits that string back into rows when an existing
 * chain is reopened.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

public class Chain extends JDialog  implements ActionListener
{
	/**
	 * Shared localized strings; button labels, action commands and stored task-type values are all
	 * compared against these, so the same bundle must be used when saving and loading.
	 */
	static ResourceBundle messages = Globals.messages;  //Language Support
	
	JButton cancelButton, applyButton, helpButton, addButton, updateButton, sortChainButton,
	        sortTaskButton, deleteTaskButton, moveUpButton, moveDownButton;
	
	JTable taskTable, chainTable;
	JScrollPane taskPane, chainPane;
	DefaultTableModel taskModel, chainModel;
	JTextField titleText, startStepText;
	JLabel helpLabel, titleLabel, startStepLabel;
	JCheckBox emailNotifyCheck;
	/**
	 * Headers for the available-task table; the sort dialog also offers them as choices and
	 * matches the user's pick back against them.
	 */
	public static Object[] taskListColumns = new Object[] {messages.getString("taskType"), messages.getString("taskTitle")};
	
	/**
	 * Twenty-three chain columns: fourteen named ones and nine blank headers. Index 13 is the
	 * enabled flag read by the popup menu, and every column, blank ones included, is written for
	 * each step on save.
	 */
	public static Object[] chainListColumns = new Object[] {messages.getString("taskType"), messages.getString("taskTitle"), 
                                                 "Wait Time", "Check exitcode?", "Exitcode criteria", "Exitcode value", 
                                                 "Skip to step", "rerun step?", "rerun criteria", "rerun value", "rerun times", 
	                                       "delay time", "Stop chain?", "Step is enabled", "", "", "", "", "", "", "", "", "", };
	/**
	 * Backing arrays handed to the two table models; they must be filled before the models are
	 * built in the constructor.
	 */
	Object[][] taskData, chainData;
	/**
	 * taskNum is -1 for a new chain, otherwise the row of the chain in Globals.taskModel; editRow
	 * is not read by any method here.
	 */
	int taskNum, totalTasks, totalChains, editRow;
	/**
	 * Set to 1 while chainData holds only the placeholder row from seedChainData, so the
	 * constructor knows to remove that row after building the model.
	 */
	int dummyTasks = 0;
	/**
	 * Row written to the main task table on save; its length follows Globals.taskColumnNames, and
	 * getTaskColumn maps each named field to its slot.
	 */
	Object[] dataRow = new Object[Globals.taskColumnNames.length];  //Holder for row data
	/**
	 * Holds one chain step as a row of chain columns while it is passed to ChainOptions or added
	 * to the model.
	 */
	Object[] chainDataRow = new Object[chainListColumns.length];  //Holds a users chain data
	   
	/**
	 * Constructor builds the dialog for creating or editing a chain task
	 * 
	 */
	public Chain(Frame aFrame, int num)
	{          	
		// The false argument makes the dialog non-modal, so the main window stays usable while a
		// chain is edited.
		super(aFrame, messages.getString("chainTask"), false);  //Modal or not
		
	    taskNum = num;
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		// Size is 17/20 of each screen dimension, so on a 1920x1080 screen the dialog is 1632x918
		// pixels.
		int width = (d.width * 17) / 20;
		int height = (d.height * 17) / 20;
				
		this.setBounds(new Rectangle(0, 0, width, height));   //Set Location and size of dialog
	   		      		 
		getContentPane().setLayout(new BorderLayout(10, 5)); 
		applyButton = new JButton(messages.getString("save"));
		helpButton = new JButton(messages.getString("help"));
		cancelButton = new JButton(messages.getString("cancel"));
		addButton = new JButton(messages.getString("addTask"));
		// Icon paths are relative to the working directory. For this and the delete button, the
		// action command is set to the localized text that actionPerformed compares against,
		// because icon-only buttons would otherwise have no text to match.
		updateButton = new JButton( new ImageIcon("images" + File.separator + "edit.gif"));
		updateButton.setActionCommand(messages.getString("updateTask"));
		updateButton.setToolTipText(messages.getString("updateTask"));
		updateButton.setBorderPainted(false);
		
		deleteTaskButton = new JButton( new ImageIcon("images" + File.separator + "cut.gif"));
		deleteTaskButton.setActionCommand(messages.getString("deleteTask"));
		deleteTaskButton.setToolTipText(messages.getString("deleteTaskTooltip"));
		deleteTaskButton.setBorderPainted(false);
		
		moveUpButton = new JButton( new ImageIcon("images" + File.separator + "moveup.gif"));
		moveUpButton.setActionCommand("moveTaskUp");
		moveUpButton.setBorderPainted(false);
		
		moveDownButton = new JButton(new ImageIcon("images" + File.separator + "movedown.gif"));
		moveDownButton.setActionCommand("moveTaskDown");
		moveDownButton.setBorderPainted(false);
		
		sortChainButton = new JButton( new ImageIcon("images" + File.separator + "access.gif"));
		sortChainButton.setActionCommand("sortChain");
		sortChainButton.setBorderPainted(false);
		
		sortTaskButton = new JButton("Sort Tasks");
		sortTaskButton.setActionCommand("sortTask");
		//Add components to dialog 
		titleLabel = new JLabel(messages.getString("taskTitle"), SwingConstants.RIGHT);
		titleText = new JTextField(10);
		titleText.setToolTipText(messages.getString("taskTitleToolTip"));
		
		// Hint text is shown only for new chains; the move methods later reuse this label for
		// their messages.
		if (taskNum == -1)
			helpLabel = new JLabel("Select a task and hit the 'Add Task' Button");
		else
			helpLabel = new JLabel("");
		
		emailNotifyCheck = new JCheckBox (messages.getString("chainEmailNotify"), false);
		
		//Chain options  ===========================================================
		startStepLabel = new JLabel(messages.getString("chainStartStep"));
		// The start step defaults to "1"; loadEditChainData replaces it with the saved value when
		// editing.
		startStepText = new JTextField("1",10);
		
		//Build the button panels
		JPanel buttonPanel = new JPanel(new FlowLayout());
		buttonPanel.add(applyButton);
		buttonPanel.add(cancelButton);
		buttonPanel.add(helpButton);
		
		JPanel taskButtonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		taskButtonPanel.add(titleLabel);
		taskButtonPanel.add(titleText);
		taskButtonPanel.add(Box.createHorizontalStrut(25)); //Seperator
		taskButtonPanel.add(addButton);
		taskButtonPanel.add(sortTaskButton);

		JPanel gPanel = new JPanel(new GridLayout(2, 1, 0, 0));
		gPanel.add(buttonPanel);
		gPanel.add(taskButtonPanel);
					
		getContentPane().add(gPanel, BorderLayout.NORTH);
		
		//Own Panel =====================================================================
		Object dataRow[] = new Object[chainListColumns.length];
		// Gives chainDataRow a fresh array sized to the chain columns; the local array shadows the
		// dataRow field, which keeps the main task table's width.
		chainDataRow = dataRow; 

		// These three loads must run in this order and after the text fields and checkbox exist,
		// because loadEditChainData writes into those widgets and the table models below are built
		// from chainData and taskData.
		seedChainData();  //Seed our chain with dummy data we will remove it later
		loadEditChainData();  //Load data when editing
		loadTaskData();  //Load available task data
		
		//Build the task list table
		taskModel = new MyTableModel(taskData, taskListColumns);
		taskTable = new JTable(taskModel);
		taskTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		taskTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		taskTable.getTableHeader().setReorderingAllowed(false);
		ColumnWidths.setColumnWidths(taskTable, Chain.taskListColumns);
		
		taskTable.setPreferredScrollableViewportSize(new Dimension(250, 75));
		taskPane = new JScrollPane(taskTable);
		
		// With no non-chain tasks, loadTaskData made a one-row placeholder so the model could be
		// built; that row is removed here, leaving the table empty.
		if (totalTasks == 0)
		   taskModel.removeRow(0);
		
		//Add task table to a panel ==================================================
		JPanel gPanel2 = new JPanel(new GridLayout(1, 1, 5, 0));
	    gPanel2.add(taskPane);
	    
	    //Build the chain table
		chainModel = new MyTableModel(chainData, chainListColumns);
		//Now add our model to a table
		chainTable = new JTable( chainModel);
		// The chain has 23 columns, so auto-resize is off and the pane scrolls sideways instead of
		// squeezing them.
		chainTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		chainTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		chainTable.getTableHeader().setReorderingAllowed(false);
		
		ColumnWidths.setColumnWidths(chainTable, Chain.chainListColumns);
				
		chainTable.setPreferredScrollableViewportSize(new Dimension(250, 75));
		chainPane = new JScrollPane(chainTable);		
		
		JToolBar toolbar = new JToolBar(javax.swing.SwingConstants.VERTICAL);
		toolbar.setFloatable(false);
		toolbar.putClientProperty("JToolBar.isRollover", Boolean.TRUE);
		toolbar.add(updateButton);
		toolbar.add(deleteTaskButton);	
		toolbar.add(moveUpButton);
		toolbar.add(moveDownButton);
		toolbar.add(sortChainButton);
		
		//Now add table to a panel
		JPanel taskPanel = new JPanel(new BorderLayout(5, 5));		
		taskPanel.add(chainPane, BorderLayout.CENTER);
		taskPanel.add(toolbar, BorderLayout.EAST);
		
		JPanel chainPanel2 = new JPanel(new GridLayout(3, 1, 5, 0));
		chainPanel2.add(emailNotifyCheck);
		
		JPanel chainPanel3 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		chainPanel3.add(startStepLabel);
		chainPanel3.add(startStepText);
		chainPanel2.add(chainPanel3);
		chainPanel2.add(helpLabel);
		
		taskPanel.add(chainPanel2, BorderLayout.SOUTH);
		
		// Task list on top, chain below.
		JSplitPane jSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true, gPanel2, taskPanel);		
		// The upper half of the split shows the available tasks and the lower half shows the
		// chain, its toolbar and the chain options.
		jSplit.setOneTouchExpandable(true);   // Add the decorations
		jSplit.setDividerSize(10);
		getContentPane().add(jSplit, BorderLayout.CENTER);		
		//============================================================
		
		//Register our event listeners
		cancelButton.addActionListener(this);
		helpButton.addActionListener(this);
		applyButton.addActionListener(this);	
		deleteTaskButton.addActionListener(this);
		addButton.addActionListener(this);
		updateButton.addActionListener(this);
		moveUpButton.addActionListener(this);
		moveDownButton.addActionListener(this);
		sortChainButton.addActionListener(this);
		sortTaskButton.addActionListener(this);
		
		// A new chain still has the "test" placeholder row from seedChainData; loadEditChainData
		// clears the flag once real rows have been loaded.
		if (dummyTasks == 1) chainModel.removeRow(0);
		
		// When editing a chain that has steps, the first step is preselected so the toolbar
		// buttons act on it straight away.
		if ((taskNum > -1) && (chainModel.getRowCount() > 0))
		   chainTable.setRowSelectionInterval(0,(0));
		
		UtilityMethodsGui.centerMe(this);
		setVisible(true);
		
		new HelpFile(this);
		
		// A proportional divider location depends on the split pane's current size, so it is set
		// only after setVisible has laid the dialog out.
		jSplit.setDividerLocation(0.5);   

		//Handle JTable click events		
		chainTable.addMouseListener(new MouseAdapter() 
		{
			// Both press and release are checked because platforms differ in which of the two
			// events is the popup trigger.
			public void mousePressed(MouseEvent e) 
			{
				if (e.isPopupTrigger()) 
				    displayChainTablePopupMenu(Chain.this, e);
			}

			public void mouseReleased(MouseEvent e) 
			{
				if (e.isPopupTrigger()) 
				    displayChainTablePopupMenu(Chain.this, e);
			}

			// A double-click opens the options editor for the clicked step, the same as the update
			// button.
			public void mouseClicked(MouseEvent me)
			{
				if (me.getClickCount() == 2) 
				{					
					updateTask(); 
				}
			}
		});
		
   	   // Closing the window goes through selectedCancel, which disposes the dialog instead of only
   	   // hiding it.
   	   addWindowListener(new WindowAdapter() 
	   {
	      public void windowClosing(WindowEvent e) 
	      {
		     selectedCancel();
		  }
	   });

	}
	/**
	 * Handles button and menu commands
	 */
	public void actionPerformed( ActionEvent e )
	{
	   try
	   {
		   // Commands are matched against localized labels for text buttons and against fixed
		   // strings for the toolbar buttons and the popup's "Enable" item; a command that matches
		   // nothing does nothing.
		   String command = e.getActionCommand();
		   
		   if ( command.equals( messages.getString("cancel") ) )
		   {
		      selectedCancel();
		   }
		   else if (command.equals( messages.getString("save") ) )
		   {
		      selectedSave();
		   }
		   else if (command.equals( messages.getString("help") ) )
		   {
		      new HelpFile(messages.getString("chainTask"));
		   }
		   else if (command.equals( messages.getString("addTask") ) )
		   {
		      addTask();
		   }
		   else if (command.equals( messages.getString("updateTask") ) )
		   {
		      updateTask();
		   }
		   else if (command.equals( messages.getString("deleteTask") ) )
		   {
		      deleteTask();
		   }
		   else if (command.equals( "Enable" ) )
		   {
		      enableTask();
		   }
		   else if (command.equals( "moveTaskUp" ) )
		   {
		      moveTaskUp();
		   }
		   else if (command.equals( "moveTaskDown" ) )
		   {
		      moveTaskDown();
		   }
		   else if (command.equals( "sortChain" ) )
		   {
		      sortChain();
		   }
		   else if (command.equals( "sortTask" ) )
		   {
		      sortTask();
		   }

	   }
	   catch (Exception ex)
	   {
  	      // Any failure inside a handler is logged, and the dialog stays open in its current
  	      // state.
  	      Log.debug(ex);
	   }
	}
	
	//			Create a popupMenu on the jTable
	// **************************************************************************
	public void displayChainTablePopupMenu( ActionListener popupActionListener, MouseEvent e)
	{
	   try
	   {
	      JPopupMenu popupMenu = new JPopupMenu();
	      // The item's text "Enable" becomes its action command. The listener passed in is this
	      // dialog, so choosing the item reaches enableTask through actionPerformed.
	      JCheckBoxMenuItem menuItem = new JCheckBoxMenuItem("Enable");
	      menuItem.addActionListener(popupActionListener);
	      popupMenu.add(menuItem);

		  // The row under the pointer is selected first so enableTask acts on it. A click below
		  // the last row gives -1, which setRowSelectionInterval rejects with an exception; the
		  // catch logs it and no menu appears.
		  int rowNum = chainTable.rowAtPoint(e.getPoint());
		  chainTable.setRowSelectionInterval(rowNum, rowNum);
		  
		  int selectedRow = chainTable.getSelectedRow();
		  
	      if (selectedRow == -1)  //If no row selected just return
	         return;
	      
	      //Show whether the step is currently enabled
     	  String enableStr = chainModel.getValueAt(selectedRow, 13).toString();
	      
	      // Only the exact string "false" shows the item unchecked; "true", "" (the default from
	      // addTask) and any other value show it checked.
	      if (enableStr.equals("false")) 
	         menuItem.setSelected(false);
	      else 
	         menuItem.setSelected(true);

	      // The menu is positioned at the click point in chainTable's own coordinates.
	      popupMenu.show(chainTable, e.getX(), e.getY());
	   }
	   catch (Exception ex)
	   {
	      Log.debug(ex);
	   }
	}
	//	 *****************************************************************************
	private void enableTask()
	{
	   try
	   {
	      String enableStr = "";
	      // Acts on the row selected when the popup opened, since displayChainTablePopupMenu set
	      // that selection.
	      int selectedRow = chainTable.getSelectedRow();
	      
	      if (selectedRow == -1)  //If no row selected just return
	         return;
	      
	      //Toggle the enabled flag of the step
      	  enableStr = chainModel.getValueAt(selectedRow, 13).toString();	      
	      
	      // Any value other than "false" is treated as enabled and becomes "false", so the first
	      // toggle of a new step (stored as "") disables it.
	      if (enableStr.equals("false")) 
	      {
	         chainModel.setValueAt("true", selectedRow, 13);
	      }
	      else 
	      {
	         chainModel.setValueAt("false", selectedRow, 13);
	      }	      
	   }
	   catch (Exception ex)
	   {
	      Log.debug(ex);
	   }
	}
	/***************************************************************************************
	 * Stop the editor and exit
	 **************************************************************************************/
	final void selectedCancel()
	{
	   // Nothing is written back; all edits held in the two table models are discarded with the
	   // dialog.
	   dispose();
	}
    /***************************************************************************************
	 * Saves the chain into the task table 
	 * 
	 **************************************************************************************/
	private void selectedSave()
	{
		try
		{
	       	// The title is checked before anything else; an empty title or one that fails
	       	// checkValidTitle for this taskNum shows a message and leaves the dialog open for
	       	// correction.
	       	String title = titleText.getText();      
			
			//Check to insure we have a title -----------------------	
			if (title.equals(""))
			{
				JOptionPane.showMessageDialog(null, messages.getString("pleaseEnterTitle"),
						             messages.getString("error"),JOptionPane.INFORMATION_MESSAGE);
				return; 
			}
			
			if (UtilityMethodsGui.checkValidTitle(title, taskNum) == false) 
			{
			   JOptionPane.showMessageDialog(null, messages.getString("selectUniqueTitle"), messages.getString("error"),JOptionPane.INFORMATION_MESSAGE);
			   return; 
			}										
			dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = title;
			
			//Deal with our par1 - this holds the total number of sub tasks then loop and add each one
	        String chainStr = "";
			// Every slot of dataRow is reset to an empty string below, so fields not set
			// afterwards are saved blank and nothing is left over from an earlier save.
			totalChains = chainTable.getRowCount();
			
			//Initalize our dataRow ------------------------------------
			for (int y = 0; y < dataRow.length; y++)
			   dataRow[y] = new String("");
							
			//Set inital data -------------------------------
			dataRow[UtilityMethods.getTaskColumn(messages.getString("task"))] = UtilityMethodsGui.getImageIcon(messages.getString("chainTask"));									
			dataRow[UtilityMethods.getTaskColumn(messages.getString("taskType"))] = new String(messages.getString("chainTask"));
			dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = titleText.getText();
			// par1 stores the step count, which loadEditChainData uses to size chainData when the
			// chain is reopened.
			dataRow[UtilityMethods.getTaskColumn(messages.getString("par1"))] = Integer.toString(totalChains);
			
			//Build structure col|#|col|#|col|@| for each step
			for (int r = 0; r < totalChains; r++)
			{
			    // Each step is serialized as column 0 followed by "|#|" and each of the other 22
			    // columns, then ended with "|@|". For example, a first step "Shell", "backup",
			    // "5", ... gives "Shell|#|backup|#|5|#|...|@|", and the next step's text is
			    // appended directly after it.
			    String taskName = chainModel.getValueAt(r, 0).toString();
			    
			    String tmpStr = taskName;
				        
				// Values are joined with string concatenation, so a null cell is written as the
				// text "null", and a cell that itself contains "|#|" or "|@|" would split
				// differently when loaded.
				for (int x = 1; x < chainListColumns.length; x++)
				{
					tmpStr += "|#|" + chainModel.getValueAt(r, x);
				}
				
				chainStr += tmpStr + "|@|";
			}
					
			// par2 holds the whole serialized chain; an empty chain stores "" with par1 set to
			// "0".
			dataRow[UtilityMethods.getTaskColumn(messages.getString("par2"))] = chainStr;
						
			//Deal with our email
			String email = new Boolean(emailNotifyCheck.isSelected()).toString();
			// par3 holds "true" or "false"; loadEditChainData ticks the checkbox only for the
			// exact text "true".
			dataRow[UtilityMethods.getTaskColumn(messages.getString("par3"))] = email;
			
			//Chain options start step
			dataRow[UtilityMethods.getTaskColumn(messages.getString("par4"))] = startStepText.getText();
			
			// The start step is saved as typed, without a range check. For a new chain taskNum is
			// -1, and updateTaskTable receives it as given.
			TaskTable.updateTaskTable(dataRow, taskNum);
						
			// The dialog closes only after the row has been handed to the task table; on an
			// exception it stays open and the error is logged.
			dispose();				
		}
		catch (Exception e)
		{
			Log.debug(e);
		}
	}
	/**
	 * Deletes a task from the chain
	 */
	private void deleteTask()
	{
	    try
	    {	       
	       // A one-element array holds the single selected row; the reverse loop below removes
	       // just that row.
	       int[] selectedRow = {0};
	       selectedRow[0] = chainTable.getSelectedRow();
	       
	       if (selectedRow[0] == -1)  //If no row selected just return
	       {
	          JOptionPane.showMessageDialog(null, messages.getString("pleaseSelectChainDel"),
                           messages.getString("warning"),JOptionPane.INFORMATION_MESSAGE);                  
	          return;
	       }
	       // Removing indices from the highest down keeps the remaining indices valid if more than
	       // one were ever removed.
	       for (int t = selectedRow.length-1; t >= 0; t--) 
		   {
		      int index = selectedRow[t];
		      chainModel.removeRow(index);
		   }     
	    }
	    catch (Exception ex)
	    {
  	       Log.debug(ex);
	    }
	}
	/**
	 * Update a task in the chain
	 */
	final void updateTask()
	{
	    try
	    {
		   // The selected row is checked here, but the warning reuses the delete message key.
		   int[] selectedRow = {0};
		   
		   selectedRow[0] = chainTable.getSelectedRow();
		   
		   if (selectedRow[0] == -1)  //If no row selected just return
	       {
	          JOptionPane.showMessageDialog(null, messages.getString("pleaseSelectChainDel"),
                           messages.getString("warning"),JOptionPane.INFORMATION_MESSAGE);                  
	          return;
	       }
		   //Load our task into chainDataRow in order to send to ChainOptions
		   for (int i = 0; i < chainListColumns.length; i++)
		      chainDataRow[i] = chainModel.getValueAt(selectedRow[0], i);
						
		   // The selected step's 23 values are copied into chainDataRow for ChainOptions. Whatever
		   // options.chainDataRow holds once the constructor returns is copied back over the same
		   // row.
		   ChainOptions options = new ChainOptions(this, chainDataRow );
		   
		   //Now save any changes back to our chain model
		   for (int i = 0; i < chainListColumns.length; i++)
		      chainModel.setValueAt(options.chainDataRow[i], selectedRow[0], i);
	   
	   }
	   catch (Exception ex)
	   {
  	      Log.debug(ex);
	   }
	}
	/**
	 * Add a task to the chain
	 */
	private void addTask()
	{
	   try
	   {
		   int[] selectedRow = {0};
		   
		   // Steps are added from the available-task table; only its type and title columns are
		   // copied.
		   selectedRow[0] = taskTable.getSelectedRow();
		   
		   if (selectedRow[0] == -1)  //If no row selected just return
	       {
	          JOptionPane.showMessageDialog(null, messages.getString("pleaseSelectTaskAdd"),
                           messages.getString("warning"),JOptionPane.INFORMATION_MESSAGE);                  
	          return;
	       }
		   
		   String taskType = taskModel.getValueAt(selectedRow[0], 0).toString();
		   
		   String taskTitle = taskModel.getValueAt(selectedRow[0], 1).toString();
		   
		   //Add to our table defaults for each column
	       chainDataRow = new Object[] { taskType, taskTitle, "5", "false", "=", "0", "100", "false", "=", "0", "10", "5", "false", "", "", "", "", "", "", "", "", "", "",  };
		   
		   // The new row gets the defaults above: wait "5", exit-code check "false" with "=" and
		   // "0", skip to step "100", rerun off with "=", "0" and "10", delay "5", stop chain
		   // "false", and the rest blank. It is always appended at the end of the chain.
		   chainModel.addRow(chainDataRow);
		   chainTable.repaint();
	   }
	   catch (Exception ex)
	   {
  	      Log.debug(ex);
	   }
	}
	/**
	 * Moves the selected task up in the chain
	 */
	private void moveTaskUp()
	{
	   try
	   {
	       int[] selectedRow = {0};
		   
		   selectedRow[0] = chainTable.getSelectedRow();
		   if (selectedRow[0] == -1)  //If no row selected just return
	       {
	          JOptionPane.showMessageDialog(null, messages.getString("pleaseSelectChainMove"),
                           messages.getString("warning"),JOptionPane.INFORMATION_MESSAGE);                  
	          return;
	       }
		   
		   int row = selectedRow[0];

		   // The top row cannot move up; the reason is shown in helpLabel rather than in a popup.
		   if (row == 0)
		   {
		      helpLabel.setText(messages.getString("cannotMoveUp"));
		      return;
		   }

		   // Swaps the row with the one above it, for example row 3 moves to index 2. The
		   // selection is moved too, so repeated clicks keep moving the same step.
		   chainModel.moveRow(row, row, row - 1);
		   chainTable.setRowSelectionInterval(row - 1, row - 1);
	
	   }
	   catch (Exception ex)
	   {
  	      Log.debug(ex);
	   } 
	}
	/**
	 * Moves the selected task down in the chain
	 */
	private void moveTaskDown()
	{
	   try
	   {
		   int[] selectedRow = {0};
		   
		   selectedRow[0] = chainTable.getSelectedRow();
		   
		   if (selectedRow[0] == -1)  //If no row selected just return
	       {
	          JOptionPane.showMessageDialog(null, messages.getString("pleaseSelectChainMove"),
                           messages.getString("warning"),JOptionPane.INFORMATION_MESSAGE);                  
	          return;
	       }
		   
		   int row = selectedRow[0];
		   
		   
		   // The last row cannot move down, with the same help-label message pattern as moving up.
		   if (row == chainTable.getRowCount() - 1)
		   {
		      helpLabel.setText(messages.getString("cannotMoveDown"));
		      return;
		   }

		   // Moves the step one place down and keeps it selected, the mirror of moveTaskUp.
		   chainModel.moveRow(row, row, row + 1);
		   chainTable.setRowSelectionInterval(row + 1, row + 1);
	
	   }
	   catch (Exception ex)
	   {
  	      Log.debug(ex);
	   }
	}
	/*
	 * Sorts the task list
	 *
	 */
	private void sortTask()
	{
	   try
	   {
	       // The sort column is chosen by header text and defaults to the title column; cancelling
	       // either prompt returns with nothing changed.
	       Object sortedColumn = JOptionPane.showInputDialog(null, 
												   "Select Sort Column",
												   "Select Sort Column",
												   JOptionPane.PLAIN_MESSAGE,
												   null,taskListColumns,taskListColumns[1]);
           if (sortedColumn == null) return; //Forces the cancel option
	             
		   Object sortedOrder = JOptionPane.showInputDialog(null, 
												   "Select Sort Order",
												   "Select Sort Order",
												   JOptionPane.PLAIN_MESSAGE,
												   null,ColumnSorter.sortItems,ColumnSorter.sortItems[0]);
	 
		   if (sortedOrder == null) return; //Forces the cancel option

		   Vector<Object> v = new Vector<Object>();
	       int columnToSortOn = 0;
	       int rowCount = taskModel.getRowCount();

	       // The chosen header is matched back to its index; if nothing matches, column 0 is used.
	       for (int s = 0; s < Chain.taskListColumns.length; s++)
	           if (sortedColumn.equals(Chain.taskListColumns[s])) columnToSortOn = s;
		         		    	  
		   for (int t = 0; t < rowCount; t++)
		      v.add(taskModel.getValueAt(t, columnToSortOn));
		      
		   // The column's values are sorted on their own, using a Compare built from the chosen
		   // order, the model and the column.
		   Sorter.sort(v, new Compare(sortedOrder.toString(), taskModel, columnToSortOn));
		         
		   for (int t = 0; t < v.size(); t++)
		   {
		      // For each sorted value, in turn, the row ColumnSorter.getTableRow returns is moved
		      // to position t, building the sorted order from the top down; a result of -1 leaves
		      // the rows unchanged for that value.
		      int sortedRow = ColumnSorter.getTableRow(taskModel, v.get(t), columnToSortOn, t);		       		       
              if (sortedRow > -1)
  		         taskModel.moveRow(sortedRow, sortedRow, t);
		   }
	   }
	   catch (Exception ex)
	   {
  	       Log.debug(ex);
	   }
	}
	/*
	 * Sorts the chain list
	 *
	 */
	private void sortChain()
	{
	   try
	   {
	       Object sortedColumn = JOptionPane.showInputDialog(null, 
												   "Select Sort Column",
												   "Select Sort Column",
												   JOptionPane.PLAIN_MESSAGE,
												   null,chainListColumns,chainListColumns[1]);
           // Same two-prompt flow as sortTask, offering all 23 chain headers, including the blank
           // ones.
           if (sortedColumn == null) return; //Forces the cancel option
	             
		   Object sortedOrder = JOptionPane.showInputDialog(null, 
												   "Select Sort Order",
												   "Select Sort Order",
												   JOptionPane.PLAIN_MESSAGE,
												   null,ColumnSorter.sortItems,ColumnSorter.sortItems[0]);
	 
		   if (sortedOrder == null) return; //Forces the cancel option

		   Vector<Object> v = new Vector<Object>();
	       int columnToSortOn = 0;
	       int rowCount = chainModel.getRowCount();

	       // Because the nine blank headers are all "", choosing one of them matches the last
	       // blank column, index 22.
	       for (int s = 0; s < Chain.chainListColumns.length; s++)
	           if (sortedColumn.equals(Chain.chainListColumns[s])) columnToSortOn = s;
		         		    	  
		   for (int t = 0; t < rowCount; t++)
		      v.add(chainModel.getValueAt(t, columnToSortOn));
		      
		   // Sorting changes the execution order of the steps, since save writes rows in table
		   // order.
		   Sorter.sort(v, new Compare(sortedOrder.toString(), chainModel, columnToSortOn));
		         
		   for (int t = 0; t < v.size(); t++)
		   {
		      // Rows are placed one value at a time, exactly as in sortTask, but on the chain
		      // model.
		      int sortedRow = ColumnSorter.getTableRow(chainModel, v.get(t), columnToSortOn, t);		       		       
              if (sortedRow > -1)
  		         chainModel.moveRow(sortedRow, sortedRow, t);
		   }
	   }
	   catch (Exception ex)
	   {
  	       Log.debug(ex);
	   }
	}
	/**
     * Seed our chainData with dummy data we will remove later
     * 
     */
    private void seedChainData()  
    {  
		 //Init our chainData to the number of available columns
		 chainData = new Object[1][chainListColumns.length];
	     
	     // The placeholder row fills every column with "test" so the model has a full-width row
	     // even for a new chain; the constructor removes it.
	     for (int i = 0; i < chainListColumns.length; i++)
            chainData[0][i] = new String ("test");
         
         // loadEditChainData resets this flag when it replaces chainData with real steps.
         dummyTasks = 1;
    }
	/**
     * Load data when editing
     * 
     */
    private void loadEditChainData()  
    {  
    	try
    	{    		
	    	// Only an existing chain is loaded; for a new chain the seeded placeholder stays in
	    	// chainData.
	    	if (taskNum > -1)
	    	{
	    		titleText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString() );  
	    		// par1 gives the step count that sizes chainData; it must be a valid integer, or
	    		// the exception is logged and the chain loads no steps.
	    		totalChains = Integer.parseInt(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par1"))).toString() );
	    		
	    		// Replacing chainData discards the seeded row, which is why dummyTasks is cleared
	    		// below.
	    		chainData = new Object[totalChains][chainListColumns.length];  //Init our chainData
	    				    		
	    		//Pull data for sub tasks
	    		ArrayList tokens = UtilityMethods.getTokens(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par2"))).toString(), "|@|");
    		
	            // Token t fills row t, so step order follows the stored order. If par2 held more
	            // steps than par1 counts, the extra write would throw, and the exception would be
	            // logged with the remaining fields left unloaded.
	            for (int t = 0; t < tokens.size(); t++)
	            {  
	        	   String tmpStr = tokens.get(t).toString();
		           // An empty token, for example from the trailing "|@|", is skipped and fills no
		           // row.
		           if (tmpStr.equals("")) continue;
	        	    
	        	   // Each step splits on "|#|" back into column values, reversing the format
	        	   // written by selectedSave.
	        	   ArrayList tmpTokens = UtilityMethods.getTokens(tmpStr, "|#|");  //split out into tokens	        	   
	        	   
	        	   //Fill this step's columns
				   for (int r = 0; r < tmpTokens.size(); r++)
				   {				   	  
				   	  // Values are placed by position, so a step with fewer tokens than columns
				   	  // leaves its later cells null.
				   	  chainData[t][r] = tmpTokens.get(r);
				   }
	            }
	            
	            // Reached only if every step loaded, so a failure above leaves the flag set and
	            // the constructor then removes row 0.
	            dummyTasks = 0;
	    		
	    		//Deal with the email option
	    		if (Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par3"))).toString().equals("true"))
	    			emailNotifyCheck.setSelected(true);	    		    
	    		//Deal with the start step option
	    		startStepText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par4"))).toString() );
	    	}
	    	else
	    	{   	    		
	    	    // New chains keep the default title, email and start-step values set in the
	    	    // constructor.
	    	    return; //New chain, nothing to load
	    	}
    	}
		catch (Exception e)
		{
		   Log.debug(e);
		}
    }
	/**
     * Load available tasks
     * 
     */
    private void loadTaskData()  
    {  
		 try
		 {
	    	 // This first pass only counts rows that are not chain tasks, so the array can be
	    	 // sized exactly; chains are left out so a chain cannot list another chain as a step.
	    	 totalTasks = 0; 
	    	 for (int row = 0; row < Globals.taskModel.getRowCount(); row++)
	    	 {
	    	   if (!Globals.taskModel.getValueAt(row,
	    		     UtilityMethods.getTaskColumn(messages.getString("taskType"))).
	    		     toString().equals(messages.getString("chainTask")))
	    	      totalTasks++;
	    	 }
	    	 		    	 
	    	 // With no eligible tasks, a one-row placeholder is built so the table model has data
	    	 // and columns; the constructor removes that row because totalTasks is 0.
	    	 if (totalTasks <= 0)
	    	 {
	    	    taskData = new Object[1][2];	
	    	    taskData[0][0] = new String ("taskType");	
	    	    taskData[0][1] = new String ("taskTitle");
	    	    return;
	    	 }
	    	 
	    	 //Init our taskData to the number of tasks less any chain tasks
			 taskData = new Object[totalTasks][2];
			 	    	   
	    	 // sub is the next free row in taskData; it advances only for non-chain tasks, so
	    	 // taskData stays packed in the same order as the main task table.
	    	 int sub = 0;
	    	 for (int row = 0; row < Globals.taskModel.getRowCount(); row++)
	    	 {
	    	    if (!Globals.taskModel.getValueAt(row,
	    		     UtilityMethods.getTaskColumn(messages.getString("taskType"))).
	    		     toString().equals(messages.getString("chainTask")))
	    		{
	    		    // Type and title are copied from the main task model, the same two values
	    		    // addTask later reads back from taskModel.
	    		    taskData[sub][0] = Globals.taskModel.getValueAt(row,UtilityMethods.getTaskColumn(messages.getString("taskType")));
			        taskData[sub][1] = Globals.taskModel.getValueAt(row,UtilityMethods.getTaskColumn(messages.getString("taskTitle")));
	    	        sub++;
	    	    }
	    	 }
	     }
	     catch(Exception e)
	     {
	        Log.debug(e);
	     }
    }
    
}
