/*
 * Offsets both sides of a path by a perpendicular of length |offset|. Each side is blended toward
 * its opposite by fromFraction (plus) or toFraction (minus). getTangentAt passes 1 minus each
 * fraction, giving the negation of the normal result. The fractions are protected and mutable so
 * subclasses can use them.
 */
package com.belvovio.parser.internal.graphics.shapes;

import com.belvovio.parser.internal.imaging.graphics.rendering.internal.paths.Vector2;

public class LinearAlignment extends AbstractAlignment {

    private final float offset;
    protected float fromFraction;
    protected float toFraction;


    public LinearAlignment(float offset, float fromFraction, float toFraction) {
        this.offset = offset;
        this.fromFraction = fromFraction;
        this.toFraction = toFraction;
    }


    public Vector2 getNormalAt(float x, float y) {
        return this.offsetsBetween(x, y, this.fromFraction, this.toFraction);
    }


    @Override
    public Vector2 getTangentAt(float x, float y) {
        return this.offsetsBetween(x, y, 1 - this.fromFraction, 1 - this.toFraction);
    }


    protected Vector2 offsetsBetween(float x, float y, float pc0, float pc2) {
        Vector2 vector = new Vector2();

        float mag2 = x * x + y * y;
        // A zero direction returns the Vector2 untouched, avoiding division by zero.
        if (mag2 == 0)
            return vector;

        float mag = (float) Math.sqrt(mag2);
        // (y, −x)/mag times offset is the perpendicular. For example, x=3, y=4, offset 10 gives
        // (8,−6). With pc0=0.25, plus becomes (8,−6)·0.5 = (4,−3).
        float left = this.offset * y / mag;
        float right = -(this.offset * x) / mag;
        float leftLeft = -left;
        float rightRight = -right;
        vector.plusX = left + pc0 * (leftLeft - left);
        vector.plusY = right + pc0 * (rightRight - right);
        vector.minusX = left + pc2 * (leftLeft - left);
        vector.minusY = right + pc2 * (rightRight - right);
        return vector;
    }
}
