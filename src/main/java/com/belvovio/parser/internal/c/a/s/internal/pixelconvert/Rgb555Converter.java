/*
 * Reads two-byte pixels, takes three 5-bit fields (bits 10-14, 5-9 and 0-4), and scales each to
 * 0..255 by 255/31. The three bytes are written starting with the lowest field; bit 15 plays no
 * part.
 */
package com.belvovio.parser.internal.c.a.s.internal.pixelconvert;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

/// <summary>
/// Converts 15bit RGB pixels to 24 bits RGB format.
/// </summary>
public class Rgb555Converter extends ColorConverter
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
                int pixelOffset = x * 2;
                // The low byte comes first, so bytes 0x1F 0x7C give 0x7C1F, with fields 31, 0 and
                // 31.
                int pixel = src[rowStart + pixelOffset] & 0xFF | (src[rowStart + pixelOffset + 1] & 0xFF) << 8;
                // 5-bit channels are scaled by 255/31
                byte red = ObjectCasts.toByte(8.225806451612904 * ((pixel & 0x7C00) >> 10) + 0.5, 14);
                // Field 31 gives 31 * 8.2258 + 0.5 = 255.5, and field 16 gives about 132.1.
                byte green = ObjectCasts.toByte(8.225806451612904 * ((pixel & 0x3E0) >> 5) + 0.5, 14);
                byte blue = ObjectCasts.toByte(8.225806451612904 * (pixel & 0x1F) + 0.5, 14);
                // Bits 0-4 go out first and bits 10-14 last.
                dest[destIndex++] = blue;
                dest[destIndex++] = green;
                dest[destIndex++] = red;
            }
        }
    }
}
