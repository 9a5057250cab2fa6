/*
 * Expands packed 16-bit 5-5-5 pixels into four-byte red, green, blue, alpha pixels. Each 5-bit
 * field is scaled to 0..255 and alpha is always opaque.
 */
package com.belvovio.parser.internal.pixelconvert;

import com.belvovio.parser.internal.ported.drawing.imaging.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ByteBuffer2;
import com.belvovio.parser.internal.ported.drawing.imaging.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Rectangle2;

/**
 * Rgb555 to Rgba32 converter.
 */
public class Rgb555ToRgba32 extends PixelRowConverter {

  /**
   * Two source bytes per pixel, low byte first.
   */
  private static final int BYTES_PER_PIXEL = 2;

  public Rgb555ToRgba32(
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
      // Rows are sourceLineSize bytes apart in the source and destinationStride in the
      // destination.
      int sourceLineOffset = sourceOffset + sourceLineSize * i;
      int destinationIndex = i * destinationStride + destinationOffset;
      // Byte position within the current row, reset per row.
      int byteOffset = 0;
      for (int x = 0; x < positionY; x++) {
        int pixel = (sourceBuffer[sourceLineOffset + byteOffset + 0] & 0xff) | ((sourceBuffer[sourceLineOffset + byteOffset + 1] & 0xff) << 8);
        // Multiplying by 255/31 and adding 0.5 rounds: field 31 gives 255 and field 1 gives 8.7,
        // truncated to 8. Bits 10-14, 5-9 and 0-4 give red, green and blue.
        byte red = (byte) (8.225806451612904 * ((pixel & 0x7c00) >> 10) + 0.5);
        byte green = (byte) (8.225806451612904 * ((pixel & 0x3e0) >> 5) + 0.5);
        byte blue = (byte) (8.225806451612904 * ((pixel & 0x1f)) + 0.5);

        destinationBuffer[destinationIndex++] = red;
        destinationBuffer[destinationIndex++] = green;
        destinationBuffer[destinationIndex++] = blue;
        // Alpha is always 0xFF.
        destinationBuffer[destinationIndex++] = (byte)0xFF;
        byteOffset +=BYTES_PER_PIXEL;
      }
    }
  }
}
