/*
 * Holds a tree's key width, value width, level and root pointer, built either from fields or from
 * a header page and serialized back to 8 bytes. Only the pointer and level can change after
 * construction.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.ArrayCopier;
import com.belvovio.parser.internal.mapi.system.Array;
import com.belvovio.parser.internal.mapi.system.BitConverter;

class PageHeader {
    private final byte keySize;

    private final byte valueSize;

    private long pointer;

    private byte level;

    public PageHeader(final long pointer, final byte level, final byte valueSize, final byte keySize) {
        this.pointer = pointer;
        this.level = level;
        this.valueSize = valueSize;
        this.keySize = keySize;
    }

    /**
     * Layout read here: byte 1 is the key size, byte 2 the value size, byte 3 the level, and bytes
     * 4 to 7 the pointer as an unsigned 32-bit value; byte 0 is not read.
     */
    public PageHeader(final byte[] headerData) {
        this(BitConverter.toUInt32(headerData, 4), headerData[3], headerData[2],
                headerData[1]);
    }

    public final long getPointer() {
        return this.pointer;
    }

    public final byte getLevel() {
        return this.level;
    }

    public final byte getValueSize() {
        return this.valueSize;
    }

    public final byte getKeySize() {
        return this.keySize;
    }

    public final void setPointer(final long value) {
        this.pointer = value;
    }

    public final void incrementLevel() {
        ++this.level;
    }

    /**
     * Writes the same layout, with a constant byte -75 at position 0 and the pointer cut to 4
     * bytes.
     */
    public final byte[] toBytes() {
        final byte[] result = new byte[8];
        result[0] = -75;
        result[1] = this.keySize;
        result[2] = this.valueSize;
        result[3] = this.level;
        ArrayCopier.copy(Array.boxing(BitConverter.getBytesUInt32(this.pointer)), 0,
                Array.boxing(result), 4, 4);
        return result;
    }
}
