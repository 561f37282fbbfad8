/**
 * Plays one AudioSample as a stream. The position is in samples with an 8-bit fraction, and step
 * is the position added per output sample (256 plays at the sample's own rate). Volume 256 is
 * unity; a ramp moves it to a target over a number of samples. Output is linearly interpolated.
 */
public class SoundBuffer extends SoundSource {
	AudioSample sample;
	int position;
	int step;
	int volume;
	int pan;
	int loops;
	int rampVolume;
	int rampTarget;
	int rampDelta;
	int rampLeft;
	/** Set once the stream has no more output (its end, or a fade to silence). */
	boolean stopped;

	SoundBuffer(AudioSample sample,int step,int volume,int pan) {
		this.sample=sample;
		this.stream=sample;
		this.step=step;
		this.volume=volume;
		this.pan=pan;
		// Ramp volumes carry 8 fraction bits so slow fades still move. A fade from 256 to 0 over
		// 1000 samples steps by -65 per sample instead of rounding to 0.
		this.rampVolume=volume<<8;
		this.rampTarget=volume<<8;
		// The low 8 bits of position are the fraction used for interpolation.
		this.position=sample.position<<8;
	}

	/**
	 * A stream at rate percent of the sample's own speed on the output device (100 = normal
	 * pitch), at the given volume.
	 */
	static SoundBuffer create(AudioSample sample,int rate,int volume) {
		int outputRate=SampleRate.rate*-1339894295;
		// With no positive output rate, the step is 256 × rate / 100.
		if(outputRate<=0)
			outputRate=sample.sampleRate;
		// Long arithmetic keeps the product from overflowing. A 11025 Hz sample at rate 100 on a
		// 22050 Hz device gives step 128.
		int step=(int)((long)sample.sampleRate*256L*rate/(100L*outputRate));
		return new SoundBuffer(sample,step,volume,64);
	}

	/** A stream with an explicit step, volume and pan (the form the music voices use). */
	static SoundBuffer create(AudioSample sample,int step,int volume,int pan) {
		return new SoundBuffer(sample,step,volume,pan);
	}

	/** The step (pitch) this stream plays at. */
	int getStep() {
		return step;
	}

	/** The stream's volume. */
	int getVolume() {
		return volume;
	}

	/** The stream's pan. */
	int getPan() {
		return pan;
	}

	/** Fades out to silence over fade samples; the stream stops once silent. */
	void fadeOut(int fade) {
		rampTo(0,fade);
	}

	/** Starts silent and fades in to volume over fade samples. */
	void fadeIn(int fade,int volume) {
		this.volume=volume;
		rampVolume=0;
		rampTo(volume,fade);
	}

	/** Moves to volume over fade samples (a voice following its song's volume). */
	void setVolume(int volume,int fade) {
		this.volume=volume;
		rampTo(volume,fade);
	}

	/** Number of times the loop section repeats; -1 repeats for ever. */
	void setLoop(int count) {
		loops=count;
	}

	void setLoops(int count) {
		loops=count;
	}

	/** Moves the play position to the given sample index. */
	void setPosition(int index) {
		position=index<<8;
	}

	/** True once the stream is ending by itself: stopped, or fading out to silence. */
	boolean isFinished() {
		return stopped || rampLeft>0 && rampTarget==0;
	}

	private void rampTo(int target,int samples) {
		rampTarget=target<<8;
		if(samples<=0) {
			rampVolume=rampTarget;
			rampLeft=0;
			if(target==0)
				stopped=true;
			return;
		}
		rampLeft=samples;
		// Division truncates, so the last step sets rampVolume to the target exactly.
		rampDelta=(rampTarget-rampVolume)/samples;
	}

	/** Moves the position one step, handling the loop and the end. Returns false at the end. */
	private boolean step() {
		position+=step;
		int index=position>>8;
		byte[] data=sample.samples;
		if(loops!=0 && sample.loopEnd>sample.loopStart && index>=sample.loopEnd) {
			// Shift binds looser than minus, so the whole loop length is shifted and the fraction
			// is kept. A count of -1 never counts down.
			position-=sample.loopEnd-sample.loopStart<<8;
			if(loops>0)
				loops--;
		} else if(index>=data.length) {
			stopped=true;
			return false;
		}
		if(rampLeft>0) {
			rampVolume+=rampDelta;
			if(--rampLeft==0) {
				rampVolume=rampTarget;
				if(rampTarget==0) {
					stopped=true;
					return false;
				}
			}
		}
		return true;
	}

	@Override
	protected void read(int[] samples,int offset,int length) {
		byte[] data=sample.samples;
		for(int i=0;i<length&&!stopped;i++) {
			int index=position>>8;
			if(index<0||index>=data.length) {
				stopped=true;
				break;
			}
			int s0=data[index];
			int s1=index+1<data.length?data[index+1]:0;
			// s0 10 and s1 20 at fraction 128 give 3840, which is 15 × 256.
			int value=(s0<<8)+(s1-s0)*(position&0xff);
			samples[offset+i]+=(int)((long)value*(rampVolume>>8)>>8);
			if(!step())
				break;
		}
	}

	@Override
	protected void advance(int count) {
		for(int i=0;i<count&&!stopped;i++) {
			if(!step())
				break;
		}
	}

	@Override
	protected int available() {
		if(stopped||step<=0)
			return 0;
		// Counts to the end of data and ignores loops. A step of 0 or less gives 0 instead of
		// dividing by it.
		return Math.max(0,(sample.samples.length-(position>>8))*256/step);
	}
}
