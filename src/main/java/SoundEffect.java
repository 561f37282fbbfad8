/**
 * Sound effect from the sound-effect archive (group = effect id, file 0): 8-bit signed PCM with
 * its sample rate, loop points and the delay before it starts.
 *
 * File format: u16 delay (client cycles) · u16 sample rate · i32 loop start · i32 loop end ·
 * i32 n · n × s8 samples.
 */
public class SoundEffect {
	int delay;
	int sampleRate;
	int loopStart;
	int loopEnd;
	byte[] samples;

	/** The effect, or null while its file is not loaded. */
	static SoundEffect load(ArchiveStore archive, int id, int file) {
		// Null means the file is not there yet; callers try again later.
		byte[] data = archive.readFile(id, file, 0);
		if (data == null) {
			return null;
		}
		PacketBuffer buffer = new PacketBuffer(data);
		SoundEffect entry = new SoundEffect();
		entry.delay = buffer.readUnsignedShort(0);
		entry.sampleRate = buffer.readUnsignedShort(0);
		entry.loopStart = buffer.readInt((byte) 0);
		entry.loopEnd = buffer.readInt((byte) 0);
		// The length comes from the file. A negative length throws NegativeArraySizeException.
		entry.samples = new byte[buffer.readInt((byte) 0)];
		buffer.readBytes(entry.samples, 0, entry.samples.length, 0);
		return entry;
	}

	int getDelay() {
		return delay;
	}

	/** The effect's samples as a raw sample at its own rate, ready to be resampled by build. */
	AudioSample decode() {
		return new AudioSample(sampleRate, samples, loopStart, loopEnd);
	}
}
