/**
 * Paces a loop with System.nanoTime. nextTime holds the next deadline, stored multiplied by
 * 2525235276021207475L and read back multiplied by 1172809739678614907L. Each wait sleeps until
 * that deadline, but for no less than sleepTimeout milliseconds. It then adds period, scaled, once
 * per elapsed tick and returns the count, from 1 to 10. The constructor and the three reset
 * methods set the deadline from the current time.
 */
public class NanoTimer extends FrameTimer {

   long nextTime;


   @Override
   int waitTicks(int period, int sleepTimeout) {
      // sleepTimeout is a floor: a deadline already passed or too close is raised to it, so
      // sleepMillis always gets at least sleepTimeout ms.
      long firstSleepNanos = (long)sleepTimeout * 1000000L;
      long sleepNanos = this.nextTime * 1172809739678614907L - System.nanoTime();
      if(sleepNanos < firstSleepNanos) {
         sleepNanos = firstSleepNanos;
      }

      AudioResampler.sleepMillis(sleepNanos / 1000000L);
      long timeNow = System.nanoTime();

      int count;
      // The first pass always runs, so at least one tick is reported. Further passes run only
      // while the deadline read back is still before timeNow, with 10 as the cap.
      for(count = 0; count < 10 && (count < 1 || this.nextTime * 1172809739678614907L < timeNow); ++count) {
         this.nextTime += (long)period * 5139538885825630912L;
      }

      // When ten steps cannot catch up, the deadline jumps to now, so ticks missed beyond ten are
      // dropped rather than replayed on later calls.
      if(this.nextTime * 1172809739678614907L < timeNow) {
         this.nextTime = timeNow * 2525235276021207475L;
      }

      return count;
   }

   @Override
   public void resetTimer(int dummy) {
      try {
         this.nextTime = 2525235276021207475L * System.nanoTime();
      } catch (RuntimeException e) {
         throw ErrorWrapper2.wrap(e, "cs.y(" + ')');
      }
   }

   /**
    * Same result as waitTicks, but a dummy other than 923902227 ends in an IllegalStateException,
    * wrapped as an ErrorWrapper2, on the first loop pass at the latest.
    */
   @Override
   int waitTicksChecked(int period, int sleepTimeout, int dummy) {
      try {
         long firstSleepNanos = (long)sleepTimeout * 1000000L;
         long sleepNanos = this.nextTime * 1172809739678614907L - System.nanoTime();
         if(sleepNanos < firstSleepNanos) {
            if(dummy != 923902227) {
               throw new IllegalStateException();
            }

            sleepNanos = firstSleepNanos;
         }

         AudioResampler.sleepMillis(sleepNanos / 1000000L);
         long timeNow = System.nanoTime();

         int count;
         for(count = 0; count < 10; ++count) {
            if(dummy != 923902227) {
               throw new IllegalStateException();
            }

            if(count >= 1) {
               if(dummy != 923902227) {
                  throw new IllegalStateException();
               }

               if(this.nextTime * 1172809739678614907L >= timeNow) {
                  break;
               }

               if(dummy != 923902227) {
                  throw new IllegalStateException();
               }
            }

            this.nextTime += (long)period * 5139538885825630912L;
         }

         if(this.nextTime * 1172809739678614907L < timeNow) {
            if(dummy != 923902227) {
               throw new IllegalStateException();
            }

            this.nextTime = timeNow * 2525235276021207475L;
         }

         return count;
      } catch (RuntimeException e) {
         throw ErrorWrapper2.wrap(e, "cs.m(" + ')');
      }
   }

   @Override
   public void reset() {
      this.nextTime = System.nanoTime() * 2525235276021207475L;
   }

   NanoTimer() {
      try {
         this.nextTime = System.nanoTime() * 2525235276021207475L;
      } catch (RuntimeException e) {
         throw ErrorWrapper2.wrap(e, "cs.<init>(" + ')');
      }
   }

   /**
    * Identical to waitTicks.
    */
   @Override
   int waitTicksFast(int period, int sleepTimeout) {
      long firstSleepNanos = (long)sleepTimeout * 1000000L;
      long sleepNanos = this.nextTime * 1172809739678614907L - System.nanoTime();
      if(sleepNanos < firstSleepNanos) {
         sleepNanos = firstSleepNanos;
      }

      AudioResampler.sleepMillis(sleepNanos / 1000000L);
      long timeNow = System.nanoTime();

      int count;
      for(count = 0; count < 10 && (count < 1 || this.nextTime * 1172809739678614907L < timeNow); ++count) {
         this.nextTime += (long)period * 5139538885825630912L;
      }

      if(this.nextTime * 1172809739678614907L < timeNow) {
         this.nextTime = timeNow * 2525235276021207475L;
      }

      return count;
   }

   @Override
   public void restart() {
      this.nextTime = 2525235276021207475L * System.nanoTime();
   }
}
