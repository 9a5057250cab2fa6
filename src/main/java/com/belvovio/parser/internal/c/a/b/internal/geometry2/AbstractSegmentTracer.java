/*
 * Prepares and handles the tracing of an outline along a path. createState builds a context by
 * cloning and flipping the path from createPath, replaying it into a PathBuilder to get segment
 * groups and start flags, and measuring how far below the origin the path crosses the vertical
 * axis; that distance and the zoom scale fix the context's start offsets and half width. The
 * path-event callbacks cast the state to the subclass's context type and forward to
 * setCurrentPoint, processLine, processQuadratic and the empty processCubic and finish.
 * processLine appends a move to the outline, shifted by a zoom-based threshold toward the first
 * outline point or a stored intersection, and computeArcAngle records where a segment meets the
 * circle of radius startY around the last point as that intersection.
 */
package com.belvovio.parser.internal.c.a.b.internal.geometry2;

import com.belvovio.parser.internal.text.sst.PointF2;
import com.belvovio.parser.internal.c.a.b.internal.geometry.GeometryUtil;
import com.belvovio.parser.internal.c.a.b.internal.geometry.LineSegment;
import com.belvovio.parser.internal.c.a.b.internal.geometry.LineSegment2;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.GraphicsPath2;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.ShapeOutline;
import com.belvovio.parser.internal.c.a.b.internal.pathgeom2.PathItem;
import com.belvovio.parser.internal.graphics.shapes.ShapeFactory;
import com.belvovio.parser.internal.vendor.engine.render.internal.paths.PathDispatcher;
import com.belvovio.parser.internal.vendor.engine.render.internal.paths.StrokeInfo;
import com.belvovio.parser.internal.c.a.b.internal.vector.Vector2;

import java.util.Iterator;
import java.util.List;

abstract class AbstractSegmentTracer<TCtx extends TraceContext> extends AbstractPathProcessor {

    /**
     * Supplies the scale read by getTolerance, getScale and buildContext, and the width that
     * computeThreshold turns into the processLine shift.
     */
    protected final ShapeOutline zoom;

    protected AbstractSegmentTracer(StrokeInfo strokeInfo, ShapeOutline outline) {
        super(strokeInfo);
        this.zoom = outline;
    }

    /**
     * Uses the raw zoom scale, unlike getScale, so a zero or negative scale gives a tolerance of
     * zero or below instead of being treated as 1.
     */
    protected float getTolerance() {
        return this.context.getBaseTolerance() * zoom.getScale();
    }

    protected abstract GraphicsPath2 createPath();

    protected abstract TCtx createContext2();

    /**
     * Order matters: ctx.path must be set before fillSegments replays it, and findClosestDistance
     * needs the segment groups and start flags that fillSegments stores.
     */
    protected TCtx buildContext() {
        TCtx ctx = createContext2();
        ctx.path = (GraphicsPath2) createPath().deepClone();
        ctx.path.flipAll();
        this.fillSegments(ctx);
        // Example: a crossing at y = -5 gives 5, so startX is -5 and, with scale 2, startY is
        // nestedMode() times 10.
        float closestDistance = findClosestDistance(ctx);
        ctx.startX = -closestDistance;
        float scale = this.getScale();
        ctx.startY = this.transform.nestedMode() * closestDistance * scale;
        // At or above the tolerance limit the half width doubles, e.g. scale 2 gives 4 instead of
        // 2.
        if (this.getTolerance() >= this.context.getToleranceLimit()) {
            ctx.halfWidth = 2.0F * scale;
        } else {
            ctx.halfWidth = scale;
        }
        return ctx;
    }

    /**
     * A zero or negative zoom scale is treated as 1, e.g. -0.5 becomes 1.
     */
    protected float getScale() {
        float scale = zoom.getScale();
        if (scale <= 0.0F)
            scale = 1;
        return scale;
    }

    /**
     * How far processLine shifts the new start point; a zero width, nestedMode or scale product
     * gives 0, which turns the shift off.
     */
    private float computeThreshold() {
        float scale = getScale();
        return zoom.getWidth3() * this.transform.nestedMode() * scale;
    }

    /**
     * changed latches: nothing here clears it, and it is only tested while startY is non-zero. It
     * is set once the new point lies farther than startY from the last point.
     */
    protected void setCurrentPoint(TCtx ctx, float x, float y) {
        ctx.currentX = x;
        ctx.currentY = y;
        if (!ctx.changed && ctx.startY != 0.0) {
            float distance = GeometryUtil.distance(ctx.lastX, ctx.lastY, x, y);
            if (distance > ctx.startY) {
                ctx.changed = true;
            }
        }
    }

    /**
     * Hook that processLine asks before shifting by the threshold; returning false leaves the new
     * start at the last point.
     */
    protected boolean moveTo(TCtx ctx) {
        return true;
    }

    protected void processLine(TCtx ctx) {
        // Runs before nextIntersection may remove the first outline item, so segment points toward
        // that item as it was.
        this.buildResult(ctx);

        // Defaults to the last point; it stays there when the threshold is 0, moveTo refuses, or
        // the outline is empty and no intersection is stored.
        PointF2 next = new PointF2(ctx.lastX, ctx.lastY);
        float threshold = this.computeThreshold();
        if (threshold != 0.0F && this.moveTo(ctx)) {
            // Without a stored intersection the target is the first outline item, and passing the
            // iterator lets nextIntersection drop that item once the threshold covers it; with a
            // stored intersection nothing is removed.
            if (ctx.intersection == null) {
                Iterator<PathItem> items = ctx.outline.itemIterator();
                if (items.hasNext()) {
                    PathItem pathItem = items.next();
                    next = this.nextIntersection(threshold, next, pathItem.getPoint(), items);
                }
            } else {
                next = this.nextIntersection(threshold, next, ctx.intersection, null);
            }
        }

        ctx.outline.add(PathItem.moveTo(next.getX(), next.getY()));
    }

    /**
     * Stores the direction from the last point to the first outline item in ctx.segment; with an
     * empty outline segment keeps its previous value.
     */
    private void buildResult(TCtx ctx) {
        Iterator<PathItem> items = ctx.outline.itemIterator();
        if (items.hasNext()) {
            PathItem pathItem = items.next();
            PointF2 pos = pathItem.getPoint();
            float[] direction = NumberFormatInfo.direction(ctx.lastX, ctx.lastY, pos.getX(), pos.getY());
            ctx.segment = new PointF2(direction[0], direction[1]);
        }
    }

    /**
     * Returns the point offset along the line from startPoint to endPoint. When a positive offset
     * reaches or passes the end, items.remove() drops the item most recently returned by
     * items.next(), which processLine arranges to be the target's item.
     */
    private PointF2 nextIntersection(float offset, PointF2 startPoint, PointF2 endPoint,
                                     Iterator<PathItem> items) {
        PointF2 result = GeometryUtil.pointAt(new LineSegment(startPoint, endPoint), startPoint, endPoint, offset);
        if (offset > 0.0F && offset >= GeometryUtil.pointDistance(startPoint, endPoint) && items != null) {
            items.remove();
        }
        return result;
    }

    protected abstract void processQuadratic(TCtx ctx);

    /**
     * Final and empty, like finish below, so cubic events and the finish event do nothing for any
     * subclass.
     */
    protected final void processCubic(TCtx ctx) {
    }

    protected final void finish(TCtx ctx) {
    }

    /**
     * findClosestDistance reads startFlags.get(i) for segmentGroups.get(i), so the two lists must
     * line up index by index.
     */
    private void fillSegments(TraceContext ctx) {
        PathBuilder path = new PathBuilder();
        PathDispatcher.replayGeometry(ctx.path, path);
        ctx.segments = path.getSegments();
        ctx.segmentGroups = path.getSegmentGroups();
        ctx.startFlags = path.getStartFlags();
    }

    // Finds the lowest point below the origin where the outline crosses the vertical axis.
    private float findClosestDistance(TraceContext ctx) {
        // The ray is the line x = 0 through (0, 0) and (0, 1); each hit is checked with contains
        // at tolerance 0.01, so only points on the segment count.
        LineSegment ray = new LineSegment(new PointF2(0.0f, 0.0f), new PointF2(0.0f, 1f));
        // Starts at 0, so only crossings with negative y are kept; with crossings at y = -2 and -5
        // the result is 5, and with none below the origin it is 0.
        float distance = 0.0F;
        for (int i = 0; i < ctx.segmentGroups.size(); i++) {
            List<LineSegment2> segments1 = ctx.segmentGroups.get(i);
            for (LineSegment2 segment : segments1) {
                PointF2 pos = ray.intersect(new LineSegment(segment.getStart(), segment.getEnd()));
                if (pos != null && GeometryUtil.isValid(pos)) {
                    if (pos.getY() < distance) {
                        if (segment.contains(pos, 0.01f)) {
                            distance = pos.getY();
                            // This takes the start flag of the group that holds the segment.
                            ctx.reversed = ctx.startFlags.get(i);
                        }
                    }
                }
            }

            // Also tests the gap from the end of the previous group to the start of this one; a
            // hit there sets reversed to false instead of taking a start flag.
            if (i > 0) {
                List<LineSegment2> prevSegments = ctx.segmentGroups.get(i - 1);
                if (!prevSegments.isEmpty() && !segments1.isEmpty()) {
                    LineSegment2 prevSegment = prevSegments.get(prevSegments.size() - 1);
                    LineSegment2 segment2 = segments1.get(0);
                    LineSegment2 closingSegment = new LineSegment2(prevSegment.getEnd(), segment2.getStart());
                    PointF2 closePos = ray.intersect(new LineSegment(closingSegment.getStart(), closingSegment.getEnd()));
                    if (closePos != null && GeometryUtil.isValid(closePos)) {
                        if (closePos.getY() < distance) {
                            if (closingSegment.contains(closePos, 0.01f)) {
                                distance = closePos.getY();
                                ctx.reversed = false;
                            }
                        }
                    }
                }
            }
        }
        return Math.abs(distance);
    }

    /**
     * The direction from the last point to (fromX, fromY), transformed by the ShapeFactory for
     * this context, is negated and scaled by halfWidth; point is then rotated and scaled by that
     * vector and added to the last point.
     */
    protected PointF2 offsetPoint(TraceContext ctx, float fromX, float fromY, PointF2 point) {
        float originX = ctx.lastX;
        float originY = ctx.lastY;
        float[] direction = NumberFormatInfo.direction(originX, originY, fromX, fromY);
        Vector2 normal = ShapeFactory.of(this.context).transform(direction[0], direction[1]);
        float offsetX = -normal.x * ctx.halfWidth;
        float offsetY = -normal.y * ctx.halfWidth;
        return new PointF2(this.rotateX(originX, offsetX, offsetY, point.getX(), point.getY()), this.rotateY(originY, offsetX, offsetY, point.getX(), point.getY()));
    }

    /**
     * rotateX and rotateY together form the complex product of (ox, oy) and (mask, offset) and add
     * pos. Example: (mask, offset) = (0, 1) turns (2, 3) into (pos - 3, pos + 2), a quarter turn,
     * while (1, 0) gives (pos + 2, pos + 3).
     */
    private float rotateX(float pos, float mask, float offset, float ox, float oy) {
        return pos + ox * mask - oy * offset;
    }

    private float rotateY(float pos, float mask, float offset, float ox, float oy) {
        return pos + ox * offset + oy * mask;
    }

    // Intersects the segment with the circle of radius startY around the last point.
    protected float computeArcAngle(TraceContext ctx, float startX, float startY, float x, float y) {
        // The circle is centred on the last point with radius startY, and the segment runs from
        // (startX, startY) to (x, y); 0 is returned when no root lies on the segment, and
        // ctx.intersection changes only on a hit.
        LineSegment ray1 = new LineSegment(new PointF2(startX, startY), new PointF2(x, y));
        LineSegment2 other = new LineSegment2(startX, startY, x, y);
        double centerX = ctx.lastX;
        double centerY = ctx.lastY;
        double radius = (double) ctx.startY;
        double[] roots = null;
        PointF2 candidate;
        // A vertical line is fixed at x, so this solves (Y - cy)^2 + (x - cx)^2 = r^2 for Y.
        if (ray1.isVertical()) {
            roots = GeometryUtil.solveQuadratic(1.0D, -2.0D * centerY, centerY * centerY + (double) x * x - 2.0D * x * centerX + centerX * centerX - radius * radius);
            if (roots == null) {
                return 0.0F;
            }

            // Roots are tried in order and the first within 0.01 of the segment wins; the angle is
            // between the vectors from the centre to (x, y) and to the hit.
            candidate = new PointF2((float) x, (float) roots[0]);
            if (other.contains(candidate, 0.01F)) {
                ctx.intersection = new PointF2((float) x, (float) roots[0]);
                return GeometryUtil.angleBetween((float) (x - centerX), (float) (y - centerY), (float) (x - centerX), (float) (roots[0] - centerY));
            }

            if (roots.length < 2) {
                return 0.0F;
            }

            candidate = new PointF2((float) x, (float) roots[1]);
            if (other.contains(candidate, 0.01F)) {
                ctx.intersection = new PointF2((float) x, (float) roots[1]);
                return GeometryUtil.angleBetween((float) (x - centerX), (float) (y - centerY), (float) (x - centerX), (float) (roots[1] - centerY));
            }
        } else {
            // Taking a, b, c as the coefficients of a·x + b·y + c = 0, y - cy = slope·x +
            // intercept; substituting into (X - cx)^2 + (y - cy)^2 = r^2 gives the quadratic in X
            // below.
            double slope = -ray1.a / ray1.b;
            double intercept = -ray1.c / ray1.b - centerY;
            roots = GeometryUtil.solveQuadratic(1.0D + slope * slope, 2.0D * slope * intercept - 2.0D * centerX, centerX * centerX + intercept * intercept - radius * radius);
            if (roots == null) {
                return 0.0F;
            }

            // Each root is an x value; yAt gives the matching y on the line.
            double rootY0 = ray1.yAt((float) roots[0]);
            candidate = new PointF2((float) roots[0], (float) rootY0);
            if (other.contains(candidate, 0.01F)) {
                ctx.intersection = new PointF2((float) roots[0], (float) rootY0);
                return GeometryUtil.angleBetween((float) (x - centerX), (float) (y - centerY), (float) (roots[0] - centerX), (float) (rootY0 - centerY));
            }

            if (roots.length < 2) {
                return 0.0F;
            }

            double rootY1 = ray1.yAt((float) roots[1]);
            candidate = new PointF2((float) roots[1], (float) rootY1);
            if (other.contains(candidate, 0.01F)) {
                ctx.intersection = new PointF2((float) roots[1], (float) rootY1);
                return GeometryUtil.angleBetween((float) (x - centerX), (float) (y - centerY), (float) (roots[1] - centerX), (float) (rootY1 - centerY));
            }
        }
        return 0.0F;
    }

    /**
     * These casts assume each state passed in is the TCtx that createState built.
     */
    @Override
    protected void addPoint(TraceState state, float x, float y) {
        setCurrentPoint((TCtx) state, x, y);
    }

    @Override
    protected void onLine(TraceState state) {
        processLine((TCtx) state);
    }

    @Override
    protected void onFinish(TraceState state) {
        finish((TCtx) state);
    }

    @Override
    protected void onCubic(TraceState state) {
        processCubic((TCtx) state);
    }

    @Override
    protected void onQuadratic(TraceState state) {
        processQuadratic((TCtx) state);
    }

    @Override
    protected TraceState createState() {
        return buildContext();
    }

}
