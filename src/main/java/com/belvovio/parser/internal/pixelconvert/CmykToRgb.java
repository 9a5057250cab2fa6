/*
 * Reads three bytes per pixel and inverts each into a fraction, taking the smallest as k. The
 * three are rescaled against 1 - k and written with k as four bytes, so the source advances three
 * bytes per pixel while the destination advances four.
 */
package com.belvovio.parser.internal.pixelconvert;

import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.ported.drawing.imaging.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ByteBuffer2;
import com.belvovio.parser.internal.ported.drawing.imaging.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Rectangle2;

public class CmykToRgb extends PixelRowConverter {
  
  public CmykToRgb(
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
    // Called once per batch, before the row loop starts.
    ColorTables.ensureInitialized();
    double c, m, y, k;
    double r, g, b;
    
    for (int i = 0; i < numberOfRows; i++) {
      int currentSourceLineIndex = sourceOffset + sourceLineSize * i;
      int currentDestinationLineIndex = i * destinationStride + destinationOffset;
      int sourceIndex = currentSourceLineIndex;
      
      for (int x = 0; x < positionY; x++) {
        // A byte v becomes 1 - v/255, giving 1.0 for 0 and 0.0 for 255.
        c = 1.0 - (sourceBuffer[sourceIndex++] & 0xff) / 255.0;
        m = 1.0 - (sourceBuffer[sourceIndex++] & 0xff) / 255.0;
        y = 1.0 - (sourceBuffer[sourceIndex++] & 0xff) / 255.0;
        k = MathUtil.min(MathUtil.min(MathUtil.min(1, c), m), y);
        
        // Bytes 0, 0, 0 make k equal 1, where 1 - k would be zero; they produce 0, 0, 0, 255
        // without dividing.
        if (MathUtil.abs(k - 1) < 0.001) {
          r = g = b = 0.0;
        } else {
          r = (c - k) / (1 - k);
          g = (m - k) / (1 - k);
          b = (y - k) / (1 - k);
        }
        
        // Values are clamped to 0..255 before the cast. For example, bytes 128, 128, 128 give
        // three fractions of 127/255, so the output is 0, 0, 0, 127.
        destinationBuffer[currentDestinationLineIndex++] =  (byte)MathUtil.max(0.0, MathUtil.min(255.0, 255 * r));
        destinationBuffer[currentDestinationLineIndex++] =  (byte)MathUtil.max(0.0, MathUtil.min(255.0, 255 * g));
        destinationBuffer[currentDestinationLineIndex++] =  (byte)MathUtil.max(0.0, MathUtil.min(255.0, 255 * b));
        destinationBuffer[currentDestinationLineIndex++] =  (byte)MathUtil.max(0.0, MathUtil.min(255.0, 255 * k));
      }
    }
  }
}
