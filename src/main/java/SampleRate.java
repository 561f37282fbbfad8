import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.SourceDataLine;

/**
 * The audio output device: a 16-bit signed mono line at the output rate, fed from one
 * SoundSource. Each flush mixes as many 256-sample blocks as the line takes without blocking.
 * Also holds the static that marks interface bounds dirty.
 */
public class SampleRate {
	/** The output rate in Hz, read as rate * -1339894295. */
	static int rate=22050*1913082457;

	SourceDataLine line;
	SoundSource source;
	int[] mixBuffer=new int[256];
	byte[] lineBuffer=new byte[512];

	SampleRate(SoundSource source) throws Exception {
		int hz=rate*-1339894295;
		// Signed 16-bit little-endian mono, which matches the low-then-high byte order the mix
		// loop writes.
		AudioFormat format=new AudioFormat(hz,16,1,true,false);
		line=AudioSystem.getSourceDataLine(format);
		// A quarter of a second of buffering.
		line.open(format,hz/4*2);
		line.start();
		this.source=source;
	}

	/** Opens the device, or returns null when no line can be opened (no device, headless). */
	static SampleRate open(SoundSource source) {
		try {
			return new SampleRate(source);
		} catch (Exception exception) {
			return null;
		} catch (LinkageError error) {
			return null;
		}
	}

	/** Mixes and writes whatever the line can take now. */
	synchronized void poll(int dummy) {
		if(line==null)
			return;
		// Only whole 512-byte blocks that fit are written, so write does not block while the lock
		// is held.
		while(line.available()>=lineBuffer.length) {
			for(int i=0;i<mixBuffer.length;i++)
				mixBuffer[i]=0;
			if(source!=null)
				source.update(mixBuffer,0,mixBuffer.length);
			for(int i=0;i<mixBuffer.length;i++) {
				int value=mixBuffer[i];
				// Out-of-range values are clamped to 16 bits, so 40000 becomes 32767 instead of
				// wrapping to a negative sample.
				if(value>32767)
					value=32767;
				else if(value<-32768)
					value=-32768;
				lineBuffer[i*2]=(byte)value;
				lineBuffer[i*2+1]=(byte)(value>>8);
			}
			line.write(lineBuffer,0,lineBuffer.length);
		}
	}

	synchronized void close() {
		if(line!=null) {
			line.stop();
			line.close();
			line=null;
		}
	}

	/**
	 * Marks for redraw every interface bounds slot that overlaps the rectangle x, y, width,
	 * height.
	 */
	static void markDirtyRegion(int x,int y,int width,int height,byte dummy) {
		// The bounds are half-open, so rectangles that only touch at an edge are not marked.
		for(int i=0;i<client.rectCount*1279939141;i++) {
			if(client.rectX[i]+client.rectWidth[i]>x && client.rectX[i]<x+width
			   && client.rectY[i]+client.rectHeight[i]>y && client.rectY[i]<y+height)
				client.widgetRedraw[i]=true;
		}
	}
}
