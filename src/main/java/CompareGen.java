/*
 * A Compare under another name; it passes all three arguments to the parent unchanged.
 */
import javax.swing.table.DefaultTableModel;

/**
 * The column order of the generic sort dialog; the same rules as Compare.
 */
class CompareGen extends Compare {

	CompareGen(String order, DefaultTableModel model, int column) {
		super(order, model, column);
	}
}
