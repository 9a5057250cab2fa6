/*
 * Builds the path commands for the elliptic arc centred at the origin that spans the directions of
 * two points. The constructor gets a start and end angle from computeSweepAngles and puts them in
 * ascending order, keeping a flag when it swaps them. It then gives them to an EllipticArc, and
 * buildOutline walks that arc's path iterator into a PathItemList.
 */
package com.belvovio.parser.internal.c.a.i.internal.arc;

import com.belvovio.parser.internal.c.a.i.internal.geometry.EllipticArc;
import com.belvovio.parser.internal.c.a.i.internal.geometry.GeometryUtils;
import com.belvovio.parser.internal.c.a.i.internal.path.PathItem;
import com.belvovio.parser.internal.c.a.i.internal.path.PathItemList;
import com.belvovio.parser.internal.c.a.i.internal.traversal.PathVisitor;
import com.belvovio.parser.internal.c.a.i.internal.traversal.PathWalker;

import java.awt.geom.PathIterator;

public class ArcOutline {
    private PathItemList outline;
    private final boolean reversed;

    public ArcOutline(EllipseParams ellipse, float xStart, float yStart, float xEnd, float yEnd, boolean isCounterClockwise) {
        // Index 0 holds the start angle and index 1 the end angle, both already shifted by the
        // ellipse rotation.
        double[] angles = computeSweepAngles(ellipse, xStart, yStart, xEnd, yEnd, isCounterClockwise);
        double startAngle = angles[0];
        double endAngle = angles[1];
        // EllipticArc always gets the smaller angle first. When that needs a swap, this flag
        // records it, so the outline then begins at the requested end angle.
        reversed = startAngle > endAngle;
        if (reversed) {
            double temp = startAngle;
            startAngle = endAngle;
            endAngle = temp;
        }
        EllipticArc arc = new EllipticArc(0, 0, ellipse.radiusY, ellipse.radiusX, ellipse.angle, startAngle, endAngle, false);
        outline = buildOutline(arc);
    }

    public PathItemList getOutline() {
        return outline;
    }

    /**
     * True when the constructor swapped the two sweep angles.
     */
    public boolean isOwnsOutput() {
        return reversed;
    }

    /**
     * Each point's direction is measured against (1, 0), passed through normalizeAngle and shifted
     * by the ellipse rotation. One angle may then drop by a full turn. With false, start 1 and end
     * 0.5 become start 1 − 2π ≈ −5.28 and end 0.5. With true, start 0.5 and end 1 become start 0.5
     * and end ≈ −5.28.
     */
    public double[] computeSweepAngles(EllipseParams ellipse, float xStart, float yStart, float xEnd, float yEnd, boolean isCounterClockwise) {
        double startAngle = ellipse.normalizeAngle(GeometryUtils.angleBetween(xStart, yStart, 1, 0));
        double endAngle = ellipse.normalizeAngle(GeometryUtils.angleBetween(xEnd, yEnd, 1, 0));
        startAngle -= ellipse.angle;
        endAngle -= ellipse.angle;
        boolean isCounterClockwiseActual = !isCounterClockwise;
        if (isCounterClockwiseActual) {
            if (startAngle >= endAngle) {
                startAngle = startAngle - (2 * Math.PI);
            }
        } else {
            if (endAngle >= startAngle) {
                endAngle = endAngle - (2 * Math.PI);
            }
        }
        return new double[]{startAngle, endAngle};
    }

    private PathItemList buildOutline(EllipticArc arc) {
        // A null transform keeps the arc's coordinates as the iterator yields them. Because the
        // close and end callbacks add nothing, the outline holds no close item.
        PathIterator arcPath = arc.getPathIterator(null);
        PathItemList path = new PathItemList();
        PathWalker.walk(arcPath, new PathVisitor() {
            @Override
            public void moveTo(float x, float y) {
                path.addLast(PathItem.moveTo(x, y));
            }

            @Override
            public void lineTo(float x, float y) {
                path.addLast(PathItem.moveTo(x, y));
            }

            @Override
            public void quadTo(float controlX, float controlY, float x1, float y1) {
                path.addLast(PathItem.quadTo(controlX, controlY, x1, y1));
            }

            @Override
            public void cubicTo(float controlX1, float controlY1, float controlX2, float controlY2, float x2, float y2) {
                path.addLast(PathItem.cubicTo(controlX1, controlY1, controlX2, controlY2, x2, y2));
            }

            @Override
            public void closePath() {
            }

            @Override
            public void end() {

            }
        });
        return path;
    }
}
