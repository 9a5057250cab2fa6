/*
 * Reduces each three-byte pixel, read as blue, green, red, to one luminance byte.
 */
package com.belvovio.parser.internal.c.a.s.internal.pixelconvert;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

/// <summary>
/// Converts rgb pixels to their grayscale representation.
/// </summary>
public class RgbToGrayscaleConverter extends ColorConverter
{
    @Override
    protected void convertLine(byte[] src, int srcOffset, int xIndex, int count, int line, byte[] dest, int outOffset,
                               int lineSize)
    {
        for (int y = 0; y < line; ++y)
        {
            int destIndex = y * lineSize + outOffset;
            // The source steps sourceLineSize per row, while the destination holds one byte per
            // pixel with rows lineSize apart.
            int srcIndex = srcOffset + this.sourceLineSize * y;
            for (int x = 0; x < count; ++x)
            {
                byte blue = src[srcIndex++];
                byte green = src[srcIndex++];
                byte red = src[srcIndex++];
                // Pure red 255,0,0 gives 0.2126 * 255, about 54.2, and white gives 255.
                dest[destIndex++] = ObjectCasts.toByte(
                        0.2126 * (red & 0xFF) + 0.7152 * (green & 0xFF) + 0.0722 * (blue & 0xFF),
                        14);
            }
        }
    }
}
