/*
 * Serializes an IndexMap palette as a type code followed by three bytes per entry.
 */
package com.belvovio.parser.internal.c.a.s.internal.png3;

import com.belvovio.parser.internal.c.a.s.internal.buffers.BigEndianConverter;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.render.callbacks.IndexMap;

public class PaletteRecord extends RecordBase
{
    private IndexMap palette;

    public PaletteRecord(IndexMap palette)
    {
        this.palette = palette;
    }

    @Override
    protected byte[] toBytes()
    {
        // Size is 4 plus 3 per entry, so a two-entry palette gives 10 bytes. Only the first
        // getLength values are read.
        byte[] rawBytes = new byte[4 + 3 * palette.getLength()];
        BigEndianConverter.writeInt32(0x504c5445L, rawBytes, 0);

        int offset = 4;
        for (int i = 0; i < palette.getLength(); i++)
        {
            int color = palette.getValues()[i];

            // The top byte of each packed value is dropped, so 0x12345678 writes 0x34, 0x56 and
            // 0x78.
            byte colorR = ObjectCasts.toByte((color >> 16) & 0xff, 9);
            byte colorG = ObjectCasts.toByte((color >> 8) & 0xff, 9);
            byte colorB = ObjectCasts.toByte(color & 0xff, 9);

            rawBytes[offset++] = colorR;
            rawBytes[offset++] = colorG;
            rawBytes[offset++] = colorB;
        }

        return rawBytes;
    }
}
