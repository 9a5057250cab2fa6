package com.belvovio.parser.internal.c.a.s.internal.pixelconvert;

/// <summary>
/// Copies every third byte of the whole source data.
/// </summary>
public class Every3rdByteConverter extends ColorConverter
{
    @Override
    protected void convertLine(byte[] src, int srcOffset, int xIndex, int count, int line, byte[] dest, int outOffset,
                               int lineSize)
    {
        // Walks the whole source array from index 0 and ignores the offsets, width and row count
        // passed in.
        int destIndex = 0;
        for (int srcIndex = 0; srcIndex < src.length; ++srcIndex)
        {
            dest[destIndex++] = src[srcIndex];
            // Together with the loop step this moves 3 bytes per pass, so indices 0, 3, 6 are
            // copied.
            srcIndex += 2;
        }
    }
}
