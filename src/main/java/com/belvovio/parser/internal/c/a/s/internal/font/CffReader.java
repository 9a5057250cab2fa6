/*
 * Reads the unsigned integers and offset arrays of the CFF layout from a wrapped BinaryReader.
 * Each call advances that shared reader, so calls must follow the field order in the data, and
 * readIndex hands this reader to CffIndex to parse a whole index.
 */
package com.belvovio.parser.internal.c.a.s.internal.font;

import com.belvovio.parser.internal.c.a.s.internal.comparison.BinaryReader;

public class CffReader {
    private final BinaryReader reader;

    public CffReader(BinaryReader reader) {
        this.reader = reader;
    }

    public final short readUInt8() {
        return (short) (reader.readByte() & 0xFF);
    }

    public final int readUInt16() {
        return reader.readUShort();
    }

    public final short readOffSize() {
        return (short) (reader.readByte() & 0xFF);
    }

    /**
     * Builds each offset big-endian from offSize bytes; with offSize 2 and bytes 0x01 0x02, the
     * first byte gives 1 and is shifted to 0x100, then 2 is ORed in for 258.
     */
    public final int[] readOffsets(short offSize, int count) {
        int[] offsets = new int[count];
        byte[] buf = reader.readBytes(offSize * count);
        for (int i = 0; i < count; i++) {
            for (int j = 0; j < offSize; j++) {
                offsets[i] |= buf[i * offSize + j] & 0xFF;
                if (offSize - j - 1 > 0)
                    offsets[i] <<= 8;
            }
        }
        return offsets;
    }

    public final BinaryReader getReader() {
        return reader;
    }

    public final CffIndex readIndex() {
        return new CffIndex(this);
    }
}
