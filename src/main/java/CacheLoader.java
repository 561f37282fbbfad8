/*
 * Runs the client side of the update-server protocol. Callers queue archive groups by key, process
 * is called repeatedly to connect, send requests and read replies, and deliver hands each finished
 * container to its Archive. A request moves between four shared structures: waiting urgent
 * (cacheList) or waiting prefetch (pendingQueue, also put in lookupCache), then in flight urgent
 * (priorityList) or in flight prefetch (deferredList), each with its own counter. Replies are read
 * in pieces into headerBuffer, then into pendingBuffer for currentNode, so one container can span
 * many calls. When a connection is replaced, the set-connection methods return every in-flight
 * request to a waiting queue and announce any XOR key again.
 */
import java.io.IOException;
import java.util.zip.CRC32;

public class CacheLoader {
   /**
    * Prefetch requests not yet sent, in send order; setConnection puts returning ones at the
    * front.
    */
   public static NodeQueue pendingQueue;
   /**
    * Container of the reply being read: type byte, length int, the optional unpacked length, the
    * data, then currentNode.flags spare bytes.
    */
   public static PacketBuffer pendingBuffer;
   /**
    * Time of the last received data, stored through one multiplier; process reads it back through
    * another to test the 30-second timeout.
    */
   public static long lastSyncTime;
   /**
    * Number of urgent requests in flight (in priorityList), changed by a fixed step and read
    * through the multiplier -721898659.
    */
   public static int readyCount;
   /**
    * Number of urgent requests waiting in cacheList, changed by a fixed step and read through the
    * multiplier -615807789.
    */
   public static int addCount;
   /**
    * Urgent requests in flight, by key; readReplies matches reply headers here first.
    */
   public static NodeHashTable priorityList;
   public static Connection connection;
   public static int sentCount = 0;
   /**
    * Number of prefetch requests waiting in pendingQueue.
    */
   public static int removedCount;
   /**
    * Prefetch requests in flight, by key.
    */
   public static NodeHashTable deferredList;
   /**
    * Archives parked until the master table arrives, indexed by archive id 0 to 255.
    */
   public static Archive[] components;
   /**
    * Number of prefetch requests in flight (in deferredList).
    */
   public static int pendingIndex;
   public static boolean active;
   /**
    * Entry whose container is being read; null while a header is still being read.
    */
   public static CacheEntry currentNode;
   /**
    * Urgent requests waiting to be sent, by key.
    */
   public static NodeHashTable cacheList = new NodeHashTable(4096);
   /**
    * Holds each prefetch entry put into pendingQueue, by its key, so queueSprite can find a
    * waiting prefetch without walking the queue.
    */
   static NodeHashTable lookupCache;
   public static int stateIndex;
   /**
    * Reused by deliver and reset before each container.
    */
   public static CRC32 crc;
   /**
    * Collects the 8-byte reply header across calls; its position tells how much of it has arrived.
    */
   public static PacketBuffer headerBuffer;
   /**
    * XOR key applied to received bytes; 0 means none.
    */
   public static byte storedVersion;
   public static int flushCount;
   public static int errorCount;
   /** Where the update server listens (client settings updateHost and updatePort). */
   static String updateHost = "127.0.0.1";
   static int updatePort = 43595;
   /** The socket being opened on the task thread, then the connection awaiting its handshake reply. */
   static Node socketTask;
   static Connection handshake;
   /** No new attempt to connect before this time after a failed one; the handshake reply is due by it. */
   static long retryTime;

   static {
      // All queues start empty, every counter at zero and storedVersion 0, so no XOR is applied
      // until deliver picks a key.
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
      components = new Archive[256];
      storedVersion = 0;
      flushCount = 0;
      errorCount = 0;
   }

   /**
    * Gives the archive its entry from the master table once that has arrived, or parks it for
    * deliver. Each archive has 8 bytes in the table after the 5-byte container header (type and
    * length), so index 3 starts at 3 * 8 + 5 = 29; the two ints there go to requestRange.
    */
   static void storeComponent(Archive request, int index) {
      if(AsciiFolder.sharedData != null) {
         AsciiFolder.sharedData.position = index * 8 + 5;
         request.requestRange(AsciiFolder.sharedData.readInt((byte)4), AsciiFolder.sharedData.readInt((byte)4), (short)-17729);
      } else {
         // The 255, 255 pair is the key deliver treats as the master table; the archive waits in
         // components until that arrives.
         ClientUtil2.addCacheEntry(null, 255, 255, 0, (byte)0, true, (byte)-3);
         components[index] = request;
      }

   }

   /**
    * Same as storeComponent, with different arguments to addCacheEntry.
    */
   static void storeComponentAt(Archive request, int index) {
      if(AsciiFolder.sharedData != null) {
         AsciiFolder.sharedData.position = index * 8 + 5;
         request.requestRange(AsciiFolder.sharedData.readInt((byte)4), AsciiFolder.sharedData.readInt((byte)4), (short)-25784);
      } else {
         ClientUtil2.addCacheEntry(null, -1037179528, 1924464899, 0, (byte)0, true, (byte)-72);
         components[index] = request;
      }

   }

   /**
    * Closes the connection but leaves the field set; process only opens a new one once the field
    * is null.
    */
   public static void flushConnection() {
      if(null != connection) {
         connection.close((byte)-83);
      }

   }

   /**
    * Installs newConnection after closing the old one, restarts the reply reader and requeues
    * every in-flight request so it is sent again on the new socket.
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
      // The status request is written before any request that sendRequests resends later.
      sendStatus(state);
      // A header or container partly read on the old socket is dropped here; its entry is still in
      // priorityList or deferredList and is requeued below.
      headerBuffer.position = 0;
      currentNode = null;
      pendingBuffer = null;
      stateIndex = 0;

      while(true) {
         // Urgent requests in flight go back to cacheList, so sendRequests sends them again with
         // opcode 1.
         CacheEntry entry = (CacheEntry)priorityList.removeNext();
         if(entry == null) {
            while(true) {
               // Prefetch requests in flight go to the front of pendingQueue, ahead of ones never
               // sent.
               CacheEntry deferred = (CacheEntry)deferredList.removeNext();
               if(deferred == null) {
                  // sendStatus may have nulled connection after an I/O error, hence the second
                  // check. A nonzero key is announced as [4, key, 0, 0], after which receive
                  // undoes the XOR.
                  if(0 != storedVersion && null != connection) {
                     try {
                        PacketBuffer packet = new PacketBuffer(4);
                        packet.writeByte(4, 2124174735);
                        packet.writeByte(storedVersion, 2142411850);
                        packet.writeShort(0, 286371720);
                        connection.write(packet.buffer, 0, 4, 1310797809);
                     } catch (IOException e) {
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
                  // Restarts the 30-second timeout from now, since nothing has been received on
                  // this socket yet.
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

   // Never instantiated.
   CacheLoader() throws Throwable {
      try {
         throw new Error();
      } catch (RuntimeException e) {
         throw ErrorWrapper2.wrap(e, new StringBuilder().append("ek.<init>(").append(')').toString());
      }
   }

   /**
    * Same steps as storeComponent: the master-table entry for index when it is loaded, otherwise a
    * place in components.
    */
   static void storeComponentIndex(Archive request, int index) {
      if(AsciiFolder.sharedData != null) {
         AsciiFolder.sharedData.position = index * 8 + 5;
         request.requestRange(AsciiFolder.sharedData.readInt((byte)4), AsciiFolder.sharedData.readInt((byte)4), (short)-11978);
      } else {
         ClientUtil2.addCacheEntry(null, 255, 255, 0, (byte)0, true, (byte)-107);
         components[index] = request;
      }

   }

   /**
    * Same sequence as setConnection: close the old connection, send the status, reset the reader,
    * requeue in-flight requests and send the key when one is set.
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
    * Closes like flushConnection, leaving the field set.
    */
   public static void flushOutput() {
      if(null != connection) {
         connection.close((byte)-51);
      }

   }

   /**
    * Queues the group unless it is already waiting or in flight; immediate asks for it urgently
    * through cacheList, otherwise as a prefetch through pendingQueue. Group 2, file 10 gives the
    * key (2 << 16) + 10 = 131082; sendRequests sends the key as 3 bytes, so group must fit one
    * byte and file two.
    */
   static void queueSprite(Archive request, int group, int file, int checksum, byte flags, boolean immediate) {
      // Lookup key built from both indices.
      long key = file + (group << 16);
      // Already waiting or in flight as urgent: nothing to do.
      if(cacheList.get(key) != null) {
         ;
      } else if(priorityList.get(key) != null) {
         ;
      } else {
         CacheEntry existing = (CacheEntry)lookupCache.get(key);
         // A waiting prefetch is promoted to urgent only when immediate; otherwise it stays in its
         // queue.
         if(null != existing) {
            if(immediate) {
               existing.detachRing();
               cacheList.put(existing, key);
               removedCount -= 2129437563;
               addCount += 1483699035;
            }

         } else if(!immediate && null != deferredList.get(key)) {
            ;
         } else {
            CacheEntry entry = new CacheEntry();
            entry.request = request;
            // Stored through a multiplier and read back through another in deliver, where it is
            // compared with the container's CRC-32.
            entry.checksum = checksum * -1488331715;
            // Number of spare bytes readReplies leaves after the container.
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

   /**
    * Same branches as queueSprite, with the same key layout.
    */
   static void queueSpriteLate(Archive request, int group, int file, int checksum, byte flags, boolean immediate) {
      long key = file + (group << 16);
      if(cacheList.get(key) != null) {
         ;
      } else if(priorityList.get(key) != null) {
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

         } else if(!immediate && null != deferredList.get(key)) {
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

   /**
    * Same sequence as setConnection.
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
    * Sends a 4-byte request, opcode 2 when status is true and 3 otherwise, with three zero bytes
    * in the key slot. An I/O error closes and drops the connection instead of throwing, so callers
    * must check connection afterwards.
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

   /**
    * Closes like flushConnection, leaving the field set.
    */
   public static void flushStream() {
      if(null != connection) {
         connection.close((byte)-16);
      }

   }

   /**
    * Same branches as queueSprite, with the same key layout.
    */
   static void queueSpriteEarly(Archive request, int group, int file, int checksum, byte flags, boolean immediate) {
      long key = file + (group << 16);
      if(cacheList.get(key) != null) {
         ;
      } else if(priorityList.get(key) != null) {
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

         } else if(!immediate && null != deferredList.get(key)) {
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

   /**
    * The update-server client, run once per tick while the client runs: without a connection it
    * connects as soon as requests wait; with one it sends the waiting requests and reads what has
    * arrived of the replies. An I/O error, a reply nobody asked for, a damaged container or 30
    * seconds without data while requests are in flight drop the connection: the requests in
    * flight go back to their queues when the next one is set (setConnection).
    */
   static void process() {
      try {
         if(connection == null) {
            // The four counts cover every request waiting or in flight; with none, no socket is
            // opened.
            if(addCount * -615807789 + readyCount * -721898659 + removedCount * 1259979699 + pendingIndex * -1649999849 > 0) {
               connect();
            }

            return;
         }

         // sendRequests keeps at most 20 urgent and 20 prefetch requests in flight; readReplies
         // then takes whatever bytes have arrived.
         sendRequests();
         readReplies();
         // Only in-flight requests count toward the timeout, so a connection with nothing asked
         // may stay silent.
         if(readyCount * -721898659 + pendingIndex * -1649999849 > 0 && MonotonicClock.monotonicTime() - lastSyncTime * 2078794902685166417L > 30000L) {
            throw new IOException();
         }
      } catch (IOException e) {
         // Both the pending handshake and the live connection are dropped, and retryTime makes
         // connect wait one second before opening a new socket.
         if(null != handshake) {
            handshake.close((byte)0);
            handshake = null;
         }

         if(null != connection) {
            connection.close((byte)0);
            connection = null;
         }

         socketTask = null;
         errorCount -= 1417111653;
         retryTime = MonotonicClock.monotonicTime() + 1000L;
      }
   }

   /**
    * Opens the socket on the task thread, then sends the handshake, opcode 15 and the client build
    * (the 16 the login block sends too) as an int. The server answers one byte within 30 seconds:
    * 0 when it serves this build, which makes the socket the connection for requests; anything
    * else refuses it.
    */
   static void connect() throws IOException {
      // While no handshake is pending, the socket is opened or waited for, and the handshake is
      // sent once it is open.
      if(handshake == null) {
         if(socketTask == null) {
            // Within a second of a failure no new socket is opened.
            if(MonotonicClock.monotonicTime() < retryTime) {
               return;
            }

            socketTask = TaskThread.instance.openSocket(updateHost, updatePort, (short)0);
         }

         // State 0 means still opening, so try again next tick; state 2 means opening failed,
         // which process handles as an I/O error.
         if(socketTask.state == 0) {
            return;
         }

         if(socketTask.state == 2) {
            throw new IOException();
         }

         // Any other state means the opened socket is in socketTask.lock.
         handshake = new Connection((java.net.Socket)socketTask.lock, TaskThread.instance);
         socketTask = null;
         PacketBuffer packet = new PacketBuffer(5);
         packet.writeByte(15, 0);
         packet.writeInt(16, 0);
         handshake.write(packet.buffer, 0, 5, 0);
         // retryTime now serves as the deadline for the one-byte reply.
         retryTime = MonotonicClock.monotonicTime() + 30000L;
      }

      // No reply byte yet: keep waiting until the deadline passes.
      if(handshake.available((byte)0) == 0) {
         if(MonotonicClock.monotonicTime() > retryTime) {
            throw new IOException();
         }
      } else {
         Connection opened = handshake;
         handshake = null;
         // The handshake field is already cleared, so a refusal leaves connect ready to start over
         // after the delay process sets.
         if(opened.read((byte)0) != 0) {
            opened.close((byte)0);
            throw new IOException();
         }

         // setConnection makes the socket the request connection and resends whatever was in
         // flight.
         setConnection(opened, client.gameState * 1944893999 >= 25);
      }
   }

   /**
    * Sends waiting requests while fewer than 20 of their kind are in flight, 4 bytes each: the
    * opcode (1 urgent, from cacheList to priorityList; 0 prefetch, from pendingQueue to
    * deferredList), then the key (archive << 16) + group as archive u8 and group u16.
    */
   static void sendRequests() throws IOException {
      // One 4-byte packet is reused, its position rewound for each request.
      PacketBuffer packet = new PacketBuffer(4);
      // Urgent requests are written ahead of prefetch ones on each call.
      while(readyCount * -721898659 < 20 && addCount * -615807789 > 0) {
         CacheEntry entry = (CacheEntry)cacheList.removeNext();
         packet.position = 0;
         packet.writeByte(1, 0);
         // Only the low 3 bytes of the key go out: key 131082 is sent as archive 2 and group 10.
         packet.writeMedium((int)entry.key, 0);
         connection.write(packet.buffer, 0, 4, 0);
         priorityList.put(entry, entry.key);
         addCount -= 1483699035;
         readyCount += 901789941;
      }

      while(pendingIndex * -1649999849 < 20 && removedCount * 1259979699 > 0) {
         CacheEntry entry = (CacheEntry)pendingQueue.removeFirst();
         packet.position = 0;
         packet.writeByte(0, 0);
         packet.writeMedium((int)entry.key, 0);
         connection.write(packet.buffer, 0, 4, 0);
         deferredList.put(entry, entry.key);
         removedCount -= 2129437563;
         pendingIndex += 2105948071;
      }
   }

   /**
    * Reads, without blocking, what has arrived of the replies. A reply is the 8-byte header
    * [archive u8][group u16][type u8][length i32] (the key and the container's first 5 bytes),
    * then the rest of the container: length bytes, and first the 4-byte unpacked length when type
    * is not 0. After the key packet [4, key, 0, 0] every byte comes XORed with the key. The
    * container goes into pendingBuffer, with currentNode.flags spare bytes after it.
    */
   static void readReplies() throws IOException {
      for(int available = connection.available((byte)0); available > 0; available = connection.available((byte)0)) {
         // Each arrival restarts the timeout that process checks.
         lastSyncTime = MonotonicClock.monotonicTime() * 3090345835587894705L;
         if(currentNode == null) {
            // Reads no more than the header still needs, so the reply's container bytes stay in
            // the socket for the next pass.
            int count = Math.min(available, 8 - headerBuffer.position);
            receive(headerBuffer, count);
            // Partial header: its position is kept and the rest comes on a later call.
            if(headerBuffer.position < 8) {
               return;
            }

            headerBuffer.position = 0;
            int archive = headerBuffer.readUnsignedByteAlt((byte)0);
            int group = headerBuffer.readUnsignedShort(0);
            int type = headerBuffer.readUnsignedByteAlt((byte)0);
            int length = headerBuffer.readInt((byte)4);
            // Rewound so the next reply's header starts at 0.
            headerBuffer.position = 0;
            long key = (archive << 16) + group;
            // An urgent request is matched before a prefetch with the same key.
            CacheEntry entry = (CacheEntry)priorityList.get(key);
            if(entry == null) {
               entry = (CacheEntry)deferredList.get(key);
            }

            // A reply for a key not in flight, or a negative length, ends the connection through
            // process.
            if(entry == null || length < 0) {
               throw new IOException();
            }

            currentNode = entry;
            // Size: the container length plus 5 header bytes for type 0, or 9 with the unpacked
            // length, plus flags spare bytes. Type 0, length 100 and flags 2 give 107, with the
            // container ending at 105.
            pendingBuffer = new PacketBuffer(length + (type == 0 ? 5 : 9) + entry.flags);
            // The header's type and length are written back, so the container starts with them and
            // position is 5.
            pendingBuffer.writeByte(type, 0);
            pendingBuffer.writeInt(length, 0);
         } else {
            // Reads only up to the container's end, so the next reply's header is not consumed.
            receive(pendingBuffer, Math.min(available, pendingBuffer.buffer.length - currentNode.flags - pendingBuffer.position));
         }

         // Also checked right after the header, so a type-0 container of length 0 (position 5 of
         // 5) is delivered at once.
         if(pendingBuffer.position == pendingBuffer.buffer.length - currentNode.flags) {
            deliver();
         }
      }
   }

   /** Reads count bytes into buffer at its position, undoing the key's XOR. */
   static void receive(PacketBuffer buffer, int count) throws IOException {
      // count never exceeds what available reported, as readReplies bounds it.
      connection.readBytes(buffer.buffer, buffer.position, count, (byte)0);
      // Key 0 leaves bytes unchanged, so the loop is skipped.
      if(storedVersion != 0) {
         for(int i = 0; i < count; ++i) {
            buffer.buffer[buffer.position + i] ^= storedVersion;
         }
      }

      buffer.position += count;
   }

   /**
    * Hands the finished container to its archive: the master table (255, 255) becomes
    * AsciiFolder.sharedData and releases the archives waiting in components; an index (255, id)
    * or a group goes to the archive's storeBlock, kept in memory when it was asked for urgently.
    * Any other container must match the CRC-32 its request expects: a damaged one picks a new
    * key and drops the connection, so it is asked for again, XORed with that key.
    */
   static void deliver() throws IOException {
      CacheEntry entry = currentNode;
      byte[] data = pendingBuffer.buffer;
      // Cleared first, so the reader starts on a fresh header next time even if a check below
      // throws.
      currentNode = null;
      pendingBuffer = null;
      int archive = (int)(entry.key >> 16);
      int group = (int)(entry.key & 65535L);
      // The master table is not checked against a CRC.
      if(archive != 255 || group != 255) {
         crc.reset();
         // The CRC covers the container with its header but not the spare bytes.
         crc.update(data, 0, data.length - entry.flags);
         if((int)crc.getValue() != entry.checksum * -1166501099) {
            // Math.random() * 255 lies in [0, 255), so the key is 0 to 254 plus 1, never 0; after
            // a damaged container replies always come XORed.
            storedVersion = (byte)(1 + (int)(Math.random() * 255.0));
            throw new IOException();
         }
      }

      // An entry found in priorityList under its key is urgent; this decides which in-flight count
      // drops and what storeBlock is told.
      boolean urgent = priorityList.get(entry.key) == entry;
      entry.remove();
      if(urgent) {
         readyCount -= 901789941;
      } else {
         pendingIndex -= 2105948071;
      }

      if(archive == 255 && group == 255) {
         AsciiFolder.sharedData = new PacketBuffer(data);
         // Each parked archive is cleared from components and passed to storeComponent, which now
         // finds sharedData and requests its range.
         for(int index = 0; index < 256; ++index) {
            Archive request = components[index];
            if(request != null) {
               components[index] = null;
               storeComponent(request, index);
            }
         }
      } else {
         // archive == 255 marks an index container rather than a group.
         entry.request.storeBlock(group, data, archive == 255, urgent);
      }
   }
}
