/*
 * Holds a count and an array of PathHolder entries on top of the PolyRecordBase flags, whose low
 * byte and bits 14, 11 and 13 are exposed read-only. The accessors named PointData read and write
 * the points field. getSize2 adds each entry's size to a fixed four bytes. Equality, hashing and
 * toString use the count and the array.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfplusrecords;

import com.belvovio.parser.internal.c.a.s.internal.drawing2.GraphicsUtils2;
import com.belvovio.parser.internal.graphics3.PathHolder;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class ValueBuffer extends PolyRecordBase {
    //region Members
    private long count;
    /**
     * Reached through getPointData and setPointData; null is allowed, and getSize2 and toString
     * treat it as empty.
     */
    private PathHolder[] points;
    //endregion

    //region Constructor
    public ValueBuffer() {
        // New instances are tagged with record type 16397.
        setRecordType((short) 16397);
    }

    public ValueBuffer(RecordBase record) {
        super(record);
    }
    //endregion

    //region Properties
    // LowByte
    public final byte getLowByte() {
        return getLowByteValue();
    }

    // Flags@14
    public final boolean getFlag14() {
        return hasFlag(14);
    }

    // Flags@11
    public final boolean getFlag11() {
        return hasFlag(11);
    }

    // Flags@13
    public final boolean getFlag13() {
        return hasFlag(13);
    }

    // Count
    public final long getCount() {
        return count;
    }

    public final void setCount(long value) {
        count = value;
    }

    // Points
    public final PathHolder[] getPointData() {
        return points;
    }

    public final void setPointData(PathHolder[] value) {
        points = value;
    }

    @Override
    public int getSize2() {
        // The size is four fixed bytes plus each entry's size; three 8-byte entries give 28, and a
        // null array leaves 4. The count field plays no part.
        int size = 4;
        if (getPointData() != null) {
            for (PathHolder data : getPointData())
                size += data.getSize();
        }

        return size;
    }

    //endregion

    //region ToString
    public String toString() {
        TextBuilder2 builder = new TextBuilder2();
        builder.append("[");
        // Each entry is followed by ", ", so a single entry p prints as "[p, ]".
        PathHolder[] array = this.getPointData() != null ? this.getPointData() : new PathHolder[0];
        // When the points array was never set, this loop runs over an empty array.
        for (PathHolder path : array) {
            builder.append(path);
            builder.append(", ");
        }
        builder.append("]");

        return StringHelper.format(
                "{0}, Count: {1}, PointData: {2}",
                new Object[]{
                super.toString(),
                this.count,
                builder});
    }
    //endregion

    //region Equals and HashCode
    protected final boolean equalsRecord(ValueBuffer obj) {
        // Both the count and the array have to match; flag bits are not compared.
        return this.count == obj.count && GraphicsUtils2.arraysEqual(this.points, obj.points);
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

        return equalsRecord((ValueBuffer) obj);
    }

    // hash code
    public int hashCode() {
        // The count, cast to int, is multiplied by 397 and XOR-ed with the array's wrapped hash,
        // or with 0 when the array is null.
        return (int) count * 397 ^ (points != null ? ArrayHelper2.wrap((Object) points).hashCode() : 0);
    }
    //endregion

}
