/*
 * Wraps another point transform and, after it maps a flat array of x,y pairs, pulls points that
 * land on or just past the edge of a width-by-height area back inside. setBounds supplies the area
 * and should be called before transformInPlace; until then both limits are zero. The array is
 * scanned once from the start and once from the end. Each scan stops at the first point that
 * needed no change, so only runs of border points at the two ends are adjusted.
 */
package com.belvovio.parser.internal.barcode.decoding;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.InvalidOperationException2;

public class ClampedTransform extends PointTransform {

    private final PointTransform inner;
    private float maxX;
    private float maxY;

    public ClampedTransform(PointTransform inner)
    {
        this.inner = inner;
    }

    public void setBounds(float maxX, float maxY)
    {
        this.maxX = maxX;
        this.maxY = maxY;
    }

    /**
     * Coordinates are truncated to ints. A value of -1 becomes 0, the limit itself becomes
     * limit-1, and anything further out throws InvalidOperationException2. This forward scan also
     * tolerates one more unit: with width 100, x 100.7 truncates to 100 and becomes 99, x 101.3
     * drops to 100 and also becomes 99, and 102 throws.
     */
    private void clampPoints(float[] points) {
        int width = (int)maxX;
        int height = (int)maxY;
        boolean inSide = true;
        for (int offset = 0; offset < points.length && inSide; offset += 2) {
            int x = (int)points[offset];
            int y = (int)points[offset + 1];
            if (x > width)
                x -= 1;
            if (y > height)
                y -= 1;
            if (x < -1 || x > width || y < -1 || y > height)
                throw new InvalidOperationException2();
            inSide = false;
            if (x == -1) {
                points[offset] = 0.0f;
                inSide = true;
            } else if (x == width) {
                points[offset] = width - 1;
                inSide = true;
            }
            if (y == -1) {
                points[offset + 1] = 0.0f;
                inSide = true;
            } else if (y == height) {
                points[offset + 1] = height - 1;
                inSide = true;
            }
        }
        inSide = true;
        // The backward scan has no one-unit allowance, so here any coordinate past the limit
        // throws.
        for (int offset = points.length - 2; offset >= 0 && inSide; offset -= 2) {

            int x = (int)points[offset];
            int y = (int)points[offset + 1];
            if (x < -1 || x > width || y < -1 || y > height) {
                throw new InvalidOperationException2();
            }
            inSide = false;
            if (x == -1) {
                points[offset] = 0.0f;
                inSide = true;
            } else if (x == width) {
                points[offset] = width - 1;
                inSide = true;
            }
            if (y == -1) {
                points[offset + 1] = 0.0f;
                inSide = true;
            } else if (y == height) {
                points[offset + 1] = height - 1;
                inSide = true;
            }
        }
    }

    @Override
    public void transformInPlace(float[] points) {
        // Clamping runs on the inner transform's output, so the bounds are in the inner
        // transform's target coordinates.
        inner.transformInPlace(points);
        clampPoints(points);
    }
}
