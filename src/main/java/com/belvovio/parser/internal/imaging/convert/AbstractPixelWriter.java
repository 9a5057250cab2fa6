/*
 * Base for writers that push a locked BitmapData buffer back into the bitmap's image when reset()
 * is called. reset first checks sizes and formats. It then calls the subclass's writeImage when
 * source and target formats match, or else runs copyPixels. copyPixels reads each buffer pixel
 * with readPixel, maps it with mapPixel and stores it through the image's color model. Subclasses
 * override these steps to change how a pixel is read or mapped, and how the matching-format copy
 * is done.
 */
package com.belvovio.parser.internal.imaging.convert;

import com.belvovio.parser.internal.bitmap.RasterBitmap;
import com.belvovio.parser.internal.common.imaging.drawing.internal.imagedata.BitmapData;
import com.belvovio.parser.internal.imaging.raster2.RegionIterator;
import com.belvovio.parser.internal.imaging.raster2.SampleCursor;
import com.belvovio.parser.internal.imaging2.BitmapLockInfo;
import com.belvovio.parser.internal.imaging2.ImageDecoder;
import com.belvovio.parser.internal.common.imaging.drawing.system.exceptions.AccessViolationException;
import com.belvovio.parser.internal.common.imaging.drawing.system.exceptions.ArgumentException;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.WritableRaster;

public abstract class AbstractPixelWriter extends ImageDecoder implements Resettable {
   protected BitmapData data;

   protected AbstractPixelWriter(RasterBitmap bitmap, BitmapLockInfo lockInfo, BitmapData data) {
      super(bitmap, lockInfo);
      this.data = data;
   }

   @Override
   public void reset() {
      this.checkBounds(this.data);
      // Nothing is written for a lock that is not in write mode and has differing formats. With
      // matching formats, writeImage runs even for a read-only lock.
      if (this.shouldWrite()) {
         if (this.getSourceFormat() == this.getTargetFormat()) {
            this.writeImage();
         } else {
            this.copyPixels();
         }

      }
   }

   protected abstract void writeImage();

   // Converts each pixel through the image's color model when the formats differ.
   protected void copyPixels() {
      final BufferedImage image = this.getImage();
      final WritableRaster raster = this.getRaster();
      final ColorModel colorModel = image.getColorModel();
      // One sample array is made up front and reused for every pixel, because getDataElements
      // fills and returns the array it is given.
      final Object dataElements = this.createSampleArray(raster);
      this.createRegionIterator(this.readBytes()).forEachPixel(new RegionIterator.SimpleAction() {
         @Override
         public void apply(int startX, int startY, int x, int y, SampleCursor sampleCursor) {
            int pixel = AbstractPixelWriter.this.readPixel(sampleCursor);
            int mapped = AbstractPixelWriter.this.mapPixel(pixel);
            raster.setDataElements(x, y, colorModel.getDataElements(mapped, dataElements));
         }
      });
   }

   protected int readPixel(SampleCursor cursor) {
      return cursor.readSample();
   }

   protected abstract int mapPixel(int value);

   protected byte[] readBytes() {
      // The buffer's backing array must be a byte[]; any other array type makes this cast throw
      // ClassCastException.
      return (byte[])this.data.getPixels().getBuffer().getArray();
   }

   private void checkBounds(BitmapData bitmapData) {
      // Only write locks are bounds-checked. A buffer wider or taller than the bitmap throws
      // AccessViolationException, except that bitmaps of format 197634 skip the width test. For
      // example, a buffer 120 wide on a bitmap 100 wide fails.
      if (this.isWriteMode(this.getLockMode()) && (bitmapData.getWidth() > this.bitmap.getWidth() && this.bitmap.getPixelFormat() != 197634 || bitmapData.getHeight() > this.bitmap.getHeight())) {
         throw new AccessViolationException();
      } else if (this.getTargetFormat() == 1052676 && this.getSourceFormat() != this.getTargetFormat() && this.isWriteMode(this.getLockMode())) {
         throw new ArgumentException("Parameter 'format' is not valid");
      }
   }

   private boolean shouldWrite() {
      return this.isWriteMode(this.getLockMode()) || this.getSourceFormat() == this.getTargetFormat();
   }
}
