/*
 * Keeps a scale and offset pair in a RectangleF2 and counts changes in a version number. p1 holds
 * the scale set by setScaleX and setScaleY. p2 holds the value given to setTranslateX or
 * setTranslateY minus the current scale on that axis, so a scale set afterwards does not adjust
 * it. transformRectangle moves a rectangle's origin by p1 times its size and sizes it by p2.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF;

class Transform
{
    // Store Scale and Translation as single transformation matrix
    
    private RectangleF2 matrix = new RectangleF2();

    
    
    /**
     * Bumped by the constructors, each setter, copyMatrixTo and reset, but not by copyTo.
     */
    private long version;

    
    public static final RectangleF2 IDENTITY = new RectangleF2(PointF2.ORIGIN.copy(), PointF2.UNIT.copy());


    
    public Transform() {
        IDENTITY.assignFrom(matrix);

        incrementVersion();
    }

    
    public Transform(Transform other) {
        other.matrix.assignFrom(matrix);

        incrementVersion();
    }
    
    public final void copyTo(Transform other) {
        other.matrix.assignFrom(matrix);
    }

    
    public final void setScaleX(float value) {
        matrix.p1.x = value;
        incrementVersion();
    }

    
    public final void setScaleY(float value) {
        matrix.p1.y = value;
        incrementVersion();
    }

    
    public final void setTranslateX(float value) {
        matrix.p2.x = value - matrix.p1.x;
        incrementVersion();
    }

    
    public final void setTranslateY(float value) {
        matrix.p2.y = value - matrix.p1.y;
        incrementVersion();
    }

    
    public final void copyMatrixTo(RectangleF2 other) {
        other.assignFrom(matrix);
        incrementVersion();
    }
    
    public final RectangleF2 getMatrix() {
        return matrix;
    }
    
    /**
     * Example: rect (10, 20, 100, 50) with p1 (0.1, 0.2) and p2 (0.5, 0.5) gives (20, 30, 50, 25).
     */
    public final RectangleF transformRectangle(RectangleF rect) {

        // Scale, then translate
        return new RectangleF(rect.getX() + matrix.p1.x * rect.getWidth(), rect.getY() + matrix.p1.y * rect.getHeight(), matrix.p2.x * rect.getWidth(), matrix.p2.y * rect.getHeight());
    }
    
    /**
     * True when either corner differs from the identity corners ORIGIN and UNIT.
     */
    public static boolean isIdentityOrScaled(RectangleF2 rect) {

        return (PointF2.notEquals(rect.p1, PointF2.ORIGIN) || PointF2.notEquals(rect.p2, PointF2.UNIT));
    }
    
    public final void reset() {
        copyMatrixTo(IDENTITY.duplicate());
    }
    
    @Override
    public boolean equals(Object obj) {

        Transform t = com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.castTo(obj, Transform.class);
        if (t == null) return false;
        return equalsTransform(t);
    }
    
    public final boolean equalsTransform(Transform obj) {
        if (obj == null) return false;
        return RectangleF2.areEqual(matrix, obj.matrix);
    }

    
    @Override
    public int hashCode() {
        // A constant keeps the hash codes of equal transforms equal, whatever their matrices.
        return 23454;
    }

    private void incrementVersion() {
        ++version;
    }
    
    public final long getVersion() {
        return version;
    }


}
