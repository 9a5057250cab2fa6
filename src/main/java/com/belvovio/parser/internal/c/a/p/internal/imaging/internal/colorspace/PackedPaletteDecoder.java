/*
 * Expands pixels packed several to a byte into ARGB ints, using a table keyed by the whole byte
 * value. Each row of paletteTable lists the colors of that byte's pixels in order from the most
 * significant bits. One lookup therefore serves every pixel taken from the byte.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.colorspace;

import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.math.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.ByteAccessor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.TypeUtils;

public class PackedPaletteDecoder extends RasterConverter {
   private final int[][] paletteTable;

   public PackedPaletteDecoder(int bitsPerPixel, int width, int height, int[][] paletteTable, Rectangle bounds) {
      super(bitsPerPixel, width, height, bounds.Clone());
      this.paletteTable = paletteTable;
   }

   @Override
   protected void writePixels(Object destination, int[] destinationIndex, ByteAccessor source, int offset, int bitOffset, int count) {
      int[] pixels = TypeUtils.cast(destination, int[].class);
      int sampleStep = this.getSampleStep();

      int pixelsInByte;
      for(int written = 0; written < count; written += pixelsInByte) {
         // Index of the first unread pixel in this byte: with 2 bits per pixel and bitOffset 4 it
         // is 2, so colors[2] and colors[3] are written.
         int firstIndex = bitOffset / this.getBitsPerPixel();
         // Limits the pixels taken from this byte to both what is left in it and what the caller
         // still needs.
         pixelsInByte = MathUtils.min(count - written, (8 - bitOffset) / this.getBitsPerPixel());
         int packed = source.getByte(offset) & 255;
         // Each table row holds the colors of all pixels packed into one byte value.
         int[] colors = this.paletteTable[packed];
         int colorIndex = firstIndex;

         for(int j = 0; j < pixelsInByte; ++j) {
            pixels[destinationIndex[0]++] = colors[colorIndex++];
         }

         bitOffset += pixelsInByte * this.getBitsPerPixel();
         // Moves to the next byte only when bitOffset lands exactly on 8, which holds when
         // bitsPerPixel divides 8.
         if (bitOffset == 8) {
            bitOffset = 0;
            offset += sampleStep;
         }
      }

   }
}
