/*
 * Writes the first byte of each source pixel three times as equal r,g,b bytes. Source pixels are 2
 * bytes apart, so the second byte of each pair is skipped.
 */
package com.belvovio.parser.internal.pixelconvert2;

public class GrayToRgbConverter extends ColorConverter
{

  @Override
  protected void convertLine(byte data[], int srcOffset, int sourceX, int width, int height, byte result[], int dstOffset, int dstWidth)
  {
    for (int srcY = 0; srcY < height; ++srcY)
    {
      int srcYOffset = srcOffset + sourceLineSize * srcY;
      int dstYOffset = srcY * dstWidth + dstOffset;
      int pos = 0;

      for (int i = 0; i < width; i++)
      {
        byte k = data[pos + srcYOffset];
        pos += 2;
                
        result[dstYOffset++] = k;
        result[dstYOffset++] = k;
        result[dstYOffset++] = k;
      }
    }
  }

}
