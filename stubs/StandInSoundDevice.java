import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.spi.MixerProvider;

/**
 * Stand-in for the audio output device these machines lack, not part of the client: a sound card
 * whose output lines (16-bit signed little-endian mono) play in real time into one WAV file, named
 * by the setting soundFile (a system property), every line mixed in. The JDK's sound system finds
 * it through META-INF/services in stubs/, so only with the stand-ins on the class path, and offers
 * it only while soundFile is set; the client's SampleRate opens its lines as on a real card. Each
 * line queues what is written to it in a buffer of the size it was opened with, and the card takes
 * from every queue at the first line's rate by the clock: a line that runs dry records silence.
 */
public class StandInSoundDevice extends MixerProvider {
	static final Mixer.Info INFO = new Mixer.Info("Stand-in sound card", "project stand-in", "records to the file soundFile", "1") {
	};
	static final Card CARD = new Card();

	@Override
	public Mixer.Info[] getMixerInfo() {
		return System.getProperty("soundFile") == null ? new Mixer.Info[0] : new Mixer.Info[] { INFO };
	}

	@Override
	public Mixer getMixer(Mixer.Info info) {
		if (info != INFO) {
			throw new IllegalArgumentException("no such mixer");
		}

		return CARD;
	}

	/** What both the card and its lines lack: controls and listeners. */
	abstract static class Part implements Line {
		public Control[] getControls() {
			return new Control[0];
		}

		public boolean isControlSupported(Control.Type control) {
			return false;
		}

		public Control getControl(Control.Type control) {
			throw new IllegalArgumentException("no controls");
		}

		/**
		 * Listeners are ignored in this stub, so no OPEN, CLOSE, START or STOP events arrive,
		 * unlike a real Java Sound line, which sends them.
		 */
		public void addLineListener(LineListener listener) {
		}

		public void removeLineListener(LineListener listener) {
		}
	}

	/** The card: its open lines and the recording, frames long so far. */
	static class Card extends Part implements Mixer {
		final List<Output> lines = new ArrayList<>();
		RandomAccessFile file;
		long start;
		float rate;
		long frames;

		synchronized void open(Output line) {
			if (file == null) {
				try {
					file = new RandomAccessFile(System.getProperty("soundFile"), "rw");
					file.setLength(0);
					rate = line.format.getSampleRate();
					start = System.nanoTime();
					ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
					header.put("RIFF".getBytes()).putInt(36).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1);
					header.putInt((int) rate).putInt((int) rate * 2).putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(0);
					file.write(header.array());
				} catch (IOException e) {
					throw new UncheckedIOException(e);
				}
			}

			lines.add(line);
		}

		/** Records each frame due by the clock: the sum of every line's next queued sample. */
		synchronized void advance() {
			long due = (long) ((System.nanoTime() - start) / 1e9 * rate);
			if (file == null || due <= frames) {
				return;
			}

			ByteBuffer out = ByteBuffer.allocate((int) (due - frames) * 2).order(ByteOrder.LITTLE_ENDIAN);
			while (out.hasRemaining()) {
				int sum = 0;
				for (Output line : lines) {
					sum += line.take();
				}

				out.putShort((short) Math.max(-32768, Math.min(32767, sum)));
			}

			try {
				file.seek(44 + frames * 2);
				file.write(out.array());
				frames = due;
				file.seek(4);
				file.writeInt(Integer.reverseBytes(36 + (int) frames * 2));
				file.seek(40);
				file.writeInt(Integer.reverseBytes((int) frames * 2));
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}

		public Mixer.Info getMixerInfo() {
			return INFO;
		}

		public Line.Info[] getSourceLineInfo() {
			return new Line.Info[] { new Line.Info(SourceDataLine.class) };
		}

		public Line.Info[] getTargetLineInfo() {
			return new Line.Info[0];
		}

		public Line.Info[] getSourceLineInfo(Line.Info info) {
			return isLineSupported(info) ? getSourceLineInfo() : new Line.Info[0];
		}

		public Line.Info[] getTargetLineInfo(Line.Info info) {
			return new Line.Info[0];
		}

		public boolean isLineSupported(Line.Info info) {
			return info.getLineClass().isAssignableFrom(SourceDataLine.class);
		}

		public Line getLine(Line.Info info) throws LineUnavailableException {
			if (!isLineSupported(info)) {
				throw new IllegalArgumentException("only output lines");
			}

			return new Output();
		}

		public int getMaxLines(Line.Info info) {
			return AudioSystem.NOT_SPECIFIED;
		}

		public synchronized Line[] getSourceLines() {
			return lines.toArray(new Line[0]);
		}

		public Line[] getTargetLines() {
			return new Line[0];
		}

		public void synchronize(Line[] lines, boolean maintainSync) {
			throw new IllegalArgumentException("no synchronization");
		}

		public void unsynchronize(Line[] lines) {
		}

		public boolean isSynchronizationSupported(Line[] lines, boolean maintainSync) {
			return false;
		}

		public Line.Info getLineInfo() {
			return new Line.Info(Mixer.class);
		}

		public void open() {
		}

		public void close() {
		}

		/**
		 * The card counts as open even before open(), unlike a real Mixer, which reports closed
		 * until opened.
		 */
		public boolean isOpen() {
			return true;
		}
	}

	/** An output line: a ring of queued bytes that the card takes from while the line runs. */
	static class Output extends Part implements SourceDataLine {
		AudioFormat format;
		byte[] queue;
		int head;
		int queued;
		long played;
		boolean running;

		public void open(AudioFormat format, int bufferSize) throws LineUnavailableException {
			if (format.getEncoding() != AudioFormat.Encoding.PCM_SIGNED || format.getSampleSizeInBits() != 16 || format.getChannels() != 1 || format.isBigEndian()) {
				throw new LineUnavailableException("16-bit signed little-endian mono only");
			}

			this.format = format;
			queue = new byte[bufferSize & ~1];
			CARD.open(this);
		}

		public void open(AudioFormat format) throws LineUnavailableException {
			open(format, (int) format.getSampleRate());
		}

		public void open() throws LineUnavailableException {
			open(new AudioFormat(22050, 16, 1, true, false));
		}

		/** The next queued sample, or silence. */
		int take() {
			if (!running || queued < 2) {
				return 0;
			}

			int sample = (short) (queue[head] & 255 | queue[head + 1] << 8);
			head = (head + 2) % queue.length;
			queued -= 2;
			played++;
			return sample;
		}

		public int write(byte[] data, int offset, int length) {
			for (int done = 0; done < length;) {
				synchronized (CARD) {
					CARD.advance();
					for (; done < length && queued < queue.length; done++, queued++) {
						queue[(head + queued) % queue.length] = data[offset + done];
					}
				}

				if (done < length) {
					pause();
				}
			}

			return length;
		}

		public int available() {
			synchronized (CARD) {
				CARD.advance();
				return queue.length - queued;
			}
		}

		/**
		 * A stopped line returns at once here, unlike a real SourceDataLine, which blocks until it
		 * is started and its queue empties.
		 */
		public void drain() {
			while (running && available() < queue.length) {
				pause();
			}
		}

		static void pause() {
			try {
				Thread.sleep(1L);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}

		public void flush() {
			synchronized (CARD) {
				queued = 0;
			}
		}

		public void start() {
			running = true;
		}

		public void stop() {
			running = false;
		}

		public boolean isRunning() {
			return running;
		}

		/**
		 * This is true whenever started, even with nothing queued, unlike a real line, which is
		 * active only while data flows.
		 */
		public boolean isActive() {
			return running;
		}

		public AudioFormat getFormat() {
			return format;
		}

		public int getBufferSize() {
			return queue.length;
		}

		public int getFramePosition() {
			return (int) played;
		}

		public long getLongFramePosition() {
			return played;
		}

		public long getMicrosecondPosition() {
			return (long) (played * 1e6 / format.getSampleRate());
		}

		public float getLevel() {
			return AudioSystem.NOT_SPECIFIED;
		}

		public Line.Info getLineInfo() {
			return new DataLine.Info(SourceDataLine.class, format);
		}

		public void close() {
			synchronized (CARD) {
				CARD.lines.remove(this);
			}

			format = null;
		}

		public boolean isOpen() {
			return format != null;
		}
	}
}
