/**
 * An audio sample: signed 8-bit mono PCM at sampleRate, with a loop from loopStart to loopEnd
 * (sample indices; no loop when they are equal).
 */
public class AudioSample {
	int sampleRate;
	byte[] samples;
	int loopStart;
	int loopEnd;
	/** Read position, rewound to 0 when its player is reset. */
	int position;

	AudioSample(int sampleRate,byte[] samples,int loopStart,int loopEnd) {
		this.sampleRate=sampleRate;
		this.samples=samples;
		this.loopStart=loopStart;
		this.loopEnd=loopEnd;
	}

	/**
	 * Converts this sample to the resampler's output rate in place and returns it: the PCM, the
	 * rate and both loop points are scaled.
	 */
	AudioSample build(AudioResampler resampler) {
		if(resampler==null)
			return this;
		samples=resampler.resampleAudio(samples,0);
		sampleRate=resampler.scaleSampleCount(sampleRate,0);
		// Equal points mean no loop, so both are scaled together and stay equal.
		if(loopStart==loopEnd) {
			loopStart=loopEnd=resampler.scaleOutputIndex(loopStart,0);
		} else {
			loopStart=resampler.scaleOutputIndex(loopStart,0);
			loopEnd=resampler.scaleOutputIndex(loopEnd,0);
			// Distinct points that scale to one index are pulled one apart, so the loop is not
			// taken as absent.
			if(loopStart==loopEnd)
				loopStart--;
		}
		return this;
	}
}
