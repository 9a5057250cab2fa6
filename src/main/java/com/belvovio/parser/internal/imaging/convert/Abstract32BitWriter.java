/*
 * Base for readers whose pixels take eight bytes. The pixel action reads four raster samples per
 * pixel and writes each as a little-endian 16-bit value, in the order blue, green, red, alpha. It
 * inherits the identity mapPixel from AbstractByteEncoder and the region walk from
 * AbstractBlockReader.
 */
package com.belvovio.parser.internal.imaging.convert;

import com.belvovio.parser.internal.bitmap.RasterBitmap;
import com.belvovio.parser.internal.imaging.raster2.PixelIterator;
import com.belvovio.parser.internal.imaging.raster2.RasterCursor;
import com.belvovio.parser.internal.imaging.raster2.SampleCursor;
import com.belvovio.parser.internal.imaging2.BitmapLockInfo;

public abstract class Abstract32BitWriter extends AbstractByteEncoder {
   protected Abstract32BitWriter(RasterBitmap bitmap, BitmapLockInfo lockInfo) {
      super(bitmap, lockInfo);
   }

   // Reorders the four raster samples and writes each as two little-endian bytes.
   @Override
   protected PixelIterator.PixelAction createPixelAction() {
      return new PixelIterator.PixelAction() {
         @Override
         public void apply(RasterCursor rasterCursor, SampleCursor sampleCursor) {
            int red = rasterCursor.readSample();
            int green = rasterCursor.readSample();
            int blue = rasterCursor.readSample();
            int alpha = rasterCursor.readSample();
            // Only the low 16 bits of each sample survive. Blue fills bytes 0 and 1 of the pixel,
            // green 2 and 3, red 4 and 5, and alpha 6 and 7. For example, a red of 0x01FF is
            // written as 0xFF, 0x01 at bytes 4 and 5.
            sampleCursor.writeSample((byte)(blue & 255));
            sampleCursor.writeSample((byte)(blue >> 8 & 255));
            sampleCursor.writeSample((byte)(green & 255));
            sampleCursor.writeSample((byte)(green >> 8 & 255));
            sampleCursor.writeSample((byte)(red & 255));
            sampleCursor.writeSample((byte)(red >> 8 & 255));
            sampleCursor.writeSample((byte)(alpha & 255));
            sampleCursor.writeSample((byte)(alpha >> 8 & 255));
         }
      };
   }
}
