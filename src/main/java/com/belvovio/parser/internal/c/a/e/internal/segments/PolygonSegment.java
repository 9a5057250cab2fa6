/*
 * Trims the start of an outline for polygon cap types 17 to 20 and records the tangent there.
 * createState stores the cap size as the state's limit. lineTo, quadTo and curveTo each compare
 * the distance from the subpath start to their end point with that limit. Segments ending inside
 * it emit nothing and only update the tangent. The first one reaching it is cut at the limit and
 * emitted from a cap start that may be shifted, and the state is marked finished.
 */
package com.belvovio.parser.internal.c.a.e.internal.segments;

import com.belvovio.parser.internal.bitmap.PointF2;
import com.belvovio.parser.internal.mapi.internal.geometry.FloatComparer;
import com.belvovio.parser.internal.mapi.internal.geometry.Line2;
import com.belvovio.parser.internal.mapi.internal.paths.OutlineSegment;
import com.belvovio.parser.internal.core.api.engine.internal.stroke.StrokeStyle;
import com.belvovio.parser.internal.mapi.internal.stroke.Bitmap2;

public class PolygonSegment extends PathLayout<PathState> {
    /**
     * Holds the cap type code chosen by PathBuilder2; only 17 to 20 give a non-zero size.
     */
    private int type;

    public PolygonSegment(StrokeStyle strokeStyle, int type) {
        super(strokeStyle);
        this.type = type;
    }

    /**
     * With scale 2, type 17 gives 1.45, types 18 and 19 give 2, type 20 gives about 3.464, and any
     * other type gives 0.
     */
    protected float computeSize() {
        switch (this.type) {
            case 17:
                return this.transform.getScale() * 0.725f;
            case 18:
            case 19:
                return this.transform.getScale();
            case 20:
                return this.transform.getScale() * ((float) Math.sqrt(3.0d));
            default:
                return 0.0f;
        }
    }

    /**
     * Only type 20 shifts the cap start, by half its size (about 1.732 at scale 2). That stays
     * below a positive limit, so the offset test in the walk methods forces a cut only when the
     * limit is not positive.
     */
    protected float computeOffset() {
        switch (this.type) {
            case 17:
            case 18:
            case 19:
                return 0.0f;
            case 20:
                return computeSize() / 2.0f;
            default:
                return 0.0f;
        }
    }

    @Override
    protected PathState createState() {
        PathState pathState = new PathState();
        // limit is the distance every walk method compares against.
        pathState.limit = computeSize();
        return pathState;
    }

    @Override
    protected void lineTo(PathState pathState) {
        float x = pathState.args[0];
        float y = pathState.args[1];
        float endX = pathState.endX;
        float endY = pathState.endY;
        double distance = FloatComparer.distance(pathState.startX, pathState.startY, x, y);
        float offset = computeOffset();
        // The cut runs when the segment ends at or past the limit, or the distance is NaN. For
        // example, with limit 3.464, a distance of 5 is cut and a distance of 2 only updates the
        // tangent.
        if (!(distance < pathState.limit) || !(Math.abs(offset) < pathState.limit)) {
            PointF2 start = new PointF2(pathState.startX, pathState.startY);
            // The cut point is computed from the limit, the subpath start, the current point and
            // the segment end; it ends the cap line and sets the tangent.
            PointF2 intersection = nearestIntersection(pathState.limit, pathState.startX, pathState.startY, endX, endY, x, y);
            // A non-zero offset moves the cap start with shiftAlong on the start-to-cut line; with
            // no offset the cap starts at the subpath start.
            PointF2 capStart = offset != 0.0f ? FloatComparer.shiftAlong(new Line2(start, intersection), start, intersection, offset) : start;
            // When the current point is still the subpath start, no line to the cut point is
            // emitted and output runs straight from the cap start to (x, y).
            if (pathState.startX == endX && pathState.startY == endY) {
                pathState.output.add(OutlineSegment.start(capStart.getX(), capStart.getY()));
                pathState.output.add(OutlineSegment.line(x, y));
            } else {
                pathState.output.add(OutlineSegment.start(capStart.getX(), capStart.getY()));
                pathState.output.add(OutlineSegment.line(intersection.getX(), intersection.getY()));
                pathState.output.add(OutlineSegment.line(x, y));
            }
            // The tangent aims from the subpath start to the cut point, not to the segment end.
            float[] direction = this.transformer.direction(pathState.startX, pathState.startY, intersection.getX(), intersection.getY());
            pathState.tangent = new PointF2(direction[0], direction[1]);
            pathState.finished = true;
        } else {
            // The segment lies within the cap: only the tangent is recorded.
            float[] direction = this.transformer.direction(pathState.startX, pathState.startY, x, y);
            pathState.tangent = new PointF2(direction[0], direction[1]);
        }
        setCurrentPoint(pathState, x, y);
    }

    @Override
    protected void quadTo(PathState pathState) {
        float controlX = pathState.args[0];
        float controlY = pathState.args[1];
        float x = pathState.args[2];
        float y = pathState.args[3];
        double distance = FloatComparer.distance(pathState.startX, pathState.startY, x, y);
        float offset = computeOffset();
        if (!(distance < pathState.limit) || !(Math.abs(offset) < pathState.limit)) {
            // bisectParameter finds a parameter t on the quadratic running from the current point
            // through the control point to (x, y). Output becomes a line from the cap start to the
            // point at t, followed by the quadratic that remains after t.
            float t = bisectParameter(pathState.limit, pathState.startX, pathState.startY, pathState.endX, pathState.endY, controlX, controlY, x, y);
            PointF2 splitPoint = FloatComparer.pointOnQuad(t, pathState.endX, pathState.endY, controlX, controlY, x, y);
            PointF2 start = new PointF2(pathState.startX, pathState.startY);
            PointF2 capStart = offset != 0.0f ? FloatComparer.shiftAlong(new Line2(start, splitPoint), start, splitPoint, offset) : start;
            pathState.output.add(OutlineSegment.start(capStart.getX(), capStart.getY()));
            pathState.output.add(OutlineSegment.line(splitPoint.getX(), splitPoint.getY()));
            float[] firstHalf = new float[8];
            float[] secondHalf = new float[8];
            // Only the second half is read: indexes 2 and 3 are its control point, and 4 and 5 its
            // end point, which also becomes the new current point.
            Bitmap2.split(t, new float[]{pathState.endX, pathState.endY, controlX, controlY, x, y}, 0, firstHalf, 0, secondHalf, 0);
            float splitControlX = secondHalf[2];
            float splitControlY = secondHalf[3];
            x = secondHalf[4];
            y = secondHalf[5];
            pathState.output.add(OutlineSegment.quad(splitControlX, splitControlY, x, y));
            float[] direction = this.transformer.direction(pathState.startX, pathState.startY, splitPoint.getX(), splitPoint.getY());
            pathState.tangent = new PointF2(direction[0], direction[1]);
            pathState.finished = true;
        } else {
            float[] direction = this.transformer.direction(pathState.startX, pathState.startY, x, y);
            pathState.tangent = new PointF2(direction[0], direction[1]);
        }
        setCurrentPoint(pathState, x, y);
    }

    @Override
    protected void curveTo(PathState pathState) {
        float control1X = pathState.args[0];
        float control1Y = pathState.args[1];
        float control2X = pathState.args[2];
        float control2Y = pathState.args[3];
        float x = pathState.args[4];
        float y = pathState.args[5];
        double distance = FloatComparer.distance(pathState.startX, pathState.startY, x, y);
        float offset = computeOffset();
        if (!(distance < pathState.limit) || !(Math.abs(offset) < pathState.limit)) {
            // This follows the quadTo scheme for cubics; indexes 2 to 5 of the second half hold
            // its two control points and 6 and 7 its end point.
            float t = bisectParameterRange(pathState.limit, pathState.startX, pathState.startY, pathState.endX, pathState.endY, control1X, control1Y, control2X, control2Y, x, y);
            PointF2 splitPoint = FloatComparer.pointOnCubic(t, pathState.endX, pathState.endY, control1X, control1Y, control2X, control2Y, x, y);
            PointF2 start = new PointF2(pathState.startX, pathState.startY);
            PointF2 capStart = offset != 0.0f ? FloatComparer.shiftAlong(new Line2(start, splitPoint), start, splitPoint, offset) : start;
            pathState.output.add(OutlineSegment.start(capStart.getX(), capStart.getY()));
            pathState.output.add(OutlineSegment.line(splitPoint.getX(), splitPoint.getY()));
            float[] firstHalf = new float[8];
            float[] secondHalf = new float[8];
            Bitmap2.split(t, new float[]{pathState.endX, pathState.endY, control1X, control1Y, control2X, control2Y, x, y}, 0, firstHalf, 0, secondHalf, 0);
            float splitControl1X = secondHalf[2];
            float splitControl1Y = secondHalf[3];
            float splitControl2X = secondHalf[4];
            float splitControl2Y = secondHalf[5];
            x = secondHalf[6];
            y = secondHalf[7];
            pathState.output.add(OutlineSegment.cubic(splitControl1X, splitControl1Y, splitControl2X, splitControl2Y, x, y));
            float[] direction = this.transformer.direction(pathState.startX, pathState.startY, splitPoint.getX(), splitPoint.getY());
            pathState.tangent = new PointF2(direction[0], direction[1]);
            pathState.finished = true;
        } else {
            float[] direction = this.transformer.direction(pathState.startX, pathState.startY, x, y);
            pathState.tangent = new PointF2(direction[0], direction[1]);
        }
        // Here the current point is updated by writing endX and endY directly.
        pathState.endX = x;
        pathState.endY = y;
    }
}
