package com.belvovio.parser.internal.c.a.s.internal.emfplusrecords;

import com.belvovio.parser.internal.c.a.s.internal.common.ArrayComparer;
import com.belvovio.parser.internal.graphics3.PathHolder;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

/**
 * Curve record: a tension value, a point count and a point list.
 */
public class CurveRecord extends BrushIdRecord {
    public CurveRecord() {
        setRecordType((short) 16406);
    }

    public CurveRecord(RecordBase record) {
        super(record);
    }

    /**
     * Flags 14, 13 and 11 are exposed raw. Their meaning is left to the callers.
     */
    public final boolean hasFlag14() {
        return hasFlag(14);
    }

    public final boolean hasFlag13() {
        return hasFlag(13);
    }

    public final boolean hasFlag11() {
        return hasFlag(11);
    }

    private float tension;

    public final float getTension() {
        return this.tension;
    }

    public final void setTension(float value) {
        this.tension = value;
    }

    /**
     * Count of CountPoints
     */
    private int count;

    public final int getCount() {
        return this.count;
    }

    public final void setCount(int value) {
        this.count = value;
    }

    /**
     * Array of points
     */
    private PathHolder[] points;

    public final PathHolder[] getPoints() {
        return this.points;
    }

    public final void setPoints(PathHolder[] value) {
        this.points = value;
    }

    /**
     * A string that represents the current object.
     * @return A string that represents the current object.
     */
    @Override
    public String toString() {
        TextBuilder2 sb = new TextBuilder2();

        sb.append("[");
        for (PathHolder point : getPoints()) {
            sb.append(point);
            sb.append(", ");
        }

        sb.append("]");

        return StringHelper.format("{0}, Tension: {1}, Count: {2}, PointData: {3}", new Object[]{super.toString(), this.tension, this.count, sb});
    }

    /**
     * Determines whether the specified record is equal to the current object.
     * @param other The record to compare with the current object.
     * @return <b>true</b> if the specified record is equal to the current object; otherwise, <b>false</b>.
     */
    protected final boolean equalsCurve(CurveRecord other) {
        return super.equalsRecord(other) && FloatHelper.areEqual(this.tension, other.tension) && this.count == other.count
                && ArrayComparer.areEqual(this.points, other.points);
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

        return equalsCurve((CurveRecord) obj);
    }

    /**
     * Returns a hash code for the current object.
     * @return Returns a hash code for the current object.
     */
    @Override
    public int hashCode() {
        // The brush id takes part in the hash but not in equalsCurve, so equal curves can still
        // hash differently.
        int result = this.getBrushId();
        result = (result * 397) ^ FloatHelper.hash(this.tension);
        result = (result * 397) ^ this.count;
        result = (result * 397) ^ (points != null ? ArrayHelper2.wrap((Object) points).hashCode() : 0);
        return result;
    }

    /**
     * Gets size of record in bytes.
     * @return A size of record in bytes.
     */
    @Override
    public int getSize2() {
        int size = 12;
        if (this.getPoints() != null) {
            for (PathHolder point : this.getPoints()) {
                size += point.getSize();
            }
        }

        return size;
    }
}
