/*
 * Maps 16-bit palette indices, stored two bytes per pixel in the file's byte order, through
 * paletteTable to colors. The color is entry[0] of the indexed row. With expandToLong it is split
 * into channels and widened to 16 bits each for a long[] destination. Otherwise it is copied
 * unchanged into an int[] destination.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.colorspace;

import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.ByteAccessor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.TypeUtils;

public class Palette16Decoder extends RasterConverter {
   private final int[][] paletteTable;
   private final boolean littleEndian;
   private final boolean expandToLong;

   public Palette16Decoder(int bitsPerPixel, int width, int height, int[][] paletteTable, Rectangle bounds, int byteOrder, boolean expandToLong) {
      super(bitsPerPixel, width, height, bounds.Clone());
      this.paletteTable = paletteTable;
      // 18761 is 0x4949 ("II"), the little-endian byte order mark.
      this.littleEndian = byteOrder == 18761;
      this.expandToLong = expandToLong;
   }

   @Override
   protected void writePixels(Object destination, int[] destinationIndex, ByteAccessor source, int offset, int bitOffset, int count) {
      int[][] table = this.paletteTable;
      boolean littleEndian = this.littleEndian;
      int i;
      int index;
      int[] entry;
      int alpha;
      int red;
      int green;
      if (this.expandToLong) {
         // The destination must be long[] when expandToLong is set and int[] otherwise, matching
         // the cast in each branch.
         long[] pixels = TypeUtils.cast(destination, long[].class);

         for(i = 0; i < count; ++i) {
            if (littleEndian) {
               // Little-endian puts the low byte first: bytes 0x34 0x12 give index 0x1234, whereas
               // big-endian gives 0x3412.
               index = source.getByte(offset) & 255 | (source.getByte(offset + 1) & 255) << 8;
            } else {
               index = (source.getByte(offset) & 255) << 8 | source.getByte(offset + 1) & 255;
            }

            index &= '\uffff';
            // paletteTable needs 65536 rows for every index to be in range.
            entry = table[index & '\uffff'];
            alpha = entry[0] >> 24 & 255;
            red = entry[0] >> 16 & 255;
            green = entry[0] >> 8 & 255;
            int blue = entry[0] & 255;
            // Widen each 8-bit channel to 16 bits.
            alpha = alpha << 8 | alpha;
            red = red << 8 | red;
            green = green << 8 | green;
            blue = blue << 8 | blue;
            // Packs alpha, red, green and blue into 16-bit fields, starting from the top of the
            // long.
            pixels[destinationIndex[0]++] = (long)alpha << 48 | (long)red << 32 | (long)green << 16 | (long)blue;
            // Indices are two bytes apart in both branches, whatever bitsPerPixel was passed.
            offset += 2;
         }
      } else {
         int[] pixels = TypeUtils.cast(destination, int[].class);

         for(i = 0; i < count; ++i) {
            if (littleEndian) {
               index = source.getByte(offset) & 255 | (source.getByte(offset + 1) & 255) << 8;
            } else {
               index = (source.getByte(offset) & 255) << 8 | source.getByte(offset + 1) & 255;
            }

            index &= '\uffff';
            entry = table[index & '\uffff'];
            pixels[destinationIndex[0]++] = entry[0];
            offset += 2;
         }
      }

   }
}
