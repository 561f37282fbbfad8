import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Canvas;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Music and sound effects (the music task, its samples and the sound card stand-in):
 * the client's ticks and MidiPlayer.process against the update stand-in, into the stand-in sound
 * card's recording (StandInSoundDevice), where the title's music toggle stops and starts the
 * title tune, a song played over it follows its notes at the request's volume, and a sound effect
 * sounds by its distance; and the rules, mixed by hand: a patch's key range and looped sample, a
 * music volume change, the effects' fall-off and range, a second song replacing the first.
 */
public class MusicTest {
	/**
	 * Sample rate of the recording and of every mix: one second is 22050 frames, and all windows,
	 * lengths and Goertzel frequencies are worked out from it.
	 */
	static final int RATE = 22050;
	/** The samples' sine amplitude, 256 times in the output at full volume. */
	static final int A = ContentMusic.AMPLITUDE;
	/**
	 * Holds the update server so tearDown closes it even when the test stops partway.
	 */
	AutoCloseable[] open = new AutoCloseable[1];

	/** No device and no song: the rules mix the music by hand. */
	@Before
	public void quiet() {
		DrawState.renderer = null;
		NumberParser.effectsDevice = null;
		MusicState.playbackState = 0;
		MidiPlayer.player.events = null;
		// removeFirst returns null once the list is empty, so this drains every channel an earlier
		// test left in the handler.
		while (MusicState.handler.channels.removeFirst() != null) {
		}
	}

	@After
	public void tearDown() throws Exception {
		GameFrameTest.close(open);
	}

	@Test
	public void titleToggleSongAndSoundEffectsReachTheSoundCard() throws Exception {
		File wav = File.createTempFile("music", ".wav");
		wav.deleteOnExit();
		// The sound device records into this file; play reads the whole recording back from it
		// after each run of ticks.
		System.setProperty("soundFile", wav.getPath());
		// Port 0 takes any free port, and update.port() reports the one bound.
		StandInUpdateServer update = StandInUpdateServer.start("127.0.0.1", 0, StandInContent.build());
		open[0] = update;
		CacheUpdateTest.resetUpdateClient();
		CacheLoader.updateHost = "127.0.0.1";
		CacheLoader.updatePort = update.port();
		client.cacheFolder = Files.createTempDirectory("cache").toString();
		client shell = new client();
		shell.setUp();
		assertNotNull(DrawState.renderer);
		Applet2.canvas = new Canvas();
		client.gameState = 0;
		client.loadStep = 0;
		// Ticks until the title screen is up and a song has been loaded for it.
		LoginTest.run(() -> tick(shell), () -> LoginTest.gameState() == 10 && MidiPlayer.player.events != null);

		// The title tune from its first note; the toggle fades it out to silence, and starts it again.
		short[] pcm = play(shell, 1.2, null);
		assertLoudest(pcm, onset(pcm, 0), ContentMusic.TITLE_NOTES, 0, 1);
		// frames counts recorded frames, so differences from this mark measure the fade: more than
		// 2 * 22050 frames is more than two seconds.
		long clicked = StandInSoundDevice.CARD.frames;
		click(shell);
		LoginTest.run(() -> tick(shell), () -> MusicState.playbackState == 0 && !MusicState.handler.isActive(0));
		assertTrue("faded", StandInSoundDevice.CARD.frames - clicked > 2 * RATE);
		long mark = StandInSoundDevice.CARD.frames;
		pcm = play(shell, 0.6, null);
		// From 0.3 s after the mark to the end the largest sample is 0 (within 1): the tune stays
		// off while the toggle is off.
		assertEquals(0, amplitude(pcm, (int) mark + RATE * 3 / 10, pcm.length, 0), 1);
		click(shell);
		pcm = play(shell, 0.8, null);
		assertLoudest(pcm, onset(pcm, (int) mark), ContentMusic.TITLE_NOTES, 0, 1);

		// A song at volume 128 over the title tune: the tune fades, then the song's notes follow.
		client.musicVolume = 128 * -1686524411;
		ClientHelpers.changeSong(ContentMusic.SONG, 0);
		mark = StandInSoundDevice.CARD.frames;
		LoginTest.run(() -> tick(shell), () -> MusicState.playbackState == 0 && !MusicState.handler.isActive(0));
		pcm = play(shell, 0.6, null);
		// The RMS of the second 1.0 to 1.2 s after the mark is below that of the first 0.2 s: the
		// title tune is fading.
		assertTrue(rms(pcm, (int) mark + RATE, (int) mark + RATE * 6 / 5) < rms(pcm, (int) mark, (int) mark + RATE / 5));
		int start = (int) mark;
		// Scans in 10 ms steps for the first 100 ms window where the 523.25 Hz tone, hz(72),
		// reaches 3000.
		while (amplitude(pcm, start, start + RATE / 10, 523.25) < 3000) {
			start += RATE / 100;
		}

		// onset then narrows the window to the first sample of 3000 or more.
		start = onset(pcm, start);
		assertTrue("after the fade", start - mark > 2 * RATE);
		assertLoudest(pcm, start, ContentMusic.SONG_NOTES, 0, 4);
		// Volume 128 halves the full-volume level of A * 256, with a 5% tolerance, from 1.6 to 1.7
		// s into the song.
		assertEquals(A * 128, amplitude(pcm, start + RATE * 8 / 5, start + RATE * 17 / 10, 440), A * 128 / 20);
		// From 3.1 s on the song is over and the output stays silent.
		assertEquals(0, amplitude(pcm, start + RATE * 31 / 10, pcm.length, 0), 1);

		// A sound effect next to the player, 3 tiles further, and past its range of 5 tiles.
		PlayerHolder.localPlayer = new Actor2();
		PlayerHolder.localPlayer.teleport(50, 50, true, 0);
		client.areaVolume = 255 * 1857035579;
		double[] heard = new double[3];
		for (int i = 0; i < 3; i++) {
			// Position packs x << 16 | y << 8 | range in tiles: x 51, 54 and 57 at y 50, each with
			// a range of 5, from a player at (50, 50).
			queue(null, (51 + i * 3) << 16 | 50 << 8 | 5);
			mark = StandInSoundDevice.CARD.frames;
			pcm = play(shell, 1.0, () -> GraphicsObject.updateSounds(1549666312));
			// Slides a 100 ms window in 50 ms steps and keeps the strongest effect tone heard.
			for (int at = (int) mark; at < pcm.length - RATE / 10; at += RATE / 20) {
				heard[i] = Math.max(heard[i], amplitude(pcm, at, at + RATE / 10, ContentMusic.EFFECT_TONE));
			}
		}

		assertEquals(A * 255, heard[0], A * 255 / 10);
		// Three tiles further the distance is 384 of 640 units, so 255 * (640 - 384) / 640 = 102
		// of 255 is heard.
		assertEquals(A * (640 - 384) * 255 / 640, heard[1], A * 255 / 20);
		// Seven tiles out is past the range of 5, so nothing plays.
		assertEquals(0, heard[2], 50);
	}

	/**
	 * One client cycle, then one step of the music task; the tests drive both by hand.
	 */
	static void tick(client shell) {
		shell.doCycle();
		MidiPlayer.process();
	}

	/** Ticks (and also, if given) for seconds more of the recording, and reads the recording. */
	static short[] play(client shell, double seconds, Runnable also) throws Exception {
		// Ticks until the device has recorded seconds * 22050 more frames; 1.2 s is 26460 frames.
		long end = StandInSoundDevice.CARD.frames + (long) (seconds * RATE);
		while (StandInSoundDevice.CARD.frames < end) {
			tick(shell);
			if (also != null) {
				also.run();
			}

			// frames only advance as the device records, so the loop sleeps instead of spinning
			// between ticks.
			Thread.sleep(1L);
		}

		byte[] wav = Files.readAllBytes(new File(System.getProperty("soundFile")).toPath());
		// Skips the 44-byte WAV header. Samples are 16-bit little-endian mono, two bytes each.
		short[] pcm = new short[(wav.length - 44) / 2];
		for (int i = 0; i < pcm.length; i++) {
			// The low byte is masked to 0..255, while the high byte keeps the sign.
			pcm[i] = (short) (wav[44 + i * 2] & 255 | wav[45 + i * 2] << 8);
		}

		return pcm;
	}

	/** A press of the title's music toggle. */
	static void click(client shell) {
		Cursor.pressButton = 1;
		Cursor.pressX = 730;
		Cursor.pressY = 470;
		Cursor.poll();
		tick(shell);
		Cursor.poll();
	}

	/**
	 * The first index at or after from whose sample has a magnitude of 3000 or more. It runs off
	 * the array if no such sample exists.
	 */
	static int onset(short[] pcm, int from) {
		while (Math.abs(pcm[from]) < 3000) {
			from++;
		}

		return from;
	}

	static void queue(SoundEffect loaded, int position) {
		int slot = client.queuedCount * 781319975;
		client.queuedIds[slot] = ContentMusic.SOUND;
		client.queuedLoops[slot] = 1;
		client.queuedDelays[slot] = 0;
		client.queuedPositions[slot] = position;
		client.queuedEntries[slot] = loaded;
		client.queuedCount += -426147689;
	}

	/**
	 * Equal-tempered pitch: key 69 is 440 Hz, key 81 is 880 Hz, and key 72 is 523.25 Hz.
	 */
	static double hz(int key) {
		return 440 * Math.pow(2, (key - 69) / 12.0);
	}

	/** Notes first to last-1 (in eighth notes from start) are each the loudest of the notes' keys. */
	static void assertLoudest(short[] pcm, int start, int[][] notes, int first, int last) {
		int at = start;
		for (int i = 0; i < last; i++) {
			int length = notes[i][1] * RATE / 4;
			if (i >= first) {
				int loudest = 0;
				for (int j = 1; j < notes.length; j++) {
					if (amplitude(pcm, at + RATE / 20, at + length - RATE / 20, hz(notes[j][0])) > amplitude(pcm, at + RATE / 20, at + length - RATE / 20, hz(notes[loudest][0]))) {
						loudest = j;
					}
				}

				assertEquals("note " + i, notes[i][0], notes[loudest][0]);
			}

			at += length;
		}
	}

	/** The amplitude of the sine of hz in pcm[from, to) (Goertzel), or with hz 0 the largest sample. */
	static double amplitude(short[] pcm, int from, int to, double hz) {
		// Goertzel coefficient 2cos(2πf/RATE). Over a window of whole cycles, a sine of amplitude
		// a comes out near a.
		double cos = 2 * Math.cos(2 * Math.PI * hz / RATE), s1 = 0, s2 = 0, peak = 0;
		for (int i = from; i < to; i++) {
			double s0 = pcm[i] + cos * s1 - s2;
			s2 = s1;
			s1 = s0;
			peak = Math.max(peak, Math.abs(pcm[i]));
		}

		// max(0, …) keeps rounding from handing sqrt a slightly negative power.
		return hz == 0 ? peak : 2 * Math.sqrt(Math.max(0, s1 * s1 + s2 * s2 - cos * s1 * s2)) / (to - from);
	}

	static double rms(short[] pcm, int from, int to) {
		double sum = 0;
		for (int i = from; i < to; i++) {
			// The int square cannot overflow: 32768 * 32768 = 2^30.
			sum += pcm[i] * pcm[i];
		}

		return Math.sqrt(sum / (to - from));
	}

	/** The stand-in patch, its samples loaded, as program 0. */
	static SynthPatch patch() {
		// Stored as program 0, where the songs look up their patch.
		SynthPatch patch = MidiPlayer.patches[0] = new SynthPatch(ContentMusic.patch());
		// True only if every sample the patch names was found in the archive.
		assertTrue(patch.resolveTiles(new SceneArchive(null, SpriteAndFontTest.holding(ContentMusic.sample())), null, null, (byte) 7));
		return patch;
	}

	/** seconds of the music mixer's output, read as the device reads it. */
	static short[] mix(double seconds) {
		// Blocks of 256 frames, as the device asks for them. Each block is zeroed first so it
		// holds only that update's output.
		int[] block = new int[256];
		short[] pcm = new short[(int) (seconds * RATE)];
		for (int at = 0; at < pcm.length; at += 256) {
			Arrays.fill(block, 0);
			MusicState.handler.update(block, 0, 256);
			for (int i = 0; i < 256 && at + i < pcm.length; i++) {
				// The cast keeps the low 16 bits; nothing here clips.
				pcm[at + i] = (short) block[i];
			}
		}

		return pcm;
	}

	static void request(int[][] notes, int volume) {
		// process runs at once so the request is applied before any mixing.
		ScriptInterpreter.playSong(SpriteAndFontTest.holding(ContentMusic.song(notes)), 0, 0, volume, false, 0);
		MidiPlayer.process();
	}

	@Test
	public void aPatchPlaysItsKeyRangeAndLoopsAHeldSample() throws Exception {
		SynthPatch patch = patch();
		// The patch maps only keys LOW to HIGH inclusive; keys just outside have no sample.
		assertNull(patch.tiles[ContentMusic.LOW - 1]);
		assertNotNull(patch.tiles[ContentMusic.LOW]);
		assertNotNull(patch.tiles[ContentMusic.HIGH]);
		assertNull(patch.tiles[ContentMusic.HIGH + 1]);
		// A negative height marks the root's sample as looped, so a held note outlasts the sample.
		assertTrue("looped", patch.tileHeights[ContentMusic.ROOT] < 0);
		// Below the range nothing; the root for a second (ten times its sample) at the sample's pitch; an octave up.
		MidiPlayer.player.play(MidiPlayer.load(ContentMusic.song(new int[][] { { ContentMusic.LOW - 1, 2 }, { ContentMusic.ROOT, 4 }, { ContentMusic.ROOT + 12, 2 } })), 255, false);
		short[] pcm = mix(2.2);
		// Lengths 2, 4 and 2 are 0.5 s, 1 s and 0.5 s. The first half second, less one 256-frame
		// block of slack, is silent.
		assertEquals(0, amplitude(pcm, 0, RATE / 2 - 256, 0), 0);
		for (int at = RATE * 11 / 20; at < RATE * 3 / 2; at += RATE / 10) {
			assertEquals(A * 256, amplitude(pcm, at, at + RATE / 20, 440), A * 256 / 20);
		}

		assertEquals(A * 256, amplitude(pcm, RATE * 8 / 5, RATE * 33 / 20, 880), A * 256 / 20);
		assertEquals(0, amplitude(pcm, RATE * 41 / 20, pcm.length, 0), 0);
		// Once the song ends, channel 0 is no longer active.
		assertFalse(MusicState.handler.isActive(0));
	}

	@Test
	public void aMusicVolumeChangeReachesThePlayingSong() {
		patch();
		client.musicVolume = 255 * -1686524411;
		// The volume is applied by process, before the song starts.
		MidiPlayer.process();
		request(new int[][] { { ContentMusic.ROOT, 8 } }, 255);
		assertTrue(MusicState.handler.isActive(0));
		assertEquals(A * 256, amplitude(mix(0.2), RATE / 10, RATE / 5, 440), A * 256 / 20);
		client.musicVolume = 64 * -1686524411;
		MidiPlayer.process();
		// The running song drops to A * 64 without being restarted.
		assertEquals(A * 64, amplitude(mix(0.2), RATE / 10, RATE / 5, 440), A * 64 / 20);
	}

	@Test
	public void aSecondSongReplacesTheFirst() {
		patch();
		request(new int[][] { { ContentMusic.ROOT, 8 } }, 255);
		assertEquals(A * 256, amplitude(mix(0.2), RATE / 10, RATE / 5, 440), A * 256 / 20);
		request(new int[][] { { ContentMusic.ROOT + 7, 8 } }, 128);
		assertEquals(0, MusicState.playbackState);
		short[] pcm = mix(0.2);
		// The first song's 440 Hz is gone (within 300), and the new key plays at volume 128.
		assertEquals(0, amplitude(pcm, RATE / 10, RATE / 5, 440), 300);
		assertEquals(A * 128, amplitude(pcm, RATE / 10, RATE / 5, hz(ContentMusic.ROOT + 7)), A * 128 / 20);
	}

	@Test
	public void soundEffectsFallOffWithDistanceAndDropPastTheirRange() {
		PlayerHolder.localPlayer = new Actor2();
		PlayerHolder.localPlayer.teleport(50, 50, true, 0);
		ClientUtil2.effectsMixer = new StreamMixer();
		MathHelper.archive = new AudioResampler(22050, RATE);
		client.areaVolume = 200 * 1857035579;
		client.effectVolume = 100 * -201047325;
		client.queuedCount = 0;
		SoundEffect sound = SoundEffect.load(SpriteAndFontTest.holding(ContentMusic.sound()), 0, 0);
		// Range 5 tiles (640 units); Manhattan distance to the tile's centre less a tile: 0, 384, 512, 640, 768.
		for (int x = 51; x <= 57; x++) {
			// x 52 and 53 get position 0, which plays everywhere; the others sit in a row at y 50
			// with range 5.
			queue(sound, x == 52 || x == 53 ? 0 : x << 16 | 50 << 8 | 5);
		}

		GraphicsObject.updateSounds(1549666312);
		int[] volumes = new int[ClientUtil2.effectsMixer.streams.size()];
		for (int i = 0; i < volumes.length; i++) {
			volumes[i] = ((SoundBuffer) ClientUtil2.effectsMixer.streams.get(i)).volume;
		}

		// Everywhere-heard effects (position 0) play at the effect volume; at the range's edge the volume is 0.
		assertArrayEquals(new int[] { 200, 100, 100, 80, 40 }, volumes);
		GraphicsObject.updateSounds(1549666312);
		// The second update finds the queue empty.
		assertEquals(0, client.queuedCount * 781319975);
	}
}
