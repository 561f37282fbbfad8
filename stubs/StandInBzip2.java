/*
 * Splits data into blocks of raw bytes whose runs are cut to four copies plus a count, with each
 * block's CRC taken over the raw bytes. writeBlock sorts rotations and emits symbols through
 * write, which packs bits most significant first into out. The stream ends with the end-of-stream
 * magic, the combined CRC and seven padding bits.
 */
import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/**
 * Stand-in helper: a plain bzip2 compressor for the content's type-1 containers, written from the
 * bzip2 format (runs of 4+ bytes, Burrows-Wheeler block of at most 100 000 bytes, move-to-front
 * with zero runs as RUNA/RUNB, two identical fixed-length Huffman tables). It writes no "BZh"
 * stream header, since the client's decoder (Bzip2Decoder) starts at the first block. Small and
 * slow: meant for small groups.
 */
public class StandInBzip2 {
	static final int BLOCK_LIMIT = 99000;
	static final int[] CRC_TABLE = new int[256];

	static {
		for (int i = 0; i < 256; i++) {
			int c = i << 24;
			for (int bit = 0; bit < 8; bit++) {
				c = (c & 0x80000000) != 0 ? c << 1 ^ 0x04c11db7 : c << 1;
			}

			CRC_TABLE[i] = c;
		}
	}

	long bits;
	int bitCount;
	final ByteArrayOutputStream out = new ByteArrayOutputStream();

	static byte[] compress(byte[] data) {
		StandInBzip2 writer = new StandInBzip2();
		int combined = 0;
		int at = 0;
		while (at < data.length) {
			ByteArrayOutputStream block = new ByteArrayOutputStream();
			int crc = -1;
			while (at < data.length && block.size() < BLOCK_LIMIT) {
				int run = 1;
				while (run < 255 && at + run < data.length && data[at + run] == data[at]) {
					run++;
				}

				for (int i = 0; i < Math.min(run, 4); i++) {
					block.write(data[at]);
				}

				if (run >= 4) {
					block.write(run - 4);
				}

				for (int i = 0; i < run; i++) {
					crc = crc << 8 ^ CRC_TABLE[(crc >>> 24 ^ data[at]) & 255];
				}

				at += run;
			}

			crc = ~crc;
			combined = (combined << 1 | combined >>> 31) ^ crc;
			writer.writeBlock(block.toByteArray(), crc);
		}

		writer.write(24, 0x177245);
		writer.write(24, 0x385090);
		writer.write(32, combined);
		writer.write(7, 0);
		return writer.out.toByteArray();
	}

	void writeBlock(byte[] block, int crc) {
		int n = block.length;
		Integer[] order = sortRotations(block);
		byte[] last = new byte[n];
		int origPtr = 0;
		for (int i = 0; i < n; i++) {
			int start = order[i];
			if (start == 0) {
				origPtr = i;
			}

			last[i] = block[(start + n - 1) % n];
		}

		boolean[] used = new boolean[256];
		for (byte b : block) {
			used[b & 255] = true;
		}

		int[] toSeq = new int[256];
		int inUse = 0;
		for (int i = 0; i < 256; i++) {
			if (used[i]) {
				toSeq[i] = inUse++;
			}
		}

		int eob = inUse + 1;
		int[] symbols = new int[2 * n + 1];
		int count = 0;
		int[] mtf = new int[inUse];
		for (int i = 0; i < inUse; i++) {
			mtf[i] = i;
		}

		int zeros = 0;
		for (int i = 0; i <= n; i++) {
			int position = 0;
			if (i < n) {
				int seq = toSeq[last[i] & 255];
				while (mtf[position] != seq) {
					position++;
				}

				System.arraycopy(mtf, 0, mtf, 1, position);
				mtf[0] = seq;
			}

			if (i < n && position == 0) {
				zeros++;
				continue;
			}

			if (zeros > 0) {
				int pending = zeros - 1;
				while (true) {
					symbols[count++] = pending & 1;
					if (pending < 2) {
						break;
					}

					pending = (pending - 2) / 2;
				}

				zeros = 0;
			}

			symbols[count++] = i < n ? position + 1 : eob;
		}

		int alphaSize = inUse + 2;
		int length = 1;
		while (1 << length < alphaSize) {
			length++;
		}

		write(24, 0x314159);
		write(24, 0x265359);
		write(32, crc);
		write(1, 0);
		write(24, origPtr);
		int inUse16 = 0;
		for (int i = 0; i < 16; i++) {
			for (int j = 0; j < 16; j++) {
				if (used[i * 16 + j]) {
					inUse16 |= 0x8000 >> i;
				}
			}
		}

		write(16, inUse16);
		for (int i = 0; i < 16; i++) {
			if ((inUse16 & 0x8000 >> i) != 0) {
				int bitsOfRange = 0;
				for (int j = 0; j < 16; j++) {
					if (used[i * 16 + j]) {
						bitsOfRange |= 0x8000 >> j;
					}
				}

				write(16, bitsOfRange);
			}
		}

		int selectors = (count + 49) / 50;
		write(3, 2);
		write(15, selectors);
		for (int i = 0; i < selectors; i++) {
			write(1, 0);
		}

		// Unlike common bzip2 encoders, which derive code lengths from symbol counts, every symbol
		// here gets the 5-bit start length with no delta bits.
		for (int table = 0; table < 2; table++) {
			write(5, length);
			for (int symbol = 0; symbol < alphaSize; symbol++) {
				write(1, 0);
			}
		}

		for (int i = 0; i < count; i++) {
			write(length, symbols[i]);
		}
	}

	/** The rotations of block in sorted order, by prefix doubling of their ranks. */
	static Integer[] sortRotations(byte[] block) {
		int n = block.length;
		Integer[] order = new Integer[n];
		int[] rank = new int[n];
		for (int i = 0; i < n; i++) {
			order[i] = i;
			rank[i] = block[i] & 255;
		}

		for (int k = 1; ; k <<= 1) {
			final int step = k % n;
			final int[] r = rank;
			Arrays.sort(order, (a, b) -> r[a] != r[b] ? Integer.compare(r[a], r[b]) : Integer.compare(r[(a + step) % n], r[(b + step) % n]));
			int[] next = new int[n];
			for (int i = 1; i < n; i++) {
				int a = order[i - 1];
				int b = order[i];
				boolean same = r[a] == r[b] && r[(a + step) % n] == r[(b + step) % n];
				next[b] = next[a] + (same ? 0 : 1);
			}

			rank = next;
			if (rank[order[n - 1]] == n - 1 || k >= n) {
				return order;
			}
		}
	}

	void write(int count, int value) {
		bits = bits << count | value & (1L << count) - 1;
		bitCount += count;
		while (bitCount >= 8) {
			bitCount -= 8;
			out.write((int) (bits >>> bitCount));
		}
	}
}
