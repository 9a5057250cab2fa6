/*
 * Builds four cubic Bezier quarter arcs of the fixed radius around the start point. The margin
 * offsets c1 and c2 are never read, so the size comes only from the constructor.
 */
package com.belvovio.parser.internal.graphics.shapes2;

import com.belvovio.parser.internal.core.api.engine.internal.stroke.PathSink;

/**
 * Draws a circle around the curve start point
 */
public class CircleShape extends SimpleShape {
    /**
     * Radius in the same units as the path coordinates, fixed for every draw.
     */
    private final float radius;

    public CircleShape(float radius) {
        this.radius = radius;
    }

    @Override
    protected void drawCurve(PathSink pathSink, float start_x, float start_y, float c1_x, float c1_y, float c2_x, float c2_y) {
        float controlDistance = 0.5522848f;// control point distance of a cubic Bezier quarter circle

        // Handles sit this far from each arc end, e.g. about 5.52 for radius 10.
        float cornerLength = radius * controlDistance;
        // The path starts at the point one radius above start in y; for radius 10 at (0,0) it
        // visits (0,-10), (10,0), (0,10), (-10,0) and returns to (0,-10).
        float cubicX = start_x, cubicY = start_y - radius;

        pathSink.moveTo(cubicX, cubicY);
        pathSink.curveTo3(cubicX + cornerLength, cubicY,							   cubicX + radius, cubicY + radius - cornerLength, cubicX + radius, cubicY + radius);
        pathSink.curveTo3(cubicX + radius, cubicY + radius + cornerLength,			   cubicX + cornerLength, cubicY + 2 * radius,		cubicX, cubicY + 2 * radius);
        pathSink.curveTo3(cubicX - cornerLength, cubicY + 2 * radius,				   cubicX - radius, cubicY + radius + cornerLength,	cubicX - radius, cubicY + radius);
        pathSink.curveTo3(cubicX - radius, cubicY + radius - cornerLength,			   cubicX - cornerLength, cubicY,					cubicX, cubicY);
        pathSink.finish();
    }
}
