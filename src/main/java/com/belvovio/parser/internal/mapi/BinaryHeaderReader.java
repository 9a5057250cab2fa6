/*
 * Reads unsigned 32-bit words from fixed offsets of a byte array that it holds by reference.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.system.BitConverter;

class BinaryHeaderReader
{
    private byte[] data;

    public BinaryHeaderReader(byte[] data)
    {
        this.data = data;
    }

    public final int readFirstWord()
    {
        // The cast to int turns values above 0x7FFFFFFF negative, while readWordAt82 keeps the
        // full long.
        return (int) BitConverter.toUInt32(this.data, 0);
    }

    public final long readWordAt82()
    {
        return BitConverter.toUInt32(this.data, 0x52);
    }
}
