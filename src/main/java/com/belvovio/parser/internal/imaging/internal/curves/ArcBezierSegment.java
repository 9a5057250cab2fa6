/*
 * Approximates a circular arc around the path state's start point with one or two cubic Bezier
 * curves and passes them to the path context. apply fetches the state and hands a fixed tolerance
 * to flattenCurve. flattenCurve rejects zero or nearly equal tangent vectors and mirrors them for
 * end segments. subdivideCurve splits arcs wider than 90 degrees at a midpoint vector, and
 * emitBezier computes the control points of each piece.
 */
package com.belvovio.parser.internal.imaging.internal.curves;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.PointF3;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.vectors.Vector2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.paths.CurveSegment;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.paths.PathContext;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.paths.PathState;

public class ArcBezierSegment extends PathSegment 
{
	/**
	 * Length that subdivideCurve scales its midpoint vector to, and the divisor in emitBezier's
	 * cosine term; kappa is only exact when the tangent vectors also have this length.
	 */
	private float radius;

	public ArcBezierSegment(float radius)
	{
		this.radius = radius;
	}

	/**
	 * Threshold on the squared length of the difference between the two tangent vectors; vectors
	 * closer than this produce no curve at all.
	 */
	private static final float tolerance = 0.015258789F;

	@Override
	public void apply(PathContext context, CurveSegment segment, PointF3 startPoint, Vector2 startTangent, boolean isEndSegment)
	{
		PathState state = context.getState();
		this.flattenCurve(context, state, segment, startTangent, isEndSegment, tolerance);
	}

	private void flattenCurve(PathContext context, PathState state, CurveSegment segment, Vector2 startTangent, boolean isEndSegment, float tolerance)
	{
		float startX = state.start.getX();
		float startY = state.start.getY();

		float t1X = segment.tangents.x1;
		float t1Y = segment.tangents.y1;
		float t2X = startTangent.x1;
		float t2Y = startTangent.y1;

		// A zero vector has no direction, so no arc can start or end on it.
		if ((t1X == 0 && t1Y == 0) || (t2X == 0 && t2Y == 0))     
		{
			return;
		}

		float dx = t1X - t2X;
		float dy = t1Y - t2Y;
		if(dx * dx + dy * dy < tolerance)
		{
			return;
		}

		// Negating both vectors turns the arc 180 degrees about the center; emitBezier also
		// negates kappa for end segments.
		if(isEndSegment)
		{
			t1X = -t1X;
			t1Y = -t1Y;
			t2X = -t2X;
			t2Y = -t2Y;
		}

		this.subdivideCurve(context, segment, startX, startY, t1X, t1Y, t2X, t2Y, isEndSegment);
	}

	private void subdivideCurve(PathContext context, CurveSegment segment, 
								float startX, float startY, 
								float t1X, float t1Y, 
								float t2X, float t2Y, 
								boolean isEndSegment)
	{
		// A non-negative dot product means the vectors are at most 90 degrees apart and one Bezier
		// is emitted; for example, t1 = (r, 0) and t2 = (0, r) give 0 and take case 1.
		int localCase = t1X * t2X + t1Y * t2Y >= 0.0 ? 1 : 2;

		switch (localCase)
		{
			case 1:
			{
				this.emitBezier(context, segment, startX, startY, t1X, t1Y, t2X, t2Y, isEndSegment);
				break;
			}
			case 2:
			{
				// direction perpendicular to the difference of the two tangents
				float npX = t2Y - t1Y;
				float npY = t1X - t2X;

				// normalize & scale to radius
				float factor = (float)Math.sqrt(npX * npX + npY * npY);
				// factor is non-zero here because flattenCurve already returned when the squared
				// difference was below tolerance. Example: t1 = (r, 0) and t2 = (-r, 0) give np =
				// (0, 2r), factor 2r and a midpoint vector (0, r), 90 degrees from both.
				float scale = radius / factor;
				float nt1X = npX * scale;
				float nt1Y = npY * scale;

				if (isEndSegment)
				{
					nt1X = -nt1X;
					nt1Y = -nt1Y;
				}

				// emit the two sub-arcs
				this.emitBezier(context, segment, startX, startY, t1X, t1Y, nt1X, nt1Y, isEndSegment);
				this.emitBezier(context, segment, startX, startY, nt1X, nt1Y, t2X, t2Y, isEndSegment);

				break;
			}
		}
	}

	private void emitBezier(PathContext context, CurveSegment segment, float centerX, float centerY, float t1X, float t1Y, float t2X, float t2Y, boolean isEndSegment)
	{
		float square = radius * radius;
		// When both vectors have length radius, c is half the cosine of the angle θ between them,
		// and kappa reduces to 4/3·tan(θ/4). Example: θ = 60 degrees gives c = 0.25 and kappa ≈
		// 1.3333·0.5/1.8660 ≈ 0.3573.
		float c = (t1X * t2X + t1Y * t2Y) / (2.0f * square);

		// control point distance factor; for a 90 degree arc it is 0.5522847498...
		float kappa = (float)(4.0 / 3.0 * Math.sqrt(0.5 - c) / (1.0 + Math.sqrt(0.5 + c)));

		if (isEndSegment)
			kappa = -kappa;

		float x1 = centerX + t1X;
		float y1 = centerY + t1Y;
		float x2 = centerX + t2X;
		float y2 = centerY + t2Y;

		// Each control point is offset from its endpoint along its vector rotated by 90 degrees
		// and scaled by kappa: +90 at the first end and −90 at the second, so both handles lie
		// along the arc between them.
		float curveX1 = x1 - kappa * t1Y;
		float curveY1 = y1 + kappa * t1X;
		float curveX2 = x2 + kappa * t2Y;
		float curveY2 = y2 - kappa * t2X;

		context.addCurve(segment, x1, y1, curveX1, curveY1, curveX2, curveY2, x2, y2, isEndSegment);
	}
}
