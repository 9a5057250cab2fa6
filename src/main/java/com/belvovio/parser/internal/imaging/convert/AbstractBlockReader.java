/*
 * Supplies the fast path of BufferedImageReader for matching source and target formats. fillBuffer
 * walks the locked region with one cursor over the image and one over the output buffer, and
 * applies the subclass's per-pixel action to each pair.
 */
package com.belvovio.parser.internal.imaging.convert;

import com.belvovio.parser.internal.bitmap.RasterBitmap;
import com.belvovio.parser.internal.imaging.raster2.PixelIterator;
import com.belvovio.parser.internal.imaging.raster2.RasterCursor;
import com.belvovio.parser.internal.imaging.raster2.SampleCursor;
import com.belvovio.parser.internal.imaging2.BitmapLockInfo;

public abstract class AbstractBlockReader extends BufferedImageReader {
   protected AbstractBlockReader(RasterBitmap bitmap, BitmapLockInfo lockInfo) {
      super(bitmap, lockInfo);
   }

   @Override
   protected void fillBuffer(byte[] buffer) {
      RasterCursor rasterCursor = new RasterCursor(this.x, this.y, this.width, this.height, this.getImage());
      // The buffer cursor comes from createRowReader, which subclasses can override to change how
      // samples sit in each row; PackedNibbleReader does this.
      SampleCursor sampleCursor = this.createRowReader(buffer);
      (new PixelIterator(this.x, this.y, this.width, this.height, rasterCursor, sampleCursor)).forEachPixel(this.createPixelAction());
   }

   protected abstract PixelIterator.PixelAction createPixelAction();
}
