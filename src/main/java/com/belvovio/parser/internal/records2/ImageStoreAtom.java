/*
 * Reads and writes an eight-byte body: an unsigned 32-bit value, then a signed 32-bit flags field.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.imaging.io.StreamReader2;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;

public class ImageStoreAtom extends AtomRecord {
    private long value;
    private int flags;

    /**
     * Package-private; new atoms start with instance 1 and version 1.
     */
    ImageStoreAtom() {
        getRecordHeader().setType(4115);
        getRecordHeader().setInstance((short) 1);
        getRecordHeader().setVersion((byte) 1);
    }

    @Override
    protected void readData(StreamReader2 dataStream) {
        value = dataStream.readUInt32();
        flags = dataStream.readInt32();
    }

    @Override
    public void writeData(StreamWriter2 writer) {
        // Only the low 32 bits are written, so setValue(0x100000005L) is written as 5.
        writer.writeUInt32(value & 0xFFFFFFFFL);
        writer.writeInt32(flags);
    }

    @Override
    public int getSize() {
        return 8;
    }

    public final long getValue() {
        return value;
    }

    public final void setValue(long value) {
        this.value = value;
    }
}
