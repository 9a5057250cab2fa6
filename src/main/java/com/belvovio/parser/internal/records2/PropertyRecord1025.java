/*
 * Fixed 80-byte record of type 1025, version 1, holding an unsigned 32-bit value, an int limit,
 * two shorts, a 64-byte block and a trailing int. The constructor fills in defaults, so a new
 * record can be written without reading one first.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.shaded.office.slides.internal.io.StreamReader2;
import com.belvovio.parser.internal.shaded.office.slides.internal.io.StreamWriter2;

public class PropertyRecord1025 extends AtomRecord {
    private long value;
    private int limit;
    private short first;
    private short second;
    private byte[] data; // 64 bytes
    private int extra;

    public PropertyRecord1025() {
        getHeader().setType(1025);
        getHeader().setVersion((byte) 1);

        value = 0x01000000L;
        limit = Integer.MAX_VALUE;
        first = 0;
        second = 0;
        extra = 1;

        data = new byte[64];
    }

    @Override
    protected void readContent(StreamReader2 reader) {
        value = reader.readUInt32();
        limit = reader.readInt32();
        first = reader.readInt16();
        second = reader.readInt16();
        data = reader.readBytes(64);
        extra = reader.readInt32();
    }

    @Override
    public void writeContent(StreamWriter2 writer) {
        writer.writeUInt32(value & 0xFFFFFFFFL);
        writer.writeInt32(limit);
        writer.writeInt16(first);
        writer.writeInt16(second);

        // Copies exactly 64 bytes so the block keeps its fixed width: a longer data array has its
        // tail dropped, and one shorter than 64 makes System.arraycopy throw
        // IndexOutOfBoundsException.
        byte[] fixedCollection = new byte[64];
        System.arraycopy(data, 0, fixedCollection, 0, 64);

        writer.writeBytes(fixedCollection);
        writer.writeInt32(extra);
    }

    @Override
    public int getSize() {
        // 4 + 4 + 2 + 2 + 64 + 4 = 80 content bytes.
        return 80;
    }
}
