/*
 * Converts a Path2 item by item. convertPath creates a fresh context from the subclass, walks the
 * items, and sends each to a handler chosen by its type code. Once a handler sets done, every
 * later item is copied into the output path untouched. Subclasses supply the context and the curve
 * handlers, and the protected solvers find where a line or curve reaches a given distance from a
 * point. At the end the context's path, fill style, start and end point are copied into the
 * Result.
 */
package com.belvovio.parser.internal.c.a.s.internal.pathflatten;

import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Pen2;
import com.belvovio.parser.internal.vendor.imaging.svg.internal.geometry.AngleCalculator;
import com.belvovio.parser.internal.c.a.s.internal.paths3.Path2;
import com.belvovio.parser.internal.c.a.s.internal.paths3.PathItem;
import com.belvovio.parser.internal.c.a.s.internal.graphics.StrokeInfo;
import com.belvovio.parser.internal.c.a.s.internal.margins.DirectionCalculator;

import java.util.Iterator;

abstract class PathSegmentBase<TCtx extends SegmentContext> implements PathConverter {
    protected final StrokeInfo host;
    /**
     * The stroke's pen; its width sets the cut distance in ArcPathSegment.
     */
    protected final Pen2 geometry;
    /**
     * One instance per converter, shared by all of its convertPath calls.
     */
    protected final DirectionCalculator tempBuffer;

    protected PathSegmentBase(StrokeInfo strokeInfo) {
        host = strokeInfo;
        geometry = strokeInfo.getPen();
        tempBuffer = new DirectionCalculator();
    }

    @Override
    public Result convertPath(Path2 path) {
        TCtx context = createContext();

        Iterator iterator = path.getIterator();
        while (iterator.hasNext()) {
            PathItem item = (PathItem) iterator.next();
            // once the segment is finished, the remaining items are copied unchanged
            if (context.done) {
                context.path.append(item);
                continue;
            }

            // While done is false, items are not copied: a move only updates the start and current
            // point, type 10 just sets done, and unlisted types drop out.
            context.coords = item.getCoords();
            switch (item.getType()) {
            case 2: applyMove(context); break;
            case 4: applyQuad(context); break;
            case 6: applyCubic(context); break;
            case 8: applyConic(context); break;
            case 10: context.done = true; break;
            }
        }

        // finish runs once after the last item whether or not done was set; the base version does
        // nothing.
        finish(context);
        return this.buildResult(context);
    }

    protected abstract TCtx createContext();

    private Result buildResult(TCtx context) {
        Result result = new Result();
        result.path = context.path;
        result.fillStyle = context.fillStyle;
        result.startPoint = new PointF2(context.startX, context.startY);
        result.endPoint = context.endPoint;

        return result;
    }

    /**
     * Each move resets the subpath start, so later distances are measured from the latest move
     * point.
     */
    protected void applyMove(TCtx context) {
        context.startX = context.coords[0];
        context.startY = context.coords[1];
        setCurrentPoint(context, context.coords[0], context.coords[1]);
    }

    protected abstract void applyQuad(TCtx context);

    protected abstract void applyCubic(TCtx context);

    protected abstract void applyConic(TCtx context);

    protected void finish(TCtx context) { }

    protected void setCurrentPoint(TCtx context, float x, float y) {
        context.currentX = x;
        context.currentY = y;
    }

    /**
     * Takes the points AngleCalculator.intersectCircle returns for this radius, start and line. A
     * single point is returned as is; of two points, the one nearer (lineX2, lineY2) wins.
     */
    protected PointF2 solveNearestPoint(float lineLength, float startX, float startY, float lineX1, float lineY1, float lineX2, float lineY2) {
        PointF2[] intersections = AngleCalculator.intersectCircle(lineLength, startX, startY, lineX1, lineY1, lineX2, lineY2);
        if (intersections.length == 1) {
            return intersections[0];
        }

        double d1 = AngleCalculator.distance(intersections[0].getX(), intersections[0].getY(), lineX2, lineY2);
        double d2 = AngleCalculator.distance(intersections[1].getX(), intersections[1].getY(), lineX2, lineY2);
        return d1 < d2 ? intersections[0] : intersections[1];
    }

    // bisection on t until the curve point lies at lineLength from (x1, y1)
    protected float solveParameter(float lineLength, float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4) {
        // Bisection assumes the distance grows with t on [0, 1]: a point that is too close moves
        // tmin up, and one that is too far moves tmax down.
        float tmin = 0;
        float tmax = 1;

        while (true) {
            float t = (tmin + tmax) / 2;
            // Stops once the bracket is narrower than 0.01, which takes seven halvings (1 down to
            // about 0.0078), so at most seven points are evaluated. If the curve never gets far
            // enough, tmin climbs and about 0.996 is returned.
            if (Math.abs(tmin - tmax) < 0.01f) {
                return t;
            }

            PointF2 found = AngleCalculator.quadPoint(t, x2, y2, x3, y3, x4, y4);
            double len = AngleCalculator.distance(x1, y1, found.getX(), found.getY());
            // A distance within 0.01 of lineLength also ends the search early.
            if (Math.abs(len - lineLength) < 0.01f) {
                return t;
            }

            if (len < lineLength) {
                tmin = t;
            } else {
                tmax = t;
            }
        }
    }

    // coarse scan in steps of 0.1 to bracket t, then bisection
    protected float solveParameterRange(float lineLength, float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4, float x5, float y5) {
        float step = 0.1f;
        float tmax = 1;
        float tmin;

        // The scan stops at the first tmax whose point is at least lineLength away, so bisection
        // starts on a 0.1-wide bracket. For example, a first hit near t 0.3 gives the bracket
        // [0.2, 0.3] and about four more evaluations.
        for (tmin = 0; tmin <= 1 - step; tmin += step) {
            tmax = tmin + step;
            PointF2 pt = AngleCalculator.cubicPoint(tmax, x2, y2, x3, y3, x4, y4, x5, y5);
            double len = AngleCalculator.distance(x1, y1, pt.getX(), pt.getY());
            if (len >= lineLength) {
                break;
            }
        }

        // If no sample reaches lineLength, the loop ends with tmin equal to the last tmax, since
        // both are the same sum, so the first check returns that last sampled t.
        for (;;) {
            float t = (tmin + tmax) / 2;
            if (Math.abs(tmin - tmax) < 0.01f) {
                return t;
            }

            PointF2 found = AngleCalculator.cubicPoint(t, x2, y2, x3, y3, x4, y4, x5, y5);
            double len = AngleCalculator.distance(x1, y1, found.getX(), found.getY());
            if (Math.abs(len - lineLength) < 0.01f) {
                return t;
            }

            if (len < lineLength) {
                tmin = t;
            } else {
                tmax = t;
            }
        }
    }
}
