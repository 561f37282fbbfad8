/*
 * Extends PacketBuffer with a keyed byte cipher and bit-level reads. readByte2 and writeByte2
 * shift each byte by a key taken from the BlockTables that initCipher installs. The bit readers
 * walk buffer using a separate bitPosition counter, and the sync and align methods convert between
 * that counter and the byte position. Bit access therefore starts from a sync call, and byte
 * access resumes after an align call. The static pumpConnectionState runs the login handshake one
 * step per call, branching on client.loginState and sharing Toggle.connection, outBuffer,
 * loginBuffer and incomingPacket. formatCount turns a count into text, giving "*" for large
 * values.
 */
import java.io.IOException;
import java.net.Socket;
import java.security.SecureRandom;

public final class BitBuffer
   extends PacketBuffer {
   /**
    * Entry n has its low n bits set: for example bitMasks[3] is 7 and bitMasks[8] is 255. Index 32
    * is -1, so every width from 0 to 32 has a mask.
    */
   static final int[] bitMasks = {0, 1, 3, 7, 15, 31, 63, 127, 255, 511, 1023, 2047, 4095, 8191, 16383, 32767, 65535,
         131071, 262143, 524287, 1048575, 2097151, 4194303, 8388607, 16777215, 33554431, 67108863, 134217727,
         268435455, 536870911, 1073741823, Integer.MAX_VALUE, -1};
   static final int BYTE_SHIFT = 3;
   /**
    * Stays null until initCipher runs, so writeByteCipher, writeByte2 and readByte2 fail on a
    * buffer that was never keyed.
    */
   BlockTables cipher;
   static final int BIT_FIELD_WIDTH = 11;
   static final int CIPHER_KEY_A = 112;
   static final int ONE_BIT = 1;
   public static final int CIPHER_KEY_B = 114;
   /**
    * Is never used directly as an offset. Reads take 1790553745 * bitPosition as the bit offset
    * into buffer, and advancing adds 786944625 times the bit count.
    */
   int bitPosition;

   public BitBuffer(int n) {
      super(n);
   }

   /**
    * Adds the next cipher key to i and keeps the low 8 bits. The write index and the position
    * update come from the scaled arithmetic on position rather than a plain increment.
    */
   public void writeByteCipher(int i) {
      this.buffer[(this.position += 2056275903) * -1697142721 - 1] = (byte)(i + this.cipher.nextKey((byte)-18));
   }

   /**
    * Bytes are encoded by adding a key and truncating to 8 bits. For example, val 200 with key 100
    * gives 300, which is stored as 44. A write past the end of buffer throws, and the catch
    * rethrows it with the tag "dx.m(".
    */
   public void writeByte2(int val, int dummy) {
      try {
		buffer[this.position++] = (byte) (val + cipher.nextKey((byte) -54));
	} catch (RuntimeException e) {
		throw ErrorWrapper2.wrap(e, "dx.m(" + ")");
	}
   }

   /**
    * Subtraction binds before &, so the result is (byte - key) & 0xFF, which falls in 0..255.
    * Reading the 44 from the writeByte2 example with the same key 100 gives -56 & 0xFF = 200. The
    * two sides only agree if their ciphers produce the same key sequence.
    */
   public int readByte2(byte dummy) {
      try {
		return buffer[this.position++] - cipher.nextKey((byte) CIPHER_KEY_A) & 0xFF;
	} catch (RuntimeException e) {
		throw ErrorWrapper2.wrap(e, "dx.d(" + ")");
	}
   }

   /**
    * Turns the byte position into a bit count (8 * position) and stores it scaled, so that bit
    * reads start at the first bit of the current byte.
    */
   public void syncBitPosition() {
      this.bitPosition = 786944625 * (8 * this.position);
   }

   /**
    * Stores 544181880 * position directly, without the separate multiply by 8 that syncBitPosition
    * does.
    */
   public void syncBitPositionR() {
      this.bitPosition = 544181880 * this.position;
   }

   public void syncBitPositionL() {
      this.bitPosition = 544181880 * this.position;
   }

   public void syncBitPositionI() {
      this.bitPosition = 544181880 * this.position;
   }

   /**
    * The number of bits in n bytes minus the current bit offset. For example, n = 10 and offset 37
    * give 80 - 37 = 43. The result goes negative once the offset passes the end.
    */
   public int bitsLeft(int n) {
      return n * 8 - 1790553745 * this.bitPosition;
   }

   /**
    * Uses the same formula as bitsLeft. The second argument plays no part in the result.
    */
   public int bitsLeftForChecked(int n, int i) {
      try {
         return n * 8 - 1790553745 * this.bitPosition;
      } catch (RuntimeException e) {
         throw ErrorWrapper2.wrap(e, "dx.x(" + ')');
      }
   }

   /**
    * Uses the same formula as bitsLeft, with byteCount as the limit.
    */
   public int bitsLeftForOffset(int byteCount) {
      return byteCount * 8 - 1790553745 * this.bitPosition;
   }

   public int bitsLeftForSpan(int byteCount) {
      return byteCount * 8 - 1790553745 * this.bitPosition;
   }

   /**
    * Rounds the bit offset up to whole bytes. An offset of 17 gives 24 / 8 = 3, and an offset of
    * 16 gives 23 / 8 = 2, so a partly read byte is skipped.
    */
   public void alignToByteUp() {
      this.position = (7 + 1790553745 * this.bitPosition) / 8;
   }

   /**
    * Uses the same round-up formula as alignToByteUp. Any exception is rethrown with the tag
    * "dx.s(".
    */
   public void alignToByteDown(int dummy) {
      try {
         this.position = (7 + 1790553745 * bitPosition) / 8;
      } catch (RuntimeException e) {
         throw ErrorWrapper2.wrap(e, "dx.s(" + ')');
      }
   }

   /**
    * Computes the rounded-up byte count and stores it in position after multiplying it by
    * 2056275903.
    */
   public void alignToByteDownAll() {
      this.position = (7 + 1790553745 * this.bitPosition) / 8 * 2056275903;
   }

   /**
    * Uses the same computation as syncBitPosition, wrapped so that a failure carries the tag
    * "dx.k(".
    */
   public void markBitPosition(int dummy) {
      try {
         bitPosition = 786944625 * (8 * position);
      } catch (RuntimeException e) {
         throw ErrorWrapper2.wrap(e, "dx.k(" + ')');
      }
   }

   public void syncBitPositionP() {
      bitPosition = 544181880 * position;
   }

   /**
    * Reads bitCount bits most significant first. k is the current byte and l is the number of
    * unread bits left in it (8 - offset % 8). bitPosition moves forward before the loop, so the
    * caller's offset is already past the field when the value is built.
    */
   public int readBits(int bitCount) {
      int k = 1790553745 * bitPosition >> 3;
      int l = 8 - (7 & 1790553745 * bitPosition);
      int value = 0;
      bitPosition += 786944625 * bitCount;

      // While the field runs past the current byte, this takes the remaining l low bits of that
      // byte and places them above the bits still to come. Every later byte then contributes a
      // full 8 bits.
      for (; bitCount > l; bitCount -= l) {
         value += (buffer[k++] & bitMasks[l]) << bitCount - l;
         l = 8;
      }

      // The last byte is either used in full (exact fit) or shifted right to keep its top bitCount
      // bits. For example, offset 5 and bitCount 6 take (b0 & 7) << 3 and then (b1 >> 5) & 7.
      // Masking removes the sign bits that >> copies in from a negative byte.
      if (l == bitCount) {
         value += buffer[k] & bitMasks[l];
      } else {
         value += buffer[k] >> l - bitCount & bitMasks[bitCount];
      }

      return value;
   }

   /**
    * Uses the same algorithm as readBits: the bit offset and the byte index come from the scaled
    * bitPosition, and the field is built from the high end down.
    */
   public int readBitsHigh(int bitCount) {
      int k = bitPosition * 1790553745 >> 3;
      int l = 8 - (1790553745 * bitPosition & 7);
      int value = 0;
      bitPosition += 786944625 * bitCount;

      for (; bitCount > l; bitCount -= l) {
         value += (buffer[k++] & bitMasks[l]) << bitCount - l;
         l = 8;
      }

      if (l == bitCount) {
         value += buffer[k] & bitMasks[l];
      } else {
         value += buffer[k] >> l - bitCount & bitMasks[bitCount];
      }

      return value;
   }

   /**
    * Same as readBits, with n bits read. A request of 0 bits skips the loop and returns 0, because
    * bitMasks[0] is 0.
    */
   public int readBitsMid(int n) {
      int i = 1790553745 * bitPosition >> 3;
      int i2 = 8 - (7 & bitPosition * 1790553745);
      int i3 = 0;

      for (bitPosition += n * 786944625; n > i2; i2 = 8) {
         i3 += (buffer[i++] & bitMasks[i2]) << n - i2;
         n -= i2;
      }

      if (i2 == n) {
         i3 += buffer[i] & bitMasks[i2];
      } else {
         i3 += buffer[i] >> i2 - n & bitMasks[n];
      }

      return i3;
   }

   /**
    * Same bit read, with startBitPos as the bit count. On the exact-fit path, a second argument at
    * or below -1258448446 throws, and the catch rethrows it with the tag "dx.n(".
    */
   public int readBitsChecked(int startBitPos, int dummy) {
      try {
         int k = 1790553745 * bitPosition >> 3;
         int l = 8 - (7 & 1790553745 * bitPosition);
         int value = 0;
         bitPosition += 786944625 * startBitPos;
 
         for (; startBitPos > l; l = 8) {
            value += (buffer[k++] & bitMasks[l]) << startBitPos - l;
            startBitPos -= l;
         }
   
         if (l == startBitPos) {
            if (dummy <= -1258448446) {
               throw new IllegalStateException();
            }

            value += buffer[k] & bitMasks[l];
         } else {
            value += buffer[k] >> l - startBitPos & bitMasks[startBitPos];
         }
   
         return value;
      } catch (RuntimeException e) {
         throw ErrorWrapper2.wrap(e, "dx.n(" + ')');
      }
   }

   /**
    * Same read as readBits. The value is built only from masked bits, so it is not sign-extended.
    */
   public int readBitsSigned(int n) {
      int i = 1790553745 * this.bitPosition >> 3;
      int i2 = 8 - (7 & 1790553745 * this.bitPosition);
      int i3 = 0;

      for (this.bitPosition += n * 786944625; n > i2; i2 = 8) {
         i3 += (buffer[i++] & bitMasks[i2]) << n - i2;
         n -= i2;
      }

      if (i2 == n) {
         i3 += buffer[i] & bitMasks[i2];
      } else {
         i3 += buffer[i] >> i2 - n & bitMasks[n];
      }

      return i3;
   }

   /**
    * Replaces any earlier cipher, so every ciphered byte after this call follows the key sequence
    * derived from key. pumpConnectionState keys outBuffer with the seeds and incomingPacket with
    * each seed plus 50.
    */
   public void initCipher(int[] key, byte dummy) {
      try {
			cipher = new BlockTables(key);
		} catch (RuntimeException e) {
			throw ErrorWrapper2.wrap(e, "dx.y(" + ')');
		}
   }

   // values that are too large to show are replaced by "*"
   static final String formatCount(int value, byte dummy) {
      try {
         // Values up to 999999998, negatives included, print as decimal. Anything from 999999999
         // up returns "*". A second argument of 16 or more throws on the decimal path.
         if(value < 999999999) {
            if(dummy >= 16) {
               throw new IllegalStateException();
            }

            return Integer.toString(value);
         }

         return "*";
      } catch (RuntimeException e) {
         throw ErrorWrapper2.wrap(e, "dx.cz(" + ')');
      }
   }

   // advances the login handshake by one step
   static final void pumpConnectionState(int gate) {
      try {
         try {
            // The state checks below are separate ifs, so a step that changes loginState can let a
            // later check run in the same call. Setting loginState to 0 elsewhere restarts from
            // this step. This step closes and drops any open connection and clears the pending
            // socket request, loginReady and the timeout counter.
            if(client.loginState * 334141211 == 0) {
               if(gate == 1177422996) {
                  return;
               }

               if(Toggle.connection != null) {
                  if(gate == 1177422996) {
                     throw new IllegalStateException();
                  }

                  Toggle.connection.close((byte) 23);
                  Toggle.connection = null;
               }

               ClientHelpers.cacheHolder = null;
               client.loginReady = false;
               client.loginTicks = 0;
               client.loginState = -541857005;
            }

            if(334141211 * client.loginState == 1) {
               if(gate == 1177422996) {
                  throw new IllegalStateException();
               }

               // The socket request is opened once, to pendingName on currentPort, and then polled
               // on later calls through its state field.
               if(null == ClientHelpers.cacheHolder) {
                  ClientHelpers.cacheHolder = TaskThread.instance.openSocket(ClientHelpers.pendingName, -1992104883 * MapLoader.currentPort, (short) -5592);
               }

               // A request state of 2 becomes an IOException, so the outer catch decides between a
               // retry on the other port and error -2.
               if(ClientHelpers.cacheHolder.state == 2) {
                  if(gate == 1177422996) {
                     return;
                  }

                  throw new IOException();
               }

               // A request state of 1 means the request's lock holds the Socket, which is wrapped
               // in the shared Connection. Any other state leaves things waiting until the tick
               // timeout below.
               if(1 == ClientHelpers.cacheHolder.state) {
                  if(gate == 1177422996) {
                     return;
                  }

                  Toggle.connection = new Connection((Socket) ClientHelpers.cacheHolder.lock, TaskThread.instance);
                  ClientHelpers.cacheHolder = null;
                  client.loginState = -1083714010;
               }
            }

            if(2 == 334141211 * client.loginState) {
               if(gate == 1177422996) {
                  throw new IllegalStateException();
               }

               // Sends a one-byte request (14) and rewinds incomingPacket for the reply.
               client.outBuffer.position = 0;
               client.outBuffer.writeByte(14, 2134880787);
               Toggle.connection.write(client.outBuffer.buffer, 0, 1, 92257940);
               client.incomingPacket.position = 0;
               client.loginState = -1625571015;
            }

            if(client.loginState * 334141211 == 3) {
               if(gate == 1177422996) {
                  return;
               }

               // The renderer and the effects device are polled both before and after the one-byte
               // read.
               if(null != DrawState.renderer) {
                  if(gate == 1177422996) {
                     throw new IllegalStateException();
                  }

                  DrawState.renderer.poll(-243754854);
               }

               if(NumberParser.effectsDevice != null) {
                  if(gate == 1177422996) {
                     throw new IllegalStateException();
                  }

                  NumberParser.effectsDevice.poll(-803271992);
               }

               int response = Toggle.connection.read((byte) 1);
               if(null != DrawState.renderer) {
                  if(gate == 1177422996) {
                     throw new IllegalStateException();
                  }

                  DrawState.renderer.poll(524168211);
               }

               if(NumberParser.effectsDevice != null) {
                  NumberParser.effectsDevice.poll(1557211391);
               }

               // Any nonzero reply ends the attempt through reportLoginError with that code. A
               // reply of 0 rewinds incomingPacket and moves the handshake on.
               if(response != 0) {
                  if(gate == 1177422996) {
                     return;
                  }

                  Connection.reportLoginError(response, 1044413459);
                  return;
               }

               client.incomingPacket.position = 0;
               client.loginState = 1585682271;
            }

            if(client.loginState * 334141211 == 5) {
               if(gate == 1177422996) {
                  return;
               }

               // Each seed is an int from 0 to 99999998, because nextDouble is below 1.0. The same
               // four values later key the login encryption and both buffer ciphers.
               SecureRandom random = new SecureRandom();
               int[] seeds = new int[4];
               seeds[0] = (int) (random.nextDouble() * 9.9999999E7D);
               seeds[1] = (int) (random.nextDouble() * 9.9999999E7D);
               seeds[2] = (int) (random.nextDouble() * 9.9999999E7D);
               seeds[3] = (int) (random.nextDouble() * 9.9999999E7D);
               client.outBuffer.position = 0;
               client.outBuffer.writeByte(10, 2126388665);
               client.outBuffer.writeInt(seeds[0], 231910466);
               client.outBuffer.writeInt(seeds[1], -52040070);
               client.outBuffer.writeInt(seeds[2], 1047877849);
               client.outBuffer.writeInt(seeds[3], 1253338005);
               client.outBuffer.writeLong(0L);
               client.outBuffer.writeStringChecked(GameScreen.usernameInput, (byte) 122);
               // The RSA block covers only what outBuffer holds at this point: the byte 10, the
               // four seeds, a zero long and the username.
               client.outBuffer.rsaCrypt(ButtonSprites.exponent, ButtonSprites.modulus, (byte) 14);
               client.loginBuffer.position = 0;
               // The first byte of loginBuffer depends on the game state: 18 when gameState reads
               // 40, and 16 otherwise.
               if(40 == client.gameState * 1944893999) {
                  if(gate == 1177422996) {
                     throw new IllegalStateException();
                  }

                  client.loginBuffer.writeByte(18, 2126415112);
               } else {
                  client.loginBuffer.writeByte(16, 2136522089);
               }

               // Two-byte placeholder. writeShortBackward fills it at the end with the count of bytes
               // written after it (position minus lengthStart).
               client.loginBuffer.writeShort(0, 286371720);
               int lengthStart = client.loginBuffer.position;
               client.loginBuffer.writeInt(16, -465480664);
               // Copies the RSA-processed block, bytes 0 up to outBuffer.position, after the int
               // 16.
               client.loginBuffer.writeBytes(client.outBuffer.buffer, 0, client.outBuffer.position, -910626806);
               // Everything from here to the end of the packet is covered by encryptXteaChecked:
               // password, option byte, uid, system info and checksums.
               int encryptStart = client.loginBuffer.position;
               client.loginBuffer.writeStringChecked(GameScreen.passwordInput, (byte) 75);
               BitBuffer optionTarget = client.loginBuffer;
               int l;
               // The option byte is 1 when loginOption is set and 0 otherwise.
               if(client.loginOption) {
                  if(gate == 1177422996) {
                     return;
                  }

                  l = 1;
               } else {
                  l = 0;
               }

               optionTarget.writeByte(l, 2123010048);
               PacketBuffer uidTarget = client.loginBuffer;
               // Reads 24 bytes from uidFile at offset 0. An all-zero read is turned into an
               // IOException inside the try, so it and any read failure end in the same catch. The
               // catch fills all 24 bytes with -1 (0xFF), which means a missing id file does not
               // stop the login.
               byte[] uid = new byte[24];

               try {
                  ModelLoader.uidFile.seek(0L);
                  ModelLoader.uidFile.read(uid, 0, 24, (byte) 0);
                  int idx = 0;

                  while(idx < 24) {
                     if(uid[idx] == 0) {
                        ++idx;
                        continue;
                     }

                     if(gate == 1177422996) {
                        throw new IllegalStateException();
                     }

                     break;
                  }

                  if(idx >= 24) {
                     if(gate == 1177422996) {
                        throw new IllegalStateException();
                     }

                     throw new IOException();
                  }
               } catch (Exception e) {
                  for (int idx = 0; idx < 24; ++idx) {
                     uid[idx] = -1;
                  }
               }

               uidTarget.writeBytes(uid, 0, 24, -1393546119);
               // The buffer is sized from systemInfo.getEncodedSize beforehand, and its whole backing array
               // is copied. The two must agree, or padding or an overflow follows.
               PacketBuffer infoBuffer = new PacketBuffer(halfHeight.systemInfo.getEncodedSize((byte) 65));
               halfHeight.systemInfo.writeChecked(infoBuffer, -75501961);
               client.loginBuffer.writeBytes(infoBuffer.buffer, 0, infoBuffer.buffer.length, -1526965440);
               // Sixteen archive revisions follow as ints, in a fixed order. Changing the order or
               // the count changes the layout of the encrypted tail.
               client.loginBuffer.writeInt(1023914623 * ArchiveDecoder.activeCache.revision, -525848190);
               client.loginBuffer.writeInt(Connection.archive1.revision * 1023914623, 1933568153);
               client.loginBuffer.writeInt(1023914623 * BufferPool.resourceIndex.revision, -487448159);
               client.loginBuffer.writeInt(1023914623 * PendingRequest.archive3.revision, 1256653166);
               client.loginBuffer.writeInt(1023914623 * halfWidth.archive4.revision, 1149718517);
               client.loginBuffer.writeInt(ArchiveSlot.archive5.revision * 1023914623, -405986813);
               client.loginBuffer.writeInt(1023914623 * SceneObject.archive.revision, 2015563354);
               client.loginBuffer.writeInt(1023914623 * ArchiveRef.archive7.revision, -394643849);
               client.loginBuffer.writeInt(1023914623 * GameScreen.archive.revision, 844519437);
               client.loginBuffer.writeInt(1023914623 * TextureArchive.archive9.revision, 966632301);
               client.loginBuffer.writeInt(1023914623 * PlayMode.requester.revision, -193284383);
               client.loginBuffer.writeInt(1023914623 * PlayerHolder.archive11.revision, 2134871025);
               client.loginBuffer.writeInt(CacheEntry2.archive12.revision * 1023914623, 657394344);
               client.loginBuffer.writeInt(1023914623 * AudioState.archive13.revision, 319827900);
               client.loginBuffer.writeInt(client.archive14.revision * 1023914623, 368669140);
               client.loginBuffer.writeInt(client.archive15.revision * 1023914623, 690113790);
               // Encrypts the bytes from encryptStart to the current position with the seeds as
               // key. This runs before the length is written, because the length fills the
               // placeholder ahead of lengthStart, which lies outside this range.
               client.loginBuffer.encryptXteaChecked(seeds, encryptStart, client.loginBuffer.position, 763860156);
               // Because position is read after encryption, the length counts every byte written
               // after lengthStart.
               client.loginBuffer.writeShortBackward(client.loginBuffer.position - lengthStart, 1509074519);
               Toggle.connection.write(client.loginBuffer.buffer, 0, client.loginBuffer.position, 1956367887);
               // The ciphers are keyed only after the login block has been sent from loginBuffer,
               // so the login bytes themselves go out without the key stream. For example, a seed
               // of 1234 for the outgoing cipher becomes 1284 for incomingPacket.
               client.outBuffer.initCipher(seeds, (byte) 2);

               for (int k = 0; k < 4; ++k) {
                  if(gate == 1177422996) {
                     return;
                  }

                  seeds[k] += 50;
               }

               client.incomingPacket.initCipher(seeds, (byte) 2);
               client.loginState = 1043825266;
            }

            handshake: {
               // This step waits until at least one reply byte is available. Until then nothing
               // changes, and the tick timeout below keeps counting.
               if(client.loginState * 334141211 == 6) {
                  if(gate == 1177422996) {
                     throw new IllegalStateException();
                  }

                  if(Toggle.connection.available((byte) -39) > 0) {
                     if(gate == 1177422996) {
                        throw new IllegalStateException();
                     }

                     int response = Toggle.connection.read((byte) 1);
                     // Reply 21 only moves the state on when gameState reads 20. Otherwise it
                     // falls through the checks below and ends in reportLoginError(21).
                     if(response == 21) {
                        if(gate == 1177422996) {
                           throw new IllegalStateException();
                        }

                        if(20 == client.gameState * 1944893999) {
                           if(gate == 1177422996) {
                              throw new IllegalStateException();
                           }

                           client.loginState = 501968261;
                           break handshake;
                        }
                     }

                     if(response != 2) {
                        // Reply 15 is handled only when gameState reads 40. Otherwise it reaches
                        // reportLoginError(15).
                        if(response == 15) {
                           if(gate == 1177422996) {
                              return;
                           }

                           if(client.gameState * 1944893999 == 40) {
                              if(gate == 1177422996) {
                                 throw new IllegalStateException();
                              }

                              // Reply 15 resets the packet counters and timers on both buffers. It
                              // clears interactingIndex on every non-null player and NPC, replaces
                              // ArrayTable.table, switches the game state to 30 and marks all 100
                              // widgets for redraw.
                              client.outBuffer.position = 0;
                              client.incomingPacket.position = 0;
                              client.packetType = -553178857;
                              client.lastPacketType = 1438935687;
                              client.secondLastPacketType = -1694039157;
                              client.thirdLastPacketType = -655387737;
                              client.packetSize = 0;
                              client.packetTimer = 0;
                              client.idleTimer = 0;
                              client.actionCount = 0;
                              client.actionPending = false;
                              client.sessionTicks = 0;
                              client.sessionCounter = 0;

                              for (int k = 0; k < client.players.length; ++k) {
                                 if(gate == 1177422996) {
                                    throw new IllegalStateException();
                                 }

                                 if(null != client.players[k]) {
                                    if(gate == 1177422996) {
                                       throw new IllegalStateException();
                                    }

                                    client.players[k].interactingIndex = -868767;
                                 }
                              }

                              for (int k = 0; k < client.npcs.length; ++k) {
                                 if(gate == 1177422996) {
                                    throw new IllegalStateException();
                                 }

                                 if(client.npcs[k] != null) {
                                    if(gate == 1177422996) {
                                       throw new IllegalStateException();
                                    }

                                    client.npcs[k].interactingIndex = -868767;
                                 }
                              }

                              ArrayTable.table = new NodeHashTable(32);
                              SceneObject.setGameState(30, 2144668257);

                              for (int k = 0; k < 100; ++k) {
                                 if(gate == 1177422996) {
                                    throw new IllegalStateException();
                                 }

                                 client.widgetRedraw[k] = true;
                              }

                              return;
                           }
                        }

                        // Every reply other than 2, 15 (handled above) and 23 ends the attempt
                        // with its own code.
                        if(response != 23) {
                           Connection.reportLoginError(response, 870701087);
                           return;
                        }

                        if(gate == 1177422996) {
                           throw new IllegalStateException();
                        }

                        // Reply 23 restarts the handshake from state 0 while the retry counter
                        // reads below 1. When it reads 1 or more, the reply is reported as an
                        // error.
                        if(-1660208099 * client.loginRetries >= 1) {
                           Connection.reportLoginError(response, 870701087);
                           return;
                        }

                        client.loginRetries += 1179477557;
                        client.loginState = 0;
                     } else {
                        if(gate == 1177422996) {
                           throw new IllegalStateException();
                        }

                        // Reply 2 is the path that records the username for error reports and
                        // moves on to the reply details.
                        client.loginState = -581745749;
                        // Error reports from now on name the user and the client's revision.
                        ErrorWrapper2.username = GameScreen.usernameInput;
                        GzipInflater.decodeIndex = 16 * 591097471;
                     }
                  }
               }
            }

            if(7 == 334141211 * client.loginState) {
               if(gate == 1177422996) {
                  return;
               }

               if(Toggle.connection.available((byte) -57) > 0) {
                  // The delay comes from one byte plus 3 and is stored scaled in reconnectDelay.
                  client.reconnectDelay = (Toggle.connection.read((byte) 1) + 3) * -1920232356;
                  client.loginState = -39888744;
               }
            }

            // This countdown step returns every time, so the tick timeout never runs here.
            // Resetting loginTicks means the restarted handshake begins with a fresh count. The
            // message shows the scaled delay divided by 60.
            if(334141211 * client.loginState == 8) {
               client.loginTicks = 0;
               GameScreen.setLoginMessages(LoginMessages.firstLine, LoginMessages.secondLine, client.reconnectDelay * -2136111159 / 60 + LoginMessages.secondsSuffix);
               // Once the updated delay reads zero or below, loginState goes back to 0 and the
               // connection is opened anew.
               if((client.reconnectDelay -= -1749990791) * -2136111159 <= 0) {
                  if(gate == 1177422996) {
                     throw new IllegalStateException();
                  }

                  client.loginState = 0;
               }

               return;
            }

            // The 8-byte check covers exactly the reads below: five single bytes, one ciphered
            // type byte and a two-byte size.
            if(9 == 334141211 * client.loginState && Toggle.connection.available((byte) -49) >= 8) {
               if(gate == 1177422996) {
                  throw new IllegalStateException();
               }

               client.privilegeLevel = Toggle.connection.read((byte) 1) * -658273761;
               boolean flagged;
               if(Toggle.connection.read((byte) 1) == 1) {
                  if(gate == 1177422996) {
                     throw new IllegalStateException();
                  }

                  flagged = true;
               } else {
                  flagged = false;
               }

               client.accountFlagged = flagged;
               // The first byte is shifted left by 8 before the second is added, forming a
               // two-byte player index. For example, 0x01 then 0x2C gives 300.
               client.playerIndex = Toggle.connection.read((byte) 1) * -1102117387;
               client.playerIndex = -1102117387 * (1896070749 * client.playerIndex << 8);
               client.playerIndex += Toggle.connection.read((byte) 1) * -1102117387;
               client.zapMode = Toggle.connection.read((byte) 1) * 435588693;
               Toggle.connection.readBytes(client.incomingPacket.buffer, 0, 1, (byte) 51);
               client.incomingPacket.position = 0;
               // The packet type goes through readByte2, so it depends on incomingPacket's cipher set up
               // in state 5.
               client.packetType = client.incomingPacket.readByte2((byte) -30) * 553178857;
               Toggle.connection.readBytes(client.incomingPacket.buffer, 0, 2, (byte) 66);
               client.incomingPacket.position = 0;
               client.packetSize = client.incomingPacket.readShort(-1901312639) * 984887553;
               // Zap mode 1 calls "zap" on the applet, and any other mode calls "unzap".
               // Throwables from either call are ignored, so a failure there does not stop the
               // login.
               if(-1062600963 * client.zapMode == 1) {
                  if(gate == 1177422996) {
                     return;
                  }

                  try {
                     ScriptCall.invoke(TextUtil.applet, "zap", 18437285);
                  } catch (Throwable e) {
                     ;
                  }
               } else {
                  try {
                     ScriptCall.invoke(TextUtil.applet, "unzap", 18437285);
                  } catch (Throwable e) {
                     ;
                  }
               }

               client.loginState = -1123602754;
            }

            if(client.loginState * 334141211 == 10) {
               // Waits until the whole body of packetSize bytes is buffered, then reads it in one
               // call before resetting client state and loading the region.
               if(Toggle.connection.available((byte) -103) >= client.packetSize * 632082177) {
                  if(gate == 1177422996) {
                     throw new IllegalStateException();
                  }

                  client.incomingPacket.position = 0;
                  Toggle.connection.readBytes(client.incomingPacket.buffer, 0, 632082177 * client.packetSize, (byte) 24);
                  ClientReset.resetClientState(-401532259);
                  Applet2.regionX = -546562339;
                  MapLoader.loadRegion(false, (byte) 1);
                  client.packetType = -553178857;
               }

               // This step returns whether or not the body has arrived, so the tick timeout below
               // does not apply to it.
               return;
            }

            // Every call that reaches this point adds to loginTicks. Once the count passes 2000,
            // the attempt either retries or fails with code -3.
            client.loginTicks += 1663496985;
            if(-897140439 * client.loginTicks <= 2000) {
               return;
            }

            if(gate == 1177422996) {
               throw new IllegalStateException();
            }

            // The first timeout switches ports and restarts from state 0. A timeout with the retry
            // counter at 1 or more reports error -3 instead.
            if(-1660208099 * client.loginRetries < 1) {
               if(gate == 1177422996) {
                  throw new IllegalStateException();
               }

               // The retry switches the port passed to openSocket between the game port and the
               // secondary port. A repeat attempt uses the other one.
               if(-1992104883 * MapLoader.currentPort == 653614777 * SceneObject.gamePort) {
                  if(gate == 1177422996) {
                     return;
                  }

                  MapLoader.currentPort = GroundItem.secondaryPort * -972186483;
               } else {
                  MapLoader.currentPort = -1601140195 * SceneObject.gamePort;
               }

               client.loginRetries += 1179477557;
               client.loginState = 0;
               return;
            }

            Connection.reportLoginError(-3, -1453636777);
            return;
         } catch (IOException e) {
            // I/O failures from any step, such as the socket request failing or the connection's
            // reads and writes, share the same single retry on the other port. After that they end
            // with error -2.
            if(client.loginRetries * -1660208099 < 1) {
               if(gate == 1177422996) {
                  throw new IllegalStateException();
               }

               if(653614777 * SceneObject.gamePort == MapLoader.currentPort * -1992104883) {
                  if(gate == 1177422996) {
                     throw new IllegalStateException();
                  }

                  MapLoader.currentPort = -972186483 * GroundItem.secondaryPort;
               } else {
                  MapLoader.currentPort = -1601140195 * SceneObject.gamePort;
               }

               client.loginRetries += 1179477557;
               client.loginState = 0;
               return;
            }

            Connection.reportLoginError(-2, -913830674);
            return;
         }
      } catch (RuntimeException e) {
         throw ErrorWrapper2.wrap(e, "dx.a(" + ')');
      }
   }

}
