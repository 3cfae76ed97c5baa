/*
 * Sorts the vector in place with Collections.sort, stable under the comparator.
 */
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

/**
 * Sorts a vector in place with the given order.
 */
class Sorter {

	static void sort(Vector values, Comparator order) {
		Collections.sort(values, order);
	}
}
