/*
 * Expands 2-byte little-endian 5-5-5 pixels into 3 bytes per pixel, written in b,g,r order with
 * bit 15 ignored. Rows follow the sourceLineSize and dstWidth strides.
 */
package com.belvovio.parser.internal.pixelconvert2;

import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

public class Rgb555Converter extends ColorConverter
{

  private static final int BYTES_PER_PIXEL = 2;

  @Override
  protected void convertLine(byte data[], int srcOffset, int sourceX, int width, int height, byte result[], int dstOffset, int dstWidth)
  {
    for (int srcY = 0; srcY < height; ++srcY)
    {
      int srcYOffset = srcOffset + sourceLineSize * srcY;
      int dstYOffset = srcY * dstWidth + dstOffset;

      for (int i = 0; i < width; i++)
      {
        // Bytes 0x1f,0x7c give rgb 0x7c1f: red 31, green 0, blue 31.
        int rgb = data[srcYOffset + i * BYTES_PER_PIXEL] & 0xff | ((data[srcYOffset + i * BYTES_PER_PIXEL + 1] & 0xff) << 8);

        // Scale the 5-bit channels to 8 bits.
        byte r5 = TypeUtils.toByte(((double) (255) / 31) * ((rgb & 0x7c00) >> 10) + 0.5, 14);
        byte g5 = TypeUtils.toByte(((double) (255) / 31) * ((rgb & 0x03e0) >> 5) + 0.5, 14);
        byte b5 = TypeUtils.toByte(((double) (255) / 31) * (rgb & 0x001f) + 0.5, 14);
        // Blue is written first, the reverse of Rgb16Converter's r,g,b order.
        result[dstYOffset++] = b5;
        result[dstYOffset++] = g5;
        result[dstYOffset++] = r5;
      }
    }
  }
}
