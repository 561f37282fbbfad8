/**
 * One music voice: MIDI channel index and key slot, the patch (info) and sample (data) it plays,
 * the stream playing it, and the phase/delay/remaining counters SampleMixer and ButtonImage step.
 */
public class MixerChannel extends LinkNode {
	int index;
	int slot;
	/**
	 * Negative while the note is held: MidiPlayer sets -1 when the voice starts and 0 when it is
	 * released.
	 */
	int delay;
	int phase;
	int remaining;
	AudioSample data;
	SoundBuffer buffer;
	SynthPatch info;
	/** The voice's volume at song volume 255 (256 for unity), set by MidiPlayer. */
	int gain;
}
