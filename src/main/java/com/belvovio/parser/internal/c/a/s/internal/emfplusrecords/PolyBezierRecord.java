/*
 * Holds a Bezier polyline record: offset, segment count, tension, point count and an array of
 * PathHolder points, all in plain fields, with the type read from the low byte and the tension
 * flag from flag 14. equals and hashCode use every one of these fields, and getSize2 adds each
 * point's own size to a fixed part.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfplusrecords;

import com.belvovio.parser.internal.graphics3.PathHolder;
import com.belvovio.parser.internal.c.a.s.internal.text.TextBuilder2;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.GraphicsUtils2;
import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import java.util.Arrays;

public class PolyBezierRecord extends PolyRecordBase {
    private int offset;
    private int numSegments;
    private float tension;
    private int count;
    private PathHolder[] pointData;

    public PolyBezierRecord() {
        setRecordType((short) 16408);
    }

    public PolyBezierRecord(RecordBase dataStream) {
        super(dataStream);
    }

    /**
     * Tests flag 14 of the record; it does not read the tension field.
     */
    public final boolean hasTension() {
        return hasFlag(14);
    }

    public final byte getType() {
        return getLowByte();
    }

    public final float getTension() {
        return tension;
    }

    public final void setTension(float value) {
        tension = value;
    }

    public final int getOffset() {
        return offset;
    }

    public final void setOffset(int value) {
        offset = value;
    }

    public final int getNumSegments() {
        return numSegments;
    }

    public final void setNumSegments(int value) {
        numSegments = value;
    }

    public final int getCount() {
        return count;
    }

    public final void setCount(int value) {
        count = value;
    }

    public final PathHolder[] getPointData() {
        return pointData;
    }

    public final void setPointData(PathHolder[] value) {
        pointData = value;
    }

    /**
     * Each point is followed by ", ", so two points print as [a, b, ]; a null array prints as [].
     */
    @Override
    public String toString() {
        TextBuilder2 pointDataString = new TextBuilder2();
        pointDataString.append("[");
        if (pointData != null) {
            for (PathHolder pathHolder : pointData) {
                pointDataString.append(pathHolder);
                pointDataString.append(", ");
            }
        }
        pointDataString.append("]");
        return StringHelper.format("{0}, Offset: {1}, NumSegments: {2}, Tension: {3}, Count: {4}, PointData: {5}", super.toString(), offset, numSegments, tension, count, pointDataString);
    }

    /**
     * Compares only this class's five fields, with tension through FloatHelper and the point
     * arrays through GraphicsUtils2.arraysEqual.
     */
    protected final boolean equalsBody(PolyBezierRecord obj) {
        return (((((offset == obj.offset) && (numSegments == obj.numSegments)) && FloatHelper.areEqual(tension, obj.tension)) && (count == obj.count)) && GraphicsUtils2.arraysEqual(pointData, obj.pointData));
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.isSameReference(null, obj)) {
            return false;
        }
        if (ObjectUtils.isSameReference(this, obj)) {
            return true;
        }
        // Rejects objects whose ObjectUtils.getType differs from this one's before the cast to
        // PolyBezierRecord.
        if (ObjectUtils.getType(obj) != ObjectUtils.getType(this)) {
            return false;
        }
        return equalsBody((PolyBezierRecord) obj);
    }

    @Override
    public int hashCode() {
        // Folds offset, numSegments, tension and count with the multiplier 397 and XOR, so field
        // order changes the result; the point array is mixed in last.
        int result = ((((((offset * 397)) ^ numSegments) * 397) ^ FloatHelper.getHashCode(tension)) * 397) ^ count;
        // A null point array contributes 0 instead of being hashed.
        return (result * 397) ^ (pointData != null ? Arrays.hashCode(pointData) : 0);
    }

    @Override
    public int getSize2() {
        // Starts from 16 fixed bytes and adds each PathHolder's getSize; with no point array the
        // size stays 16, and two points of size 8 give 32.
        int size = 16;
        if (this.pointData != null) {
            for (PathHolder element : getPointData()) {
                size += element.getSize();
            }
        }
        return size;
    }
}
