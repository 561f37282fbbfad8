import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;

/**
 * The music player, and the task that feeds it (process, once a client tick).
 *
 * The task takes up the music request that ScriptInterpreter.playSong, ClientHelpers.changeSong,
 * SceneObject.setGameState and MapLoader.resetSceneState leave: MusicState.playbackState 1, the
 * song's archive SceneArchive.trackArchive (null stops the music), group MusicState.trackGroupId,
 * file DrawState.musicFile, volume SkillTables.songVolume (0 to 255), Toggle.songLoops (the song starts
 * over at its end) and the fade MusicState.fadeRate: the volume the old song loses every
 * fiftieth of a second until it is silent (2 takes 2.5 s from 255; 10000 cuts it at once).
 * While the old song fades, the new one loads: the song, the patch of each program it uses
 * (archive 15, group = program) and the samples of the keys it plays there (resolveTiles through
 * TextUtil.renderer: archive 4 for sound effects, 14 for music samples). Once both are done the
 * song starts and playbackState is 0 again (2 while a request is under way); a file that is no
 * MIDI file stops the music. Without a music device the old song stops at once, as nothing would
 * play its fade. A change of client.musicVolume reaches the song that plays.
 *
 * A song is a standard MIDI file, read by the JDK's MidiSystem; note on and off, program change
 * and controller 7 (channel volume) are played, other events are left out. The player is a
 * source in the music mixer's output, which the mixer reads first in each pass: it moves the song
 * on by as many samples and turns the events due in them into voices (MixerChannel) that the
 * mixer then mixes. A note plays the sample in its key's slot of the channel's patch, or nothing
 * where the slot is empty. The low 15 bits of SynthPatch.tileHeights are the key, in 1/256 semitones, at
 * which the sample sounds at its own rate; bit 15 loops it while the key is held. The slot's
 * volume (tileShades, unsigned) and the patch's (loopCount) are 128 for unity, as are velocity
 * and channel volume 127. A released voice fades out in a hundredth of a second.
 */
public class MidiPlayer extends SoundSource {
	/** The player, in the music mixer's output. */
	static MidiPlayer player=new MidiPlayer();
	/** Loaded patches by program. */
	static SynthPatch[] patches=new SynthPatch[128];
	/** The request under way, and its song once read. */
	static ArchiveStore archive;
	static int group;
	static int file;
	static int volume;
	static boolean loop;
	static MidiPlayer song;
	/** The music volume the playing song follows. */
	static int musicVolume;

	static {
		// Added once; the player stays in the output while silent, as available then gives 0.
		MusicState.handler.output.add(player);
	}

	/** Sample time of each event; the event as status | data1 << 8 | data2 << 16. */
	long[] times;
	int[] events;
	/** Keys played, by program (null: the program is not used). */
	byte[][] keys=new byte[128][];
	long length;
	long position;
	int next;
	/** Volume << 16, and the fade it loses every fiftieth of a second (0: none). */
	int level;
	int fade;
	boolean repeat;

	/** The music task: takes up the music request, then polls both audio devices. */
	static void process() {
		// Made once, when client.loadStep reaches 3; loadPatches needs it to load samples.
		if(TextUtil.renderer==null && client.loadStep==3) {
			TextUtil.renderer=new SceneArchive(halfWidth.archive4,client.archive14);
			// Sound effects are stored at 22050 Hz.
			MathHelper.archive=new AudioResampler(22050,SampleRate.rate*-1339894295);
		}
		if(MusicState.playbackState*-545637117==1) {
			archive=SceneArchive.trackArchive;
			group=MusicState.trackGroupId*-1311526967;
			file=DrawState.musicFile*1520873375;
			volume=SkillTables.songVolume*-1771642007;
			loop=Toggle.songLoops;
			song=null;
			int fade=MusicState.fadeRate*-1634597221;
			// A fade of 0 or less becomes 65536, far above the 255 steps of volume, so the old
			// song stops almost at once.
			player.fade=fade>0?fade:65536;
			MusicState.playbackState=2*1489507755;
		}
		if(MusicState.playbackState*-545637117==2) {
			if(DrawState.renderer==null) {
				player.release(-1,-1);
				player.events=null;
			}
			// Read until the song is parsed; a null result leaves song null and the read is tried
			// again next tick.
			byte[] data=archive==null || song!=null?null:archive.readFile(group,file,0);
			try {
				if(data!=null)
					song=load(data);
			} catch(Exception e) {
				// With archive null the test below ends the request without play, which stops the
				// music.
				archive=null;
			}
			// The new song also waits until advance clears events, which the fade does when it
			// reaches 0.
			if((archive==null || song!=null && song.loadPatches()) && player.events==null) {
				if(archive!=null)
					player.play(song,volume,loop);
				MusicState.playbackState=0;
			}
		}
		int music=client.musicVolume*-1269043507;
		if(music!=musicVolume) {
			musicVolume=music;
			// Only a song at steady volume follows the setting; over rate/50 samples, one fiftieth
			// of a second.
			if(player.events!=null && player.fade==0)
				player.setLevel(music<<16,SampleRate.rate*-1339894295/50);
		}
		NumberParser.flushConnections((byte)3);
	}

	/** Reads a song: its events in time order, at the output rate. */
	static MidiPlayer load(byte[] data) throws Exception {
		Sequence sequence=MidiSystem.getSequence(new ByteArrayInputStream(data));
		ArrayList<MidiEvent> list=new ArrayList<MidiEvent>();
		for(Track track:sequence.getTracks())
			for(int i=0;i<track.size();i++)
				list.add(track.get(i));
		// The sort is stable, so events of one tick keep their track order and, within a track,
		// their file order.
		list.sort((a,b)->Long.compare(a.getTick(),b.getTick()));
		MidiPlayer song=new MidiPlayer();
		song.times=new long[list.size()];
		song.events=new int[list.size()];
		int[] programs=new int[16];
		int count=0;
		int rate=SampleRate.rate*-1339894295;
		// Seconds a tick: 120 beats a minute until a tempo event, or with SMPTE timing parts of
		// a frame.
		float division=sequence.getDivisionType();
		// PPQ with resolution 480 gives 0.5/480 s a tick; SMPTE at 25 frames and 40 ticks a frame
		// gives 1/1000 s.
		double perTick=division==Sequence.PPQ?0.5/sequence.getResolution():1/(division*sequence.getResolution());
		double seconds=0;
		long tick=0;
		for(MidiEvent event:list) {
			// Time is summed event by event so each tempo change applies from its own tick on.
			seconds+=(event.getTick()-tick)*perTick;
			tick=event.getTick();
			if(event.getMessage() instanceof MetaMessage) {
				MetaMessage meta=(MetaMessage)event.getMessage();
				byte[] tempo=meta.getData();
				// The three bytes are microseconds per beat, 500000 being the 0.5 s default; SMPTE
				// timing ignores tempo.
				if(meta.getType()==0x51 && division==Sequence.PPQ)
					perTick=((tempo[0]&255)<<16|(tempo[1]&255)<<8|tempo[2]&255)/1e6/sequence.getResolution();
			} else if(event.getMessage() instanceof ShortMessage) {
				ShortMessage message=(ShortMessage)event.getMessage();
				if(message.getCommand()==ShortMessage.PROGRAM_CHANGE)
					programs[message.getChannel()]=message.getData1();
				// A note on with velocity 0 acts as a note off, so it marks no key.
				if(message.getCommand()==ShortMessage.NOTE_ON && message.getData2()>0) {
					int program=programs[message.getChannel()];
					if(song.keys[program]==null)
						song.keys[program]=new byte[128];
					song.keys[program][message.getData1()]=1;
				}
				song.times[count]=(long)(seconds*rate);
				song.events[count++]=message.getStatus()|message.getData1()<<8|message.getData2()<<16;
			}
		}
		// Meta events are not kept, so count can be below the list size; the copies trim the
		// unused tail.
		song.times=Arrays.copyOf(song.times,count);
		song.events=Arrays.copyOf(song.events,count);
		// The length runs to the sequence's last tick, past the last kept event, at the last
		// tempo.
		song.length=(long)((seconds+(sequence.getTickLength()-tick)*perTick)*rate);
		return song;
	}

	/**
	 * Loads the patches of the programs this song uses and their samples; true once all are in. A
	 * program without a patch plays nothing.
	 */
	boolean loadPatches() {
		boolean ready=true;
		ArchiveStore store=client.archive15;
		for(int program=0;program<128;program++) {
			// A program with no patch file is skipped and does not hold up ready.
			if(keys[program]!=null && patches[program]==null && program<store.files.length && store.files[program]!=null) {
				patches[program]=SynthPatch.loadFromArchive(store,program);
				// A patch that is not loaded yet stays null, so the next call tries again.
				ready&=patches[program]!=null;
			}
			if(keys[program]!=null && patches[program]!=null)
				ready&=patches[program].resolveTiles(TextUtil.renderer,keys[program],null,(byte)7);
		}
		return ready;
	}

	/** Starts the song at volume, from the start, with every channel on program 0 at volume 100. */
	void play(MidiPlayer song,int volume,boolean repeat) {
		times=song.times;
		events=song.events;
		length=song.length;
		position=0;
		next=0;
		level=volume<<16;
		fade=0;
		this.repeat=repeat;
		// Channel state lives in the mixer's ButtonImage and outlasts songs, so it is reset for
		// the new one.
		Arrays.fill(MusicState.handler.buttons.programs,0);
		Arrays.fill(MusicState.handler.buttons.volumes,100);
	}

	/** Plays one event. */
	void dispatch(int event) {
		ButtonImage buttons=MusicState.handler.buttons;
		// E.g. 0x92 | 60 << 8 | 100 << 16 is channel 2, key 60, value 100.
		int channel=event&15;
		int key=event>>8&127;
		int value=event>>16&127;
		if((event&0xf0)==ShortMessage.PROGRAM_CHANGE)
			buttons.programs[channel]=key;
		if((event&0xf0)==ShortMessage.CONTROL_CHANGE && key==7)
			buttons.volumes[channel]=value;
		if((event&0xf0)==ShortMessage.NOTE_OFF || (event&0xf0)==ShortMessage.NOTE_ON)
			release(channel,key);
		SynthPatch patch=patches[buttons.programs[channel]];
		if((event&0xf0)==ShortMessage.NOTE_ON && value>0 && patch!=null && patch.tiles[key]!=null) {
			MixerChannel voice=new MixerChannel();
			voice.index=channel*1465968653;
			voice.slot=key*-2008617403;
			// A negative delay marks the voice as held; release and setLevel act only on such
			// voices.
			voice.delay=-1*-214647023;
			voice.info=patch;
			voice.data=patch.tiles[key];
			// At unity (127, 127, 128, 128) gain is 256; long keeps the product of up to 255 per
			// factor from overflowing.
			voice.gain=(int)((long)value*buttons.volumes[channel]*(patch.tileShades[key]&255)*(patch.loopCount*1636651327)*256/(127L*127*128*128));
			// 256 units a semitone, 3072 an octave: key 60 over a root of 57 (14592) gives
			// 2^(768/3072), three semitones up.
			double pitch=Math.pow(2,((key<<8)-(patch.tileHeights[key]&0x7fff))/3072.0);
			// The step is in 256ths of a source sample per output sample: a 22050 Hz sample at
			// 44100 Hz and pitch 1 gives 128.
			int step=(int)(256.0*voice.data.sampleRate/(SampleRate.rate*-1339894295)*pitch);
			voice.buffer=SoundBuffer.create(voice.data,step,voice.gain*(level>>16)/255,patch.tileFlags[key]);
			if(patch.tileHeights[key]<0)
				voice.buffer.setLoop(-1);
			MusicState.handler.channels.addLast(voice);
		}
	}

	/** Releases the held voices of channel and key (-1: all of them). */
	void release(int channel,int key) {
		for(MixerChannel voice=(MixerChannel)MusicState.handler.channels.first();voice!=null;voice=(MixerChannel)MusicState.handler.channels.next()) {
			// Channel -1 releases every held voice, whatever its key.
			if(voice.delay*-1339551247<0 && (channel<0 || voice.index*1904846533==channel && voice.slot*1246885005==key)) {
				voice.delay=0;
				voice.buffer.fadeOut(SampleRate.rate*-1339894295/100);
			}
		}
	}

	/** Sets the song's volume (<< 16); held voices follow it over the given samples. */
	void setLevel(int level,int samples) {
		this.level=level;
		for(MixerChannel voice=(MixerChannel)MusicState.handler.channels.first();voice!=null;voice=(MixerChannel)MusicState.handler.channels.next()) {
			if(voice.delay*-1339551247<0)
				voice.buffer.setVolume(voice.gain*(level>>16)/255,samples);
		}
	}

	@Override
	protected void advance(int count) {
		if(events==null)
			return;
		long end=position+count;
		// Every event due before the end of the block fires at its start, so timing is only as
		// fine as the block.
		while(next<events.length && times[next]<end)
			dispatch(events[next++]);
		position=end;
		if(fade>0)
			setLevel(level-(int)Math.min(level,(long)fade*count*(50<<16)/(SampleRate.rate*-1339894295)),count);
		// A song that fades out, or ends while fading, stops for good; one that reaches its end
		// restarts only when it repeats.
		if(fade>0 && level==0 || position>=length) {
			release(-1,-1);
			position=next=0;
			if(fade>0 || !repeat)
				events=null;
		}
	}

	@Override
	protected void read(int[] samples,int offset,int length) {
		// Only moves the song on: the sound comes from the voices the mixer mixes, so samples is
		// left as it is.
		advance(length);
	}

	/** Samples left in the song, 0 when none plays. */
	@Override
	protected int available() {
		// Never 0 while a song plays, as 0 means none plays.
		return events==null?0:(int)Math.max(1,length-position);
	}
}
