package com.belvovio.parser.internal.c.a.s.internal.emfplusrecords;

import com.belvovio.parser.internal.c.a.s.internal.common.ArrayComparer;
import com.belvovio.parser.internal.graphics3.PathHolder;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

/**
 * Polygon or polyline record: a point count and the points.
 */
public class PolyRecord  extends PolyRecordBase {
    public PolyRecord() {
        setRecordType((short) 16409);
    }

    public PolyRecord(RecordBase record) {
        super(record);
    }

    public final boolean hasFlag14() {
        return hasFlag(14);
    }

    public final boolean hasFlag11() {
        return hasFlag(11);
    }

    /**
     * Gets value of LowByte flags.
     */
    public final byte getLowByteValue() {
        return this.getLowByte();
    }

    private int count;

    public final int getCount() {
        return this.count;
    }

    public final void setCount(int value) {
        this.count = value;
    }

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
        for (PathHolder point : points) {
            sb.append(point);
            sb.append(", ");
        }

        sb.append("]");
        return StringHelper.format("{0}, Count: {1}, PointData: {2}", new Object[]{super.toString(), this.count, sb});
    }

    /**
     * Determines whether the specified record is equal to the current object.
     * @param other The record to compare with the current object.
     * @return <b>true</b> if the specified record is equal to the current object; otherwise, <b>false</b>.
     */
    protected final boolean equalsPoly(PolyRecord other) {
        return this.count == other.count && ArrayComparer.areEqual(this.points, other.points);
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

        return equalsPoly((PolyRecord) obj);
    }

    /**
     * Returns a hash code for the current object.
     * @return Returns a hash code for the current object.
     */
    @Override
    public int hashCode() {

        int result = this.count;
        result = (result * 397) ^ (points != null ? ArrayHelper2.wrap((Object) points).hashCode() : 0);
        return result;
    }

    /**
     * Gets size of record in bytes.
     * @return A size of record in bytes.
     */
    @Override
    public int getSize2() {
        int size = 4;
        if (points != null) {
            for (PathHolder point : getPoints()) {
                size += point.getSize();
            }
        }

        return size;
    }
}
