/*
 * Holds a record of four longs and a Rectangle2 payload with value equality. setTag accepts only a
 * tag whose low 32 bits equal 32, and setVersion only a version whose low 32 bits equal 1. Offset,
 * length and payload are stored unchecked.
 */
package com.belvovio.parser.internal.c.a.s.internal.emf;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;

public class TableRecord extends FontRecordBase {
    private long tag;

    private long version;

    private long offset;

    private long length;

    private com.belvovio.parser.internal.c.a.s.internal.bitmap.Rectangle2 payload;

    public final long getTag() {
        return this.tag;
    }

    public final void setTag(long value) {
        // Tests only the low 32 bits but stores the full value, so 32 and 0x1_0000_0020L both pass
        // yet give records that equals treats as different. Any other value throws and leaves tag
        // unchanged.
        if ((value & 0xFFFFFFFFL) != 32) {
            throw new ArgumentOutOfRangeException("value");
        }

        this.tag = value;
    }

    public final long getVersion() {
        return this.version;
    }

    public final void setVersion(long value) {
        // Same masked test with 1 as the only accepted low word; a new instance holds 0 in both
        // tag and version until these setters run.
        if ((value & 0xFFFFFFFFL) != 1) {
            throw new ArgumentOutOfRangeException("value");
        }

        this.version = value;
    }

    public final long getOffset() {
        return this.offset;
    }

    public final void setOffset(long value) {
        this.offset = value;
    }

    public final long getLength() {
        return this.length;
    }

    public final void setLength(long value) {
        this.length = value;
    }

    public final com.belvovio.parser.internal.c.a.s.internal.bitmap.Rectangle2 getPayload() {
        return this.payload;
    }

    public final void setPayload(com.belvovio.parser.internal.c.a.s.internal.bitmap.Rectangle2 value) {
        this.payload = value;
    }

    protected final boolean sameAs(TableRecord other) {
        return this.tag == other.tag
                && this.version == other.version
                && this.offset == other.offset
                && this.length == other.length
                && ObjectUtils.referenceOrEquals(this.payload, other.payload);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.isSameReference(null, obj)) {
            return false;
        }

        if (ObjectUtils.isSameReference(this, obj)) {
            return true;
        }

        if (ObjectUtils.getType(obj) != ObjectUtils.getType(this)) {
            return false;
        }

        return this.sameAs((TableRecord) obj);
    }

    /**
     * Casts each long to int, dropping bits above 31, then folds with h * 397 ^ term; a null
     * payload contributes 0. Example: tag 32 and version 1 give 32 * 397 ^ 1 = 12705 after the
     * second term.
     */
    @Override
    public int hashCode() {
        return ((((int) this.tag * 397 ^ (int) this.version) * 397 ^ (int) this.offset) * 397 ^ (int) this.length) * 397
                ^ (this.payload != null ? this.payload.hashCode() : 0);
    }
}
