/*
 * Offsets flattened segments against a tolerance circle around the subpath start, working on the
 * fill path of the shared FillStrokePath and with no closing mode. Cubic and quadratic segments
 * share one routine. An endpoint closer than flatness × geometry tolerance adds nothing, one
 * exactly at the context tolerance restarts the output, and one beyond it appends a line and may
 * rotate the fill path. Every endpoint is then recorded as the current point.
 */
package com.belvovio.parser.internal.c.a.s.internal.pathflatten;

import com.belvovio.parser.internal.c.a.s.internal.paths3.Path2;
import com.belvovio.parser.internal.c.a.s.internal.paths3.PathItem;
import com.belvovio.parser.internal.c.a.s.internal.graphics.StrokeInfo;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.FillStrokePath;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2;
import com.belvovio.parser.internal.vendor.imaging.svg.internal.geometry.AngleCalculator;

public class LineOffsetSegment extends OffsetSegmentBase<OffsetContext>
{
	public LineOffsetSegment(StrokeInfo strokeInfo, FillStrokePath fillStrokePath) {
		super(strokeInfo, fillStrokePath);
	}

	@Override
	protected GraphicsPath2 createStrokePath() { return strokeState.getFillPath(); }

	@Override
	protected OffsetContext newContext() { return new OffsetContext(); }

	@Override
	protected void applyCubic(OffsetContext ctx) {
		float x = ctx.point[0];
		float y = ctx.point[1];
		float x2 = ctx.lastX;
		float y2 = ctx.lastY;
		double distance = AngleCalculator.pointDistance(ctx.startX, ctx.startY, x, y);
		if (distance < strokeState.getFlatness() * geometry.tolerance()) {
		}
		else if (distance == ctx.tolerance) {
			// The exact-tolerance case discards all earlier output.
			ctx.outputPath.clear();
			ctx.outputPath.append(PathItem.lineTo(x, y));
			ctx.dirty = true;
		}
		else if (distance > ctx.tolerance) {
			ctx.outputPath.append(PathItem.lineTo(x, y));
			ctx.dirty = true;
			// The previous point is the start of the current segment; the rotation angle comes
			// from where that segment crosses the tolerance circle.
			if (ctx.startX != x2 || ctx.startY != y2) {
				float angle = computeArcAngle(ctx, x2, y2, x, y);
				if (angle != 0.0f) {
					Matrix2 matrix = new Matrix2();
					matrix.rotate((float) Math.toDegrees(angle));
					strokeState.getFillPath().transform(matrix);
					ctx.fillStroke = strokeState;
				}
			}
		}
		setCurrentPoint(ctx, x, y);
	}

	@Override
	protected void applyQuad(SegmentContext ctx) { applyCubic((OffsetContext) ctx); }

	@Override
	public PathConverter.Result convertPath(Path2 path2) { return super.convertPath(path2); }
}
