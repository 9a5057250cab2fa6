/*
 * Holds the offsetting logic shared by the line and curve variants. buildContext deep-clones and
 * flattens the subclass path, gathers its figures, and derives startOffset, tolerance and
 * offsetDistance from the lowest crossing of the y axis. Segment callbacks from PathSegmentBase
 * send quads to applyCubic, ignore arcs and conics, and update the current point. finish then
 * calls buildOffset, which sets the start normal, may trim the first output segment by the stroke
 * tolerance, and prepends a moveTo. The context must therefore be built before any apply call, and
 * finish must come last.
 */
package com.belvovio.parser.internal.c.a.s.internal.pathflatten;

import com.belvovio.parser.internal.c.a.s.internal.paths3.PathItem;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.graphics.PathSink;
import com.belvovio.parser.internal.c.a.s.internal.graphics.StrokeInfo;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.FillStrokePath;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;
import com.belvovio.parser.internal.vendor.common.core.internal.offsets.OffsetFactory;
import com.belvovio.parser.internal.c.a.s.internal.margins.BoundsRect;
import com.belvovio.parser.internal.vendor.imaging.svg.internal.geometry.AngleCalculator;
import com.belvovio.parser.internal.vendor.imaging.svg.internal.geometry.Line2;
import com.belvovio.parser.internal.c.a.s.internal.geom.Segment2;

import java.util.Iterator;
import java.util.List;

abstract class OffsetSegmentBase<TCtx extends OffsetContext> extends PathSegmentBase
{
	/**
	 * Shared stroke state: its flatness and width feed every tolerance, and subclasses transform
	 * its paths in place.
	 */
	protected final FillStrokePath strokeState;

	protected OffsetSegmentBase(StrokeInfo strokeInfo, FillStrokePath fillStrokePath) {
		super(strokeInfo);
		this.strokeState = fillStrokePath;
	}

	/**
	 * Example: line width 2 × flatness 0.5 = 1, which is compared with the host's minimum line
	 * width.
	 */
	protected float baseTolerance() {
		return host.getLineWidth() * strokeState.getFlatness();
	}

	protected float clampedFlatness() {
		float f = strokeState.getFlatness();
		// Zero or negative flatness is replaced by 1, so derived tolerances do not collapse to
		// zero or change sign.
		if (f <= 0.0f) f = 1.0f;
		return f;
	}

	private float strokeTolerance() {
		float f = clampedFlatness();
		// Example: width 4 × geometry tolerance 0.5 × flatness 1 = 2. This is the trim distance in
		// buildOffset, and a result of 0 turns trimming off.
		return strokeState.getWidth() * geometry.tolerance() * f;
	}

	protected abstract GraphicsPath2 createStrokePath();

	protected abstract TCtx newContext();

	protected TCtx buildContext() {
		TCtx ctx = newContext();
		// The deep clone lets flatten run without changing the path held by the shared stroke
		// state.
		ctx.sourcePath = (GraphicsPath2) createStrokePath().deepClone();
		ctx.sourcePath.flatten();
		collectFigures(ctx);
		// Example: a lowest crossing at y = -3 gives 3 here and a startOffset of -3.
		float maxY = computeMinDistance(ctx);
		ctx.startOffset = -maxY;
		float f = clampedFlatness();
		// Example: 3 × geometry tolerance 0.5 × flatness 1 = 1.5. With no crossing below the
		// origin the tolerance is 0.
		ctx.tolerance = maxY * geometry.tolerance() * f;
		// f is the subclass's clamped flatness, so the curve variant's halving also reaches
		// offsetDistance, which is doubled here once the base tolerance reaches the minimum width.
		if (baseTolerance() >= host.getMinLineWidth()) f *= 2.0f;
		ctx.offsetDistance = f;
		return ctx;
	}

	protected void setCurrentPoint(TCtx ctx, float x, float y) {
		ctx.lastX = x;
		ctx.lastY = y;
		// Once set, dirty is never cleared here, and a zero tolerance leaves the flag untouched.
		if (!ctx.dirty && ctx.tolerance != 0.0f) {
			if (AngleCalculator.pointDistance(ctx.startX, ctx.startY, x, y) > ctx.tolerance)
				ctx.dirty = true;
		}
	}

	protected boolean shouldFill(TCtx ctx) { return true; }

	protected void buildOffset(TCtx ctx) {
		computeStartNormal(ctx);
		PointF2 point = new PointF2(ctx.startX, ctx.startY);
		float f = strokeTolerance();
		// Without an arc hit, the trim moves toward the first output item's endpoint; with a hit,
		// it moves toward the stored intersection and nothing is removed.
		if (f != 0.0f && shouldFill(ctx)) {
			if (ctx.intersection == null) {
				Iterator<PathItem> iterator = ctx.outputPath.iterator();
				if (iterator.hasNext()) {
					PathItem pathItem = iterator.next();
					PointF2 endPoint = pathItem.getEndPoint();
					point = intersectSegment(f, point, endPoint, iterator);
				}
			}
			else {
				point = intersectSegment(f, point, ctx.intersection, null);
			}
		}
		// An empty output ends up as a single moveTo at the start point.
		ctx.outputPath.prepend(PathItem.moveTo(point.getX(), point.getY()));
	}

	private void computeStartNormal(TCtx ctx) {
		Iterator<PathItem> iterator = ctx.outputPath.iterator();
		if (iterator.hasNext()) {
			PathItem pathItem = iterator.next();
			PointF2 endPoint = pathItem.getEndPoint();
			// The normal comes from the start and the first output endpoint; with no output it
			// keeps its previous value.
			float[] array = SegmentContext.transformPoint(ctx.startX, ctx.startY,
					endPoint.getX(), endPoint.getY());
			ctx.startNormal = new PointF2(array[0], array[1]);
		}
	}

	private PointF2 intersectSegment(float f, PointF2 point3, PointF2 point4, Iterator<PathItem> iterator2) {
		// Returns the point at distance f from point3 toward point4.
		PointF2 point5 = AngleCalculator.pointAtDistance(
				new Line2(point3, point4), point3, point4, f);
		// The first output item is dropped when the trim reaches or passes its end; this requires
		// an iterator, so a trim toward an arc hit removes nothing.
		if (f > 0.0f && f >= AngleCalculator.distance(point3, point4) && iterator2 != null)
			iterator2.remove();
		return point5;
	}

	protected abstract void applyCubic(TCtx ctx);

	// Nothing to do for this segment kind.
	protected final void handleConic(TCtx ctx) { }

	// Nothing to do for this segment kind.
	protected final void handleArc(TCtx ctx) { }

	private void collectFigures(OffsetContext ctx) {
		// Stores each figure's path, its segment list and its closed flag on the context.
		FlattenedPathSink flattenedPathCollector = new FlattenedPathSink();
		PathSink.drawAll(ctx.sourcePath, flattenedPathCollector);
		ctx.paths = flattenedPathCollector.getPaths();
		ctx.segments = flattenedPathCollector.getSegments();
		ctx.closedFlags = flattenedPathCollector.getClosedFlags();
	}

	// Finds the lowest crossing of the flattened figures with the y axis.
	private float computeMinDistance(OffsetContext ctx) {
		// maxY starts at 0, so only crossings below the origin count. Each accepted crossing on a
		// segment copies the closed flag of the first figure.
		Line2 line2 = new Line2(new PointF2(0.0f, 0.0f), new PointF2(0.0f, 1.0f));
		float maxY = 0.0f;
		for (int i = 0; i < ctx.segments.size(); ++i) {
			List<Segment2> list = ctx.segments.get(i);
			for (Segment2 segment2 : list) {
				PointF2 intersectionPoint = line2.intersect(
						new Line2(segment2.getStart(), segment2.getEnd()));
				if (intersectionPoint != null
						&& AngleCalculator.isValidPoint(intersectionPoint)
						&& intersectionPoint.getY() < maxY
						&& segment2.containsPoint(intersectionPoint, 0.01f)) {
					maxY = intersectionPoint.getY();
					ctx.forwardClosed = ctx.closedFlags.get(0);
				}
			}
			// The gap from the previous figure's last end to this figure's first start is tested
			// too, and a crossing there clears forwardClosed.
			if (i > 0) {
				List<Segment2> list2 = ctx.segments.get(i - 1);
				if (!list2.isEmpty() && !list.isEmpty()) {
					Segment2 segment3 = list2.get(list2.size() - 1);
					Segment2 segment4 = list.get(0);
					Segment2 segment5 = new Segment2(segment3.getEnd(), segment4.getStart());
					PointF2 intersectionPoint2 = line2.intersect(
							new Line2(segment5.getStart(), segment5.getEnd()));
					if (intersectionPoint2 != null
							&& AngleCalculator.isValidPoint(intersectionPoint2)
							&& intersectionPoint2.getY() < maxY
							&& segment5.containsPoint(intersectionPoint2, 0.01f)) {
						maxY = intersectionPoint2.getY();
						ctx.forwardClosed = false;
					}
				}
			}
		}
		// Returns 0 when nothing crosses below the origin.
		return Math.abs(maxY);
	}

	protected PointF2 computeOffsetPoint(OffsetContext ctx, float x, float y, PointF2 startNormal) {
		float[] array
				= SegmentContext.transformPoint(ctx.startX, ctx.startY, x, y);
		// The host-derived offset is transformed by the direction vector, and its negated left and
		// top, scaled by offsetDistance, become the two offset components.
		BoundsRect boundsRect2 =  OffsetFactory.createOffsetFromPath(host).transform(array[0], array[1]);
		float n = -boundsRect2.left * ctx.offsetDistance;
		float n2 = -boundsRect2.top * ctx.offsetDistance;
		return new PointF2(
				offsetX(ctx.startX, n, n2, startNormal.getX(), startNormal.getY()),
				offsetY(ctx.startY, n, n2, startNormal.getX(), startNormal.getY()));
	}

	/**
	 * Rotates (n2, n3) by the normal and adds the start. Example: normal (0, -3), n2 1 and n3 0
	 * move x by 0 and y by -3.
	 */
	private float offsetX(float startX, float n2, float n3, float x, float y) {
		return startX + x * n2 - y * n3;
	}

	private float offsetY(float startY, float n2, float n3, float x, float y) {
		return startY + x * n3 + y * n2;
	}

	// Intersects the segment with the circle of radius tolerance around the start point
	// and returns the angle between the segment end and the hit point, or 0 if none.
	protected float computeArcAngle(OffsetContext ctx, float x2, float y2, float x3, float y3) {
		Line2 line2 = new Line2(new PointF2(x2, y2), new PointF2(x3, y3));
		Segment2 segment2 = new Segment2(x2, y2, x3, y3);
		double sx = ctx.startX;
		double sy = ctx.startY;
		double tol = ctx.tolerance;
		// With x fixed at x3, the circle gives y² − 2·sy·y + sy² + (x3 − sx)² − tol² = 0.
		if (line2.isHorizontal()) {
			double dx = x3;
			double[] rts = AngleCalculator.solveQuadratic(1.0, -2.0 * sy,
					sy * sy + dx * dx - 2.0 * dx * sx + sx * sx - tol * tol);
			// No real root means the segment misses the circle, so the angle is 0.
			if (rts == null) return 0.0f;
			double y = rts[0];
			// A root counts only if it lies on the segment within 0.01. The hit is stored for
			// buildOffset to trim toward.
			if (segment2.containsPoint(new PointF2((float) dx, (float) y), 0.01f)) {
				ctx.intersection = new PointF2((float) dx, (float) y);
				return AngleCalculator.angleBetween(
						(float) (x3 - sx), (float) (y3 - sy),
						(float) (dx - sx), (float) (y - sy));
			}
			// The second root is tried only when two roots exist.
			if (rts.length < 2) return 0.0f;
			y = rts[1];
			if (segment2.containsPoint(new PointF2((float) dx, (float) y), 0.01f)) {
				ctx.intersection = new PointF2((float) dx, (float) y);
				return AngleCalculator.angleBetween(
						(float) (x3 - sx), (float) (y3 - sy),
						(float) (dx - sx), (float) (y - sy));
			}
			return 0.0f;
		}
		// Writes the line as y = a·x + b with b shifted by −sy, so the circle becomes (1 + a²)x² +
		// (2ab − 2sx)x + sx² + b² − tol² = 0.
		double a = -line2.coefA / line2.coefB;
		double b = -line2.coefC / line2.coefB - sy;
		double[] rts2 = AngleCalculator.solveQuadratic(1.0 + a * a, 2.0 * a * b - 2.0 * sx,
				sx * sx + b * b - tol * tol);
		if (rts2 == null) {
			return 0.0f;
		}
		double x4 = rts2[0];
		// y is recomputed from the line at the root instead of being solved directly.
		double y4 = line2.getYAt((float) x4);
		if (segment2.containsPoint(new PointF2((float) x4, (float) y4), 0.01f)) {
			ctx.intersection = new PointF2((float) x4, (float) y4);
			return AngleCalculator.angleBetween(
					(float) (x3 - sx), (float) (y3 - sy),
					(float) (x4 - sx), (float) (y4 - sy));
		}
		if (rts2.length < 2) return 0.0f;
		x4 = rts2[1];
		y4 = line2.getYAt((float) x4);
		if (segment2.containsPoint(new PointF2((float) x4, (float) y4), 0.01f)) {
			ctx.intersection = new PointF2((float) x4, (float) y4);
			return AngleCalculator.angleBetween(
					(float) (x3 - sx), (float) (y3 - sy),
					(float) (x4 - sx), (float) (y4 - sy));
		}
		// Neither root lies on the segment, so the result is 0 and intersection keeps its earlier
		// value.
		return 0.0f;
	}

	@Override
	protected void updateCurrentPoint(SegmentContext ctx, float x, float y) { setCurrentPoint((TCtx) ctx, x, y); }

	/**
	 * Runs after all segments, so the offset sees the complete output path.
	 */
	@Override
	protected void finish(SegmentContext ctx) { buildOffset((TCtx) ctx); }

	@Override
	protected void applyArc(SegmentContext ctx) { handleArc((TCtx) ctx); }

	@Override
	protected void applyConic(SegmentContext ctx) { handleConic((TCtx) ctx); }

	/**
	 * Both subclasses override this to send quads through their own routine.
	 */
	@Override
	protected void applyQuad(SegmentContext ctx) { applyCubic((TCtx) ctx); }

	@Override
	protected SegmentContext createContext() { return buildContext(); }
}
