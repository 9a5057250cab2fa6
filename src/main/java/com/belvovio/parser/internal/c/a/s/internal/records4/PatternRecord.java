/*
 * Holds a pattern record whose flags word must be zero and whose name must be a GUID that
 * KnownGuids recognises. It also keeps an index, raw pattern bytes and a GuidValueObject. The two
 * checked setters throw ArgumentOutOfRangeException on bad input before storing anything, and the
 * other setters store whatever they receive.
 */
package com.belvovio.parser.internal.c.a.s.internal.records4;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.internal.emfplus3.KnownGuids;
import com.belvovio.parser.internal.layout2.GuidValueObject;
import com.belvovio.parser.internal.c.a.s.internal.v7.GuidValue;

public class PatternRecord extends ShapeBase {
    /**
     * nameValue is created once and never reassigned, and setNameValue writes into it. So
     * getNameValue always returns this same instance, and a caller holding it sees later changes.
     */
    private GuidValue nameValue = new GuidValue();
    private int patternIndex;
    private byte[] patternData;
    private GuidValueObject patternInfo;

    public PatternRecord(RecordReader reader) {
        super(reader);
    }

    @Override
    public short getFlags() {
        return super.getFlags();
    }

    // Only a zero flags word is accepted for this record.
    @Override
    public void setFlags(short value) {
        // Zero passes and is forwarded to the base setter; 1 or -1 throw, and the previous flags
        // stay in place.
        if (value != 0) {
            throw new ArgumentOutOfRangeException("value");
        } else {
            super.setFlags(value);
        }
    }

    public final GuidValue getNameValue() {
        return this.nameValue;
    }

    public final void setNameValue(GuidValue value) {
        // The check runs on value.toString(), so a null value throws NullPointerException rather
        // than ArgumentOutOfRangeException.
        if (!KnownGuids.isKnownGuid(value.toString())) {
            throw new ArgumentOutOfRangeException("value");
        } else {
            value.copyTo(this.nameValue);
        }
    }

    public final int getPatternIndex() {
        return this.patternIndex;
    }

    public final void setPatternIndex(int value) {
        this.patternIndex = value;
    }

    public final byte[] getPatternData() {
        return this.patternData;
    }

    public final void setPatternData(byte[] value) {
        // The array object itself is kept, so changes the caller later makes to it show through
        // getPatternData.
        this.patternData = value;
    }

    public final void setPatternInfo(GuidValueObject value) {
        this.patternInfo = value;
    }
}
