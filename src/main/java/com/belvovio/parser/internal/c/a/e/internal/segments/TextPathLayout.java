/*
 * Cap-based layout built on PathLayout. Each layout call clones and flattens the cap path, splits
 * it into subpaths and line segments, and finds the most negative y where those segments cross the
 * line x = 0. That distance, scaled by pen width and cap scale, becomes the limit past which
 * setCurrentPoint marks the walk finished. Subclasses handle straight segments, while quadratic
 * and cubic segments are ignored. On finish, the start point is shifted by the cap offset toward
 * the solved intersection or the first output point, and a line to the shifted point is appended.
 */
package com.belvovio.parser.internal.c.a.e.internal.segments;

import com.belvovio.parser.internal.bitmap.PointF2;
import com.belvovio.parser.internal.core.api.engine.internal.stroke.PathFeeder;
import com.belvovio.parser.internal.core.api.engine.internal.stroke.StrokeStyle;
import com.belvovio.parser.internal.c.a.e.internal.pathalign.PathAlignmentFactory;
import com.belvovio.parser.internal.imaging.drawing.engine.internal.outline.OutlineSegment;
import com.belvovio.parser.internal.c.a.e.internal.gradient2.CustomLineCap;
import com.belvovio.parser.internal.c.a.e.internal.gradient2.GraphicsPath2;
import com.belvovio.parser.internal.imaging.drawing.engine.internal.geometry.FloatComparer;
import com.belvovio.parser.internal.imaging.drawing.engine.internal.geometry.Line2;
import com.belvovio.parser.internal.imaging.drawing.engine.internal.geometry.LineSegment;
import com.belvovio.parser.internal.margins.MarginRect;

import java.util.Iterator;
import java.util.List;

abstract class TextPathLayout<TCtx extends PathContext> extends PathLayout<TCtx> {
    /**
     * Cap whose path is measured for the limit and whose scale and offset size all distances.
     */
    protected final CustomLineCap cap;

    protected TextPathLayout(final StrokeStyle source, final CustomLineCap cap) {
        super(source);
        this.cap = cap;
    }

    /**
     * Original stroke width times cap scale; compared with the style's minimum width to choose
     * ctx.scale.
     */
    protected float baseWidth() {
        return this.source.getOriginalWidth() * this.cap.getScale();
    }

    protected abstract GraphicsPath2 capPath();

    protected abstract TCtx newContext();

    protected TCtx prepareContext() {
        // allocate context
        final TCtx ctx = newContext();

        // flatten target ctx
        ctx.workPath = (GraphicsPath2) capPath().deepClone();
        // Flattening turns curves into straight lines. The hit search needs this, because
        // PathBuilder records LineSegments only for line and close calls.
        ctx.workPath.flatten();

        // compute segments
        this.computeSegments(ctx);

        // find closest point
        final float closestDistance = this.findClosestHit(ctx);

        // compute big offset
        ctx.offset = -closestDistance;

        // compute limit
        {
            final float scale = this.scaleFactor();
            // Example: a cap crossing x = 0 at y = -2, pen width 3 and scale factor 1.5 give limit
            // 2 × 3 × 1.5 = 9.
            ctx.limit = closestDistance * this.transform.getWidth() * scale;

            // Doubles the factor once the base width reaches the minimum; with factor 1.5 this
            // gives 3, otherwise 1.5.
            ctx.scale = this.baseWidth() >= this.source.getMinWidth() ? 2F * scale : scale;
        }

        return ctx;
    }

    /**
     * Keeps a zero or negative cap scale from zeroing or negating the limit and offset.
     */
    protected float scaleFactor() {
        float result = this.cap.getScale();
        if (result <= 0)
            return 1;
        return result;
    }

    private float computeOffset() {
        final float factor = this.scaleFactor();
        // Cap offset scaled the same way as the limit: offset × pen width × scale factor, e.g. 0.5
        // × 4 × 1 = 2.
        return this.cap.getOffset() * this.transform.getWidth() * factor;
    }

    @Override
    protected void setCurrentPoint(final TCtx ctx, final float x, final float y) {
        super.setCurrentPoint(ctx, x, y);
        // Finishes once the point lies farther than the limit from the start. A zero limit
        // disables this check, and a context that is already finished is left alone.
        if (!ctx.finished && ctx.limit != 0F)
            if (FloatComparer.distance(ctx.startX, ctx.startY, x, y) > ctx.limit)
                ctx.finished = true;
    }

    protected boolean shouldAdjust(final TCtx ctx) {
        // Hook that lets subclasses skip the offset shift in finish; here the shift is always
        // allowed.
        return true;
    }

    @Override
    protected void finish(final TCtx ctx) {
        // compute tangent
        this.computeTangent(ctx);

        // start point
        PointF2 current = new PointF2(ctx.startX, ctx.startY);

        // compute offset
        final float offset = this.computeOffset();
        // With an intersection from solveArcAngle, the start moves toward that point. Otherwise it
        // moves toward the first output point and may consume that segment. The appended line ends
        // at the shifted point.
        if (offset != 0F && this.shouldAdjust(ctx)) {
            if (ctx.intersection == null) {
                final Iterator<OutlineSegment> it = ctx.output.segments();
                if (it.hasNext()) {
                    // The iterator is passed on so that the first output segment can be removed
                    // when the offset passes it.
                    current = this.resolveIntersection(offset, current, it.next().point(), it);
                }
            } else {
                current = this.resolveIntersection(offset, current, ctx.intersection, null);
            }
        }

        // append line
        ctx.output.add(OutlineSegment.ofLine(current.getX(), current.getY()));
    }

    /**
     * The tangent is the vector pair from start to first output point; with empty output it stays
     * as it was.
     */
    private void computeTangent(final TCtx ctx) {
        // compute basic tangent
        final Iterator<OutlineSegment> it = ctx.output.segments();
        if (it.hasNext()) {
            final OutlineSegment segment = it.next();
            final PointF2 p = segment.point();
            final float[] pair = this.transformer.getLineVectors(ctx.startX, ctx.startY, p.getX(), p.getY());
            ctx.tangent = new PointF2(pair[0], pair[1]);
        }
    }

    /**
     * Advances offset along the line from current toward next. When a positive offset reaches or
     * passes next, the first output segment is removed through the iterator; a null iterator
     * removes nothing. Example: from (0,0) toward (3,4) with offset 6, the distance is 5, so the
     * segment is dropped.
     */
    private PointF2 resolveIntersection(final float offset, final PointF2 current, final PointF2 next, final Iterator<OutlineSegment> it) {
        // compute new point
        final Line2 line = new Line2(current, next);
        final PointF2 result = FloatComparer.advance(line, current, next, offset);

        // drop the passed point
        if (offset > 0) {
            final double distance = FloatComparer.distance(current, next);
            if (offset >= distance) {
                if (it != null)
                    it.remove();
            }
        }

        // return new point
        return result;
    }

    @Override
    protected abstract void lineTo(final TCtx ctx);

    /**
     * Curves are not followed; they are consumed without changing output or current point.
     */
    @Override
    protected final void quadTo(final TCtx ctx) {
    }

    @Override
    protected final void curveTo(final TCtx ctx) {
    }

    /**
     * Replays the flattened cap path into a PathBuilder and keeps its index-aligned paths, segment
     * lists and closed flags.
     */
    private void computeSegments(final PathContext ctx) {
        final PathBuilder builder = new PathBuilder();
        PathFeeder.emitShape(ctx.workPath, builder);
        ctx.paths = builder.toPaths();
        ctx.segmentLists = builder.getSegments();
        ctx.closedFlags = builder.getClosedFlags();
    }

    /**
     * Tests every cap segment against the infinite line x = 0 and keeps crossings that really lie
     * on the segment within 0.01. Only crossings below the current minimum y count, so the result
     * tracks the lowest crossing under the origin.
     */
    private float findClosestHit(final PathContext ctx) {
        // prepare vertical line
        final Line2 line = new Line2(new PointF2(0F, 0F), new PointF2(0F, 1F));

        // find the nearest point
        float closest = 0F;
        for (int i = 0; i < ctx.segmentLists.size(); i++) {
            final List<LineSegment> list = ctx.segmentLists.get(i);
            for (final LineSegment part : list) {
                final Line2 temp = new Line2(part.start(), part.end());
                final PointF2 intersection = line.intersect(temp);
                if (intersection != null)
                    if (FloatComparer.isFinite(intersection))
                        if (intersection.getY() < closest)
                            if (part.isOnSegment(intersection, 0.01F)) {
                                closest = intersection.getY();
                                // reversed records whether the first subpath was closed.
                                ctx.reversed = ctx.closedFlags.get(0);
                            }
            }

            // A connecting segment from the previous subpath's end to this one's start is also
            // tested, so a crossing in the gap counts; a hit there clears reversed.
            if (i > 0) {
                // get previous and next lists
                final List<LineSegment> prev = ctx.segmentLists.get(i - 1);
                final List<LineSegment> next = list;

                // check preconditions
                if (prev.isEmpty() || next.isEmpty())
                    continue;

                // link them
                final LineSegment prevLast = prev.get(prev.size() - 1);
                final LineSegment nextFirst = next.get(0);
                final LineSegment synth = new LineSegment(prevLast.end(), nextFirst.start());

                // try to find
                final PointF2 intersection = line.intersect(new Line2(synth.start(), synth.end()));
                if (intersection != null)
                    if (FloatComparer.isFinite(intersection))
                        if (intersection.getY() < closest)
                            if (synth.isOnSegment(intersection, 0.01F)) {
                                closest = intersection.getY();
                                ctx.reversed = false;
                            }
            }
        }

        // closest only moves toward more negative y, so it stays 0 when nothing crosses below the
        // origin; its magnitude is returned.
        return Math.abs(closest);
    }

    /**
     * Displaces the start by the centered alignment margins scaled by ctx.scale, rotated with
     * result's x and y used as cosine and sine. Example: left margin 1, top 0, scale 2 and result
     * (0,1) give dx -2, dy 0, and the point start + (0,-2).
     */
    protected PointF2 offsetPoint(final PathContext ctx, final float endX, final float endY, final PointF2 result) {
        final float startX = ctx.startX, startY = ctx.startY;
        final float[] pair = this.transformer.getLineVectors(startX, startY, endX, endY);
        final MarginRect margins = PathAlignmentFactory.createCentered(this.source).toMargins(pair[0], pair[1]);
        final float dx = -margins.left * ctx.scale, dy = -margins.top * ctx.scale;
        return new PointF2(rotateX(startX, dx, dy, result.getX(), result.getY()), rotateY(startY, dx, dy, result.getX(), result.getY()));
    }

    /**
     * Standard 2D rotation of (dx, dy), added to the origin coordinate.
     */
    private float rotateX(final float x, final float dx, final float dy, final float rotationCos, final float rotationSin) {
        return x + dx * rotationCos - dy * rotationSin;
    }

    private float rotateY(final float y, final float dx, final float dy, final float rotationCos, final float rotationSin) {
        return y + dx * rotationSin + dy * rotationCos;
    }

    /**
     * Intersects the segment p0→p1 with the circle of radius limit around the start. The first
     * root lying on the segment within 0.01 is stored in ctx.intersection. The returned angle is
     * between p1 and that point, both taken relative to the center. No real root, or no root on
     * the segment, returns 0 and leaves intersection unset.
     */
    protected float solveArcAngle(final PathContext ctx, final float p0x, final float p0y, final float p1x, final float p1y) {
        final Line2 line = new Line2(new PointF2(p0x, p0y), new PointF2(p1x, p1y));
        final LineSegment segment = new LineSegment(p0x, p0y, p1x, p1y);

        // radius, center
        final double cx = ctx.startX, cy = ctx.startY, r = ctx.limit;

        // special case
        if (line.isVertical()) {
            // quadratic equation for conic parameter
            final double x = p1x;
            final double a = 1;
            final double b = -2 * cy;
            // With x fixed, the circle (x−cx)² + (y−cy)² = r² becomes y² − 2·cy·y + cy² + (x−cx)²
            // − r² = 0.
            final double c = cy * cy + x * x - 2 * x * cx + cx * cx - r * r;

            // evaluate roots
            final double[] roots = FloatComparer.solveQuadratic(a, b, c);
            if (roots == null)
                return 0F; // no intersections

            // find intersection point
            final double y1 = roots[0];
            if (segment.isOnSegment(new PointF2((float) p1x, (float) y1), 0.01F)) {
                ctx.intersection = new PointF2((float) p1x, (float) y1);
                return FloatComparer.angle((float) (p1x - cx), (float) (p1y - cy), (float) (p1x - cx), (float) (y1 - cy));
            }

            // With only one root there is no second candidate to test.
            if (roots.length < 2)
                return 0F;

            final double y2 = roots[1];
            if (segment.isOnSegment(new PointF2((float) p1x, (float) y2), 0.01F)) {
                ctx.intersection = new PointF2((float) p1x, (float) y2);
                return FloatComparer.angle((float) (p1x - cx), (float) (p1y - cy), (float) (p1x - cx), (float) (y2 - cy));
            }

            return 0F;
        }

        // line parameters
        final double k = -line.coefA / line.coefB;
        final double b = -line.coefC / line.coefB - cy;

        // quadratic equation for conic parameter
        final double a = 1 + k * k;
        // Substituting into the circle gives (1+k²)x² + (2kb − 2cx)x + cx² + b² − r² = 0.
        final double p = 2 * k * b - 2 * cx;
        final double q = cx * cx + b * b - r * r;

        // evaluate roots
        final double[] roots = FloatComparer.solveQuadratic(a, p, q);
        if (roots == null)
            return 0F; // no intersections

        // find intersection point
        final double x1 = roots[0];
        // y comes from the unshifted line, so the candidate point is in the original coordinates.
        final double y1 = line.yAt((float) x1);
        if (segment.isOnSegment(new PointF2((float) x1, (float) y1), 0.01F)) {
            ctx.intersection = new PointF2((float) x1, (float) y1);
            return FloatComparer.angle((float) (p1x - cx), (float) (p1y - cy), (float) (x1 - cx), (float) (y1 - cy));
        }

        if (roots.length < 2)
            return 0F;

        final double x2 = roots[1];
        final double y2 = line.yAt((float) x2);
        if (segment.isOnSegment(new PointF2((float) x2, (float) y2), 0.01F)) {
            ctx.intersection = new PointF2((float) x2, (float) y2);
            return FloatComparer.angle((float) (p1x - cx), (float) (p1y - cy), (float) (x2 - cx), (float) (y2 - cy));
        }

        return 0F;
    }

    @Override
    protected TCtx createContext() {
        // Every layout call reruns the full preparation: clone, flatten, segment split and hit
        // search.
        return this.prepareContext();
    }
}
