import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.table.DefaultTableModel;

/**
 * Non-modal dialog that sorts the shared task or schedule model by one column. It then writes that
 * data out and asks the engine to reload it.
 */
public class ColumnSorter extends JDialog implements ActionListener
{
	
	static ResourceBundle messages = Globals.messages;	

	JButton applyButton;
	JButton helpButton;

	JComboBox columnBox;
	JComboBox sortBox;
	
	JLabel columnLabel;
	JLabel sortLabel;

	static String tableName;
	static String sortOrder;
	
	public static Object [] sortItems = {
			messages.getString("ascendingOrder"),
			messages.getString("descendingOrder")
	};

	/**
	 * Builds and shows the sort dialog for the task or schedule table.
	 */
	public ColumnSorter(JFrame parent, String tableName){
		// Non-modal, so setVisible at the end returns at once, and sorting happens later from the
		// button handler.
		super(parent, "Sort Table", false);
		this.setBounds(new Rectangle(	0, 0, 500, 500));
		this.getContentPane().setLayout(new GridLayout( 3, 1, 1, 1));
		this.tableName = tableName;

		applyButton = new JButton(messages.getString("sortColumns"));
		helpButton = new JButton(messages.getString("help"));

		
		// Any table name other than "taskTable" gets the schedule column names.
		if(tableName.equals("taskTable"))
			columnBox = new JComboBox(Globals.taskColumnNames);
		else
			columnBox = new JComboBox(Globals.scheduleColumnNames);
		
		sortBox = new JComboBox(sortItems);

		columnLabel = new JLabel(messages.getString("selectColumnLabel"));
		sortLabel = new JLabel(messages.getString("sortLabel"));
	
		int pad = 5;

		// Each strut is pad plus the gap to the wider label, so both combo boxes start at the same
		// x. Example: labels 80 and 120 wide give struts of 45 and 5.
		int maxWidth = Math.max(sortLabel.getPreferredSize().width, 
				columnLabel.getPreferredSize().width);

		JPanel columnPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		columnPanel.add(columnLabel);
		columnPanel.add(Box.createHorizontalStrut(pad 
				- columnLabel.getPreferredSize().width + maxWidth));
		columnPanel.add(columnBox);

		JPanel sortPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		sortPanel.add(sortLabel);
		sortPanel.add(Box.createHorizontalStrut(pad 
				- sortLabel.getPreferredSize().width + maxWidth));
		sortPanel.add(sortBox);

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		buttonPanel.add(applyButton);
		
		this.getContentPane().add(buttonPanel);
		this.getContentPane().add(columnPanel);
		this.getContentPane().add(sortPanel);

		applyButton.addActionListener(this);
		helpButton.addActionListener(this);
		
		this.pack();
		UtilityMethodsGui.centerMe(this);
		this.setVisible(true);		
	}


	public void actionPerformed(ActionEvent e) {

		String command = e.getActionCommand();

		//Sorts the table, saves the data and closes dialog
		if(command.equals(messages.getString("sortColumns")) ) 
		{
			selectedSort();
		}
		//Display help dialog
		else if(command.equals(messages.getString("help")))
		{
			new HelpFile(messages.getString("configureDialogTitle"));			
		}

	}//end actionPerformed


	/**
	 * Sorts by the selected column and order, writes the data and
	 * tells the engine to reload it.
	 */
	private void selectedSort()
	{
		try
		{		
			String order = sortBox.getSelectedItem().toString();  //Ascending or Descending
			
			sort(columnBox.getSelectedItem().toString(), order);			
			
			// The model is sorted before the write, so the written data carries the new row order.
			// An exception here is only logged and skips dispose, leaving the dialog open.
			if(tableName.equals("taskTable"))
			{
				WriteData.writeTaskData();
				UtilityMethods.sendEngineServerMsg("ReloadTaskData"); //Reload Task Data on engine
			}
			else
			{
				WriteData.writeScheduleData();
				UtilityMethods.sendEngineServerMsg("ReloadScheduleData"); //Reload Schedule Data on engine				
			}//end if..else
			
			this.dispose(); //Close dialog
		}
		catch(Exception ex)
		{
			Log.debug(ex);
		}
	}//end selectedSort


	/**
	 * Method to sort the tasks by column name
	 * @param columnName
	 * @param order
	 */
	private void sort(String columnName, String order)
	{
		try
		{
			Vector<Object> data = new Vector<Object>();
						
			sortOrder = order;
			
			if(tableName.equals("taskTable"))
			{
				int len = Globals.taskModel.getRowCount();
				int colIndx = UtilityMethods.getTaskColumn(columnName);

				for(int x=0; x < len; x++)
				{
					data.add(Globals.taskModel.getValueAt(x, colIndx));
				}//end for
				
				// data holds only the values of the chosen column. The rows are rearranged below
				// to follow that order.
				Sorter.sort(data, new Compare(sortOrder, Globals.taskModel, colIndx));
								
				// For each position z, the first row from z onward holding the z-th sorted value
				// is moved up to z. Rows above z are already placed, which is why the search
				// starts at z. Example: [c,a,b] sorts to [a,b,c]. a moves from row 1 to 0, giving
				// [a,c,b], then b moves from row 2 to 1.
				for(int z=0; z < data.size(); z++)
				{
					int atRow = getTableRow(Globals.taskModel, data.get(z), colIndx, z);
					// -1 means no matching row was found, and the rows stay where they are.
					if(atRow > -1)
						Globals.taskModel.moveRow(atRow, atRow, z);				
				}//end for
				
			}
			else
			{
				int len = Globals.scheduleModel.getRowCount();
				int colIndx = UtilityMethods.getScheduleColumn(columnName);

				for(int x=0; x < len; x++)
				{
					data.add(Globals.scheduleModel.getValueAt(x, colIndx));
				}//end for
				
				Sorter.sort(data, new Compare(sortOrder, Globals.scheduleModel, colIndx));
				
				for(int z=0; z < data.size(); z++)
				{
					int atRow = getTableRow(Globals.scheduleModel, data.get(z), colIndx, z);
					if(atRow > -1)
						Globals.scheduleModel.moveRow(atRow, atRow, z);				
				}//end for				
			}
		}
		catch(Exception ex)
		{
			Log.debug(ex);
		}

	}


	/**
	 * Finds the first row at or after startRow whose value in column col
	 * equals value.
	 * @param model
	 * @param value
	 * @param col
	 * @param startRow
	 * @return the row index, or -1 if none
	 */
	public static int getTableRow(DefaultTableModel model, Object value, int col, int startRow)
	{
		try
		{
			int len = model.getRowCount();

			for(int x=startRow; x < len; x++)
			{
				// Equal values match the first row found, so rows with duplicate values keep their
				// relative order. A null cell throws here; it is logged and -1 is returned.
				if(model.getValueAt(x, col).equals(value))
					return x;
			}//end for
		}
		catch(Exception ex)
		{
			Log.debug(ex);
		}

		return -1;
	}//end getTableRow
	
}//end class ColumnSorter
