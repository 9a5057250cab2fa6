/*
 * Atom record of type 11013 whose 8-byte body carries one unsigned 32-bit value exposed through
 * the accessors.
 */
package com.belvovio.parser.internal.records2;

/**
 * A 32-bit value followed by 4 bytes of padding.
 */
public class PaddedLongRecord11013 extends AtomRecord {
    private long value;

    public PaddedLongRecord11013() {
        getHeader().setType(11013);
    }

    @Override
    protected void read(com.belvovio.parser.internal.c.a.s.internal.streams.StreamReader2 reader) {
        value = reader.readUInt32();
        // The second word is read only to advance the stream; its content is dropped.
        reader.readUInt32();
    }

    @Override
    public void write(com.belvovio.parser.internal.c.a.s.internal.streams.StreamWriter2 writer) {
        writer.writeUInt32(value & 4294967295L);
        // Zero is always written here, so a nonzero second word read earlier is not kept.
        writer.writeUInt32(0L);
    }

    @Override
    public int size() {
        return 8;
    }

    public final long getValue() {
        return value;
    }

    public final void setValue(long value) {
        this.value = value;
    }
}
