/*
 * Offsets one side of a path by a fixed distance while leaving the other on the path. getNormalAt
 * always leaves the plus offset at zero. The minus offset is set perpendicular to (dx, dy), with
 * length 2·|_radius|, on a side chosen by _direction.
 */
package com.belvovio.parser.internal.graphics.shapes;

import com.belvovio.parser.internal.imaging.graphics.rendering.internal.paths.Vector2;

public class ArcAlignment extends AbstractAlignment {

    private final float _radius;
    private final boolean _direction;


    public ArcAlignment(float radius, boolean direction) {
        _radius = radius;
        _direction = direction;
    }

    public boolean isLinear() {
        return true;
    }


    @Override
    public Vector2 getNormalAt(float dx, float dy) {
        Vector2 result = new Vector2();
        float mag2 = dx * dx + dy * dy;
        // A zero direction has no perpendicular, so all four offsets stay zero instead of dividing
        // by zero.
        if (mag2 == 0) {
            result.plusX = 0;
            result.plusY = 0;
            result.minusX = 0;
            result.minusY = 0;
        }
        else {
            float mag = (float) Math.sqrt(mag2);
            result.plusX = 0;
            result.plusY = 0;
            // (dy, −dx)/mag is the unit perpendicular. For example, dx=1, dy=0, radius 3 gives
            // minus (0,−6), or (0,6) when _direction is false.
            result.minusX = 2 * dy * _radius / mag;
            result.minusY = -(2 * dx * _radius) / mag;
            if (!_direction) {
                result.minusX = -result.minusX;
                result.minusY = -result.minusY;
            }
        }

        return result;
    }
}
