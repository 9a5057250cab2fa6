/*
 * Wraps a single FixedBuffer as a metafile item, with plain get and set access.
 */
package com.belvovio.parser.internal.document.model;

public final class BufferSource extends AbstractMetafileItem {
    private FixedBuffer buffer;

    public final FixedBuffer getBuffer() {
        return this.buffer;
    }

    public final void setBuffer(FixedBuffer value) {
        this.buffer = value;
    }
}
