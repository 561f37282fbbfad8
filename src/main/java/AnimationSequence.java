/**
 * Animation sequence definition (config group 12, see Definitions): frame ids with their lengths
 * in client cycles, loop and replay rules, priority, and the shield/weapon slots it overrides.
 * A frame id is (frame group << 16) + file in the frames archive.
 *
 * File format (plain opcode list, 0 ends it):
 * 1 u16 n, n × u16 frame length, n × i32 frame id · 2 u16 loopOffset · 3 u8 n, n × u8 labels
 * posed by this sequence when it is combined with another (animateWith) · 4 u8 priority ·
 * 5 u16 shieldOverride · 6 u16 weaponOverride (slot values, with the 256/512 offset) ·
 * 7 u8 loopCount · 8 u8 duration · 9 u8 replayMode.
 */
public class AnimationSequence extends RingNode {
	static ArchiveStore frameArchive;
	static ArchiveStore skeletonArchive;
	static LruCache frameCache = new LruCache(100);
	int[] frames;
	int[] frameLengths;
	int[] mask;
	int loopOffset = -1 * 1421443741;
	int priority;
	int shieldOverride = -1 * -855101597;
	int weaponOverride = -1 * -1903439947;
	int loopCount = -1 * 1242859029;
	int duration = -1 * -1847987017;
	int replayMode;

	void decode(PacketBuffer buffer) {
		for (;;) {
			int opcode = buffer.readUnsignedByte();
			if (opcode == 0) {
				return;
			}
			if (opcode == 1) {
				int n = buffer.readUnsignedShort(0);
				frameLengths = new int[n];
				frames = new int[n];
				for (int i = 0; i < n; i++) {
					// All lengths precede all ids in the data, so the two loops must stay in this
					// order.
					frameLengths[i] = buffer.readUnsignedShort(0);
				}
				for (int i = 0; i < n; i++) {
					frames[i] = buffer.readInt((byte) 0);
				}
			} else if (opcode == 2) {
				loopOffset = buffer.readUnsignedShort(0) * 1421443741;
			} else if (opcode == 3) {
				mask = new int[buffer.readUnsignedByte()];
				for (int i = 0; i < mask.length; i++) {
					mask[i] = buffer.readUnsignedByte();
				}
			} else if (opcode == 4) {
				priority = buffer.readUnsignedByte() * -1979879141;
			} else if (opcode == 5) {
				shieldOverride = buffer.readUnsignedShort(0) * -855101597;
			} else if (opcode == 6) {
				weaponOverride = buffer.readUnsignedShort(0) * -1903439947;
			} else if (opcode == 7) {
				loopCount = buffer.readUnsignedByte() * 1242859029;
			} else if (opcode == 8) {
				duration = buffer.readUnsignedByte() * -1847987017;
			} else if (opcode == 9) {
				replayMode = buffer.readUnsignedByte() * -627665349;
			} else {
				// An unknown opcode stops the decode, since the length of its payload is unknown.
				throw new IllegalStateException("sequence opcode " + opcode);
			}
		}
	}

	/**
	 * The animation frame for a frame id, or null while its frame group or a skeleton it needs is
	 * not loaded yet. Frame groups are cached as ResourceIndex sets.
	 */
	static AnimationFrame getFrame(int frameId) {
		// The high 16 bits pick the group and the low 16 bits the file. For example, 196615 is
		// group 3, file 7.
		int group = frameId >>> 16;
		ResourceIndex set = (ResourceIndex) frameCache.get(group);
		if (set == null) {
			if (!frameArchive.isGroupReady(group)) {
				return null;
			}
			// Every file in the group is checked first, so a set is built and cached only when
			// every frame's skeleton is ready.
			int[] files = frameArchive.getFileIds(group, 0);
			for (int i = 0; i < files.length; i++) {
				byte[] data = frameArchive.readFile(group, files[i], 0);
				// The first two bytes of each frame file are its skeleton group, big-endian.
				if (data == null || !skeletonArchive.isGroupReady((data[0] & 255) << 8 | data[1] & 255)) {
					return null;
				}
			}
			set = new ResourceIndex(frameArchive, skeletonArchive, group, false);
			frameCache.put(set, group);
		}
		return set.slots[frameId & 65535];
	}

	/**
	 * A copy of model posed at frame, or model itself while the frame is not loaded. The model
	 * passed in is never changed, so cached models stay unposed.
	 */
	Model apply(Model model, int frame, short guard) {
		// frame must be an index into frames.
		AnimationFrame pose = getFrame(frames[frame]);
		if (pose == null) {
			return model;
		}
		Model result = model.copyForAnimation();
		result.applyFrame(pose);
		return result;
	}

	/**
	 * Poses model with this sequence's frame on the vertex labels in mask and with other's frame
	 * on the rest (for example an upper-body action over a walk). Without a mask this sequence
	 * alone poses the model.
	 */
	Model animateWith(Model model, int frame, AnimationSequence other, int otherFrame, byte guard) {
		if (mask == null) {
			return apply(model, frame, (short) 0);
		}
		AnimationFrame pose = getFrame(frames[frame]);
		if (pose == null) {
			// If either pose is missing, the other sequence poses the model alone rather than
			// drawing nothing.
			return other.apply(model, otherFrame, (short) 0);
		}
		AnimationFrame otherPose = getFrame(other.frames[otherFrame]);
		if (otherPose == null) {
			return apply(model, frame, (short) 0);
		}
		Model result = model.copyForAnimation();
		result.applyFrames(otherPose, pose, mask);
		return result;
	}
}
