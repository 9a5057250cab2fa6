/*
 * Maps points between unit-relative coordinates and coordinates in a given size by multiplying or
 * dividing each axis by width and height, so unscaleAll inverts scale.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.paths3;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.image.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.image.Size2;

public final class PointScaler {

    public static PointF2 scale(PointF2 point, Size2 size) {
        return new PointF2(point.getX() * size.getWidth(), point.getY() * size.getHeight());
    }

    public static PointF2[] unscaleAll(Size2 size, PointF2... points) {
        if (points == null) {
            throw new ArgumentNullException("coordinates");
        }

        // The output keeps the input's order and length; an empty argument list gives an empty
        // array.
        PointF2[] result = new PointF2[points.length];
        for (int i = 0; i < points.length; i++) {
            result[i] = unscale(points[i], size);
        }

        return result;
    }

    private static PointF2 unscale(PointF2 point, Size2 size) {
        // (100, 25) with width 200 and height 100 gives (0.5, 0.25); a zero width or height is not
        // checked here.
        return new PointF2(point.getX() / size.getWidth(), point.getY() / size.getHeight());
    }

    private PointScaler() {
    }
}
