/*
 * Packs a sequence of byte slices into one buffer and records where each slice ends, then hands
 * data, offsets, slice count and format to an OutlineData.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.internal.io.MemoryStream2;

class ChunkBuilder
{
    private MemoryStream2 buffer;
    private List<Integer> offsets;
    private int totalLength = 0;
    private byte format = 0;

    public ChunkBuilder(byte format)
    {
        this.offsets = new List<Integer>();
        this.buffer = new MemoryStream2();
        this.format = format;
    }

    public final void append(byte[] slice)
    {
        // The leading 0 is added only once, so offsets hold one more entry than there are slices;
        // slices of 3 and 5 bytes give offsets 0, 3, 8.
        if (offsets.size() == 0)
        {
            offsets.addItem(0);
        }

        buffer.write(slice, 0, slice.length);
        totalLength += slice.length;
        offsets.addItem(totalLength);
    }

    public final OutlineData build()
    {
        OutlineData outline = new OutlineData();
        buffer.close();
        outline.setData(buffer.toArray());
        // Count is entries minus one, which is 2 in that example.
        outline.setCount(offsets.size() - 1);
        outline.setOffsets(ListConverter.toIntArray(offsets));
        outline.setFormat(format);
        return outline;
    }
}
