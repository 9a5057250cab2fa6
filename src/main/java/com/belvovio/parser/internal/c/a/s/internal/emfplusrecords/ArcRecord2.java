package com.belvovio.parser.internal.c.a.s.internal.emfplusrecords;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.internal.emfplusdata.RectData;
import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

/**
 * Arc record: start angle, sweep angle and a bounding rectangle.
 */
public class ArcRecord2 extends PolyRecordBase {
    public ArcRecord2() {
        setRecordType((short) 16401);
    }

    public ArcRecord2(RecordBase record) {
        super(record);
    }

    public final boolean hasFlag14() {
        return hasFlag(14);
    }

    /**
     * Gets value of LowByte flags.
     */
    public final byte getLowByteValue() {
        return this.getLowByte();
    }

    private float startAngle;

    public final float getStartAngle() {
        return this.startAngle;
    }

    /**
     * A negative start angle is shifted by one turn, so -90 is stored as 270. Anything below -360
     * stays negative, for example -450 becomes -90.
     */
    public final void setStartAngle(float value) {
        this.startAngle = value < 0 ? 360 + value : value;
    }

    private float sweepAngle;

    public final float getSweepAngle() {
        return this.sweepAngle;
    }

    /**
     * The sweep is limited to at most one full turn in either direction. It is not normalized.
     */
    public final void setSweepAngle(float value) {
        if (value < -360 || value > 360) {
            throw new ArgumentOutOfRangeException("value");
        }

        this.sweepAngle = value;
    }

    private RectData rect;

    public final RectData getRect() {
        return this.rect;
    }

    public final void setRect(RectData value) {
        this.rect = value;
    }

    /**
     * Determines whether the specified record is equal to the current object.
     * @param other The record to compare with the current object.
     * @return <b>true</b> if the specified record is equal to the current object; otherwise, <b>false</b>.
     */
    protected final boolean equalsArc(ArcRecord2 other) {
        return FloatHelper.areEqual(this.startAngle, other.startAngle)
                && FloatHelper.areEqual(this.sweepAngle, other.sweepAngle)
                && ObjectUtils.referenceOrEquals(this.rect, other.rect);
    }

    /**
     * Determines whether the specified object is equal to the current object.
     * @param obj The object to compare with the current object.
     * @return <b>true</b> if the specified object is equal to the current object; otherwise, <b>false</b>.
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

        return equalsArc((ArcRecord2) obj);
    }

    /**
     * Returns a hash code for the current object.
     * @return Returns a hash code for the current object.
     */
    @Override
    public int hashCode() {
        int result = FloatHelper.hash(this.startAngle);
        result = (result * 397) ^ FloatHelper.hash(this.sweepAngle);
        result = (result * 397) ^ (this.rect != null ? this.rect.hashCode() : 0);
        return result;
    }

    /**
     * A string that represents the current object.
     * @return A string that represents the current object.
     */
    @Override
    public String toString() {
        return StringHelper.format("{0}, StartAngle: {1}, SweepAngle: {2}, RectData: {3}", 
                new Object[]{super.toString(), this.startAngle, this.sweepAngle, this.rect});
    }

    /**
     * Gets size of record in bytes.
     * @return A size of record in bytes.
     */
    @Override
    public int getSize2() {

        return 8 + this.getRect().getSize();
    }
}
