/*
 * Stores six floats, a FillFormatter reference and an int flags word that has a setter but no
 * getter. duplicate, clone, Clone and CloneTo all run through copyInto, so flags never survive a
 * copy and reads 0 in the new object.
 */
package com.belvovio.parser.internal.rendering.state;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase;
import com.belvovio.parser.internal.lib.port.core.internal.formatting.FillFormatter;
import com.belvovio.parser.internal.lib.port.core.ms.System.ObjectUtils;

///<summary>
/// Copyable value object; any two instances compare equal.
///</summary>
public class Matrix2 extends ObservableBase {
    /**
     * Eight fields in all; only seven of them travel through copyInto.
     */
    private float scaleX;

    public final float getScaleX() {
        return scaleX;
    }

    public final void setScaleX(float value) {
        scaleX = value;
    }

    private float shearY;

    public final float getShearY() {
        return shearY;
    }

    public final void setShearY(float value) {
        shearY = value;
    }

    private float shearX;

    public final float getShearX() {
        return shearX;
    }

    public final void setShearX(float value) {
        shearX = value;
    }

    private float scaleY;

    public final float getScaleY() {
        return scaleY;
    }

    public final void setScaleY(float value) {
        scaleY = value;
    }

    private float translateX;

    public final float getTranslateX() {
        return translateX;
    }

    public final void setTranslateX(float value) {
        translateX = value;
    }

    private FillFormatter fill;

    public final FillFormatter getFill() {
        return fill;
    }

    public final void setFill(FillFormatter value) {
        fill = value;
    }

    private float opacity;

    public final float getOpacity() {
        return opacity;
    }

    public final void setOpacity(float value) {
        opacity = value;
    }

    private int flags;

    public final void setFlags(int value) {
        flags = value;
    }

    // Copies every field except flags.
    public void copyInto(Matrix2 dst) {
        // fill is assigned by reference, so the source and the destination share one
        // FillFormatter.
        dst.translateX = translateX;
        dst.opacity = opacity;
        dst.fill = fill;
        dst.scaleX = scaleX;
        dst.shearY = shearY;
        dst.shearX = shearX;
        dst.scaleY = scaleY;
    }

    /**
     * Returns a new Matrix2 with flags 0 and the other seven fields taken from this one.
     * GraphicsState2 uses this to keep its stored transform separate from callers' objects.
     */
    public Matrix2 duplicate() {
        Matrix2 obj = new Matrix2();
        this.copyInto(obj);
        return obj;
    }

    @Override
    public Object clone() {
        return duplicate();
    }

    private boolean matches(Matrix2 that) {
        return true;
    }

    /**
     * null gives false, the same reference gives true and a non-Matrix2 gives false. Every other
     * case goes to matches.
     */
    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.isSameReference(null, obj))
            return false;
        if (ObjectUtils.isSameReference(this, obj))
            return true;
        if (!(obj instanceof Matrix2))
            return false;

        return matches((Matrix2) obj);

    }

    @Override
    public Object Clone() {
        return duplicate();
    }

    /**
     * target must be a Matrix2, or the cast throws ClassCastException. A null target passes the
     * cast but fails inside copyInto with NullPointerException.
     */
    @Override
    public void CloneTo(Object target) {
        copyInto((Matrix2) target);
    }
}
