/*
 * Derives symmetric offsets from a Matrix2 applied to the direction vector. The plus offset is the
 * transformed (dx, dy) and the minus offset is its negation. A zero direction gives zero on both
 * sides.
 */
package com.belvovio.parser.internal.graphics.shapes;

import com.belvovio.parser.internal.imaging.graphics.rendering.internal.geometry.Matrix2;
import com.belvovio.parser.internal.imaging.graphics.rendering.internal.paths.Vector2;

public class TangentAlignment extends AbstractAlignment {

    private final Matrix2 normalAt;

    public TangentAlignment(Matrix2 normalAt) {
        this.normalAt = normalAt;
    }


    @Override
    public Vector2 getNormalAt(float dx, float dy) {
        Vector2 normal = new Vector2();

        if (dx * dx + dy * dy == 0) {
            normal.plusX = 0;
            normal.plusY = 0;
        }
        else {
            // The matrix is consulted only for a non-zero direction; its first two outputs become
            // the plus offset as they are.
            float[] arr = this.normalAt.transform(dx, dy);
            normal.plusX = arr[0];
            normal.plusY = arr[1];
        }

        // Set after either branch, so the two sides always mirror each other.
        normal.minusX = -normal.plusX;
        normal.minusY = -normal.plusY;
        return normal;
    }
}
