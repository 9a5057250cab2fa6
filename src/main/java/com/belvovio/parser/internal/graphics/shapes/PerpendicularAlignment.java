/*
 * Offsets a path symmetrically about its direction. The plus offset is the unit perpendicular of
 * (dx, dy), scaled by tol·_d in x and by tol·_m in y. The minus offset is always its exact
 * negation.
 */
package com.belvovio.parser.internal.graphics.shapes;

import com.belvovio.parser.internal.imaging.graphics.rendering.internal.paths.Vector2;

public class PerpendicularAlignment extends AbstractAlignment {

    private final float tol;
    private final float _d;

    private final float _m;


    public PerpendicularAlignment(float tol, float d, float m) {
        this.tol = tol;
        _d = d;
        _m = m;
    }


    @Override
    public Vector2 getNormalAt(float dx, float dy) {
        Vector2 vector = new Vector2();

        float mag2 = dx * dx + dy * dy;
        if (mag2 == 0) {
            vector.plusX = 0;
            vector.plusY = 0;
        }
        else {
            float mag = (float) Math.sqrt(mag2);
            // For example, dx=1, dy=0, tol 2, _d 1, _m 3 gives plus (0,−6) and minus (0,6).
            vector.plusX = dy * this.tol * _d / mag;
            vector.plusY = -(dx * this.tol * _m) / mag;
        }
        // Runs for a zero direction too; plus is zero there, so minus is negated zero.
        vector.minusX = -vector.plusX;
        vector.minusY = -vector.plusY;
        return vector;
    }
}
