/*
 * Trims the start of a path by a cap-sized distance for cap codes 17 to 20. The distance comes
 * from the pen width. Items whose end lies closer than that to the subpath start are dropped. The
 * first item reaching past it is cut there and re-emitted as a moveTo and lineTo to the cut point,
 * followed by the rest of that item. PathSegmentBase calls the per-item methods, and once done is
 * set here it copies every later item unchanged.
 */
package com.belvovio.parser.internal.c.a.s.internal.pathflatten;

import com.belvovio.parser.internal.c.a.s.internal.curves.BezierSplitter;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.vendor.imaging.svg.internal.geometry.AngleCalculator;
import com.belvovio.parser.internal.vendor.imaging.svg.internal.geometry.Line2;
import com.belvovio.parser.internal.c.a.s.internal.paths3.PathItem;
import com.belvovio.parser.internal.c.a.s.internal.graphics.StrokeInfo;

public class ArcPathSegment extends PathSegmentBase<SegmentContext> {
    /**
     * Cap code passed in by SegmentPathBuilder; it selects both the length and the offset rule
     * below.
     */
    private int arcType;

    public ArcPathSegment(StrokeInfo strokeInfo, int arcType) {
        super(strokeInfo);

        this.arcType = arcType;
    }

    /**
     * Cut distance from the pen width: code 17 gives 0.725 × width, 18 and 19 give the width, 20
     * gives √3 × width, and any other code gives 0. For a width of 4 that is 2.9, 4, 4 and about
     * 6.93.
     */
    protected float computeLength() {
        float segmentLength;
        switch (this.arcType) {
            case 17: segmentLength = geometry.getWidth() * 0.725f; break;
            case 18:
            case 19: segmentLength = geometry.getWidth(); break;
            case 20: segmentLength = geometry.getWidth() * (float) Math.sqrt(3); break;
            default: segmentLength = 0;
        }

        return segmentLength;
    }

    /**
     * Only code 20 has a non-zero offset, half the cut distance (about 3.46 for width 4); with
     * offset 0 the emitted moveTo stays at the subpath start.
     */
    protected float computeOffset() {
        switch (this.arcType) {
        case 17: return 0;
        case 18: return 0;
        case 19: return 0;
        case 20: return computeLength() / 2;
        default: return 0;
        }
    }

    /**
     * The cut distance is stored once as tolerance, so every item in one convertPath call is
     * measured against the same radius.
     */
    @Override
    protected SegmentContext createContext() {
        SegmentContext context = new SegmentContext();
        context.tolerance = computeLength();

        return context;
    }

    /**
     * Handles a two-coordinate item, a straight run from the current point to (x1, y1).
     */
    @Override
    protected void applyQuad(SegmentContext context) {
        float x1 = context.coords[0];
        float y1 = context.coords[1];
        float x2 = context.currentX;
        float y2 = context.currentY;

        // For a positive cut distance the offset test below always passes, because the offset is 0
        // or half the distance. The branch therefore depends only on whether the item's end lies
        // within that distance of the subpath start.
        double digits = AngleCalculator.distance(context.startX, context.startY, x1, y1);
        float offset = computeOffset();
        // A near item is dropped: nothing is appended and only the end point is refreshed, so a
        // later item can still be the one that crosses.
        if (digits < context.tolerance && Math.abs(offset) < context.tolerance) {
            float[] endPoint = tempBuffer.projectPoint(context.startX, context.startY, x1, y1);

            context.endPoint = new PointF2(endPoint[0], endPoint[1]);
        } else {
            PointF2 p0 = new PointF2(context.startX, context.startY);
            // p2 comes from solveNearestPoint on the line through the current point and the item
            // end, using the cut distance as the radius.
            PointF2 p2 = this.solveNearestPoint(context.tolerance, context.startX, context.startY, x2, y2, x1, y1);
            PointF2 p1 = p0;
            if (offset != 0) {
                p1 = AngleCalculator.offsetPoint(new Line2(p0, p2), p0, p2, offset);
            }

            // When the run begins at the subpath start, p2 is not emitted as a separate vertex and
            // the line goes straight to the item end.
            if (context.startX == x2 && context.startY == y2) {
                context.path.append(PathItem.moveTo(p1.getX(), p1.getY()));
                context.path.append(PathItem.lineTo(x1, y1));
            } else {
                context.path.append(PathItem.moveTo(p1.getX(), p1.getY()));
                context.path.append(PathItem.lineTo(p2.getX(), p2.getY()));
                context.path.append(PathItem.lineTo(x1, y1));
            }

            float[] endPoint = tempBuffer.projectPoint(context.startX, context.startY, p2.getX(), p2.getY());
            context.endPoint = new PointF2(endPoint[0], endPoint[1]);
            // Setting done makes the base class copy all later items as they are, so only this
            // first crossing item is rewritten.
            context.done = true;
        }

        setCurrentPoint(context, x1, y1);
    }

    /**
     * Handles a four-coordinate item, a curve evaluated with quadPoint from the current point
     * through (x1, y1) to (x2, y2).
     */
    @Override
    protected void applyCubic(SegmentContext context) {
        float x1 = context.coords[0];
        float y1 = context.coords[1];
        float x2 = context.coords[2];
        float y2 = context.coords[3];

        double digits = AngleCalculator.distance(context.startX, context.startY, x2, y2);
        float offset = computeOffset();
        if (digits < context.tolerance && Math.abs(offset) < context.tolerance) {
            float[] endPoint = tempBuffer.projectPoint(context.startX, context.startY, x2, y2);

            context.endPoint = new PointF2(endPoint[0], endPoint[1]);
        } else {
            // t is the curve parameter where the distance from the subpath start comes within 0.01
            // of the cut distance, found by bisection.
            float t = solveParameter(context.tolerance, context.startX, context.startY, context.currentX, context.currentY, x1, y1, x2, y2);
            PointF2 p = AngleCalculator.quadPoint(t, context.currentX, context.currentY, x1, y1, x2, y2);
            PointF2 p0 = new PointF2(context.startX, context.startY);
            PointF2 p1 = p0;
            if (offset != 0) {
                p1 = AngleCalculator.offsetPoint(new Line2(p0, p), p0, p, offset);
            }

            context.path.append(PathItem.moveTo(p1.getX(), p1.getY()));
            context.path.append(PathItem.lineTo(p.getX(), p.getY()));

            float[] left = new float[8];
            float[] right = new float[8];
            // After splitting at t, right[2] to right[5] give the control and end of the piece
            // past t, which is appended as a quadTo after the line to p.
            BezierSplitter.split(t,
                    new float[]{context.currentX, context.currentY, x1, y1, x2, y2}, 0,
                    left, 0, right, 0);

            x1 = right[2];
            y1 = right[3];
            x2 = right[4];
            y2 = right[5];
            context.path.append(PathItem.quadTo(x1, y1, x2, y2));
            float[] endPoint = tempBuffer.projectPoint(context.startX, context.startY, p.getX(), p.getY());
            context.endPoint = new PointF2(endPoint[0], endPoint[1]);
            context.done = true;
        }

        // In the cut branch, x2 and y2 now hold right[4] and right[5] rather than the item's own
        // coordinates.
        setCurrentPoint(context, x2, y2);
    }

    /**
     * Same scheme for a six-coordinate item, a curve evaluated with cubicPoint from the current
     * point through two controls to (x3, y3); its parameter comes from solveParameterRange.
     */
    @Override
    protected void applyConic(SegmentContext context) {
        float x1 = context.coords[0];
        float y1 = context.coords[1];
        float x2 = context.coords[2];
        float y2 = context.coords[3];
        float x3 = context.coords[4];
        float y3 = context.coords[5];
        float x4 = context.currentX;
        float y4 = context.currentY;

        double digits = AngleCalculator.distance(context.startX, context.startY, x3, y3);
        float offset = computeOffset();
        if (digits < context.tolerance && Math.abs(offset) < context.tolerance) {
            float[] endPoint = tempBuffer.projectPoint(context.startX, context.startY, x3, y3);

            context.endPoint = new PointF2(endPoint[0], endPoint[1]);
        } else {
            float t = solveParameterRange(context.tolerance, context.startX, context.startY, x4, y4, x1, y1, x2, y2, x3, y3);
            PointF2 p = AngleCalculator.cubicPoint(t, x4, y4, x1, y1, x2, y2, x3, y3);
            PointF2 p0 = new PointF2(context.startX, context.startY);
            PointF2 p1 = p0;
            if (offset != 0) {
                p1 = AngleCalculator.offsetPoint(new Line2(p0, p), p0, p, offset);
            }

            context.path.append(PathItem.moveTo(p1.getX(), p1.getY()));
            context.path.append(PathItem.lineTo(p.getX(), p.getY()));

            float[] left = new float[8];
            float[] right = new float[8];
            BezierSplitter.split(t,
                    new float[]{x4, y4, x1, y1, x2, y2, x3, y3}, 0,
                    left, 0, right, 0);

            x1 = right[2];
            y1 = right[3];
            x2 = right[4];
            y2 = right[5];
            x3 = right[6];
            y3 = right[7];
            // The piece past t is re-emitted as a cubicTo from right[2] to right[7].
            context.path.append(PathItem.cubicTo(x1, y1, x2, y2, x3, y3));
            float[] endPoint = tempBuffer.projectPoint(context.startX, context.startY, p.getX(), p.getY());
            context.endPoint = new PointF2(endPoint[0], endPoint[1]);
            context.done = true;
        }

        // The current point is written directly here, not through setCurrentPoint.
        context.currentX = x3;
        context.currentY = y3;

    }
}
