/*
 * Mutable rectangle with float x, y, width and height; right and bottom are derived as sums. It
 * supplies value equality, a hash, an invariant-culture text form and the ObservableBase cloning
 * hooks, implemented by copying all four fields. Unlike Rectangle2 it has no edge setters,
 * intersection or empty check.
 */
package com.belvovio.parser.internal.c.a.s.internal.buffers;

import com.belvovio.parser.internal.c.a.s.internal.globalization.CultureInfo;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase;
import com.belvovio.parser.internal.c.a.s.ms.System.DisposableAttribute;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

@DisposableAttribute
public class RectangleF2 extends ObservableBase {
    private static final RectangleF2 empty = new RectangleF2();
    private float height;
    private float width;
    private float x;
    private float y;

    public RectangleF2() {
    }

    public RectangleF2(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public float getX() {
        return x;
    }

    public void setX(float value) {
        x = value;
    }

    public float getY() {
        return y;
    }

    public void setY(float value) {
        y = value;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float value) {
        width = value;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float value) {
        height = value;
    }

    public float getRight() {
        return getX() + getWidth();
    }

    public float getBottom() {
        return getY() + getHeight();
    }


    @Override
    public boolean equals(Object value) {
        if (!(value instanceof RectangleF2)) {
            return false;
        }

        RectangleF2 rectangleF = ((RectangleF2) value).copy();
        // Uses float ==, so a NaN field never matches and -0.0 matches 0.0; runtime types are not
        // compared.
        return rectangleF.getX() == this.getX() && rectangleF.getY() == this.getY() && rectangleF.getWidth() == this.getWidth() && rectangleF.getHeight() == this.getHeight();
    }

    @Override
    public int hashCode() {
        // Each field is truncated toward zero to a long, shifted and XOR-ed in 64 bits, and the
        // result is cut to 32 bits. For (1, 2, 3, 4) this is 1 ^ 16384 ^ 201326592 ^ 512 =
        // 201343489. Fractions do not affect the hash, so (1.2, 2, 3, 4) hashes the same.
        return (int) ((long) (getX()) ^ (((long) (getY())) << 13 | (((long) (getY())) >> 19)) ^ (((long) (getWidth())) << 26 | (((long) (getWidth())) >> 6)) ^ (((long) (getHeight())) << 7 | (((long) (getHeight())) >> 25)));
    }

    @Override
    public String toString() {
        return StringHelper.format(CultureInfo.getInvariantCulture(), "{{X={0}, Y={1}, Width={2}, Height={3}}}", new Object[]{x, y, width, height});
    }

    public void copyTo(RectangleF2 target) {
        target.height = this.height;
        target.width = this.width;
        target.x = this.x;
        target.y = this.y;
    }

    public RectangleF2 copy() {
        RectangleF2 target = new RectangleF2();
        this.copyTo(target);
        return target;
    }

    @Override
    public Object clone() {
        return copy();
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object VarTarget) {
        this.copyTo((RectangleF2) VarTarget);
    }
}
