/*
 * Wraps one stack index on top of a base operand record. Equality requires the exact runtime class
 * and an equal index, the hash is that index, toString appends it to the base text, and getSize2
 * reports a fixed 4.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfplusrecords;

import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

/**
 * Record that holds a stack index.
 */
public class EmfPlusStackRecord extends BaseOperand {
    /**
     * Stack index.
     */
    private long stackIndex;

    /**
     * The no-argument constructor sets the fixed type code; the other passes an existing record to
     * the superclass.
     */
    public EmfPlusStackRecord() {
        this.setRecordType((short) 16425);
    }

    public EmfPlusStackRecord(RecordBase baseRecord) {
        super(baseRecord);
    }

    /**
     * Gets the stack index.
     */
    public final long getStackIndex() {
        return this.stackIndex;
    }

    /**
     * Sets the stack index.
     */
    public final void setStackIndex(long value) {
        this.stackIndex = value;
    }

    protected final boolean equalsRecord(EmfPlusStackRecord other) {
        return this.getStackIndex() == other.getStackIndex();
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.isSameReference(null, obj))
            return false;
        if (ObjectUtils.isSameReference(this, obj))
            return true;
        if (ObjectUtils.getType(obj) != ObjectUtils.getType(this))
            return false;
        return equalsRecord((EmfPlusStackRecord) obj);
    }

    @Override
    public int hashCode() {
        // The cast keeps the low 32 bits, so indices 1 and 4294967297 share hash 1, which equals
        // still tells apart.
        return (int) this.getStackIndex();
    }

    /**
     * Returns String that represents this instance.
     */
    @Override
    public String toString() {
        return StringHelper.format("{0}, StackIndex: {1}", super.toString(), getStackIndex());
    }

    @Override
    public int getSize2() {
        return 4;
    }
}
