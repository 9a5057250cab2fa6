package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase;
import com.belvovio.parser.internal.c.a.s.internal.comparison.HashUtils;

/**
 * A mutable pair of float offsets with value equality.
 */
class PointF3 extends ObservableBase
{
    public float offsetX;
    public float offsetY;
    
    public PointF3() {
    }
    
    public void copyTo(final PointF3 pointF) {
        pointF.offsetX = this.offsetX;
        pointF.offsetY = this.offsetY;
    }
    
    public PointF3 copy() {
        final PointF3 pointF = new PointF3();
        this.copyTo(pointF);
        return pointF;
    }
    
    @Override
    public Object clone() {
        return this.copy();
    }
    
    private boolean valuesEqual(final PointF3 pointF) {
        // Float == is used here, so NaN never equals itself and 0.0f equals -0.0f, unlike the hash
        // of the same values.
        return pointF.offsetX == this.offsetX && pointF.offsetY == this.offsetY;
    }
    
    @Override
    public int hashCode() {
        return HashUtils.hash(this.offsetX, this.offsetY);
    }
    
    @Override
    public boolean equals(final Object o) {
        // Null is never equal; subclasses of PointF3 compare by offsets too.
        return ObjectUtils.isSameReference(null, o) != true && (ObjectUtils.isSameReference(this, o) || (o instanceof PointF3 && this.valuesEqual((PointF3)o)));
    }
    
    @Override
    public Object Clone() {
        return this.copy();
    }
    
    @Override
    public void CloneTo(final Object o) {
        // Throws ClassCastException for anything that is not a PointF3.
        this.copyTo((PointF3)o);
    }
}
