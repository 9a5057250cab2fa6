/*
 * Reads unsigned 32-bit fields from a header that starts at byte 514 of the supplied array. Each
 * getter adds its own offset to that base, covering offsets 40 to 68 and 104 to 116 in steps of
 * four. The array is kept by reference and read again on each call.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.system.BitConverter;

class ExtendedHeaderReader
{
    private final byte[] data;
    /**
     * Base of every read. For example, getField40 reads bytes 554 to 557, and getField116 reads
     * bytes 630 to 633, so the array must be at least 634 bytes long.
     */
    private final int headerOffset = 514;

    ExtendedHeaderReader(byte[] data)
    {
        this.data = data;
    }

    public final long getField40()
    {
        return BitConverter.toUInt32(this.data, headerOffset + 40);
    }

    public final long getField44()
    {
        return BitConverter.toUInt32(this.data, headerOffset + 44);
    }

    public final long getField48()
    {
        return BitConverter.toUInt32(this.data, headerOffset + 48);
    }

    public final long getField52()
    {
        return BitConverter.toUInt32(this.data, headerOffset + 52);
    }

    public final long getField56()
    {
        return BitConverter.toUInt32(this.data, headerOffset + 56);
    }

    public final long getField60()
    {
        return BitConverter.toUInt32(this.data, headerOffset + 60);
    }

    public final long getField64()
    {
        return BitConverter.toUInt32(this.data, headerOffset + 64);
    }

    public final long getField68()
    {
        return BitConverter.toUInt32(this.data, headerOffset + 68);
    }

    public final long getField104()
    {
        return BitConverter.toUInt32(this.data, headerOffset + 104);
    }

    public final long getField108()
    {
        return BitConverter.toUInt32(this.data, headerOffset + 108);
    }

    public final long getField112()
    {
        return BitConverter.toUInt32(this.data, headerOffset + 112);
    }

    public final long getField116()
    {
        return BitConverter.toUInt32(this.data, headerOffset + 116);
    }
}
