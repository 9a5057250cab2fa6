/*
 * Stores a Rectangle2, a count, two float scales, flags and an array of Pen2 stops on top of
 * BoundedRecord. It defines value equality and a hash over all of these fields. The fields keep
 * their default values until the setters run after construction from an EmfRecord2.
 */
package com.belvovio.parser.internal.metafile.records3;

import com.belvovio.parser.internal.core.common.shared.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.core.common.shared.ms.System.FloatHelper;
import com.belvovio.parser.internal.core.common.shared.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.GraphicsUtils2;
import com.belvovio.parser.internal.c.a.s.internal.emf.Pen2;

public class GradientBrushRecord extends BoundedRecord {
    private Rectangle2 brush;
    /**
     * count is a separate field. Nothing here ties it to stops.length, and equality compares the
     * two on their own.
     */
    private long count;
    /**
     * startScale and endScale are compared with FloatHelper.isEqual and hashed with
     * FloatHelper.hash, not with == or an int cast.
     */
    private float startScale;
    private float endScale;
    private long flags;
    /**
     * stops may be null. The hash uses 0 for null and otherwise the hash of the ArrayHelper2
     * wrapper, while equality uses GraphicsUtils2.arraysEqual.
     */
    private Pen2[] stops;

    public GradientBrushRecord(EmfRecord2 record) {
        super(record);
    }

    public final Rectangle2 getBrush() {
        return this.brush;
    }

    public final void setBrush(Rectangle2 brush) {
        this.brush = brush;
    }

    public final long getCount() {
        return this.count;
    }

    public final void setCount(long count) {
        this.count = count;
    }

    public final float getStartScale() {
        return this.startScale;
    }

    public final void setStartScale(float startScale) {
        this.startScale = startScale;
    }

    public final float getEndScale() {
        return this.endScale;
    }

    public final void setEndScale(float endScale) {
        this.endScale = endScale;
    }

    public final long getFlags() {
        return this.flags;
    }

    public final void setFlags(long flags) {
        this.flags = flags;
    }

    public final Pen2[] getStops() {
        return this.stops;
    }

    public final void setStops(Pen2[] stops) {
        this.stops = stops;
    }

    protected final boolean equalsRecord(GradientBrushRecord other) {
        // Checks run in this order: base fields, brush, count, both scales, flags, then stops. &&
        // stops at the first mismatch, so the array comparison runs only when everything else
        // matches.
        return super.equalsRecord(other) && ObjectUtils.referenceOrEquals(this.brush, other.brush) && this.count == other.count && FloatHelper.isEqual(this.startScale, other.startScale) && FloatHelper.isEqual(this.endScale, other.endScale) && this.flags == other.flags && GraphicsUtils2.arraysEqual(this.stops, other.stops);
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
        return equalsRecord((GradientBrushRecord) obj);
    }

    @Override
    public int hashCode() {
        // Seven terms are folded together by multiplying by 397 and XORing: the base hash, brush,
        // count, the two scales, flags and stops. count and flags keep only their low 32 bits
        // after the int cast.
        return (((((super.hashCode() * 397 ^ (this.brush != null ? this.brush.hashCode() : 0)) * 397 ^ (int) this.count) * 397
                ^ FloatHelper.hash(this.startScale)) * 397
                ^ FloatHelper.hash(this.endScale)) * 397 ^ (int) this.flags) * 397
                ^ (this.stops != null ? ArrayHelper2.wrap((Object) this.stops).hashCode() : 0);
    }
}
