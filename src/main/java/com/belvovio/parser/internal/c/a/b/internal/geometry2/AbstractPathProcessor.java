/*
 * Walks a path item by item and lets subclasses rewrite its leading part; after that, every
 * remaining item is copied to the output untouched. process builds a trace state for the call,
 * stores each item's coordinates in it, and dispatches on the item type to moveTo or to the
 * abstract line, quadratic and cubic handlers. Once a handler or a type-10 item sets the changed
 * flag, the loop stops dispatching and only appends. The state tracks the subpath start (lastX,
 * lastY) apart from the pen position (currentX, currentY). The shared solvers find the curve
 * parameter at which a quadratic or cubic lies a given distance from a point.
 */
package com.belvovio.parser.internal.c.a.b.internal.geometry2;

import com.belvovio.parser.internal.imaging.drawing.vector.internal.geometry.GeometryUtil;
import com.belvovio.parser.internal.c.a.b.internal.pathgeom2.PathData;
import com.belvovio.parser.internal.c.a.b.internal.pathgeom2.PathItem;
import com.belvovio.parser.internal.text.sst.Pen2;
import com.belvovio.parser.internal.text.sst.PointF2;
import com.belvovio.parser.internal.vendor.engine.render.internal.paths.StrokeInfo;
import com.belvovio.parser.internal.imaging.drawing.vector.internal.tools.WorkerRange;

import java.util.Iterator;

/**
 * TCtx is the per-call state type, which subclasses supply through createContext.
 */
abstract class AbstractPathProcessor<TCtx extends TraceState> implements PathProcessor {
    /**
     * Serves both as the interval width at which bisection stops and as the accepted distance
     * error. Because the width halves from 1, the quadratic search ends after at most seven curve
     * evaluations (1/128 < 0.01).
     */
    protected static final float tolerance = 1e-2f;
    protected static final float angleTolerance = 0.01f;
    protected static final float minDistance = 1e-4f;
    protected static final float stepTolerance = 1e-2f;

    protected final StrokeInfo context;
    /**
     * Pen taken from the stroke info at construction; subclasses read its width from here.
     */
    protected final Pen2 transform;
    /**
     * A separate field from ctx.outline, which collects the output items; subclasses use this one
     * for direction computations.
     */
    protected final WorkerRange outline;

    protected AbstractPathProcessor(StrokeInfo context) {
        this.context = context;
        this.transform = this.context.getShape();
        this.outline = new WorkerRange();
    }

    public ProcessResult process(PathData source) {
        TCtx ctx = createContext();
        Iterator iterator = source.getIterator();
        while (iterator.hasNext()) {
            PathItem item = (PathItem) iterator.next();
            // Only items after the one that set the flag arrive here, because the flagging item
            // was already handled by its case below.
            if (ctx.changed) {
                ctx.outline.pushLast(item);
                continue;
            }

            // Handlers read the current item's coordinates from ctx.points, so this assignment
            // must come before the dispatch.
            ctx.points = item.getCoords();
            switch (item.getType()) {
                case 2:
                    moveTo(ctx);
                    break;
                case 4:
                    processLine(ctx);
                    break;
                case 6:
                    processQuadratic(ctx);
                    break;
                case 8:
                    processCubic(ctx);
                    break;
                // Type 10 emits nothing itself but switches to pass-through, so any following
                // items are copied as they are.
                case 10:
                    ctx.changed = true;
                    break;
                // Other item types are dropped: they neither reach the output nor change the
                // state.
                default:
                    break;
            }
        }
        // finish is an empty hook here; it runs before the result is read so a subclass can flush
        // pending output.
        finish(ctx);
        return buildResult(ctx);
    }

    protected abstract TCtx createContext();

    /**
     * startPoint is the last move-to point, endPoint is whatever a handler stored in ctx.segment,
     * and style is whatever a handler cached in ctx.cachedFrame.
     */
    private ProcessResult buildResult(TCtx ctx) {
        ProcessResult result = new ProcessResult();
        result.source = ctx.outline;
        result.style = ctx.cachedFrame;
        result.startPoint = new PointF2(ctx.lastX, ctx.lastY);
        result.endPoint = ctx.segment;
        return result;
    }

    /**
     * Stores the point both as the subpath start, which the handlers measure distances from, and
     * as the pen position.
     */
    protected void moveTo(TCtx ctx) {
        ctx.lastX = ctx.points[0];
        ctx.lastY = ctx.points[1];
        setCurrentPoint(ctx, ctx.points[0], ctx.points[1]);
    }

    protected abstract void processLine(TCtx ctx);

    protected abstract void processQuadratic(TCtx ctx);

    protected abstract void processCubic(TCtx ctx);

    protected void finish(TCtx ctx) {
    }

    protected void setCurrentPoint(TCtx ctx, float x, float y) {
        ctx.currentX = x;
        ctx.currentY = y;
    }

    /**
     * Intersects a circle of the given radius around (cx, cy) with the line given by (ex, ey) and
     * (sx, sy). A single hit is returned as is; of two hits, the one nearer to (sx, sy) is
     * returned.
     */
    protected PointF2 findClosestPoint(float radius, float cx, float cy, float ex, float ey, float sx, float sy) {
        PointF2[] ips = GeometryUtil.intersectCircleLine(radius, cx, cy, ex, ey, sx, sy);
        if (ips.length == 1) return ips[0];

        return GeometryUtil.distance(ips[0].getX(), ips[0].getY(), sx, sy) < GeometryUtil.distance(ips[1].getX(), ips[1].getY(), sx, sy)
                ? ips[0]
                : ips[1];
    }

    /**
     * Bisects t in [0, 1] on the quadratic from (sttx, stty) via (edtx, edty) to (endx, endy) for
     * the point lying distance away from (cx, cy). It moves right while the point is too close, so
     * it relies on the distance growing with t. Example: too close at t = 0.5 narrows to [0.5, 1],
     * and the next probe is 0.75.
     */
    protected float solveParameter(
            float distance,
            float cx,
            float cy,
            float sttx,
            float stty,
            float edtx,
            float edty,
            float endx,
            float endy
    ) {
        float bt = 0;
        float et = 1;
        while (true) {
            float tt = (bt + et) / 2;
            if (Math.abs(bt - et) < tolerance)
                return tt;

            PointF2 closest = GeometryUtil.quadraticPoint(tt, sttx, stty, edtx, edty, endx, endy);
            double ip_dist = GeometryUtil.distance(cx, cy, closest.getX(), closest.getY());
            if (Math.abs(ip_dist - distance) < tolerance)
                return tt;

            if (ip_dist < distance)
                bt = tt;
            else
                et = tt;
        }
    }

    /**
     * Same search for a cubic with controls (edtx, edty) and (edtx2, edty2). A scan in steps of
     * 0.1 first finds the first sample at or beyond the distance, so bisection starts from an
     * interval of width 0.1 and needs at most four probes.
     */
    protected float solveParameterExtended(
            float distance,
            float cx,
            float cy,
            float sttx,
            float stty,
            float edtx,
            float edty,
            float edtx2,
            float edty2,
            float endx,
            float endy
    ) {
        float step = 0.1f;
        float et = 1;
        float bt;

        // coarse search for the first step that reaches the distance
        for (bt = 0; bt <= 1 - step; bt += step) {
            et = bt + step;

            PointF2 closest = GeometryUtil.cubicPoint(et, sttx, stty, edtx, edty, edtx2, edty2, endx, endy);
            if (GeometryUtil.distance(cx, cy, closest.getX(), closest.getY()) >= distance)
                break;
        }

        // If no sample reached the distance, the loop's final increment leaves bt equal to et,
        // near 1, so this returns that parameter at once.
        while (true) {
            float tt = (bt + et) / 2;
            if (Math.abs(bt - et) < tolerance)
                return tt;

            PointF2 closest = GeometryUtil.cubicPoint(tt, sttx, stty, edtx, edty, edtx2, edty2, endx, endy);
            double ip_dist = GeometryUtil.distance(cx, cy, closest.getX(), closest.getY());
            if (Math.abs(ip_dist - distance) < tolerance)
                return tt;

            if (ip_dist < distance)
                bt = tt;
            else
                et = tt;
        }
    }
}
