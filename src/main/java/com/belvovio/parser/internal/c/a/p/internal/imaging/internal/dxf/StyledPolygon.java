/*
 * A polygon's vertex array plus the fill it inherits; triangulate sets both, copying a contour's
 * points, closing repeat included.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dxf;

import com.belvovio.parser.internal.core.shared.platform.internal.imaging.internal.geometry.AnglePoint;

/**
 * Styled polygon.
 */
public class StyledPolygon extends StyledObject {

    private AnglePoint[] points;

    /**
     * Polygon points.
     */
    public final AnglePoint[] getPoints() {
        return points;
    }

    public final void setPoints(AnglePoint[] value) {
        points = value;
    }
}
