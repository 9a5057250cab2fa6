/*
 * Holds a single pen id, limited to 0..63, on top of the flag bits of PolyRecordBase, and always
 * reports a four-byte payload.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfplusrecords;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class PenIdRecord extends PolyRecordBase {

    private long penId;

    public PenIdRecord() {
        // New instances are tagged with record type 16405.
        setRecordType((short) 16405);
    }

    public PenIdRecord(RecordBase record) {
        super(record);
    }

    public final byte getLowByte() {
        return getLowByteValue();
    }

    public final void setLowByte(byte value) {
        setLowByteValue(value);
    }

    public final long getPenId() {
        return this.penId;
    }

    public final void setPenId(long value) {
        // Masks the value to its low 32 bits before the bound check. So 63 is accepted, while 64,
        // or -1 (which masks to 4294967295), throws ArgumentOutOfRangeException and leaves the
        // stored id unchanged.
        if ((value & 0xFFFFFFFFL) > 63L)
            throw new ArgumentOutOfRangeException("value");

        this.penId = value;
    }

    @Override
    public int getSize2() {
        // The pen id always counts as four bytes, whatever its value.
        return 4;
    }

    public String toString() {
        return StringHelper.format("{0}, PenId: {1}", new Object[]{super.toString(), this.penId});
    }

    //region Equals and HashCode
    protected final boolean equalsRecord(PenIdRecord obj) {
        return this.penId == obj.penId;
    }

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

        return equalsRecord((PenIdRecord) obj);
    }

    public int hashCode() {
        // The id is cast to int, so for ids 0..63 the hash equals the id itself.
        return (int) this.penId;
    }
    //endregion

}
