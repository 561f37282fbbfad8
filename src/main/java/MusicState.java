/**
 * The music request that the title screen, the scripts and the song changes set: playbackState
 * 1 asks for a change, with the archive (SceneArchive.trackArchive), group trackGroupId, file
 * DrawState.musicFile, volume SkillTables.songVolume and fade fadeRate, which MidiPlayer.process
 * takes up. handler is the music mixer.
 */
public class MusicState {
	static int playbackState;
	static int trackGroupId;
	static int fadeRate;
	/**
	 * Created once, when the class is first used.
	 */
	static SampleMixer handler=new SampleMixer(new ButtonImage());
}
