/*
 * Expands 16-bit pixels, read as two little-endian bytes, into three bytes by scaling each 5-bit
 * field to 0..255. The field in bits 0-4 is written first and the one in bits 10-14 last; bit 15
 * is ignored. Rows are found through sourceStride and dataStride, with 2 bytes in and 3 out per
 * pixel.
 */
package com.belvovio.parser.internal.pixelconvert4;

import com.belvovio.parser.internal.c.a.e.internal.drawing.PixelFormat2;
import com.belvovio.parser.internal.c.a.e.internal.drawing.Rectangle2;

public class Rgb555ToBgrConverter extends PixelConverter
{
    public Rgb555ToBgrConverter(int sourceOffset, int sourceLineSize, int bitsPerPixel, PixelFormat2 sourcePixelFormat, Rectangle2 sourcePixelRect, PixelFormat2 resultPixelFormat,
                                int resultBitsPerPixel)
    {
        super(sourceOffset, sourceLineSize, bitsPerPixel, sourcePixelFormat, sourcePixelRect.copy(), resultPixelFormat, resultBitsPerPixel);
    }

    @Override
    protected void convertPixels(
            byte[] source,
            int sourceOffset,
            int sourceX,
            int sourceWidth,
            int sourceHeight,
            byte[] data,
            int dataOffset,
            int dataStride)
    {
        for (int sourceY = 0; sourceY < sourceHeight; ++sourceY)
        {
            int sourceI = sourceOffset + sourceY * sourceStride;
            int targetI = dataOffset + sourceY * dataStride;
            for (int currentPixel = 0; currentPixel < sourceWidth; ++currentPixel)
            {
                int rgb555 = (source[sourceI + currentPixel * 2] & 0xFF) | ((source[sourceI + currentPixel * 2 + 1] & 0xFF) << 8);
                // The factor is 255 / 31 with rounding, so a full field of 31 gives 255.5,
                // truncated to 255. The value 0x7C00 is written as 0, 0, 255.
                byte red = (byte)(8.225806451612903225806451612903 * ((rgb555 & 0x7C00) >> 10) + 0.5);
                byte green = (byte)(8.225806451612903225806451612903 * ((rgb555 & 0x03E0) >> 5) + 0.5);
                byte blue = (byte)(8.225806451612903225806451612903 * (rgb555 & 0x001F) + 0.5);
                data[targetI++] = blue;
                data[targetI++] = green;
                data[targetI++] = red;
            }
        }
    }
}
