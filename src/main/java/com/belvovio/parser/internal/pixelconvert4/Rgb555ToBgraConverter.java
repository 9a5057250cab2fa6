/*
 * Expands 16-bit pixels into four bytes: three 5-bit fields scaled to 0..255, followed by a
 * constant 0xFF. The value is read little-endian from 2 bytes per pixel, and bit 15 is masked off
 * without affecting the fourth byte. Rows start at sourceOffset plus a multiple of sourceStride,
 * and at dataOffset plus a multiple of dataStride.
 */
package com.belvovio.parser.internal.pixelconvert4;

import com.belvovio.parser.internal.c.a.e.internal.drawing.PixelFormat2;
import com.belvovio.parser.internal.c.a.e.internal.drawing.Rectangle2;

/**
 * Converts from RGB555 to BGRA samples
 */
public class Rgb555ToBgraConverter extends PixelConverter
{
    public Rgb555ToBgraConverter(int sourceOffset, int sourceLineSize, int bitsPerPixel, PixelFormat2 sourcePixelFormat, Rectangle2 sourcePixelRect, PixelFormat2 resultPixelFormat,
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
                // Rounding after scaling by 255 / 31 maps field 1 to 8.7, stored as 8, and field
                // 30 to 247.3, stored as 247.
                byte red = (byte)(8.225806451612903225806451612903 * ((rgb555 & 0x7C00) >> 10) + 0.5);
                byte green = (byte)(8.225806451612903225806451612903 * ((rgb555 & 0x03E0) >> 5) + 0.5);
                byte blue = (byte)(8.225806451612903225806451612903 * (rgb555 & 0x001F) + 0.5);
                // The bits 0-4 field is written first, so 0x001F becomes 255, 0, 0, 255.
                data[targetI++] = blue;
                data[targetI++] = green;
                data[targetI++] = red;
                data[targetI++] = (byte)0xFF;
            }
        }
    }
}
