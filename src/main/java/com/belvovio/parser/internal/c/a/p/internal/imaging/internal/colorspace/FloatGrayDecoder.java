/*
 * Converts grayscale rows of IEEE floating-point samples into opaque ARGB ints. A 4-byte sample
 * width reads floats, and any other width reads doubles. Each sample is copied into a reused
 * buffer and decoded in the byte order chosen at construction. It is then clamped to 0..1, scaled
 * to 0..255, and inverted when blackIsZero is false.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.colorspace;

import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.byteconversion.ByteConverterBuilder;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.ByteAccessor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.ByteCachedBuffer;

public class FloatGrayDecoder extends RasterConverter {
   private final int bytesPerSample;
   private final byte[] sampleBuffer;
   private final ByteConverterBuilder.ByteConverter sampleReader;
   private final boolean blackIsZero;

   public FloatGrayDecoder(int bitsPerPixel, int width, int height, Rectangle bounds, int byteOrder, boolean blackIsZero) {
      super(bitsPerPixel, width, height, bounds);
      // 32 bits gives 4 and selects the float path; 64 gives 8 and the double path.
      this.bytesPerSample = bitsPerPixel / 8;
      this.sampleBuffer = new byte[this.bytesPerSample];
      // 18761 is 0x4949 ("II"), the little-endian byte order mark.
      if (byteOrder == 18761) {
         this.sampleReader = ByteConverterBuilder.LittleEndian;
      } else {
         // Any byte order value other than the little-endian mark is read as big-endian.
         this.sampleReader = ByteConverterBuilder.BigEndian;
      }

      this.blackIsZero = blackIsZero;
   }

   @Override
   protected void writePixels(Object destination, int[] destinationIndex, ByteAccessor source, int offset, int bitOffset, int count) {
      int[] pixels = (int[])((int[])destination);
      int i;
      int gray;
      int argb;
      if (this.bytesPerSample == 4) {
         for(i = 0; i < count; ++i) {
            // Adding 0.5 before truncating rounds to nearest: a sample of 0.5 scales to 127.5,
            // plus 0.5 is 128.
            gray = (int)(255.0F * clampFloat(this.readFloatSample(source, offset + i * this.bytesPerSample)) + 0.5F);
            if (!this.blackIsZero) {
               // With blackIsZero false, 1.0 means black, so 128 becomes 127.
               gray = 255 - gray;
            }

            // -16777216 is 0xFF000000, a fully opaque alpha; the gray value is copied into red,
            // green and blue.
            argb = -16777216 | gray << 16 | gray << 8 | gray;
            pixels[destinationIndex[0]++] = argb;
         }
      } else {
         // Each sample starts at offset + i * bytesPerSample, so offset itself is not advanced
         // inside the loop.
         for(i = 0; i < count; ++i) {
            gray = (int)(255.0D * clampDouble(this.readDoubleSample(source, offset + i * this.bytesPerSample)) + 0.5D);
            if (!this.blackIsZero) {
               gray = 255 - gray;
            }

            argb = -16777216 | gray << 16 | gray << 8 | gray;
            pixels[destinationIndex[0]++] = argb;
         }
      }

   }

   private static float clampFloat(float value) {
      if (value > 1.0F) {
         return 1.0F;
      } else {
         // A NaN sample fails both comparisons and is returned unchanged; the later (int) cast
         // then turns the NaN result into 0.
         return (float)(value < 0.0F ? 0 : value);
      }
   }

   private static double clampDouble(double value) {
      if (value > 1.0D) {
         return 1.0D;
      } else {
         return (double)(value < 0.0D ? 0 : value);
      }
   }

   private float readFloatSample(ByteAccessor source, int offset) {
      long bufferOffset = 0L;
      int length = this.sampleBuffer.length;
      // Copies exactly bytesPerSample bytes into sampleBuffer, which every call overwrites, then
      // decodes from the buffer's start.
      ByteCachedBuffer.readBytes(source, offset, this.sampleBuffer, bufferOffset, (long)length);
      return this.sampleReader.readFloat(this.sampleBuffer, 0);
   }

   private double readDoubleSample(ByteAccessor source, int offset) {
      long bufferOffset = 0L;
      int length = this.sampleBuffer.length;
      ByteCachedBuffer.readBytes(source, offset, this.sampleBuffer, bufferOffset, (long)length);
      return this.sampleReader.readDouble(this.sampleBuffer, 0);
   }
}
