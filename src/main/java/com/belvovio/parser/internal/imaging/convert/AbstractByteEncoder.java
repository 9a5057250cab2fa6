/*
 * Base for readers that leave raster values unchanged in mapPixel. It adds encodeByte, which turns
 * an 8-bit sample into a two-byte little-endian 16-bit value.
 */
package com.belvovio.parser.internal.imaging.convert;

import com.belvovio.parser.internal.bitmap.RasterBitmap;
import com.belvovio.parser.internal.imaging2.BitmapLockInfo;
import com.belvovio.parser.internal.common.imaging.drawing.internal.pixelmath.StreamAdapter;

public abstract class AbstractByteEncoder extends AbstractBlockReader {
   protected AbstractByteEncoder(RasterBitmap bitmap, BitmapLockInfo lockInfo) {
      super(bitmap, lockInfo);
   }

   @Override
   protected int mapPixel(int value) {
      return value;
   }

   // Widens an 8-bit sample and returns it as two little-endian bytes.
   protected byte[] encodeByte(byte value) {
      byte[] encoded = new byte[2];
      // Both branches put the low byte first. For example, a widened 0x1234 yields 0x34, 0x12,
      // while a widened 0x00AB yields 0xAB, 0x00.
      int widened = StreamAdapter.to16Bit(value);
      if (widened > 255) {
         encoded[0] = (byte)(widened & 255);
         encoded[1] = (byte)(widened >> 8 & 255);
      } else {
         encoded[0] = (byte)(widened & 255);
         encoded[1] = 0;
      }

      return encoded;
   }
}
