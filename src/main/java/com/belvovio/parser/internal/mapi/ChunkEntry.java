package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.system.BitConverter;

/**
 * Index entry that can be unpacked from a 64-bit value.
 */
class ChunkEntry {
    private final long address;
    private final int kind;
    private final byte major;
    private final byte minor;

    public ChunkEntry(long address, int kind, byte major, byte minor) {
        this.address = address;
        this.kind = kind;
        this.major = major;
        this.minor = minor;
    }

    public ChunkEntry(long value) {
        byte[] data = BitConverter.getBytesUInt64(value);
        address = BitConverter.toUInt32(data, 0);
        kind = BitConverter.toUInt16(data, 4);
        major = data[6];
        minor = data[7];
    }

    /**
     * Get the highest byte of the packed entry.
     *
     * @return minor byte of this entry
     */
    public final byte getMinor() {
        return this.minor;
    }

    /**
     * Get the seventh byte of the packed entry.
     *
     * @return major byte of this entry
     */
    public final byte getMajor() {
        return this.major;
    }

    /**
     * Get block type.
     *
     * @return block type
     */
    public final int getKind() {
        return this.kind;
    }

    /**
     * Get block address.
     *
     * @return block address
     */
    public final long getAddress() {
        return this.address;
    }

    /**
     * Get the low 16 bits of the block address.
     *
     * @return low word of the address
     */
    public final int getLowWord() {
        return (int) ((this.address & 0xffffffffL) & 0xffff);
    }
}
