/*
 * Scales LinearAlignment's offsets per axis. Normals and tangents are first computed by the parent
 * with its offset and fractions, then x parts are multiplied by scaleX and y parts by scaleY.
 */
package com.belvovio.parser.internal.graphics.shapes;

import com.belvovio.parser.internal.imaging.graphics.rendering.internal.paths.Vector2;

public class ScaledLinearAlignment extends LinearAlignment {

    private final float scaleX;
    private final float scaleY;


    public ScaledLinearAlignment(float tol, float a0, float a1, float scaleX, float scaleY) {
        // tol is passed on as LinearAlignment's offset, and a0/a1 as its from and to fractions.
        super(tol, a0, a1);
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }


    @Override
    public Vector2 getNormalAt(float dx, float dy) {
        Vector2 vector = super.getNormalAt(dx, dy);
        this.scale(vector);
        return vector;
    }


    @Override
    public Vector2 getTangentAt(float dx, float dy) {
        Vector2 vector = super.getTangentAt(dx, dy);
        this.scale(vector);
        return vector;
    }

    private void scale(Vector2 vector) {
        // Mutates the given vector in place; it is always a fresh one from the parent call, so no
        // shared state changes.
        vector.plusX *= this.scaleX;
        vector.plusY *= this.scaleY;
        vector.minusX *= this.scaleX;
        vector.minusY *= this.scaleY;
    }
}
