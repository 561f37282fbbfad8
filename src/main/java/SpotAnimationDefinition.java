/**
 * Spot animation definition (config group 13, see EntryLoader): a model with its recolours and
 * the sequence that animates it.
 *
 * File format (plain opcode list, 0 ends it): 1 u16 model id · 2 u16 sequence id ·
 * 3 u8 n, n × (u16 colour, u16 replacement).
 */
public class SpotAnimationDefinition extends RingNode {
	static LruCache modelCache = new LruCache(30);
	int id;
	int modelId;
	int sequenceId = -1 * -1137749785;
	short[] recolourFrom;
	short[] recolourTo;

	void decode(PacketBuffer buffer) {
		for (;;) {
			int opcode = buffer.readUnsignedByte();
			if (opcode == 0) {
				return;
			}
			if (opcode == 1) {
				modelId = buffer.readUnsignedShort(0);
			} else if (opcode == 2) {
				sequenceId = buffer.readUnsignedShort(0) * -1137749785;
			} else if (opcode == 3) {
				short[][] recolours = IdentityKit.readRecolours(buffer);
				recolourFrom = recolours[0];
				recolourTo = recolours[1];
			} else {
				// An unknown opcode throws, because its operand length is not known and the rest
				// cannot be parsed.
				throw new IllegalStateException("spot animation opcode " + opcode);
			}
		}
	}

	/**
	 * The lit model posed at frame of the sequence (frame -1 or no sequence: unposed), or null
	 * while the model is not loaded. Unposed models are cached by id.
	 */
	final Model getModel(int frame, byte guard) {
		// The cache is keyed by definition id, not modelId, so each definition keeps its own
		// recoloured copy. The cached model is the unposed one.
		Model model = (Model) modelCache.get(id);
		if (model == null) {
			ModelBuilder builder = ModelBuilder.load(Definitions.modelArchive, modelId, 0);
			if (builder == null) {
				return null;
			}
			if (recolourFrom != null) {
				for (int i = 0; i < recolourFrom.length; i++) {
					builder.recolour(recolourFrom[i], recolourTo[i]);
				}
			}
			model = builder.build(64, 850, -30, -50, -30);
			modelCache.put(model, id);
		}
		// A frame of -1 or a sequence id of -1 returns the cached model itself.
		if (frame != -1 && sequenceId * -588463401 != -1) {
			return FrameLoader.getSequence(sequenceId * -588463401, 0).apply(model, frame, (short) 0);
		}
		return model;
	}
}
