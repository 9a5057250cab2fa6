/*
 * Turns three-byte Y, Cb, Cr pixels into four bytes: red, green and blue read from the shared work
 * table, then 0xFF. Each colour byte is the table entry at tableOffset plus luma plus the offset
 * that the static chroma tables give for that channel.
 */
package com.belvovio.parser.internal.c.a.s.internal.pixelconvert;

import com.belvovio.parser.internal.common.api.shared.internal.jpeg.IntMath;

/// <summary>
/// Converts raw YCbCr pixels into 32 bits color values with an opaque alpha.
/// </summary>
public class YCbCrToPaletteConverter extends YCbCrConverter
{
    @Override
    protected void convertLine(byte[] src, int srcOffset, int xIndex, int count, int line, byte[] dest, int outOffset,
                               int lineSize)
    {
        // tableOffset is added to every index, so luma plus a negative chroma offset still
        // addresses an entry counted from that offset.
        int tableOffset = this.workBuffer.getIndex();
        byte[] table = this.workBuffer.getBytes();
        for (int y = 0; y < line; ++y)
        {
            int srcIndex = srcOffset + this.sourceLineSize * y;
            int destIndex = outOffset + lineSize * y;
            for (int x = 0; x < count; ++x)
            {
                byte luma = src[srcIndex++];
                byte cb = src[srcIndex++];
                byte cr = src[srcIndex++];
                dest[destIndex++] = table[tableOffset + (luma & 0xFF) + YCbCrConverter.crToRed[(int)cr & 0xFF]];
                // Green adds both fixed-point entries and shifts right by 16 once, turning their
                // sum into an integer offset.
                dest[destIndex++] = table[tableOffset + (luma & 0xFF) +
                        (IntMath.shiftRight(
                            YCbCrConverter.cbToGreen[(int)cb & 0xFF] + YCbCrConverter.crToGreen[(int)cr & 0xFF], 16))];
                dest[destIndex++] = table[tableOffset + (luma & 0xFF) + YCbCrConverter.cbToBlue[(int)cb & 0xFF]];
                // (byte)-1 writes 0xFF as the fourth byte.
                dest[destIndex++] = (byte)-1;
            }
        }
    }
}
