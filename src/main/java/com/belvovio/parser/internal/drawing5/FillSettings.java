/*
 * Holds a fill colour and a line colour (both PointF2), an x/y offset and a mirror flag, and gives
 * them value semantics. copyTo writes all five fields into an existing instance. duplicate, clone
 * and Clone all build a fresh instance and fill it through copyTo, and CloneTo does the same into
 * a caller-supplied object. equals and hashCode read the same five fields, so instances that are
 * equal also hash alike.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase;
import com.belvovio.parser.internal.c.a.s.internal.comparison.HashUtils;

class FillSettings extends ObservableBase {
    public PointF2 fillColor;
    public PointF2 lineColor;
    public float offsetX;
    public float offsetY;
    public boolean mirrored;

    public FillSettings() {
        this.fillColor = new PointF2();
        this.lineColor = new PointF2();
    }

    /**
     * The target and both of its colour objects must be non-null. The colours are written into the
     * target's existing PointF2 objects and its references are never reassigned, so the target
     * does not end up pointing at this instance's colour objects.
     */
    public void copyTo(FillSettings target) {
        fillColor.copyTo(target.fillColor);
        lineColor.copyTo(target.lineColor);
        target.offsetX = offsetX;
        target.offsetY = offsetY;
        target.mirrored = mirrored;
    }

    public FillSettings duplicate() {
        FillSettings ts = new FillSettings();
        copyTo(ts);
        return ts;
    }

    @Override
    public Object clone() {
        return duplicate();
    }

    @Override
    public int hashCode() {
        return HashUtils.combine(fillColor,
                lineColor, this.offsetX, this.offsetY, this.mirrored);
    }

    private boolean valuesEqual(FillSettings other) {
        return ObjectUtils.referenceOrEquals(other.fillColor, fillColor)
                && ObjectUtils.referenceOrEquals(other.lineColor, lineColor)
                && other.offsetX == this.offsetX
                && other.offsetY == this.offsetY
                && other.mirrored == this.mirrored;
    }

    @Override
    public boolean equals(Object obj) {
        // A null argument is rejected first, so equals(null) is false before any cast is tried.
        if (ObjectUtils.isSameReference(null, obj)) {
            return false;
        }
        if (ObjectUtils.isSameReference(this, obj)) {
            return true;
        }
        // instanceof also accepts subclasses, so a subclass instance with the same five values
        // counts as equal.
        if (!(obj instanceof FillSettings)) {
            return false;
        }

        return valuesEqual((FillSettings) obj);
    }

    @Override
    public Object Clone() {
        return duplicate();
    }

    @Override
    public void CloneTo(Object o) {
        // An argument that is not a FillSettings fails the cast with a ClassCastException.
        copyTo((FillSettings) o);
    }
}
