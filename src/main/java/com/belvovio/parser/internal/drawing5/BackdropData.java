/*
 * Keeps the normal, anchor-point and up vectors of a Backdrop3DScene as float arrays, and tests
 * two such records for equal values. assignFrom runs copyFrom and then setFromScene, so the three
 * vectors finally come from the scene. clear sets all three back to null.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.internal.common.Comparison;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.drawing5.ms.System.ArrayHelper2;

final class BackdropData extends FormatDataBase<Backdrop3DScene, BackdropData> {
    private float[] normalVector;
    private float[] anchorPoint;
    private float[] upVector;

    final void clear() {
        normalVector = null;
        upVector = null;
        anchorPoint = null;
    }

    /**
     * Returns null while unset. Otherwise it returns the result of ArrayHelper2's deepClone,
     * coerced to float[], rather than the stored field; the other two getters follow the same
     * pattern.
     */
    public final float[] getNormalVector() {
        return normalVector != null ? ObjectCasts.<float[]>coerce(ArrayHelper2.wrap(normalVector).deepClone(), float[].class) : null;
    }

    public final float[] getAnchorPoint() {
        return anchorPoint != null ? ObjectCasts.<float[]>coerce(ArrayHelper2.wrap(anchorPoint).deepClone(), float[].class) : null;
    }

    public final float[] getUpVector() {
        return upVector != null ? ObjectCasts.<float[]>coerce(ArrayHelper2.wrap(upVector).deepClone(), float[].class) : null;
    }

    /**
     * Assigns the source's array references directly, so both objects hold the same arrays until
     * one of them is reassigned. The cast throws ClassCastException for any other Copyable type.
     */
    final void copyFrom(Copyable src) {
        BackdropData bsrc = (BackdropData) src;
        normalVector = bsrc.normalVector;
        anchorPoint = bsrc.anchorPoint;
        upVector = bsrc.upVector;
    }

    @Override
    void assignFrom(Copyable src, Backdrop3DScene backdrop) {
        copyFrom(src);
        setFromScene(backdrop);
    }

    /**
     * Each scene getter must return a non-null array, because clone is called on it. The clones
     * keep later changes to the scene's arrays out of this record.
     */
    final void setFromScene(Backdrop3DScene backdrop) {
        normalVector = backdrop.getNormalVector().clone();
        anchorPoint = backdrop.getAnchorPoint().clone();
        upVector = backdrop.getUpVector().clone();
    }

    @Override
    boolean isEffectiveEqual(BackdropData other) {
        // A null other is never equal; otherwise all three vectors must match under
        // Comparison.areEqual.
        if (other == null) {
            return false;
        }

        return Comparison.areEqual(normalVector, other.normalVector) && Comparison.areEqual(anchorPoint, other.anchorPoint) &&
               Comparison.areEqual(upVector, other.upVector);
    }
}
