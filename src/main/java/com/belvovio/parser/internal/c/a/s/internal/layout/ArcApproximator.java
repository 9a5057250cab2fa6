/*
 * Approximates an elliptical arc with a series of cubic Bezier curves; the arc is given by a
 * bounding rectangle and by start and sweep angles in degrees. The constructors copy the
 * rectangle's location and size, and the center and half-size are worked out again from them on
 * every call. toBeziers walks the sweep in steps and hands each step to arcSegment. arcSegment
 * uses pointAt and angleAt to put the end points on the ellipse and the control points along its
 * tangents.
 */
package com.belvovio.parser.internal.c.a.s.internal.layout;

import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2;
import com.belvovio.parser.internal.c.a.s.internal.geometry.AngleUtils;

public class ArcApproximator
{
	private PointF2 start = PointF2.Empty.Clone();
	private SizeF2 size = SizeF2.Empty.Clone();
	private double startAngle;
	private double sweepAngle;

	public ArcApproximator()
	{
	}

	public ArcApproximator(RectangleF2 rect, double startAngle,
			double sweepAngle)
	{
		rect.getLocation().CloneTo(start);
		rect.getSize().CloneTo(size);

		this.startAngle = startAngle;
		this.sweepAngle = sweepAngle;
	}

	public ArcApproximator(RectangleF2 rect)
	{
		// Without angles the arc covers the whole ellipse, starting at 0 degrees and sweeping 360,
		// which toBeziers splits into eight 45-degree curves.
		this(rect.Clone(), 0, 360);
	}

	public final PointF2 getStart()
	{
		// Angles are kept in degrees, so the start angle is turned into radians before pointAt
		// sees it.
		return pointAt(AngleUtils.toRadians(getStartAngle()));
	}

	// Splits the arc into pieces of at most 45 degrees, at most eight of them.
	public final BezierCurve[] toBeziers()
	{
		// For a sweep of 90 the division gives exactly 2 and 90 % 45 is zero, so k stays 2; any
		// remainder beyond whole 45-degree steps adds one more piece. A sweep of 0 gives k = 0 and
		// an empty array.
		int k = ObjectCasts.toInt32(MathHelper.abs(getSweepAngle()) / 45.0, 14);
		if (getSweepAngle() % 45.0 != 0)
		{
			++k;
		}
		k = MathHelper.min(k, ObjectCasts.toInt32(8.0, 14));

		BezierCurve[] curves = (BezierCurve[])ArrayHelper.toJavaArray(ArrayHelper.createInstance(ObjectCasts.toType(BezierCurve.class), k));
		double angle = getStartAngle();
		// The sign makes every step run in the sweep's direction; a sweep of -90 from 30 gives
		// steps of -45 and -45, ending at -60.
		double angleSign = MathHelper.sign(getSweepAngle());

		for (int i = 0; i < k; i++)
		{
			// Each step is 45 degrees, or whatever remains up to the end angle if that is less.
			double delta = MathHelper.min(45.0, MathHelper
				.abs(getStartAngle() + getSweepAngle() - angle))
				* angleSign;
			arcSegment(angle, delta).CloneTo(curves[i]);
			angle += delta;
		}

		return curves;
	}

	private BezierCurve arcSegment(double startAngle, double sweep)
	{
		startAngle = AngleUtils.toRadians(startAngle);
		sweep = AngleUtils.toRadians(sweep);

		// t1 and t2 are ellipse parameter angles, not the polar angles passed in, so for a
		// non-circular ellipse they differ from startAngle.
		double t1 = angleAt(startAngle);
		double t2 = angleAt(startAngle + sweep);
		double diff = t2 - t1;
		// k is the handle length as a fraction of each tangent; for a parameter difference of 90
		// degrees it is about 0.549, and for 45 degrees about 0.265.
		double k = MathHelper.sin(diff) * (MathHelper.sqrt(4 + 3
				* MathHelper.pow(MathHelper.tan(diff / 2), 2)) - 1)
				/ 3;

		BezierCurve result = new BezierCurve();
		result.setStart(pointAt(startAngle).Clone());
		result.setEnd(pointAt(startAngle + sweep).Clone());
		// With a and b the half width and height, the first control point moves from the start
		// along the tangent (-a sin t1, b cos t1), and the second moves back from the end along
		// the tangent at t2.
		result.setControl1(new PointF2(
				(float)(
						result.getStart().getX() - k
								* getHalfSize().getWidth() * MathHelper.sin(
								t1)),
				(float)(result.getStart().getY() + k
						* getHalfSize().getHeight() * MathHelper.cos(t1))));
		result.setControl2(new PointF2((float)(result.getEnd().getX() + k
				* getHalfSize().getWidth() * MathHelper.sin(t2)),
				(float)(result.getEnd().getY() - k
						* getHalfSize().getHeight() * MathHelper.cos(t2))));
		return result;
	}

	private PointF2 pointAt(double radians)
	{
		double angle = angleAt(radians);

		return new PointF2((float)(getCenter().getX()
				+ getHalfSize().getWidth() * MathHelper.cos(angle)),
				(float)(getCenter().getY() + getHalfSize().getHeight()
						* MathHelper.sin(angle)));
	}

	/**
	 * Turns a polar angle, measured from the center, into the ellipse parameter t whose point lies
	 * on that ray; since (b sin t)/(a cos t) equals the tangent of the input, pointAt lands on the
	 * ray. For a circle both angles are equal.
	 */
	private double angleAt(double radians)
	{
		return MathHelper.atan2(1.0 / (double)getHalfSize().getHeight()
				* MathHelper.sin(radians), 1.0 / getHalfSize().getWidth()
				* MathHelper.cos(radians));
	}

	public final PointF2 getOrigin()
	{
		// Returns the stored point itself rather than a clone of it.
		return start;
	}

	public final SizeF2 getSize()
	{
		return size;
	}

	public final double getStartAngle()
	{
		return startAngle;
	}

	public final double getSweepAngle()
	{
		return sweepAngle;
	}

	public final SizeF2 getHalfSize()
	{
		return new SizeF2(getSize().getWidth() / 2.0f, getSize().getHeight() / 2.0f);
	}

	public final PointF2 getCenter()
	{
		return new PointF2(getOrigin().getX() + getHalfSize().getWidth(),
				getOrigin().getY() + getHalfSize().getHeight());
	}

}
