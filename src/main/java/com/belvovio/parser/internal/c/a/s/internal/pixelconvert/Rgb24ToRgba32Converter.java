/*
 * Expands three-byte pixels to four bytes. The three source bytes are copied in their order and a
 * fourth byte of 0xFF is appended.
 */
package com.belvovio.parser.internal.c.a.s.internal.pixelconvert;

/// <summary>
/// Converts 24 bits per pixel data to 32 bits per pixel format.
/// </summary>
public class Rgb24ToRgba32Converter extends ColorConverter
{
    @Override
    protected void convertLine(byte[] src, int srcOffset, int xIndex, int count, int line, byte[] dest, int outOffset,
                               int lineSize)
    {
        for (int y = 0; y < line; ++y)
        {
            int rowStart = srcOffset + this.sourceLineSize * y;
            int destIndex = y * lineSize + outOffset;
            for (int x = 0; x < count; ++x)
            {
                // Pixel x starts at rowStart + 3x, so with rowStart 6, pixel 2 reads bytes 12, 13
                // and 14.
                int srcIndex = x * 3 + rowStart;
                byte first = src[srcIndex++];
                byte second = src[srcIndex++];
                byte third = src[srcIndex];
                dest[destIndex++] = first;
                dest[destIndex++] = second;
                dest[destIndex++] = third;
                // (byte)-1 writes 0xFF.
                dest[destIndex++] = (byte)-1;
            }
        }
    }
}
