/**
 * Identity kit: one body part of the player look (config group 3, see Definitions).
 *
 * File format (plain opcode list, 0 ends it):
 * 1 u8 bodyPart (0-6 male, 7-13 female) · 2 u8 n, n × u16 body model ids · 3 hidden (no data) ·
 * 4 u8 n, n × u16 head model ids · 5 u8 n, n × (u16 colour, u16 replacement).
 */
public class IdentityKit extends RingNode {
	static int count;
	static int hostFlags;
	/**
	 * The unset body part, -1, is kept in the same multiplied form that opcode 1 writes.
	 */
	int bodyPart = -1 * -80040465;
	boolean hidden;
	int[] modelIds;
	int[] headModelIds;
	short[] recolourFrom;
	short[] recolourTo;

	void decode(PacketBuffer buffer) {
		for (;;) {
			int opcode = buffer.readUnsignedByte();
			if (opcode == 0) {
				return;
			}
			if (opcode == 1) {
				bodyPart = buffer.readUnsignedByte() * -80040465;
			} else if (opcode == 2) {
				modelIds = readIds(buffer);
			} else if (opcode == 3) {
				hidden = true;
			} else if (opcode == 4) {
				headModelIds = readIds(buffer);
			} else if (opcode == 5) {
				short[][] recolours = IdentityKit.readRecolours(buffer);
				recolourFrom = recolours[0];
				recolourTo = recolours[1];
			} else {
				// An unknown opcode stops the decode, since the length of its data is unknown and
				// the rest of the file could not be read.
				throw new IllegalStateException("kit opcode " + opcode);
			}
		}
	}

	static int[] readIds(PacketBuffer buffer) {
		// The count is a u8, so there are at most 255 ids. A count of 0 gives an empty array,
		// which merge treats like no models.
		int[] ids = new int[buffer.readUnsignedByte()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = buffer.readUnsignedShort(0);
		}
		return ids;
	}

	/** A recolour table: u8 count, then count pairs of u16 (colour to find, colour to put). */
	static short[][] readRecolours(PacketBuffer buffer) {
		int n = buffer.readUnsignedByte();
		short[][] recolours = new short[2][n];
		for (int i = 0; i < n; i++) {
			// The u16 is kept as its low 16 bits, so 32768-65535 become negative shorts.
			recolours[0][i] = (short) buffer.readUnsignedShort(0);
			recolours[1][i] = (short) buffer.readUnsignedShort(0);
		}
		return recolours;
	}

	/** Requests the body models and tells whether all are loaded. */
	boolean isModelReady(byte guard) {
		return allReady(modelIds);
	}

	boolean isHeadReady(int guard) {
		return allReady(headModelIds);
	}

	static boolean allReady(int[] ids) {
		// A kit without this model list has nothing to wait for.
		if (ids == null) {
			return true;
		}
		boolean ready = true;
		for (int i = 0; i < ids.length; i++) {
			// There is no early exit, so every id reaches isFileReady even after one is found
			// missing.
			if (!Definitions.modelArchive.isFileReady(ids[i], 0, 2000000000)) {
				ready = false;
			}
		}
		return ready;
	}

	/** The body models merged and recoloured, or null when the kit has none. */
	ModelBuilder getModel(int guard) {
		return merge(modelIds);
	}

	ModelBuilder getHeadModel(byte guard) {
		return merge(headModelIds);
	}

	ModelBuilder merge(int[] ids) {
		if (ids == null || ids.length == 0) {
			return null;
		}
		ModelBuilder[] parts = new ModelBuilder[ids.length];
		int n = 0;
		// Parts that are not loaded are left out, so callers check readiness first or get a
		// partial model.
		for (int i = 0; i < ids.length; i++) {
			ModelBuilder part = ModelBuilder.load(Definitions.modelArchive, ids[i], 0);
			if (part != null) {
				parts[n++] = part;
			}
		}
		if (n == 0) {
			return null;
		}
		// With one part and no recolour, the loaded part itself is returned without a merge.
		ModelBuilder builder = n == 1 && recolourFrom == null ? parts[0] : new ModelBuilder(parts, n);
		if (recolourFrom != null) {
			for (int i = 0; i < recolourFrom.length; i++) {
				// recolourTo has the same length, as both arrays come from one readRecolours call.
				builder.recolour(recolourFrom[i], recolourTo[i]);
			}
		}
		return builder;
	}
}
