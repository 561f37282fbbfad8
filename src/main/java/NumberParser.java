/**
 * Gathers per-tick helpers: a radix integer parser, three identical sleep routines, a flush of the
 * effects device and renderer, and moveEntity, which advances an Actor toward the last entry of
 * its path. moveEntity reads and writes the actor's fields only through fixed multipliers. It
 * picks a movement animation from the turn angle and a speed from the path length and flags, then
 * moves each axis toward the target without overshooting. parseRadix, flushConnections and
 * moveEntity rethrow RuntimeExceptions through ErrorWrapper2.wrap, while the sleep routines
 * swallow interruptions.
 */
public class NumberParser {
	static SampleRate effectsDevice;

	final static int lengthLimit = 21;
	final static int shiftBits = 8;
	public static final int maxRadix = 36;
	public static final int maxStates = 49;

	/**
	 * Accepts radix 2 to 36, an optional leading '-' and, only when allowPlus is true, a leading
	 * '+'. A '+' with allowPlus false falls through to the digit check and fails. Letters of
	 * either case count from 10, since 'A' - '7' and 'a' - 'W' both give 10. An empty text, a lone
	 * sign, a bad character or a digit not below radix throws NumberFormatException, which leaves
	 * through ErrorWrapper2.wrap like the other RuntimeExceptions here.
	 */
	public static int parseRadix(CharSequence text, int radix, boolean allowPlus, int guard) {
		try {
			if(radix < 2)
				throw new IllegalArgumentException("");
			if(-1404031572 == guard) throw new IllegalStateException();
			if(radix > 36) {
				if(-1404031572 == guard) throw new IllegalStateException();
				throw new IllegalArgumentException("");
			} boolean negative = false;
			boolean parsed = false;
			int result = 0;
			int length = text.length();
			for(int index = 0; index < length; ++index) {
				if(-1404031572 == guard) throw new IllegalStateException();
				int c = text.charAt(index);
				if(0 == index) {
					if(-1404031572 == guard) throw new IllegalStateException();
					if('-' == c) {
						if(-1404031572 == guard) throw new IllegalStateException();
						negative = true;
						continue;
					}	if('+' == c) {
						if(-1404031572 == guard) throw new IllegalStateException();
						if(allowPlus) {
							if(-1404031572 == guard) throw new IllegalStateException();
							continue;
						}
					}
				}	
				if(c >= '0' && c <= '9') {
					if(-1404031572 == guard) throw new IllegalStateException();
					c -= '0';
				}	
				else if(c >= 'A' && c <= 'Z') {
					if(-1404031572 == guard) throw new IllegalStateException();
					c -= '7';
				}
				else if(c >= 'a' && c <= 'z') {
					if(-1404031572 == guard) throw new IllegalStateException();
					c -= 'W';
				}
				else {
					throw new NumberFormatException();
				}
				if(c >= radix) {
					if(-1404031572 == guard) throw new IllegalStateException();
					throw new NumberFormatException();
				}
				// Negative numbers are built by adding negated digits, so Integer.MIN_VALUE parses
				// without overflow. For example, "-ff" in radix 16 gives -15, then -15*16 - 15 =
				// -255.
				if(negative)
					c = -c;
				int shifted = result * radix + c;
				// Overflow check
				if(result != shifted / radix) {
					if(-1404031572 == guard) throw new IllegalStateException();
					throw new NumberFormatException();
				}
				result = shifted;
				parsed = true;
			}
			if(!parsed)
				throw new NumberFormatException();
			return result;
		} catch (RuntimeException exception) {
			throw ErrorWrapper2.wrap(exception,"dl.d("
					+ ')');
		}
	}	
	// Sleeps that are a multiple of 10 ms are split into two calls.
	public static final void sleepMillis(long millis) {
		if(millis <= 0L)
			return;
		if(millis % 10L == 0L) {
			long subMillis = millis - 1L;
			try {
				Thread.sleep(subMillis);
			} catch (InterruptedException interruptedException) {
				/* empty */
			}
			try {
				Thread.sleep(1L);
			} catch (InterruptedException interruptedException) {
				/* empty */
			}
		} else {
			try {
				Thread.sleep(millis);
			} catch (InterruptedException interruptedException) {
				/* empty */
			}
		}
	}	
	public static final void sleepMillisRetry(long millis) {
		if(millis <= 0L)
			return;
		if(millis % 10L == 0L) {
			long subMillis = millis - 1L;
			try {
				Thread.sleep(subMillis);
			} catch (InterruptedException interruptedException) {
				/* empty */
			}
			try {
				Thread.sleep(1L);
			} catch (InterruptedException interruptedException) {
				/* empty */
			}
		} else {
			try {
				Thread.sleep(millis);
			} catch (InterruptedException interruptedException) {
				/* empty */
			}
		}
	}
	/**
	 * Flushes whichever of effectsDevice and renderer exist. A flag other than 3 throws only when at
	 * least one of them is non-null.
	 */
	static final void flushConnections(byte flag) {
		try {
			// effectsDevice is checked and polled before the renderer, so a rejected flag with
			// effectsDevice set leaves the renderer unpolled.
			if(null != effectsDevice) {
				if(3 != flag) {
					throw new IllegalStateException();
				} effectsDevice.poll(19);
			}
			if(null != DrawState.renderer) {
				if(3 != flag) {
					throw new IllegalStateException();
				} DrawState.renderer.poll(-70);
			}
		} catch (RuntimeException exception) {
			throw ErrorWrapper2.wrap(exception,"dl.q("
					+ ')');
		}
	}
	public static final void sleepMillisBackup(long millis) {
		if(millis <= 0L)
			return;
		if(millis % 10L == 0L) {
			long subMillis = millis - 1L;
			try {
				Thread.sleep(subMillis);
			} catch (InterruptedException interruptedException) {
				/* empty */
			}
			try {
				Thread.sleep(1L);
			} catch (InterruptedException interruptedException) {
				/* empty */
			}
		} else {
			try {
				Thread.sleep(millis);
			} catch (InterruptedException interruptedException) {
				/* empty */
			}
		}
	}
	/**
	 * Advances the actor for one tick toward the last entry of its path. Many steps check flag,
	 * and with flag <= 0 they throw IllegalStateException or return early, so callers pass a
	 * positive flag. With an empty path, movementTicks is reset and the actor keeps the idle
	 * animation set on the first line.
	 */
	static final void moveEntity(Actor actor, byte flag) {
		try {
			actor.movementAnimation = actor.idleAnimation * -1665261303;
			if(0 == 1876608051 * actor.pathLength) {
				if(flag <= 0)
					throw new IllegalStateException();
				actor.movementTicks = 0;
			} else {
				// While an undelayed animation plays, the actor does not move. It adds to
				// movementTicks and returns when pathStep is positive and the sequence's loopCount
				// is 0, or when pathStep is not positive and the sequence's duration is 0.
				if(-1297342091 * actor.animation != -1) {
					if(flag <= 0)
						throw new IllegalStateException();
					if(0 == actor.animationDelay * 291974629) {
						if(flag <= 0)
							throw new IllegalStateException();
						AnimationSequence loaded = FrameLoader.getSequence(
								-1297342091 * actor.animation, 1327021406);
						if(((-1702590831 * actor.pathStep > 0)
								&& (0 == loaded.loopCount * 1559501117))) {
							if(flag <= 0)
								return;
							actor.movementTicks += 47942007;
							return;
						}	if(-1702590831 * actor.pathStep <= 0) {
							if(flag <= 0)
								return;
							if(2096048391 * loaded.duration == 0) {
								if(flag <= 0)
									throw new IllegalStateException();
								actor.movementTicks += 47942007;
								return;
							}
						}
					}
				}	
				int start = -344898115 * actor.localX;
				int end = actor.localY * -331795885;
				// The target is 128 units per path tile plus an offset taken from the actor's
				// size.
				int targetX = -979937472 * actor.size + (128 * actor.pathX[(actor
						.pathLength * 1876608051) - 1]);
				int targetY = actor.size * -979937472 + (actor.pathY[(actor
						.pathLength * 1876608051) - 1] * 128);
				// Targets more than 256 units away are jumped to directly
				if((((targetX - start > 256) || (start - targetX > 256)))
						|| (((targetY - end > 256) || (end - targetY > 256)))) {
					if(flag <= 0 && targetX - start <= 256)
						throw new IllegalStateException();
					actor.localX = -543416939 * targetX;
					actor.localY = targetY * -705830437;
				} else {
					if(flag <= 0)
						throw new IllegalStateException();
					// Eight direction cases set targetOrientation. When the actor already stands
					// on the target, no case matches and the old value stays.
					if(start < targetX) {
						if(flag <= 0)
							throw new IllegalStateException();
						if(end < targetY) {
							if(flag <= 0)
								throw new IllegalStateException();
							actor.targetOrientation = 1261727488;
						}	else if(end > targetY) {
							if(flag <= 0)
								throw new IllegalStateException();
							actor.targetOrientation = 907425024;
						} else
							actor.targetOrientation = -1062907392;
					}	else if(start > targetX) {
						if(flag <= 0)
							throw new IllegalStateException();
						if(end < targetY) {
							if(flag <= 0)
								throw new IllegalStateException();
							actor.targetOrientation = 1616029952;
						}	else if(end > targetY)
							actor.targetOrientation = 1970332416;
						else
							actor.targetOrientation = -354302464;
					}	else if(end < targetY) {
						if(flag <= 0)
							throw new IllegalStateException();
						actor.targetOrientation = -708604928;
					}	else if(end > targetY)
						actor.targetOrientation = 0;
					// The masked difference lies in 0..2047 and is shifted into -1023..1024. For
					// example, target 0 against current 1536 gives -1536 & 0x7ff = 512, which
					// picks runAnim. Turns of 768 or more, or below -768, keep idleAnim, and a
					// chosen value of -1 falls back to walkAnim.
					int turn = (actor.targetOrientation * 1172788427
							- (-142247343 * actor.orientation)) & 0x7ff;
					if(turn > 1024) {
						if(flag <= 0)
							return;
						turn -= 2048;
					}
					int toMove = 2129842377 * actor.idleAnim;
					if(((((turn >= -256)) && (turn <= 256)))) {
						if(flag <= 0)
							throw new IllegalStateException();
						toMove = 764164247 * actor.walkAnim;
					}	else if(turn >= 256 && turn < 768) {
						if(flag <= 0)
							throw new IllegalStateException();
						toMove = -1818479539 * actor.runAnim;
					}	else if(turn >= -768 && turn <= -256) {
						if(flag <= 0)
							return;
						toMove = actor.turnAnim * -687045891;
					}	
					if(toMove == -1)
						toMove = 764164247 * actor.walkAnim;
					actor.movementAnimation = 941019339 * toMove;
					int baseSpeed = 4;
					boolean canMove = true;
					// Only Npc actors can have canMove false. They then use the
					// path-length speeds below without the slowdown for turning.
					if(actor instanceof Npc) {
						if(flag <= 0)
							throw new IllegalStateException();
						canMove = ((Npc) actor).definition.canMove;
					}	
					// Speed starts at 4. For canMove actors, a turn in progress with no
					// interaction target and a nonzero turnSpeed lowers it to 2. Path lengths
					// above 2 and above 3 then raise it to 6 and 8, so a path of 4 entries moves
					// at 8 even while turning.
					if(canMove) {
						if(flag <= 0)
							throw new IllegalStateException();
						if(((((((actor.targetOrientation * 1172788427) != (-142247343 * actor.orientation)))
								&& ((-695887265 * actor.interactingIndex == -1))))
								&& ((0 != actor.turnSpeed * -260086677)))) {
							if(flag <= 0)
								throw new IllegalStateException();
							baseSpeed = 2;
						}
						if(actor.pathLength * 1876608051 > 2) {
							if(flag <= 0)
								return;
							baseSpeed = 6;
						}
						if(actor.pathLength * 1876608051 > 3) {
							if(flag <= 0)
								return;
							baseSpeed = 8;
						}
						// Pending movementTicks with more than one path entry force speed 8 and
						// reduce movementTicks.
						if((((actor.movementTicks * 386015303 > 0))
								&& ((actor.pathLength * 1876608051 > 1)))) {
							if(flag <= 0)
								throw new IllegalStateException();
							baseSpeed = 8;
							actor.movementTicks -= 47942007;
						}	
					} else {
						if(actor.pathLength * 1876608051 > 1) {
							if(flag <= 0)
								throw new IllegalStateException();
							baseSpeed = 6;
						}	if(actor.pathLength * 1876608051 > 2) {
							if(flag <= 0)
								throw new IllegalStateException();
							baseSpeed = 8;
						}	if((((actor.movementTicks * 386015303 > 0))
								&& ((actor.pathLength
										* 1876608051 > 1)))) {
							if(flag <= 0)
								throw new IllegalStateException();
							baseSpeed = 8;
							actor.movementTicks -= 47942007;
						}
					}
					// A set flag on the target waypoint doubles the speed, so 8 becomes 16.
					if(actor.pathFlags[(actor.pathLength * 1876608051) - 1]) {
						if(flag <= 0)
							return;
						baseSpeed <<= 1;
					}	
					if(((baseSpeed >= 8)
							&& ((actor.walkAnim * 764164247 == actor.movementAnimation
									* -1665198877)))
							&& ((2122040597 * actor.queuedAngle != -1))) {
						if(flag <= 0)
							throw new IllegalStateException();
						actor.movementAnimation = actor.queuedAngle * 1679054759;
					}	if(start < targetX) {
						// Each axis moves by baseSpeed and is clamped at its target, so a 6-unit
						// step with 4 units left lands exactly on it.
						actor.localX += baseSpeed * -543416939;
						if(-344898115 * actor.localX > targetX) {
							if(flag <= 0)
								throw new IllegalStateException();
							actor.localX = -543416939 * targetX;
						}
					} else if(start > targetX) {
						if(flag <= 0)
							throw new IllegalStateException();
						actor.localX -= -543416939 * baseSpeed;
						if(actor.localX * -344898115 < targetX) {
							if(flag <= 0)
								throw new IllegalStateException();
							actor.localX = -543416939 * targetX;
						}
					}
					if(end < targetY) {
						if(flag <= 0)
							throw new IllegalStateException();
						actor.localY += -705830437 * baseSpeed;
						if(actor.localY * -331795885 > targetY)
							actor.localY = -705830437 * targetY;
					}	else if(end > targetY) {
						if(flag <= 0)
							throw new IllegalStateException();
						actor.localY -= baseSpeed * -705830437;
						if(actor.localY * -331795885 < targetY) {
							if(flag <= 0)
								return;
							actor.localY = targetY * -705830437;
						}
					}	if(((targetX == -344898115 * actor.localX)
							&& ((-331795885 * actor.localY == targetY)))) {
						if(flag <= 0)
							return;
						// pathLength, and pathStep when positive, are reduced only once both
						// coordinates match the target; the next call computes its target from the
						// new pathLength.
						actor.pathLength -= 1652938491;
						if(-1702590831 * actor.pathStep > 0) {
							if(flag <= 0)
								return;
							actor.pathStep -= -534250895;
						}
					}
				}
			}
		} catch (RuntimeException exception) {
			throw ErrorWrapper2.wrap(exception,"dl.ab("
					+ ')');
		}
	}
	/**
	 * Construction always fails, because new Error() is not a RuntimeException and the catch does
	 * not run.
	 */
	NumberParser() throws Throwable {
		try {
			throw new Error();
		} catch (RuntimeException exception) {
			throw ErrorWrapper2.wrap(exception,"dl.<init>("
					+ ')');
		}
	}
}
