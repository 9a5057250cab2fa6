/*
 * Decodes 16-bit-per-channel RGBA pixels stored as differences from the previous pixel into ARGB
 * longs with 16 bits per channel. writePixels and onSegment share four running channel values. At
 * each pixel, both read four 16-bit differences in the byte order chosen at construction, add them
 * with wrap-around and keep the results. onRowStart zeroes the running values, so a row's first
 * pixel equals its own differences. onSegment only advances the running values, so a later
 * writePixels call on the same row continues past the skipped pixels.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.colorspace;

import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.ByteAccessor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.TypeUtils;

public class Rgb16PredictorDecoder extends RasterConverter {
   private final int bytesPerPixel;
   private final boolean littleEndian;

   public Rgb16PredictorDecoder(int bitsPerPixel, int width, int height, Rectangle bounds, int byteOrder) {
      super(bitsPerPixel, width, height, bounds.Clone());
      // 64 bits per pixel gives 8, exactly the eight bytes read per pixel; a larger value skips
      // trailing bytes.
      this.bytesPerPixel = bitsPerPixel / 8;
      // 18761 is 0x4949 ("II"), the little-endian byte order mark.
      this.littleEndian = byteOrder == 18761;
   }

   @Override
   protected void writePixels(Object destination, int[] destinationIndex, ByteAccessor source, int offset, int bitOffset, int count) {
      long[] pixels = TypeUtils.cast(destination, long[].class);
      // Start from the values the previous call on this row left, or from 0 after onRowStart.
      int red = this.runningRed;
      int green = this.runningGreen;
      int blue = this.runningBlue;
      int alpha = this.runningAlpha;
      boolean littleEndian = this.littleEndian;

      for(int i = 0; i < count; ++i) {
         int redDelta;
         int greenDelta;
         int blueDelta;
         int alphaDelta;
         if (littleEndian) {
            // Little-endian puts the low byte first: bytes 0x34 0x12 give a difference of 0x1234.
            redDelta = (source.getByte(offset + 1) & 255) << 8 | source.getByte(offset) & 255;
            greenDelta = (source.getByte(offset + 3) & 255) << 8 | source.getByte(offset + 2) & 255;
            blueDelta = (source.getByte(offset + 5) & 255) << 8 | source.getByte(offset + 4) & 255;
            alphaDelta = (source.getByte(offset + 7) & 255) << 8 | source.getByte(offset + 6) & 255;
         } else {
            redDelta = (source.getByte(offset) & 255) << 8 | source.getByte(offset + 1) & 255;
            greenDelta = (source.getByte(offset + 2) & 255) << 8 | source.getByte(offset + 3) & 255;
            blueDelta = (source.getByte(offset + 4) & 255) << 8 | source.getByte(offset + 5) & 255;
            alphaDelta = (source.getByte(offset + 6) & 255) << 8 | source.getByte(offset + 7) & 255;
         }

         // Addition binds tighter than &, so the sum is masked to 16 bits: running 0xFFFF plus
         // 0x0002 gives 0x0001.
         red = red + redDelta & '\uffff';
         green = green + greenDelta & '\uffff';
         blue = blue + blueDelta & '\uffff';
         alpha = alpha + alphaDelta & '\uffff';
         // Alpha occupies the top 16 bits, so an alpha of 0x8000 or more makes the long negative
         // while its bits still hold the channel values.
         long argb = (long)alpha << 48 | (long)red << 32 | (long)green << 16 | blue;
         pixels[destinationIndex[0]++] = argb;
         offset += this.bytesPerPixel;
      }

      // Saving the running values lets the next call on the same row continue from this pixel.
      this.runningRed = red;
      this.runningGreen = green;
      this.runningBlue = blue;
      this.runningAlpha = alpha;
   }

   @Override
   protected void onRowStart() {
      this.runningRed = 0;
      this.runningGreen = 0;
      this.runningBlue = 0;
      this.runningAlpha = 0;
   }

   // Advances the running channel values without writing pixels.
   @Override
   protected void onSegment(ByteAccessor source, int offset, int bitOffset, int count) {
      int red = this.runningRed;
      int green = this.runningGreen;
      int blue = this.runningBlue;
      int alpha = this.runningAlpha;
      boolean littleEndian = this.littleEndian;

      for(int i = 0; i < count; ++i) {
         int redDelta;
         int greenDelta;
         int blueDelta;
         int alphaDelta;
         if (littleEndian) {
            redDelta = (source.getByte(offset + 1) & 255) << 8 | source.getByte(offset) & 255;
            greenDelta = (source.getByte(offset + 3) & 255) << 8 | source.getByte(offset + 2) & 255;
            blueDelta = (source.getByte(offset + 5) & 255) << 8 | source.getByte(offset + 4) & 255;
            alphaDelta = (source.getByte(offset + 7) & 255) << 8 | source.getByte(offset + 6) & 255;
         } else {
            redDelta = (source.getByte(offset) & 255) << 8 | source.getByte(offset + 1) & 255;
            greenDelta = (source.getByte(offset + 2) & 255) << 8 | source.getByte(offset + 3) & 255;
            blueDelta = (source.getByte(offset + 4) & 255) << 8 | source.getByte(offset + 5) & 255;
            alphaDelta = (source.getByte(offset + 6) & 255) << 8 | source.getByte(offset + 7) & 255;
         }

         // Uses the same 16-bit wrap as writePixels, so the running values match what writing
         // these pixels would leave.
         red = red + redDelta & '\uffff';
         green = green + greenDelta & '\uffff';
         blue = blue + blueDelta & '\uffff';
         alpha = alpha + alphaDelta & '\uffff';
         offset += this.bytesPerPixel;
      }

      this.runningRed = red;
      this.runningGreen = green;
      this.runningBlue = blue;
      this.runningAlpha = alpha;
   }

   private int runningRed;
   private int runningGreen;
   private int runningBlue;
   private int runningAlpha;
}
