/*
 * Holds a Rectangle2, a count and an array of Size2 points on top of BoundedRecord, with value
 * equality and a hash over them. The fields are filled through the setters after construction from
 * an EmfRecord2.
 */
package com.belvovio.parser.internal.metafile.records3;

import com.belvovio.parser.internal.core.common.shared.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.core.common.shared.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.Size2;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.GraphicsUtils2;

public class PenRecord extends BoundedRecord {
    private Rectangle2 pen;
    /**
     * count is compared separately from points, and it is not checked against points.length here.
     */
    private long count;
    private Size2[] points;

    public PenRecord(EmfRecord2 record) {
        super(record);
    }

    public final Rectangle2 getPen() {
        return this.pen;
    }

    public final void setPen(Rectangle2 pen) {
        this.pen = pen;
    }

    public final long getCount() {
        return this.count;
    }

    public final void setCount(long count) {
        this.count = count;
    }

    public final Size2[] getPoints() {
        return this.points;
    }

    public final void setPoints(Size2[] points) {
        this.points = points;
    }

    protected final boolean equalsRecord(PenRecord other) {
        // Checks run in this order: base fields, pen, count, then points, stopping at the first
        // mismatch. The arrays are compared through GraphicsUtils2.arraysEqual.
        return super.equalsRecord(other) && ObjectUtils.referenceOrEquals(this.pen, other.pen) && this.count == other.count && GraphicsUtils2.arraysEqual(this.points, other.points);
    }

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
        return equalsRecord((PenRecord) obj);
    }

    @Override
    public int hashCode() {
        // Folds four terms together by multiplying by 397 and XORing: the base hash, the pen's
        // hash (0 if null), the low 32 bits of count, and the wrapped points hash (0 if null).
        return ((super.hashCode() * 397 ^ (this.pen != null ? this.pen.hashCode() : 0)) * 397 ^ (int) this.count) * 397
                ^ (this.points != null ? ArrayHelper2.wrap((Object) this.points).hashCode() : 0);
    }
}
