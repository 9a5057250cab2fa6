package com.belvovio.parser.internal.c.a.b.internal.drawing2;

import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;

/**
 * Empty stroke class. This stroke is used to draw a path without outline
 * by returning an empty shape.
 */
final class EmptyStroke implements Stroke {
    /**
     * Returns a new empty path on every call, so stroking never paints an outline.
     */
    public Shape createStrokedShape(Shape p) {
        return new GeneralPath(GeneralPath.WIND_NON_ZERO);
    }
}
