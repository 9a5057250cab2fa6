/*
 * Expands 2-byte little-endian 16-bit pixels into 3 bytes per pixel in r,g,b order. convertPlain
 * reads a 5-5-5 layout that ignores bit 15, and convertAlternate a 5-6-5 layout. Both are
 * overrides from ConditionalConverter. Both walk height rows from srcOffset with a sourceLineSize
 * stride and write rows dstWidth bytes apart.
 */
package com.belvovio.parser.internal.pixelconvert2;

import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

public class Rgb16Converter extends ConditionalConverter
{

  @Override
  protected void convertPlain(byte data[], int srcOffset, int sourceX, int width, int height, byte result[], int dstOffset, int dstWidth)
  {
    for (int srcY = 0; srcY < height; ++srcY)
    {
      int srcYOffset = srcOffset + sourceLineSize * srcY;
      int dstYOffset = srcY * dstWidth + dstOffset;

      int pos = 0;
      for (int i = 0; i < width; ++i)
      {
        // The first byte is the low byte: bytes 0xff,0x7f give 0x7fff, every 5-bit field 31.
        int rgb = (int) (data[pos + srcYOffset] & 0xff) | (int) (data[pos + srcYOffset + 1] & 0xff) << 8;
        
        // 5-5-5 layout: scale each channel to 8 bits.
        byte r5 = TypeUtils.toByte(((double) (255) / 31) * ((rgb & 0x7c00) >> 10) + 0.5, 14);
        // A field of 31 gives 255/31*31+0.5 = 255.5 before toByte, and 0 gives 0.5.
        byte g5 = TypeUtils.toByte(((double) (255) / 31) * ((rgb & 0x03e0) >> 5) + 0.5, 14);
        byte b5 = TypeUtils.toByte(((double) (255) / 31) * (rgb & 0x001f) + 0.5, 14);
        result[dstYOffset++] = r5;
        result[dstYOffset++] = g5;
        result[dstYOffset++] = b5;

        // pos counts bytes from the row start, two per pixel.
        pos += 2;
      }
    }
  }

  @Override
  protected void convertAlternate(byte data[], int srcOffset, int sourceX, int width, int height, byte result[], int dstOffset, int dstWidth)
  {
    for (int srcY = 0; srcY < height; ++srcY)
    {
      int srcYOffset = srcOffset + sourceLineSize * srcY;
      int dstYOffset = srcY * dstWidth + dstOffset;

      int pos = 0;
      for (int i = 0; i < width; ++i)
      {
        // The same little-endian read as convertPlain, but all 16 bits carry color here.
        int rgb = (int) (data[pos + srcYOffset] & 0xff) | (int) (data[pos + srcYOffset + 1] & 0xff) << 8;
        
        // 5-6-5 layout: scale each channel to 8 bits.
        byte r5 = TypeUtils.toByte(((double) (255) / 31) * ((rgb & 0xf800) >> 11) + 0.5, 14);
        // Green has 6 bits and scales by 255/63, so a field of 32 gives about 130.
        byte g5 = TypeUtils.toByte(((double) (255) / 63) * ((rgb & 0x07e0) >> 5) + 0.5, 14);
        byte b5 = TypeUtils.toByte(((double) (255) / 31) * (rgb & 0x001f) + 0.5, 14);
        result[dstYOffset++] = r5;
        result[dstYOffset++] = g5;
        result[dstYOffset++] = b5;

        // Two source bytes per pixel, three destination bytes.
        pos += 2;
      }
    }
  }
}
