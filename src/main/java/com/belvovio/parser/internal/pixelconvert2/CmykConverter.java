/*
 * Converts 4-byte source pixels, whose first three bytes are read as c, m, y, into 4-byte
 * destination pixels, row by row. Each channel is inverted to a 0..1 fraction. The smallest
 * fraction becomes modk, and the channels are rescaled relative to it before being scaled back to
 * bytes. modk itself becomes the fourth output byte.
 */
package com.belvovio.parser.internal.pixelconvert2;

import com.belvovio.parser.internal.codecs.graphics.raster.internal.core.DecimalUtil;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

public class CmykConverter extends ColorConverter
{

  @Override
  protected void convertLine(byte data[], int srcOffset, int sourceX, int width, int height, byte result[], int dstOffset, int dstWidth)
  {
    for (int srcY = 0; srcY < height; ++srcY)
    {
      int srcYOffset = srcOffset + sourceLineSize * srcY;
      int dstYOffset = srcY * dstWidth + dstOffset;

      int position = srcYOffset;
      for (int i = 0; i < width; i++)
      {
        byte c = data[position++];
        byte m = data[position++];
        byte y = data[position++];
        // The fourth source byte is skipped, so pixels are read 4 bytes apart.
        position++;

        double ds = 255.0;

        double fc = 1.0 - ((c & 0xff) / ds);
        double fm = 1.0 - ((m & 0xff) / ds);
        double fy = 1.0 - ((y & 0xff) / ds);

        double modk = 1.0;

        modk = DecimalUtil.min(modk, fc);
        modk = DecimalUtil.min(modk, fm);
        modk = DecimalUtil.min(modk, fy);

        // All three inputs at 0 make every fraction 1 and modk 1, which would divide by zero
        // below, so the channels are forced to 0.
        if (DecimalUtil.abs(modk - 1.0) < 0.001)
        {
          fc = 0.0;
          fm = 0.0;
          fy = 0.0;
        }
        else
        {
          // Example: fc=0.5, fm=0.75, fy=1 give modk=0.5 and become 0, 0.5, 1; with modk=0 the
          // fractions pass through unchanged.
          fy = (fy - modk) / (1.0 - modk);
          fm = (fm - modk) / (1.0 - modk);
          fc = (fc - modk) / (1.0 - modk);
        }

        byte r = TypeUtils.toByte(DecimalUtil.max(0.0, DecimalUtil.min(255.0, ds * fc)), 14);
        byte g = TypeUtils.toByte(DecimalUtil.max(0.0, DecimalUtil.min(255.0, ds * fm)), 14);
        byte b = TypeUtils.toByte(DecimalUtil.max(0.0, DecimalUtil.min(255.0, ds * fy)), 14);

        result[dstYOffset++] = r;
        result[dstYOffset++] = g;
        result[dstYOffset++] = b;
        // The min/max pair bounds each scaled value to 0..255 before toByte; modk=0.5 writes about
        // 127 here.
        result[dstYOffset++] = TypeUtils.toByte(DecimalUtil.max(0.0, DecimalUtil.min(255.0, ds * modk)), 14);
      }
    }
  }

}
