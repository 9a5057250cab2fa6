/*
 * Maps points between normalized units and pixel size: scale multiplies by width and height, and
 * normalize divides by them. For a 200 by 100 size, (0.5, 0.25) scales to (100, 25), and
 * normalizing (100, 25) gives (0.5, 0.25) back.
 */
package com.belvovio.parser.internal.imaging.internal.pathconversion;

import com.belvovio.parser.internal.c.a.i.PointF;
import com.belvovio.parser.internal.c.a.i.Size;
import com.belvovio.parser.internal.imaging.internal.Exceptions.ArgumentNullException;

public final class PointScaling {
    public static PointF scale(PointF point, Size size) {
        return new PointF(point.getX() * size.getWidth(), point.getY() * size.getHeight());
    }

    public static PointF[] normalizeAll(Size size, PointF... coordinates) {
        if (coordinates == null)
            throw new ArgumentNullException("coordinates");

        PointF[] normalized = new PointF[coordinates.length];
        for (int i = 0; i < coordinates.length; i++) {
            // Each point is normalized on its own, and the output keeps the input's order and
            // length.
            normalized[i] = normalize(coordinates[i], size);
        }

        return normalized;
    }

    private static PointF normalize(PointF coordinate, Size size) {
        return new PointF(coordinate.getX() / size.getWidth(), coordinate.getY() / size.getHeight());
    }

    private PointScaling() {
    }
}
