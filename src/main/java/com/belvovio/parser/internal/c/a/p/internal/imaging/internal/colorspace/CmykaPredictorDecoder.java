/*
 * Decodes rows of 8-bit CMYK-plus-alpha samples into ARGB ints, where each sample is stored as a
 * difference from the previous pixel. writePixels and onSegment share five running channel bytes.
 * Each adds a pixel's differences to them and keeps the result, so consecutive calls on one row
 * continue from each other. onRowStart zeroes the running bytes. When a color profile was
 * supplied, writePixels throws NotSupportedException instead of converting.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.colorspace;

import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.ByteAccessor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.io.MemoryStream;

public class CmykaPredictorDecoder extends RasterConverter {
   private final int stride;

   public CmykaPredictorDecoder(MemoryStream iccProfile, int bitsPerPixel, int width, int height, Rectangle bounds) {
      super(bitsPerPixel, width, height, bounds.Clone());
      this.iccProfile = iccProfile;
      // Bytes from one pixel to the next: 40 bits per pixel gives 5, exactly the five channel
      // bytes read per pixel.
      this.stride = bitsPerPixel / 8;
   }

   @Override
   protected void writePixels(Object destination, int[] destinationIndex, ByteAccessor source, int offset, int bitOffset, int count) {
      int[] pixels = TypeUtils.cast(destination, int[].class);
      // Start from the values the previous writePixels or onSegment call left, read as unsigned
      // 0..255.
      int cyan = this.cRunning & 255;
      int magenta = this.mRunning & 255;
      int yellow = this.yRunning & 255;
      int black = this.kRunning & 255;
      int alpha = this.aRunning & 255;
      if (this.iccProfile != null) {
         throw new NotSupportedException("Conversion CMYKA to RGBA using ICC color profile is not supported at the moment.");
      } else {
         // Each channel is stored as a difference to the previous pixel.
         for(int i = 0; i < count; ++i) {
            // The (byte) cast wraps the sum modulo 256: a running cyan of 250 plus a stored
            // difference of 10 gives 260, which becomes 4.
            cyan = (byte)((source.getByte(offset) & 255) + cyan) & 255;
            magenta = (byte)((source.getByte(offset + 1) & 255) + magenta) & 255;
            yellow = (byte)((source.getByte(offset + 2) & 255) + yellow) & 255;
            black = (byte)((source.getByte(offset + 3) & 255) + black) & 255;
            alpha = (byte)((source.getByte(offset + 4) & 255) + alpha) & 255;
            // Red, green and blue are each (255 - ink) * (255 - black) / 255 with integer
            // division, while alpha is taken directly. Cyan 100 with black 50 gives red 155 * 205
            // / 255 = 124, and zero ink gives 255.
            int argb = alpha << 24 | (255 - cyan) * (255 - black) / 255 << 16 | (255 - magenta) * (255 - black) / 255 << 8 | (255 - yellow) * (255 - black) / 255;
            pixels[destinationIndex[0]++] = argb;
            offset += this.stride;
         }

         // Storing the final values lets the next call on the same row continue from the last
         // decoded pixel.
         this.cRunning = (byte)cyan;
         this.mRunning = (byte)magenta;
         this.yRunning = (byte)yellow;
         this.kRunning = (byte)black;
         this.aRunning = (byte)alpha;
      }
   }

   @Override
   protected void onRowStart() {
      // With zero running values, a row's first stored difference is the first pixel's actual
      // value.
      this.cRunning = 0;
      this.mRunning = 0;
      this.yRunning = 0;
      this.kRunning = 0;
      this.aRunning = 0;
   }

   // Advances the running channel values without writing pixels.
   @Override
   protected void onSegment(ByteAccessor source, int offset, int bitOffset, int count) {
      int cyan = this.cRunning & 255;
      int magenta = this.mRunning & 255;
      int yellow = this.yRunning & 255;
      int black = this.kRunning & 255;
      int alpha = this.aRunning & 255;

      // Uses the same wrap-around arithmetic and stride as writePixels, so a later writePixels
      // call starts from the values that writing these pixels would have left.
      for(int i = 0; i < count; ++i) {
         cyan = (byte)((source.getByte(offset) & 255) + cyan) & 255;
         magenta = (byte)((source.getByte(offset + 1) & 255) + magenta) & 255;
         yellow = (byte)((source.getByte(offset + 2) & 255) + yellow) & 255;
         black = (byte)((source.getByte(offset + 3) & 255) + black) & 255;
         alpha = (byte)((source.getByte(offset + 4) & 255) + alpha) & 255;
         offset += this.stride;
      }

      this.cRunning = (byte)cyan;
      this.mRunning = (byte)magenta;
      this.yRunning = (byte)yellow;
      this.kRunning = (byte)black;
      this.aRunning = (byte)alpha;
   }

   private byte cRunning;
   private byte mRunning;
   private byte yRunning;
   private byte kRunning;
   private byte aRunning;
   /**
    * A non-null profile makes writePixels throw before it reads any bytes.
    */
   private MemoryStream iccProfile = null;
}
