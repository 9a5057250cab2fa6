/*
 * Frames each subclass's encoded bytes as a PNG chunk: writeTo writes the body length, then the
 * type word and body from encodeData, then a CRC computed over those same bytes.
 */
package com.belvovio.parser.internal.imaging.png.chunks;

import com.belvovio.parser.internal.common.platform.base.internal.checksums.Crc32;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.c.a.b.internal.png.PngBinaryStream;
import com.belvovio.parser.internal.io.streams.ByteArrayStream;

/**
 * Base PNG Chunk
 */
public abstract class PngChunk {


    public void writeTo(PngBinaryStream binaryStream)
    {
        ByteArrayStream dataStream = new ByteArrayStream(this.encodeData());
        Crc32 crc = new Crc32();
        // length field excludes the 4-byte chunk type
        long dataLength = dataStream.getLength() - 4;
        int v = crc.computeChecksum(dataStream);
        // A chunk whose encodeData returns only the four type bytes, such as IEND, is written with
        // length 0.
        binaryStream.writeUInt32(TypeUtils.toUInt32FromLong(dataLength, 11));
        binaryStream.write(dataStream.toArray(), 0, TypeUtils.toInt32(Long.valueOf(dataStream.getLength()), 11));
        binaryStream.writeUInt32(TypeUtils.toUInt32FromLong(v, 9));
    }

    /**
     * Implementations must return the four-byte type first and the body after it, because writeTo
     * subtracts four to get the length.
     */
    protected abstract byte[] encodeData();
}
