/*
 * Computes offsets from a normal supplied by a Matrix2 applied to the direction vector.
 * fromFraction and toFraction blend that normal toward its negation, one for the plus side and one
 * for the minus side. getTangentAt uses 1 minus each fraction, which flips the sign of both
 * offsets.
 */
package com.belvovio.parser.internal.graphics.shapes;

import com.belvovio.parser.internal.imaging.graphics.rendering.internal.geometry.Matrix2;
import com.belvovio.parser.internal.imaging.graphics.rendering.internal.paths.Vector2;

public class InterpolatedAlignment extends AbstractAlignment {
    private final float fromFraction;

    private final float toFraction;

    private final Matrix2 normals;


    public InterpolatedAlignment(float fromFraction, float toFraction, Matrix2 normals) {

        this.fromFraction = fromFraction;
        this.toFraction = toFraction;
        this.normals = normals;
    }


    public Vector2 getNormalAt(float dx, float dy) {
        return this.offsetsBetween(dx, dy, this.fromFraction, this.toFraction);
    }


    @Override
    public Vector2 getTangentAt(float dx, float dy) {
        // Using 1−a turns left·(1−2a) into −left·(1−2a), so the tangent result is exactly the
        // negated normal result.
        return this.offsetsBetween(dx, dy, 1 - this.fromFraction, 1 - this.toFraction);
    }


    private Vector2 offsetsBetween(float dx, float dy, float a0, float a1) {
        Vector2 far = new Vector2();
        // A zero direction returns the Vector2 as constructed, without consulting the matrix.
        if (dx * dx + dy * dy == 0)
            return far;
        float[] arr = this.normals.transform(dx, dy);
        float left = arr[0];
        float right = arr[1];
        float leftLeft = -left;
        float rightRight = -right;
        // left + a·(−left − left) = left·(1−2a). So a=0 keeps the transformed normal, a=0.5 gives
        // zero and a=1 gives its negation.
        far.plusX = left + a0 * (leftLeft - left);
        far.plusY = right + a0 * (rightRight - right);
        far.minusX = left + a1 * (leftLeft - left);
        far.minusY = right + a1 * (rightRight - right);
        return far;
    }
}
