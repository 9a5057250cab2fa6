/*
 * Reads four-byte pixels and inverts the first three bytes into fractions. Their minimum becomes
 * k, and the three fractions are rescaled against 1 - k. The three results and k are written as
 * four bytes per pixel, and the fourth source byte is stepped over unread.
 */
package com.belvovio.parser.internal.pixelconvert;

import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.ported.drawing.imaging.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ByteBuffer2;
import com.belvovio.parser.internal.ported.drawing.imaging.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Rectangle2;

public class CmykToCmyk extends PixelRowConverter {
  
  public CmykToCmyk(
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
    // Called once per batch, before any pixel is converted.
    ColorTables.ensureInitialized();
    double r, g, b, k;
    double c, m, y;
    
    for (int i = 0; i < numberOfRows; i++) {
      int currentSourceLineIndex = sourceOffset + sourceLineSize * i;
      int currentDestinationLineIndex = i * destinationStride + destinationOffset;
      int sourceIndex = currentSourceLineIndex;
      
      for (int x = 0; x < positionY; x++) {
        // Each byte v becomes 1 - v/255, so 0 gives 1.0 and 255 gives 0.0.
        c = 1.0 - (sourceBuffer[sourceIndex++] & 0xff) / 255.0;
        m = 1.0 - (sourceBuffer[sourceIndex++] & 0xff) / 255.0;
        y = 1.0 - (sourceBuffer[sourceIndex++] & 0xff) / 255.0;
        // Starting the minimum at 1 keeps k within 0..1.
        k = MathUtil.min(MathUtil.min(MathUtil.min(1, c), m), y);
        
        // When the three bytes are all 0, k is 1 and 1 - k is zero; the tolerance test outputs
        // zeros instead of dividing.
        if (MathUtil.abs(k - 1) < 0.001) {
          r = g = b = 0.0;
        } else {
          r = (c - k) / (1 - k);
          g = (m - k) / (1 - k);
          b = (y - k) / (1 - k);
        }
        // Skip the fourth source byte.
        ++sourceIndex;
        
        // Each fraction is scaled to 0..255 and clamped before the byte cast. For example, bytes
        // 255, 0, 0 give c=0, m=1, y=1, k=0 and output 0, 255, 255, 0.
        destinationBuffer[currentDestinationLineIndex++] =  (byte)MathUtil.max(0.0, MathUtil.min(255.0, 255 * r));
        destinationBuffer[currentDestinationLineIndex++] =  (byte)MathUtil.max(0.0, MathUtil.min(255.0, 255 * g));
        destinationBuffer[currentDestinationLineIndex++] =  (byte)MathUtil.max(0.0, MathUtil.min(255.0, 255 * b));
        destinationBuffer[currentDestinationLineIndex++] =  (byte)MathUtil.max(0.0, MathUtil.min(255.0, 255 * k));
      }
    }
  }
}
