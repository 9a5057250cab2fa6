package com.belvovio.parser.internal.render.callbacks;

/**
 * Receives blocks of bytes starting at a given offset.
 */
public interface ByteSink {
    /**
     * Writes a block of bytes.
     *
     * @param source      The source block of data.
     * @param blockOffset The start of actual block.
     */
    void writeBytes(byte[] source, int blockOffset);
}
