/*
 * Static helpers for 2D geometry on integer and float points and rectangles, plus padding a length
 * to a multiple of four. Array methods throw ArgumentNullException2 on a null array and return the
 * type's empty value on an empty one. offsetPointOnArc chains distance, angleBetweenVectors,
 * toRadians and midpointFloat. angleAtPoint applies the same asin angle rule as
 * angleBetweenVectors but computes its own distances.
 */
package com.belvovio.parser.internal.cache.lookup.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.barcode.core.MathUtil;

public class GeometryUtils
{
	public static long alignToFourBytes(long value)
	{
		// Rounds up to the next multiple of four. A remainder of 0 gives padding 4, which is
		// skipped so aligned values stay unchanged. Example: 5 gives 5 % 4 = 1, padding 3 and
		// result 8, while 8 gives padding 4 and stays 8.
		long padding;
		padding = 4 - (value % 4);

		if (padding != 4)
		{
			value += padding;
		}

		return value;
	}

	public static double distance(PointF2 point1, PointF2 point2)
	{
		return MathUtil.sqrt(MathUtil.pow(point1.getX() - point2.getX(), 2.0) + MathUtil.pow(point1.getY() - point2.getY(), 2.0));
	}

	public static double toRadians(double degrees)
	{
		// 180.0f widens exactly to 180.0, so this is degrees times pi over 180; 90 gives pi/2.
		return (Math.PI / (double) 180.0f) * degrees;
	}

	public static double toDegrees(double radians)
	{
		return ((double) 180.0f / Math.PI) * radians;
	}

	public static RectangleF2 rectangleBetweenFloatPoints(PointF2 point1, PointF2 point2)
	{
		// Taking the min and max per axis makes the result independent of point order: (5,1) and
		// (2,4) give left 2, top 1, right 5, bottom 4.
		return RectangleF2.fromLTRB(MathUtil.min(point1.getX(), point2.getX()), MathUtil.min(point1.getY(), point2.getY()),
									MathUtil.max(point1.getX(), point2.getX()), MathUtil.max(point1.getY(), point2.getY()));
	}

	public static Rectangle2 rectangleBetweenIntPoints(Point2 point1, Point2 point2)
	{
		return Rectangle2.fromLTRB(MathUtil.min(point1.getX(), point2.getX()),
										  MathUtil.min(point1.getY(), point2.getY()),
										  MathUtil.max(point1.getX(), point2.getX()),
										  MathUtil.max(point1.getY(), point2.getY()));
	}

	public static Point2 midpointInt(Point2 point1, Point2 point2)
	{
		return new Point2((point1.getX() + point2.getX()) / 2, (point1.getY() + point2.getY()) / 2);
	}

	public static PointF2 midpointFloat(PointF2 point1, PointF2 point2)
	{
		return new PointF2((point1.getX() + point2.getX()) / 2.0f, (point1.getY() + point2.getY()) / 2.0f);
	}

	public static Point2 centerOfIntRectangle(Rectangle2 rec)
	{
		return new Point2((rec.getLeft() + rec.getRight()) / 2, (rec.getTop() + rec.getBottom()) / 2);
	}

	public static PointF2 centerOfFloatRectangle(RectangleF2 rec)
	{
		return new PointF2((rec.getLeft() + rec.getRight()) / 2.0f, (rec.getTop() + rec.getBottom()) / 2.0f);
	}

	public static PointF2 centroidOfPoints(PointF2[] points)
	{
		if (points == null)
		{
            throw new ArgumentNullException2("points"); //$NON-NLS-1$
		}

		if (points.length > 0)
		{
			// Coordinates are summed in float and divided by the count: (0,0) and (2,4) give
			// (1,2).
			float sumX = (float) 0.0f;
			float sumY = (float) 0.0f;

			for (PointF2 p : points)
			{
				sumX += p.getX();
				sumY += p.getY();
			}

			return new PointF2(sumX / points.length, sumY / points.length);
		}

		return PointF2.getEmpty();
	}

	public static Rectangle2 boundingRectOfIntPoints(Point2[] points)
	{
		if (points == null)
		{
            throw new ArgumentNullException2("points"); //$NON-NLS-1$
		}

		if (points.length == 0)
		{
			return Rectangle2.getEmpty();
		}

		// Extreme starting values let the first point set all four edges; a single point yields a
		// rectangle of zero width and height.
		int left = Integer.MAX_VALUE;
		int right = Integer.MIN_VALUE;
		int top = Integer.MAX_VALUE;
		int bottom = Integer.MIN_VALUE;

		for (Point2 p : points)
		{
			if (p.getX() < left)
			{
				left = p.getX();
			}

			if (p.getX() > right)
			{
				right = p.getX();
			}

			if (p.getY() > bottom)
			{
				bottom = p.getY();
			}

			if (p.getY() < top)
			{
				top = p.getY();
			}
		}

		return Rectangle2.fromLTRB(left, top, right, bottom);
	}

	public static RectangleF2 boundingRectOfFloatPoints(PointF2[] points)
	{
		if (points == null)
		{
            throw new ArgumentNullException2("points"); //$NON-NLS-1$
		}

		if (points.length == 0)
		{
			return RectangleF2.getEmpty();
		}

		float left = Float.MAX_VALUE;
		// Float.MIN_VALUE is the smallest positive float, so the negated maximum is needed as the
		// starting value for right and bottom.
		float right = -Float.MAX_VALUE;
		float top = Float.MAX_VALUE;
		float bottom = -Float.MAX_VALUE;

		for (PointF2 p : points)
		{
			if (p.getX() < left)
			{
				left = p.getX();
			}

			if (p.getX() > right)
			{
				right = p.getX();
			}

			if (p.getY() > bottom)
			{
				bottom = p.getY();
			}

			if (p.getY() < top)
			{
				top = p.getY();
			}
		}

		return RectangleF2.fromLTRB(left, top, right, bottom);
	}

	public static RectangleF2 unionOfRectangles(RectangleF2[] rectangles)
	{
		if (rectangles == null)
		{
            throw new ArgumentNullException2("rectangles"); //$NON-NLS-1$
		}

		// A copy is taken so that copyTo below writes into a separate instance. Empty rectangles
		// are skipped, the first non-empty one is copied in, and each later one is merged through
		// RectangleF2.union. An array holding only empty rectangles therefore returns empty.
		RectangleF2 result = RectangleF2.getEmpty().copy();

		for (RectangleF2 r : rectangles)
		{
			if (!r.isEmpty())
			{
				if (result.isEmpty())
				{
					r.copyTo(result);
				}
				else
				{
					RectangleF2.union(r.copy(), result.copy()).copyTo(result);
				}
			}
		}

		return result;
	}

	public static PointF2 pointOnRectangleEdge(RectangleF2 rect, double angle)
	{
		double hradius = rect.getWidth() / 2.0;
		double vradius = rect.getHeight() / 2.0;
		// The result lies on the ellipse inscribed in rect, whose semi-axes are half the width and
		// half the height, so it touches an edge only at multiples of 90 degrees. Example: a 10x4
		// rect at (0,0) gives (10,2) for 0 degrees and about (5,4) for 90.
		double t = toRadians(angle);

		PointF2 point = new PointF2((float) (hradius * MathUtil.cos(t)) + rect.getLeft() + rect.getWidth() / 2.0f,
										  (float) (vradius * MathUtil.sin(t)) + rect.getTop() + rect.getHeight() / 2.0f);
		return point;
	}

	public static double angleAtPoint(PointF2 point1, PointF2 point2, PointF2 point3)
	{
		double angle = 0;
		// Returns radians. The result is 0 when point2 lies straight right of point1, or when
		// point2 or point3 coincides with point1. Otherwise it is asin of the vertical offset over
		// the distance, mirrored to pi minus that when point2 is left of point1. Example: (0,0)
		// and (-3,0) give asin(0) = 0, mirrored to pi.
		boolean subHorizontal = (point1.getX() < point2.getX()) && (point1.getY() == point2.getY());
		if (!subHorizontal)
		{
			double d1 = distance(point1.copy(), point2.copy());
			double d2 = distance(point1.copy(), point3.copy());

			if ((d1 > 0) && (d2 > 0))
			{
				angle = MathUtil.asin((point2.getY() - point1.getY()) / d1);
				if (point2.getX() < point1.getX())
				{
					angle = Math.PI - angle;
				}
			}
		}

		return angle;
	}

	public static PointF2 offsetPointOnArc(PointF2 cp1, PointF2 cp2, PointF2 edgep, double angle)
	{
		double dradius = distance(cp1.copy(), cp2.copy());
		double pradius = distance(cp1.copy(), edgep.copy());

		// The ellipse is centered midway between edgep and cp2, with a horizontal semi-axis of
		// half the cp1 to cp2 distance and a vertical one of half the cp1 to edgep distance. The
		// angle in degrees is added to the cp1 to cp2 direction.
		double hradius = dradius / 2.0;
		double vradius = pradius / 2.0;
		double prim = angleBetweenVectors(cp1.copy(), cp2.copy(), dradius, pradius);
		double DegreesToRadians = toRadians(angle);

		PointF2 v1Center = midpointFloat(edgep.copy(), cp2.copy()).copy();

		return new PointF2((float) (v1Center.getX() + hradius * MathUtil.cos(prim + DegreesToRadians)),
										  (float) (v1Center.getY() + vradius * MathUtil.sin(prim + DegreesToRadians)));
	}

	private static double angleBetweenVectors(PointF2 vstart, PointF2 vend, double dradius, double pradius)
	{
		double angle = 0;

		boolean subHorizontal = (vstart.getX() < vend.getX()) && (vstart.getY() == vend.getY());
		if (!subHorizontal && (dradius > 0) && (pradius > 0))
		{
			angle += MathUtil.asin((vend.getY() - vstart.getY()) / dradius);
			if (vend.getX() < vstart.getX())
			{
				angle = Math.PI - angle;
			}
		}

		return angle;
	}
}
