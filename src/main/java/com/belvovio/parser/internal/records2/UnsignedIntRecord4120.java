/*
 * Atom record of type 4120 with a 4-byte body holding one unsigned 32-bit value, which can be set
 * but has no getter.
 */
package com.belvovio.parser.internal.records2;

public class UnsignedIntRecord4120 extends AtomRecord {
    private long value;

    public UnsignedIntRecord4120() {
        getHeader().setType(4120);
    }

    @Override
    protected void read(com.belvovio.parser.internal.c.a.s.internal.streams.StreamReader2 reader) {
        value = reader.readUInt32();
    }

    @Override
    public void write(com.belvovio.parser.internal.c.a.s.internal.streams.StreamWriter2 writer) {
        // Masking writes only the low 32 bits, so 0x100000001 is stored as 1.
        writer.writeUInt32(value & 4294967295L);
    }

    @Override
    public int size() {
        return 4;
    }

    public final void setValue(long value) {
        this.value = value;
    }
}
