/*
 * Atom record of type 61750 with an 8-byte body: a signed 32-bit flags word followed by an
 * unsigned 32-bit value, read and written in that order. Bits 0 to 3 of the flags can be set and
 * bits 0 and 1 read back; any other bits read from the stream are written back unchanged.
 */
package com.belvovio.parser.internal.records2;

public class FlaggedLongRecord61750 extends AtomRecord {
    private int flags;
    private long value;

    public FlaggedLongRecord61750() {
        getHeader().setType(61750);
    }

    @Override
    protected void read(com.belvovio.parser.internal.c.a.s.internal.streams.StreamReader2 reader) {
        flags = reader.readInt32();
        value = reader.readUInt32();
    }

    @Override
    public void write(com.belvovio.parser.internal.c.a.s.internal.streams.StreamWriter2 writer) {
        writer.writeInt32(flags);
        // Masking keeps the low 32 bits, so a value set above 0xFFFFFFFF loses its high bits on
        // write.
        writer.writeUInt32(value & 4294967295L);
    }

    @Override
    public int size() {
        return 8;
    }

    public final boolean isFlag0() {
        return ((flags & 1) == 1);
    }

    public final void setFlag0(boolean value) {
        if (value) {
            flags |= 1;
        } else {
            flags &= ~1;
        }
    }

    public final boolean isFlag1() {
        return ((flags & 2) == 2);
    }

    public final void setFlag1(boolean value) {
        if (value) {
            flags |= 2;
        } else {
            flags &= ~2;
        }
    }

    public final void setFlag2(boolean value) {
        if (value) {
            flags |= 4;
        } else {
            flags &= ~4;
        }
    }

    public final void setFlag3(boolean value) {
        if (value) {
            flags |= 8;
        } else {
            flags &= ~8;
        }
    }

    public final long getValue() {
        return value;
    }

    public final void setValue(long value) {
        this.value = value;
    }
}
