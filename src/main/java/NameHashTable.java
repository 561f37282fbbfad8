/**
 * Maps name hashes to their index in the array it is built from (open addressing, linear
 * probing). indexOf gives the first index holding that hash, or -1.
 */
public class NameHashTable {
	int[] slots;

	public NameHashTable(int[] hashes) {
		int size = 1;
		// The size is the smallest power of two above 1.5 times the count, so at least one slot
		// stays empty and probing ends. For 4 hashes the size is 8.
		while (size <= hashes.length + (hashes.length >> 1)) {
			size <<= 1;
		}

		// Slot s keeps the hash at 2s and the index at 2s+1. Emptiness is marked by index -1, so a
		// hash of -1 can still be stored.
		slots = new int[size + size];
		for (int i = 0; i < size + size; i++) {
			slots[i] = -1;
		}

		for (int index = 0; index < hashes.length; index++) {
			int slot = hashes[index] & (size - 1);
			while (slots[slot + slot + 1] != -1) {
				// A repeated hash keeps its first index.
				if (slots[slot + slot] == hashes[index]) {
					break;
				}

				slot = (slot + 1) & (size - 1);
			}

			if (slots[slot + slot + 1] == -1) {
				slots[slot + slot] = hashes[index];
				slots[slot + slot + 1] = index;
			}
		}
	}

	public int indexOf(int hash) {
		int size = slots.length >> 1;
		int slot = hash & (size - 1);
		while (slots[slot + slot + 1] != -1) {
			if (slots[slot + slot] == hash) {
				return slots[slot + slot + 1];
			}

			slot = (slot + 1) & (size - 1);
		}

		return -1;
	}
}
