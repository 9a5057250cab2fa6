/*
 * Turns an ArcGeometry plus start and end vectors into a Path2 holding an elliptic arc centred on
 * the origin. The constructor computes both angles relative to the ellipse rotation and orders
 * them so the arc runs from the smaller to the larger. It then builds an EllipticArc and copies
 * its iterator's segments into a Path2, and getPath and isClockwise expose the results.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.arc;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.geometry.EllipticArc;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.geometry.GeometryUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.path.Path2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.path.PathItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.stroke.PathSink;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.stroke.PathWalker;

import java.awt.geom.PathIterator;

public class ArcPath {
    private Path2 path;
    private final boolean clockwise;

    public ArcPath(ArcGeometry geometry, float startX, float startY, float endX, float endY, boolean clockwise) {
        double[] angles = this.computeAngles(geometry, startX, startY, endX, endY, clockwise);
        double startAngle = angles[0];
        double endAngle = angles[1];
        // computeAngles leaves startAngle > endAngle exactly when its clockwise argument was true,
        // so for finite angles this field repeats that flag.
        this.clockwise = startAngle > endAngle;
        // The arc is always built from the smaller to the larger angle
        if (this.clockwise) {
            double temp = startAngle;
            startAngle = endAngle;
            endAngle = temp;
        }
        this.path = this.buildPath(new EllipticArc(0.0, 0.0, geometry.radiusA, geometry.radiusB, geometry.rotation, startAngle, endAngle, false));
    }

    public Path2 getPath() {
        return this.path;
    }

    public boolean isClockwise() {
        return this.clockwise;
    }

    /**
     * Measures each point's angle against the +x axis, normalizes it and subtracts the ellipse
     * rotation. It then lowers one angle by 2π so that counterclockwise arcs get start < end and
     * clockwise arcs get end < start. For example, counterclockwise with start 1.0 and end 0.5
     * turns start into 1.0 − 2π ≈ −5.28.
     */
    public double[] computeAngles(ArcGeometry geometry, float startX, float startY, float endX, float endY, boolean clockwise) {
        double start = geometry.normalizeAngle(GeometryUtils.vectorAngle(startX, startY, 1.0f, 0.0f));
        double end = geometry.normalizeAngle(GeometryUtils.vectorAngle(endX, endY, 1.0f, 0.0f));
        double startAngle = start - geometry.rotation;
        double endAngle = end - geometry.rotation;
        if (!clockwise) {
            if (startAngle >= endAngle) {
                startAngle -= Math.PI * 2;
            }
        } else if (endAngle >= startAngle) {
            endAngle -= Math.PI * 2;
        }
        return new double[]{startAngle, endAngle};
    }

    /**
     * Drains the arc's path iterator through PathWalker into a new Path2; quad and cubic segments
     * are copied as they arrive, and close and end add nothing.
     */
    private Path2 buildPath(EllipticArc arc) {
        PathIterator i = arc.getPathIterator(null);
        final Path2 result = new Path2();
        PathWalker.walk(i, new PathSink(){

            @Override
            public void moveTo(float x, float y) {
                result.append(PathItem.moveTo(x, y));
            }

            @Override
            public void lineTo(float x, float y) {
                result.append(PathItem.moveTo(x, y));
            }

            @Override
            public void quadTo(float cpx, float cpy, float x, float y) {
                result.append(PathItem.quadTo(cpx, cpy, x, y));
            }

            @Override
            public void cubicTo(float cp1x, float cp1y, float cp2x, float cp2y, float x, float y) {
                result.append(PathItem.cubicTo(cp1x, cp1y, cp2x, cp2y, x, y));
            }

            @Override
            public void close() {
            }

            @Override
            public void end() {
            }
        });
        return result;
    }
}
