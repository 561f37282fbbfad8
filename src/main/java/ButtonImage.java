/**
 * The music synth's per-channel controls (16 MIDI channels), used by SampleMixer: flags bit 0x4
 * retriggers a held voice each time its 20-bit phase wraps, lengths sets the phase step per
 * second, and modes is the sample-offset control (0 keeps the old position on a retrigger); and
 * the program (patch) and volume (controller 7) that MidiPlayer plays each channel with. Also
 * holds the world-select button sprite.
 */
public class ButtonImage {
	static SpriteBuffer selectButton;

	int[] flags=new int[16];
	int[] lengths=new int[16];
	int[] modes=new int[16];
	int[] programs=new int[16];
	int[] volumes=new int[16];

	/**
	 * Moves a freshly started voice to its channel's sample offset: modes is a 14-bit fraction of
	 * the sample's length. Past the end, a looping voice goes back into its loop and others stop
	 * on the last sample.
	 */
	void applyMode(MixerChannel channel,boolean loop,int dummy) {
		int length=channel.data.samples.length;
		// The long product keeps modes times length from overflowing; e.g. modes 8192 (half of
		// 16384) puts a 1000-sample sound at 500.
		int position=(int)((long)modes[channel.index*1904846533]*length>>14);
		if(position>=length) {
			// The excess wraps into the loop: with length 1000 and loop 200-600, position 1100
			// gives 200 + 100 % 400 = 300.
			if(loop && channel.data.loopEnd>channel.data.loopStart)
				position=channel.data.loopStart+(position-length)%(channel.data.loopEnd-channel.data.loopStart);
			else
				position=length-1;
		}
		channel.buffer.setPosition(position);
	}

	/** A voice without a stream has nothing to play: it is dropped and skipped. */
	boolean shouldSkip(MixerChannel channel,int dummy) {
		if(channel.buffer==null) {
			channel.unlink();
			return true;
		}
		return false;
	}

	/**
	 * Ends one span of a voice. The next span lasts a hundredth of a second. Returns true when the
	 * voice's stream has stopped; the voice is then dropped.
	 */
	boolean finishSpan(MixerChannel channel,int[] samples,int offset,int length,int dummy) {
		// A hundredth of the output rate, never below one sample.
		int span=SampleRate.rate*-1339894295/100;
		if(span<1)
			span=1;
		channel.remaining=span*-1385268889;
		if(channel.buffer==null || channel.buffer.stopped) {
			channel.buffer=null;
			channel.unlink();
			return true;
		}
		return false;
	}
}
