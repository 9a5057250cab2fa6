/*
 * Drives the layout of one outline. layout gets fresh state from createContext, walks the
 * outline's segments and dispatches each by type code to moveTo, lineTo, quadTo or curveTo, which
 * subclasses implement. Once a handler or type code 10 sets the finished flag, every remaining
 * segment is copied unchanged into the output. After the walk, finish lets subclasses post-process
 * the state, and buildResult packages output, start point, curve and tangent. It also offers
 * numeric helpers that search a curve's parameter for a point at a given distance.
 */
package com.belvovio.parser.internal.c.a.e.internal.segments;

import com.belvovio.parser.internal.bitmap.Pen2;
import com.belvovio.parser.internal.bitmap.PointF2;
import com.belvovio.parser.internal.core.api.engine.internal.stroke.StrokeStyle;
import com.belvovio.parser.internal.imaging.drawing.engine.internal.outline.Outline;
import com.belvovio.parser.internal.imaging.drawing.engine.internal.outline.OutlineSegment;
import com.belvovio.parser.internal.imaging.drawing.engine.internal.geometry.FloatComparer;
import com.belvovio.parser.internal.margins.VectorCalculator;

import java.util.Iterator;

/// <summary>
/// Layoutes an input outline along the given path
/// </summary>
abstract class PathLayout<TCtx extends PathState> implements Layouter {
    protected final StrokeStyle source;
    protected final Pen2 transform;
    protected final VectorCalculator transformer;

    protected PathLayout(final StrokeStyle source) {
        this.source = source;
        // Pen state taken from the stroke style; subclasses read its width to scale distances.
        this.transform = this.source.getState();
        this.transformer = new VectorCalculator();
    }

    @Override
    public Layouter.Result layout(final Outline outline) {
        // fresh context for this outline
        final TCtx ctx = createContext();

        // layout
        final Iterator<OutlineSegment> iterator = outline.segments();
        while (iterator.hasNext()) {
            // get outline segment
            final OutlineSegment segment = iterator.next();

            // if done, however, we have more segments -> append it
            if (ctx.finished) {
                ctx.output.append(segment);
                continue;
            }

            // acquire arguments
            ctx.args = segment.args();

            // dispatch segment
            switch (segment.type()) {
                // Type codes other than 2, 4, 6, 8 and 10 match no case. Before finishing they are
                // neither handled nor copied to the output.
                case 2:
                    moveTo(ctx);
                    break;

                case 4:
                    lineTo(ctx);
                    break;

                case 6:
                    quadTo(ctx);
                    break;

                case 8:
                    curveTo(ctx);
                    break;

                case 10:
                    // Ends the walk without touching the output; any later segments are copied
                    // through as they are.
                    ctx.finished = true;
                    break;
            }
        }

        // finish layouting
        finish(ctx);

        // prepare result
        return buildResult(ctx);
    }

    /**
     * Called once per layout call, so each outline starts from new state.
     */
    protected abstract TCtx createContext();

    private Layouter.Result buildResult(final TCtx ctx) {
        final Layouter.Result result = new Layouter.Result();
        result.segments = ctx.output;
        result.curve = ctx.curve;
        // The start is the point of the last move (0,0 if none), not the current end point.
        result.start = new PointF2(ctx.startX, ctx.startY);
        result.tangent = ctx.tangent;

        return result;
    }

    /**
     * A move resets both the start and the current point to its target.
     */
    protected void moveTo(final TCtx ctx) {
        ctx.startX = ctx.args[0];
        ctx.startY = ctx.args[1];
        setCurrentPoint(ctx, ctx.args[0], ctx.args[1]);
    }

    protected abstract void lineTo(final TCtx ctx);

    protected abstract void quadTo(final TCtx ctx);

    protected abstract void curveTo(final TCtx ctx);

    /**
     * Runs once after the walk; does nothing by default.
     */
    protected void finish(final TCtx ctx) {
    }

    /**
     * Records the current end point; subclasses extend it to test stopping conditions after each
     * update.
     */
    protected void setCurrentPoint(final TCtx ctx, float x, float y) {
        ctx.endX = x;
        ctx.endY = y;
    }

    /**
     * With exactly one intersection it is returned without a distance check. Otherwise, of the
     * first two entries, the one nearer to (x, y) wins.
     */
    protected PointF2 nearestIntersection(final float p1x, final float p1y, final float p2x, final float p2y, final float p3x, final float x, final float y) {
        final PointF2[] intersections = FloatComparer.intersectCurve(p1x, p1y, p2x, p2y, p3x, x, y);
        if (intersections.length == 1) {
            return intersections[0];
        }

        final double d1 = FloatComparer.distance(intersections[0].getX(), intersections[0].getY(), x, y);
        final double d2 = FloatComparer.distance(intersections[1].getX(), intersections[1].getY(), x, y);
        return d1 < d2 ? intersections[0] : intersections[1];
    }

    /**
     * Binary-searches the quadratic curve parameter in [0,1] for a point at distance length from
     * the target. It treats distance as growing with the parameter: nearer points raise the lower
     * bound and farther ones lower the upper bound. It stops when the bracket is under 0.01 wide
     * or the distance is within 0.01 of length. Example: with length 5, if t = 0.5 gives distance
     * 3, the bracket becomes [0.5,1] and t = 0.75 is tried next.
     */
    protected float bisectParameter(final float length, final float targetX, final float targetY, final float p0x, final float p0y, final float p1x, final float p1y, final float p2x, final float p2y) {
        // known bounds
        float knownMin = 0F, knownMax = 1F;

        float x = (knownMin + knownMax) / 2F;
        while (true) {
            // no more bisects
            if (Math.abs(knownMin - knownMax) < 0.01F)
                break;

            // get new point
            final PointF2 point = FloatComparer.pointOnCurve(x, p0x, p0y, p1x, p1y, p2x, p2y);
            final double d = FloatComparer.distance(targetX, targetY, point.getX(), point.getY());

            // hit?
            if (Math.abs(d - length) < 0.01F)
                break;

            // lower?
            if (d < length) {
                knownMin = x;
                x = (knownMin + knownMax) / 2;
                continue;
            }

            // higher
            knownMax = x;
            x = (knownMin + knownMax) / 2;
        }

        return x;
    }

    /**
     * Same search on a cubic curve, but first samples the parameter in steps of 0.1. Only the
     * first interval whose upper end lies at least length from the point is bisected.
     */
    protected float bisectParameterRange(final float length, final float pointX, final float pointY, final float p0x, final float p0y, final float p1x, final float p1y, final float p2x, final float p2y, final float p3x, final float p3y) {
        // step along the curve until the requested distance is reached
        final float k = 0.1F;
        float min;
        float max = 1F;
        // Example: if the sample at 0.3 is the first at or beyond length, bisection runs on
        // [0.2,0.3] starting at 0.25. If no sample reaches length, the last interval tried, near
        // the curve's end, is used.
        for (min = 0F; min <= 1F - k; min += k) {
            max = min + k;

            // get new point
            final PointF2 temp = FloatComparer.pointOnCurve(max, p0x, p0y, p1x, p1y, p2x, p2y, p3x, p3y);

            // found?
            if (FloatComparer.distance(pointX, pointY, temp.getX(), temp.getY()) >= length)
                break;
        }

        // bisect
        float knownMin = min, knownMax = max;
        float x = (knownMin + knownMax) / 2F;
        while (true) {
            // no more bisects
            if (Math.abs(knownMin - knownMax) < 0.01F)
                break;

            // get new point
            final PointF2 point = FloatComparer.pointOnCurve(x, p0x, p0y, p1x, p1y, p2x, p2y, p3x, p3y);
            final double d = FloatComparer.distance(pointX, pointY, point.getX(), point.getY());

            // hit?
            if (Math.abs(d - length) < 0.01F)
                break;

            // lower?
            if (d < length) {
                knownMin = x;
                x = (knownMin + knownMax) / 2;
                continue;
            }

            // higher
            knownMax = x;
            x = (knownMin + knownMax) / 2;
        }

        // Returns the last midpoint tried, so the result can be up to half the final bracket away
        // from the exact parameter.
        return x;
    }
}
