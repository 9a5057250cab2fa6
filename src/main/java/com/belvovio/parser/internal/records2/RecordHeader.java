/*
 * Holds the 8-byte header that comes before a record: a packed 32-bit word of version, instance
 * and type, then a 32-bit length. read unpacks it from a stream and remembers where it started,
 * write packs the same fields back, and isContainer tests the version.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.c.a.s.ms.System.EnumBase;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamReader2;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamWriter2;

public class RecordHeader {
    private byte version;
    private short instance;
    private int type;
    private int length;
    /**
     * Stream position taken just before reading, i.e. the offset of the header's first byte.
     */
    private long position;

    RecordHeader() {
    }

    public RecordHeader(StreamReader2 reader) {
        read(reader);
    }

    @Override
    public String toString() {
        return StringHelper.format("RecordHeader, Type:0x{0:X} [{1}], Version:{2}, Instance:{3}, Length:0x{4:X}",
                new Object[]{Integer.valueOf(this.type),
                        EnumBase.getName(ObjectCasts.typeOf(PowerPointRecordType.class), Integer.valueOf(this.type)),
                        Byte.valueOf(this.version), Short.valueOf(this.instance), Integer.valueOf(this.length)});
    }

    final void read(StreamReader2 reader) {
        this.position = reader.getStream().getPosition();
        // Low 4 bits: version, next 12 bits: instance, high 16 bits: record type.
        int packedValue = reader.readInt32();
        this.version = (byte) (packedValue & 0xF);
        this.instance = (short) ((packedValue & 0xFFF0) >> 4);
        // Masking through long keeps the shift unsigned, so a word with the top bit set still
        // gives a type from 0 to 65535 rather than a negative number.
        this.type = (int) ((packedValue & -65536L & 0xFFFFFFFFL) >> 16);
        // The unsigned length is narrowed to int, so lengths above Integer.MAX_VALUE come back
        // negative.
        this.length = (int) reader.readUInt32();
    }

    final void write(StreamWriter2 writer) {
        // Reverses read: version in bits 0 to 3, instance shifted to bit 4, and the low 16 bits of
        // type in the top half.
        writer.writeInt32(
                0 | (this.version & 0xFF) | (this.instance << 4) | ((this.type & 0xFFFF) << 16));
        writer.writeInt32(this.length);
    }

    public final boolean isContainer() {
        return (this.version & 0xFF) == 15;
    }

    public final byte getVersion() {
        return this.version;
    }

    public final void setVersion(byte value) {
        this.version = value;
    }

    public final short getInstance() {
        return this.instance;
    }

    public final void setInstance(short value) {
        this.instance = value;
    }

    public final int getType() {
        return MiscUtils.toUnsignedInt(this.type);
    }

    public final void setType(int value) {
        this.type = value;
    }

    public final int getLength() {
        return this.length;
    }

    public final void setLength(int value) {
        this.length = value;
    }

    public final long getPosition8() {
        return this.position;
    }
}
