/**
 * A sized sequence of int values read by position.
 */
public interface IndexedValues {
	int size();

	int valueAt(int index);
}
