import java.io.ByteArrayOutputStream;
import java.io.IOException;
import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

/**
 * Stand-in content made here (not the game's): the music and a sound effect, in the layouts the
 * client reads (MidiPlayer, SynthPatch, SceneArchive.loadAlternateAsset, SoundEffect):
 * - the in-game song (archive 6, group SONG, file 0) and the title tune ("scape main", which
 *   ContentTitle adds): standard MIDI files written by javax.sound.midi, 120 beats a minute, the
 *   notes on channel 0 with program 0 at channel volume and velocity 127;
 * - the patch of program 0 (archive 15, group 0): keys LOW to HIGH play music sample 0 looped
 *   (coded id 3), sounding at the sample's own pitch on key ROOT; volumes at unity, pan centre;
 * - music sample 0 (archive 14, group 0): 0.1 s of a sine of TONE Hz at 22000 Hz (50 samples a
 *   period), looped over its second half;
 * - the sound effect SOUND (archive 4): half a second of a sine of EFFECT_TONE Hz at 22050 Hz.
 */
public class ContentMusic {
	static final int SONG = 1;
	static final int SOUND = 0;
	static final int LOW = 48;
	static final int HIGH = 84;
	static final int ROOT = 69;
	static final int TONE = 440;
	static final int EFFECT_TONE = 1225;
	/** Sine amplitude of the samples (of 127). */
	static final int AMPLITUDE = 48;
	/** Notes: key and length in eighth notes (a quarter of a second each). */
	static final int[][] SONG_NOTES = { { 72, 2 }, { 76, 2 }, { 79, 2 }, { 69, 6 } };
	static final int[][] TITLE_NOTES = { { 67, 2 }, { 71, 2 }, { 74, 2 }, { 79, 2 }, { 74, 2 }, { 71, 2 }, { 67, 2 }, { 62, 2 } };

	static void addTo(StandInContent content) {
		if (content.addGroup(6, null) != SONG || content.addGroup(4, null) != SOUND || content.addGroup(15, null) != 0 || content.addGroup(14, null) != 0) {
			throw new IllegalStateException("music groups taken");
		}

		content.addFile(6, SONG, 0, "", song(SONG_NOTES));
		content.addFile(15, 0, 0, null, patch());
		content.addFile(14, 0, 0, null, sample());
		content.addFile(4, SOUND, 0, null, sound());
	}

	static byte[] sample() {
		StandInContent.PacketWriter out = new StandInContent.PacketWriter();
		out.writeInt(22000);
		out.writeInt(1100);
		out.writeInt(2200);
		byte[] pcm = sine(2200, 22000, TONE);
		out.write(pcm, 0, pcm.length);
		return out.toByteArray();
	}

	static byte[] sound() {
		StandInContent.PacketWriter out = new StandInContent.PacketWriter();
		out.writeShort(0);
		out.writeShort(22050);
		out.writeInt(0);
		out.writeInt(0);
		byte[] pcm = sine(22050 / 2, 22050, EFFECT_TONE);
		out.writeInt(pcm.length);
		out.write(pcm, 0, pcm.length);
		return out.toByteArray();
	}

	static byte[] sine(int count, int rate, int hz) {
		byte[] pcm = new byte[count];
		for (int i = 0; i < count; i++) {
			pcm[i] = (byte) Math.round(AMPLITUDE * Math.sin(2 * Math.PI * hz * i / rate));
		}

		return pcm;
	}

	/** A MIDI file of the notes one after another, each held for its length in eighth notes. */
	static byte[] song(int[][] notes) {
		try {
			Sequence sequence = new Sequence(Sequence.PPQ, 2);
			Track track = sequence.createTrack();
			track.add(new MidiEvent(new ShortMessage(ShortMessage.PROGRAM_CHANGE, 0, 0, 0), 0));
			track.add(new MidiEvent(new ShortMessage(ShortMessage.CONTROL_CHANGE, 0, 7, 127), 0));
			long tick = 0;
			for (int[] note : notes) {
				track.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_ON, 0, note[0], 127), tick));
				tick += note[1];
				track.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_OFF, 0, note[0], 0), tick));
			}

			ByteArrayOutputStream out = new ByteArrayOutputStream();
			MidiSystem.write(sequence, 0, out);
			return out.toByteArray();
		} catch (InvalidMidiDataException | IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The patch, in the order SynthPatch's constructor reads: no overlay, pan or envelope runs
	 * (one value each: overlay 0, pan 64, one empty envelope); no volume or pan curve; slot runs
	 * LOW, HIGH - LOW + 1 and the rest; the tuning (low bytes, then high bytes, delta coded); the
	 * coded ids 0, 3 + 1, 0 of the runs; the volume of the played run; the patch volume; the
	 * envelope's offset and bit index.
	 */
	static byte[] patch() {
		StandInContent.PacketWriter out = new StandInContent.PacketWriter();
		out.write(new byte[] { 0, 1, 0, 0, 0, 0, 0, 0, 0, LOW, HIGH - LOW + 1, 0 }, 0, 12);
		out.write(new byte[128], 0, 128);
		out.writeByte(ROOT);
		out.write(new byte[127], 0, 127);
		out.write(new byte[] { 0, 4, 0, 127, 127, 0, 0 }, 0, 7);
		return out.toByteArray();
	}
}
