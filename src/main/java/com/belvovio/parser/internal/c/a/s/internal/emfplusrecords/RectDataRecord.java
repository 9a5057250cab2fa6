/*
 * Wraps one RectData in a record and exposes the low byte and bit 14 of the base flags read-only.
 * Its size, equality, hash and text all come straight from that RectData. As a result, two records
 * of this exact type with equal RectData compare equal whatever their header flags.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfplusrecords;

import com.belvovio.parser.internal.c.a.s.internal.graphics3.RectData;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class RectDataRecord extends PolyRecordBase {
    private RectData rectData;

    public RectDataRecord() {
        // New instances are tagged with record type 16399.
        setRecordType((short) 16399);
    }

    public RectDataRecord(RecordBase record) {
        super(record);
    }

    //region Properties
    public final byte getLowByte() {
        return getLowByteValue();
    }

    // Flags@14
    public final boolean getFlag14() {
        return hasFlag(14);
    }

    // RectData
    public final RectData getRectData() {
        return rectData;
    }

    public final void setRectData(RectData value) {
        rectData = value;
    }

    // ToString
    public String toString() {
        return StringHelper.format("{0}, RectData: [{1}]", new Object[]{super.toString(), rectData});
    }
    //endregion

    //region Equals and HashCode
    protected final boolean equalsRecord(RectDataRecord obj) {
        return ObjectUtils.referenceOrEquals(this.rectData, obj.rectData);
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

        return equalsRecord((RectDataRecord) obj);
    }

    // hash code
    public int hashCode() {
        // The hash is that of the RectData, or 0 when none is set.
        int hashCode = rectData != null ? rectData.hashCode() : 0;
        return hashCode;
    }
    //endregion

    @Override
    public int getSize2() {
        // The payload is exactly the RectData's own size, with no fixed bytes added.
        return this.rectData.getSize();
    }
}
