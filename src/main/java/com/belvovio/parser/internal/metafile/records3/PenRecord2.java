/*
 * Pen description record holding a Size2 named brush, a style word and two float measures,
 * penWidth and miterLimit. The floats are compared and hashed through FloatHelper rather than the
 * == operator. The four fields go into equality and the hash in the order they are declared, after
 * the ValueRecordBase contribution.
 */
package com.belvovio.parser.internal.metafile.records3;

import com.belvovio.parser.internal.c.a.s.internal.bitmap.Size2;
import com.belvovio.parser.internal.core.api.shared.ms.System.FloatHelper;
import com.belvovio.parser.internal.core.api.shared.ms.System.ObjectUtils;

public class PenRecord2 extends ValueRecordBase {
    private Size2 brush;
    private long style;
    /**
     * Stored as given; no range is checked for either float.
     */
    private float penWidth;
    private float miterLimit;

    public PenRecord2(EmfRecord old) {
        super(old);
    }

    public final Size2 getBrush() {
        return brush;
    }

    public final void setBrush(Size2 brush) {
        this.brush = brush;
    }

    public final long getStyle() {
        return style;
    }

    public final void setStyle(long value) {
        style = value;
    }

    public final float getPenWidth() {
        return penWidth;
    }

    public final void setPenWidth(float penWidth) {
        this.penWidth = penWidth;
    }

    public final float getMiterLimit() {
        return miterLimit;
    }

    public final void setMiterLimit(float miterLimit) {
        this.miterLimit = miterLimit;
    }

    protected final boolean equalsFields(PenRecord2 other) {
        // style is compared in full, while hashCode below keeps only its low 32 bits.
        return super.equalsFields(other) && ObjectUtils.referenceOrEquals(brush, other.brush) && style == other.style && FloatHelper.areEqual(penWidth, other.penWidth) && FloatHelper.areEqual(miterLimit, other.miterLimit);
    }

    @Override
    public boolean equals(Object other) {
        if (ObjectUtils.isSameReference(null, other))
            return false;
        if (ObjectUtils.isSameReference(this, other))
            return true;
        if (ObjectUtils.getType(other) != ObjectUtils.getType(this))
            return false;
        return equalsFields((PenRecord2) other);
    }

    @Override
    public int hashCode() {
        int hashCode = super.hashCode();
        // A null brush contributes 0.
        hashCode = (hashCode * 397) ^ (brush != null ? brush.hashCode() : 0);
        // For example, styles 0x100000000 and 0 both contribute 0 here yet are unequal. That is
        // allowed, since only equal objects must hash alike.
        hashCode = (hashCode * 397) ^ (int) style;
        // Float fields are hashed through FloatHelper.hashFloat, the counterpart of the
        // FloatHelper.areEqual comparison above.
        hashCode = (hashCode * 397) ^ FloatHelper.hashFloat(penWidth);
        hashCode = (hashCode * 397) ^ FloatHelper.hashFloat(miterLimit);
        return hashCode;
    }

}
