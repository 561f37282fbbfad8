/**
 * The packet-opcode keystream: an ISAAC generator (Bob Jenkins' published design, 256-word
 * state) seeded with the four login seeds in the first words of its seed block. nextKey gives
 * the next 32-bit word; both ends derive the same stream from the same seeds.
 *
 * blockTable is unrelated: the bzip2 decoder's shared tt[] work array.
 */
public class BlockTables {
	static int[] blockTable;

	int[] results = new int[256];
	int[] memory = new int[256];
	int accumulator;
	int lastResult;
	int counter;
	int remaining;

	BlockTables(int[] seeds) {
		// seeds may hold at most 256 words; the words after them stay 0.
		for (int i = 0; i < seeds.length; i++) {
			results[i] = seeds[i];
		}

		init();
	}

	int nextKey(byte dummy) {
		// Words are handed out from results[255] down to results[0]; a new round is made only once
		// all 256 are used.
		if (remaining-- == 0) {
			generate();
			remaining = 255;
		}

		return results[remaining];
	}

	/** One round: refills results with 256 new words. */
	final void generate() {
		// counter rises by one each round and feeds lastResult, so no two rounds start from the
		// same values.
		lastResult += ++counter;
		for (int i = 0; i < 256; i++) {
			int x = memory[i];
			switch (i & 3) {
			case 0:
				accumulator ^= accumulator << 13;
				break;
			case 1:
				accumulator ^= accumulator >>> 6;
				break;
			case 2:
				accumulator ^= accumulator << 2;
				break;
			default:
				accumulator ^= accumulator >>> 16;
				break;
			}

			accumulator += memory[(i + 128) & 255];
			int y = memory[(x >>> 2) & 255] + accumulator + lastResult;
			memory[i] = y;
			lastResult = memory[(y >>> 10) & 255] + x;
			results[i] = lastResult;
		}
	}

	/** Mixes the seed block into the state twice, then makes the first round. */
	final void init() {
		int a, b, c, d, e, f, g, h;
		// The golden-ratio constant that ISAAC starts all eight mixers with.
		a = b = c = d = e = f = g = h = 0x9e3779b9;
		for (int i = 0; i < 4; i++) {
			a ^= b << 11; d += a; b += c;
			b ^= c >>> 2; e += b; c += d;
			c ^= d << 8; f += c; d += e;
			d ^= e >>> 16; g += d; e += f;
			e ^= f << 10; h += e; f += g;
			f ^= g >>> 4; a += f; g += h;
			g ^= h << 8; b += g; h += a;
			h ^= a >>> 9; c += h; a += b;
		}

		for (int pass = 0; pass < 2; pass++) {
			// The first pass mixes in the seed block; the second mixes the state it produced, so
			// each state word depends on the whole seed.
			int[] source = pass == 0 ? results : memory;
			for (int i = 0; i < 256; i += 8) {
				a += source[i]; b += source[i + 1]; c += source[i + 2]; d += source[i + 3];
				e += source[i + 4]; f += source[i + 5]; g += source[i + 6]; h += source[i + 7];
				a ^= b << 11; d += a; b += c;
				b ^= c >>> 2; e += b; c += d;
				c ^= d << 8; f += c; d += e;
				d ^= e >>> 16; g += d; e += f;
				e ^= f << 10; h += e; f += g;
				f ^= g >>> 4; a += f; g += h;
				g ^= h << 8; b += g; h += a;
				h ^= a >>> 9; c += h; a += b;
				memory[i] = a; memory[i + 1] = b; memory[i + 2] = c; memory[i + 3] = d;
				memory[i + 4] = e; memory[i + 5] = f; memory[i + 6] = g; memory[i + 7] = h;
			}
		}

		generate();
		// 256 makes the first nextKey return results[255] of this round without generating
		// another.
		remaining = 256;
	}
}
