import java.util.ArrayList;

/**
 * Mixes a set of streams (the sound effects, or the music voices fading out and the music
 * player) into one. A stream that has stopped is dropped after the pass that finds it so.
 */
public class StreamMixer extends SoundSource {
	ArrayList<SoundSource> streams=new ArrayList<SoundSource>();
	int cursor;

	synchronized void add(SoundSource stream) {
		streams.add(stream);
	}

	/** Takes back a stream that still has to sound out (a voice fading after a restart). */
	synchronized void recycle(SoundBuffer stream) {
		// Nothing stops a stream being added twice, and a stream held twice is mixed twice.
		streams.add(stream);
	}

	/** Mixes every stream into samples. */
	synchronized void write(int[] samples,int offset,int length) {
		for(int i=0;i<streams.size();i++) {
			SoundSource stream=streams.get(i);
			stream.update(samples,offset,length);
			// Only a stopped SoundBuffer is dropped; other sources stay. The i-- keeps the next
			// stream, which slides down, from being skipped.
			if(stream instanceof SoundBuffer && ((SoundBuffer)stream).stopped)
				streams.remove(i--);
		}
	}

	@Override
	protected void read(int[] samples,int offset,int length) {
		write(samples,offset,length);
	}

	@Override
	protected synchronized void advance(int count) {
		for(int i=0;i<streams.size();i++) {
			SoundSource stream=streams.get(i);
			stream.advance(count);
			if(stream instanceof SoundBuffer && ((SoundBuffer)stream).stopped)
				streams.remove(i--);
		}
	}

	@Override
	protected synchronized int available() {
		int most=0;
		for(SoundSource stream:streams)
			most=Math.max(most,stream.available());
		return most;
	}

	@Override
	protected synchronized SoundSource firstSubStream() {
		// One cursor serves every walk, so only one walk can run at a time.
		cursor=0;
		return nextSubStream();
	}

	@Override
	protected synchronized SoundSource nextSubStream() {
		if(cursor>=streams.size())
			return null;
		return streams.get(cursor++);
	}
}
