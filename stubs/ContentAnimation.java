/**
 * Stand-in content, plain placeholder content made here (not the game's): what makes the actors
 * move, called from ContentWorld.addTo:
 * - one skeleton (archive 1, group SKELETON, file 0, in Skeleton's layout: u8 count, the
 *   transform types, the label-list lengths, the label lists) whose labels are ContentWorld's
 *   vertex labels: 0 body, 1 leg at -x, 2 leg at +x, 3 arm at -x, 4 arm at +x, 5 head, 6 effect
 *   (the spot animation models);
 * - the frames (archive 0, group FRAMES, file = frame, in AnimationFrame's layout), all on that
 *   skeleton; a frame id is FRAMES << 16 | file;
 * - the sequences (config group 12, AnimationSequence's opcodes), frame lengths in client cycles
 *   (about 50 a second);
 * - two spot animations (config group 13, SpotAnimationDefinition's opcodes) with their models (archive 7);
 * - the hitmark sprites (the "hitmarks" group of the sprite archive, which ContentCore adds):
 *   0 a red burst for damage, 1 a blue disc for a zero hit, 24x24 each.
 */
public class ContentAnimation {
	static final int FRAMES_ARCHIVE = 0;
	static final int SKELETONS_ARCHIVE = 1;
	static final int SKELETON = 0;
	static final int FRAMES = 0;
	/** Sequence ids (config group 12). */
	static final int SEQ_WALK = 0;
	static final int SEQ_NPC_STAND = 1;
	static final int SEQ_PLAYER_STAND = 2;
	static final int SEQ_SPOT = 3;
	static final int SEQ_PROJECTILE = 4;
	/** Spot animation ids (config group 13). */
	static final int SPOT_PLAYER = 0;
	static final int SPOT_PROJECTILE = 1;
	/**
	 * The skeleton's transforms as {type, labels...}: the origins (type 0 with no labels: the
	 * origin is the frame's values) of the hips at (±11, -90, 0) and shoulders at (±28, -148, 0),
	 * each before the turn (type 2) of its leg or arm; a move (type 1) of the upper body; then
	 * the effect's origin (its centre), scale (3), turn and move.
	 */
	static final int[][] TRANSFORMS = { { 0 }, { 2, 1 }, { 0 }, { 2, 2 }, { 0 }, { 2, 3 }, { 0 }, { 2, 4 }, { 1, 0, 3, 4, 5 }, { 0, 6 }, { 3, 6 }, { 2, 6 }, { 1, 6 } };
	static final int LEG_A = 1;
	static final int ARM_A = 5;
	static final int ARM_B = 7;
	static final int UPPER_BODY = 8;
	static final int EFFECT_SCALE = 10;
	static final int EFFECT_TURN = 11;
	static final int EFFECT_MOVE = 12;

	/**
	 * Adds the skeleton, the frames and sequences, the spot animation models (after the models
	 * there are) and definitions, and the hitmark sprites.
	 */
	static void addTo(StandInContent content) {
		StandInContent.PacketWriter skeleton = new StandInContent.PacketWriter();
		skeleton.writeByte(TRANSFORMS.length);
		for (int[] transform : TRANSFORMS) {
			skeleton.writeByte(transform[0]);
		}

		for (int[] transform : TRANSFORMS) {
			skeleton.writeByte(transform.length - 1);
		}

		for (int[] transform : TRANSFORMS) {
			for (int i = 1; i < transform.length; i++) {
				skeleton.writeByte(transform[i]);
			}
		}

		if (content.addGroup(SKELETONS_ARCHIVE, null) != SKELETON || content.addGroup(FRAMES_ARCHIVE, null) != FRAMES) {
			throw new IllegalStateException("animation groups taken");
		}

		content.addFile(SKELETONS_ARCHIVE, SKELETON, 0, null, skeleton.toByteArray());
		int[] frames = new int[1];
		// Walk: legs 16/256 of a turn forwards and back about the hips, arms half as far the other way.
		sequence(content, SEQ_WALK, 0, 8, frames, limbs(16, -8), identity(), limbs(-16, 8), identity());
		// NPC idle: arms hanging, then raised 40/256 of a turn sideways with the upper body 6 up.
		int[] raised = limbs(0, 0);
		raised[ARM_A * 3 + 2] = -40;
		raised[ARM_B * 3 + 2] = 40;
		raised[UPPER_BODY * 3 + 1] = -6;
		sequence(content, SEQ_NPC_STAND, 0, 25, frames, identity(), raised);
		sequence(content, SEQ_PLAYER_STAND, 0, 50, frames, identity());
		// Spot: grows from half to about 1.4 times its size, turning and rising 60 units; not looping.
		int[][] spot = new int[6][];
		for (int i = 0; i < spot.length; i++) {
			spot[i] = effect(64 + i * 24, i * 24, -i * 12);
		}

		sequence(content, SEQ_SPOT, -1, 10, frames, spot);
		sequence(content, SEQ_PROJECTILE, 0, 5, frames, effect(128, 0, 0), effect(128, 16, 0), effect(128, 32, 0), effect(128, 48, 0));

		ContentWorld.Mesh ring = new ContentWorld.Mesh().label(6);
		for (int i = 0; i < 8; i++) {
			int x = (int) Math.round(60 * Math.cos(i * Math.PI / 4));
			int z = (int) Math.round(60 * Math.sin(i * Math.PI / 4));
			ring.box(x - 6, -94, z - 6, x + 6, -106, z + 6, i % 2 == 0 ? ContentWorld.hsl(10, 7, 110) : ContentWorld.hsl(8, 6, 90));
		}

		spot(content, SPOT_PLAYER, ContentWorld.model(content, ring), SEQ_SPOT);
		spot(content, SPOT_PROJECTILE, ContentWorld.model(content, new ContentWorld.Mesh().label(6).box(-10, -10, -10, 10, 10, 10, ContentWorld.hsl(6, 7, 110))), SEQ_PROJECTILE);

		ContentTitle.Sprite burst = new ContentTitle.Sprite(24, 24, 0, 0);
		ContentTitle.Sprite disc = new ContentTitle.Sprite(24, 24, 0, 0);
		for (int i = 0; i < 24 * 24; i++) {
			double dx = i % 24 - 11.5;
			double dy = i / 24 - 11.5;
			double distance = Math.hypot(dx, dy);
			double edge = 9 + 2.5 * Math.cos(8 * Math.atan2(dy, dx));
			burst.rgb[i] = distance < edge - 1.5 ? 0xc01010 : distance < edge ? 0x600000 : 0;
			disc.rgb[i] = distance < 9.5 ? 0x2050d0 : distance < 11 ? 0x102868 : 0;
		}

		content.addFile(ContentWorld.SPRITES, ContentWorld.group(content, ContentWorld.SPRITES, "hitmarks"), 0, "", ContentTitle.sprites(burst, disc));
	}

	/**
	 * A frame's values, {x, y, z} per transform (0 = none): the four origins, the -x leg and arm
	 * turned about the x axis by leg and arm (positive: forwards), the +x ones the other way.
	 */
	static int[] limbs(int leg, int arm) {
		int[] values = identity();
		for (int side = 0; side < 2; side++) {
			int sign = side == 0 ? -1 : 1;
			values[(LEG_A + side * 2 - 1) * 3] = sign * 11;
			values[(LEG_A + side * 2 - 1) * 3 + 1] = -90;
			values[(ARM_A + side * 2 - 1) * 3] = sign * 28;
			values[(ARM_A + side * 2 - 1) * 3 + 1] = -148;
			values[(LEG_A + side * 2) * 3] = -sign * leg;
			values[(ARM_A + side * 2) * 3] = -sign * arm;
		}

		return values;
	}

	/** The values of a frame that moves nothing: 0, and 128 for a scale. */
	static int[] identity() {
		int[] values = new int[TRANSFORMS.length * 3];
		for (int t = 0; t < TRANSFORMS.length; t++) {
			java.util.Arrays.fill(values, t * 3, t * 3 + 3, TRANSFORMS[t][0] == 3 ? 128 : 0);
		}

		return values;
	}

	/** A frame of the effect label: scaled by scale / 128, turned by turn about y, moved up by -rise. */
	static int[] effect(int scale, int turn, int rise) {
		int[] values = identity();
		values[EFFECT_SCALE * 3] = values[EFFECT_SCALE * 3 + 1] = values[EFFECT_SCALE * 3 + 2] = scale;
		values[EFFECT_TURN * 3 + 1] = turn;
		values[EFFECT_MOVE * 3 + 1] = rise;
		return values;
	}

	/**
	 * Adds each frame as the next file of the frame group (frames[0] counts them) and the sequence
	 * playing them for length cycles each, from loopOffset again at the end (-1: it stops).
	 */
	static void sequence(StandInContent content, int id, int loopOffset, int length, int[] frames, int[]... values) {
		StandInContent.PacketWriter out = new StandInContent.PacketWriter();
		out.writeByte(1);
		out.writeShort(values.length);
		for (int i = 0; i < values.length; i++) {
			out.writeShort(length);
		}

		for (int[] frame : values) {
			content.addFile(FRAMES_ARCHIVE, FRAMES, frames[0], null, frame(frame));
			out.writeInt(FRAMES << 16 | frames[0]++);
		}

		if (loopOffset >= 0) {
			out.writeByte(2);
			out.writeShort(loopOffset);
		}

		out.writeByte(0);
		ContentWorld.config(content, 12, id, out.toByteArray());
	}

	/**
	 * A frame in AnimationFrame's layout: the skeleton id (u16), the transform count (u8), per
	 * transform a flag byte (1 x, 2 y, 4 z present), then the present values as signed smarts
	 * (PacketBuffer.readSmartSigned: one byte value + 64 from -64 to 63, else u16 value + 0xc000).
	 * Values equal to the default (0, or 128 for a scale) are left out, and so are transforms
	 * with none.
	 */
	static byte[] frame(int[] values) {
		StandInContent.PacketWriter out = new StandInContent.PacketWriter();
		StandInContent.PacketWriter smarts = new StandInContent.PacketWriter();
		out.writeShort(SKELETON);
		out.writeByte(TRANSFORMS.length);
		for (int t = 0; t < TRANSFORMS.length; t++) {
			int flags = 0;
			for (int axis = 0; axis < 3; axis++) {
				int value = values[t * 3 + axis];
				if (value != (TRANSFORMS[t][0] == 3 ? 128 : 0)) {
					flags |= 1 << axis;
					if (value >= -64 && value < 64) {
						smarts.writeByte(value + 64);
					} else {
						smarts.writeShort(value + 0xc000);
					}
				}
			}

			out.writeByte(flags);
		}

		out.write(smarts.toByteArray(), 0, smarts.size());
		return out.toByteArray();
	}

	/** A spot animation: model and sequence. */
	static void spot(StandInContent content, int id, int model, int sequence) {
		StandInContent.PacketWriter out = new StandInContent.PacketWriter();
		out.writeByte(1);
		out.writeShort(model);
		out.writeByte(2);
		out.writeShort(sequence);
		out.writeByte(0);
		ContentWorld.config(content, 13, id, out.toByteArray());
	}
}
