/*
 * Backs the program's JTables with a DefaultTableModel that reads each column's class from row 0
 * and lets only Boolean cells be edited.
 */
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

/**
 * The table model of the program's tables. Each column shows the class of its first cell, so
 * icons and check boxes render; only check-box cells can be edited in place.
 */
public class MyTableModel extends DefaultTableModel {

	public MyTableModel(Object[][] data, Object[] columnNames) {
		super(data, columnNames);
	}

	public MyTableModel(Object[] columnNames, int rowCount) {
		super(columnNames, rowCount);
	}

	public Class getColumnClass(int column) {
		// An empty table or a null first cell falls back to Object, which renders as plain text; a
		// column of mixed types takes whatever class row 0 holds.
		if (getRowCount() == 0 || getValueAt(0, column) == null)
			return Object.class;
		return getValueAt(0, column).getClass();
	}

	public boolean isCellEditable(int row, int column) {
		return getValueAt(row, column) instanceof Boolean;
	}
}
