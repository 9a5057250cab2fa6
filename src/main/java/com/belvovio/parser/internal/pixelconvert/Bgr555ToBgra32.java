/*
 * Expands packed 16-bit 5-5-5 pixels row by row into 4-byte pixels. Each 5-bit field is scaled to
 * 0..255 and written blue, green, red, followed by an opaque alpha byte.
 */
package com.belvovio.parser.internal.pixelconvert;

import com.belvovio.parser.internal.ported.drawing.imaging.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ByteBuffer2;
import com.belvovio.parser.internal.ported.drawing.imaging.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Rectangle2;

/**
 * Bgr555 to Bgra32 converter.
 */
public class Bgr555ToBgra32 extends PixelRowConverter {

  /**
   * Each source pixel takes two bytes, read low byte first.
   */
  private static final int BYTES_PER_PIXEL = 2;

  public Bgr555ToBgra32(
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
      // Source rows lie sourceLineSize bytes apart and destination rows destinationStride bytes
      // apart, each counted from its offset.
      int auxSourceOffset = sourceOffset + sourceLineSize * i;
      int auxDestinationOffset = i * destinationStride + destinationOffset;
      // Runs positionY times per row, reading 2 bytes and writing 4 each time.
      for (int x = 0; x < positionY; x++) {
        int pixelOffset = x * BYTES_PER_PIXEL; 
        int pixel = (sourceBuffer[auxSourceOffset + pixelOffset] & 0xff) | ((sourceBuffer[auxSourceOffset + pixelOffset + 1] & 0xff) << 8);
        // The factor is 255/31, so field 31 gives 255 and field 16 gives 131.6 + 0.5, truncated to
        // 132. Bits 10-14 feed red, 5-9 green and 0-4 blue, while bit 15 is masked away.
        byte red = (byte) (8.225806451612904 * ((pixel & 0x7c00) >> 10) + 0.5);
        byte green = (byte) (8.225806451612904 * ((pixel & 0x3e0) >> 5) + 0.5);
        byte blue = (byte) (8.225806451612904 * ((pixel & 0x1f)) + 0.5);

        destinationBuffer[auxDestinationOffset++] = blue;
        destinationBuffer[auxDestinationOffset++] = green;
        destinationBuffer[auxDestinationOffset++] = red;
        destinationBuffer[auxDestinationOffset++] = (byte)0xFF;
      }
    }
  }
}
