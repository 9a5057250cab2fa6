/*
 * Parses one fixed-layout text record from a byte buffer into the fields inherited from
 * RecordBase. The fixed header holds a point, a character count, a data offset, flags, a rectangle
 * and an offsets-table offset. The character data and an optional per-character offsets table are
 * then read at positions relative to a caller-supplied head. readRecord returns how far reading
 * got past the start offset.
 */
package com.belvovio.parser.internal.c.a.s.internal.brush;

import com.belvovio.parser.internal.c.a.s.internal.exceptions.ParseException2;

import java.io.UnsupportedEncodingException;

import static com.belvovio.parser.internal.c.a.s.internal.geometry.ByteReader.readChar;
import static com.belvovio.parser.internal.c.a.s.internal.geometry.ByteReader.readInt;
import static com.belvovio.parser.internal.c.a.s.internal.geometry.ByteReader.readPoint;
import static com.belvovio.parser.internal.c.a.s.internal.geometry.ByteReader.readRectangle;

public final class ExtendedRecord extends RecordBase {

    public ExtendedRecord() {
    }

    /**
     * offset points at the fixed header, while dataOffset and offsetsOffset are added to head
     * rather than to offset. When unicode is true, length counts two-byte characters, so it is
     * doubled to give a byte count.
     */
    public int readRecord(byte[] buffer, int offset, int head, boolean unicode) throws ParseException2 {
        int start = offset;
        this.location = readPoint(buffer, offset);
        offset += 8;
        int length = readInt(buffer, offset);
        offset += 4;
        int dataOffset = readInt(buffer, offset);
        offset += 4;
        this.flags = readInt(buffer, offset);
        offset += 4;
        this.bounds = readRectangle(buffer, offset);
        offset += 16;
        int offsetsOffset = readInt(buffer, offset);
        offset += 4;
        int dataPos = head + dataOffset;
        if (unicode) {
            try {
                this.data = copyBytes(buffer, dataPos, length * 2);
                // For example, length 3 reads 6 bytes at dataPos and yields a three-character
                // string.
                this.text = new String(buffer, dataPos, length * 2, "UTF-16LE");
                dataPos += length * 2;
            } catch (UnsupportedEncodingException e) {
                char[] chars = new char[length];
                for (int i = 0; i < length; i++, dataPos += 2) {
                    chars[i] = readChar(buffer, dataPos);
                }
                this.text = new String(chars);
            }
        } else {
            this.data = copyBytes(buffer, dataPos, length);
            dataPos += length;
        }

        // A zero table offset means no offsets table, so the offsets field keeps whatever value it
        // already held.
        if (offsetsOffset > 0) {
            // flag 0x2000 doubles the number of stored offsets
            boolean doubledOffsets = (this.flags & 0x2000) != 0;
            dataPos = head + offsetsOffset;
            // With flag 0x2000 set and length 3, six ints (24 bytes) are read.
            this.offsets = new int[doubledOffsets ? length * 2 : length];

            for (int i = 0; i < this.offsets.length; i++, dataPos += 4) {
                this.offsets[i] = readInt(buffer, dataPos);
            }
        }

        // dataPos is an absolute index derived from head, so the result depends on where head lies
        // relative to start, not on the header size alone.
        return dataPos - start;
    }
}
