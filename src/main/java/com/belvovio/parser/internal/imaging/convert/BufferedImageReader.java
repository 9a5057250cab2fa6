/*
 * Base for readers that copy a locked region of the bitmap into a new byte buffer and wrap it as
 * BitmapData. createSource validates the region and lock mode, then allocates stride times height
 * bytes. It fills the buffer through the subclass's fillBuffer when source and target formats
 * match. Otherwise it uses readInto, which reads each pixel as ARGB via the color model, maps it
 * with mapPixel and stores it with writePixel. With skipRead set, the buffer is returned at full
 * size but left zero-filled.
 */
package com.belvovio.parser.internal.imaging.convert;

import com.belvovio.parser.internal.bitmap.RasterBitmap;
import com.belvovio.parser.internal.common.imaging.drawing.internal.imagedata.BitmapData;
import com.belvovio.parser.internal.imaging.raster2.RegionIterator;
import com.belvovio.parser.internal.imaging.raster2.SampleCursor;
import com.belvovio.parser.internal.imaging2.BitmapLockInfo;
import com.belvovio.parser.internal.imaging2.ImageDecoder;
import com.belvovio.parser.internal.common.imaging.drawing.system.exceptions.ArgumentException;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.WritableRaster;

public abstract class BufferedImageReader extends ImageDecoder implements SourceFactory {
   protected BufferedImageReader(RasterBitmap bitmap, BitmapLockInfo lockInfo) {
      super(bitmap, lockInfo);
   }

   @Override
   public BitmapData createSource(boolean skipRead) {
      this.validate();
      // The row length is the stride, not the width. For example, a stride of 40 and a height of
      // 10 allocate 400 bytes.
      byte[] buffer = new byte[this.stride * this.height];
      if (!skipRead) {
         if (this.getSourceFormat() == this.getTargetFormat()) {
            this.fillBuffer(buffer);
         } else {
            this.readInto(buffer);
         }
      }

      // The offset argument is 0, and the reported format is the target format, even when pixels
      // were converted from another one.
      return new BitmapData(this.width, this.height, this.getTargetFormat(), this.stride, 0, buffer);
   }

   protected abstract void fillBuffer(byte[] buffer);

   // Converts each pixel through the image's color model when the formats differ.
   protected void readInto(byte[] buffer) {
      BufferedImage image = this.getImage();
      final ColorModel colorModel = image.getColorModel();
      final WritableRaster raster = image.getRaster();
      final Object dataElements = this.createSampleArray(raster);
      this.createRegionIterator(buffer).forEachPixel(new RegionIterator.SimpleAction() {
         @Override
         public void apply(int startX, int startY, int x, int y, SampleCursor sampleCursor) {
            // getRGB returns the pixel as a packed ARGB int in the default sRGB model, whatever
            // the raster's own layout is, so mapPixel always receives that form.
            int rgb = colorModel.getRGB(raster.getDataElements(x, y, dataElements));
            int mapped = BufferedImageReader.this.mapPixel(rgb);
            BufferedImageReader.this.writePixel(mapped, sampleCursor);
         }
      });
   }

   protected abstract void writePixel(int value, SampleCursor cursor);

   protected abstract int mapPixel(int value);

   protected void validate() {
      // The region needs a non-negative origin and a size of at least 1 by 1, and it must lie
      // inside the bitmap. For a bitmap 100 wide, x 90 with width 20 reaches 110 and is rejected.
      if (this.x >= 0 && this.y >= 0 && this.width >= 1 && this.height >= 1) {
         if (this.x + this.width <= this.bitmap.getWidth() && this.y + this.height <= this.bitmap.getHeight()) {
            int targetFormat = this.getTargetFormat();
            // A read lock may ask for format 1052676 only when the bitmap already has that format.
            if (this.getSourceFormat() != 1052676 && targetFormat == 1052676 && this.isReadMode(this.getLockMode())) {
               this.throwInvalidFormat();
            }

            // Lock mode 4 is refused outright, whatever the formats.
            if (this.getLockMode() == 4) {
               this.throwInvalidFormat();
            }

            // Reject format values that cannot be locked.
            if (targetFormat == 131072 || targetFormat == 2097152 || targetFormat == 262144 || targetFormat == 0 || targetFormat == 1048576 || targetFormat == 65536 || targetFormat == 15 || targetFormat == 524288) {
               this.throwInvalidFormat();
            }

         } else {
            this.throwInvalidFormat();
         }
      } else {
         this.throwInvalidFormat();
      }
   }

   private void throwInvalidFormat() {
      throw new ArgumentException("Parameter 'format' is not valid");
   }
}
