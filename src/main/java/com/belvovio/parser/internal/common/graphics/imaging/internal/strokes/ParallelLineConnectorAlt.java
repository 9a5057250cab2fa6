/*
 * Builds a pointed stroke end: computeCorners places B half a width beyond the segment's second
 * point and C and D to either side of that point, and drawSides emits C, B, D, or D, B, C when
 * reversed. The unreversed form works from the start pair and links C to D; the reversed form uses
 * the end pair. buildShape must run before drawSides, which reads the corner fields.
 */
package com.belvovio.parser.internal.common.graphics.imaging.internal.strokes;

import com.belvovio.parser.internal.drawing3.PointF2;
import com.belvovio.parser.internal.common.graphics.imaging.internal.shapes.StrokeOutline;

/**
 * Represents a pointed primitive built on the end point of a segment.
 */
public class ParallelLineConnectorAlt extends LabPaletteWriter
{
	private boolean reversed;
	private PointF2 pointB;
	private PointF2 pointC;
	private PointF2 pointD;

	protected ParallelLineConnectorAlt(boolean reversed, float width, StrokeOutline decorator, PointF2 startA, PointF2 startB, PointF2 endA, PointF2 endB)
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
			connect(pointC, pointD);
		}
	}

	@Override
	public void applyDecorations()
	{
	}

	/**
	 * Draws the shape itself.
	 */
	@Override
	public void drawSides()
	{
		if (reversed)
		{
			sink.moveTo(pointD.getX(), pointD.getY());
			sink.lineTo(pointB.getX(), pointB.getY());
			sink.lineTo(pointC.getX(), pointC.getY());
		}
		else
		{
			sink.moveTo(pointC.getX(), pointC.getY());
			sink.lineTo(pointB.getX(), pointB.getY());
			sink.lineTo(pointD.getX(), pointD.getY());
		}
	}

	/**
	 * Computes corners of the shape.
	 * @param curve1 first point of the segment.
	 * @param curve2 second point of the segment.
	 */
	private void computeCorners(PointF2 curve1, PointF2 curve2)
	{
		float halfWidth = width / 2;
		float y = Math.abs(curve1.getY() - curve2.getY());
		float x = Math.abs(curve1.getX() - curve2.getX());
		float lineHypotenuse = (float) Math.sqrt(x * x + y * y);
		float sin = y / lineHypotenuse;
		float cos = x / lineHypotenuse;

		y = halfWidth * sin;
		x = halfWidth * cos;

		// x2,y2 is pushed half a width past curve2 and x1,y1 steps back onto curve2; for curve1
		// (0,0), curve2 (0,10), width 4 this gives y2=12, x1=0, y1=10.
		float x2 = curve1.getX() < curve2.getX() ? curve2.getX() + x : curve2.getX() - x;
		float y2 = curve1.getY() < curve2.getY() ? curve2.getY() + y : curve2.getY() - y;

		float x1 = curve1.getX() < curve2.getX() ? x2 - x : x2 + x;
		float y1 = curve1.getY() < curve2.getY() ? y2 - y : y2 + y;

		// p1 points along the segment, and the perpendicular is (1, -p1.x/p1.y), or vertical when
		// p1.y is 0; in the example p1=(0,2) gives the horizontal (1,-0).
		PointF2 p1 = new PointF2(x2 - x1, y2 - y1);
		PointF2 p2 = normalPoint(p1.getY() == 0 ? new PointF2(-p1.getY() / p1.getX(), 1) : new PointF2(1, -p1.getX() / p1.getY()), width / 2);

		x = Math.abs(p2.getX());
		y = Math.abs(p2.getY());

		// The signs of p1 decide which side of the segment C and D fall on.
		if (p1.getX() > 0)
		{
			if (p1.getY() > 0)
			{
				pointC = new PointF2(x1 - x, y1 + y);
				pointD = new PointF2(x1 + x, y1 - y);
			}
			else
			{
				pointC = new PointF2(x1 + x, y1 + y);
				pointD = new PointF2(x1 - x, y1 - y);
			}
		}
		else
		{
			if (p1.getY() > 0)
			{
				pointC = new PointF2(x1 - x, y1 - y);
				pointD = new PointF2(x1 + x, y1 + y);
			}
			else
			{
				pointC = new PointF2(x1 + x, y1 - y);
				pointD = new PointF2(x1 - x, y1 + y);
			}
		}

		// B is the tip of the point, (0,12) in the example.
		pointB = new PointF2(x2, y2);
	}
}
