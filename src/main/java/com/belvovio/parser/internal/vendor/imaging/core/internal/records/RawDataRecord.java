/*
 * Holds an opaque record payload together with its type code. write copies bytes in, and
 * writeRecord copies them back out into a caller's buffer at a given offset.
 */
package com.belvovio.parser.internal.vendor.imaging.core.internal.records;

import com.belvovio.parser.internal.vendor.imaging.core.internal.dataformat.DataFormatException2;
import com.belvovio.parser.internal.c.a.b.internal.structs.Record;

import java.io.IOException;

public class RawDataRecord extends Record {
    /**
     * This stays null until write is called, so getPayloadSize and writeRecord need an earlier
     * write.
     */
    private byte[] data;
    private int kind;

    public RawDataRecord(int kind) {
        this.kind = kind;
        this.data = null;
    }

    @Override
    public void write(byte[] bytes, int index, int count) throws DataFormatException2, IOException {
        // Each write allocates a fresh array of count bytes, replacing any earlier payload rather
        // than appending to it.
        this.data = new byte[count];
        for (int i = 0; i < count; i++) {
            this.data[i] = bytes[index + i];
        }
    }

    @Override
    public int getType() {
        return this.kind;
    }

    @Override
    public int getPayloadSize() {
        return this.data.length;
    }

    @Override
    public int writeRecord(byte[] bytes, int index) {
        for (int i = 0; i < this.data.length; i++) {
            bytes[index + i] = this.data[i];
        }
        // The return value is the offset just past the copied bytes. For example, index 10 with a
        // 4-byte payload returns 14.
        return index + this.data.length;
    }
}
