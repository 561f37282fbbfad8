import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A seekable cache file (the sector data file or an index file) over RandomAccessFile.
 */
public class ByteStorage {
	RandomAccessFile file;

	ByteStorage(File path, String mode) throws IOException {
		this.file = new RandomAccessFile(path, mode);
	}

	public void seek(long position) throws IOException {
		file.seek(position);
	}

	/** Reads exactly len bytes; an EOFException if the file ends first. */
	public void read(byte[] dest, int offset, int len, byte dummy) throws IOException {
		// readFully loops until all len bytes arrive, unlike a plain read that may return fewer.
		file.readFully(dest, offset, len);
	}

	public void write(byte[] src, int offset, int len, short dummy) throws IOException {
		file.write(src, offset, len);
	}

	public long length(int dummy) throws IOException {
		return file.length();
	}

	/**
	 * After interface group is closed, closes every open sub-interface whose parent component
	 * lies in that group (the key of an open sub-interface is its parent component id,
	 * group << 16 | child). The table is walked by bucket, because closing reuses its cursor.
	 */
	static void unload(int group, int dummy) {
		// -1 means no group; with no table there is nothing to close.
		if (group == -1 || client.openWidgets == null) {
			return;
		}

		NodeHashTable table = client.openWidgets;
		for (int i = 0; i < table.size; i++) {
			LinkNode bucket = table.buckets[i];
			for (LinkNode node = bucket.next; node != bucket; ) {
				LinkNode next = node.next;
				// The key shifted right 16 is the parent component's group.
				if ((int) (node.key >>> 16) == group) {
					Skeleton.closeSubInterface((SubInterface) node, true, -1439733215);
					// The close may unlink the saved next node, so the walk restarts at the
					// bucket's head; closed nodes no longer match.
					next = bucket.next;
				}

				node = next;
			}
		}
	}
}
