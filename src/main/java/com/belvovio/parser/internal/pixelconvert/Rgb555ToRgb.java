/*
 * Expands packed 16-bit 5-5-5 pixels into three-byte red, green, blue pixels. Each row is
 * converted and each 5-bit field is scaled to 0..255.
 */
package com.belvovio.parser.internal.pixelconvert;

import com.belvovio.parser.internal.ported.drawing.imaging.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ByteBuffer2;
import com.belvovio.parser.internal.ported.drawing.imaging.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Rectangle2;

/**
 * Rgb555 to Rgb24 converter.
 */
public class Rgb555ToRgb extends PixelRowConverter {

  /**
   * Each source pixel is two bytes, low byte first.
   */
  private static final int BYTES_PER_PIXEL = 2;

  public Rgb555ToRgb(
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
      // Source rows start sourceLineSize bytes apart; destination rows start destinationStride
      // bytes apart.
      int sourceLineOffset = sourceOffset + sourceLineSize * i;
      int destinationIndex = i * destinationStride + destinationOffset;
      // Resets each row, since it counts bytes from the row start.
      int byteOffset = 0;
      for (int x = 0; x < positionY; x++) {
        int pixel = (sourceBuffer[sourceLineOffset + byteOffset + 0] & 0xff) | ((sourceBuffer[sourceLineOffset + byteOffset + 1] & 0xff) << 8);
        // Scales by 255/31: field 31 becomes 255, and field 10 becomes 82.3 + 0.5, truncated to
        // 82. Red comes from bits 10-14, and bit 15 is masked away.
        byte red = (byte) (8.225806451612904 * ((pixel & 0x7c00) >> 10) + 0.5);
        byte green = (byte) (8.225806451612904 * ((pixel & 0x3e0) >> 5) + 0.5);
        byte blue = (byte) (8.225806451612904 * ((pixel & 0x1f)) + 0.5);

        // Writes three bytes per pixel, red first.
        destinationBuffer[destinationIndex++] = red;
        destinationBuffer[destinationIndex++] = green;
        destinationBuffer[destinationIndex++] = blue;
        byteOffset += BYTES_PER_PIXEL;
      }
    }
  }
}
