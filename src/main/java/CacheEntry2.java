/**
 * Entry of the active list: two pooled objects that ScriptDefinition.releaseAll hands back to
 * ResourcePool.shared. Statics: the script archive and archive 12 (whose index CRC is sent at
 * login).
 */
public class CacheEntry2 extends LinkNode {
	Object primary;
	Object secondary;
	/**
	 * Entries wait here until ScriptDefinition.releaseAll returns their objects to the pool.
	 */
	static LinkedQueue active = new LinkedQueue();
	static ArchiveStore archive;
	static Archive archive12;
}
