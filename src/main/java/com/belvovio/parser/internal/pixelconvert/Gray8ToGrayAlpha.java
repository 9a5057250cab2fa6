/*
 * Pairs every gray byte with an opaque alpha byte, covering the whole source array in one pass.
 */
package com.belvovio.parser.internal.pixelconvert;

import com.belvovio.parser.internal.ported.drawing.imaging.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ByteBuffer2;
import com.belvovio.parser.internal.ported.drawing.imaging.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Rectangle2;

////////////////////////////////////////////////////////////////////////////////////////////////
//  Gray8 to GrayAlpha converter.
////////////////////////////////////////////////////////////////////////////////////////////////
public class Gray8ToGrayAlpha extends PixelRowConverter {
  
  public Gray8ToGrayAlpha(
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
    // Offsets, positions, row count and stride are not used: both arrays are walked from index 0.
    // The destination must hold twice sourceBuffer.length bytes, so 3 source bytes fill 6.
    for (int i = 0, d = 0; i < sourceBuffer.length; i++) {
      destinationBuffer[d] = sourceBuffer[i];
      // Alpha is always written as 0xFF, fully opaque.
      destinationBuffer[d + 1] = (byte) 0xFF;
      d += 2;
    }
  }
}
