package com.belvovio.parser.internal.c.a.s.internal.pixelconvert;

/// <summary>
/// Copies every third byte of the source data.
/// </summary>
public class Every3rdByteConverter extends ColorConverter
{
    @Override
    protected void convertLine(byte[] src, int srcOffset, int xIndex, int count, int line, byte[] dest, int outOffset,
                               int lineSize)
    {
        // Walks count pixels of each of the line rows, from srcOffset into dest at outOffset.
        for (int y = 0; y < line; ++y)
        {
            int destIndex = outOffset + lineSize * y;
            for (int srcIndex = srcOffset + sourceLineSize * y, end = srcIndex + count * 3; srcIndex < end; srcIndex += 3)
            {
                dest[destIndex++] = src[srcIndex];
            }
        }
    }
}
