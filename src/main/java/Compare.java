/*
 * Comparator for the table sort. Each pair of cells is turned into text with String.valueOf and
 * compared as numbers when both parse as doubles.
 */
import java.util.Comparator;

import javax.swing.table.DefaultTableModel;

/**
 * Orders the values of a table column, ascending or descending as the sort dialog's order says:
 * numbers by value, anything else as text without regard to case.
 */
class Compare implements Comparator {

	boolean descending;

	Compare(String order, DefaultTableModel model, int column) {
		descending = order.equals(Globals.messages.getString("descendingOrder"));
	}

	public int compare(Object first, Object second) {
		String a = String.valueOf(first), b = String.valueOf(second);
		int result;
		try {
			// Example: 10 against 9 sorts 10 after 9 as numbers, where text would put 10 first. 10
			// against abc fails to parse and falls back to text.
			result = Double.compare(Double.parseDouble(a), Double.parseDouble(b));
		} catch (NumberFormatException e) {
			result = a.compareToIgnoreCase(b);
		}
		return descending ? -result : result;
	}
}
