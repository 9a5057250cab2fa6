package com.belvovio.parser.internal.c.a.s.internal.emfplusrecords;

import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class RestoreRecord extends BaseOperand {
    private long stackIndex;

    public RestoreRecord() {
        // Record type 16421 is set for newly built records only.
        setRecordType((short) 16421);
    }

    public RestoreRecord(RecordBase dataStream) {
        super(dataStream);
    }

    public final long getStackIndex() {
        return stackIndex;
    }

    public final void setStackIndex(long value) {
        stackIndex = value;
    }

    protected final boolean equalsIndex(RestoreRecord obj) {
        // The stack index is compared together with the base record fields.
        return super.equalsRecord(obj) && (getStackIndex() == obj.getStackIndex());
    }

    /**
     * Returns a value indicating whether this instance is equal to a specified object.
     *
     * @param obj An object to compare with this instance.
     * @return true if obj is of the same type and equal to this instance; otherwise, false.
     */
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
        return equalsIndex((RestoreRecord) obj);
    }

    @Override
    public int hashCode() {
        // The cast keeps only the low 32 bits of the index for hashing.
        return (super.hashCode() * 397) ^ (int) getStackIndex();
    }

    @Override
    public String toString() {
        return StringHelper.format("{0}, StackIndex: {1}", super.toString(), getStackIndex());
    }

    @Override
    public int getSize2() {
        // The body is always the 4-byte stack index.
        return 4;
    }
}
