/*
 * Atom record of type 61752 with a 20-byte body: a 32-bit flags word, three float coordinates x, y
 * and z, and a final unsigned 32-bit value. Each coordinate travels as an unsigned 32-bit word
 * converted through BitConverter2. Write emits the fields in the same order read consumes them, so
 * a record read and written back keeps its layout.
 */
package com.belvovio.parser.internal.records2;

public class Vector3Record61752 extends AtomRecord {
    private int flags;
    private float x;
    private float y;
    private float z;
    private long extraValue;

    public Vector3Record61752() {
        getHeader().setType(61752);
    }

    @Override
    protected void read(com.belvovio.parser.internal.c.a.s.internal.streams.StreamReader2 reader) {
        flags = reader.readInt32();
        // The word read is converted to bytes and those bytes are decoded as a float starting at
        // offset 0; y and z follow the same path.
        x = com.belvovio.parser.internal.c.a.s.ms.System.BitConverter2.toSingle(
                com.belvovio.parser.internal.c.a.s.ms.System.BitConverter2.getBytes(reader.readUInt32()), 0);
        y = com.belvovio.parser.internal.c.a.s.ms.System.BitConverter2.toSingle(
                com.belvovio.parser.internal.c.a.s.ms.System.BitConverter2.getBytes(reader.readUInt32()), 0);
        z = com.belvovio.parser.internal.c.a.s.ms.System.BitConverter2.toSingle(
                com.belvovio.parser.internal.c.a.s.ms.System.BitConverter2.getBytes(reader.readUInt32()), 0);
        extraValue = reader.readUInt32();
    }

    @Override
    public void write(com.belvovio.parser.internal.c.a.s.internal.streams.StreamWriter2 writer) {
        writer.writeInt32(flags);
        // Reverses the read: the float's bytes become an unsigned 32-bit word, masked to 32 bits
        // before writing.
        long coordinateBits = com.belvovio.parser.internal.c.a.s.ms.System.BitConverter2.toUInt32(
                com.belvovio.parser.internal.c.a.s.ms.System.BitConverter2.getBytes(x), 0);
        writer.writeUInt32(coordinateBits & 4294967295L);
        coordinateBits = com.belvovio.parser.internal.c.a.s.ms.System.BitConverter2.toUInt32(
                com.belvovio.parser.internal.c.a.s.ms.System.BitConverter2.getBytes(y), 0);
        writer.writeUInt32(coordinateBits & 4294967295L);
        coordinateBits = com.belvovio.parser.internal.c.a.s.ms.System.BitConverter2.toUInt32(
                com.belvovio.parser.internal.c.a.s.ms.System.BitConverter2.getBytes(z), 0);
        writer.writeUInt32(coordinateBits & 4294967295L);
        writer.writeUInt32(extraValue & 4294967295L);
    }

    @Override
    public int size() {
        // 4 bytes of flags, 12 for the three coordinates and 4 for the final value make 20.
        return 20;
    }

    public final float getX() {
        return x;
    }

    public final void setX(float value) {
        x = value;
    }

    public final float getY() {
        return y;
    }

    public final void setY(float value) {
        y = value;
    }

    public final float getZ() {
        return z;
    }

    public final void setZ(float value) {
        z = value;
    }

    /**
     * Only bits 0 to 2 have setters; other flag bits read from the stream are written back
     * unchanged.
     */
    public final void setFlag0(boolean value) {
        if (value) {
            flags |= 1;
        } else {
            flags &= ~1;
        }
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
}
