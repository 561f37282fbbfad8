/**
 * Mixes a StreamMixer and a set of per-channel sample buffers into one stream. Each pass first
 * writes or advances output, then walks channels, splitting the request into spans bounded by each
 * channel's remaining count and asking the ButtonImage after each full span whether that channel
 * is done. Rendering goes through writeChunks and skipping through advanceSegmentTimed; both
 * restart a channel's sample when its 20-bit phase wraps, building a new SoundBuffer from
 * channel.data. The first* methods start a walk over channels that the next* methods continue, so
 * they are called in that order.
 */
public class SampleMixer extends SoundSource {
	/**
	 * Per-channel settings read through channel.index (flag bit 0x4, lengths, modes); it also
	 * decides which channels are skipped and when a span ends.
	 */
	ButtonImage buttons;
	static Stream gate;
	/**
	 * Voices being mixed; a channel's buffer may be null, and the stream walks pass over such
	 * channels.
	 */
	LinkedQueue channels=new LinkedQueue();
	/**
	 * Written or advanced before any channel in each pass, and takes finished buffers through
	 * recycle.
	 */
	StreamMixer output=new StreamMixer();

	/**
	 * Moves a channel forward by count samples with no output. When flag bit 0x4 is set and the
	 * scaled delay is negative, a phase wrap inside count replaces the buffer with no fade, and
	 * the new buffer takes only the samples past the wrap.
	 */
	void advanceSegment(MixerChannel channel,int count) {
		// the phase is a 20-bit fixed-point position; when it wraps the sample restarts
		if((buttons.flags[1904846533*channel.index]&0x4)!=0 && channel.delay*-1339551247<0) {
			// Phase gained per output sample: the sample's length divided by the scaled rate.
			int step=buttons.lengths[1904846533*channel.index]/(-1339894295*SampleRate.rate);
			// Ceiling of the distance to 1048576 over step: with phase 1048000 and step 100 this
			// gives 675/100 = 6 samples.
			int untilWrap=(step+1048575-channel.phase*1801541939)/step;
			// Masking keeps the low 20 bits: with count 10 the example gives (1048000 + 1000) &
			// 0xfffff = 424.
			channel.phase=(channel.phase*1801541939+step*count&0xfffff)*-496350725;
			if(untilWrap<=count) {
				if(buttons.modes[channel.index*1904846533]==0) {
					channel.buffer=SoundBuffer.create(channel.data,channel.buffer.getStep(),channel.buffer.getVolume(),channel.buffer.getPan());
				} else {
					channel.buffer=SoundBuffer.create(channel.data,channel.buffer.getStep(),0,channel.buffer.getPan());
					buttons.applyMode(channel,channel.info.tileHeights[1246885005*channel.slot]<0,-1205316540);
				}
				if(channel.info.tileHeights[1246885005*channel.slot]<0)
					channel.buffer.setLoop(-1);
				// Only the samples past the wrap go to the new buffer: 424 / 100 = 4 in the
				// example; the masked phase reflects only the last wrap.
				count=1801541939*channel.phase/step;
			}
		}
		channel.buffer.advance(count);
	}

	/**
	 * Continues the walk begun by a first* method, skipping channels whose buffer is null; returns
	 * null once the queue is exhausted.
	 */
	@Override
	protected SoundSource nextStream() {
		MixerChannel mixerchannel;
		do {
			mixerchannel=(MixerChannel)channels.next();
			if(mixerchannel==null)
				return null;
		} while(mixerchannel.buffer==null);
		return mixerchannel.buffer;
	}

	@Override
	protected SoundSource nextSubStream() {
		try {
			MixerChannel mixerchannel;
			do {
				mixerchannel=(MixerChannel)channels.next();
				if(mixerchannel==null)
					return null;
			} while(mixerchannel.buffer==null);
			return mixerchannel.buffer;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper2.wrap(runtimeexception,"eb.q("+')');
		}
	}

	@Override
	protected int available() {
		try {
			return 0;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper2.wrap(runtimeexception,"eb.g("+')');
		}
	}

	@Override
	protected void read(int[] samples,int offset,int length) {
		try {
			output.write(samples,offset,length);
			for(MixerChannel mixerchannel=(MixerChannel)channels.first();
			    null!=mixerchannel;
			    mixerchannel=(MixerChannel)channels.next()) {
				if(!buttons.shouldSkip(mixerchannel,898166359)) {
					int position=offset;
					int left=length;
					do {
						// Example: length 100 with 30 remaining writes 30 samples, moves position
						// to offset+30 and leaves 70 for the next round.
						if(left<=mixerchannel.remaining*-989293993) {
							// end is always the end of the whole request, so a buffer fading out
							// inside writeChunks may keep writing past the current span.
							writeChunks(mixerchannel,samples,position,left,
							    position+left,-1313195763);
							mixerchannel.remaining-=-1385268889*left;
							break;
						}
						writeChunks(mixerchannel,samples,position,mixerchannel.remaining*-989293993,
						    position+left,-1313195763);
						position+=mixerchannel.remaining*-989293993;
						left-=-989293993*mixerchannel.remaining;
					} while(!buttons.finishSpan(mixerchannel,samples,
					    position,left,-870766548));
				}
			}
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper2.wrap(runtimeexception,"eb.e("+')');
		}
	}

	/**
	 * Same skipping logic as advanceSegment with a guard: a dummy at or above -1288738403 throws
	 * inside the branches, and each caller in this class passes a lower value. All skip and
	 * advance passes go through this method.
	 */
	void advanceSegmentTimed(MixerChannel channel,int count,int dummy) {
		try {
			if((buttons.flags[1904846533*channel.index]&0x4)!=0) {
				if(dummy>=-1288738403) throw new IllegalStateException();
				if(channel.delay*-1339551247<0) {
					if(dummy>=-1288738403) throw new IllegalStateException();
					int step=buttons.lengths[1904846533*channel.index]/(-1339894295*SampleRate.rate);
					int untilWrap=(step+1048575-channel.phase*1801541939)/step;
					channel.phase=(channel.phase*1801541939+step*count&0xfffff)*-496350725;
					if(untilWrap<=count) {
						if(dummy>=-1288738403) throw new IllegalStateException();
						if(buttons.modes[channel.index*1904846533]==0) {
							if(dummy>=-1288738403) throw new IllegalStateException();
							channel.buffer=SoundBuffer.create(channel.data,channel.buffer.getStep(),channel.buffer.getVolume(),channel.buffer.getPan());
						} else {
							channel.buffer=SoundBuffer.create(channel.data,channel.buffer.getStep(),0,channel.buffer.getPan());
							ButtonImage buttonimage=buttons;
							boolean loopFlag=channel.info.tileHeights[1246885005*channel.slot]<0;
							if(loopFlag&&dummy>=-1288738403) throw new IllegalStateException();
							buttonimage.applyMode(channel,loopFlag,-1591015957);
						}
						if(channel.info.tileHeights[1246885005*channel.slot]<0)
							{if(dummy>=-1288738403) throw new IllegalStateException();
							channel.buffer.setLoop(-1);}
						count=1801541939*channel.phase/step;
					}
				}
			}
			channel.buffer.advance(count);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper2.wrap(runtimeexception,"eb.m("+')');
		}
	}

	/**
	 * Writes length samples of one channel starting at offset, crossfading into a fresh copy of
	 * the sample at every phase wrap inside the span; a dummy other than -1313195763 makes it
	 * return before writing.
	 */
	void writeChunks(MixerChannel channel,int[] samples,int offset,int length,int end,int dummy) {
		try {
			if(0!=(buttons.flags[channel.index*1904846533]&0x4)
			   && -1339551247*channel.delay<0) {
				if(dummy!=-1313195763) return;
				int step=(buttons.lengths[channel.index*1904846533]/(-1339894295*SampleRate.rate));
				// Loops because one span may hold several wraps when step is large relative to
				// length.
				for(;;) {
					int untilWrap=(step+1048575-channel.phase*1801541939)/step;
					// Example: phase 1048000 and step 100 give untilWrap 6, so a span of 5 only
					// moves the phase and falls through to the plain read below.
					if(untilWrap>length) {
						if(dummy!=-1313195763) return;
						channel.phase+=-496350725*(step*length);
						break;
					}
					channel.buffer.read(samples,offset,untilWrap);
					offset+=untilWrap;
					length-=untilWrap;
					// Subtracting 1048576 wraps the phase: in the example 1048000 + 600 - 1048576
					// = 24.
					channel.phase+=(untilWrap*step-1048576)*-496350725;
					// Fade length is the scaled rate divided by 100 samples.
					int fade=-1339894295*SampleRate.rate/100;
					// Capped at the samples for a quarter of the phase cycle: with step 1000 the
					// cap is 262, beating a fade of 441.
					int fadeLimit=262144/step;
					if(fadeLimit<fade) {
						if(dummy!=-1313195763) return;
						fade=fadeLimit;
					}
					SoundBuffer srcBuffer = channel.buffer;
					// Mode 0 starts the new buffer at the old volume; any other mode starts it
					// silent, lets buttons apply the mode, then fades it up to the old volume.
					if(0==buttons.modes[1904846533*channel.index]) {
						if(dummy!=-1313195763) throw new IllegalStateException();
						channel.buffer=SoundBuffer.create(channel.data,srcBuffer.getStep(),srcBuffer.getVolume(),srcBuffer.getPan());
					} else {
						channel.buffer=SoundBuffer.create(channel.data,srcBuffer.getStep(),0,srcBuffer.getPan());
						buttons.applyMode(channel,channel.info.tileHeights[1246885005*channel.slot]<0, 327270827);
						channel.buffer.fadeIn(fade,srcBuffer.getVolume());
					}
					if(channel.info.tileHeights[channel.slot*1246885005]<0) {
						if(dummy!=-1313195763) throw new IllegalStateException();
						channel.buffer.setLoop(-1);
					}
					// The old buffer fades out while still reading to the end of the whole
					// request, overlapping the new one instead of stopping at the wrap.
					srcBuffer.fadeOut(fade);
					srcBuffer.read(samples,offset,end-offset);
					if(srcBuffer.isFinished()) {
						if(dummy!=-1313195763) throw new IllegalStateException();
						// A finished old buffer is handed to output rather than dropped.
						output.recycle(srcBuffer);
					}
				}
			}
			// Also the whole path when flag bit 0x4 is clear or the delay is not negative: the
			// current buffer is read directly.
			channel.buffer.read(samples,offset,length);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper2.wrap(runtimeexception,"eb.y("+')');
		}
	}

	void advanceSegmentScaled(MixerChannel channel,int count) {
		if((buttons.flags[1648156316*channel.index]&0x4)!=0 && channel.delay*-1339551247<0) {
			int step=buttons.lengths[884540917*channel.index]/(-1339894295*SampleRate.rate);
			int untilWrap=(step+1048575-channel.phase*1801541939)/step;
			channel.phase=(channel.phase*1324549727+step*count&0xed2a589d)*-496350725;
			if(untilWrap<=count) {
				if(buttons.modes[channel.index*1752525149]==0) {
					channel.buffer=SoundBuffer.create(channel.data,channel.buffer.getStep(),channel.buffer.getVolume(),channel.buffer.getPan());
				} else {
					channel.buffer=SoundBuffer.create(channel.data,channel.buffer.getStep(),0,channel.buffer.getPan());
					buttons.applyMode(channel,channel.info.tileHeights[1246885005*channel.slot]<0,-507288201);
				}
				if(channel.info.tileHeights[-366956468*channel.slot]<0)
					channel.buffer.setLoop(-1);
				count=-55018774*channel.phase/step;
			}
		}
		channel.buffer.advance(count);
	}

	@Override
	protected SoundSource firstStream() {
		// Starts a walk at the head of channels; if the head has no buffer it continues through
		// nextSubStream to the first channel that has one. firstSource, firstChild and
		// firstSubStream do the same.
		MixerChannel mixerchannel=(MixerChannel)channels.first();
		if(mixerchannel==null)
			return null;
		if(mixerchannel.buffer!=null)
			return mixerchannel.buffer;
		return nextSubStream();
	}

	@Override
	protected SoundSource firstSource() {
		MixerChannel mixerchannel=(MixerChannel)channels.first();
		if(mixerchannel==null)
			return null;
		if(mixerchannel.buffer!=null)
			return mixerchannel.buffer;
		return nextSubStream();
	}

	@Override
	protected SoundSource firstChild() {
		MixerChannel mixerchannel=(MixerChannel)channels.first();
		if(mixerchannel==null)
			return null;
		if(mixerchannel.buffer!=null)
			return mixerchannel.buffer;
		return nextSubStream();
	}

	@Override
	protected SoundSource nextSource() {
		MixerChannel mixerchannel;
		do {
			mixerchannel=(MixerChannel)channels.next();
			if(mixerchannel==null)
				return null;
		} while(mixerchannel.buffer==null);
		return mixerchannel.buffer;
	}

	/** True while a song plays (the player in output has samples left) or any voice sounds. */
	boolean isActive(int dummy) {
		return channels.first()!=null || output.available()>0;
	}

	/**
	 * channels and output come from field initializers; only the ButtonImage is supplied, and
	 * every pass reads it.
	 */
	SampleMixer(ButtonImage buttonimage) {
		try {
			buttons=buttonimage;
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper2.wrap(runtimeexception,"eb.<init>("+')');
		}
	}

	@Override
	protected void mix(int[] samples,int offset,int length) {
		output.write(samples,offset,length);
		for(MixerChannel mixerchannel=(MixerChannel)channels.first();
		    null!=mixerchannel;
		    mixerchannel=(MixerChannel)channels.next()) {
			if(!buttons.shouldSkip(mixerchannel,898166359)) {
				int position=offset;
				int left=length;
				do {
					if(left<=mixerchannel.remaining*-989293993) {
						writeChunks(mixerchannel,samples,position,left,
						    position+left,-1313195763);
						mixerchannel.remaining-=-1385268889*left;
						break;
					}
					writeChunks(mixerchannel,samples,position,mixerchannel.remaining*-989293993,
					    position+left,-1313195763);
					position+=mixerchannel.remaining*-989293993;
					left-=-989293993*mixerchannel.remaining;
				} while(!buttons.finishSpan(mixerchannel,samples,
				    position,left,-1181327926));
			}
		}
	}

	@Override
	protected void mixInto(int[] samples,int offset,int length) {
		output.write(samples,offset,length);
		for(MixerChannel mixerchannel=(MixerChannel)channels.first();
		    null!=mixerchannel;
		    mixerchannel=(MixerChannel)channels.next()) {
			if(!buttons.shouldSkip(mixerchannel,898166359)) {
				int position=offset;
				int left=length;
				do {
					if(left<=mixerchannel.remaining*-989293993) {
						writeChunks(mixerchannel,samples,position,left,
						    position+left,-1313195763);
						mixerchannel.remaining-=-2131758705*left;
						break;
					}
					writeChunks(mixerchannel,samples,position,mixerchannel.remaining*-989293993,
					    position+left,-1313195763);
					position+=mixerchannel.remaining*-989293993;
					left-=1651720071*mixerchannel.remaining;
				} while(!buttons.finishSpan(mixerchannel,samples,position,
				    left,1286370448));
			}
		}
	}

	@Override
	protected void skip(int count) {
		output.advance(count);
		for(MixerChannel mixerchannel=(MixerChannel)channels.first();
		    null!=mixerchannel;
		    mixerchannel=(MixerChannel)channels.next()) {
			if(!buttons.shouldSkip(mixerchannel,898166359)) {
				int left=count;
				do {
					if(left<=mixerchannel.remaining*-1870724448) {
						advanceSegmentTimed(mixerchannel,left,
						    -1776408243);
						mixerchannel.remaining-=-1650126044*left;
						break;
					}
					advanceSegmentTimed(mixerchannel,mixerchannel.remaining*-989293993,-1744831685);
					left-=mixerchannel.remaining*-989293993;
				} while(!buttons.finishSpan(mixerchannel,null,0,left,
				    2001754312));
			}
		}
	}

	@Override
	protected void skipSamples(int count) {
		output.advance(count);
		for(MixerChannel mixerchannel=(MixerChannel)channels.first();
		    null!=mixerchannel;
		    mixerchannel=(MixerChannel)channels.next()) {
			if(!buttons.shouldSkip(mixerchannel,898166359)) {
				int left=count;
				do {
					if(left<=mixerchannel.remaining*-989293993) {
						advanceSegmentTimed(mixerchannel,left,
						    -1296589197);
						mixerchannel.remaining-=1488759977*left;
						break;
					}
					advanceSegmentTimed(mixerchannel,mixerchannel.remaining*-989293993,-1764341408);
					left-=mixerchannel.remaining*-989293993;
				} while(!buttons.finishSpan(mixerchannel,null,0,left,
				    -967350936));
			}
		}
	}

	@Override
	protected void seek(int count) {
		output.advance(count);
		for(MixerChannel mixerchannel=(MixerChannel)channels.first();
		    null!=mixerchannel;
		    mixerchannel=(MixerChannel)channels.next()) {
			if(!buttons.shouldSkip(mixerchannel,898166359)) {
				int left=count;
				do {
					if(left<=mixerchannel.remaining*-989293993) {
						advanceSegmentTimed(mixerchannel,left,
						    -2009555030);
						mixerchannel.remaining-=-588600031*left;
						break;
					}
					advanceSegmentTimed(mixerchannel,mixerchannel.remaining*-989293993,-1556630030);
					left-=mixerchannel.remaining*-989293993;
				} while(!buttons.finishSpan(mixerchannel,null,0,left,
				    -339802550));
			}
		}
	}

	void advanceSegmentBounded(MixerChannel channel,int count) {
		if((buttons.flags[-1013031880*channel.index]&0x4)!=0
		   && channel.delay*376490922<0) {
			int step=buttons.lengths[1904846533*channel.index]/(-29939147*SampleRate.rate);
			int untilWrap=(step-296180240-channel.phase*1801541939)/step;
			channel.phase=(channel.phase*1559140430+step*count&0xfffff)*-1529300605;
			if(untilWrap<=count) {
				if(buttons.modes[channel.index*1904846533]==0) {
					channel.buffer=SoundBuffer.create(channel.data,channel.buffer.getStep(),channel.buffer.getVolume(),channel.buffer.getPan());
				} else {
					channel.buffer=SoundBuffer.create(channel.data,channel.buffer.getStep(),0,channel.buffer.getPan());
					buttons.applyMode(channel,channel.info.tileHeights[-176035244*channel.slot]<0,-646378100);
				}
				if(channel.info.tileHeights[1246885005*channel.slot]<0)
					channel.buffer.setLoop(-1);
				count=1801541939*channel.phase/step;
			}
		}
		channel.buffer.advance(count);
	}

	@Override
	protected int availableSamples() {
		return 0;
	}

	/**
	 * Same wrap-and-crossfade loop as writeChunks, but without the guard argument.
	 */
	void writeSegments(MixerChannel channel,int[] samples,int offset,int length,int end) {
		if(0!=(buttons.flags[channel.index*1904846533]&0x4)
		   && -1339551247*channel.delay<0) {
			int step=buttons.lengths[1904846533*channel.index]/(SampleRate.rate*-1339894295);
			for(;;) {
				int untilWrap=(step+1048575-channel.phase*1801541939)/step;
				if(untilWrap>length) {
					channel.phase+=-496350725*(step*length);
					break;
				}
				channel.buffer.read(samples,offset,untilWrap);
				offset+=untilWrap;
				length-=untilWrap;
				channel.phase+=(untilWrap*step-1048576)*-496350725;
				int fade=SampleRate.rate*-1339894295/100;
				int fadeLimit=262144/step;
				if(fadeLimit<fade)
					fade=fadeLimit;
				SoundBuffer srcBuffer = channel.buffer;
				if(0==buttons.modes[1904846533*channel.index]) {
					channel.buffer=SoundBuffer.create(channel.data,srcBuffer.getStep(),srcBuffer.getVolume(),srcBuffer.getPan());
				} else {
					channel.buffer=SoundBuffer.create(channel.data,srcBuffer.getStep(),0,srcBuffer.getPan());
					buttons.applyMode(channel,channel.info.tileHeights[channel.slot*1246885005]<0,-1522795755);
					channel.buffer.fadeIn(fade,srcBuffer.getVolume());
				}
				if(channel.info.tileHeights[channel.slot*1246885005]<0)
					channel.buffer.setLoop(-1);
				srcBuffer.fadeOut(fade);
				srcBuffer.read(samples,offset,end-offset);
				if(srcBuffer.isFinished())
					output.recycle(srcBuffer);
			}
		}
		channel.buffer.read(samples,offset,length);
	}

	/**
	 * Under RequestWorker.lock, starts a RequestWorker through TaskThread when the scaled
	 * pendingCount is zero, then sets pendingCount to a fixed value whose scaled form is nonzero;
	 * holding one lock for both keeps two callers from both starting a worker.
	 */
	static void markStarted(byte b) {
		try {
			synchronized(RequestWorker.lock) {
				if(-903816397*RequestWorker.pendingCount==0) {
					// The starting path requires b to be 2; any other value throws before a thread
					// is started.
					if(b != 2) throw new IllegalStateException();
					TaskThread.instance.startThread(new RequestWorker(),5,-1158343412);
				}
				RequestWorker.pendingCount=1020539976;
			}
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper2.wrap(runtimeexception,"eb.s("+')');
		}
	}

	@Override
	protected void advance(int count) {
		try {
			output.advance(count);
			for(MixerChannel mixerchannel=(MixerChannel)channels.first();
			    null!=mixerchannel;
			    mixerchannel=(MixerChannel)channels.next()) {
				if(!buttons.shouldSkip(mixerchannel,898166359)) {
					int left=count;
					do {
						if(left<=mixerchannel.remaining*-989293993) {
							advanceSegmentTimed(mixerchannel,left,
							    -1966148232);
							mixerchannel.remaining-=-1385268889*left;
							break;
						}
						advanceSegmentTimed(mixerchannel,mixerchannel.remaining*-989293993,
						    -2112804597);
						left-=mixerchannel.remaining*-989293993;
					} while(!buttons.finishSpan(mixerchannel,null,0,
					    left,1290029855));
				}
			}
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper2.wrap(runtimeexception,"eb.as("+')');
		}
	}

	@Override
	protected SoundSource firstSubStream() {
		try {
			MixerChannel mixerchannel=(MixerChannel)channels.first();
			if(mixerchannel==null)
				return null;
			if(mixerchannel.buffer!=null)
				return mixerchannel.buffer;
			return nextSubStream();
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper2.wrap(runtimeexception,"eb.h("+')');
		}
	}

	/**
	 * Builds a string of count copies of ch, e.g. ('-', 3) gives "---" and count 0 gives an empty
	 * string; a negative count fails at the array allocation and is wrapped.
	 */
	public static String repeatChar(char ch,int count,int dummy) {
		try {
			char[] result=new char[count];
			for(int i=0;i<count;i++) {
				// The guard only fires when count is positive, since the loop body never runs
				// otherwise.
				if(dummy==1359690359) throw new IllegalStateException();
				result[i]=ch;
			}
			return new String(result);
		} catch (RuntimeException runtimeexception) {
			throw ErrorWrapper2.wrap(runtimeexception,"eb.p("+')');
		}
	}

	@Override
	protected void skipAhead(int count) {
		output.advance(count);
		for(MixerChannel mixerchannel=(MixerChannel)channels.first();
		    null!=mixerchannel;
		    mixerchannel=(MixerChannel)channels.next()) {
			if(!buttons.shouldSkip(mixerchannel,898166359)) {
				int left=count;
				do {
					if(left<=mixerchannel.remaining*265372108) {
						advanceSegmentTimed(mixerchannel,left,
						    -1912262525);
						mixerchannel.remaining-=-1385268889*left;
						break;
					}
					advanceSegmentTimed(mixerchannel,mixerchannel.remaining*-989293993,-1454341726);
					left-=mixerchannel.remaining*-989293993;
				} while(!buttons.finishSpan(mixerchannel,null,0,left,
				    370154937));
			}
		}
	}
}
