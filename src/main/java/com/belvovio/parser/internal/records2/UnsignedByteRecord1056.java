/*
 * Atom record of type 1056 whose one-byte body is kept as an int.
 */
package com.belvovio.parser.internal.records2;

public class UnsignedByteRecord1056 extends AtomRecord {
    private int value;

    public UnsignedByteRecord1056() {
        getHeader().setType(1056);
    }

    public final int getValue() {
        return value;
    }

    public final void setValue(int value) {
        this.value = value;
    }

    @Override
    protected void read(com.belvovio.parser.internal.c.a.s.internal.streams.StreamReader2 reader) {
        // Masking with 255 reads the byte unsigned, so 0xFF becomes 255 rather than -1.
        value = reader.readByte() & 255;
    }

    @Override
    public void write(com.belvovio.parser.internal.c.a.s.internal.streams.StreamWriter2 writer) {
        // The cast keeps only the low 8 bits, so 256 is written as 0.
        writer.writeByte((byte) value);
    }

    @Override
    public int size() {
        return 1;
    }
}
