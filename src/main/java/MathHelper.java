public final class MathHelper {
   public static final int MODE_A = 10;
   public static final int MODE_B = 3;
   public static final int MODE_C = 4;
   public static final int MODE_D = 9;
   public static final int MODE_E = 6;
   public static final int MODE_F = 5;
   static AudioResampler archive;
   public static final int MODE_G = 12;
   public static final int MODE_H = 1;

   // Never instantiated.
   MathHelper() throws Throwable {
      try {
         throw new Error();
      } catch (RuntimeException e) {
         throw ErrorWrapper2.wrap(e, new StringBuilder().append("em.<init>(").append(')').toString());
      }
   }

   // Cosine-weighted blend between the two values.
   static final int interpolate(int from, int to, int step, int steps, byte unused) {
      // step must be 0 to steps, so the table index stays 0 to 1024. With steps 0 the division
      // throws, and the error is rethrown wrapped with the method tag.
      try {
         // The subtraction binds before the shift, so weight is half of 65536 minus the table
         // value.
         int weight = 65536 - TriangleRasterizer.cosTable[1024 * step / steps] >> 1;
         return ((65536 - weight) * from >> 16) + (weight * to >> 16);
      } catch (RuntimeException e) {
         throw ErrorWrapper2.wrap(e, "em.p(" + ')');
      }
   }

   /**
    * Integer hash noise for lattice point (x, y), 0 to 255; the same point always gives the same
    * value. GameScreen.blendColorsAlt smooths it into terrain height noise.
    */
   static final int noise(int x, int y, int unused) {
      int n = x + y * 57;
      n ^= n << 13;
      return (n * (n * n * 15731 + 789221) + 1376312589 & 0x7fffffff) >> 19 & 255;
   }
}
