/*
 * Reads four bytes per source pixel and scales the first three by the fourth. It then maps each
 * scaled triple to three output bytes through sums of entries from the lookupTable of
 * YCbCrConverterBase, read in 256-entry blocks. Rows follow the sourceLineSize and dstWidth
 * strides, and each pixel's position comes from the source pixel format.
 */
package com.belvovio.parser.internal.pixelconvert2;

import com.belvovio.parser.internal.codecs.graphics.raster.internal.core.DecimalUtil;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

public class YuvToRgbConverter extends YCbCrConverterBase
{

  @Override
  protected void convertLine(byte data[], int srcOffset, int sourceX, int width, int height, byte result[], int dstOffset, int dstWidth)
  {
    for (int srcY = 0; srcY < height; ++srcY)
    {
      int srcYOffset = srcOffset + sourceLineSize * srcY;
      int dstYOffset = srcY * dstWidth + dstOffset;

      for (int i = 0; i < width; i++)
      {
        // The stride is the format's bytes per pixel, while four bytes are always read.
        int pos = srcYOffset + i * sourcePixelFormat.getBytesPerPixel();

        byte r = data[pos++];
        byte g = data[pos++];
        byte b = data[pos++];
        byte k = data[pos++];
        
        double ds = 255.0;

        double fr = 1.0 - ((r & 0xff) / ds);
        double fg = 1.0 - ((g & 0xff) / ds);
        double fb = 1.0 - ((b & 0xff) / ds);
        double fk = 1.0 - ((k & 0xff) / ds);

        // Because 1-fr is r/255, each channel becomes r*k/255: r=200 with k=128 gives about 100.
        r = TypeUtils.toByte(DecimalUtil.max(0.0, DecimalUtil.min(255.0, ds * (1.0 - fr) * (1.0 - fk))), 14);
        g = TypeUtils.toByte(DecimalUtil.max(0.0, DecimalUtil.min(255.0, ds * (1.0 - fg) * (1.0 - fk))), 14);
        b = TypeUtils.toByte(DecimalUtil.max(0.0, DecimalUtil.min(255.0, ds * (1.0 - fb) * (1.0 - fk))), 14);

        // Each byte value, masked to 0..255, indexes its own 256-entry block. The three entries
        // are summed and shifted right by 16, so the table holds 16-bit fixed-point terms.
        result[dstYOffset++] = (byte) (((int) (lookupTable[(r & 0xFF) + 0] + lookupTable[(g & 0xFF) + 256] + lookupTable[(b & 0xFF) + 512])) >> 16);
        result[dstYOffset++] = (byte) (((int) (lookupTable[(r & 0xFF) + 768] + lookupTable[(g & 0xFF) + 1024] + lookupTable[(b & 0xFF) + 1280])) >> 16);
        result[dstYOffset++] = (byte) (((int) (lookupTable[(r & 0xFF) + 1280] + lookupTable[(g & 0xFF) + 1536] + lookupTable[(b & 0xFF) + 1792])) >> 16);
      }
    }
  }

}
