/**
 * The type of SampleMixer.gate. No file uses a member of it.
 */
public class Stream {
}
