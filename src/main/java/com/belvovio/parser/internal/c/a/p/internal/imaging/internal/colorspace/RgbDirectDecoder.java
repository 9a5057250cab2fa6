/*
 * Copies the first three bytes of each pixel as red, green and blue into opaque ARGB ints,
 * stepping bytesPerPixel bytes from one pixel to the next.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.colorspace;

import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.ByteAccessor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.TypeUtils;

public class RgbDirectDecoder extends RasterConverter {
   private final int bytesPerPixel;

   public RgbDirectDecoder(int bitsPerPixel, int width, int height, Rectangle bounds) {
      super(bitsPerPixel, width, height, bounds.Clone());
      // With 32 bits per pixel the step is 4, so the fourth byte of each pixel is skipped.
      this.bytesPerPixel = bitsPerPixel / 8;
   }

   @Override
   protected void writePixels(Object destination, int[] destinationIndex, ByteAccessor source, int offset, int bitOffset, int count) {
      int[] pixels = TypeUtils.cast(destination, int[].class);

      for(int i = 0; i < count; ++i) {
         // -16777216 is 0xFF000000, which sets full alpha.
         int argb = -16777216 | (source.getByte(offset) & 255) << 16 | (source.getByte(offset + 1) & 255) << 8 | source.getByte(offset + 2) & 255;
         pixels[destinationIndex[0]++] = argb;
         offset += this.bytesPerPixel;
      }

   }
}
