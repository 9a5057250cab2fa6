/*
 * Reduces each four-byte pixel, read as blue, green, red, alpha, to two bytes: a weighted
 * luminance followed by the unchanged alpha.
 */
package com.belvovio.parser.internal.c.a.s.internal.pixelconvert;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

/// <summary>
/// Converts 32 bits BGRA pixels to grayscale+alpha format.
/// </summary>
public class GrayscaleAlphaConverter extends ColorConverter
{
    @Override
    protected void convertLine(byte[] src, int srcOffset, int xIndex, int count, int line, byte[] dest, int outOffset,
                               int lineSize)
    {
        for (int y = 0; y < line; ++y)
        {
            int destIndex = y * lineSize + outOffset;
            // Source rows start sourceLineSize * y bytes past srcOffset, and destination rows
            // start lineSize * y bytes past outOffset.
            int srcIndex = srcOffset + this.sourceLineSize * y;
            for (int x = 0; x < count; ++x)
            {
                byte blue = src[srcIndex++];
                byte green = src[srcIndex++];
                byte red = src[srcIndex++];
                byte alpha = src[srcIndex++];
                // The weights add up to 1, so white 255,255,255 gives 255 and pure green gives
                // about 182.4 before the byte conversion.
                dest[destIndex++] = ObjectCasts.toByte(0.2126 * (red & 0xff) + 0.7152 * (green & 0xff) + 0.0722 * (blue & 0xff), 14);
                dest[destIndex++] = alpha;
            }
        }
    }
}
