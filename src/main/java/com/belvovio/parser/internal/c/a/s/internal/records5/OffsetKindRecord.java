/*
 * Combines a 32-bit offset with a 16-bit kind on a base record; both values are stored verbatim,
 * with no check that the offset is non-negative.
 */
package com.belvovio.parser.internal.c.a.s.internal.records5;

public class OffsetKindRecord extends StructureBase {
    public OffsetKindRecord(StructureBase baseRecord) {
        super(baseRecord);
    }

    private int offset;

    public final int getOffset() {
        return offset;
    }

    public final void setOffset(int value) {
        offset = value;
    }

    private short kind;

    public final short getKind() {
        return kind;
    }

    public final void setKind(short value) {
        kind = value;
    }
}
