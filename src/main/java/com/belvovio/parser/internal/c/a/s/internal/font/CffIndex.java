package com.belvovio.parser.internal.c.a.s.internal.font;

/**
 * Reads one INDEX: count, offset size, count + 1 offsets, then the object data they point into.
 */
public class CffIndex {
    private final int[] offsets;
    private final byte[] data;
    private final int count;
    private final CffReader reader;
    private final short offSize;

    public CffIndex(CffReader reader) {
        this.reader = reader;

        this.count = this.reader.readUInt16() & 0xFFFF;
        offSize = this.reader.readOffSize();
        // One extra offset is read because the last one marks the end of the final object's data.
        offsets = this.reader.readOffsets(offSize, count + 1);

        // Offsets start at 1, so the data length is the last offset minus one
        data = this.reader.getReader().readBytes(offsets[count] - 1);
    }

    public final byte[] getData() {
        return data;
    }
}
