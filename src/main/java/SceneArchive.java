import java.util.HashMap;

/**
 * Loads the samples that music patches play: sound effects (through SoundEffect) and music
 * samples, each kept once loaded. The statics hold the region XTEA keys and the archive of the
 * requested music track.
 */
public class SceneArchive {
	/** Region XTEA keys, four ints per region, in the order of the region list. */
	static int[][] xteaKeys;
	/** Archive of the music track that MusicState asks for. */
	static ArchiveStore trackArchive;

	ArchiveStore effects;
	ArchiveStore samples;
	HashMap<Integer,AudioSample> loadedEffects=new HashMap<Integer,AudioSample>();
	HashMap<Integer,AudioSample> loadedSamples=new HashMap<Integer,AudioSample>();

	SceneArchive(ArchiveStore effects,ArchiveStore samples) {
		this.effects=effects;
		this.samples=samples;
	}

	/**
	 * The sound effect id as a sample, or null while it is not available. budget, when given,
	 * is the number of sample bytes still allowed to load in this pass (budget[0]); a load uses
	 * it up.
	 */
	AudioSample loadAsset(int id,int[] budget,int dummy) {
		AudioSample asset=loadedEffects.get(id);
		if(asset!=null)
			return asset;
		// A spent budget, 0 or below, defers new loads, but samples already loaded are still
		// returned.
		if(budget!=null && budget[0]<=0)
			return null;
		SoundEffect entry=SoundEffect.load(effects,id,0);
		if(entry==null)
			return null;
		asset=entry.decode();
		if(asset==null)
			return null;
		// Null results are never cached, so a missing effect is asked for again on the next call.
		loadedEffects.put(id,asset);
		// The budget may go negative, since one load can exceed what remains.
		if(budget!=null)
			budget[0]-=asset.samples.length;
		return asset;
	}

	/**
	 * The music sample id, or null while it is not available; budget as for loadAsset. File
	 * (id, 0) of the samples archive holds u32 sample rate, u32 loop start, u32 loop end, then the
	 * signed 8-bit PCM to the end of the file.
	 */
	AudioSample loadAlternateAsset(int id,int[] budget,byte dummy) {
		AudioSample asset=loadedSamples.get(id);
		if(asset!=null)
			return asset;
		if(budget!=null && budget[0]<=0)
			return null;
		byte[] data=samples.readFile(id,0,0);
		// A file shorter than 12 bytes cannot hold the header.
		if(data==null || data.length<12)
			return null;
		// The header values are big-endian, high byte first.
		int rate=(data[0]&0xff)<<24|(data[1]&0xff)<<16|(data[2]&0xff)<<8|data[3]&0xff;
		int loopStart=(data[4]&0xff)<<24|(data[5]&0xff)<<16|(data[6]&0xff)<<8|data[7]&0xff;
		int loopEnd=(data[8]&0xff)<<24|(data[9]&0xff)<<16|(data[10]&0xff)<<8|data[11]&0xff;
		// A file of exactly 12 bytes gives an empty PCM array.
		byte[] pcm=new byte[data.length-12];
		System.arraycopy(data,12,pcm,0,pcm.length);
		asset=new AudioSample(rate,pcm,loopStart,loopEnd);
		loadedSamples.put(id,asset);
		if(budget!=null)
			budget[0]-=pcm.length;
		return asset;
	}

	/** Stores the changed client preferences. */
	static void refreshSettings(int dummy) {
		ClientSettings.preferences.save();
	}
}
