/*
 * Computes the axis-aligned bounding rectangle of a cubic Bezier curve. computeBounds resets the
 * shared roots buffer. addExtrema fills it with the parameter values in [0, 1] where the x or y
 * derivative is zero. flattenCurve evaluates the curve at those values and adds the two end
 * points, and boundsOf takes the minimum and maximum of the points. Because roots and rootCount
 * are instance fields, rootCount has to be reset before each curve is measured.
 */
package com.belvovio.parser.internal.c.a.s.internal.layout;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;

import java.util.Iterator;

public class BezierBounds
{
	/**
	 * Each axis gives at most two roots, so four slots hold both axes.
	 */
	private double[] roots = new double[4];
	private int rootCount;

	public final RectangleF2 getBounds(BezierPath path)
	{
		if (path == null)
		{
			return RectangleF2.Empty;
		}
		BezierCurve curve = path.getCurve().Clone();
		return computeBounds(curve.getStart().Clone(),
				curve.getControl1().Clone(),
				curve.getControl2().Clone(), curve.getEnd().Clone());
	}

	public final RectangleF2 computeBounds(PointF2 start, PointF2 control1,
			PointF2 control2, PointF2 end)
	{
		// When all four points coincide the curve is a single point, reported as a zero-size
		// rectangle at the start.
		if (PointF2.areEqual(start, control1) && PointF2.areEqual(start, control2)
				&& PointF2.areEqual(start, end))
		{
			return new RectangleF2(start.Clone(), com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2.Empty.Clone());
		}

		rootCount = 0;
		addExtrema(start.Clone(), control1.Clone(), control2.Clone(), end.Clone());
		return boundsOf(flattenCurve(start.Clone(), control1.Clone(), control2.Clone(),
				end.Clone()));
	}

	private static double evalCubic(double w0, double w1, double w2,
			double w3, double t)
	{
		// The curve in power form: expanding the Bernstein form gives these coefficients for t
		// cubed, t squared, t and the constant.
		return (w3 - 3.0 * w2 + 3.0 * w1 - w0) * MathHelper.pow(t, 3.0)
				+ (3.0 * w2 - 6.0 * w1 + 3.0 * w0) * MathHelper.pow(t, 2.0)
				+ (3.0 * w1 - 3.0 * w0) * t + w0;
	}

	/**
	 * With the derivative written as a t^2 + b t + c, this gives a, quadraticCoefficient gives b
	 * and linearCoefficient gives c.
	 */
	private static double cubicCoefficient(double w0, double w1, double w2,
			double w3)
	{
		return 3.0 * w3 - 9.0 * w2 + 9.0 * w1 - 3.0 * w0;
	}

	private static double quadraticCoefficient(double w0, double w1, double w2)
	{
		return 6.0 * w2 - 12.0 * w1 + 6.0 * w0;
	}

	private static double linearCoefficient(double w0, double w1)
	{
		return 3.0 * w1 - 3.0 * w0;
	}

	private static double discriminant(double a, double b, double c)
	{
		return MathHelper.pow(b, 2.0) - 4.0 * a * c;
	}

	private static double quadraticRoot(double a, double b, double c,
			boolean plusMinus)
	{
		// plusMinus picks the sign put in front of the square root of the discriminant.
		return (-b + MathHelper.sqrt(discriminant(a, b, c))
				* (plusMinus ? 1.0 : -1.0)) / (2.0 * a);
	}

	// The derivative of each coordinate is a quadratic; its roots in [0, 1] are the curve's extrema.
	private void addExtrema(PointF2 start, PointF2 control1, PointF2 control2,
			PointF2 end)
	{
		double a, b, c;

		// Example: x values 0, 1, 1, 0 give a = 0, b = -6, c = 3, so the linear root is t = 0.5,
		// where evalCubic yields x = 0.75, the right edge of the bounds.
		a = cubicCoefficient(start.getX(), control1.getX(), control2
				.getX(), end.getX());
		b = quadraticCoefficient(start.getX(), control1.getX(),
				control2.getX());
		c = linearCoefficient(start.getX(), control1.getX());
		addRoots(a, b, c);

		a = cubicCoefficient(start.getY(), control1.getY(), control2
				.getY(), end.getY());
		b = quadraticCoefficient(start.getY(), control1.getY(),
				control2.getY());
		c = linearCoefficient(start.getY(), control1.getY());
		addRoots(a, b, c);
	}

	private List<PointF2> flattenCurve(PointF2 start, PointF2 control1,
			PointF2 control2, PointF2 end)
	{
		List result = new List();
		// The end points are always added, because an extreme can sit at an end where the
		// derivative does not vanish.
		result.addItem(start.Clone());
		result.addItem(end.Clone());

		for (int i = 0; i < rootCount; ++i)
		{
			double x = evalCubic(start.getX(), control1.getX(),
					control2.getX(), end.getX(), roots[i]);
			double y = evalCubic(start.getY(), control1.getY(),
					control2.getY(), end.getY(), roots[i]);
			result.addItem(new PointF2((float) x, (float) y).Clone());
		}

		return result;
	}

	private static RectangleF2 boundsOf(List<PointF2> points)
	{
		// The list always holds at least the two end points, so these sentinels are always
		// replaced.
		float minX = Float.MAX_VALUE;
		float minY = Float.MAX_VALUE;
		float maxX = -Float.MAX_VALUE;
		float maxY = -Float.MAX_VALUE;

		Iterator iterator = points.iterator();
		try
		{
			while (iterator.hasNext())
			{
				PointF2 p = (PointF2) iterator.next();
				minX = MathHelper.min(p.getX(), minX);
				minY = MathHelper.min(p.getY(), minY);

				maxX = MathHelper.max(p.getX(), maxX);
				maxY = MathHelper.max(p.getY(), maxY);
			}
		}
		finally
		{
			if (ObjectCasts.isInstance(iterator, IDisposable.class))
			{
				((IDisposable) iterator).dispose();
			}
		}

		return new RectangleF2(minX, minY, maxX - minX, maxY - minY);
	}

	private void addRoots(double a, double b, double c)
	{
		final double disc = discriminant(a, b, c);
		// With a negative discriminant the derivative never reaches zero and this axis adds no
		// root. When a is 0 the discriminant is b squared, so the linear case is never skipped
		// here.
		if (disc < 0.0)
		{
			return;
		}

		// A zero a leaves a linear derivative; if b is also zero the derivative is constant and
		// there is no interior extreme.
		if (a == 0.0)
		{
			if (b != 0.0)
			{
				addRoot(-c / b);
			}
			return;
		}

		// A zero discriminant means a double root, so it is added only once.
		if (disc == 0.0)
		{
			addRoot(quadraticRoot(a, b, c, true));
		}
		else
		{
			addRoot(quadraticRoot(a, b, c, true));
			addRoot(quadraticRoot(a, b, c, false));
		}
	}

	private void addRoot(double t)
	{
		// Roots outside [0, 1] lie on the extended curve, not on this segment, and are dropped.
		if (t < 0.0 || 1.0 < t)
		{
			return;
		}
		roots[rootCount++] = t;
	}
}
