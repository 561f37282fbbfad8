import java.io.IOException;
import java.util.zip.CRC32;

/**
 * Shared state for cache requests sent over one connection. Entries pass between cacheList,
 * priorityList, pendingQueue with lookupCache, and deferredList, all keyed by the same long.
 */
public class CacheLoader {
   public static NodeQueue pendingQueue;
   public static PacketBuffer pendingBuffer;
   public static long lastSyncTime;
   public static int readyCount;
   public static int addCount;
   public static NodeHashTable priorityList;
   public static Connection connection;
   public static int sentCount = 0;
   public static int removedCount;
   public static NodeHashTable deferredList;
   public static BlockCacheRequest[] components;
   public static int pendingIndex;
   public static boolean active;
   public static CacheEntry currentNode;
   public static NodeHashTable cacheList = new NodeHashTable(4096);
   static NodeHashTable lookupCache;
   public static int stateIndex;
   public static CRC32 crc;
   public static PacketBuffer headerBuffer;
   public static byte storedVersion;
   public static int flushCount;
   public static int errorCount;

   static {
      addCount = 0;
      priorityList = new NodeHashTable(32);
      readyCount = 0;
      pendingQueue = new NodeQueue();
      lookupCache = new NodeHashTable(4096);
      removedCount = 0;
      deferredList = new NodeHashTable(4096);
      pendingIndex = 0;
      headerBuffer = new PacketBuffer(8);
      stateIndex = 0;
      crc = new CRC32();
      components = new BlockCacheRequest[256];
      storedVersion = 0;
      flushCount = 0;
      errorCount = 0;
   }

   /**
    * With sharedData present, two ints read from a position derived from index give the range for
    * the request. Otherwise the request is stored in components, so index must be 0 to 255.
    */
   static void storeComponent(BlockCacheRequest request, int index) {
      if(AsciiFolder.sharedData != null) {
         AsciiFolder.sharedData.position = index * 8 + 5;
         request.requestRange(AsciiFolder.sharedData.readInt((byte)4), AsciiFolder.sharedData.readInt((byte)4), (short)-17729);
      } else {
         ClientUtil2.addCacheEntry(null, 255, 255, 0, (byte)0, true, (byte)-3);
         components[index] = request;
      }

   }

   /**
    * Same as storeComponent, with a different position formula and different arguments to
    * addCacheEntry.
    */
   static void storeComponentAt(BlockCacheRequest request, int index) {
      if(AsciiFolder.sharedData != null) {
         AsciiFolder.sharedData.position = index * 192821115 + 1691444923;
         request.requestRange(AsciiFolder.sharedData.readInt((byte)4), AsciiFolder.sharedData.readInt((byte)4), (short)-25784);
      } else {
         ClientUtil2.addCacheEntry(null, -1037179528, 1924464899, 0, (byte)0, true, (byte)-72);
         components[index] = request;
      }

   }

   /**
    * Closes without catching, so any close failure reaches the caller, and the connection field
    * keeps its old value.
    */
   public static void flushConnection() {
      if(null != connection) {
         connection.close((byte)-83);
      }

   }

   /**
    * Swaps in a new connection and rebuilds the queues for it. Old close errors are ignored so a
    * broken connection cannot block the switch. newConnection must not be null when storedVersion
    * is nonzero, since it is written to at once.
    */
   public static void setConnection(Connection newConnection, boolean state) {
      if(null != connection) {
         try {
            connection.close((byte)72);
         } catch (Exception ignored) {
            ;
         }

         connection = null;
      }

      connection = newConnection;
      sendStatus(state);
      // Partly read header and packet state from the old connection must not be carried over to
      // the new one.
      headerBuffer.position = 0;
      currentNode = null;
      pendingBuffer = null;
      stateIndex = 0;

      // Every priority entry goes back to cacheList first. Deferred entries are then pushed to the
      // front of pendingQueue, ahead of entries already pending.
      while(true) {
         CacheEntry entry = (CacheEntry)priorityList.removeNext();
         if(entry == null) {
            while(true) {
               CacheEntry deferred = (CacheEntry)deferredList.removeNext();
               if(deferred == null) {
                  // Sent only after both tables are empty. The 4-byte packet is 4, storedVersion,
                  // then two zero bytes.
                  if(0 != storedVersion) {
                     try {
                        PacketBuffer packet = new PacketBuffer(4);
                        packet.writeByte(4, 2124174735);
                        packet.writeByte(storedVersion, 2142411850);
                        packet.writeShort(0, 286371720);
                        connection.write(packet.buffer, 0, 4, 1310797809);
                     } catch (IOException e) {
                        // A failed write drops the connection instead of throwing, and the method
                        // still resets its counters and returns.
                        try {
                           connection.close((byte)72);
                        } catch (Exception closeError) {
                           ;
                        }

                        errorCount -= 1417111653;
                        connection = null;
                     }
                  }

                  sentCount = 0;
                  lastSyncTime = MonotonicClock.monotonicTime() * 3090345835587894705L;
                  return;
               }

               // Also registered in lookupCache, so queueSprite sees the entry as pending and does
               // not queue it twice.
               pendingQueue.addFirst(deferred);
               lookupCache.put(deferred, deferred.key);
               removedCount += 2129437563;
               pendingIndex -= 2105948071;
            }
         }

         cacheList.put(entry, entry.key);
         addCount += 1483699035;
         readyCount -= 901789941;
      }
   }

   // Never instantiated.
   CacheLoader() throws Throwable {
      try {
         throw new Error();
      } catch (RuntimeException e) {
         throw ErrorWrapper2.wrap(e, new StringBuilder().append("ek.<init>(").append(')').toString());
      }
   }

   /**
    * Same as storeComponent apart from the last argument to requestRange and to addCacheEntry.
    */
   static void storeComponentIndex(BlockCacheRequest request, int index) {
      if(AsciiFolder.sharedData != null) {
         AsciiFolder.sharedData.position = index * -729661960 + 1691444923;
         request.requestRange(AsciiFolder.sharedData.readInt((byte)4), AsciiFolder.sharedData.readInt((byte)4), (short)-11978);
      } else {
         ClientUtil2.addCacheEntry(null, 255, 255, 0, (byte)0, true, (byte)-107);
         components[index] = request;
      }

   }

   /**
    * Same steps as setConnection, with different counter steps for moved deferred entries.
    */
   public static void resetConnection(Connection newConnection, boolean state) {
      if(null != connection) {
         try {
            connection.close((byte)44);
         } catch (Exception ignored) {
            ;
         }

         connection = null;
      }

      connection = newConnection;
      sendStatus(state);
      headerBuffer.position = 0;
      currentNode = null;
      pendingBuffer = null;
      stateIndex = 0;

      while(true) {
         CacheEntry entry = (CacheEntry)priorityList.removeNext();
         if(entry == null) {
            while(true) {
               CacheEntry deferred = (CacheEntry)deferredList.removeNext();
               if(deferred == null) {
                  if(0 != storedVersion) {
                     try {
                        PacketBuffer packet = new PacketBuffer(4);
                        packet.writeByte(4, 2143088605);
                        packet.writeByte(storedVersion, 2126850093);
                        packet.writeShort(0, 286371720);
                        connection.write(packet.buffer, 0, 4, -401104626);
                     } catch (IOException e) {
                        try {
                           connection.close((byte)45);
                        } catch (Exception closeError) {
                           ;
                        }

                        errorCount -= 1417111653;
                        connection = null;
                     }
                  }

                  sentCount = 0;
                  lastSyncTime = MonotonicClock.monotonicTime() * 3090345835587894705L;
                  return;
               }

               pendingQueue.addFirst(deferred);
               lookupCache.put(deferred, deferred.key);
               removedCount -= 1862024501;
               pendingIndex -= 535827401;
            }
         }

         cacheList.put(entry, entry.key);
         addCount += 1483699035;
         readyCount -= 1012908351;
      }
   }

   /**
    * Like flushConnection: close errors propagate and the field is left set.
    */
   public static void flushOutput() {
      if(null != connection) {
         connection.close((byte)-51);
      }

   }

   /**
    * Queues one file unless its key already exists. For example, group 2 and file 5 give 2 * 65536
    * + 5 = 131077. The shift is done in int before widening.
    */
   static void queueSprite(BlockCacheRequest request, int group, int file, int checksum, byte flags, boolean immediate) {
      // Lookup key built from both indices.
      long key = file + (group << 16);
      // Keys already in cacheList or priorityList are left alone.
      if((CacheEntry)cacheList.get(key) != null) {
         ;
      } else if((CacheEntry)priorityList.get(key) != null) {
         ;
      } else {
         CacheEntry existing = (CacheEntry)lookupCache.get(key);
         if(null != existing) {
            // An immediate request moves a pending entry out of its queue and into cacheList
            // instead of making a second entry.
            if(immediate) {
               existing.detachRing();
               cacheList.put(existing, key);
               removedCount -= 2129437563;
               addCount += 1483699035;
            }

         } else if(!immediate && null != (CacheEntry)deferredList.get(key)) {
            ;
         } else {
            CacheEntry entry = new CacheEntry();
            entry.request = request;
            entry.checksum = checksum * -1488331715;
            entry.flags = flags;
            if(immediate) {
               cacheList.put(entry, key);
               addCount += 1483699035;
            } else {
               // The tail append keeps non-immediate requests in call order, and lookupCache makes
               // later calls find them.
               pendingQueue.addLast(entry);
               lookupCache.put(entry, key);
               removedCount += 2129437563;
            }

         }
      }
   }

   /**
    * Same flow as queueSprite, apart from the checksum factor and the counter step.
    */
   static void queueSpriteLate(BlockCacheRequest request, int group, int file, int checksum, byte flags, boolean immediate) {
      long key = file + (group << 16);
      if((CacheEntry)cacheList.get(key) != null) {
         ;
      } else if((CacheEntry)priorityList.get(key) != null) {
         ;
      } else {
         CacheEntry existing = (CacheEntry)lookupCache.get(key);
         if(null != existing) {
            if(immediate) {
               existing.detachRing();
               cacheList.put(existing, key);
               removedCount -= 2129437563;
               addCount += 1483699035;
            }

         } else if(!immediate && null != (CacheEntry)deferredList.get(key)) {
            ;
         } else {
            CacheEntry entry = new CacheEntry();
            entry.request = request;
            entry.checksum = checksum * 1875346348;
            entry.flags = flags;
            if(immediate) {
               cacheList.put(entry, key);
               addCount += 1483699035;
            } else {
               pendingQueue.addLast(entry);
               lookupCache.put(entry, key);
               removedCount += 1579954541;
            }

         }
      }
   }

   /**
    * Same steps as setConnection.
    */
   public static void initConnection(Connection newConnection, boolean state) {
      if(null != connection) {
         try {
            connection.close((byte)26);
         } catch (Exception ignored) {
            ;
         }

         connection = null;
      }

      connection = newConnection;
      sendStatus(state);
      headerBuffer.position = 0;
      currentNode = null;
      pendingBuffer = null;
      stateIndex = 0;

      while(true) {
         CacheEntry entry = (CacheEntry)priorityList.removeNext();
         if(entry == null) {
            while(true) {
               CacheEntry deferred = (CacheEntry)deferredList.removeNext();
               if(deferred == null) {
                  if(0 != storedVersion) {
                     try {
                        PacketBuffer packet = new PacketBuffer(4);
                        packet.writeByte(4, 2125411162);
                        packet.writeByte(storedVersion, 2129249556);
                        packet.writeShort(0, 286371720);
                        connection.write(packet.buffer, 0, 4, -1574620733);
                     } catch (IOException e) {
                        try {
                           connection.close((byte)-66);
                        } catch (Exception closeError) {
                           ;
                        }

                        errorCount -= 1417111653;
                        connection = null;
                     }
                  }

                  sentCount = 0;
                  lastSyncTime = MonotonicClock.monotonicTime() * 3090345835587894705L;
                  return;
               }

               pendingQueue.addFirst(deferred);
               lookupCache.put(deferred, deferred.key);
               removedCount += 2129437563;
               pendingIndex -= 2105948071;
            }
         }

         cacheList.put(entry, entry.key);
         addCount += 1483699035;
         readyCount -= 901789941;
      }
   }

   /**
    * Sends a 4-byte status packet. The first byte is 2 when status is true and 3 otherwise,
    * followed by zeros. Nothing is sent without a connection.
    */
   public static void sendStatus(boolean status) {
      if(connection != null) {
         try {
            PacketBuffer packet = new PacketBuffer(4);
            packet.writeByte(status?2:3, 2131458111);
            packet.writeMedium(0, -2026882893);
            connection.write(packet.buffer, 0, 4, -782702525);
         } catch (IOException e) {
            try {
               connection.close((byte)-122);
            } catch (Exception closeError) {
               ;
            }

            errorCount -= 1417111653;
            connection = null;
         }

      }
   }

   public static void flushStream() {
      if(null != connection) {
         connection.close((byte)-16);
      }

   }

   /**
    * Same flow as queueSprite.
    */
   static void queueSpriteEarly(BlockCacheRequest request, int group, int file, int checksum, byte flags, boolean immediate) {
      long key = file + (group << 16);
      if((CacheEntry)cacheList.get(key) != null) {
         ;
      } else if((CacheEntry)priorityList.get(key) != null) {
         ;
      } else {
         CacheEntry existing = (CacheEntry)lookupCache.get(key);
         if(null != existing) {
            if(immediate) {
               existing.detachRing();
               cacheList.put(existing, key);
               removedCount -= 2129437563;
               addCount += 1483699035;
            }

         } else if(!immediate && null != (CacheEntry)deferredList.get(key)) {
            ;
         } else {
            CacheEntry entry = new CacheEntry();
            entry.request = request;
            entry.checksum = checksum * -1488331715;
            entry.flags = flags;
            if(immediate) {
               cacheList.put(entry, key);
               addCount += 1483699035;
            } else {
               pendingQueue.addLast(entry);
               lookupCache.put(entry, key);
               removedCount += 2129437563;
            }

         }
      }
   }
}
