/*
 * Record of type 4007, built around an ObjectContainer, whose body is two signed 32-bit integers
 * followed by an unsigned 32-bit value, read and written in the same order.
 */
package com.belvovio.parser.internal.records2;

public class IntPairLongRecord4007 extends ContainerBase {
    private int first;
    private int second;
    private long timestamp;

    public IntPairLongRecord4007(ObjectContainer object_container) {
        super(object_container);
        getHeader().setType(4007);
    }

    @Override
    public void write(com.belvovio.parser.internal.c.a.s.internal.streams.StreamWriter2 writer) {
        writer.writeInt32(first);
        writer.writeInt32(second);
        writer.writeUInt32(timestamp);
    }

    @Override
    public int size() {
        // Three 4-byte fields give 12 bytes, matching what read and write move.
        return 12;
    }

    @Override
    protected void read(com.belvovio.parser.internal.c.a.s.internal.streams.StreamReader2 reader) {
        first = reader.readInt32();
        second = reader.readInt32();
        timestamp = reader.readUInt32();
    }
}
