/*
 * Converts source pixels whose first three bytes are read as c, m, y into 4-byte destination
 * pixels. All-zero and all-255 inputs take short paths. Other inputs go through a float path that
 * derives modk from the smallest inverted channel and writes it as the fourth byte.
 */
package com.belvovio.parser.internal.pixelconvert2;

import com.belvovio.parser.internal.codecs.graphics.raster.internal.core.DecimalUtil;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

public class CmykToRgbaConverter extends ColorConverter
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
        byte c = data[pos + srcYOffset];
        byte m = data[pos + srcYOffset + 1];
        byte y = data[pos + srcYOffset + 2];

        // Stride is 3 bytes plus one for each 8 bits beyond 24: a 32-bit source steps 4 bytes, and
        // the extra byte is never read.
        pos += 3 + (bitsPerSourcePixel - 24) / 8;

        // Zero c, m and y map straight to four zero bytes.
        if (((c & 0xff) == 0) && ((m & 0xff) == 0) && ((y & 0xff) == 0))
        {
          result[dstYOffset++] = 0;
          result[dstYOffset++] = 0;
          result[dstYOffset++] = 0;
          result[dstYOffset++] = 0;
        }
        else if (((c & 0xff) == 255) && ((m & 0xff) == 255) && ((y & 0xff) == 255))
        {
          result[dstYOffset++] = -1;
          result[dstYOffset++] = -1;
          result[dstYOffset++] = -1;
          result[dstYOffset++] = -1;
        }
        else
        {
          double ds = 255.0;

          double fc = 1.0 - ((c & 0xff) / ds);
          double fm = 1.0 - ((m & 0xff) / ds);
          double fy = 1.0 - ((y & 0xff) / ds);
          double modk = 1.0;

          // The all-zero case is handled above, so modk stays below 1 here and the division that
          // follows cannot divide by zero.
          modk = DecimalUtil.min(modk, fy);
          modk = DecimalUtil.min(modk, fm);
          modk = DecimalUtil.min(modk, fc);            //k

          fy = (fy - modk) / (1.0 - modk);
          fm = (fm - modk) / (1.0 - modk);
          fc = (fc - modk) / (1.0 - modk);

          // r is computed from fy and b from fc. Example: c=255, m=0, y=0 give fc=0, fm=1, fy=1
          // and modk=0, so r=0, g=0, b=255.
          byte r = TypeUtils.toByte(DecimalUtil.max(0.0, DecimalUtil.min(255.0, ds * (1.0 - fy) * (1.0 - modk))), 14);
          byte g = TypeUtils.toByte(DecimalUtil.max(0.0, DecimalUtil.min(255.0, ds * (1.0 - fm) * (1.0 - modk))), 14);
          byte b = TypeUtils.toByte(DecimalUtil.max(0.0, DecimalUtil.min(255.0, ds * (1.0 - fc) * (1.0 - modk))), 14);

          result[dstYOffset++] = r;
          result[dstYOffset++] = g;
          result[dstYOffset++] = b;
          // The fourth byte is 255*(1-modk), which is 255 in the example above.
          result[dstYOffset++] = TypeUtils.toByte(DecimalUtil.max(0.0, DecimalUtil.min(255.0, ds * (1.0 - modk))), 14);
        }
      }
    }
  }

}
