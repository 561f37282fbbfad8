/*
 * Holds four integer dimensions that a copy constructor duplicates. Beside them sit static helpers
 * that build an inline image tag, count the significant bits of an int, and let an AWT event queue
 * drain before posting an optional action event. The helpers and the copy constructor rethrow any
 * RuntimeException through ErrorWrapper2.wrap with a short tag.
 */
import java.awt.event.ActionEvent;

public class DrawState {

   int rotation;
   int depth;
   static final int MAX_ID = 1004;
   int height;
   static int pendingVersion;
   public static int musicFile;
   public static final int HIGH_CODE = 151;
   static int[] flameIntensity;
   public static final int LOW_CODE = 101;
   int width;
   static SampleRate renderer;


   DrawState() {}

   /**
    * Copies the four dimensions from source; multiplying by one leaves each value unchanged.
    */
   DrawState(DrawState source) {
      try {
         this.width = 1 * source.width;
         this.depth = 1 * source.depth;
         this.height = 1 * source.height;
         this.rotation = 1 * source.rotation;
      } catch (RuntimeException e) {
         throw ErrorWrapper2.wrap(e, "ct.<init>(" + ')');
      }
   }

   /**
    * Builds an inline image tag, e.g. idx 3 gives "<img=3>"; dummy is not read.
    */
   static String getPrefix(int idx, int dummy) {
      try {
         return "<img=" + idx + ">";
      } catch (RuntimeException e) {
         throw ErrorWrapper2.wrap(e, "ct.y(" + ')');
      }
   }

   /**
    * Counts significant bits by shifting x right by 16, 8, 4, 2 and 1 while summing the shifts in
    * r, then adding the 0 or 1 left in x. For x = 8 the 2-step leaves x = 2, r = 2 and the 1-step
    * gives x = 1, r = 3, so 4 is returned; 0 gives 0.
    */
   public static int log2(int x, int dummy) {
      try {
         int r = 0;
         if(x >= 0) {
            if(dummy == 333460777) {
               throw new IllegalStateException();
            }

            if(x >= 65536) {
               if(dummy == 333460777) {
                  throw new IllegalStateException();
               }

               x >>>= 16;
               r += 16;
            }
         } else {
            // A negative value takes this 16-bit shift unconditionally and always comes out as 32.
            x >>>= 16;
            r += 16;
         }

         if(x >= 256) {
            if(dummy == 333460777) {
               throw new IllegalStateException();
            }

            x >>>= 8;
            r += 8;
         }

         if(x >= 16) {
            if(dummy == 333460777) {
               throw new IllegalStateException();
            }

            x >>>= 4;
            r += 4;
         }

         if(x >= 4) {
            if(dummy == 333460777) {
               throw new IllegalStateException();
            }

            x >>>= 2;
            r += 2;
         }

         if(x >= 1) {
            x >>>= 1;
            ++r;
         }

         return r + x;
      } catch (RuntimeException e) {
         throw ErrorWrapper2.wrap(e, "ct.d(" + ')');
      }
   }

   /**
    * Polls the queue up to 50 times, sleeping 1 ms between polls, until no event is pending, then
    * posts an ACTION_PERFORMED (1001) event with flush as its source. A null queue returns at
    * once, and a null flush skips the post.
    */
   public static void flushEvents(Scheduler s, Object flush, int dummy) {
      try {
         if(s.eventQueue == null) {
            if(dummy >= 455100452) {
               return;
            }

            return;
         }

         for(int e = 0; e < 50; ++e) {
            if(dummy >= 455100452) {
               throw new IllegalStateException();
            }

            if(s.eventQueue.peekEvent() == null) {
               break;
            }

            if(dummy >= 455100452) {
               return;
            }

            AudioResampler.sleepMillis(1L);
         }

         if(flush != null) {
            if(dummy >= 455100452) {
               throw new IllegalStateException();
            }

            s.eventQueue.postEvent(new ActionEvent(flush, 1001, "dummy"));
         }
      } catch (RuntimeException e) {
         throw ErrorWrapper2.wrap(e, "ct.y(" + ')');
      }
   }
}
