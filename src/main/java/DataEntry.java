/**
 * The type of ClientReset.entry. No file uses a member of it.
 */
public class DataEntry {
}
