package com.belvovio.parser.internal.imaging.png.chunks;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;

/**
 * Unsupported Chunk
 */
public class UnsupportedChunk extends PngChunk {
    /**
     * Encode srcData from class properties.
     *
     * @return Encoded srcData.
     */
    @Override
    protected byte[] encodeData() {
        // Any writeTo call on this chunk fails here, before anything reaches the stream.
        throw new NotImplementedException2();
    }
}
