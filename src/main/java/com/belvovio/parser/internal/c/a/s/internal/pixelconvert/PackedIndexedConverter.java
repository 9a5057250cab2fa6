/*
 * Packs palette indices of four-byte pixels into destination bytes, filling the high bits first.
 * Each colour is looked up in the caching palette set up by the base class. Out-of-range results
 * are replaced by the fallback index, and a byte is flushed when its slots are full or the row
 * ends.
 */
package com.belvovio.parser.internal.c.a.s.internal.pixelconvert;

/// <summary>
/// Converts pixels from rgb4+ to an indexed packed color value.
/// </summary>
public class PackedIndexedConverter extends IndexedColorConverter
{
    /**
     * Holds the byte being assembled. It is cleared after each flush, and each row ends with a
     * flush.
     */
    private byte packedValue;

    @Override
    protected void convertLineShifted(byte[] src, int srcOffset, int xIndex, int count, int line, byte[] dest,
                                      int outOffset, int lineSize, int firstShift)
    {
        for (int y = 0; y < line; ++y)
        {
            int rowStart = srcOffset + this.sourceLineSize * y;
            int destIndex = y * lineSize + outOffset;
            // The first byte of a row uses the shift passed in, which the base class derives from
            // the starting column. Later bytes restart at the field firstShift, 8 -
            // destBitsPerPixel.
            int bitShift = firstShift;
            for (int x = 0; x < count; ++x)
            {
                int srcIndex = rowStart + this.sourceBytesPerPixel * x;
                // The first byte is the least significant, so bytes 0x11 0x22 0x33 0x44 give
                // 0x44332211.
                int color = (src[srcIndex++] & 0xFF) | (src[srcIndex++] & 0xFF) << 8 | (src[srcIndex++] & 0xFF) << 16 |
                        (src[srcIndex] & 0xFF) << 24;
                int paletteIndex = this.palette.getValue(color);
                // Indices above maxIndex, 2^destBitsPerPixel - 1, would not fit their slot.
                if (paletteIndex > this.maxIndex)
                    paletteIndex = this.fallbackIndex;
                this.packedValue |= (byte)(paletteIndex << bitShift);
                bitShift -= this.destBitsPerPixel;
                // At 4 bits per pixel, indices 3 and then 10 use shifts 4 and 0, giving 0x3A,
                // which is written when the shift reaches -4.
                if (bitShift < 0 || x + 1 == count)
                {
                    bitShift = this.firstShift;
                    dest[destIndex++] = this.packedValue;
                    this.packedValue = (byte)0;
                }
            }
        }
    }
}
