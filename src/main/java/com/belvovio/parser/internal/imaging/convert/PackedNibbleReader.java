/*
 * Writer for images with two 4-bit pixels per byte. With matching formats, a region that starts on
 * an even x is copied a row of bytes at a time. A region that starts on an odd x has its first
 * pixel sharing a byte with its left neighbour, so it is written pixel by pixel through a nibble
 * cursor into the raster. With differing formats, each 4-bit value is mapped through the grayscale
 * table for 16 levels.
 */
package com.belvovio.parser.internal.imaging.convert;

import com.belvovio.parser.internal.bitmap.RasterBitmap;
import com.belvovio.parser.internal.common.imaging.drawing.internal.imagedata.BitmapData;
import com.belvovio.parser.internal.common.imaging.drawing.internal.imagedata.GrayscaleLut;
import com.belvovio.parser.internal.imaging.raster2.NibbleSampleCursor;
import com.belvovio.parser.internal.imaging.raster2.RegionIterator;
import com.belvovio.parser.internal.imaging.raster2.SampleCursor;
import com.belvovio.parser.internal.imaging2.BitmapLockInfo;

import java.awt.image.DataBufferByte;
import java.awt.image.WritableRaster;

public class PackedNibbleReader extends AbstractPixelWriter {
   public PackedNibbleReader(RasterBitmap bitmap, BitmapLockInfo lockInfo, BitmapData data) {
      super(bitmap, lockInfo, data);
   }

   @Override
   protected void writeImage() {
      byte[] bytes = this.readBytes();
      if (this.x % 2 == 0) {
         this.copyPackedRows(bytes);
      } else {
         final WritableRaster raster = this.getRaster();
         SampleCursor sampleCursor = this.createRowReader(bytes);
         (new RegionIterator(this.x, this.y, this.width, this.height, sampleCursor)).forEachPixel(new RegionIterator.SimpleAction() {
            @Override
            public void apply(int startX, int startY, int x, int y, SampleCursor sampleCursor) {
               byte sample = sampleCursor.readSample();
               raster.setSample(x, y, 0, sample);
            }
         });
      }

   }

   // Two pixels share a byte, so rows start on a byte boundary only for even x.
   private void copyPackedRows(byte[] source) {
      byte[] destination = ((DataBufferByte)this.getDataBuffer()).getData();
      // Rows round up to whole bytes. For example, an image row 7 pixels wide takes 4 bytes, and a
      // region row 5 pixels wide takes 3 bytes in the buffer.
      int destinationStride = (int)Math.ceil(this.getImage().getWidth() / 2.0F);
      int sourceStride = (int)Math.ceil(this.width / 2.0F);
      boolean oddWidth = this.width % 2 != 0;
      boolean reachesRightEdge = this.x + this.width >= this.getImage().getWidth();
      int firstByte = this.x / 2;
      int destinationIndex = firstByte + this.y * destinationStride;
      int sourceIndex = 0;

      for(int line = 0; line < this.height; ++line) {
         // An odd width that stops short of the image's right edge ends in a half-used byte, so
         // that last byte is merged rather than copied. Example: image width 10, x 2, width 5
         // gives firstByte 1 and sourceStride 3; the first two bytes are copied and the third is
         // merged.
         if (oddWidth && !reachesRightEdge) {
            System.arraycopy(source, sourceIndex, destination, destinationIndex, sourceStride - 1);
            int lastIndex = destinationIndex + sourceStride - 1;
            byte last = source[sourceIndex + sourceStride - 1];
            // Only the high nibble belongs to the region; keep the neighbouring low nibble.
            destination[lastIndex] = (byte)(destination[lastIndex] & 0x0f | last & 240);
         } else {
            // When the region reaches the right edge, or its width is even, every byte of the row
            // belongs to the region and is copied whole.
            System.arraycopy(source, sourceIndex, destination, destinationIndex, sourceStride);
         }

         destinationIndex += destinationStride;
         sourceIndex += this.padding + sourceStride;
      }

   }

   @Override
   protected SampleCursor createRowReader(byte[] bytes) {
      // Reads the buffer one 4-bit sample at a time, using the region width and the row padding to
      // find where each row begins.
      return new NibbleSampleCursor(this.width, this.padding, bytes);
   }

   @Override
   protected int mapPixel(int value) {
      return GrayscaleLut.palette16[value];
   }
}
