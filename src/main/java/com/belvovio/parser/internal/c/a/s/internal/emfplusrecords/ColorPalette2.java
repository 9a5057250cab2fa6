/*
 * Adds a start angle, a sweep angle and a RectData to the brush id inherited from BrushIdRecord. A
 * negative start angle is folded into positive degrees as it is set. Size, equality, hashing and
 * text are all built from these three fields, with the brush id also used in equality and hashing.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfplusrecords;

import com.belvovio.parser.internal.c.a.s.internal.graphics3.RectData;
import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class ColorPalette2 extends BrushIdRecord {
    //region Members
    private float startAngle;
    private float sweepAngle;
    private RectData rectData;
    //endregion

    //region Constructor
    public ColorPalette2() {
        // New instances are tagged with record type 16400.
        setRecordType((short) 16400);
    }

    public ColorPalette2(RecordBase record) {
        super(record);
    }
    //endregion

    //region Properties
    // Flags@14
    public final boolean getFlag14() {
        return hasFlag(14);
    }

    // StartAngle
    public final float getStartAngle() {
        return startAngle;
    }

    public final void setStartAngle(float value) {
        // Adds 360 once to a negative angle, so -90 is stored as 270. Because the addition happens
        // only once, values below -360 stay negative; for example, -400 becomes -40.
        startAngle = value < 0 ? 360 + value : value;
    }

    // SweepAngle
    public final float getSweepAngle() {
        return sweepAngle;
    }

    public final void setSweepAngle(float value) {
        sweepAngle = value;
    }

    // RectData
    public final RectData getRectData() {
        return rectData;
    }

    public final void setRectData(RectData value) {
        rectData = value;
    }

    @Override
    public int getSize2() {
        // The size is twelve fixed bytes plus the RectData's own size; a 16-byte RectData gives
        // 28.
        return 4 + 4 + 4 + this.rectData.getSize();
    }
    //endregion

    //region Equals and HashCode
    protected final boolean equalsRecord(ColorPalette2 obj) {
        // The brush id read from the base record takes part in equality; the flag bit exposed by
        // getFlag14 does not.
        return this.getBrushId() == obj.getBrushId() && FloatHelper.areEqual(this.startAngle, obj.startAngle) && FloatHelper.areEqual(this.sweepAngle, obj.sweepAngle) &&
                ObjectUtils.referenceOrEquals(this.rectData, obj.rectData);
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

        return equalsRecord((ColorPalette2) obj);
    }

    // hash code
    public int hashCode() {
        // Uses the same multiply-by-397-and-XOR chain over the brush id, both angles and the
        // RectData. Floats are hashed through FloatHelper.floatHash, and a null RectData
        // contributes 0.
        return ((((this.getBrushId() * 397 ^ FloatHelper.floatHash(this.startAngle)) * 397
                ^ FloatHelper.floatHash(this.sweepAngle))) * 397
                ^ (this.rectData != null ? rectData.hashCode() : 0));
    }
    //endregion

    //region ToString
    public String toString() {
        return StringHelper.format("{0}, StartAngle: {1}, SweepAngle: {2}, RectData: {3}",
                new Object[]{
                super.toString(),
                this.startAngle,
                this.sweepAngle,
                this.rectData});
    }
    //endregion
}
