/*
 * Converts three-component color values in place from one profile's space to another's.
 * convertTransfer compares the source's output space and the target's input space, plus each
 * side's legacy flag, and picks a path built from the helpers. The path is either a rescale
 * between 65280-based and 65535-based scales, or a CIE L*a*b* to XYZ conversion (or the reverse)
 * against the D50 white point. In that conversion, Lab is normalized to 0..1 and XYZ is scaled by
 * 32768/65535. Every helper mutates the first three array elements.
 */
package com.belvovio.parser.internal.c.a.i.internal.ms;

import com.belvovio.parser.internal.primitives.MathHelper;

class LabConverter {
   // D50 reference white
   private static float[] whitePoint = new float[]{0.9642F, 1.0F, 0.8249F};

   /**
    * A null source acts as space 1061109567 with no legacy flag, so only the target's own legacy
    * flag can cause a change. Identical space and flag on both sides, or any target space other
    * than 1281450528 and 1482250784, leaves the values untouched. Clamping is always requested.
    */
   public static void convertTransfer(float[] values, ColorProfile source, ColorProfile target) {
      boolean clamp = true;
      int targetSpace = target.getInputSpace();
      int sourceSpace;
      if (source != null) {
         sourceSpace = source.getOutputSpace();
      } else {
         sourceSpace = 1061109567;
      }

      boolean targetLegacy = target.isLegacyEncoding();
      boolean sourceLegacy;
      if (source != null) {
         sourceLegacy = source.isLegacyEncoding();
      } else {
         sourceLegacy = false;
      }

      // Example: a non-legacy 1281450528 target with a 1482250784 source runs xyzToLabScaled. A
      // legacy target with the same source also runs scaleDown after it.
      switch(targetSpace) {
      case 1281450528:
         switch(sourceSpace) {
         case 1281450528:
            if (sourceLegacy && !targetLegacy) {
               scaleUp(values, clamp);
            } else if (!sourceLegacy && targetLegacy) {
               scaleDown(values, clamp);
            }
            break;
         case 1482250784:
            if (targetLegacy) {
               scaleAndDenormalize(values, clamp);
            } else {
               xyzToLabScaled(values, clamp);
            }
            break;
         default:
            if (targetLegacy) {
               scaleDown(values, clamp);
            }
         }
         break;
      case 1482250784:
         // For a 1482250784 target, only a 1281450528 source is converted; any other source,
         // including the same space, passes through unchanged.
         if (sourceSpace == 1281450528) {
            if (sourceLegacy) {
               scaleAndNormalize(values, clamp);
            } else {
               labToXyzScaled(values, clamp);
            }
         }
      }

   }

   /**
    * Rescales only when the profile outputs space 1281450528 in legacy encoding; otherwise the
    * values are left as they are.
    */
   public static void scaleUpIfNeeded(float[] values, ColorProfile profile) {
      if (profile.getOutputSpace() == 1281450528 && profile.isLegacyEncoding()) {
         scaleUp(values, true);
      }

   }

   /**
    * Normalized Lab is first expanded to real ranges, then converted to XYZ, then scaled. Example:
    * 1.0, 0.50196, 0.50196 gives L 100, a 0, b 0, which becomes XYZ 0.9642, 1.0, 0.8249 and then
    * about 0.4821, 0.5000, 0.4125.
    */
   public static void labToXyzScaled(float[] values, boolean clamp) {
      denormalizeLab(values);
      labToXyz(values);
      encodeFixed16Array(values);
      if (clamp) {
         ColorComponents.clamp(values);
      }

   }

   /**
    * Reverses labToXyzScaled step by step. The input is clamped before decoding, and the
    * normalized Lab result is clamped again afterwards.
    */
   public static void xyzToLabScaled(float[] values, boolean clamp) {
      if (clamp) {
         ColorComponents.clamp(values);
      }

      decodeFixed16Array(values);
      xyzToLab(values);
      normalizeLab(values);
      if (clamp) {
         ColorComponents.clamp(values);
      }

   }

   public static void scaleAndNormalize(float[] values, boolean clamp) {
      scaleUp(values, clamp);
      labToXyzScaled(values, clamp);
   }

   public static void scaleAndDenormalize(float[] values, boolean clamp) {
      xyzToLabScaled(values, clamp);
      scaleDown(values, clamp);
   }

   // Rescales from a 0xFF00-based to a 0xFFFF-based 16-bit encoding.
   public static void scaleUp(float[] values, boolean clamp) {
      // Example: 0.5 becomes 0.5 * 65535 / 65280, about 0.50195, so 65280/65535 of full scale maps
      // to 1.0.
      values[0] = values[0] * 65535.0F / 65280.0F;
      values[1] = values[1] * 65535.0F / 65280.0F;
      values[2] = values[2] * 65535.0F / 65280.0F;
      if (clamp) {
         ColorComponents.clamp(values);
      }

   }

   // Rescales from a 0xFFFF-based to a 0xFF00-based 16-bit encoding.
   public static void scaleDown(float[] values, boolean clamp) {
      // The inverse ratio of scaleUp: 1.0 becomes about 0.99611.
      values[0] = values[0] * 65280.0F / 65535.0F;
      values[1] = values[1] * 65280.0F / 65535.0F;
      values[2] = values[2] * 65280.0F / 65535.0F;
   }

   public static void normalizeLab(float[] values) {
      // Maps L from 0..100 and a, b from -128..127 onto 0..1; for example, a = 0 becomes 128/255,
      // about 0.50196.
      values[0] /= 100.0F;
      values[1] = (values[1] + 128.0F) / 255.0F;
      values[2] = (values[2] + 128.0F) / 255.0F;
   }

   public static void denormalizeLab(float[] values) {
      values[0] *= 100.0F;
      values[1] = values[1] * 255.0F - 128.0F;
      values[2] = values[2] * 255.0F - 128.0F;
   }

   public static float encodeFixed16(float value) {
      // 1.0 encodes to about 0.500008, and decodeFixed16(1.0) gives about 1.99997, so encoded
      // values up to 1.0 cover XYZ up to just under 2.0.
      return value * 32768.0F / 65535.0F;
   }

   public static float decodeFixed16(float value) {
      return value * 65535.0F / 32768.0F;
   }

   public static void encodeFixed16Array(float[] values) {
      for(int i = 0; i < 3; ++i) {
         values[i] = encodeFixed16(values[i]);
      }

   }

   public static void decodeFixed16Array(float[] values) {
      for(int i = 0; i < 3; ++i) {
         values[i] = decodeFixed16(values[i]);
      }

   }

   public static void labToXyz(float[] values) {
      // fy is computed first because values[0] is overwritten on the next line. a and b are each
      // read before their own slot is replaced.
      float fy = (values[0] + 16.0F) / 116.0F;
      values[0] = labInverse(fy + values[1] / 500.0F) * whitePoint[0];
      values[1] = labInverse(fy) * whitePoint[1];
      values[2] = labInverse(fy - values[2] / 200.0F) * whitePoint[2];
   }

   public static void xyzToLab(float[] values) {
      // All three f terms are taken before any slot is written. Example: the white point itself
      // gives fx = fy = fz = 1, so L = 100 and a = b = 0.
      float fx = labForward(values[0] / whitePoint[0]);
      float fy = labForward(values[1] / whitePoint[1]);
      float fz = labForward(values[2] / whitePoint[2]);
      values[0] = 116.0F * fy - 16.0F;
      values[1] = 500.0F * (fx - fy);
      values[2] = 200.0F * (fy - fz);
   }

   private static float labForward(float value) {
      // Uses the cube root above 0.008856 and otherwise the linear segment 7.787 * v + 0.13793,
      // which meets the cube root near that threshold.
      return (float)((double)value > 0.008856
              ? MathHelper.pow(value, 0.3333333333333333)
              : 7.787037037037037 * (double)value + 0.13793103448275862);
   }

   private static float labInverse(float value) {
      // The inverse of labForward: it cubes values above about 0.2069 and undoes the linear
      // segment between 0.13793 and that point. At or below 0.13793 it returns 0 instead of a
      // negative value.
      return value > 0.20689303448275861
              ? value * value * value
              : (value > 0.13793103448275862 ? (float)(((double)value - 0.13793103448275862) / 7.787037037037037) : 0.0F);
   }
}
