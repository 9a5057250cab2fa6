/*
 * Pairs a raw byte array with a FixedBuffer and a PaletteRecord as one metafile item. filter can
 * only be written, and data and buffer are set independently with no link between them.
 */
package com.belvovio.parser.internal.document.model;

public final class Blob extends AbstractMetafileItem {
    private PaletteRecord filter;
    private byte[] data;
    private FixedBuffer buffer;

    public final void setFilter(PaletteRecord value) {
        this.filter = value;
    }

    public final byte[] getData() {
        return this.data;
    }

    public final void setData(byte[] value) {
        this.data = value;
    }

    public final FixedBuffer getBuffer() {
        return this.buffer;
    }

    public final void setBuffer(FixedBuffer value) {
        this.buffer = value;
    }
}
