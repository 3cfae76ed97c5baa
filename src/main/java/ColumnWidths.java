import java.awt.Component;
import java.io.File;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Sizes JTable columns either to fit their content or from widths saved in a properties file. The
 * file holds one key per table prefix and column index.
 */
public class ColumnWidths
{

	static ResourceBundle messages = Globals.messages;	

	public final static String colWidthsFilePath = 
	"inputs"+File.separator+"columnWidths.jsd";
	public final static String TASK_TABLE = "taskTable";
	public final static String SCHEDULE_TABLE = "scheduleTable";	
	public final static String FTP_LOCAL = "FTP_LOCAL";
	public final static String FTP_REMOTE = "FTP_REMOTE";
	public final static String SFTP_LOCAL = "SFTP_LOCAL";
	public final static String SFTP_REMOTE = "SFTP_REMOTE";
	public final static String KEYSTORE_TABLE = "KEYSTORE_TABLE";

	/**
	 * Sets the preferred width of each column in a JTable to
	 * fit its header and widest cell.
	 */
	
	public static void setColumnWidths(JTable table, Object[] columnIds)
	{
		try
		{
			int resizingColumn = 0;
	
			int cm = table.getColumnCount();
			TableColumn column = null;
			int preferredWidth;
	
			for (int i = 0; i < cm; i++)
			{
				// columnIds needs at least as many entries as the table has columns, and each must
				// match a column identifier.
				column = table.getColumn(columnIds[i]);
				preferredWidth = getPreferredWidthForColumn(column, table);
				column.setPreferredWidth(preferredWidth);
			}
	
			table.sizeColumnsToFit(resizingColumn);
		}
		catch(Exception ex)
		{
			Log.debug(ex);
		}
	}


	/**
	 * Returns the largest of columnHeaderWidth and
	 * widestCellInColumn.
	 */
	
	static int getPreferredWidthForColumn(TableColumn col, JTable table)
	{
		int hw = columnHeaderWidth(col);
		int cw = widestCellInColumn(col, table);
	
		return hw > cw ? hw : cw;
	}


	/**
	 * Returns the width that the column header needs.
	 */
	
	static int columnHeaderWidth(TableColumn col)
	{
		// The column's current preferred width stands in for the header width; no header renderer
		// is measured.
		return col.getPreferredWidth();
	}


	/**
	 * Returns the preferred width of the widest rendered cell in the column.
	 */
	
	static int widestCellInColumn(TableColumn col, JTable table)
	{
		int c = col.getModelIndex();
		int width = 0;
	
		int maxw = 0;
	
		// An empty table gives 0, so the header width decides.
		for (int r = 0; r < table.getRowCount(); r++)
		{
			TableCellRenderer renderer = table.getCellRenderer(r, c);
	
			Component comp = renderer.getTableCellRendererComponent(table, table
					.getValueAt(r, c), false, false, r, c);
	
			width = comp.getPreferredSize().width;
			maxw = width > maxw ? width : maxw;
		}
	
		return maxw;
	}//end widestCellInColumn
	
	
	public static void setColumnWidths(String tableName, JTable table, Object[] columnIds)
	{
		
		try
		{
			Properties props = UtilityMethods.loadProperties(colWidthsFilePath, null);

			String keyBase = getKeyBase(tableName);

			int cm = table.getColumnCount();
			TableColumn column = null;

			for (int i = 0; i < cm; i++)
			{
				column = table.getColumn(columnIds[i]);

				// The key is the table prefix plus the column index, for example "tt_0" and "tt_1"
				// for the task table.
				String width = props.getProperty(keyBase+Integer.toString(i));
				
				// Stops at the first missing key. Earlier columns keep the widths just applied,
				// and later ones are left as they were.
				if(width == null)
					return;

				// A non-numeric value throws and is logged, with the same partial effect as a
				// missing key.
				int size = Integer.parseInt(width);

				column.setPreferredWidth(size);
			}			
		}
		catch(Exception ex)
		{
			Log.debug(ex);
		}		
	}
	

	/**
	 * Saves the current column widths to file, keyed by the table's key base
	 * plus the column index
	 * @param tableName
	 * @param table
	 * @param columnIds
	 */
	public static void saveColumnWidths(String tableName, JTable table, Object[] columnIds)
	{
		
		try
		{
			Properties props = UtilityMethods.loadProperties(colWidthsFilePath, null);

			String keyBase = getKeyBase(tableName);

			int cm = table.getColumnCount();
			TableColumn column = null;

			for (int i = 0; i < cm; i++)
			{
				column = table.getColumn(columnIds[i]);

				// Saves the width currently on screen, not the preferred width.
				int width = column.getWidth();

				props.setProperty(keyBase+Integer.toString(i),  
						Integer.toString(width));
			}//end for

			UtilityMethods.saveProperties(props, colWidthsFilePath, "ColumnWidth_Data");

			// No confirmation box for remote FTP/SFTP listings.
			if(tableName.equals(FTP_REMOTE) || tableName.equals(SFTP_REMOTE))
			{
				//Do not show message box for when called on FTPd/SFTPd dir listings
			}
			else
			{
				JOptionPane.showMessageDialog(null,
						"Column widths have been saved",
						"Column widths saved",
						JOptionPane.INFORMATION_MESSAGE);
			}
		}
		catch(Exception ex)
		{
			Log.debug(ex);
		}
	}
	

	/**
	 * Method to obtain a "base" name to use when saving column widths
	 * @param tableName
	 * @return
	 */
	private static String getKeyBase(String tableName)
	{
		// Any unlisted name, including SCHEDULE_TABLE, falls back to "st_", and so does a null
		// name once its exception is logged. Prefixes must stay distinct so tables don't overwrite
		// each other's keys.
		String key = "st_";

		try
		{
			if(tableName.equals(TASK_TABLE))
				key = "tt_";

			if(tableName.equals(FTP_LOCAL))
				key = "fl_";

			if(tableName.equals(FTP_REMOTE))
				key = "fr_";

			if(tableName.equals(SFTP_LOCAL))
				key = "sfl_";

			if(tableName.equals(SFTP_REMOTE))
				key = "sfr_";

			if(tableName.equals(KEYSTORE_TABLE))
				key = "kstr_";
		}
		catch(Exception ex)
		{
			Log.debug(ex);
		}

		return key;
	}//end getKeyBase

}//end ColumnWidths
