/**
 * The item picked for "use with": its id, read as selectedItemId * -1403996773.
 */
public class PlayerRef {
	/**
	 * Write the id in the same encoded form that the read undoes.
	 */
	static int selectedItemId;
}
