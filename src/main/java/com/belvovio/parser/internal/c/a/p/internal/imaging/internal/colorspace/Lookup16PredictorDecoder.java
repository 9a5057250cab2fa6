/*
 * Reconstructs 16-bit samples stored as differences from the previous sample and maps each one
 * through lookupTable to an ARGB int. writePixels and onSegment share runningValue, which
 * onRowStart resets to 0, so calls on one row continue from each other.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.colorspace;

import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.ByteAccessor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.TypeUtils;

public class Lookup16PredictorDecoder extends RasterConverter {
   private final long sampleMode;
   private final int[] lookupTable;

   public Lookup16PredictorDecoder(int bitsPerPixel, long sampleMode, int width, int height, int[] lookupTable, Rectangle bounds) {
      super(bitsPerPixel, width, height, bounds);
      this.sampleMode = sampleMode;
      this.lookupTable = lookupTable;
   }

   @Override
   protected void writePixels(Object destination, int[] destinationIndex, ByteAccessor source, int offset, int bitOffset, int count) {
      int[] pixels = TypeUtils.cast(destination, int[].class);
      int[] table = this.lookupTable;
      int running = this.runningValue;

      for(int i = 0; i < count; ++i) {
         // Only the low 32 bits of sampleMode are compared. Mode 1 reads one byte into the high
         // half, so 0x12 adds 0x1200. Any other mode reads a little-endian 16-bit difference.
         if ((long)(4294967295L & this.sampleMode) == 1L) {
            running = running & '\uffff';
            running += (source.getByte(offset) & 255) << 8;
            // Wraps modulo 65536: 0xFFF0 plus 0x0020 gives 0x0010.
            running &= '\uffff';
         } else {
            running = running & '\uffff';
            running += source.getByte(offset) & 255 | (source.getByte(offset + 1) & 255) << 8;
            running &= '\uffff';
         }

         // lookupTable needs 65536 entries to cover every possible running value.
         pixels[destinationIndex[0]++] = table[running & '\uffff'];
         // Pixels are two bytes apart in both modes, so in mode 1 the second byte is skipped.
         offset += 2;
      }

      this.runningValue = running;
   }

   @Override
   protected void onRowStart() {
      this.runningValue = 0;
   }

   // Advances the running value without writing pixels.
   @Override
   protected void onSegment(ByteAccessor source, int offset, int bitOffset, int count) {
      int running = this.runningValue;

      for(int i = 0; i < count; ++i) {
         running = running & '\uffff';
         // Reads the difference according to the sample mode, as writePixels does.
         running += (4294967295L & this.sampleMode) == 1L ? (source.getByte(offset) & 255) << 8 : source.getByte(offset) & 255 | (source.getByte(offset + 1) & 255) << 8;
         running &= '\uffff';
         offset += 2;
      }

      this.runningValue = running;
   }

   private int runningValue;
}
