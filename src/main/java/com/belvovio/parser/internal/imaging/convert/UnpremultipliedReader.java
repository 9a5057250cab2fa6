/*
 * Writer for eight-byte pixels holding little-endian 16-bit blue, green, red and alpha with
 * premultiplied color. readPixel undoes the premultiplication and returns an 8-bit ARGB int. Each
 * channel tries StreamAdapter.unpremultiplyTo8Bit first and falls back to dividing by the scaled
 * alpha when that call throws IllegalStateException.
 */
package com.belvovio.parser.internal.imaging.convert;

import com.belvovio.parser.internal.bitmap.RasterBitmap;
import com.belvovio.parser.internal.common.imaging.drawing.internal.imagedata.BitmapData;
import com.belvovio.parser.internal.imaging.raster2.SampleCursor;
import com.belvovio.parser.internal.imaging2.BitmapLockInfo;
import com.belvovio.parser.internal.common.imaging.drawing.internal.pixelmath.StreamAdapter;

public class UnpremultipliedReader extends ScaledPixelConverter {
   public UnpremultipliedReader(RasterBitmap bitmap, BitmapLockInfo lockInfo, BitmapData data) {
      super(bitmap, lockInfo, data);
   }

   @Override
   protected int readPixel(SampleCursor cursor) {
      int blue1 = cursor.readSample() & 255;
      int blue2 = cursor.readSample() & 255;
      int green1 = cursor.readSample() & 255;
      int green2 = cursor.readSample() & 255;
      int red1 = cursor.readSample() & 255;
      int red2 = cursor.readSample() & 255;
      int alpha1 = cursor.readSample() & 255;
      int alpha2 = cursor.readSample() & 255;
      int scaledAlpha = this.scaleValue(alpha1, alpha2);

      // On failure the channel is divided by the scaled alpha instead.
      int alpha;
      int red;
      try {
         // The packed argument holds the 16-bit alpha, high byte first, above the 16-bit channel.
         // For example, alpha bytes 0xFF, 0x7F and red bytes 0x00, 0x10 give 0x7FFF1000. The
         // result carries alpha in bits 8 to 15 and the channel in bits 0 to 7.
         int converted = StreamAdapter.unpremultiplyTo8Bit((long)(alpha2 << 24 | alpha1 << 16 | red2 << 8 | red1));
         alpha = converted >> 8 & 255;
         red = converted & 255;
      } catch (IllegalStateException ex) {
         alpha = scaledAlpha;
         red = StreamAdapter.to8Bit(red2 << 8 | red1) & 255;
         if (scaledAlpha != 0) {
            // Example: a red of 100 with a scaled alpha of 200 gives 100 * 255 / 200 = 127. A zero
            // alpha leaves the narrowed value as it is.
            red = red * 255 / scaledAlpha;
         }
      }

      int green;
      try {
         // Green and blue keep only the channel byte of the result. Alpha stays as set by the red
         // step unless one of the fallbacks replaces it with the scaled alpha.
         green = StreamAdapter.unpremultiplyTo8Bit((long)(alpha2 << 24 | alpha1 << 16 | green2 << 8 | green1)) & 255;
      } catch (IllegalStateException ex) {
         alpha = scaledAlpha;
         green = StreamAdapter.to8Bit(green2 << 8 | green1) & 255;
         if (scaledAlpha != 0) {
            green = green * 255 / scaledAlpha;
         }
      }

      int blue;
      try {
         blue = StreamAdapter.unpremultiplyTo8Bit((long)(alpha2 << 24 | alpha1 << 16 | blue2 << 8 | blue1)) & 255;
      } catch (IllegalStateException ex) {
         alpha = scaledAlpha;
         blue = StreamAdapter.to8Bit(blue2 << 8 | blue1) & 255;
         if (scaledAlpha != 0) {
            blue = blue * 255 / scaledAlpha;
         }
      }

      // Packs alpha, red, green and blue from the top byte down.
      return alpha << 24 | red << 16 | green << 8 | blue;
   }
}
