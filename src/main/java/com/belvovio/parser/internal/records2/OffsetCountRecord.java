/*
 * Twelve-byte atom, header type 4049, holding an unsigned 32-bit offset, a count that defaults to
 * 1, and a reserved word.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.imaging.io.StreamReader2;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;

public class OffsetCountRecord extends AtomRecord {
    private long offset;
    private int count;

    public OffsetCountRecord() {
        getHeader().setType(4049);
        offset = 0;
        count = 1;
    }

    public final void setOffset(long value) {
        offset = value;
    }

    public final int getCount() {
        return count;
    }

    public final void setCount(int value) {
        count = value;
    }

    @Override
    protected void read(StreamReader2 dataStream) {
        offset = dataStream.readUInt32();
        count = dataStream.readInt32();
        // The reserved word is read and discarded, and write always emits 0 in its place.
        dataStream.readInt32();
    }

    @Override
    public void write(StreamWriter2 writer) {
        // Only the low 32 bits are written, so an offset of 0x100000005 is saved as 5.
        writer.writeUInt32(offset & 0xFFFFFFFFL);
        writer.writeInt32(count);
        writer.writeInt32(0);
    }

    @Override
    public int getSize() {
        return 12;
    }

}
