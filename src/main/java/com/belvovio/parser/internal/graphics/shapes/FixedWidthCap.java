/*
 * Computes stroke offsets of constant width: for a direction vector it returns two points on
 * opposite sides, perpendicular to that direction and halfWidth away from the path.
 */
package com.belvovio.parser.internal.graphics.shapes;

import com.belvovio.parser.internal.common.api.base.internal.vectors.Vector2;

public class FixedWidthCap extends AbstractAlignment {

    private final float halfWidth;

    public FixedWidthCap(float halfWidth) {
        this.halfWidth = halfWidth;
    }

    @Override
    public Vector2 getNormalAt(float startX, float startY) {
        Vector2 normal = new Vector2();
        // With direction (3, 4) and halfWidth 2, the length is 5, so x1 = 1.6 and y1 = -1.2, and
        // the opposite side is (-1.6, 1.2). A zero vector yields zero offsets instead of a
        // division by zero.
        final float len2 = startX * startX + startY * startY;
        if (len2 == 0) {
            normal.x1 = 0f;
            normal.y1 = 0f;
        } else {
            final float len = (float) Math.sqrt(len2);
            normal.x1 = startY * halfWidth / len;
            normal.y1 = -startX * halfWidth / len;
        }
        normal.x2 = -normal.x1;
        normal.y2 = -normal.y1;
        return normal;
    }

}
