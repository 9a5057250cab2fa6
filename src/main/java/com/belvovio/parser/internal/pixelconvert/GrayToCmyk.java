/*
 * Converts one-byte gray pixels into four-byte pixels by inverting the level and splitting it into
 * three chroma parts and k. The three inverted values are always equal, so the first three bytes
 * come out 0 and only the fourth carries the level.
 */
package com.belvovio.parser.internal.pixelconvert;

import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.ported.drawing.imaging.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ByteBuffer2;
import com.belvovio.parser.internal.ported.drawing.imaging.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Rectangle2;

public class GrayToCmyk extends PixelRowConverter {
  
  public GrayToCmyk(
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
    for (int row = 0; row < numberOfRows; row++) {
      // Rows lie sourceLineSize bytes apart in the source and destinationStride bytes apart in the
      // destination.
      int currentSourceLineIndex = sourceOffset + sourceLineSize * row;
      int currentDestinationLineIndex = row * destinationStride + destinationOffset;
      
      double c, m, y, k;
      double r, g, b;
      int i = 0;
      int sourcePixelIndex = currentSourceLineIndex;
      
      // Converts positionY pixels per row; the source advances one byte and the destination four.
      for (i = 0; i < positionY; i++, currentDestinationLineIndex += 4) {
        byte gray = sourceBuffer[sourcePixelIndex + i];

        // All three channels get the same inverted value, so k equals it and each of c, m, y is (k
        // - k)/(1 - k) = 0. Gray 0 gives 0, 0, 0, 255 and gray 255 gives 0, 0, 0, 0.
        r = 1 - (gray & 0xff) / 255.0;
        g = 1 - (gray & 0xff) / 255.0;
        b = 1 - (gray & 0xff) / 255.0;
        k = MathUtil.min(MathUtil.min(MathUtil.min(1, r), g), b);
        // A tolerance compare guards the (1 - k) division. A black input (0) gives k = 1, which
        // would otherwise divide by zero.
        if (MathUtil.abs(k - 1) < 0.001) {
          y = c = m = 0.0;
        } else {
          c = (r - k) / (1 - k);
          m = (g - k) / (1 - k);
          y = (b - k) / (1 - k);
        }
        // Clamping to 0..255 before the cast keeps each byte in range.
        destinationBuffer[currentDestinationLineIndex] =  (byte) MathUtil.max(0, MathUtil.min(255, 255 * c));
        destinationBuffer[currentDestinationLineIndex + 1] =  (byte) MathUtil.max(0, MathUtil.min(255, 255 * m));
        destinationBuffer[currentDestinationLineIndex + 2] =  (byte) MathUtil.max(0, MathUtil.min(255, 255 * y));
        // For example, gray 128 gives k ≈ 0.498, so this byte is 127.
        destinationBuffer[currentDestinationLineIndex + 3] =  (byte) MathUtil.max(0, MathUtil.min(255, 255 * k));
      }
    }
  }
}
