/*
 * Mutable 2D point with float coordinates, a kind of PathHolder, that converts to and from the
 * shared PointF type. Equality compares both coordinates with FloatHelper.areEqual, hashing
 * combines FloatHelper.hashFloat of each, and the serialized size is fixed.
 */
package com.belvovio.parser.internal.graphics3;

import com.belvovio.parser.internal.core.api.shared.internal.drawing.PointF;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.core.api.shared.ms.System.FloatHelper;
import com.belvovio.parser.internal.core.api.shared.ms.System.ObjectUtils;
import com.belvovio.parser.internal.core.api.shared.ms.System.StringHelper;

/**
 * Represent single 2D point with floating point coordinates.
 */

public final class PointF2 extends PathHolder {
    private float x;
    private float y;

    /**
     * Both coordinates start at Java's default of 0.0f.
     */
    public PointF2(){
    }

    /**
     * Reads both coordinates once. The new point holds its own float values, so later changes to
     * pt do not show up in it.
     */
    public PointF2(PointF pt){
        x = pt.getX();
        y = pt.getY();
    }

    /// <summary>
    /// Gets or sets Y coordinate.
    /// </summary>
    public final float getY() {
        return y;
    }

    public final void setY(float value) {
        y = value;
    }

    /// <summary>
    /// Gets or sets X coordinate.
    /// </summary>
    public final float getX() {
        return x;
    }

    public final void setX(float value) {
        x = value;
    }

    @Override
    public String toString() {
        return StringHelper.format("X: {0}, Y: {1}", new Object[]{x, y});
    }

    private boolean isEqualTo(PointF2 other) {
        return FloatHelper.areEqual(x, other.x) &&
                FloatHelper.areEqual(y, other.y);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.isSameReference(null, obj))
            return false;

        if (ObjectUtils.isSameReference(this, obj))
            return true;

        // The class is final, so instanceof acts as an exact type check.
        return ObjectCasts.isInstanceOf(obj, PointF2.class) && isEqualTo((PointF2) obj);
    }

    @Override
    public int hashCode() {
        // Multiplication binds tighter than XOR, so this computes (hash(x)*397) ^ hash(y).
        return FloatHelper.hashFloat(x) * 397 ^ FloatHelper.hashFloat(y);
    }

    @Override
    public PointF toPointF() {
        // Creates a new PointF on every call, so changing the result does not touch this point.
        return new PointF(x, y);
    }

    @Override
    public int getSize() {
        // Fixed at 8 bytes, the same as two 4-byte float coordinates.
        return 8;
    }
}
