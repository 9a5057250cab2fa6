/*
 * Six-byte table entry written as a 16-bit header followed by an unsigned 32-bit value.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.imaging.io.StreamWriter2;

public class ValueRecord extends TableEntry {
    private long value;

    public ValueRecord(int type, long value) {
        super(type, false);
        this.value = value;
    }

    public ValueRecord(int type, boolean container, long value) {
        super(type, container);
        this.value = value;
    }

    public ValueRecord(ValueRecord other) {
        super(other.getType(), other.isContainer());
        this.value = other.getValue();
    }

    @Override
    void write(StreamWriter2 writer) {
        // Bit 14 marks a container, so type 0x0181 as a container gives header 0x4181. The short
        // cast keeps only the low 16 bits of the type.
        int header = getType() | (((isContainer()) ? (1 << 14) : 0));
        writer.writeInt16((short) header);
        writer.writeUInt32(value & 0xFFFFFFFFL);
    }

    @Override
    int getSize() {
        return 6;
    }

    public final long getValue() {
        return value;
    }

    public final void setValue(long value) {
        this.value = value;
    }
}
