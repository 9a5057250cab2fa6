/*
 * Writer-side counterpart of AbstractBlockReader. When source and target formats match, writeImage
 * walks the locked region with one cursor over the image and one over the BitmapData bytes, and
 * hands each pixel to the subclass action, which moves buffer samples into the raster. mapPixel is
 * the identity, so copyPixels passes buffer pixels to the color model unchanged.
 */
package com.belvovio.parser.internal.imaging.convert;

import com.belvovio.parser.internal.bitmap.RasterBitmap;
import com.belvovio.parser.internal.common.imaging.drawing.internal.imagedata.BitmapData;
import com.belvovio.parser.internal.imaging.raster2.PixelIterator;
import com.belvovio.parser.internal.imaging.raster2.RasterCursor;
import com.belvovio.parser.internal.imaging.raster2.SampleCursor;
import com.belvovio.parser.internal.imaging2.BitmapLockInfo;

public abstract class AbstractDirectCopy extends AbstractPixelWriter {
   protected AbstractDirectCopy(RasterBitmap bitmap, BitmapLockInfo lockInfo, BitmapData data) {
      super(bitmap, lockInfo, data);
   }

   @Override
   protected void writeImage() {
      RasterCursor rasterCursor = new RasterCursor(this.x, this.y, this.width, this.height, this.getImage());
      SampleCursor sampleCursor = this.createRowReader(this.readBytes());
      (new PixelIterator(this.x, this.y, this.width, this.height, rasterCursor, sampleCursor)).forEachPixel(this.createPixelAction());
   }

   protected abstract PixelIterator.PixelAction createPixelAction();

   @Override
   protected int mapPixel(int value) {
      return value;
   }
}
