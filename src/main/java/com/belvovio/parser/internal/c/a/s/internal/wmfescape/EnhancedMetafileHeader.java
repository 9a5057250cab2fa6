/*
 * Parses the fixed 34-byte header of a WMF escape that carries enhanced metafile data and copies
 * every following byte into payload. The constructor only checks the minimum length; isValid must
 * be called to confirm the fixed header values. isValid also requires dataSize to match the
 * payload length and not exceed 8192. hasSignature offers a quick test of the first four bytes
 * before full parsing.
 */
package com.belvovio.parser.internal.c.a.s.internal.wmfescape;

import com.belvovio.parser.internal.c.a.s.internal.exceptions.RecordParseException;
import com.belvovio.parser.internal.c.a.s.internal.geometry.ByteReader;

public class EnhancedMetafileHeader {
    private final long signature;
    private final long revision;
    private final long resolution;
    public final int headerSize;
    private final long reserved;
    public final long width;
    public final long height;
    public final long dataSize;
    public final long bitCount;
    public final byte[] payload;
    
    public EnhancedMetafileHeader(byte[] data) {
        // Shorter buffers would let the fixed-offset reads run past the end.
        if(data.length < 34)
        {
            throw new RecordParseException("META_ESCAPE_ENHANCED_METAFILE record is too short.");
        }
        
        int offset = 0;

        // Each field advances the offset by 4 bytes, except headerSize, which takes 2.
        this.signature = ByteReader.readLong(data, offset);
        offset += 4;

        this.revision = ByteReader.readLong(data, offset);
        offset += 4;

        this.resolution = ByteReader.readLong(data, offset);
        offset += 4;

        this.headerSize = ByteReader.readUnsignedShort(data, offset);
        offset += 2;

        this.reserved = ByteReader.readLong(data, offset);
        offset += 4;

        this.width = ByteReader.readLong(data, offset);
        offset += 4;

        this.dataSize = ByteReader.readLong(data, offset);
        offset += 4;

        this.height = ByteReader.readLong(data, offset);
        offset += 4;

        this.bitCount = ByteReader.readLong(data, offset);
        offset += 4;

        // Eight 4-byte fields plus one 2-byte field: 8 × 4 + 2 = 34.
        assert offset == 34;

        // The payload may be empty when the buffer is exactly 34 bytes long.
        final int payloadSize = data.length - offset;
        this.payload = new byte[payloadSize];
        System.arraycopy(data, offset, this.payload, 0, payloadSize);
    }

    public static boolean hasSignature(byte[] data) {
        // Buffers of 4 bytes or fewer are reported as having no signature.
        if(data.length > 4)
        {
            final long signature = ByteReader.readLong(data, 0);
            if(signature == 0x43464D57)
            {
                return true;
            }
        }

        return false;
    }

    public boolean isValid() {
        if(signature != 0x43464D57)
        {
            return false;
        }

        if(revision != 0x00000001)
        {
            return false;
        }

        if(resolution != 0x00010000)
        {
            return false;
        }

        if(reserved != 0x00000000)
        {
            return false;
        }

        if(dataSize > 8192)
        {
            return false;
        }

        if(dataSize != payload.length)
        {
            return false;
        }

        return true;
    }
}
