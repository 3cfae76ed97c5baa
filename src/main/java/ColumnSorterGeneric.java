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
 * Sort dialog for any DefaultTableModel. The model, column names and last chosen column and order
 * are static. The static sort and getters therefore act on whatever the most recent constructor
 * and dialog set.
 */
public class ColumnSorterGeneric extends JDialog implements ActionListener
{

	static ResourceBundle messages = Globals.messages;	

	JButton sortButton;

	JComboBox columnBox;
	JComboBox sortBox;
	
	JLabel columnLabel;
	JLabel sortLabel;

	static String sortOrder;
	
	static String sortColumn;
	
	static DefaultTableModel tableModel;
	
	static Object [] columnNames;

	public static Object [] sortItems = {
			messages.getString("ascendingOrder"),
			messages.getString("descendingOrder")
	};

	
	/**
	 * Sets the model and column names without showing the dialog.
	 * @param tableModel
	 * @param columnNames
	 */
	public ColumnSorterGeneric(DefaultTableModel tableModel, Object[] columnNames){
		// Only sets the static model and column names, so sort can be called later without showing
		// a dialog.
		this.tableModel = tableModel;
		this.columnNames = columnNames;
	}
	
	
	/**
	 * Builds and shows the modal sort dialog.
	 * @param parent
	 * @param tableModel
	 * @param columnNames
	 */
	public ColumnSorterGeneric(JFrame parent, DefaultTableModel tableModel, Object[] columnNames){
		// Modal, so setVisible at the end blocks until the dialog closes. getSortOrder and
		// getSortColumn can be read once the constructor returns.
		super(parent, "Sort Table", true);
		this.setBounds(new Rectangle(	0, 0, 500, 500));
		this.getContentPane().setLayout(new GridLayout( 3, 1, 1, 1));
		
		this.tableModel = tableModel;
		this.columnNames = columnNames;

		sortButton = new JButton(messages.getString("sortColumns"));

		columnBox = new JComboBox(columnNames);
	
		sortBox = new JComboBox(sortItems);

		columnLabel = new JLabel(messages.getString("selectColumnLabel"));
		sortLabel = new JLabel(messages.getString("sortLabel"));
	
		int pad = 5;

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
		buttonPanel.add(sortButton);
		
		this.getContentPane().add(buttonPanel);
		this.getContentPane().add(columnPanel);
		this.getContentPane().add(sortPanel);

		sortButton.addActionListener(this);

		this.pack();
		UtilityMethodsGui.centerMe(this);
		this.setVisible(true);		
	}//end constructor


	public void actionPerformed(ActionEvent e) {

		String command = e.getActionCommand();

		//Sorts by the selected values and closes dialog
		if(command.equals(messages.getString("sortColumns")) ) 
		{
			selectedSort();
		}

	}//end actionPerformed


	/**
	 * Remembers the selected column and order, sorts and closes the dialog.
	 */
	private void selectedSort()
	{
		try
		{		
			// Kept in static fields so a later sort(getSortColumn(), getSortOrder()) can repeat
			// this choice.
			sortOrder = sortBox.getSelectedItem().toString();  //Ascending or Descending
			sortColumn = columnBox.getSelectedItem().toString();  //Name of selected column
			
			sort(sortColumn, sortOrder);			
						
			this.dispose(); //Close dialog
		}
		catch(Exception ex)
		{
			Log.debug(ex);
		}
	}//end selectedSort


	/**
	 * Method to sort the table model rows by column name
	 * @param columnName
	 * @param order
	 */
	public static void sort(String columnName, String order)
	{
		try
		{
			Vector<Object> data = new Vector<Object>();
						
			DefaultTableModel model = tableModel;
			
			int len = model.getRowCount();
			// An unknown name gives -1. If there are any rows, the first getValueAt then throws,
			// and the sort stops before any row is moved.
			int colIndx = getModelColumnIndex(columnName);

			for(int x=0; x < len; x++)
			{
				data.add(model.getValueAt(x, colIndx));
			}//end for
				
			Sorter.sort(data, new CompareGen(order, model, colIndx));
								
			// Same placement as ColumnSorter: the row holding the z-th sorted value is moved up to
			// z, searching only from z down.
			for(int z=0; z < data.size(); z++)
			{
				int atRow = -1;
				atRow = getModelRow(model, data.get(z), colIndx, z);
				if(atRow > -1)
					model.moveRow(atRow, atRow, z);				
			}//end for
		}
		catch(Exception ex)
		{
			Log.debug(ex);
		}

	}//end sort


	/**
	 * Finds the first row at or after startRow whose value in column col
	 * equals value.
	 * @param model
	 * @param value
	 * @param col
	 * @param startRow
	 * @return the row index, or -1 if none
	 */
	public static int getModelRow(DefaultTableModel model, Object value, int col, int startRow)
	{
		try
		{
			int len = model.getRowCount();

			for(int x=startRow; x < len; x++)
			{
				if(model.getValueAt(x, col).equals(value))
					return x;
			}//end for
		}
		catch(Exception ex)
		{
			Log.debug(ex);
		}

		return -1;
	}//end getModelRow

	
	/**
	 * Returns the index of the named column, or -1 if not found.
	 * @param colName
	 * @return
	 */
	private static int getModelColumnIndex(String colName)
	{
		// If a name occurs more than once, the last match wins.
		int col = -1;
		
		for(int x=0; x < columnNames.length; x++)
		{
			if(colName.equals(columnNames[x]))
				col = x;
		}//end for
		
		return col;
	}//end getModelColumnIndex
	
	
	/**
	 * Null until a sort has been chosen in a dialog. A dialog closed without sorting leaves the
	 * earlier value.
	 */
	public static String getSortOrder(){
		return sortOrder;
	}

	public static String getSortColumn(){
		return sortColumn;
	}
	
}//end class ColumnSorterGeneric
