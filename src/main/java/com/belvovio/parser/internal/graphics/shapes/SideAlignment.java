/*
 * Keeps the plus side on the path and puts the minus side on a chosen side of the direction
 * vector. getNormalAt takes the negated Matrix2 transform of (dx, dy). It asks LineSegment2 which
 * side of the line from the origin to (dx, dy) that point lies on, and flips it if needed. The
 * result is then doubled as the minus offset.
 */
package com.belvovio.parser.internal.graphics.shapes;

import com.belvovio.parser.internal.text.sst.PointF2;
import com.belvovio.parser.internal.imaging.graphics.rendering.internal.geometry.LineSegment2;
import com.belvovio.parser.internal.imaging.graphics.rendering.internal.geometry.Matrix2;
import com.belvovio.parser.internal.imaging.graphics.rendering.internal.paths.Vector2;

public class SideAlignment extends AbstractAlignment {

    private final boolean _direction;
    private final Matrix2 _normalAt;

    public SideAlignment(boolean direction, Matrix2 normalAt) {
        _direction = direction;
        _normalAt = normalAt;
    }


    public boolean isLinear() {
        return true;
    }


    @Override
    public Vector2 getNormalAt(float dx, float dy) {
        Vector2 normal = new Vector2();


        float mag2 = dx * dx + dy * dy;

        // The plus offset is zero for every input, including a zero direction.
        normal.plusX = 0;
        normal.plusY = 0;
        if (mag2 == 0) {
            normal.minusX = 0;
            normal.minusY = 0;
        }
        else {
            // The transformed vector is negated before the side test, so the matrix output itself
            // is never used unflipped.
            float[] arr = _normalAt.transform(dx, dy);
            float nx = -arr[0];
            float ny = -arr[1];
            // The side is judged against the line from the origin through (dx, dy), that is,
            // relative to the direction itself.
            LineSegment2.Side side = LineSegment2.sideOf(new PointF2(0, 0), new PointF2(dx, dy), new PointF2(nx, ny));
            // The normal has to point to the left, or to the right when the direction is set
            boolean flip;
            if (!_direction)
                flip = side != LineSegment2.Side.LEFT;
            else
                flip = side != LineSegment2.Side.RIGHT;
            if (flip) {
                nx = -nx;
                ny = -ny;
            }
            // Doubled, like the 2· factor in the arc and circular alignments. For example, a
            // chosen normal (1,0) gives minus (2,0).
            normal.minusX = 2 * nx;
            normal.minusY = 2 * ny;
        }

        return normal;
    }

}
