/*
 * Reads a CFF INDEX from the reader's current position: a 16-bit count, and for a non-empty index
 * the offset size, count + 1 offsets and then the data block. Offsets start at 1, so the block
 * length is the last offset minus one; offsets 1, 4, 9 give 8 bytes.
 */
package com.belvovio.parser.internal.c.a.p.internal.fonttables;

public class CffFontData {

    public CffFontData(CffReader reader) {
        this.reader = reader;

        this.count = reader.readCount() & 0xFFFF;
        if (count == 0) {
            this.offSize = 0;
            this.offsets = new int[0];
            this.data = new byte[0];
        } else {
            this.offSize = reader.readOffSize();
            this.offsets = reader.readOffsets(offSize, count + 1);
            this.data = reader.getBuffer().readBytes(offsets[count] - 1);
        }
    }

    public byte[] getData() {
        return data;
    }

    private final CffReader reader;
    private final int count;
    private final short offSize;
    private final int[] offsets;
    private final byte[] data;
}
