/*
 * Stores four independent byte arrays through write-only setters. The arrays are kept by
 * reference, so later changes by the caller show through.
 */
package com.belvovio.parser.internal.document.model;

public class ByteBlocks extends AbstractRecordBase {
    private byte[] data;
    private byte[] mask;
    private byte[] prefix;
    private byte[] suffix;

    public final void setData(byte[] value) {
        this.data = value;
    }

    public final void setMask(byte[] value) {
        this.mask = value;
    }

    public final void setPrefix(byte[] value) {
        this.prefix = value;
    }

    public final void setSuffix(byte[] value) {
        this.suffix = value;
    }
}
