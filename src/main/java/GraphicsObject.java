/**
 * Holds a timed effect that steps through the frames of an animation sequence and hands out the
 * model for its current frame, together with several unrelated static helpers. The constructor
 * looks up a definition by cacheId and loads its frame sequence, or marks the object exhausted
 * when the definition names none. The advance methods add elapsed amounts into pendingOffset and
 * move index past every frame whose length is used up, setting exhausted once index passes the
 * last frame. The three model getters look up the same definition and ask it for the current
 * frame's model, or for frame -1 once exhausted. The statics play queued sound effects, evaluate
 * widget operand scripts, apply an actor's location offset and map chars to Windows-1252 bytes.
 */
public final class GraphicsObject extends Renderable {
   static BitmapFont smallFont;
   /**
    * Key passed to EntryLoader.lookup, both in the constructor and in every model getter, so the
    * definition is looked up again on each call.
    */
   int cacheId;
   int stride;
   int length;
   int flags;
   /**
    * Holds the sum of the constructor's two offset arguments, stored through its multiplier.
    */
   int endOffset;
   int limit;
   /**
    * Frame sequence whose frameLengths and frames the advance methods read; it stays null when the
    * constructor found no sequence, and exhausted is then already true, so no advance method
    * reaches it.
    */
   AnimationSequence indexTable;
   /**
    * Position of the current frame in indexTable, read through its multiplier; it only grows, one
    * frame per step of the advance loops.
    */
   int index = 0;
   /**
    * Amount carried into the current frame; each advance adds to it and subtracts the length of
    * every frame it passes.
    */
   int pendingOffset = 0;
   public static final int DEFAULT_CAPACITY = 72;
   /**
    * Set when there is no sequence or index has run past the last frame; after that every advance
    * method does nothing and the model getters request frame -1.
    */
   boolean exhausted = false;

   /**
    * Adds amount to pendingOffset, then steps index forward while the pending amount exceeds the
    * current frame's length, taking that length off each time and stopping with exhausted set when
    * the frames run out.
    */
   final void skipBytes(int amount) {
      if (!this.exhausted) {
         this.pendingOffset += -1824957219 * amount;

         while(this.pendingOffset * -996846344 > this.indexTable.frameLengths[this.index * 1531088113]) {
            this.pendingOffset -= 1649832057 * this.indexTable.frameLengths[475282983 * this.index];
            this.index += 188386513;
            if (this.index * 475282983 >= this.indexTable.frames.length) {
               this.exhausted = true;
               break;
            }
         }

      }
   }

   /**
    * Same frame stepping as advanceCursor, guarded by check, which must be 32. With any other
    * value an exhausted object throws IllegalStateException, and a live one returns after
    * pendingOffset has been increased but before any frame is passed, so the amount stays pending
    * for a later call.
    */
   final void advanceChecked(int amount, byte check) {
      try {
         if (this.exhausted) {
            if (check != 32) {
               throw new IllegalStateException();
            } else {
               return;
            }
         } else {
            this.pendingOffset += -1824957219 * amount;

            while(this.pendingOffset * 914250613 > this.indexTable.frameLengths[this.index * 475282983]) {
               if (check != 32) {
                  return;
               }

               this.pendingOffset -= this.indexTable.frameLengths[475282983 * this.index] * -1824957219;
               this.index += 609440151;
               if (this.index * 475282983 >= this.indexTable.frames.length) {
                  if (check != 32) {
                     return;
                  }

                  this.exhausted = true;
                  break;
               }
            }

         }
      } catch (RuntimeException e) {
         // Any runtime failure is rethrown as whatever ErrorWrapper2.wrap builds from it, tagged
         // with a label string.
         throw ErrorWrapper2.wrap(e, "z.y(" + ')');
      }
   }

   /**
    * The numeric arguments are stored through per-field multipliers; only cacheId takes part in
    * the sequence lookup.
    */
   GraphicsObject(int cacheId, int limit, int stride, int length, int flags, int baseOffset, int extraOffset) {
      try {
         this.cacheId = 1562900701 * cacheId;
         this.limit = limit * 1578763341;
         this.stride = stride * 647745763;
         this.length = 1228460965 * length;
         this.flags = flags * -1361893139;
         this.endOffset = 240558295 * (baseOffset + extraOffset);
         // The definition for cacheId supplies the sequence id; -1 means it has no animation.
         int sequenceId = EntryLoader.lookup(372416373 * this.cacheId, (byte)-86).sequenceId * -588463401;
         if (sequenceId != -1) {
            this.exhausted = false;
            // exhausted is cleared only here, so frame stepping starts at index 0 with nothing
            // pending.
            this.indexTable = FrameLoader.getSequence(sequenceId, 1227520548);
         } else {
            // With no sequence, indexTable stays null and the object is treated as already
            // finished, so the getters always request frame -1.
            this.exhausted = true;
         }

      } catch (RuntimeException e) {
         throw ErrorWrapper2.wrap(e, "z.<init>(" + ')');
      }
   }

   /**
    * Frame stepping as read through one multiplier. For example, with frame lengths reading 4 and
    * 6 and nothing pending, an amount of 5 exceeds 4, so 1 is carried into frame 1; since 1 is not
    * above 6 the loop stops. A further amount of 6 makes 7, which passes frame 1, and index then
    * equals the frame count, so exhausted is set.
    */
   final void advanceCursor(int amount) {
      if (!this.exhausted) {
         this.pendingOffset += -1824957219 * amount;

         // The test is strict, so an amount exactly equal to a frame's length keeps that frame
         // current.
         while(this.pendingOffset * 914250613 > this.indexTable.frameLengths[this.index * 475282983]) {
            this.pendingOffset -= this.indexTable.frameLengths[475282983 * this.index] * -1824957219;
            this.index += 609440151;
            // Breaking here keeps the loop from reading frameLengths beyond the last frame.
            if (this.index * 475282983 >= this.indexTable.frames.length) {
               this.exhausted = true;
               break;
            }
         }

      }
   }

   /**
    * Asks the definition for the model of the current frame; null from the definition is passed
    * through to the caller.
    */
   @Override
   protected final Model getSibling() {
      SpotAnimationDefinition group = EntryLoader.lookup(372416373 * this.cacheId, (byte)-48);
      Model model;
      if (!this.exhausted) {
         model = group.getModel(475282983 * this.index, (byte)2);
      } else {
         model = group.getModel(-1, (byte)2);
      }

      if (null == model) {
         return null;
      } else {
         return model;
      }
   }

   /**
    * Same stepping shape as advanceCursor, adding amount to pendingOffset and passing whole frames
    * until the pending amount fits or the frames run out, with pendingOffset and index read
    * through their own multipliers in each expression.
    */
   final void seekIndex(int amount) {
      if (!this.exhausted) {
         this.pendingOffset += amount * -1824957219;

         while(this.pendingOffset * 914250613 > this.indexTable.frameLengths[this.index * -204169725]) {
            this.pendingOffset -= -1706271374 * this.indexTable.frameLengths[this.index * 2026072651];
            this.index += 609440151;
            if (this.index * -438093004 >= this.indexTable.frames.length) {
               this.exhausted = true;
               break;
            }
         }

      }
   }

   /**
    * Another copy of the frame stepping loop; it changes pendingOffset and index and, at the end
    * of the frames, sets exhausted.
    */
   final void moveForward(int amount) {
      if (!this.exhausted) {
         this.pendingOffset += 2127568266 * amount;

         while(this.pendingOffset * 1534943557 > this.indexTable.frameLengths[this.index * -484491818]) {
            this.pendingOffset -= this.indexTable.frameLengths[this.index * 475282983] * -1824957219;
            this.index += 609440151;
            if (this.index * 475282983 >= this.indexTable.frames.length) {
               this.exhausted = true;
               break;
            }
         }

      }
   }

   /**
    * Returns the same model as getSibling; check matters only when that model is null, where any
    * value other than -558998717 throws IllegalStateException instead of returning null.
    */
   @Override
   protected final Model getChild(int check) {
      try {
         SpotAnimationDefinition group = EntryLoader.lookup(372416373 * this.cacheId, (byte)-55);
         Model model;
         if (!this.exhausted) {
            model = group.getModel(this.index * 475282983, (byte)2);
         } else {
            model = group.getModel(-1, (byte)2);
         }

         if (null == model) {
            if (check != -558998717) {
               throw new IllegalStateException();
            } else {
               return null;
            }
         } else {
            return model;
         }
      } catch (RuntimeException e) {
         throw ErrorWrapper2.wrap(e, "z.m(" + ')');
      }
   }

   /**
    * Same lookup as getSibling: current frame's model, or frame -1 once exhausted, with null
    * passed through.
    */
   @Override
   protected final Model getParent() {
      SpotAnimationDefinition group = EntryLoader.lookup(372416373 * this.cacheId, (byte)-30);
      Model model;
      if (!this.exhausted) {
         model = group.getModel(475282983 * this.index, (byte)2);
      } else {
         model = group.getModel(-1, (byte)2);
      }

      if (null == model) {
         return null;
      } else {
         return model;
      }
   }

   /**
    * Runs one tick of the sound effect queue kept in parallel client arrays (ids, entries, loops,
    * delays, positions), then restarts the current song if it is pending and nothing is playing.
    * check must be 1549666312, or the method throws or returns early depending on the branch. Each
    * call lowers every queued delay by one, so an entry is only started once its delay drops below
    * zero.
    */
   static final void updateSounds(int check) {
      try {
         for(int i = 0; i < client.queuedCount * 781319975; ++i) {
            if (check != 1549666312) {
               throw new IllegalStateException();
            }

            --client.queuedDelays[i];
            // An entry below -10 is expired; played entries are set to -100, so on the next call
            // they fall to -101 and are removed here.
            if (client.queuedDelays[i] < -10) {
               if (check != 1549666312) {
                  return;
               }

               // The queue count shrinks by one before the shift, so the loop below copies each
               // later entry down one slot and the last old slot is left behind as a duplicate
               // beyond the count.
               client.queuedCount -= -426147689;

               // shift the remaining queue entries down over the expired one
               for(int j = i; j < client.queuedCount * 781319975; ++j) {
                  if (check != 1549666312) {
                     return;
                  }

                  client.queuedIds[j] = client.queuedIds[j + 1];
                  client.queuedEntries[j] = client.queuedEntries[j + 1];
                  client.queuedLoops[j] = client.queuedLoops[j + 1];
                  client.queuedDelays[j] = client.queuedDelays[j + 1];
                  client.queuedPositions[j] = client.queuedPositions[j + 1];
               }

               // Stepping i back makes the entry just shifted into this slot get its own tick in
               // this same pass instead of being skipped.
               --i;
            } else {
               SoundEffect entry = client.queuedEntries[i];
               if (entry == null) {
                  if (check != 1549666312) {
                     throw new IllegalStateException();
                  }

                  // Effects are loaded lazily on first use; a null result leaves the entry queued,
                  // already ticked down, so loading is retried on the next call.
                  entry = SoundEffect.load(halfWidth.archive4, client.queuedIds[i], 0);
                  if (null == entry) {
                     continue;
                  }

                  if (check != 1549666312) {
                     return;
                  }

                  // The effect's own delay is added once, when it is loaded, and the loaded effect
                  // is cached in queuedEntries so this happens only once.
                  client.queuedDelays[i] += entry.getDelay();
                  client.queuedEntries[i] = entry;
               }

               if (client.queuedDelays[i] < 0) {
                  if (check != 1549666312) {
                     return;
                  }

                  int volume;
                  // A zero position means a non-positional sound played at effectVolume; otherwise
                  // volume falls off with distance from the local player.
                  if (client.queuedPositions[i] != 0) {
                     if (check != 1549666312) {
                        return;
                     }

                     // packed position: range in the low byte, x in bits 16-23, y in bits 8-15
                     int range = 128 * (client.queuedPositions[i] & 255);
                     // Distance is measured to the centre of the packed tile (tile times 128 plus
                     // 64) and made absolute on each axis.
                     int dx = (client.queuedPositions[i] >> 16 & 255) * 128 + 64 - PlayerHolder.localPlayer.localX * -344898115;
                     if (dx < 0) {
                        if (check != 1549666312) {
                           throw new IllegalStateException();
                        }

                        dx = -dx;
                     }

                     int dy = (client.queuedPositions[i] >> 8 & 255) * 128 + 64 - -331795885 * PlayerHolder.localPlayer.localY;
                     if (dy < 0) {
                        if (check != 1549666312) {
                           throw new IllegalStateException();
                        }

                        dy = -dy;
                     }

                     // The sum of both axis distances, less 128, is compared with range. For
                     // example, a range byte of 5 gives 640: axis distances of 512 and 256 give
                     // 640, which is not above range, so the volume is (640 - 640) times
                     // areaVolume over 640, which is 0, and nothing plays. Axis distances of 64
                     // and 0 give -64, which is clamped to 0 for full areaVolume.
                     int distance = dx + dy - 128;
                     if (distance > range) {
                        if (check != 1549666312) {
                           throw new IllegalStateException();
                        }

                        // Out of range marks the entry as finished without playing it, so the next
                        // call removes it.
                        client.queuedDelays[i] = -100;
                        continue;
                     }

                     if (distance < 0) {
                        if (check != 1549666312) {
                           throw new IllegalStateException();
                        }

                        distance = 0;
                     }

                     // The volume falls off linearly with distance. range is never zero here,
                     // because a zero range byte makes any distance above zero exceed it and any
                     // other distance be clamped to 0, which would divide by zero.
                     volume = (range - distance) * (149730291 * client.areaVolume) / range;
                  } else {
                     volume = client.effectVolume * -1319562549;
                  }

                  if (volume > 0) {
                     if (check != 1549666312) {
                        return;
                     }

                     // The effect is decoded, built into a sound buffer at the computed volume and
                     // added to the effects mixer; the queued loop count minus one is passed to
                     // setLoops.
                     SoundBuffer sound = SoundBuffer.create(entry.decode().build(MathHelper.archive), 100, volume);
                     sound.setLoops(client.queuedLoops[i] - 1);
                     ClientUtil2.effectsMixer.add(sound);
                  }

                  // Marked as played whatever the volume was, so a silent effect is also dropped
                  // on the next call.
                  client.queuedDelays[i] = -100;
               }
            }
         }

         // A pending track waits while the music state is nonzero or the handler reports activity;
         // once both are idle the flag is cleared, and the song is only started if music volume is
         // nonzero and a current song is set.
         if (client.trackPending) {
            if (check != 1549666312) {
               throw new IllegalStateException();
            }

            boolean busy;
            if (MusicState.playbackState * -545637117 != 0) {
               if (check != 1549666312) {
                  throw new IllegalStateException();
               }

               busy = true;
            } else {
               busy = MusicState.handler.isActive(2122699588);
            }

            if (!busy) {
               if (check != 1549666312) {
                  throw new IllegalStateException();
               }

               if (0 != -1269043507 * client.musicVolume) {
                  if (check != 1549666312) {
                     throw new IllegalStateException();
                  }

                  if (-1 != -570587769 * client.currentSong) {
                     if (check != 1549666312) {
                        return;
                     }

                     ScriptInterpreter.playSong(SceneObject.archive, client.currentSong * -570587769, 0, client.musicVolume * -1269043507, false, 871799837);
                  }
               }

               client.trackPending = false;
            }
         }

      } catch (RuntimeException e) {
         throw ErrorWrapper2.wrap(e, "z.g(" + ')');
      }
   }

   // Runs the operand script at the given index; -2 when there is none, -1 when it fails.
   static final int evaluateScriptOperand(Widget definition, int scriptIndex, int check) {
      // Runs a scripted calculation for a widget. check must not be 1015617370 or most branches
      // throw IllegalStateException.
      try {
         if (null != definition.vertexGroups) {
            if (check == 1015617370) {
               throw new IllegalStateException();
            }

            // A missing script list or an index past its end falls through to -2.
            if (scriptIndex < definition.vertexGroups.length) {
               try {
                  // The script is a flat int list of opcodes, each followed by its operands and
                  // ended by opcode 0.
                  int[] ops = definition.vertexGroups[scriptIndex];
                  int pos = 0;
                  int operator = 0;
                  int result = 0;

                  // Each pass reads one opcode. Value opcodes produce a number that is folded into
                  // result with the pending operator, while opcodes 15, 16 and 17 only set that
                  // operator (subtract, divide, multiply) for the next value. For example, [20, 7,
                  // 16, 20, 2, 0] adds 7, sets divide, divides by 2 and returns 3.
                  while(true) {
                     int opcode = ops[pos++];
                     int value = 0;
                     byte nextOperator = 0;
                     // Running past the end of the list, or any other failure such as a bad array
                     // index, lands in the catch below and yields -1.
                     if (0 == opcode) {
                        return result;
                     }

                     if (opcode == 1) {
                        value = client.skillBoosted[ops[pos++]];
                     }

                     if (opcode == 2) {
                        if (check == 1015617370) {
                           throw new IllegalStateException();
                        }

                        value = client.skillLevels[ops[pos++]];
                     }

                     Widget other;
                     int id;
                     if (3 == opcode) {
                        if (check == 1015617370) {
                           throw new IllegalStateException();
                        }

                        value = client.skillXp[ops[pos++]];
                     }

                     // Operands are a widget id built from two ints (high part shifted left 16)
                     // and an item id, and are always consumed so pos stays aligned. A members
                     // item on a non-members world leaves value at 0; otherwise value is the sum
                     // of tileFlags for every slot whose tileIds entry equals the item id plus
                     // one.
                     if (4 == opcode) {
                        label296: {
                           if (check == 1015617370) {
                              throw new IllegalStateException();
                           }

                           other = Widget.getDefinition((ops[pos++] << 16) + ops[pos++]);
                           id = ops[pos++];
                           if (id != -1) {
                              if (check == 1015617370) {
                                 throw new IllegalStateException();
                              }

                              if (ItemDefinition.getItemDefinition(id, (byte)-54).members) {
                                 if (!client.membersWorld) {
                                    break label296;
                                 }

                                 if (check == 1015617370) {
                                    throw new IllegalStateException();
                                 }
                              }

                              for(int k = 0; k < other.tileIds.length; ++k) {
                                 if (check == 1015617370) {
                                    throw new IllegalStateException();
                                 }

                                 if (other.tileIds[k] == id + 1) {
                                    if (check == 1015617370) {
                                       throw new IllegalStateException();
                                    }

                                    value += other.tileFlags[k];
                                 }
                              }
                           }
                        }
                     }

                     if (opcode == 5) {
                        value = PackedBits.dataWords[ops[pos++]];
                     }

                     if (opcode == 6) {
                        // Indexed by level minus one, so a level of 0 gives index -1, throws, and
                        // the whole script returns -1.
                        value = SkillTables.xpTable[client.skillLevels[ops[pos++]] - 1];
                     }

                     if (opcode == 7) {
                        if (check == 1015617370) {
                           throw new IllegalStateException();
                        }

                        value = PackedBits.dataWords[ops[pos++]] * 100 / 46875;
                     }

                     if (8 == opcode) {
                        if (check == 1015617370) {
                           throw new IllegalStateException();
                        }

                        value = -74898749 * PlayerHolder.localPlayer.statValue;
                     }

                     // Sums skillLevels over ids 0 to 24, counting only those whose membersFlags
                     // entry is set.
                     if (opcode == 9) {
                        if (check == 1015617370) {
                           throw new IllegalStateException();
                        }

                        for(id = 0; id < 25; ++id) {
                           if (check == 1015617370) {
                              throw new IllegalStateException();
                           }

                           if (SkillTables.membersFlags[id]) {
                              if (check == 1015617370) {
                                 throw new IllegalStateException();
                              }

                              value += client.skillLevels[id];
                           }
                        }
                     }

                     label319: {
                        // Same operands and members rule as opcode 4, but only tests for presence:
                        // value becomes 999999999 as soon as one matching slot is found, else
                        // stays 0.
                        if (10 == opcode) {
                           if (check == 1015617370) {
                              throw new IllegalStateException();
                           }

                           other = Widget.getDefinition((ops[pos++] << 16) + ops[pos++]);
                           id = ops[pos++];
                           if (-1 != id) {
                              if (check == 1015617370) {
                                 throw new IllegalStateException();
                              }

                              if (ItemDefinition.getItemDefinition(id, (byte)-27).members) {
                                 if (check == 1015617370) {
                                    throw new IllegalStateException();
                                 }

                                 if (!client.membersWorld) {
                                    break label319;
                                 }

                                 if (check == 1015617370) {
                                    throw new IllegalStateException();
                                 }
                              }

                              for(int k = 0; k < other.tileIds.length; ++k) {
                                 if (check == 1015617370) {
                                    throw new IllegalStateException();
                                 }

                                 if (id + 1 == other.tileIds[k]) {
                                    value = 999999999;
                                    break;
                                 }
                              }
                           }
                        }
                     }

                     if (opcode == 11) {
                        if (check == 1015617370) {
                           throw new IllegalStateException();
                        }

                        value = client.energyLevel * -1240296291;
                     }

                     if (12 == opcode) {
                        value = client.weight * 301335879;
                     }

                     if (opcode == 13) {
                        if (check == 1015617370) {
                           throw new IllegalStateException();
                        }

                        int bit;
                        // The first operand selects a word and the second a bit in it, read in
                        // that order; for example, word 5 with bit 3 set gives 1.
                        if ((PackedBits.dataWords[ops[pos++]] & 1 << ops[pos++]) != 0) {
                           if (check == 1015617370) {
                              throw new IllegalStateException();
                           }

                           bit = 1;
                        } else {
                           bit = 0;
                        }

                        value = bit;
                     }

                     if (opcode == 14) {
                        if (check == 1015617370) {
                           throw new IllegalStateException();
                        }

                        value = PackedBits.readFlag(ops[pos++]);
                     }

                     if (15 == opcode) {
                        if (check == 1015617370) {
                           throw new IllegalStateException();
                        }

                        nextOperator = 1;
                     }

                     if (16 == opcode) {
                        if (check == 1015617370) {
                           throw new IllegalStateException();
                        }

                        nextOperator = 2;
                     }

                     if (opcode == 17) {
                        if (check == 1015617370) {
                           throw new IllegalStateException();
                        }

                        nextOperator = 3;
                     }

                     if (opcode == 18) {
                        // Opcodes 18 and 19 add the local player's position, shifted right by 7
                        // (divided by 128), to a base coordinate, each through its own multiplier.
                        value = 670470189 * Actor2.baseX + (PlayerHolder.localPlayer.localX * -344898115 >> 7);
                     }

                     if (19 == opcode) {
                        value = -1567957809 * LocalItem.baseY + (PlayerHolder.localPlayer.localY * -331795885 >> 7);
                     }

                     if (opcode == 20) {
                        if (check == 1015617370) {
                           throw new IllegalStateException();
                        }

                        value = ops[pos++];
                     }

                     // Opcodes that set an operator skip this, so the operator waits for the next
                     // value opcode. An opcode number with no case adds a value of 0.
                     if (nextOperator == 0) {
                        if (check == 1015617370) {
                           throw new IllegalStateException();
                        }

                        if (0 == operator) {
                           if (check == 1015617370) {
                              throw new IllegalStateException();
                           }

                           result += value;
                        }

                        if (1 == operator) {
                           if (check == 1015617370) {
                              throw new IllegalStateException();
                           }

                           result -= value;
                        }

                        if (2 == operator) {
                           if (check == 1015617370) {
                              throw new IllegalStateException();
                           }

                           // Division by zero is skipped and leaves result unchanged.
                           if (0 != value) {
                              if (check == 1015617370) {
                                 throw new IllegalStateException();
                              }

                              result /= value;
                           }
                        }

                        if (operator == 3) {
                           if (check == 1015617370) {
                              throw new IllegalStateException();
                           }

                           result *= value;
                        }

                        // Each operator applies to exactly one value, after which combining
                        // returns to addition.
                        operator = 0;
                     } else {
                        operator = nextOperator;
                     }
                  }
               } catch (Exception e) {
                  return -1;
               }
            }
         }

         // -2 means no script was found at this index, unlike -1 for a script that failed while
         // running.
         return -2;
      } catch (RuntimeException e) {
         throw ErrorWrapper2.wrap(e, "z.cv(" + ')');
      }
   }

   /**
    * Passes the actor's local position, each read through its multiplier, together with value to
    * LocDefinition.applyOffset; check is not read.
    */
   static final void applyLocationOffset(Actor actor, int value, byte check) {
      try {
         LocDefinition.applyOffset(-344898115 * actor.localX, actor.localY * -331795885, value, 1624287024);
      } catch (RuntimeException e) {
         throw ErrorWrapper2.wrap(e, "z.ap(" + ')');
      }
   }

   // Maps a char to its Windows-1252 byte, or '?' when it has none.
   public static byte toCp1252Byte(char c, int check) {
      try {
         // Chars 1 to 127 map unchanged. check must be below 1179803103, or most branches throw
         // IllegalStateException.
         if (c > 0) {
            if (check >= 1179803103) {
               throw new IllegalStateException();
            }

            if (c < 128) {
               return (byte)c;
            }

            if (check >= 1179803103) {
               throw new IllegalStateException();
            }
         }

         // 160 to 255 agree with Latin-1 in Windows-1252 and map unchanged; the byte cast makes
         // these negative, for example 233 becomes -23.
         if (c >= 160) {
            if (check >= 1179803103) {
               throw new IllegalStateException();
            }

            if (c <= 255) {
               return (byte)c;
            }
         }

         // The remaining cases fill the 0x80 to 0x9F block of Windows-1252; Java bytes are signed,
         // so 0x80, the euro sign, is returned as -128.
         if (c == 8364) {
            if (check >= 1179803103) {
               throw new IllegalStateException();
            } else {
               return -128;
            }
         } else if (8218 == c) {
            if (check >= 1179803103) {
               throw new IllegalStateException();
            } else {
               return -126;
            }
         } else if (402 == c) {
            if (check >= 1179803103) {
               throw new IllegalStateException();
            } else {
               return -125;
            }
         } else if (c == 8222) {
            if (check >= 1179803103) {
               throw new IllegalStateException();
            } else {
               return -124;
            }
         } else if (c == 8230) {
            if (check >= 1179803103) {
               throw new IllegalStateException();
            } else {
               return -123;
            }
         } else if (8224 == c) {
            if (check >= 1179803103) {
               throw new IllegalStateException();
            } else {
               return -122;
            }
         } else if (c == 8225) {
            if (check >= 1179803103) {
               throw new IllegalStateException();
            } else {
               return -121;
            }
         } else if (c == 710) {
            if (check >= 1179803103) {
               throw new IllegalStateException();
            } else {
               return -120;
            }
         } else if (c == 8240) {
            return -119;
         } else if (c == 352) {
            return -118;
         } else if (c == 8249) {
            if (check >= 1179803103) {
               throw new IllegalStateException();
            } else {
               return -117;
            }
         } else if (c == 338) {
            if (check >= 1179803103) {
               throw new IllegalStateException();
            } else {
               return -116;
            }
         } else if (381 == c) {
            if (check >= 1179803103) {
               throw new IllegalStateException();
            } else {
               return -114;
            }
         } else if (8216 == c) {
            if (check >= 1179803103) {
               throw new IllegalStateException();
            } else {
               return -111;
            }
         } else if (8217 == c) {
            if (check >= 1179803103) {
               throw new IllegalStateException();
            } else {
               return -110;
            }
         } else if (c == 8220) {
            return -109;
         } else if (c == 8221) {
            if (check >= 1179803103) {
               throw new IllegalStateException();
            } else {
               return -108;
            }
         } else if (8226 == c) {
            if (check >= 1179803103) {
               throw new IllegalStateException();
            } else {
               return -107;
            }
         } else if (8211 == c) {
            return -106;
         } else if (c == 8212) {
            if (check >= 1179803103) {
               throw new IllegalStateException();
            } else {
               return -105;
            }
         } else if (c == 732) {
            if (check >= 1179803103) {
               throw new IllegalStateException();
            } else {
               return -104;
            }
         } else if (8482 == c) {
            if (check >= 1179803103) {
               throw new IllegalStateException();
            } else {
               return -103;
            }
         } else if (c == 353) {
            if (check >= 1179803103) {
               throw new IllegalStateException();
            } else {
               return -102;
            }
         } else if (8250 == c) {
            if (check >= 1179803103) {
               throw new IllegalStateException();
            } else {
               return -101;
            }
         } else if (c == 339) {
            return -100;
         } else if (382 == c) {
            return -98;
         } else if (376 == c) {
            if (check >= 1179803103) {
               throw new IllegalStateException();
            } else {
               return -97;
            }
         } else {
            // 63 is '?'. Chars 128 to 159, char 0 and anything without a Windows-1252 byte end
            // here.
            return 63;
         }
      } catch (RuntimeException e) {
         throw ErrorWrapper2.wrap(e, "z.y(" + ')');
      }
   }
}
