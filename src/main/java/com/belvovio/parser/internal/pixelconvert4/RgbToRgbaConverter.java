/*
 * Widens 3-byte pixels to 4 bytes by copying the three bytes in their order and appending 0xFF, so
 * (10, 20, 30) becomes (10, 20, 30, 255). Each row starts at sourceOffset plus sourceY times
 * sourceStride, and at dataOffset plus sourceY times dataStride.
 */
package com.belvovio.parser.internal.pixelconvert4;

import com.belvovio.parser.internal.c.a.e.internal.drawing.PixelFormat2;
import com.belvovio.parser.internal.c.a.e.internal.drawing.Rectangle2;

/**
 * Converts from RGB to RGBA samples
 */
public class RgbToRgbaConverter extends PixelConverter
{
    public RgbToRgbaConverter(int sourceOffset, int sourceStride, int sourceBitsPerPixel,
                              PixelFormat2 sourcePixelFormat, Rectangle2 sourcePixelRect, PixelFormat2 resultPixelFormat, int resultBitsPerPixel)
    {
        super(sourceOffset, sourceStride, sourceBitsPerPixel,
                sourcePixelFormat, sourcePixelRect.copy(), resultPixelFormat, resultBitsPerPixel );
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
                // The source advances 3 bytes and the destination 4 per pixel, so a row of width w
                // needs 4w destination bytes from its start.
                byte red = source[sourceIndex++];
                byte green = source[sourceIndex++];
                byte blue = source[sourceIndex++];
                data[targetI++] = red;
                data[targetI++] = green;
                data[targetI++] = blue;
                data[targetI++] = (byte)0xFF;
            }
        }
    }
}
