/*
 * Offsets the cubic and quadratic segments of a flattened path against a tolerance circle around
 * the subpath start, using the stroke path of the shared FillStrokePath as its source. It adds a
 * closing mode to the base context, switched on when twice the base tolerance is below the host's
 * minimum line width. In closing mode each curve endpoint is appended as a line, except when the
 * line width is negative and the point lies inside the tolerance. Otherwise the endpoint distance
 * is compared with the context tolerance: an equal distance restarts the output, and a greater
 * distance appends a line and may rotate the shared stroke path.
 */
package com.belvovio.parser.internal.c.a.s.internal.pathflatten;

import com.belvovio.parser.internal.c.a.s.internal.paths3.Path2;
import com.belvovio.parser.internal.c.a.s.internal.paths3.PathItem;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.graphics.StrokeInfo;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.FillStrokePath;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2;
import com.belvovio.parser.internal.vendor.imaging.svg.internal.geometry.AngleCalculator;

public class CurveOffsetSegment extends OffsetSegmentBase
{
	public CurveOffsetSegment(StrokeInfo strokeInfo, FillStrokePath fillStrokePath) {
		super(strokeInfo, fillStrokePath);
	}

	@Override
	protected GraphicsPath2 createStrokePath() { return strokeState.getStrokePath(); }

	protected CurveContext newCurveContext() { return new CurveContext(); }

	@Override
	protected OffsetContext newContext() { return newCurveContext(); }

	protected CurveContext buildCurveContext() {
		// The cast holds because newContext is overridden here to return a CurveContext.
		CurveContext curveContext = (CurveContext) super.buildContext();
		// Example: line width 2 and flatness 0.25 give a base tolerance of 0.5, and 2 × 0.5 = 1
		// below a minimum width of 1.5 turns closing on.
		if (2.0f * baseTolerance() < host.getMinLineWidth())
			curveContext.closing = true;
		return curveContext;
	}

	@Override
	protected OffsetContext buildContext() { return buildCurveContext(); }

	@Override
	protected float clampedFlatness() {
		float f = super.clampedFlatness();
		// Example: clamped flatness 1, line width 0.5 and minimum width 1 give 0.5 < 1, so
		// flatness becomes 0.5; negative widths skip the check.
		if (host.getLineWidth() >= 0.0f && f * host.getLineWidth() < host.getMinLineWidth())
			f /= 2.0f;
		return f;
	}

	protected boolean shouldFillCurve(CurveContext ctx) {
		// In closing mode with a non-negative width, buildOffset skips trimming and only prepends
		// the moveTo at the start point.
		if (ctx.closing && host.getLineWidth() >= 0.0f) return false;
		return true;
	}

	@Override
	protected boolean shouldFill(OffsetContext ctx) { return shouldFillCurve((CurveContext) ctx); }

	protected void applyCurve(CurveContext ctx) {
		float x = ctx.point[0];
		float y = ctx.point[1];
		float x2 = ctx.lastX;
		float y2 = ctx.lastY;
		// The distance from the subpath start to this endpoint selects the branch below.
		double distance = AngleCalculator.pointDistance(ctx.startX, ctx.startY, x, y);
		if (ctx.closing) {
			if (host.getLineWidth() < 0.0f && distance < ctx.tolerance) {
			}
			else {
				ctx.outputPath.append(PathItem.lineTo(x, y));
				ctx.dirty = true;
			}
		}
		else if (distance < strokeState.getFlatness() * geometry.tolerance()) {
		}
		else if (distance == ctx.tolerance) {
			// forwardClosed comes from computeMinDistance; the output restarts at this endpoint
			// only when it is set.
			if (ctx.forwardClosed) {
				ctx.outputPath.clear();
				ctx.outputPath.append(PathItem.lineTo(x, y));
				ctx.dirty = true;
			}
		}
		else if (distance > ctx.tolerance) {
			if (ctx.forwardClosed) {
				// The normal (0, startOffset) points down to the lowest axis crossing found while
				// the context was built.
				PointF2 offsetPoint = computeOffsetPoint(ctx, x, y, new PointF2(0.0f, ctx.startOffset));
				ctx.outputPath.clear();
				// Skips the offset point when it falls within 0.01 of the previous endpoint, so no
				// zero-length line is added.
				if (!AngleCalculator.isNear(offsetPoint, new PointF2(ctx.lastX, ctx.lastY), 0.01f))
					ctx.outputPath.append(PathItem.lineTo(offsetPoint.getX(), offsetPoint.getY()));
				ctx.outputPath.append(PathItem.lineTo(x, y));
				ctx.dirty = true;
			}
			else {
				ctx.outputPath.append(PathItem.lineTo(x, y));
				ctx.dirty = true;
				// The arc angle is needed only when the previous point differs from the start.
				if (ctx.startX != x2 || ctx.startY != y2) {
					float angle = computeArcAngle(ctx, x2, y2, x, y);
					if (angle != 0.0f) {
						Matrix2 matrix = new Matrix2();
						// computeArcAngle returns radians and rotate is given degrees, so the
						// value is converted first.
						matrix.rotate((float) Math.toDegrees(angle));
						strokeState.getStrokePath().transform(matrix);
						ctx.fillStroke = strokeState;
					}
				}
			}
		}
		// Runs on every branch, including those that append nothing, so lastX and lastY always
		// track the latest endpoint.
		setCurrentPoint(ctx, x, y);
	}

	@Override
	protected void applyCubic(OffsetContext ctx) { applyCurve((CurveContext) ctx); }

	@Override
	protected void applyQuad(SegmentContext ctx) { applyCurve((CurveContext)ctx); }

	@Override
	public PathConverter.Result convertPath(Path2 path2) { return super.convertPath(path2); }

	/**
	 * Routes context creation through buildCurveContext so that the closing flag is set.
	 */
	@Override
	protected SegmentContext createContext() { return buildCurveContext(); }
}
