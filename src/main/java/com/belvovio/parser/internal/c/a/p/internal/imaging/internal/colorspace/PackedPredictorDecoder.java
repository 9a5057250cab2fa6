/*
 * Decodes pixels packed several to a byte whose samples are stored as differences from the
 * previous sample. Each reconstructed sample is mapped through lookupTable into an ARGB int.
 * writePixels and onSegment share runningByte, the row's latest sample, which onRowStart sets to
 * 0, so calls within a row continue from each other.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.colorspace;

import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.math.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.ByteAccessor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.TypeUtils;

public class PackedPredictorDecoder extends RasterConverter {
   private final byte sampleMask;
   private final int[] lookupTable;

   public PackedPredictorDecoder(int bitsPerPixel, int width, int height, int[] lookupTable, Rectangle bounds) {
      super(bitsPerPixel, width, height, bounds.Clone());
      // Keeps the low bitsPerPixel bits: 4 bits gives 0x0F, and 8 bits gives 255, stored as byte
      // -1.
      this.sampleMask = (byte)((1 << bitsPerPixel) - 1);
      this.lookupTable = lookupTable;
   }

   @Override
   protected void writePixels(Object destination, int[] destinationIndex, ByteAccessor source, int offset, int bitOffset, int count) {
      int[] pixels = TypeUtils.cast(destination, int[].class);
      int bitsPerPixel = this.getBitsPerPixel();
      byte mask = this.sampleMask;
      int[] table = this.lookupTable;
      byte running = this.runningByte;

      int pixelsInByte;
      for(int remaining = count; remaining > 0; remaining -= pixelsInByte) {
         // With 4 bits per pixel and bitOffset 0, a byte yields 2 pixels; the last byte of a call
         // may yield fewer.
         pixelsInByte = MathUtils.min(remaining, (8 - bitOffset) / bitsPerPixel);
         byte packed = source.getByte(offset);

         for(int j = 1; j <= pixelsInByte; ++j) {
            // Add the packed difference to the previous sample, keeping only the sample bits.
            running = (byte)(running & 255);
            // The shift 8 - bitOffset - j * bitsPerPixel takes samples from the most significant
            // end: for byte 0x3A at 4 bits, j = 1 gives 3 and j = 2 gives 10.
            running = (byte)(running + (byte)((packed & 255) >> 8 - bitOffset - j * bitsPerPixel & mask & 255) & 255);
            running = (byte)(running & 255);
            // Masking wraps the sum within the sample width: at 4 bits, running 13 plus difference
            // 5 is 18, which is kept as 2.
            running = (byte)(running & mask & 255);
            // lookupTable needs 1 << bitsPerPixel entries to cover every masked sample.
            pixels[destinationIndex[0]++] = table[running & 255];
         }

         bitOffset += pixelsInByte * bitsPerPixel;
         // Steps one source byte only after all 8 of its bits are used.
         if (bitOffset == 8) {
            bitOffset = 0;
            ++offset;
         }
      }

      this.runningByte = running;
   }

   @Override
   protected void onRowStart() {
      this.runningByte = 0;
   }

   // Advances the running sample without writing pixels.
   @Override
   protected void onSegment(ByteAccessor source, int offset, int bitOffset, int count) {
      int bitsPerPixel = this.getBitsPerPixel();
      byte mask = this.sampleMask;
      byte running = this.runningByte;

      int pixelsInByte;
      for(int remaining = count; remaining > 0; remaining -= pixelsInByte) {
         pixelsInByte = MathUtils.min(remaining, (8 - bitOffset) / bitsPerPixel);
         byte packed = source.getByte(offset);

         // Uses the same extraction and wrap as writePixels, so runningByte ends where writing
         // these pixels would leave it.
         for(int j = 1; j <= pixelsInByte; ++j) {
            running = (byte)(running & 255);
            running = (byte)(running + (byte)((packed & 255) >> 8 - bitOffset - j * bitsPerPixel & mask & 255) & 255);
            running = (byte)(running & 255);
            running = (byte)(running & mask & 255);
         }

         bitOffset += pixelsInByte * bitsPerPixel;
         if (bitOffset == 8) {
            bitOffset = 0;
            ++offset;
         }
      }

      this.runningByte = running;
   }

   private byte runningByte;
}
