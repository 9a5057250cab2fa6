/*
 * Extends LongRecord2 with two offsets, a length and a DibImage, and adds a check that compares
 * the inherited position against the inherited size.
 */
package com.belvovio.parser.internal.c.a.s.internal.records5;

import com.belvovio.parser.internal.c.a.s.internal.bitmap.DibImage;

public class ExtendedRecord extends LongRecord2 {
    public ExtendedRecord(StructureBase baseRecord) {
        super(baseRecord);
    }

    private short startOffset;

    public final short getStartOffset() {
        return startOffset;
    }

    public final void setStartOffset(short value) {
        startOffset = value;
    }

    private short endOffset;

    public final short getEndOffset() {
        return endOffset;
    }

    public final void setEndOffset(short value) {
        endOffset = value;
    }

    private short length;

    public final short getLength5() {
        return length;
    }

    public final void setLength(short value) {
        length = value;
    }

    private DibImage data;

    public final DibImage getData() {
        return data;
    }

    public final void setData(DibImage value) {
        data = value;
    }

    // The unsigned position is expected to equal the high byte of the size plus three.
    public final boolean isLengthMismatch() {
        // Example: a size of 0x0A05 masks to 0x0A05 and shifts to 0x0A; adding three gives 13, so
        // a position of 13 returns false and any other value returns true. The position is masked
        // to its low 32 bits, so it compares as an unsigned value.
        return (getPosition() & 0xffffffffL) != ((getSize() & 0xFFFF) >> 8) + 3;
    }
}
