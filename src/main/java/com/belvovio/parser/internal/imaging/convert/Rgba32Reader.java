/*
 * Writer for eight-byte pixels made of four little-endian 16-bit channels in the order blue,
 * green, red, alpha. readPixel narrows each pixel to one packed 8-bit ARGB int. The color channels
 * go through StreamAdapter.to8Bit, while alpha goes through the inherited scaleValue.
 */
package com.belvovio.parser.internal.imaging.convert;

import com.belvovio.parser.internal.bitmap.RasterBitmap;
import com.belvovio.parser.internal.common.imaging.drawing.internal.imagedata.BitmapData;
import com.belvovio.parser.internal.imaging.raster2.SampleCursor;
import com.belvovio.parser.internal.imaging2.BitmapLockInfo;
import com.belvovio.parser.internal.common.imaging.drawing.internal.pixelmath.StreamAdapter;

public class Rgba32Reader extends ScaledPixelConverter {
   public Rgba32Reader(RasterBitmap bitmap, BitmapLockInfo lockInfo, BitmapData data) {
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
      // Each channel's second byte is the high one: bytes 0x34, 0x12 form 0x1234 before narrowing,
      // and the mask keeps the low 8 bits of the result.
      int blue = StreamAdapter.to8Bit(blue2 << 8 | blue1) & 255;
      int green = StreamAdapter.to8Bit(green2 << 8 | green1) & 255;
      int red = StreamAdapter.to8Bit(red2 << 8 | red1) & 255;
      int alpha = this.scaleValue(alpha1, alpha2);
      // Packs alpha, red, green and blue from the top byte down, the ARGB int layout that
      // copyPixels hands to the color model after mapPixel.
      return alpha << 24 | red << 16 | green << 8 | blue;
   }
}
