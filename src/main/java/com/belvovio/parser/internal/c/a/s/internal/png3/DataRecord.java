/*
 * Serializes a record as a four-byte big-endian type code followed by the raw payload bytes.
 */
package com.belvovio.parser.internal.c.a.s.internal.png3;

import com.belvovio.parser.internal.c.a.s.internal.buffers.BigEndianConverter;
import com.belvovio.parser.internal.c.a.s.internal.streams.MemoryStream2;

public class DataRecord extends RecordBase
{
    private byte[] payload;

    public void setPayload(byte[] payload)
    {
        this.payload = payload;
    }

    @Override
    protected byte[] toBytes()
    {
        // The buffer holds the type code, not a length. setPayload must be called before toBytes,
        // because the payload's length is read directly.
        byte[] lengthBuffer = new byte[4];
        BigEndianConverter.writeInt32(0x49444154L, lengthBuffer, 0);
        MemoryStream2 stream = new MemoryStream2();
        stream.write(lengthBuffer, 0, lengthBuffer.length);
        stream.write(payload, 0, payload.length);
        return stream.toArray();
    }
}
