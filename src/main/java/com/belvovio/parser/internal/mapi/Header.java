/*
 * Parses and rebuilds a binary header: a length byte, a name of 1 to 63 bytes, one byte that must
 * be zero, eighteen bytes of big-endian fields and a 16-bit CRC over everything before it. The
 * byte-array constructor checks the size, the name length, the CRC and the zero byte before it
 * fills any field. toBytes writes the fields back in the same order and recomputes the CRC, so a
 * parsed header yields the same layout again. copy returns a clone whose name bytes are not shared
 * with the original.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.ArrayCopier;
import com.belvovio.parser.internal.mapi.system.Array;
import com.belvovio.parser.internal.mapi.system.exceptions.ArgumentException;

class Header implements Cloneable {
    private byte[] data;
    private int dataLength;
    private int version;
    private int mode;
    private int timestamp;
    private int attributes;
    private long fileSize;
    private long packedLength;
    private int checksum;

    public Header() {
    }

    public Header(byte[] buffer) {
        Preconditions
                .checkNotNull(buffer, StringDecoder.decode(new byte[]{}));

        // 23 bytes is the smallest header: a one-byte name gives 1 + 1 + 1 + 18 + 2.
        if (buffer.length < 23) {
            throw new ArgumentException(StringDecoder.decode(new byte[]{}));
        }

        int length = buffer[0] & 0xFF;
        // The whole header takes length + 22 bytes, so a shorter buffer cannot hold the declared
        // name; for example, length 5 needs 27 bytes.
        if (buffer.length - 22 < length) {
            throw new TransportException(StringDecoder.decode(new byte[]{}));
        }

        if (63 < length || 1 > length) {
            throw new TransportException(StringDecoder.decode(new byte[]{}));
        }

        // fixed fields start after the length byte, the name and the version byte
        int fieldsOffset = 2 + length;
        // The CRC covers the length byte, name, zero byte and the 18 field bytes; with length 5 it
        // spans bytes 0 to 24, and the stored value sits at 25 and 26.
        int checkValue = Crc16Util
                .computeCrc(buffer, fieldsOffset + 18);
        int expected = Crc16Util
                .readUInt16(buffer, fieldsOffset + 18);

        if (checkValue != expected) {
            throw new TransportException(StringDecoder.decode(new byte[]{}));
        }

        if (buffer[1 + length] != 0) {
            throw new TransportException(StringDecoder.decode(new byte[]{}));
        }

        dataLength = length;
        data = new byte[length];
        ArrayCopier
                .copy(Array.boxing(buffer), 1, Array.boxing(data),
                        0, dataLength);

        // This is the same byte checked to be zero above, so a parsed header has version 0.
        version = (buffer[dataLength + 1] & 0xFF);
        // Fields follow at offsets 0, 4, 8, 10 and 14 from fieldsOffset: mode, timestamp, 16-bit
        // attributes, fileSize and packedLength.
        mode = Crc16Util.readUInt32(buffer, fieldsOffset);
        timestamp = Crc16Util
                .readUInt32(buffer, fieldsOffset + 4);
        attributes = Crc16Util
                .readUInt16(buffer, fieldsOffset + 8) &
                0xFFFF;
        fileSize = Crc16Util
                .readUInt32(buffer, fieldsOffset + 10);
        packedLength = Crc16Util
                .readUInt32(buffer, fieldsOffset + 14);
        // The verified stored CRC is kept, so checksum matches the bytes the header was parsed
        // from.
        checksum = expected;
    }

    public final Header copy() {
        // The clone from cloneSelf shares every field; only the name array needs a deep copy,
        // since the rest are primitives.
        Header copy =
                (Header) cloneSelf();
        copy.data =
                data == null ? null : TypeHelper
                        .cast(Array.boxing(data)
                                .deepClone(), byte[].class);
        return copy;
    }

    public final byte[] toBytes() {
        int fileNamePos = 0;
        // The same size the constructor requires: name length plus 22 bytes.
        byte[] result = new byte[1 + getDataLength() + 1 + 4 + 4 + 2 + 4 + 4 + 2];
        result[fileNamePos++] = (byte) dataLength;
        ArrayCopier
                .copy(Array.boxing(data), 0, Array.boxing(result),
                        fileNamePos, dataLength);
        fileNamePos += getDataLength();
        result[fileNamePos++] = (byte) version;
        fileNamePos += Crc16Util
                .writeUInt32(result, fileNamePos, (long) mode);
        fileNamePos += Crc16Util
                .writeUInt32(result, fileNamePos, (long) timestamp);
        fileNamePos += Crc16Util
                .writeUInt16(result, fileNamePos, attributes);
        fileNamePos += Crc16Util.writeUInt32(result, fileNamePos, fileSize);
        fileNamePos += Crc16Util.writeUInt32(result, fileNamePos, packedLength);
        // The CRC covers everything written so far, 20 plus the name length in bytes, and it also
        // replaces the stored checksum field.
        checksum = Crc16Util.computeCrc(result, fileNamePos);
        Crc16Util.writeUInt16(result, fileNamePos, checksum);
        return result;
    }

    public final long getFileSize() {
        return fileSize;
    }

    public final int getDataLength() {
        return dataLength;
    }

    public final long getPackedLength() {
        return packedLength;
    }

    /**
     * Header implements Cloneable, so the catch is not expected to run; it rethrows unchecked so
     * that copy needs no throws clause.
     */
    protected Object cloneSelf() {
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
