/*
 * Drops the fourth byte of each four-byte pixel, copying the first three in order into three-byte
 * pixels, row by row.
 */
package com.belvovio.parser.internal.pixelconvert;

import com.belvovio.parser.internal.ported.drawing.imaging.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ByteBuffer2;
import com.belvovio.parser.internal.ported.drawing.imaging.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Rectangle2;

/**
 * Rgba32 to Rgb24 converter.
 */
public class Rgba32ToRgb24 extends PixelRowConverter {

  /**
   * Each source pixel spans four bytes.
   */
  private static final int BYTES_PER_PIXEL = 4;
  
  public Rgba32ToRgb24(
      int imageWidth,
      int imageHeight,
      int sourceBitsPerPixel,
      ByteBuffer2 sourceFormat,
      Rectangle2 sourceRectangle,
      ByteBuffer2 destinationFormat,
      int destinationBitsPerPixel) {
    super(imageWidth, imageHeight, sourceBitsPerPixel, sourceFormat, sourceRectangle.copy(), destinationFormat, destinationBitsPerPixel);
  }

  @Override
  protected void convertRows(byte[] sourceBuffer, int sourceOffset, int positionX, int positionY, int numberOfRows, 
                             byte[] destinationBuffer, int destinationOffset, int destinationStride) {
    for (int i = 0; i < numberOfRows; i++) {
      // Source rows are sourceLineSize bytes apart and destination rows destinationStride apart.
      int auxSourceOffset = sourceOffset + sourceLineSize * i;
      int auxDestinationOffset = i * destinationStride + destinationOffset;
      for (int x = 0; x < positionY; x++) {
        // The source index is recomputed from x for each pixel, while the destination index just
        // advances.
        int sourceIndex = x * BYTES_PER_PIXEL + auxSourceOffset; 
        byte b1 = sourceBuffer[sourceIndex++];
        byte b2 = sourceBuffer[sourceIndex++];
        // The fourth byte, one past this index, is never read.
        byte b3 = sourceBuffer[sourceIndex];

        destinationBuffer[auxDestinationOffset++] = b1;
        destinationBuffer[auxDestinationOffset++] = b2;
        destinationBuffer[auxDestinationOffset++] = b3;
      }
    }
  }
}
