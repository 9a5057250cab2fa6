/*
 * Converts point arrays into bitmap PointF2 arrays, can treat the input as offsets, and can close
 * the figure. toPoints unboxes the Array, tries Point2[] and then drawing PointF2[], and passes
 * the whole array (start 0, count equal to its length) to the matching toPointsFromRange overload.
 * Any other element type raises ArgumentException. Both overloads check the range, add one slot
 * when closing, fill the points in order and then copy the first point into the last slot.
 */
package com.belvovio.parser.internal.c.a.e.internal.geometry;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.vendor.graphics.metafile.internal.bitmap.PointF2;
import com.belvovio.parser.internal.c.a.e.internal.drawing.Point2;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.vendor.graphics.metafile.system.Array;
import com.belvovio.parser.internal.vendor.graphics.metafile.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.vendor.graphics.metafile.system.exceptions.ArgumentOutOfRangeException;

// Conversion from Drawing type to Bitmap type
public class PointConverter
{

	static public PointF2 convert(com.belvovio.parser.internal.vendor.graphics.metafile.internal.drawing.PointF2 point)
	{
		return new PointF2(point.getX(), point.getY());
	}

	static public PointF2[] toPoints(Array pointsArray, boolean isRelative, boolean isClosed)
	{
		Point2[] points = TypeHelper.tryCast(Array.unboxing(pointsArray), Point2[].class);
		if (points != null)
		{
			return toPointsFromRange(points, 0, pointsArray.getLength(), isRelative, isClosed);
		}

		com.belvovio.parser.internal.vendor.graphics.metafile.internal.drawing.PointF2[] pointFs = TypeHelper.tryCast(Array.unboxing(pointsArray), com.belvovio.parser.internal.vendor.graphics.metafile.internal.drawing.PointF2[].class);
		if (pointFs != null)
		{
			return toPointsFromRange(pointFs, 0, pointsArray.getLength(), isRelative, isClosed);
		}

		throw new ArgumentException(StringHelper.format("Support only {0} or {1} arrays.", new Object[]
		{
			TypeHelper.typeof(Point2.class).getName(), TypeHelper.typeof(com.belvovio.parser.internal.vendor.graphics.metafile.internal.drawing.PointF2.class).getName()
		}),
			"pointsArray");
	}

	public static PointF2[] toPointsFromRange(Point2[] points, int startIndex, int count, boolean isRelative, boolean isClosed)
	{
		// The start must index an existing element, so an empty array is rejected here with the
		// offset error even when count is 0.
		if (startIndex < 0 || startIndex > (points.length) - 1)
		{
			throw new ArgumentOutOfRangeException("offset");
		}

		// The range may end exactly at the array length: with 5 points, start 2 and count 3 pass,
		// while count 4 throws.
		if (startIndex + count > points.length)
		{
			throw new ArgumentOutOfRangeException("count");
		}

		// Closing adds one trailing slot, so 3 points closed yield an array of length 4.
		PointF2[] xpoints = (PointF2[])Array.unboxing(Array.createInstance(TypeHelper.typeof(PointF2.class), count + (isClosed ? 1 : 0)));
		if (isRelative)
		{
			// In relative mode each point is offset by the previous absolute point, a running sum.
			// Example: (1,1),(2,2),(3,3) gives (1,1),(3,3),(6,6).
			float xRef = 0;
			float yRef = 0;

			for (int index = 0; index < count; index++)
			{
				xpoints[index] = new PointF2(points[index + startIndex].getX() + xRef, points[index + startIndex].getY() + yRef);

				xRef += points[index + startIndex].getX();
				yRef += points[index + startIndex].getY();
			}
		}
		else
		{
			for (int index = 0; index < count; index++)
			{
				xpoints[index] = new PointF2(points[index + startIndex].getX(), points[index + startIndex].getY());
			}
		}

		// The trailing slot gets a copy of the first output point. In relative mode that point is
		// already absolute because both sums start at zero, so (1,1),(2,2) relative and closed
		// give (1,1),(3,3),(1,1).
		if (isClosed)
		{
			xpoints[0].copyTo(xpoints[xpoints.length - 1]);
		}

		return xpoints;
	}

	static public PointF2[] toPointsFromRange(com.belvovio.parser.internal.vendor.graphics.metafile.internal.drawing.PointF2[] points, int startIndex, int count, boolean isRelative, boolean isClosed)
	{
		if (startIndex < 0 || startIndex > (points.length) - 1)
		{
			throw new ArgumentOutOfRangeException("offset");
		}

		if (startIndex + count > points.length)
		{
			throw new ArgumentOutOfRangeException("count");
		}

		PointF2[] xpoints = (PointF2[])Array.unboxing(Array.createInstance(TypeHelper.typeof(PointF2.class), count + (isClosed ? 1 : 0)));
		// Keeps the same running sum as the Point2 overload, here taken from float coordinates.
		if (isRelative)
		{
			float xRef = 0;
			float yRef = 0;

			for (int index = 0; index < count; index++)
			{
				xpoints[index] = new PointF2(points[index + startIndex].getX() + xRef, points[index + startIndex].getY() + yRef);

				xRef += points[index + startIndex].getX();
				yRef += points[index + startIndex].getY();
			}
		}
		else
		{
			for (int index = 0; index < count; index++)
			{
				xpoints[index] = new PointF2(points[index + startIndex].getX(), points[index + startIndex].getY());
			}
		}

		if (isClosed)
		{
			xpoints[0].copyTo(xpoints[xpoints.length - 1]);
		}

		return xpoints;
	}
}
