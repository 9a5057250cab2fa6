/*
 * Wraps a BinaryReader with the CFF primitives CffIndex relies on: unsigned byte, 16-bit count,
 * offset size and offset arrays, with readIndex building an index from the current position.
 */
package com.belvovio.parser.internal.c.a.s.internal.fonttable;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.text.util.BinaryReader;

public class CffReader {
    private final BinaryReader reader;

    public CffReader(BinaryReader reader) {
        this.reader = reader;
    }

    public final short readByte() {
        return (short) (reader.readByte() & 0xFF);
    }

    public final int readInt() {
        return reader.readUInt16();
    }

    public final short readOffSize() {
        return (short) (reader.readByte() & 0xFF);
    }

    /**
     * Reads count offsets of offSize bytes each in big-endian order, e.g. offSize 2 with bytes
     * 0x01 0x2C gives 300; a 4-byte offset with its top bit set comes out negative, which CffIndex
     * rejects.
     */
    public final int[] readOffsets(short offSize, int count) {
        if (offSize < 1 || offSize > 4) {
            throw new ArgumentException("Invalid INDEX offset size.");
        }
        int[] offsets = new int[count];
        byte[] data = reader.readBytes(offSize * count);
        if (data == null || data.length < offSize * count) {
            throw new ArgumentException("Unexpected end of INDEX offset array.");
        }

        for (int current = 0; current < count; current++) {
            for (int i = 0; i < offSize; i++) {
                offsets[current] |= data[current * offSize + i] & 0xFF;
                // Shifting after every byte except the last leaves the final byte in the low 8
                // bits.
                if (offSize - i - 1 > 0) {
                    offsets[current] <<= 8;
                }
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
