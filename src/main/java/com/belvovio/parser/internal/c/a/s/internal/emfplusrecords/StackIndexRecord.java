/*
 * Stores one stack index as a BaseOperand record with a fixed four-byte payload; equality and
 * hashing depend on the index alone.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfplusrecords;

import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class StackIndexRecord extends BaseOperand {
    private long stackIndex;

    public StackIndexRecord() {
        // New instances are tagged with record type 16424.
        this.setRecordType((short) 16424);
    }

    public StackIndexRecord(RecordBase record) {
        super(record);
    }

    public final long getStackIndex() {
        return stackIndex;
    }

    public final void setStackIndex(long value) {
        stackIndex = value;
    }

    @Override
    public int getSize2() {
        // The index always counts as four bytes, whatever its value.
        return 4;
    }

    //region Equals and HashCode
    protected final boolean equalsRecord(StackIndexRecord obj) {
        // Only the index is compared, after equals has already matched the exact run-time type.
        return this.getStackIndex() == obj.getStackIndex();
    }

    @Override
    public boolean equals(Object obj) {
        // Check for null and compare run-time types.
        if (ObjectUtils.isSameReference(null, obj)) {
            return false;
        }
        if (ObjectUtils.isSameReference(this, obj)) {
            return true;
        }
        if (ObjectUtils.getType(obj) != ObjectUtils.getType(this)) {
            return false;
        }

        return equalsRecord((StackIndexRecord) obj);
    }

    // hash code
    public int hashCode() {
        // Casting the long index to int keeps its low 32 bits, so indices that differ only above
        // those bits share a hash.
        return (int) getStackIndex();
    }
    //endregion


    //region ToString
    public String toString() {
        return StringHelper.format("{0}, StackIndex: {1}",
                new Object[]{
                super.toString(),
                this.getStackIndex()});
    }
    //endregion
}
