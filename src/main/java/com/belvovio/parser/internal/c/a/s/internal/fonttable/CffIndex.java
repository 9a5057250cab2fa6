/*
 * Reads one CFF INDEX from the shared reader: a 16-bit count, an offset size, count+1 offsets,
 * then the data bytes, leaving the reader just past the structure.
 */
package com.belvovio.parser.internal.c.a.s.internal.fonttable;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;

public class CffIndex {
    private final CffReader reader;
    private final int count;
    private final short offSize;
    private final int[] offsets;
    private final byte[] data;

    public CffIndex(CffReader reader) {
        this.reader = reader;
        this.count = this.reader.readInt() & 0xFFFF;
        this.offSize = this.reader.readOffSize();
        this.offsets = this.reader.readOffsets(this.offSize, count + 1);
        // Offsets are 1-based and must not decrease; e.g. count 2 with offsets 1, 4, 9 gives
        // entries of 3 and 5 bytes.
        for (int i = 0; i <= count; i++) {
            if (offsets[i] < 1 || (i > 0 && offsets[i] < offsets[i - 1])) {
                throw new ArgumentException("Invalid INDEX offset.");
            }
        }
        // The data length is the last offset minus 1, 8 bytes in that example, with all entries
        // kept together in one array.
        data = this.reader.getReader().readBytes(offsets[count] - 1);
        if (data == null || data.length < offsets[count] - 1) {
            throw new ArgumentException("Unexpected end of INDEX data.");
        }
    }

    public final byte[] getData() {
        return data;
    }
}
