package com.belvovio.parser.internal.c.a.s.internal.pixelconvert;

/// <summary>
/// Copies every second byte of the whole source data.
/// </summary>
public class Every2ndByteConverter extends ColorConverter
{
    @Override
    protected void convertLine(byte[] src, int srcOffset, int xIndex, int count, int line, byte[] dest, int outOffset,
                               int lineSize)
    {
        // Walks the whole source from index 0 and ignores the offsets and rectangle, copying bytes
        // 0, 2, 4 and so on.
        int destIndex = 0;
        for (int srcIndex = 0; srcIndex < src.length; ++srcIndex)
        {
            dest[destIndex++] = src[srcIndex];
            ++srcIndex;
        }
    }
}
