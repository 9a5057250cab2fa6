/*
 * Fills a fixed-size byte array in order, chunk by chunk, with position marking how much has been
 * written so far.
 */
package com.belvovio.parser.internal.document.model;

import com.belvovio.parser.internal.c.a.e.internal.errors2.GenericException;
import com.belvovio.parser.internal.c.a.e.internal.util.ArrayCopier;
import com.belvovio.parser.internal.core.api.engine.system.Array;

public final class FixedBuffer {
    private final byte[] buffer;
    private int position;

    public FixedBuffer(int size) {
        this.buffer = new byte[size];
        this.position = 0;
    }

    /**
     * Returns the backing array itself, including bytes not yet written, which hold Java's default
     * zero.
     */
    public final byte[] getBuffer() {
        return this.buffer;
    }

    /**
     * Hands value to ArrayCopier at the current position, then advances position by its length.
     * Returns true exactly when the buffer becomes full. Appending to a full buffer, or a chunk
     * that would overflow it, throws GenericException and leaves position unchanged. An empty
     * chunk returns false. Example: with size 10, appending 4 bytes returns false, then appending
     * 6 bytes returns true.
     */
    public final boolean append(byte[] value) {
        if (this.position >= this.buffer.length)
            throw new GenericException("Buffer is filled yet.");
        if (this.position + value.length > this.buffer.length)
            throw new GenericException("Too much data.");
        ArrayCopier.copy(Array.boxing(value), 0, Array.boxing(this.buffer), this.position, value.length);
        this.position += value.length;
        return this.position == this.buffer.length;
    }
}
