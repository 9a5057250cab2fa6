/*
 * Turns rectangles of either of two source kinds into bitmap RectangleF2 values built from their
 * left, top, right and bottom edges. toPointArray unboxes the incoming Array and tries the
 * Rectangle2 form first, then the drawing RectangleF2 form. It hands the typed array to the
 * matching from method, or throws ArgumentException when neither cast succeeds. Both array methods
 * allocate a result of the same length and fill it in index order, so output element i comes from
 * input element i.
 */
package com.belvovio.parser.internal.c.a.e.internal.geometry;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.vendor.graphics.metafile.internal.bitmap.RectangleF2;
import com.belvovio.parser.internal.c.a.e.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.vendor.graphics.metafile.system.Array;
import com.belvovio.parser.internal.vendor.graphics.metafile.system.exceptions.ArgumentException;

public class PointArrayConverter
{

	/**
	 * Builds the result from edges, not from size: X=2, Y=3, right 10 and bottom 7 give left 2,
	 * top 3, right 10, bottom 7.
	 */
	public static RectangleF2 convert(com.belvovio.parser.internal.vendor.graphics.metafile.internal.drawing.RectangleF2 rectangle)
	{
		return RectangleF2.fromLTRB(rectangle.getX(), rectangle.getY(), rectangle.getRight(), rectangle.getBottom());
	}

	public static RectangleF2[] toPointArray(Array source)
	{
		Rectangle2[] rectangleFs = TypeHelper.tryCast(Array.unboxing(source), Rectangle2[].class);
		if (rectangleFs != null)
		{
			return fromRectangleArray(rectangleFs);
		}

		com.belvovio.parser.internal.vendor.graphics.metafile.internal.drawing.RectangleF2[] rectangles = TypeHelper.tryCast(Array.unboxing(source), com.belvovio.parser.internal.vendor.graphics.metafile.internal.drawing.RectangleF2[].class);
		if (rectangles != null)
		{
			return fromRectangleFArray(rectangles);
		}

		throw new ArgumentException(StringHelper.format("Support only {0} or {1} arrays.", new Object[]
		{
			TypeHelper.typeof(Rectangle2.class).getName(), TypeHelper.typeof(com.belvovio.parser.internal.vendor.graphics.metafile.internal.drawing.RectangleF2.class).getName()
		}),
			"pointsArray");
	}

	public static RectangleF2[] fromRectangleArray(Rectangle2[] rectangles)
	{
		RectangleF2[] result = (RectangleF2[])Array.unboxing(Array.createInstance(TypeHelper.typeof(RectangleF2.class), rectangles.length));

		for (int index = 0; index < rectangles.length; index++)
		{
			// Uses the Rectangle2 edge getters, so width and height reach the result only through
			// the right and bottom edges. The rectangle built here is copied into the preallocated
			// slot through copyTo rather than being assigned to it.
			RectangleF2.fromLTRB(rectangles[index].getX(), rectangles[index].getY(), rectangles[index].getRightEdge(), rectangles[index].getBottomEdge()).copyTo(result[index]);
		}

		return result;
	}

	public static RectangleF2[] fromRectangleFArray(com.belvovio.parser.internal.vendor.graphics.metafile.internal.drawing.RectangleF2[] rectangles)
	{
		RectangleF2[] result = (RectangleF2[])Array.unboxing(Array.createInstance(TypeHelper.typeof(RectangleF2.class), rectangles.length));

		for (int index = 0; index < rectangles.length; index++)
		{
			RectangleF2.fromLTRB(rectangles[index].getX(), rectangles[index].getY(), rectangles[index].getRight(), rectangles[index].getBottom()).copyTo(result[index]);
		}

		return result;
	}
}
