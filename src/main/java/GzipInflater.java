/*
 * Unpacks gzip data held in a PacketBuffer, and tests characters against a fixed printable set.
 * The inflate methods first check for the gzip magic bytes 31 and -117 (0x1f 0x8b) at the buffer's
 * position. They then feed a raw-deflate Inflater the bytes after a fixed 10-byte header, stopping
 * 8 bytes before the end of the backing array, where the gzip trailer sits. The Inflater is
 * created on first use, kept in the instance and reset after each inflate attempt, whether it
 * succeeds or fails. Input that is not gzip, or that fails to inflate, ends in a RuntimeException.
 */
import java.util.zip.Inflater;

public class GzipInflater {

	public static final int BUFFER_LENGTH = 14;
	public static final int MAX_PASSES = 88;
	public static final int MAX_SEGMENTS = 164;
	public void inflateGzip(PacketBuffer buffer, byte[] output, int sig) {
		try {
			if (buffer.buffer[buffer.position] == 31) {
				if (sig >= 1217891845) {
					throw new IllegalStateException();
				}

				if (-117 == buffer.buffer[1 + buffer.position]) {
					if (inflater == null) {
						if (sig >= 1217891845) {
							throw new IllegalStateException();
						}

						inflater = new Inflater(true);
					}

					// Skips the 10-byte gzip header and the 8-byte trailer.
					try {
						// The header must be exactly 10 bytes, with no optional gzip fields. The
						// stream must also end at the array's end, because the length comes from
						// buffer.buffer.length. Example: position 0 in a 100-byte array inflates
						// bytes 10 to 91.
						inflater.setInput(buffer.buffer, 10 + buffer.position, buffer.buffer.length - (8 + (buffer.position + 10)));
						// inflate fills at most output.length bytes, so output must be sized for
						// the whole uncompressed data.
						inflater.inflate(output);
					} catch (Exception e) {
						// Resets before rethrowing, so a failed call leaves the shared Inflater
						// ready for the next one.
						inflater.reset();
						throw new RuntimeException("");
					}

					inflater.reset();
					return;
				}

				if (sig >= 1217891845) {
					throw new IllegalStateException();
				}
			}

			throw new RuntimeException("");
		} catch (RuntimeException e) {
			throw ErrorWrapper2.wrap(e, "dj.y(" + ')');
		}
	}

	GzipInflater(int mode, int inputSize, int outputSize) {
		initSizes(mode, inputSize, outputSize);
	}

	/**
	 * Accepts printable ASCII 32 to 126 and 160 to 255, plus five others: € (U+20AC), Œ, œ, Ÿ and
	 * the em dash U+2014. Everything else returns false, including control characters, 127 to 159
	 * and U+2013. Every character except € reaches a sig check, so any sig other than 1821621193
	 * throws for those.
	 */
	public static boolean isCp1252Char(char arg, int sig) {
		try {
			if (arg >= ' ') {
				if (sig != 1821621193) {
					throw new IllegalStateException();
				}

				if (arg <= '~') {
					if (sig != 1821621193) {
						throw new IllegalStateException();
					}

					return true;
				}
			}

			if (arg >= '\u00a0') {
				if (sig != 1821621193) {
					throw new IllegalStateException();
				}

				if (arg <= '\u00ff') {
					if (sig != 1821621193) {
						throw new IllegalStateException();
					}

					return true;
				}
			}

			if (arg == '\u20ac') {
				return true;
			} else {
				if (sig != 1821621193) {
					throw new IllegalStateException();
				}

				if (arg != '\u0152' && '\u2014' != arg) {
					if (sig != 1821621193) {
						throw new IllegalStateException();
					}

					if ('\u0153' != arg) {
						if (sig != 1821621193) {
							throw new IllegalStateException();
						}

						if (arg == '\u0178') {
							if (sig != 1821621193) {
								throw new IllegalStateException();
							}

							return true;
						} else {
							return false;
						}
					} else {
						if (sig != 1821621193) {
							throw new IllegalStateException();
						}

						return true;
					}
				} else {
					return true;
				}
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper2.wrap(e, "dj.l(" + ')');
		}
	}

	public void inflateZlibMagic(PacketBuffer buffer, byte[] output) {
		if (buffer.buffer[buffer.position] == 31 && -117 == buffer.buffer[1 + buffer.position]) {
			if (inflater == null) {
				inflater = new Inflater(true);
			}

			try {
				inflater.setInput(buffer.buffer, 10 + buffer.position, buffer.buffer.length - (8 + (buffer.position + 10)));
				inflater.inflate(output);
			} catch (Exception e) {
				inflater.reset();
				throw new RuntimeException("");
			}

			inflater.reset();
		} else {
			throw new RuntimeException("");
		}
	}

	public void inflate(PacketBuffer buffer, byte[] output) {
		if (buffer.buffer[buffer.position] == 31 && -117 == buffer.buffer[1 + buffer.position]) {
			if (inflater == null) {
				inflater = new Inflater(true);
			}

			try {
				inflater.setInput(buffer.buffer, 10 + buffer.position, buffer.buffer.length - (8 + (buffer.position + 10)));
				inflater.inflate(output);
			} catch (Exception e) {
				inflater.reset();
				throw new RuntimeException("");
			}

			inflater.reset();
		} else {
			throw new RuntimeException("");
		}
	}

	public void inflateDeflate(PacketBuffer buffer, byte[] output) {
		if (buffer.buffer[buffer.position] == 31 && -117 == buffer.buffer[1 + buffer.position]) {
			if (inflater == null) {
				inflater = new Inflater(true);
			}

			try {
				inflater.setInput(buffer.buffer, 10 + buffer.position, buffer.buffer.length - (8 + (buffer.position + 10)));
				inflater.inflate(output);
			} catch (Exception e) {
				inflater.reset();
				throw new RuntimeException("");
			}

			inflater.reset();
		} else {
			throw new RuntimeException("");
		}
	}

	public GzipInflater() {
		initDefaults();
	}

	Inflater inflater;

	static int[] decodeTable;

	static int decodeIndex;

	private void initSizes(int mode, int inputSize, int outputSize) {
		try {
		} catch (RuntimeException e) {
			throw ErrorWrapper2.wrap(e, "dj.<init>(" + ')');
		}
	}

	private void initDefaults() {
		try {
			this.initSizes(-1, 1000000, 1000000);
		} catch (RuntimeException e) {
			throw ErrorWrapper2.wrap(e, "dj.<init>(" + ')');
		}
	}
}
