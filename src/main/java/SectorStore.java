/*
 * Stores numbered files in two ByteStorage handles: an index holding one 6-byte entry per id, and
 * a data file of 520-byte sectors. Each sector holds an 8-byte header and up to 512 bytes of
 * payload, and links to the next sector of the same file. Readers look up an id's length and first
 * sector in the index, then follow the chain, checking every header's id, part number and revision
 * before copying its payload. Writers first try to overwrite the chain the index already names
 * and, if a header disagrees, fall back to appending a fresh chain at the end of the data file.
 * All file access locks on dataFile and shares one static sector buffer; a static routine also
 * decodes an end-indexed sprite archive into static arrays on other classes.
 */
import java.io.EOFException;
import java.io.IOException;

public final class SectorStore {

	/**
	 * Checks the length against the cap derived from fileCount, then tries an in-place overwrite.
	 * A false result, such as an old header whose id or part does not match, triggers a second
	 * pass that appends a whole new chain. The context byte 64 is above 16, so none of
	 * writeSectors' guards fire for this caller.
	 */
	public boolean writeFile(int id, byte[] data, int length) {
		synchronized (dataFile) {
			if (length < 0 || length > fileCount * 503917739) throw new IllegalArgumentException();
			boolean rc = writeSectors(id, data, length, true, (byte)64);
			if (!rc) rc = writeSectors(id, data, length, false, (byte)64);
			return rc;
		}
	}

	/**
	 * Returns the bytes stored under id, or null when the index is too short, a field is out of
	 * range, the chain ends early, a header disagrees or an I/O error occurs. Every guard throws
	 * IllegalStateException when context is at most 1321190297. One of these guards runs for every
	 * non-negative length, so a read only completes when context is larger than that.
	 */
	public byte[] readFile(int id, int context) {
		try {
			synchronized (dataFile) {
				try {
					// The entry for id spans bytes id*6 to id*6+5, so the index must be at least 6
					// + id*6 bytes long; for id 3 that is 24 bytes.
					if (indexFile.length(-2034122821) < 6 + id * 6) {
						if (context <= 1321190297) throw new IllegalStateException();
						return null;
					}
					// index entry: 3-byte length followed by 3-byte first sector
					indexFile.seek(id * 6);
					indexFile.read(sectorBuffer, 0, 6, (byte) 66);
					// Both fields are big-endian 24-bit values, so bytes 00 04 B0 decode to a
					// length of 1200.
					int length = ((sectorBuffer[1] & 0xFF) << 8) + ((sectorBuffer[0] & 0xFF) << 16) + (sectorBuffer[2] & 0xFF);
					int sector = (sectorBuffer[5] & 0xFF) + (((sectorBuffer[4] & 0xFF) << 8) + ((sectorBuffer[3] & 0xFF) << 16));
					if (length < 0) {
						return null;
					}
					if (context <= 1321190297) throw new IllegalStateException();
					if (length > fileCount * 503917739) {
						if (context <= 1321190297) throw new IllegalStateException();
						return null;
					}
					// The writers never allocate sector 0, because an empty data file starts at
					// sector 1, so a zero start means there is no data.
					if (sector <= 0) {
						return null;
					}
					if (context <= 1321190297) throw new IllegalStateException();
					// Integer division counts only complete sectors, yet the start may equal that
					// count because the last sector can be short. A 1200-byte file written into an
					// empty store uses sectors 1 to 3 and ends at 1560+8+176 = 1744 bytes;
					// 1744/520 = 3, so sector 3 passes.
					if (sector > dataFile.length(-1541276219) / 520L) {
						if (context <= 1321190297) throw new IllegalStateException();
						return null;
					}
					// The array is sized to the full length up front, and the loop fills it in
					// 512-byte slices: 1200 bytes take three parts of 512, 512 and 176.
					byte[] data = new byte[length];
					int offset = 0;
					int part = 0;
					while (offset < length) {
						if (context <= 1321190297) throw new IllegalStateException();
						// A next-sector value of 0 marks the end of a chain, so reaching it before
						// offset hits length means the chain is shorter than the indexed length.
						if (0 == sector) {
							if (context <= 1321190297) throw new IllegalStateException();
							return null;
						}
						dataFile.seek(sector * 520);
						// Only the header plus the bytes still needed are read, so the final,
						// shorter sector is read without running past the end of the data file.
						int size = length - offset;
						if (size > 512) {
							size = 512;
						}
						// sector header: 2-byte id, 2-byte part, 3-byte next sector, 1-byte revision
						dataFile.read(sectorBuffer, 0, size + 8, (byte) -64);
						int returnedId = ((sectorBuffer[0] & 0xFF) << 8) + (sectorBuffer[1] & 0xFF);
						int returnedPart = ((sectorBuffer[2] & 0xFF) << 8) + (sectorBuffer[3] & 0xFF);
						int nextSector = ((sectorBuffer[4] & 0xFF) << 16) + ((sectorBuffer[5] & 0xFF) << 8) + (sectorBuffer[6] & 0xFF);
						int returnedRev = sectorBuffer[7] & 0xFF;
						// Together with the part and revision checks below, this rejects a sector
						// that now belongs to another id, that is out of order, or that was
						// written under another revision.
						if (id != returnedId) {
							return null;
						}
						if (context <= 1321190297) throw new IllegalStateException();
						if (returnedPart != part) {
							return null;
						}
						if (context <= 1321190297) throw new IllegalStateException();
						// The revision comparison uses the same scaled revision that the writers
						// put into the header's last byte.
						if (revision * 1947082781 != returnedRev) {
							if (context <= 1321190297) throw new IllegalStateException();
							return null;
						}
						if (nextSector < 0) {
							return null;
						}
						if (context <= 1321190297) throw new IllegalStateException();
						// Each link must point inside the data file, using the same bound as the
						// start sector.
						if (nextSector > dataFile.length(-1797533902) / 520L) {
							if (context <= 1321190297) throw new IllegalStateException();
							return null;
						}
						// Payload follows the 8-byte header, hence i + 8.
						for (int i = 0; i < size; i++) {
							if (context <= 1321190297) throw new IllegalStateException();
							data[offset++] = sectorBuffer[i + 8];
						}
						sector = nextSector;
						part++;
					}
					return data;
				} catch (IOException e) {
					return null;
				}
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper2.wrap(e, "bm.y(" + ')');
		}
	}

	/**
	 * Follows the same overwrite-then-append sequence as writeFile, but an out-of-range length
	 * throws IllegalArgumentException inside the try, so callers receive it wrapped. A guard of
	 * 2010767502 throws IllegalStateException for every valid length before anything is written.
	 * The fallback passes context 23, which is still above writeSectors' threshold of 16.
	 */
	public boolean writeFileAt(int id, byte[] data, int length, int guard) {
		try {
			synchronized (dataFile) {
				if (length >= 0 && guard == 2010767502) throw new IllegalStateException();
				if (length >= 0 && length <= fileCount * 503917739) {
					boolean rc = writeSectors(id, data, length, true, (byte)97);
					if (!rc) {
						if (guard == 2010767502) throw new IllegalStateException();
						rc = writeSectors(id, data, length, false, (byte)23);
					}

					return rc;
				}
				throw new IllegalArgumentException();
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper2.wrap(e, "bm.m(" + ')');
		}
	}

	/**
	 * Writes length bytes of data under id and reports whether the chain was written. With
	 * checkIndex true it reuses the chain the index already names, following each old header's
	 * link; with false it starts at the first sector past the end of the data file. The index
	 * entry is rewritten before any payload, so after a false return it keeps the start chosen
	 * here until the caller's fallback overwrites it. Each guard throws when context is 16 or
	 * less.
	 */
	boolean writeSectors(int id, byte[] data, int length, boolean checkIndex, byte context) {
		try {
			synchronized (dataFile) {
				try {
					int sector;
					if (checkIndex) {
						if (context <= 16) throw new IllegalStateException();
						if (indexFile.length(-1867283374) < 6 + id * 6) {
							if (context <= 16) throw new IllegalStateException();
							return false;
						}
						indexFile.seek(id * 6);
						indexFile.read(sectorBuffer, 0, 6, (byte) 78);
						// Only the old start sector is kept; the old length in bytes 0-2 is
						// replaced by the new one.
						sector = ((sectorBuffer[3] & 0xFF) << 16) + ((sectorBuffer[4] & 0xFF) << 8) + (sectorBuffer[5] & 0xFF);
						if (sector <= 0) {
							return false;
						}
						if (context <= 16) throw new IllegalStateException();
						if (sector > dataFile.length(-1623328634) / 520L) {
							if (context <= 16) throw new IllegalStateException();
							return false;
						}
					} else {
						// Adding 519 rounds up, so a new chain begins past any partial last
						// sector: a 1000-byte file gives (1000+519)/520 = 2, and writing starts at
						// byte 1040 rather than inside short sector 1. An empty file gives 0,
						// which becomes 1, so sector 0 stays free and 0 can mean "none".
						sector = (int) ((dataFile.length(-1757602595) + 519L) / 520L);
						if (0 == sector) {
							if (context <= 16) throw new IllegalStateException();
							sector = 1;
						}
					}
					// Length and start sector go big-endian into the same layout that readers
					// decode.
					sectorBuffer[0] = (byte) (length >> 16);
					sectorBuffer[1] = (byte) (length >> 8);
					sectorBuffer[2] = (byte) length;
					sectorBuffer[3] = (byte) (sector >> 16);
					sectorBuffer[4] = (byte) (sector >> 8);
					sectorBuffer[5] = (byte) sector;
					indexFile.seek(id * 6);
					indexFile.write(sectorBuffer, 0, 6, (short) -10380);
					int offset = 0;
					int part = 0;
					// Each pass writes one sector, a header then up to 512 payload bytes, and part
					// counts up from 0 to match the readers' order check.
					while (offset < length) {
						if (context <= 16) throw new IllegalStateException();
						int nextSector = 0;
						if (checkIndex) {
							if (context <= 16) throw new IllegalStateException();
							// In overwrite mode the old header at this sector must carry the same
							// id and part and the current revision; any mismatch returns false, so
							// the caller retries by appending.
							dataFile.seek(sector * 520);
							try {
								dataFile.read(sectorBuffer, 0, 8, (byte) -1);
							} catch (EOFException e) {
								return true;
							}
							int returnedId = ((sectorBuffer[0] & 0xFF) << 8) + (sectorBuffer[1] & 0xFF);
							int returnedPart = ((sectorBuffer[2] & 0xFF) << 8) + (sectorBuffer[3] & 0xFF);
							nextSector = ((sectorBuffer[4] & 0xFF) << 16) + ((sectorBuffer[5] & 0xFF) << 8) + (sectorBuffer[6] & 0xFF);
							int returnedRev = sectorBuffer[7] & 0xFF;
							if (returnedId != id || part != returnedPart) {
								return false;
							}
							if (context <= 16) throw new IllegalStateException();
							if (1947082781 * revision != returnedRev) {
								if (context <= 16) throw new IllegalStateException();
								return false;
							}
							if (nextSector < 0) {
								return false;
							}
							if (context <= 16) throw new IllegalStateException();
							// The old link must point inside the data file, or the chain is
							// treated as unusable.
							if (nextSector > dataFile.length(-1588404521) / 520L) {
								if (context <= 16) throw new IllegalStateException();
								return false;
							}
						}
						// A zero link means the old chain has ended or this is append mode. From
						// here on every further sector is appended, so checkIndex is cleared and
						// no more old headers are read.
						if (0 == nextSector) {
							// append a new sector at the end of the data file
							checkIndex = false;
							nextSector = (int)((dataFile.length(-1871549080) + 519L) / 520L);
							if (nextSector == 0) {
								if (context <= 16) throw new IllegalStateException();
								nextSector = 1;
							}
							// In append mode the current sector has not been written yet, so the
							// file length still names it as the first free one. Bumping the value
							// prevents a chain that links to itself: with an empty file, sector is
							// 1, the computed next sector is also 1, and the link becomes 2.
							if (sector == nextSector) {
								if (context <= 16) throw new IllegalStateException();
								nextSector++;
							}
						}
						// When the rest of the data fits in this sector, it is the last part, so
						// its link is 0; any longer old chain beyond it is no longer referenced.
						if (length - offset <= 512) {
							if (context <= 16) throw new IllegalStateException();
							nextSector = 0;
						}
						sectorBuffer[0] = (byte) (id >> 8);
						sectorBuffer[1] = (byte) id;
						sectorBuffer[2] = (byte) (part >> 8);
						sectorBuffer[3] = (byte) part;
						sectorBuffer[4] = (byte) (nextSector >> 16);
						sectorBuffer[5] = (byte) (nextSector >> 8);
						sectorBuffer[6] = (byte) nextSector;
						// Each header stores the low byte of the scaled revision, so readers can
						// reject sectors written under another revision.
						sectorBuffer[7] = (byte) (1947082781 * revision);
						// The header and the payload are written back to back from sector*520,
						// which puts the payload at offset 8, where readers expect it.
						dataFile.seek(520 * sector);
						dataFile.write(sectorBuffer, 0, 8, (short) 13374);
						int size = length - offset;
						if (size > 512) {
							if (context <= 16) throw new IllegalStateException();
							size = 512;
						}
						dataFile.write(data, offset, size, (short) -146);
						offset += size;
						sector = nextSector;
						part++;
					}
					// With length 0 the loop never runs, so only the index entry is written, and
					// it still names a start sector.
					return true;
				} catch (IOException e) {
					return false;
				}
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper2.wrap(e, "bm.d(" + ')');
		}
	}

	/**
	 * Walks the chain the same way as readFile but without context guards or wrapping. It returns
	 * null for a short index, an out-of-range length or start, an early chain end, a header
	 * mismatch or an I/O error.
	 */
	public byte[] readRecord(int id) {
		synchronized (dataFile) {
			try {
				if (indexFile.length(-1896881041) < 6 + id * 6) return null;
				indexFile.seek(id * 6);
				indexFile.read(sectorBuffer, 0, 6, (byte) -50);
				int length = ((sectorBuffer[1] & 0xFF) << 8) + ((sectorBuffer[0] & 0xFF) << 16) + (sectorBuffer[2] & 0xFF);
				int sector = (sectorBuffer[5] & 0xFF) + (((sectorBuffer[4] & 0xFF) << 8) + ((sectorBuffer[3] & 0xFF) << 16));
				if (length < 0 || length > fileCount * 503917739) return null;
				// Rejects start sector 0 and any start beyond the last sector that begins inside
				// the data file.
				if (sector <= 0 || sector > dataFile.length(-1982053672) / 520L) return null;
				byte[] data = new byte[length];
				int offset = 0;
				int part = 0;
				while (offset < length) {
					if (0 == sector) return null;
					dataFile.seek(sector * 520);
					int size = length - offset;
					if (size > 512) size = 512;
					dataFile.read(sectorBuffer, 0, size + 8, (byte) -14);
					int returnedId = ((sectorBuffer[0] & 0xFF) << 8) + (sectorBuffer[1] & 0xFF);
					int returnedPart = ((sectorBuffer[2] & 0xFF) << 8) + (sectorBuffer[3] & 0xFF);
					int nextSector = ((sectorBuffer[4] & 0xFF) << 16) + ((sectorBuffer[5] & 0xFF) << 8) + (sectorBuffer[6] & 0xFF);
					int returnedRev = sectorBuffer[7] & 0xFF;
					// The id, part and revision must all match the expected values, or the whole
					// read is abandoned rather than returning partial data.
					if (id != returnedId || returnedPart != part || revision * 1947082781 != returnedRev) return null;
					if (nextSector < 0 || nextSector > dataFile.length(-1965818781) / 520L) return null;
					for (int i = 0; i < size; i++)
						data[offset++] = sectorBuffer[i + 8];
					sector = nextSector;
					part++;
				}
				return data;
			} catch (IOException e) {
				return null;
			}
		}
	}

	/**
	 * Behaves like readRecord, differing only in the extra argument values passed to the
	 * ByteStorage calls.
	 */
	public byte[] readBlock(int id) {
		synchronized (dataFile) {
			try {
				if (indexFile.length(-1410150049) < 6 + id * 6) return null;
				indexFile.seek(id * 6);
				indexFile.read(sectorBuffer, 0, 6, (byte) 28);
				int length = ((sectorBuffer[1] & 0xFF) << 8) + ((sectorBuffer[0] & 0xFF) << 16) + (sectorBuffer[2] & 0xFF);
				int sector = (sectorBuffer[5] & 0xFF) + (((sectorBuffer[4] & 0xFF) << 8) + ((sectorBuffer[3] & 0xFF) << 16));
				if (length < 0 || length > fileCount * 503917739) return null;
				if (sector <= 0 || sector > dataFile.length(-1517091896) / 520L) return null;
				byte[] data = new byte[length];
				int offset = 0;
				int part = 0;
				while (offset < length) {
					if (0 == sector) return null;
					dataFile.seek(sector * 520);
					int size = length - offset;
					if (size > 512) size = 512;
					dataFile.read(sectorBuffer, 0, size + 8, (byte) -29);
					int returnedId = ((sectorBuffer[0] & 0xFF) << 8) + (sectorBuffer[1] & 0xFF);
					int returnedPart = ((sectorBuffer[2] & 0xFF) << 8) + (sectorBuffer[3] & 0xFF);
					int nextSector = ((sectorBuffer[4] & 0xFF) << 16) + ((sectorBuffer[5] & 0xFF) << 8) + (sectorBuffer[6] & 0xFF);
					int returnedRev = sectorBuffer[7] & 0xFF;
					// A mismatch on any of the three header fields returns null, as in readRecord.
					if (id != returnedId || returnedPart != part || revision * 1947082781 != returnedRev) return null;
					if (nextSector < 0 || nextSector > dataFile.length(-1941622009) / 520L) return null;
					for (int i = 0; i < size; i++)
						data[offset++] = sectorBuffer[i + 8];
					sector = nextSector;
					part++;
				}
				return data;
			} catch (IOException e) {
				return null;
			}
		}
	}

	/**
	 * Behaves like readRecord, differing only in the extra argument values passed to the
	 * ByteStorage calls.
	 */
	public byte[] readData(int id) {
		synchronized (dataFile) {
			try {
				if (indexFile.length(-2023177225) < 6 + id * 6) return null;
				indexFile.seek(id * 6);
				indexFile.read(sectorBuffer, 0, 6, (byte) -43);
				int length = ((sectorBuffer[1] & 0xFF) << 8) + ((sectorBuffer[0] & 0xFF) << 16) + (sectorBuffer[2] & 0xFF);
				int sector = (sectorBuffer[5] & 0xFF) + (((sectorBuffer[4] & 0xFF) << 8) + ((sectorBuffer[3] & 0xFF) << 16));
				if (length < 0 || length > fileCount * 503917739) return null;
				if (sector <= 0 || sector > dataFile.length(-1648741549) / 520L) return null;
				byte[] data = new byte[length];
				int offset = 0;
				int part = 0;
				while (offset < length) {
					if (0 == sector) return null;
					dataFile.seek(sector * 520);
					int size = length - offset;
					if (size > 512) size = 512;
					dataFile.read(sectorBuffer, 0, size + 8, (byte) 23);
					int returnedId = ((sectorBuffer[0] & 0xFF) << 8) + (sectorBuffer[1] & 0xFF);
					int returnedPart = ((sectorBuffer[2] & 0xFF) << 8) + (sectorBuffer[3] & 0xFF);
					int nextSector = ((sectorBuffer[4] & 0xFF) << 16) + ((sectorBuffer[5] & 0xFF) << 8) + (sectorBuffer[6] & 0xFF);
					int returnedRev = sectorBuffer[7] & 0xFF;
					if (id != returnedId || returnedPart != part || revision * 1947082781 != returnedRev) return null;
					if (nextSector < 0 || nextSector > dataFile.length(-2050245543) / 520L) return null;
					for (int i = 0; i < size; i++)
						data[offset++] = sectorBuffer[i + 8];
					sector = nextSector;
					part++;
				}
				return data;
			} catch (IOException e) {
				return null;
			}
		}
	}

	/**
	 * Behaves like readRecord, differing only in the extra argument values passed to the
	 * ByteStorage calls.
	 */
	public byte[] readContainer(int id) {
		synchronized (dataFile) {
			try {
				if (indexFile.length(-1912970165) < 6 + id * 6) return null;
				indexFile.seek(id * 6);
				indexFile.read(sectorBuffer, 0, 6, (byte) 26);
				int length = ((sectorBuffer[1] & 0xFF) << 8) + ((sectorBuffer[0] & 0xFF) << 16) + (sectorBuffer[2] & 0xFF);
				int sector = (sectorBuffer[5] & 0xFF) + (((sectorBuffer[4] & 0xFF) << 8) + ((sectorBuffer[3] & 0xFF) << 16));
				if (length < 0 || length > fileCount * 503917739) return null;
				if (sector <= 0 || sector > dataFile.length(-1611825918) / 520L) return null;
				byte[] data = new byte[length];
				int offset = 0;
				int part = 0;
				while (offset < length) {
					if (0 == sector) return null;
					dataFile.seek(sector * 520);
					int size = length - offset;
					if (size > 512) size = 512;
					dataFile.read(sectorBuffer, 0, size + 8, (byte) 26);
					int returnedId = ((sectorBuffer[0] & 0xFF) << 8) + (sectorBuffer[1] & 0xFF);
					int returnedPart = ((sectorBuffer[2] & 0xFF) << 8) + (sectorBuffer[3] & 0xFF);
					int nextSector = ((sectorBuffer[4] & 0xFF) << 16) + ((sectorBuffer[5] & 0xFF) << 8) + (sectorBuffer[6] & 0xFF);
					int returnedRev = sectorBuffer[7] & 0xFF;
					if (id != returnedId || returnedPart != part || revision * 1947082781 != returnedRev) return null;
					if (nextSector < 0 || nextSector > dataFile.length(-1773301294) / 520L) return null;
					for (int i = 0; i < size; i++)
						data[offset++] = sectorBuffer[i + 8];
					sector = nextSector;
					part++;
				}
				return data;
			} catch (IOException e) {
				return null;
			}
		}
	}
	/**
	 * One static buffer sized for a full sector (8 header bytes plus 512 payload) is reused for
	 * index entries, headers and payload. Every method fills and consumes it while holding
	 * dataFile's lock.
	 */
	static byte[] sectorBuffer = new byte[520];
	protected static int openCount;
	static String[] labels;
	static Sprite[] entries;
	/**
	 * Holds a scaled value that the constructor overwrites. Readers and writers cap lengths at
	 * fileCount * 503917739.
	 */
	int fileCount = 2026154424;
	/**
	 * Also serves as the lock object for every read and write, so it must be set before any of
	 * those methods runs.
	 */
	ByteStorage dataFile = null;
	ByteStorage indexFile = null;
	/**
	 * Holds the constructor's revision multiplied by -235560395; headers store it multiplied again
	 * by 1947082781.
	 */
	int revision;

	/**
	 * Stores the two handles and the scaled revision and fileCount; nothing is read from either
	 * file here.
	 */
	public SectorStore(int revision, ByteStorage dataFile, ByteStorage indexFile, int fileCount) {
		try {
			this.revision = revision * -235560395;
			this.dataFile = dataFile;
			this.indexFile = indexFile;
			this.fileCount = fileCount * 135884291;
		} catch (RuntimeException e) {
			throw ErrorWrapper2.wrap(e, "bm.<init>(" + ')');
		}
	}

	/**
	 * Follows the same steps as writeSectors, without context guards or ErrorWrapper2 wrapping.
	 * I/O errors give false, and runtime exceptions propagate unchanged.
	 */
	boolean writeSectorsRaw(int id, byte[] data, int length, boolean checkIndex) {
		synchronized (dataFile) {
			try {
				int sector;
				if (checkIndex) {
					if (indexFile.length(-1463169248) < 6 + id * 6) return false;
					indexFile.seek(id * 6);
					indexFile.read(sectorBuffer, 0, 6, (byte) 52);
					sector = ((sectorBuffer[3] & 0xFF) << 16) + ((sectorBuffer[4] & 0xFF) << 8) + (sectorBuffer[5] & 0xFF);
					if (sector <= 0) return false;
					if (sector > dataFile.length(-1983914979) / 520L) return false;
				} else {
					sector = (int) ((dataFile.length(-1735541051) + 519L) / 520L);
					if (0 == sector) sector = 1;
				}
				sectorBuffer[0] = (byte) (length >> 16);
				sectorBuffer[1] = (byte) (length >> 8);
				sectorBuffer[2] = (byte) length;
				sectorBuffer[3] = (byte) (sector >> 16);
				sectorBuffer[4] = (byte) (sector >> 8);
				sectorBuffer[5] = (byte) sector;
				indexFile.seek(id * 6);
				indexFile.write(sectorBuffer, 0, 6, (short) -12247);
				int offset = 0;
				int part = 0;
				while (offset < length) {
					int nextSector = 0;
					if (checkIndex) {
						dataFile.seek(sector * 520);
						try {
							dataFile.read(sectorBuffer, 0, 8, (byte) -43);
						} catch (EOFException e) {
							return true;
						}
						int returnedId = ((sectorBuffer[0] & 0xFF) << 8) + (sectorBuffer[1] & 0xFF);
						int returnedPart = ((sectorBuffer[2] & 0xFF) << 8) + (sectorBuffer[3] & 0xFF);
						nextSector = ((sectorBuffer[4] & 0xFF) << 16) + ((sectorBuffer[5] & 0xFF) << 8) + (sectorBuffer[6] & 0xFF);
						int returnedRev = sectorBuffer[7] & 0xFF;
						// An old sector that belongs to another id or part, or carries another
						// revision, stops the overwrite with false.
						if (returnedId != id || part != returnedPart || 1947082781 * revision != returnedRev) return false;
						if (nextSector < 0 || nextSector > dataFile.length(-1828991175) / 520L) return false;
					}
					if (0 == nextSector) {
						checkIndex = false;
						nextSector = (int)((dataFile.length(-1883014647) + 519L) / 520L);
						if (nextSector == 0) nextSector = 1;
						// Prevents the appended chain from linking a sector to itself, as in
						// writeSectors.
						if (sector == nextSector) nextSector++;
					}
					if (length - offset <= 512) {
						nextSector = 0;
					}
					sectorBuffer[0] = (byte) (id >> 8);
					sectorBuffer[1] = (byte) id;
					sectorBuffer[2] = (byte) (part >> 8);
					sectorBuffer[3] = (byte) part;
					sectorBuffer[4] = (byte) (nextSector >> 16);
					sectorBuffer[5] = (byte) (nextSector >> 8);
					sectorBuffer[6] = (byte) nextSector;
					sectorBuffer[7] = (byte) (1947082781 * revision);
					dataFile.seek(520 * sector);
					dataFile.write(sectorBuffer, 0, 8, (short) -1301);
					int size = length - offset;
					if (size > 512) size = 512;
					dataFile.write(data, offset, size, (short) 340);
					offset += size;
					sector = nextSector;
					part++;
				}
				return true;
			} catch (IOException e) {
				return false;
			}
		}
	}

	/**
	 * Follows the same steps as writeSectorsRaw, differing only in the extra argument values
	 * passed to ByteStorage.
	 */
	boolean writeSectorsPlain(int id, byte[] data, int length, boolean checkIndex) {
		synchronized (dataFile) {
			try {
				int sector;
				if (checkIndex) {
					if (indexFile.length(-1988578399) < 6 + id * 6) return false;
					indexFile.seek(id * 6);
					indexFile.read(sectorBuffer, 0, 6, (byte) 20);
					sector = ((sectorBuffer[3] & 0xFF) << 16) + ((sectorBuffer[4] & 0xFF) << 8) + (sectorBuffer[5] & 0xFF);
					if (sector <= 0) return false;
					if (sector > dataFile.length(-1763547286) / 520L) return false;
				} else {
					sector = (int) ((dataFile.length(-1828883479) + 519L) / 520L);
					if (0 == sector) sector = 1;
				}
				sectorBuffer[0] = (byte) (length >> 16);
				sectorBuffer[1] = (byte) (length >> 8);
				sectorBuffer[2] = (byte) length;
				sectorBuffer[3] = (byte) (sector >> 16);
				sectorBuffer[4] = (byte) (sector >> 8);
				sectorBuffer[5] = (byte) sector;
				indexFile.seek(id * 6);
				indexFile.write(sectorBuffer, 0, 6, (short) -6033);
				int offset = 0;
				int part = 0;
				while (offset < length) {
					int nextSector = 0;
					if (checkIndex) {
						dataFile.seek(sector * 520);
						try {
							dataFile.read(sectorBuffer, 0, 8, (byte) -37);
						} catch (EOFException e) {
							return true;
						}
						int returnedId = ((sectorBuffer[0] & 0xFF) << 8) + (sectorBuffer[1] & 0xFF);
						int returnedPart = ((sectorBuffer[2] & 0xFF) << 8) + (sectorBuffer[3] & 0xFF);
						nextSector = ((sectorBuffer[4] & 0xFF) << 16) + ((sectorBuffer[5] & 0xFF) << 8) + (sectorBuffer[6] & 0xFF);
						int returnedRev = sectorBuffer[7] & 0xFF;
						if (returnedId != id || part != returnedPart || 1947082781 * revision != returnedRev) return false;
						if (nextSector < 0 || nextSector > dataFile.length(-1919404927) / 520L) return false;
					}
					if (0 == nextSector) {
						checkIndex = false;
						nextSector = (int)((dataFile.length(-1922258771) + 519L) / 520L);
						if (nextSector == 0) nextSector = 1;
						// Prevents the appended chain from linking a sector to itself, as in
						// writeSectors.
						if (sector == nextSector) nextSector++;
					}
					if (length - offset <= 512) {
						nextSector = 0;
					}
					sectorBuffer[0] = (byte) (id >> 8);
					sectorBuffer[1] = (byte) id;
					sectorBuffer[2] = (byte) (part >> 8);
					sectorBuffer[3] = (byte) part;
					sectorBuffer[4] = (byte) (nextSector >> 16);
					sectorBuffer[5] = (byte) (nextSector >> 8);
					sectorBuffer[6] = (byte) nextSector;
					sectorBuffer[7] = (byte) (1947082781 * revision);
					dataFile.seek(520 * sector);
					dataFile.write(sectorBuffer, 0, 8, (short) 8832);
					int size = length - offset;
					if (size > 512) size = 512;
					dataFile.write(data, offset, size, (short) 502);
					offset += size;
					sector = nextSector;
					part++;
				}
				return true;
			} catch (IOException e) {
				return false;
			}
		}
	}

	/**
	 * Follows the same steps as writeSectorsRaw, differing only in the extra argument values
	 * passed to ByteStorage.
	 */
	boolean writeSectorsLinked(int id, byte[] data, int length, boolean checkIndex) {
		synchronized (dataFile) {
			try {
				int sector;
				if (checkIndex) {
					if (indexFile.length(-1429661547) < 6 + id * 6) return false;
					indexFile.seek(id * 6);
					indexFile.read(sectorBuffer, 0, 6, (byte) 38);
					sector = ((sectorBuffer[3] & 0xFF) << 16) + ((sectorBuffer[4] & 0xFF) << 8) + (sectorBuffer[5] & 0xFF);
					if (sector <= 0) return false;
					if (sector > dataFile.length(-1885397862) / 520L) return false;
				} else {
					sector = (int) ((dataFile.length(-1724570728) + 519L) / 520L);
					if (0 == sector) sector = 1;
				}
				sectorBuffer[0] = (byte) (length >> 16);
				sectorBuffer[1] = (byte) (length >> 8);
				sectorBuffer[2] = (byte) length;
				sectorBuffer[3] = (byte) (sector >> 16);
				sectorBuffer[4] = (byte) (sector >> 8);
				sectorBuffer[5] = (byte) sector;
				indexFile.seek(id * 6);
				indexFile.write(sectorBuffer, 0, 6, (short) -6240);
				int offset = 0;
				int part = 0;
				while (offset < length) {
					int nextSector = 0;
					if (checkIndex) {
						dataFile.seek(sector * 520);
						try {
							dataFile.read(sectorBuffer, 0, 8, (byte) -4);
						} catch (EOFException e) {
							return true;
						}
						int returnedId = ((sectorBuffer[0] & 0xFF) << 8) + (sectorBuffer[1] & 0xFF);
						int returnedPart = ((sectorBuffer[2] & 0xFF) << 8) + (sectorBuffer[3] & 0xFF);
						nextSector = ((sectorBuffer[4] & 0xFF) << 16) + ((sectorBuffer[5] & 0xFF) << 8) + (sectorBuffer[6] & 0xFF);
						int returnedRev = sectorBuffer[7] & 0xFF;
						if (returnedId != id || part != returnedPart || 1947082781 * revision != returnedRev) return false;
						if (nextSector < 0 || nextSector > dataFile.length(-1721846182) / 520L) return false;
					}
					if (0 == nextSector) {
						checkIndex = false;
						nextSector = (int)((dataFile.length(-1769777949) + 519L) / 520L);
						if (nextSector == 0) nextSector = 1;
						// Prevents the appended chain from linking a sector to itself, as in
						// writeSectors.
						if (sector == nextSector) nextSector++;
					}
					if (length - offset <= 512) {
						nextSector = 0;
					}
					sectorBuffer[0] = (byte) (id >> 8);
					sectorBuffer[1] = (byte) id;
					sectorBuffer[2] = (byte) (part >> 8);
					sectorBuffer[3] = (byte) part;
					sectorBuffer[4] = (byte) (nextSector >> 16);
					sectorBuffer[5] = (byte) (nextSector >> 8);
					sectorBuffer[6] = (byte) nextSector;
					sectorBuffer[7] = (byte) (1947082781 * revision);
					dataFile.seek(520 * sector);
					dataFile.write(sectorBuffer, 0, 8, (short) 11825);
					int size = length - offset;
					if (size > 512) size = 512;
					dataFile.write(data, offset, size, (short) 15361);
					offset += size;
					sector = nextSector;
					part++;
				}
				return true;
			} catch (IOException e) {
				return false;
			}
		}
	}

	/**
	 * Follows the same steps as writeSectorsRaw, differing only in the extra argument values
	 * passed to ByteStorage.
	 */
	boolean writeSectorsIndexed(int id, byte[] data, int length, boolean checkIndex) {
		synchronized (dataFile) {
			try {
				int sector;
				if (checkIndex) {
					if (indexFile.length(-1696565285) < 6 + id * 6) return false;
					indexFile.seek(id * 6);
					indexFile.read(sectorBuffer, 0, 6, (byte) 11);
					sector = ((sectorBuffer[3] & 0xFF) << 16) + ((sectorBuffer[4] & 0xFF) << 8) + (sectorBuffer[5] & 0xFF);
					if (sector <= 0) return false;
					if (sector > dataFile.length(-2043908004) / 520L) return false;
				} else {
					sector = (int) ((dataFile.length(-2027123266) + 519L) / 520L);
					if (0 == sector) sector = 1;
				}
				sectorBuffer[0] = (byte) (length >> 16);
				sectorBuffer[1] = (byte) (length >> 8);
				sectorBuffer[2] = (byte) length;
				sectorBuffer[3] = (byte) (sector >> 16);
				sectorBuffer[4] = (byte) (sector >> 8);
				sectorBuffer[5] = (byte) sector;
				indexFile.seek(id * 6);
				indexFile.write(sectorBuffer, 0, 6, (short) 12759);
				int offset = 0;
				int part = 0;
				while (offset < length) {
					int nextSector = 0;
					if (checkIndex) {
						dataFile.seek(sector * 520);
						try {
							dataFile.read(sectorBuffer, 0, 8, (byte) 102);
						} catch (EOFException e) {
							return true;
						}
						int returnedId = ((sectorBuffer[0] & 0xFF) << 8) + (sectorBuffer[1] & 0xFF);
						int returnedPart = ((sectorBuffer[2] & 0xFF) << 8) + (sectorBuffer[3] & 0xFF);
						nextSector = ((sectorBuffer[4] & 0xFF) << 16) + ((sectorBuffer[5] & 0xFF) << 8) + (sectorBuffer[6] & 0xFF);
						int returnedRev = sectorBuffer[7] & 0xFF;
						if (returnedId != id || part != returnedPart || 1947082781 * revision != returnedRev) return false;
						if (nextSector < 0 || nextSector > dataFile.length(-1818189829) / 520L) return false;
					}
					if (0 == nextSector) {
						checkIndex = false;
						nextSector = (int)((dataFile.length(-1747702980) + 519L) / 520L);
						if (nextSector == 0) nextSector = 1;
						// Prevents the appended chain from linking a sector to itself, as in
						// writeSectors.
						if (sector == nextSector) nextSector++;
					}
					if (length - offset <= 512) {
						nextSector = 0;
					}
					sectorBuffer[0] = (byte) (id >> 8);
					sectorBuffer[1] = (byte) id;
					sectorBuffer[2] = (byte) (part >> 8);
					sectorBuffer[3] = (byte) part;
					sectorBuffer[4] = (byte) (nextSector >> 16);
					sectorBuffer[5] = (byte) (nextSector >> 8);
					sectorBuffer[6] = (byte) nextSector;
					sectorBuffer[7] = (byte) (1947082781 * revision);
					dataFile.seek(520 * sector);
					dataFile.write(sectorBuffer, 0, 8, (short) 12497);
					int size = length - offset;
					if (size > 512) size = 512;
					dataFile.write(data, offset, size, (short) 20287);
					offset += size;
					sector = nextSector;
					part++;
				}
				return true;
			} catch (IOException e) {
				return false;
			}
		}
	}

	/**
	 * Works like writeFile, passing 111 for the overwrite attempt and 23 for the append; both are
	 * above writeSectors' threshold of 16, so its guards never throw here.
	 */
	public boolean writeFileChecked(int id, byte[] data, int length) {
		synchronized (dataFile) {
			if (length < 0 || length > fileCount * 503917739) throw new IllegalArgumentException();
			boolean rc = writeSectors(id, data, length, true, (byte)111);
			if (!rc) rc = writeSectors(id, data, length, false, (byte)23);
			return rc;
		}
	}

	/**
	 * Decodes an archive whose metadata sits at its end. The last two bytes give the entry count;
	 * before them lie a block holding a base index, a maximum height, a layer count and four
	 * per-entry tables of unsigned shorts; a palette of 3-byte values sits before that block.
	 * Pixel data is then read from offset 0, one entry after another. Results replace the static
	 * arrays on ArchiveDecoder, FlagTable, BlockMeta, ModelFactory and FileInfo.
	 */
	static void decodeSprites(byte[] indexData, int topic) {
		try {
			PacketBuffer buf = new PacketBuffer(indexData);
			// The count must be read first, because every later position is measured back from the
			// end using it.
			buf.position = indexData.length - 2;
			ArchiveDecoder.entryCount = buf.readUnsignedShort(-1496755748) * 2007514515;
			FlagTable.xOffsets = new int[ArchiveDecoder.entryCount * 650471579];
			ArchiveDecoder.offsetX = new int[ArchiveDecoder.entryCount * 650471579];
			ArchiveDecoder.widths = new int[650471579 * ArchiveDecoder.entryCount];
			BlockMeta.heights = new int[650471579 * ArchiveDecoder.entryCount];
			ModelFactory.pixelIndices = new byte[650471579 * ArchiveDecoder.entryCount][];
			// The position is set before the two shorts and the byte of the header block. The
			// reads advance the position, so the four tables that follow are consumed in order:
			// xOffsets, offsetX, widths and heights.
			buf.position = indexData.length - 7 - 908805336 * ArchiveDecoder.entryCount;
			ArchiveDecoder.baseIndex = buf.readUnsignedShort(-1467774319) * 1795442347;
			FileInfo.maxHeight = buf.readUnsignedShort(-1699064202) * -1668059535;
			// The stored byte is one less than the palette size, so 0 gives a size of 1 and 255
			// gives 256.
			int layerCount = (buf.readUnsignedByteAlt((byte) -17) & 0xFF) + 1;
			for (int i = 0; i < ArchiveDecoder.entryCount * 650471579; i++) {
				if (topic >= 1391690570) throw new IllegalStateException();
				FlagTable.xOffsets[i] = buf.readUnsignedShort(-1352944209);
			}
			for (int i = 0; i < ArchiveDecoder.entryCount * 650471579; i++) {
				if (topic >= 1391690570) return;
				ArchiveDecoder.offsetX[i] = buf.readUnsignedShort(-1579418063);
			}
			for (int i = 0; i < 650471579 * ArchiveDecoder.entryCount; i++) {
				if (topic >= 1391690570) throw new IllegalStateException();
				ArchiveDecoder.widths[i] = buf.readUnsignedShort(-1400692318);
			}
			for (int i = 0; i < 650471579 * ArchiveDecoder.entryCount; i++) {
				if (topic >= 1391690570) throw new IllegalStateException();
				BlockMeta.heights[i] = buf.readUnsignedShort(-1621898050);
			}
			// The palette sits just before the header block, with 3 bytes per entry for indices 1
			// to layerCount-1; entry 0 stays 0.
			buf.position = indexData.length - 7 - ArchiveDecoder.entryCount * 908805336 - 3 * (layerCount - 1);
			BlockMeta.palette = new int[layerCount];
			for (int i = 1; i < layerCount; i++) {
				if (topic >= 1391690570) throw new IllegalStateException();
				BlockMeta.palette[i] = buf.readMedium((byte) 15);
				// A stored 0 becomes 1, so 0 appears only at index 0.
				if (0 == BlockMeta.palette[i]) {
					if (topic >= 1391690570) throw new IllegalStateException();
					BlockMeta.palette[i] = 1;
				}
			}
			// Pixel data starts at the beginning of the buffer, one entry after another in table
			// order.
			buf.position = 0;
			for (int i = 0; i < 650471579 * ArchiveDecoder.entryCount; i++) {
				int gridW = ArchiveDecoder.widths[i];
				int gridH = BlockMeta.heights[i];
				// Each grid holds width times height bytes. A zero-sized entry gets an empty array
				// but still consumes its encoding byte.
				int cellCount = gridW * gridH;
				byte[] grid = new byte[cellCount];
				ModelFactory.pixelIndices[i] = grid;
				// 0: cells stored row by row, 1: cells stored column by column
				int encoding = buf.readUnsignedByteAlt((byte) -23);
				// An encoding other than 0 or 1 reads no pixel bytes, so its grid stays all zero
				// and the next entry's encoding byte is read straight after it.
				if (0 == encoding) {
					for (int j = 0; j < cellCount; j++) {
						if (topic >= 1391690570) throw new IllegalStateException();
						grid[j] = buf.readByte((byte) -78);
					}
				} else if (1 == encoding) {
					if (topic >= 1391690570) return;
					// Column order still fills a row-major grid: for width 3 and height 2, the
					// bytes land at indices 0, 3, 1, 4, 2, 5.
					for (int x = 0; x < gridW; x++) {
						for (int y = 0; y < gridH; y++) {
							if (topic >= 1391690570) return;
							grid[y * gridW + x] = buf.readByte((byte) -39);
						}
					}
				}
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper2.wrap(e, "bm.o(" + ')');
		}
	}

	/**
	 * Tests the lowest bit of value, so 5 gives true and 4 gives false. When the bit is set and
	 * context is 6 or less, IllegalStateException is thrown and rethrown wrapped.
	 */
	public static boolean hasFlag(int value, byte context) {
		try {
			if (0 != (value & 1)) {
				if (context <= 6) throw new IllegalStateException();
				return true;
			}
			return false;
		} catch (RuntimeException e) {
			throw ErrorWrapper2.wrap(e, "bm.y(" + ')');
		}
	}

	/**
	 * Replaces the static LogSink.target, which every reader of that field then sees.
	 */
	public static void setLogTarget(HuffmanCodec value, byte guard) {
		try {
			LogSink.target = value;
		} catch (RuntimeException e) {
			throw ErrorWrapper2.wrap(e, "bm.y(" + ')');
		}
	}

}
