/*
 * Reads and writes a fixed 12-byte body: an unsigned 32-bit offset, a flags int and a reserved
 * int.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.imaging.io.StreamReader2;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;

public class ViewInfoAtom extends AtomRecord {
    private long offset;
    private int flags;
    /**
     * Starts at 2 for new atoms; readData replaces it and writeData writes back whatever was read.
     */
    private int reserved = 2;

    ViewInfoAtom() {
        getRecordHeader().setVersion((byte) 2);
        getRecordHeader().setType(1024);
    }

    @Override
    protected void readData(StreamReader2 dataStream) {
        offset = dataStream.readUInt32();
        flags = dataStream.readInt32();
        reserved = dataStream.readInt32();
    }

    @Override
    public void writeData(StreamWriter2 writer) {
        writer.writeUInt32(offset & 0xFFFFFFFFL);
        writer.writeInt32(flags);
        writer.writeInt32(reserved);
    }

    @Override
    public int getSize() {
        return 12;
    }

    public final long getOffset() {
        return offset;
    }

    public final void setOffset(long value) {
        offset = value;
    }

    public final void setFlag(boolean value) {
        // Replaces the whole flags word with 1 or 0, so any other bits read from a stream are
        // lost.
        flags = value ? 1 : 0;
    }
}
