/*
 * Works like the arc case: getNormalAt keeps the plus offset at zero and sets the minus offset
 * perpendicular to (dx, dy). Its length is 2·_centre, with the x part also scaled by _a0 and the y
 * part by _a1. _direction picks which side the minus offset falls on.
 */
package com.belvovio.parser.internal.graphics.shapes;

import com.belvovio.parser.internal.imaging.graphics.rendering.internal.paths.Vector2;

public class CircularAlignment extends AbstractAlignment {

    private final float _centre;
    private final boolean _direction;
    private final float _a0;
    private final float _a1;

    public CircularAlignment(float centre, boolean direction, float a0, float a1) {
        _centre = centre;
        _direction = direction;
        _a0 = a0;
        _a1 = a1;
    }

    public boolean isLinear() {
        return true;
    }


    @Override
    public Vector2 getNormalAt(float dx, float dy) {
        Vector2 vector = new Vector2();

        float mag2 = dx * dx + dy * dy;
        if (mag2 == 0) {
            vector.plusX = 0;
            vector.plusY = 0;
            vector.minusX = 0;
            vector.minusY = 0;
        }
        else {
            float mag = (float) Math.sqrt(mag2);
            vector.plusX = 0;
            vector.plusY = 0;
            // The two axes are scaled separately. For example, dx=0, dy=2, _centre 1, _a0 3 gives
            // mag 2, minusX = 2·2·1·3/2 = 6 and minusY = 0.
            vector.minusX = 2 * dy * _centre * _a0 / mag;
            vector.minusY = -(2 * dx * _centre * _a1) / mag;
            if (!_direction) {
                vector.minusX = -vector.minusX;
                vector.minusY = -vector.minusY;
            }
        }

        return vector;
    }
}
