/*
 * Turns two points on an ellipse into the arc between them as a Path2. computeAngles measures each
 * point's angle, shifts it into the ellipse's rotated frame and fixes the order for the requested
 * direction. The constructor then puts the smaller angle first and records whether it swapped
 * them. Finally buildPath flattens an EllipticalArc centred at the origin into Path2 items.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry6;

import com.belvovio.parser.internal.vendor.imaging.svg.internal.geometry.AngleCalculator;
import com.belvovio.parser.internal.c.a.s.internal.geometry.EllipticalArc;
import com.belvovio.parser.internal.c.a.s.internal.graphics.PathConsumer;
import com.belvovio.parser.internal.c.a.s.internal.graphics.PathSink;
import com.belvovio.parser.internal.c.a.s.internal.paths3.Path2;
import com.belvovio.parser.internal.c.a.s.internal.paths3.PathItem;

import java.awt.geom.PathIterator;

public class ArcSweep {
    private Path2 path;
    private final boolean reversed;

    public ArcSweep(EllipseAxes ellipse, float curx, float curx1, float curx2, float curx3, boolean isClockwise) {
        double[] angles = computeAngles(ellipse, curx, curx1, curx2, curx3, isClockwise);
        double startAngle = angles[0];
        double sweep = angles[1];
        // When the two normalized angles are less than a full turn apart, a clockwise request
        // leaves the second angle below the first, so reversed comes out true and the pair is
        // swapped; counter-clockwise leaves them ascending.
        reversed = startAngle > sweep;

        if (reversed) {
            double t = startAngle;
            startAngle = sweep;
            sweep = t;
        }

        // The arc is centred at the origin, so the path is in ellipse-local coordinates; the Y
        // radius is passed before the X radius.
        EllipticalArc arc = new EllipticalArc(0, 0, ellipse.radiusY, ellipse.radiusX,
                ellipse.angle, startAngle, sweep, false);
        path = buildPath(arc);
    }

    public Path2 getPath() {
        return path;
    }

    public boolean isReversed() {
        return reversed;
    }

    public double[] computeAngles(EllipseAxes ellipse, float curx, float curx1, float curx2, float curx3, boolean isClockwise) {
        double curv1 = ellipse.normalizeAngle(AngleCalculator.angleBetween(curx, curx1, 1, 0));
        double curv2 = ellipse.normalizeAngle(AngleCalculator.angleBetween(curx2, curx3, 1, 0));
        curv1 -= ellipse.angle;
        curv2 -= ellipse.angle;

        // Counter-clockwise needs the first angle below the second: curv1 = 1.0 and curv2 = 0.5
        // give curv1 = 1.0 - 2π ≈ -5.28. Clockwise moves curv2 down in the same way instead.
        if (!isClockwise) {
            if (curv1 >= curv2) {
                curv1 -= Math.PI * 2;
            }
        } else {
            if (curv2 >= curv1) {
                curv2 -= Math.PI * 2;
            }
        }
        return new double[]{curv1, curv2};
    }

    private Path2 buildPath(EllipticalArc arc) {
        PathIterator iterator = arc.getPathIterator(null);
        Path2 result = new Path2();

        // Each segment the iterator yields becomes one PathItem; closePath4 and done add nothing.
        PathSink.drawPath(iterator, new PathConsumer() {
            @Override
            public void moveTo(float x, float y) {
                result.append(PathItem.moveTo(x, y));
            }

            @Override
            public void lineTo4(float x, float y) {
                result.append(PathItem.moveTo(x, y));
            }

            @Override
            public void quadTo4(float x1, float y1, float x2, float y2) {
                result.append(PathItem.quadTo(x1, y1, x2, y2));
            }

            @Override
            public void curveTo4(float x1, float y1, float x2, float y2, float x3, float y3) {
                result.append(PathItem.cubicTo(x1, y1, x2, y2, x3, y3));
            }

            @Override
            public void closePath4() {

            }

            @Override
            public void done() {

            }
        });

        return result;
    }
}
