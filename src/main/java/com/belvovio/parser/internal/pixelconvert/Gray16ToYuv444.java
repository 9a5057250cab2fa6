/*
 * Turns two-byte gray samples into three-byte luma/chroma triples across the whole source array.
 * The offset, position, row and stride arguments go unused.
 */
package com.belvovio.parser.internal.pixelconvert;

import com.belvovio.parser.internal.ported.drawing.imaging.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ByteBuffer2;
import com.belvovio.parser.internal.ported.drawing.imaging.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Rectangle2;

public class Gray16ToYuv444 extends PixelRowConverter {

  public Gray16ToYuv444(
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
    // Every second source byte becomes the luma value; both chroma values are set to 128.
    for (int i = 0, d = 0; i < sourceBuffer.length; i += 2) {
      destinationBuffer[d] = sourceBuffer[i];
      destinationBuffer[d + 1] = (byte) 0x80;
      destinationBuffer[d + 2] = (byte) 0x80;
      d += 3;
    }
  }
}
