/*
 * Abstract base for records that carry a 64-bit timestamp and four 16-bit header values named
 * kind, subtype, count and checksum.
 */
package com.belvovio.parser.internal.c.a.s.internal.records5;

public abstract class LongRecord2 extends StructureBase {
    /**
     * Protected, so only subclasses such as ExtendedRecord create it; the base record is handed
     * straight to StructureBase.
     */
    protected LongRecord2(StructureBase baseRecord) {
        super(baseRecord);
    }

    private long timestamp;

    public final long getTimestamp() {
        return timestamp;
    }

    public final void setTimestamp(long value) {
        timestamp = value;
    }

    private short kind;

    public final short getKind() {
        return kind;
    }

    public final void setKind(short value) {
        kind = value;
    }

    private short subtype;

    public final short getSubtype() {
        return subtype;
    }

    public final void setSubtype(short value) {
        subtype = value;
    }

    private short count;

    public final short getCount() {
        return count;
    }

    public final void setCount(short value) {
        count = value;
    }

    /**
     * Only stored here; nothing in this class computes it or checks it against the other fields.
     */
    private short checksum;

    public final short getChecksum() {
        return checksum;
    }

    public final void setChecksum(short value) {
        checksum = value;
    }
}
