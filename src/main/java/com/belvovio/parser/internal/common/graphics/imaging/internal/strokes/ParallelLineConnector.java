/*
 * Builds a four-cornered stroke piece around one end of a segment: computeCorners places A and C
 * half a width before the segment's second point and B and D half a width beyond it, offset to
 * either side, and drawSides emits them as an outline. The unreversed form uses the start pair and
 * also links A to C and B to D; the reversed form uses the end pair and traces the corners in the
 * opposite order. buildShape must run before drawSides, which reads the corner fields.
 */
package com.belvovio.parser.internal.common.graphics.imaging.internal.strokes;

import com.belvovio.parser.internal.drawing3.PointF2;
import com.belvovio.parser.internal.common.graphics.imaging.internal.shapes.StrokeOutline;

/**
 * Represents a parallel primitive which contains 2 independent connected lines.
 */
public class ParallelLineConnector extends LabPaletteWriter
{
	private boolean reversed;
	protected PointF2 pointA;
	protected PointF2 pointB;
	protected PointF2 pointC;
	protected PointF2 pointD;

	public ParallelLineConnector(boolean reversed, float width, StrokeOutline decorator, PointF2 startA, PointF2 startB, PointF2 endA, PointF2 endB)
	{
		super(width, decorator, startA, startB, endA, endB);
		this.reversed = reversed;
	}

	@Override
	public void buildShape()
	{
		if (reversed)
		{
			computeCorners(end1, end2);
		}
		else
		{
			computeCorners(start1, start2);
			connect(pointA, pointC);
			connect(pointB, pointD);
		}
	}

	@Override
	public void applyDecorations()
	{
	}

	@Override
	public void drawSides()
	{
		if (reversed)
		{
			// Order C, D, B, A walks the same outline backwards.
			sink.moveTo(pointC.getX(), pointC.getY());
			sink.lineTo(pointD.getX(), pointD.getY());
			sink.lineTo(pointB.getX(), pointB.getY());
			sink.lineTo(pointA.getX(), pointA.getY());
		}
		else
		{
			sink.moveTo(pointA.getX(), pointA.getY());
			sink.lineTo(pointB.getX(), pointB.getY());
			sink.lineTo(pointD.getX(), pointD.getY());
			sink.lineTo(pointC.getX(), pointC.getY());
		}
	}

	/**
	 * Computes the corners of a square of the stroke width centred on the second point
	 * and aligned with the segment direction.
	 */
	protected void computeCorners(PointF2 curve1, PointF2 curve2)
	{
		float halfWidth = width / 2;
		// Absolute deltas fold the segment's angle into the first quadrant; the comparisons below
		// restore the signs.
		float y = Math.abs(curve1.getY() - curve2.getY());
		float x = Math.abs(curve1.getX() - curve2.getX());
		float fullWidth = (float) Math.sqrt(x * x + y * y);
		float sin = y / fullWidth;
		float cos = x / fullWidth;

		y = halfWidth * sin;
		x = halfWidth * cos;

		float x1 = curve2.getX();
		float y1 = curve2.getY();

		// x2,y2 lies half a width back toward curve1 and x3,y3 half a width past curve2; for
		// curve1 (0,0), curve2 (10,0), width 4 this gives x2=8, x3=12, y2=y3=0.
		float x2 = curve1.getX() < curve2.getX() ? x1 - x : x1 + x;
		float y2 = curve1.getY() < curve2.getY() ? y1 - y : y1 + y;

		float x3 = curve1.getX() < curve2.getX() ? x1 + x : x1 - x;
		float y3 = curve1.getY() < curve2.getY() ? y1 + y : y1 - y;

		PointF2 p1 = new PointF2(x1 - x2, y1 - y2);
		// (1, -p1.x/p1.y) has a zero dot product with p1, so it is perpendicular to the segment;
		// when p1.y is 0 the vertical (±0, 1) is used instead, as for the example's p1=(2,0).
		PointF2 p2 = normalPoint(p1.getY() == 0 ? new PointF2(-p1.getY() / p1.getX(), 1) : new PointF2(1, -p1.getX() / p1.getY()), halfWidth);

		x = Math.abs(p2.getX());
		y = Math.abs(p2.getY());

		// The signs of p1 choose which side gets A,B and which C,D; in the example p1.y is 0, so
		// the else branch gives A and B y2+y, placing them above C and D.
		if (p1.getX() > 0)
		{
			if (p1.getY() > 0)
			{
				pointA = new PointF2(x2 - x, y2 + y);
				pointB = new PointF2(x3 - x, y3 + y);

				pointC = new PointF2(x2 + x, y2 - y);
				pointD = new PointF2(x3 + x, y3 - y);
			}
			else
			{
				pointA = new PointF2(x2 + x, y2 + y);
				pointB = new PointF2(x3 + x, y3 + y);

				pointC = new PointF2(x2 - x, y2 - y);
				pointD = new PointF2(x3 - x, y3 - y);
			}
		}
		else
		{
			if (p1.getY() > 0)
			{
				pointA = new PointF2(x2 - x, y2 - y);
				pointB = new PointF2(x3 - x, y3 - y);

				pointC = new PointF2(x2 + x, y2 + y);
				pointD = new PointF2(x3 + x, y3 + y);
			}
			else
			{
				pointA = new PointF2(x2 + x, y2 - y);
				pointB = new PointF2(x3 + x, y3 - y);

				pointC = new PointF2(x2 - x, y2 + y);
				pointD = new PointF2(x3 - x, y3 + y);
			}
		}
	}
}
