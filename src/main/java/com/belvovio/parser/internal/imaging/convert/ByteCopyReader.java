/*
 * Writer for one byte per pixel. With matching formats, writeImage copies each row of the locked
 * region from the buffer straight into the image's byte array. With differing formats, each byte
 * is mapped through the 256-entry grayscale table before the color model stores it.
 */
package com.belvovio.parser.internal.imaging.convert;

import com.belvovio.parser.internal.bitmap.RasterBitmap;
import com.belvovio.parser.internal.common.imaging.drawing.internal.imagedata.BitmapData;
import com.belvovio.parser.internal.common.imaging.drawing.internal.imagedata.GrayscaleLut;
import com.belvovio.parser.internal.imaging2.BitmapLockInfo;

import java.awt.image.DataBufferByte;

public class ByteCopyReader extends AbstractPixelWriter {
   public ByteCopyReader(RasterBitmap bitmap, BitmapLockInfo lockInfo, BitmapData data) {
      super(bitmap, lockInfo, data);
   }

   @Override
   protected void writeImage() {
      byte[] source = this.readBytes();
      byte[] destination = ((DataBufferByte)this.getDataBuffer()).getData();
      int imageWidth = this.getImage().getWidth();
      int rowLength = this.width;
      // The destination stride is the full image width. For example, a region at x 3, y 2 in an
      // image 50 wide starts at byte 3 + 2 * 50 = 103.
      int destinationIndex = this.x + this.y * imageWidth;
      int sourceIndex = 0;

      for(int line = 0; line < this.height; ++line) {
         System.arraycopy(source, sourceIndex, destination, destinationIndex, rowLength);
         destinationIndex += imageWidth;
         // Source rows lie width plus padding bytes apart, while destination rows lie one image
         // width apart.
         sourceIndex += this.padding + rowLength;
      }

   }

   @Override
   protected int mapPixel(int value) {
      return GrayscaleLut.palette256[value & 255];
   }
}
