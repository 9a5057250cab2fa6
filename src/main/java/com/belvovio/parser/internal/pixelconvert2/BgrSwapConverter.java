/*
 * Reorders each 3-byte pixel from b,g,r source order into r,g,b destination order, row by row over
 * a block of width by height pixels.
 */
package com.belvovio.parser.internal.pixelconvert2;

public class BgrSwapConverter extends ColorConverter
{

  @Override
  protected void convertLine(byte data[], int srcOffset, int sourceX, int width, int height, byte result[], int dstOffset, int dstWidth)
  {
    for (int srcY = 0; srcY < height; ++srcY)
    {
      // Source rows sit sourceLineSize bytes apart from srcOffset and destination rows dstWidth
      // bytes apart from dstOffset, so dstWidth is a byte stride.
      int srcYOffset = srcOffset + sourceLineSize * srcY;
      int dstYOffset = srcY * dstWidth + dstOffset;
      int i = srcYOffset;
      int j = 0;

      while (j < width)
      {
        byte b = data[i++];
        byte g = data[i++];
        byte r = data[i++];

        result[dstYOffset++] = r;
        result[dstYOffset++] = g;
        result[dstYOffset++] = b;

        j++;
      }
    }

  }
}
