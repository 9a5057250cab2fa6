/*
 * Trims the start of a path at a circle around the subpath start, whose radius is a multiple of
 * the pen width chosen by segmentType, and records a direction. A line, quadratic or cubic whose
 * end lies inside the circle only updates ctx.segment with the direction from the start to that
 * end. The first segment ending on or beyond the circle is cut where it crosses it. The output
 * starts at the subpath start, shifted for one type, draws a line to the crossing and then the
 * rest of that segment. The changed flag then passes all later items through unchanged.
 */
package com.belvovio.parser.internal.c.a.b.internal.geometry2;

import com.belvovio.parser.internal.imaging.drawing.vector.internal.curves.FloatUtil;
import com.belvovio.parser.internal.imaging.drawing.vector.internal.geometry.GeometryUtil;
import com.belvovio.parser.internal.imaging.drawing.vector.internal.geometry.LineSegment;
import com.belvovio.parser.internal.c.a.b.internal.pathgeom2.PathItem;
import com.belvovio.parser.internal.text.sst.PointF2;
import com.belvovio.parser.internal.vendor.engine.render.internal.paths.StrokeInfo;

public class ShapeCurveProcessor extends AbstractPathProcessor<TraceState> {
    private int segmentType;

    public ShapeCurveProcessor(StrokeInfo context, int segmentType) {
        super(context);
        this.segmentType = segmentType;
    }

    /**
     * Radius per segmentType, e.g. width 2 gives 1.45 for 17, 2 for 18 and 19, about 3.46 for 20,
     * and 0 for any other value.
     */
    protected float computeHandleLength() {
        switch (segmentType) {
            case 17:
                return transform.getWidth() * 0.725f;
            case 18:
                return transform.getWidth();
            case 19:
                return transform.getWidth();
            case 20:
                return transform.getWidth() * ((float) Math.sqrt(3));
            default:
                return 0f;
        }
    }

    /**
     * Only type 20 shifts the start point, by half its radius; width 2 gives about 1.73, still
     * below the radius of 3.46.
     */
    protected float computeOffset() {
        switch (segmentType) {
            case 17:
            case 18:
            case 19:
                return 0f;
            case 20:
                return computeHandleLength() / 2;
            default:
                return 0f;
        }
    }

    @Override
    protected TraceState createContext() {
        TraceState ctx = new TraceState();
        // The radius is held in ctx.startY for the whole call, and every handler reads it as the
        // circle radius.
        ctx.startY = computeHandleLength();
        return ctx;
    }

    @Override
    protected void processLine(TraceState ctx) {
        float points0 = ctx.points[0];
        float points1 = ctx.points[1];
        float lastX = ctx.currentX;
        float lastY = ctx.currentY;
        // Example with radius 2: after a move to (0,0), a line to (1,0) stays inside. A next line
        // to (5,0) crosses at (2,0) and emits moveTo(0,0), lineTo(2,0), lineTo(5,0).
        double ipBeyond = GeometryUtil.distance(ctx.lastX, ctx.lastY, points0, points1);
        float offset = computeOffset();
        // Inside the circle nothing is emitted. With radius 0 the distance is never below it, so
        // for an unknown type the first segment takes the trimming branch.
        if (ipBeyond < ctx.startY && Math.abs(offset) < ctx.startY) {
            float[] dir = outline.computeDirection(ctx.lastX, ctx.lastY, points0, points1);
            ctx.segment = new PointF2(dir[0], dir[1]);
        } else {
            PointF2 ipPoint = new PointF2(ctx.lastX, ctx.lastY);
            // Intersects the circle around the subpath start with the line from the pen position
            // to the segment end, keeping the hit nearer that end.
            PointF2 intersection = findClosestPoint(ctx.startY, ctx.lastX, ctx.lastY, lastX, lastY, points0, points1);

            PointF2 startPoint = ipPoint;
            // A nonzero offset moves the start point relative to the line toward the crossing;
            // otherwise the output starts exactly at the subpath start.
            if (offset != 0f)
                startPoint = GeometryUtil.offsetPoint(new LineSegment(ipPoint, intersection), ipPoint, intersection, offset);

            // For the first line after a move, the crossing lies on the straight run from start to
            // end, so no intermediate point is needed.
            if (ctx.lastX == lastX && ctx.lastY == lastY) {
                // start point equals the current position: no intermediate point
                ctx.outline.pushLast(PathItem.moveTo(startPoint.getX(), startPoint.getY()));
                ctx.outline.pushLast(PathItem.lineTo(points0, points1));
            } else {
                ctx.outline.pushLast(PathItem.moveTo(startPoint.getX(), startPoint.getY()));
                ctx.outline.pushLast(PathItem.lineTo(intersection.getX(), intersection.getY()));
                ctx.outline.pushLast(PathItem.lineTo(points0, points1));
            }

            // Here the direction points toward the crossing, not toward the segment end as in the
            // inside case.
            float[] dir = outline.computeDirection(ctx.lastX, ctx.lastY, intersection.getX(), intersection.getY());
            ctx.segment = new PointF2(dir[0], dir[1]);
            // Ends trimming: the base loop copies every later item as it is.
            ctx.changed = true;
        }
        setCurrentPoint(ctx, points0, points1);
    }

    @Override
    protected void processQuadratic(TraceState ctx) {
        float points0 = ctx.points[0];
        float points1 = ctx.points[1];
        float points2 = ctx.points[2];
        float points3 = ctx.points[3];
        double ipBeyond = GeometryUtil.distance(ctx.lastX, ctx.lastY, points2, points3);
        float offset = computeOffset();
        if (ipBeyond < ctx.startY && Math.abs(offset) < ctx.startY) {
            float[] dir = outline.computeDirection(ctx.lastX, ctx.lastY, points2, points3);
            ctx.segment = new PointF2(dir[0], dir[1]);
        } else {
            // Finds the parameter at which the curve, starting from the pen position, lies one
            // radius from the subpath start.
            float t = solveParameter(ctx.startY, ctx.lastX, ctx.lastY, ctx.currentX, ctx.currentY, points0, points1, points2, points3);
            PointF2 intersection = GeometryUtil.quadraticPoint(t, ctx.currentX, ctx.currentY, points0, points1, points2, points3);
            PointF2 ipPoint = new PointF2(ctx.lastX, ctx.lastY);

            PointF2 startPoint = ipPoint;
            if (offset != 0f)
                startPoint = GeometryUtil.offsetPoint(new LineSegment(ipPoint, intersection), ipPoint, intersection, offset);

            ctx.outline.pushLast(PathItem.moveTo(startPoint.getX(), startPoint.getY()));
            ctx.outline.pushLast(PathItem.lineTo(intersection.getX(), intersection.getY()));

            // split the curve at the found parameter
            float[] leftPart = new float[8];
            float[] rightPart = new float[8];
            FloatUtil.splitCurve(
                    t,
                    new float[] {
                            ctx.currentX,
                            ctx.currentY,
                            points0,
                            points1,
                            points2,
                            points3
                    },
                    0,
                    leftPart,
                    0,
                    rightPart,
                    0
            );

            // Indices 2 to 5 hold the control and end of the piece after t, which the quadTo
            // continues from the crossing.
            float controlX = rightPart[2], controlY = rightPart[3];
            // Reassigned so the pen moves to the emitted end point below.
            points2 = rightPart[4];
            points3 = rightPart[5];
            ctx.outline.pushLast(PathItem.quadTo(controlX, controlY, points2, points3));

            float[] dir = outline.computeDirection(ctx.lastX, ctx.lastY, intersection.getX(), intersection.getY());
            ctx.segment = new PointF2(dir[0], dir[1]);
            ctx.changed = true;
        }
        setCurrentPoint(ctx, points2, points3);
    }

    @Override
    protected void processCubic(TraceState ctx) {
        float points0 = ctx.points[0];
        float points1 = ctx.points[1];
        float points2 = ctx.points[2];
        float points3 = ctx.points[3];
        float points4 = ctx.points[4];
        float points5 = ctx.points[5];
        double ipBeyond = GeometryUtil.distance(ctx.lastX, ctx.lastY, points4, points5);
        float offset = computeOffset();
        if (ipBeyond < ctx.startY && Math.abs(offset) < ctx.startY) {
            float[] dir = outline.computeDirection(ctx.lastX, ctx.lastY, points4, points5);
            ctx.segment = new PointF2(dir[0], dir[1]);
        } else {
            // Same search for the cubic: a coarse scan, then bisection for the parameter one
            // radius from the subpath start.
            float param = solveParameterExtended(
                    ctx.startY,
                    ctx.lastX,
                    ctx.lastY,
                    ctx.currentX,
                    ctx.currentY,
                    points0,
                    points1,
                    points2,
                    points3,
                    points4,
                    points5
            );

            PointF2 intersection = GeometryUtil.cubicPoint(
                    param,
                    ctx.currentX,
                    ctx.currentY,
                    points0,
                    points1,
                    points2,
                    points3,
                    points4,
                    points5
            );

            PointF2 ipPoint = new PointF2(ctx.lastX, ctx.lastY);
            PointF2 startPoint = ipPoint;
            if (offset != 0f)
                startPoint = GeometryUtil.offsetPoint(new LineSegment(ipPoint, intersection), ipPoint, intersection, offset);

            ctx.outline.pushLast(PathItem.moveTo(startPoint.getX(), startPoint.getY()));
            ctx.outline.pushLast(PathItem.lineTo(intersection.getX(), intersection.getY()));

            // split the curve at the found parameter
            float[] leftPart = new float[8];
            float[] rightPart = new float[8];
            FloatUtil.splitCurve(
                    param,
                    new float[] {
                            ctx.currentX,
                            ctx.currentY,
                            points0,
                            points1,
                            points2,
                            points3,
                            points4,
                            points5
                    },
                    0,
                    leftPart,
                    0,
                    rightPart,
                    0
            );

            // Indices 2 to 7 hold both controls and the end of the piece after the crossing.
            float controlX1 = rightPart[2], controlY1 = rightPart[3];
            float controlX2 = rightPart[4], controlY2 = rightPart[5];
            points4 = rightPart[6];
            points5 = rightPart[7];
            ctx.outline.pushLast(PathItem.cubicTo(controlX1, controlY1, controlX2, controlY2, points4, points5));

            float[] dir = outline.computeDirection(ctx.lastX, ctx.lastY, intersection.getX(), intersection.getY());
            ctx.segment = new PointF2(dir[0], dir[1]);
            ctx.changed = true;
        }
        // Moves the pen directly rather than through setCurrentPoint, to the split end point or to
        // the original end.
        ctx.currentX = points4;
        ctx.currentY = points5;
    }
}
