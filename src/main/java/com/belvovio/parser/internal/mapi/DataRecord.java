/*
 * Holds one binary record: a flags byte, a 32-bit type id, a length-prefixed payload and a 16-bit
 * checksum. Records are parsed from a StreamReader2 or built from values checked against
 * RecordType and RecordFlag. write emits the fields in the same order the parsing constructor
 * reads them.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.mapi.internal.io.StreamReader2;
import com.belvovio.parser.internal.mapi.internal.io.StreamWriter2;
import com.belvovio.parser.internal.mapi.system.Enum;
import com.belvovio.parser.internal.mapi.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.mapi.system.exceptions.InvalidEnumArgumentException;

final class DataRecord {
    private final int typeId;
    private byte[] data;
    private int length;
    private int checksum;
    private final int flags;

    public DataRecord(StreamReader2 reader) {
        if (reader == null) {
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
        }

        // Masking gives a value from 0 to 255, so a stored 0xFF becomes 255 rather than -1.
        flags = reader.readByte() & 0xff;
        this.typeId = (int) reader.readUInt32();
        length = reader.readInt32();
        // Comparing against the bytes left in the stream rejects negative or oversized lengths
        // before any array is allocated; with 10 bytes left, a length of 12 throws.
        long remaining = reader.getBaseStream().getLength() - reader.getBaseStream().getPosition();
        if (length < 0 || length > remaining) {
            throw new IllegalStateException("Invalid record length: " + length);
        }
        data = reader.readBytes(length);
        // the checksum is only present when the stream has data left
        if (reader.getBaseStream().getPosition() < reader.getBaseStream().getLength()) {
            // The value read is stored as it is and is not recomputed from the payload; when no
            // bytes remain, the checksum stays 0 and write later emits that 0.
            checksum = reader.readUInt16();
        }
    }

    public DataRecord(int typeId, int flags, byte[] array) {
        if (array == null) {
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
        }
        // Both the type id and the flags must match a constant registered by the static block of
        // RecordType or RecordFlag.
        if (!Enum.isDefined(TypeHelper.toType(RecordType.class), typeId)) {
            throw new InvalidEnumArgumentException(StringDecoder.decode(new byte[]{}));
        }
        if (!Enum.isDefined(TypeHelper.toType(RecordFlag.class), flags)) {
            throw new InvalidEnumArgumentException(StringDecoder.decode(new byte[]{}));
        }

        this.typeId = typeId;
        this.flags = flags;
        setData(array);
    }

    public final int getTypeId() {
        return typeId;
    }

    /**
     * Returns the stored array itself, so edits made through it leave length and checksum
     * unchanged.
     */
    public final byte[] getData() {
        return data;
    }

    public final int getFlags() {
        return flags;
    }

    public final void setData(byte[] data) {
        if (data == null) {
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
        }

        this.data = data;
        this.length = data.length;

        // checksum is the unsigned byte sum modulo 65536
        long sum = 0;
        // A long sum cannot overflow here; for example, 300 bytes of 0xFF sum to 76500, which
        // gives a checksum of 10964.
        for (byte dataByte : data) {
            sum += (dataByte & 0xff);
        }
        checksum = (int) (sum % 0x10000);
    }

    public final void write(StreamWriter2 writer) {
        if (writer == null) {
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
        }

        writer.write((byte) flags);
        // typeId is widened to long to select that overload of the writer.
        writer.write((long) typeId);
        writer.writeInt32(length);
        writer.write(data);
        writer.writeUInt16(checksum);
    }
}
