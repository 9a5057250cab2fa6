/*
 * Record whose state is only the inherited brush id and flags, with the flags' low byte exposed as
 * record flags. Equality requires the same runtime class and a matching brush id, the hash is the
 * brush id itself, and getSize2 reports 4.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfplusrecords;

import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;

public class EmfPlusSimpleRecord extends BrushIdRecord {
    /**
     * The no-argument constructor sets this record's fixed type code.
     */
    public EmfPlusSimpleRecord() {
        this.setRecordType((short) 16403);
    }

    public EmfPlusSimpleRecord(RecordBase baseRecord) {
        super(baseRecord);
    }

    public final byte getRecordFlags() {
        return this.getLowByte();
    }

    protected final boolean equalsRecord(EmfPlusSimpleRecord other) {
        return this.getBrushId() == other.getBrushId();
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.isSameReference(null, obj))
            return false;
        if (ObjectUtils.isSameReference(this, obj))
            return true;
        if (ObjectUtils.getType(obj) != ObjectUtils.getType(this))
            return false;
        return equalsRecord((EmfPlusSimpleRecord) obj);
    }

    @Override
    public int hashCode() {
        return this.getBrushId();
    }

    @Override
    public int getSize2() {
        return 4;
    }
}
