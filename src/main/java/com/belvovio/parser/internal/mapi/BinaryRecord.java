/*
 * Parses one binary record from a byte array and writes its header back to a stream. The position
 * in the array is carried in one-element offset and length arrays, and every read advances them.
 * readRecord peeks at the first 16-bit value after the leading string without moving the caller's
 * cursors, then picks the constructor for that value. Unknown values fall back to a plain
 * BinaryRecord. The base constructor leaves the cursors just past the payload, so the next record
 * can be read from the same arrays.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.internal.io.BinaryWriter;
import com.belvovio.parser.internal.mapi.internal.io.StreamReader2;
import com.belvovio.parser.internal.c.a.e.internal.util.ArrayCopier;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.mapi.system.Array;
import com.belvovio.parser.internal.mapi.system.io.MemoryStream;

class BinaryRecord {
    /**
     * Number of payload bytes, read as an unsigned 16-bit value, so 0 to 65535.
     */
    private int dataLength;
    private String path;
    private int status;
    private int attributes;
    private byte[] payload;
    private long timestamp;

    public final int getDataLength() {
        return this.dataLength;
    }

    public BinaryRecord() {
    }
    /**
     * Reads in a fixed order: a string, then attributes and status as 16-bit values, a 32-bit
     * timestamp, a 16-bit data length, and dataLength payload bytes; offset[0] and length[0] are
     * in/out and end just past the payload.
     */
    BinaryRecord(byte[] data, int[] offset, int[] length) {
        this();
        // A null array and an empty array both end in the null-argument exception at the bottom.
        if (data != null && data.length > 0) {
            if (offset[0] < 0) {
                throw new AsposeArgumentOutOfRangeException(ByteStringDecoder.decode(new byte[0]));
            } else if (length[0] < 0) {
                throw new AsposeArgumentOutOfRangeException(ByteStringDecoder.decode(new byte[0]));
            } else if (offset[0] + length[0] > data.length) {
                throw new AsposeArgumentException(ByteStringDecoder.decode(new byte[0]));
            } else {
                this.path = ByteReader.Codec.readString(data, offset, length);
                // The mask keeps the low 16 bits as an unsigned 0..65535 int; this is the same
                // field readRecord switches on.
                this.attributes = ByteReader.readUInt16(data, offset, length) & '\uffff';
                this.status = ByteReader.readUInt16(data, offset, length) & '\uffff';
                this.timestamp = ByteReader.readUInt32(data, offset, length);
                this.dataLength = ByteReader.readUInt16(data, offset, length) & '\uffff';
                this.payload = new byte[this.dataLength];
                // The copy does not move the cursors, so they are advanced by hand below; with
                // offset 20 and length 30 after the header and dataLength 6, bytes 20 to 25 are
                // copied and the cursors end at 26 and 24.
                ArrayCopier.copy(Array.boxing(data), offset[0], Array.boxing(this.payload), 0, this.dataLength);
                offset[0] += this.dataLength;
                length[0] -= this.dataLength;
            }
        } else {
            throw new AsposeArgumentNullException(ByteStringDecoder.decode(new byte[0]));
        }
    }

    static BinaryRecord readRecord(byte[] data, int[] offset, int[] length) {
        // Peek at the record type on copies, so the caller's position is not moved.
        int start = offset[0];
        int remaining = length[0];
        int[] peekOffset = new int[]{start};
        int[] peekLength = new int[]{remaining};
        // Skipping the leading string leaves peekOffset at the first 16-bit field, the one the
        // constructor stores as attributes.
        ByteReader.Codec.readString(data, peekOffset, peekLength);
        int typeOffset = peekOffset[0];
        int typeLength = peekLength[0];

        // A separate reader over the rest of the window reads that field and is disposed in
        // finally, even if the read throws.
        StreamReader2 softReader = new StreamReader2(new MemoryStream(data, typeOffset, typeLength));
        int recordType;
        try {
            recordType = ByteReader.readUInt16From(softReader) & '\uffff';
        } finally {
            if (softReader != null) {
                softReader.dispose();
            }
        }
        // Each case passes the untouched cursors, so the chosen constructor reads the record from
        // its start; values not listed, such as 3, 4 or 24, build a plain BinaryRecord.
        switch (recordType) {
            case 1:
                return new DateParser(data, offset, length);
            case 2:
                return new TextRecord2(data, offset, length);
            case 5:
                return new DecodedString(data, offset, length);
            case 6:
                return new ExtendedHeader(data, offset, length);
            case 7:
                return new RecordType7(data, offset, length);
            case 8:
                return new RecordType8(data, offset, length);
            case 9:
                return new RecordType9(data, offset, length);
            case 10:
                return new RecordType10(data, offset, length);
            case 11:
                return new LzmaStreamHeader(data, offset, length);
            case 12:
                return new AsciiStringRecord(data, offset, length);
            case 13:
                return new PackedStringPair(data, offset, length);
            case 14:
                return new RecordType14(data, offset, length);
            case 15:
                return new RecordType15(data, offset, length);
            case 16:
                return new NamedEntry(data, offset, length);
            case 17:
                return new StringPairRecord(data, offset, length);
            case 18:
                return new RecordType18(data, offset, length);
            case 19:
                return new EncodedString(data, offset, length);
            case 20:
                return new RecordType20(data, offset, length);
            case 21:
                return new NamedPropertyRecord(data, offset, length);
            case 22:
                return new LengthPrefixedString(data, offset, length);
            case 23:
                return new TextRecord(data, offset, length);
            case 26:
                return new NamedValueRecord(data, offset, length);
            case 27:
                return new ZoneRecord(data, offset, length);
            case 28:
                return new StreamBlock(data, offset, length);
            case 29:
                return new RecordType29(data, offset, length);
            case 33:
                return new NameRecord2(data, offset, length);
            case 38:
                return new RecordType38(data, offset, length);
            default:
                return new BinaryRecord(data, offset, length);
        }
    }

    void writeTo(MemoryStream stream) {
        // Writes nothing when path is null or empty.
        if (!StringHelper.isNullOrEmpty(this.path)) {
            // Each segment of path must parse as a byte; the bytes are written in order and ended
            // by a zero byte.
            String[] splitStr = StringHelper.split(this.path, new char[0]);
            BinaryWriter writer = new BinaryWriter(stream);
            try {
                String[] segments = splitStr;
                for (String segment : segments) {
                    writer.write(ByteReader.parseByte(segment));
                }
                writer.write((byte) 0);
                ByteReader.writeUInt16(writer, this.attributes & '\uffff');
                ByteReader.writeUInt16(writer, this.status & '\uffff');
                // Only the low 16 bits of timestamp are written, so 65538 comes out as 2.
                ByteReader.writeUInt16(writer, ((int) this.timestamp) & '\uffff');
                ByteReader.writeUInt16(writer, this.dataLength & '\uffff');
            } finally {
                if (writer != null) {
                    writer.dispose();
                }
            }
        }
    }
}
