/*
 * Mutable holder for one record's payload pointer, offset, length and flag byte, set and read
 * through plain accessors.
 */
package com.belvovio.parser.internal.mapi;

class RecordEntry {

    private Pointer payload;

    public final Pointer getPayload() {
        return payload;
    }

    public final void setPayload(Pointer value) {
        payload = value;
    }

    private long offset;

    public final long getOffset() {
        return offset;
    }

    public final void setOffset(long value) {
        offset = value;
    }

    private int length;

    public final int getLength() {
        return length;
    }

    public final void setLength(int value) {
        length = value;
    }

    private byte flags;

    /**
     * flags is stored as a signed byte, so the mask returns 0..255; setFlags keeps only the low 8
     * bits, so 0x1FF reads back as 0xFF.
     */
    public final int getFlags() {
        return flags & 0xFF;
    }

    public final void setFlags(int value) {
        flags = (byte) value;
    }
}
