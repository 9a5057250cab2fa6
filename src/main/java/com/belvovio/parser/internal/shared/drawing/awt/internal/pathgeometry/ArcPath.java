/*
 * Turns two arc end points on a rotated ellipse into path data. computeSweepAngles converts the
 * points to angles in the ellipse's frame and orders them for the requested direction. The
 * constructor then swaps them so start is below end, recording whether they were reversed.
 * toPathData replays an ArcGeometry's path iterator into a PathData. The ellipse's axes and
 * rotation come from an EllipseParameters supplied by the caller.
 */
package com.belvovio.parser.internal.shared.drawing.awt.internal.pathgeometry;

import com.belvovio.parser.internal.shared.drawing.awt.internal.geometry.ArcGeometry;
import com.belvovio.parser.internal.shared.drawing.awt.internal.geometry.GeometryUtil;
import com.belvovio.parser.internal.vendor.engine.render.internal.paths.PathDispatcher;
import com.belvovio.parser.internal.vendor.engine.render.internal.paths.PathSink;
import com.belvovio.parser.internal.c.a.b.internal.pathgeom2.PathData;
import com.belvovio.parser.internal.c.a.b.internal.pathgeom2.PathItem;

import java.awt.geom.PathIterator;

public class ArcPath {
    private PathData path;
    private final boolean clockwise;

    public ArcPath(EllipseParameters convertEllipseParameters, float leftTopArcX, float leftTopArcY, float bottomRightArcX, float bottomRightArcY, boolean isClockwise) {
        double[] angles = computeSweepAngles(convertEllipseParameters, leftTopArcX, leftTopArcY, bottomRightArcX, bottomRightArcY, isClockwise);

        double startAngle = angles[0];
        double endAngle = angles[1];
        // Clockwise input makes end less than start, so this flag is set and the pair is swapped:
        // start 0.5 and end -5.283 become -5.283 to 0.5 with clockwise true.
        clockwise = startAngle > endAngle;
        if (clockwise) {
            double e = startAngle;
            startAngle = endAngle;
            endAngle = e;
        }

        ArcGeometry arcGeometry = new ArcGeometry(0, 0, convertEllipseParameters.semiMinorAxis, convertEllipseParameters.semiMajorAxis, convertEllipseParameters.angle, startAngle, endAngle, false);
        path = toPathData(arcGeometry);
    }

    public PathData getPath() {
        return path;
    }

    public boolean isClockwise() {
        return clockwise;
    }

    public double[] computeSweepAngles(EllipseParameters params, float leftTopArcX, float leftTopArcY, float bottomRightArcX, float bottomRightArcY, boolean isClockwise) {
        double startAngle;
        double endAngle;
        // Reference vector along the positive x axis, used to measure both point angles.
        float ax = 1;
        float ay = 0;

        double xa1 = params.mirrorAngle(GeometryUtil.pointAngle(leftTopArcX, leftTopArcY, ax, ay));
        double xa2 = params.mirrorAngle(GeometryUtil.pointAngle(bottomRightArcX, bottomRightArcY, ax, ay));

        // Removes the ellipse rotation so that both angles are relative to the ellipse's own axis.
        double xa1r = xa1 - params.angle;
        double xa2r = xa2 - params.angle;

        if (!isClockwise) {
            // Counter-clockwise: start is moved back one full turn when it is not below end. For
            // example, xa1r 1.0 and xa2r 0.5 give start -5.283 and end 0.5, a sweep of about 5.78.
            if (xa1r >= xa2r) {
                xa1r -= Math.PI * 2;
            }
            startAngle = xa1r;
            endAngle = xa2r;
        } else {
            // Clockwise: end is moved back one full turn when it is not below start, so the pair
            // runs downward.
            if (xa2r >= xa1r) {
                xa2r -= Math.PI * 2;
            }
            startAngle = xa1r;
            endAngle = xa2r;
        }
        return new double[]{startAngle, endAngle};
    }

    private PathData toPathData(ArcGeometry arcGeometry) {
        PathIterator it = arcGeometry.getPathIterator(null);
        final PathData pathData = new PathData();
        // Each iterator segment becomes a PathItem in order; quad and cubic segments map directly.
        PathDispatcher.replayPath(it, new PathSink() {
            @Override
            public void moveTo(float x1, float y1) {
                pathData.pushLast(PathItem.moveTo(x1, y1));
            }

            @Override
            public void lineTo2(float x1, float y1) {
                pathData.pushLast(PathItem.moveTo( x1, y1));
            }

            @Override
            public void quadTo2(float x1, float y1, float x2, float y2) {
                pathData.pushLast(PathItem.quadTo(x1, y1, x2, y2));
            }

            @Override
            public void curveTo2(float x1, float y1, float x2, float y2, float x3, float y3) {
                pathData.pushLast(PathItem.cubicTo(x1, y1, x2, y2, x3, y3));
            }

            @Override
            public void closePath2() {
                //not apply for arc
            }

            @Override
            public void finish() {
                //nothing to do
            }
        });
        return pathData;
    }
}
