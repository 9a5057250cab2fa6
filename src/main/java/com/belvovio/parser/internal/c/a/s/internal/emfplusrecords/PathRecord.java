package com.belvovio.parser.internal.c.a.s.internal.emfplusrecords;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.graphics3.PathHolder;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.GraphicsUtils2;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

/**
 * EMF+ path record holding a point count and the point data.
 */
public class PathRecord extends BrushIdRecord {
    private long pointCount;
    private PathHolder[] points;

    /**
     * Initializes a new instance of the PathRecord, EMF+ Path Record class.
     */
    public PathRecord() {
        setRecordType((short) 16396);
    }

    /**
     * Initializes a new instance of the PathRecord, EMF+ Path Record class.
     *
     * @param dataStream Data stream.
     */
    public PathRecord(RecordBase dataStream) {
        super(dataStream);
    }

    /**
     * Gets a value that indicates if flag 14 is set.
     *
     * @return The bool (Boolean) value.
     */
    public final boolean hasFlag14() {
        return hasFlag(14);
    }

    /**
     * Gets a value that indicates if flag 13 is set.
     *
     * @return The bool (Boolean) value.
     */
    public final boolean hasFlag13() {
        return hasFlag(13);
    }

    /**
     * Gets an integer that specifies the number of points.
     *
     * @return The int (32-bit unsigned integer).
     */
    public final long getPointCount() {
        return pointCount;
    }

    /**
     * Sets the number of points; the low 32 bits, read as unsigned, must be at least 3.
     *
     * @param value The int (32-bit unsigned integer).
     */
    public final void setPointCount(long value) {
        // The mask keeps the low 32 bits read as unsigned, so for example -1 passes as 0xFFFFFFFF
        // while 2 or 0 throw; higher bits are kept in the stored value.
        if ((value & 0xffffffffL) < 3L) {
            throw new ArgumentOutOfRangeException("value"); //$NON-NLS-1$
        }
        pointCount = value;
    }

    /**
     * Gets the array of PathHolder, EMF+ Path Holder objects.
     *
     * @return The PathHolder array.
     */
    public final PathHolder[] getPoints() {
        return points;
    }

    /**
     * Sets the array of PathHolder, EMF+ Path Holder objects.
     *
     * @param value The PathHolder array.
     */
    public final void setPoints(PathHolder[] value) {
        points = value;
    }

    /**
     * Determines whether the PathRecord, EMF+ Path Record class is equal to another object.
     *
     * @param obj An Object to compare with this object.
     * @return True when object is equal to current object. Otherwise, false.
     */
    protected final boolean equalsRecord(PathRecord obj) {
        // Brush id, point count and the points element by element are compared; the count is not
        // checked against the array length.
        return getBrushId() == obj.getBrushId()
                && pointCount == obj.pointCount
                && GraphicsUtils2.arraysEqual(points, obj.points);
    }

    /**
     * Determines whether the PathRecord, EMF+ Path Record class is equal to another object.
     *
     * @param obj An Object to compare with this object.
     * @return True when object is equal to current object. Otherwise, false.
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

        return this.equalsRecord((PathRecord) obj);
    }

    /**
     * Gets the hash code for the current PathRecord, EMF+ Path Record class.
     *
     * @return The hash code.
     */
    @Override
    public int hashCode() {
        int result = getBrushId();
        // The cast keeps the low 32 bits of the count, as in the other records that hash longs.
        result = (result * 397) ^ (int) pointCount;
        result = (result * 397) ^ (points != null ? ArrayHelper2.wrap((Object) points).hashCode() : 0);
        return result;
    }

    /**
     * Returns a string that represents the current PathRecord, EMF+ Path Record class.
     *
     * @return String that represents the current object.
     */
    @Override
    public String toString() {
        return StringHelper.format("{0}, Count: {1}, PointData: {2}", new Object[]{super.toString(), pointCount, points}); //$NON-NLS-1$
    }

    /**
     * Returns the size of the EMF+ data in bytes.
     *
     * @return The size.
     */
    @Override
    public int getDataSize() {
        // Eight header bytes plus each point's own size; a null array counts as no points, but a
        // null element throws.
        int size = 8;
        if (getPoints() != null) {
            for (PathHolder point : getPoints()) {
                size += point.getSize();
            }
        }
        return size;
    }
}
