package com.belvovio.parser.internal.c.a.s.internal.shapes;

import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.vendor.imaging.svg.internal.geometry.AngleCalculator;
import com.belvovio.parser.internal.vendor.imaging.svg.internal.geometry.Line2;

/** 
 Represents shape where two triangles are joined by side.
 
*/
public class Lens implements Edge
{
	/** 
	 First point of triangle (p1, p2, p3).
	 
	*/
	private final PointF2 p1;
	/** 
	 Second point of triangle (p1, p2, p3).
	 
	*/
	private final PointF2 p2;
	/** 
	 Third point of triangle (p1, p2, p3).
	 
	*/
	private final PointF2 p3;
	/** 
	 First point of joining side.
	 
	*/
	private final PointF2 v1;
	/** 
	 Second point of joining side.
	 
	*/
	private final PointF2 v2;
	/** 
	 Intersection of the lines p2-v1 and p3-v2, or v1 when the joining side is degenerate.
	 
	*/
	public final PointF2 intersection;
	/** 
	 True if the points of the joining side nearly coincide.
	 
	*/
	public final boolean degenerate;
	/** 
	 p2p3 line.
	 
	*/
	public final Line2 lineP2P3;
	/** 
	 Joined side line.
	 
	*/
	public final Line2 lineV1V2;

	/** 
	 Creates instance of the Lens.
	 
	 @param p1 First point of the external triangle (p1, v1, v2).
	 @param p2 Point of the internal triangle (v1, p2, p3).
	 @param p3 Point of the internal triangles (v1, p2, p3) and (v1, p3, v2).
	 @param t Point that determine locations of joined side (v1, v2).
	*/
	public Lens(PointF2 p1, PointF2 p2, PointF2 p3, PointF2 t)
	{
		this.p1 = p1;
		this.p2 = p2;
		this.p3 = p3;
		// The x and y of t are separate interpolation amounts per axis, each clamped to 0..1; t =
		// (0.5, 0.5) puts v1 midway along p1-p2.
		v1 = lerpPoint(p1, p2, t);
		v2 = lerpPoint(p1, p3, t);
		// Points within 0.1 of each other give no usable line through v1 and v2, so v1 stands in
		// as the intersection.
		degenerate = AngleCalculator.isClose(v1, v2, 0.1F);

		if (degenerate)
		{
			intersection = v1;
		}
		else
		{
			Line2 lineA = new Line2(p2, v1);
			Line2 lineB = new Line2(p3, v2);
			// Coincident lines have no single crossing point, so the midpoint of the joining side
			// is used instead.
			if (lineA.isCoincident(lineB))
			{
				float x = (v1.getX() + v2.getX()) / 2;
				float y = (v1.getY() + v2.getY()) / 2;
				intersection = new PointF2(x, y);
			}
			else
			{
				intersection = lineA.intersect(lineB);
			}

		}
		lineP2P3 = new Line2(p2, p3);
		lineV1V2 = new Line2(v1, v2);
	}

	@Override
	public boolean contains(double x, double y)
	{
		return containsFirstHalf(x, y) || containsSecondHalf(x, y);
	}

	@Override
	public boolean containsPixel(double x, double y)
	{
		return false;
	}

	public boolean containsFirstHalf(double x, double y)
	{
		// The external triangle between p1 and the joining side.
		return (AngleCalculator.insideTriangle(p1, v1, v2, x, y));
	}

	/**
	 * The part beyond the joining side, split into triangles (v1, p2, p3) and (v1, p3, v2).
	 */
	public boolean containsSecondHalf(double x, double y)
	{
		return (AngleCalculator.insideTriangle(v1, p2, p3, x, y) ||
			AngleCalculator.insideTriangle(v1, p3, v2, x, y));
	}

	private PointF2 lerpPoint(PointF2 a, PointF2 b, PointF2 t)
	{
		PointF2 result = new PointF2();
		result.setX(lerp(a.getX(), b.getX(), t.getX()));
		result.setY(lerp(a.getY(), b.getY(), t.getY()));
		return result;
	}

	private float lerp(float start, float end, float amount)
	{
		// With amount clamped to 0..1 the result always lies between start and end; for start 10,
		// end 4, amount 0.5 the result is 7.
		float v = Math.max(0, Math.min(amount, 1));
		if (start > end)
		{
			return (start - (v * (start - end)));
		}
		else
		{
			return (start + (v * (end - start)));
		}
	}
}
