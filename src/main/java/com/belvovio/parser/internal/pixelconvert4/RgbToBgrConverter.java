/*
 * Copies 3-byte pixels while reversing their byte order, so (10, 20, 30) becomes (30, 20, 10).
 * Each row starts at sourceOffset plus sourceY times the construction-time sourceStride, and at
 * dataOffset plus sourceY times dataStride. Inside a row, pixels are packed with no gaps.
 */
package com.belvovio.parser.internal.pixelconvert4;

import com.belvovio.parser.internal.c.a.e.internal.drawing.PixelFormat2;
import com.belvovio.parser.internal.c.a.e.internal.drawing.Rectangle2;

/**
 * Converts from RGB to BGR samples
 */
public class RgbToBgrConverter extends PixelConverter
{
    public RgbToBgrConverter(int sourceOffset, int sourceStride, int sourceBitsPerPixel,
                             PixelFormat2 sourcePixelFormat, Rectangle2 sourcePixelRect, PixelFormat2 resultPixelFormat, int resultBitsPerPixel)
    {
        super(sourceOffset, sourceStride, sourceBitsPerPixel,
                sourcePixelFormat, sourcePixelRect.copy(), resultPixelFormat, resultBitsPerPixel);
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
            int sourceIndex = sourceI;
            for (int currentPixel = 0; currentPixel < sourceWidth; ++currentPixel)
            {
                // All three bytes are read before any is written. The swap therefore still holds
                // when source and data are the same array at the same position.
                byte red = source[sourceIndex++];
                byte green = source[sourceIndex++];
                byte blue = source[sourceIndex++];
                data[targetI++] = blue;
                data[targetI++] = green;
                data[targetI++] = red;
            }
        }
    }
}
