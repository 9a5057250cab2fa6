package com.belvovio.parser.internal.lib.imaging.engine.internal.margins;

/**
 * Given parameters of path element, computes vector that describes
 * tilt of a given path element at its starting and ending points.
 */
public class DirectionCalculator {
    /**
     * Returns {startDx, startDy, endDx, endDy}; for a line both pairs equal the chord. A
     * zero-length line gives (1,0,1,0), so the result is never all zero.
     */
    public float[] computeLineDirection(float startX, float startY, float endX, float endY) {
        float dx = endX - startX;
        float dy = endY - startY;
        if (dx == 0 && dy == 0) {
            // Is this non-normal case really happens?
            dx = 1;
        }

        return new float[]{dx, dy, dx, dy};
    }

    public float[] computeQuadDirection(float startX, float startY, float controlX, float controlY, float endX, float endY) {
        float[] uv = new float[16];
        uv[0] = startX;
        uv[1] = startY;
        uv[2] = controlX;
        uv[3] = controlY;
        uv[4] = endX;
        uv[5] = endY;

        float dx1 = uv[2] - uv[0];
        float dy1 = uv[3] - uv[1];
        float dx2 = uv[4] - uv[2];
        float dy2 = uv[5] - uv[3];
        // If either control leg has zero length, both directions use the chord. For example,
        // (0,0),(0,0),(4,2) gives (4,2,4,2).
        if ((dx1 == 0 && dy1 == 0) || (dx2 == 0 && dy2 == 0)) {
            dx1 = dx2 = uv[4] - uv[0];
            dy1 = dy2 = uv[5] - uv[1];
        }

        // Reached only when start equals end as well. The call then gets a zero-length line and
        // returns (1,0,1,0).
        if (dx1 == 0 && dy1 == 0) {
            // Whole quad is degenerate into single point
            // Turn it into single line
            return computeLineDirection(startX, startY, uv[0], uv[1]);
        }

        return new float[]{dx1, dy1, dx2, dy2};
    }


    public float[] computeCurveDirection(float startX, float startY, float controlX1, float controlY1, float controlX2, float controlY2, float endX, float endY) {
        float[] uv = new float[16];
        uv[0] = startX;
        uv[1] = startY;
        uv[2] = controlX1;
        uv[3] = controlY1;
        uv[4] = controlX2;
        uv[5] = controlY2;
        uv[6] = endX;
        uv[7] = endY;

        float dx1 = uv[2] - uv[0];
        float dy1 = uv[3] - uv[1];
        float dx2 = uv[6] - uv[4];
        float dy2 = uv[7] - uv[5];
        // These flags are taken before any fallback, so each side's fallback depends only on its
        // own original leg.
        boolean degenerate1 = dx1 == 0 && dy1 == 0;
        boolean degenerate2 = dx2 == 0 && dy2 == 0;
        // The start direction falls back first to start-to-control2, then to the chord.
        if (degenerate1) {
            dx1 = uv[4] - uv[0];
            dy1 = uv[5] - uv[1];
            if (dx1 == 0 && dy1 == 0) {
                // Points 0,1,2 are collinear, might be a reflection curve segment
                dx1 = uv[6] - uv[0];
                dy1 = uv[7] - uv[1];
            }
        }

        // The end direction falls back first to control1-to-end, then to the chord.
        if (degenerate2) {
            dx2 = uv[6] - uv[2];
            dy2 = uv[7] - uv[3];
            if (dx2 == 0 && dy2 == 0) {
                // Points 1, 2, 3 are collinear, might be part of reflection curve segment
                dx2 = uv[6] - uv[0];
                dy2 = uv[7] - uv[1];
            }
        }

        // Only the start vector is checked here. The end vector can still be (0,0), for example
        // when start, control1 and end coincide.
        if (dx1 == 0 && dy1 == 0) {
            // Whole curve is degenerate into single point
            // Turn it into single line
            return computeLineDirection(startX, startY, uv[0], uv[1]);
        }

        return new float[]{dx1, dy1, dx2, dy2};
    }

}
