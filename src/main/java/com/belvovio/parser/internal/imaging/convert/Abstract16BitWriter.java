/*
 * Base for readers that emit one 16-bit value per pixel. The pixel action reads a single raster
 * sample, narrows it to a short and passes it to writePixel, which stores it as two little-endian
 * bytes. The color model path in BufferedImageReader also calls writePixel after mapPixel.
 */
package com.belvovio.parser.internal.imaging.convert;

import com.belvovio.parser.internal.bitmap.RasterBitmap;
import com.belvovio.parser.internal.imaging.raster2.PixelIterator;
import com.belvovio.parser.internal.imaging.raster2.RasterCursor;
import com.belvovio.parser.internal.imaging.raster2.SampleCursor;
import com.belvovio.parser.internal.imaging2.BitmapLockInfo;

public abstract class Abstract16BitWriter extends AbstractBlockReader {
   protected Abstract16BitWriter(RasterBitmap bitmap, BitmapLockInfo lockInfo) {
      super(bitmap, lockInfo);
   }

   @Override
   protected abstract int mapPixel(int value);

   // Writes the value as two little-endian bytes.
   @Override
   protected void writePixel(int value, SampleCursor cursor) {
      // Low byte first: 0x1234 becomes 0x34 then 0x12. A short of -1 sign-extends to an int but
      // still yields 0xFF, 0xFF, because each byte is masked.
      cursor.writeSample((byte)(value >> 0 & 255));
      cursor.writeSample((byte)(value >> 8 & 255));
   }

   @Override
   protected PixelIterator.PixelAction createPixelAction() {
      return new PixelIterator.PixelAction() {
         @Override
         public void apply(RasterCursor rasterCursor, SampleCursor sampleCursor) {
            short sample = (short)rasterCursor.readSample();
            Abstract16BitWriter.this.writePixel(sample, sampleCursor);
         }
      };
   }
}
