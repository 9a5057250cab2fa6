/*
 * Holds the four corner points of a quadrilateral and derives edge sizes, point lists, rectangles
 * and a drawing path from them. The constructors store each given point through its copy method
 * rather than keeping the reference. The public fields can still be replaced directly. getPoints
 * lists the corners around the outline starting at top left, and getPointList, getBoundingBox and
 * toBoundingQuad all build on that list.
 */
package com.belvovio.parser.internal.core.shared.base.internal.imaging;

import com.belvovio.parser.internal.core.shared.base.internal.collections.TypedList;
import com.belvovio.parser.internal.core.shared.base.internal.drawing.Point;
import com.belvovio.parser.internal.core.shared.base.internal.drawing.Rectangle;
import com.belvovio.parser.internal.core.shared.base.internal.drawing2d.GraphicsPath;
import com.belvovio.parser.internal.core.shared.base.internal.drawing2d.QuadTransform;
import com.belvovio.parser.internal.core.shared.base.internal.images.RasterImage;
import com.belvovio.parser.internal.barcode.core.ArrayUtils;

public class Quadrilateral
{
	public Point topLeft = new Point();
	public Point topRight = new Point();
	public Point bottomLeft = new Point();
	public Point bottomRight = new Point();

	public boolean isValid()
	{
		return topLeft.isValid()
			&& topRight.isValid()
			&& bottomLeft.isValid()
			&& bottomRight.isValid();
	}

	public int getLeftHeight()
	{
		// Uses only the y values of the left edge, so any horizontal slant of that edge is
		// ignored.
		return bottomLeft.getY() - topLeft.getY();
	}

	public int getRightHeight()
	{
		return bottomRight.getY() - topRight.getY();
	}

	public int getTopWidth()
	{
		return topRight.getX() - topLeft.getX();
	}

	public int getBottomWidth()
	{
		return bottomRight.getX() - bottomLeft.getX();
	}

	public Quadrilateral()
	{
	}

	public Quadrilateral(Quadrilateral quad)
	{
		this(quad.topLeft, quad.topRight, quad.bottomLeft, quad.bottomRight);
	}

	public Quadrilateral(Point topLeft, Point topRight, Point bottomLeft, Point bottomRight)
	{
		this.topLeft = topLeft.copy();
		this.topRight = topRight.copy();
		this.bottomLeft = bottomLeft.copy();
		this.bottomRight = bottomRight.copy();
	}

	public Quadrilateral(Rectangle r)
	{
		// Corners follow from x, y, width and height: x 10, y 20, width 5 and height 3 give
		// (10,20), (15,20), (10,23) and (15,23).
		this(new Point(r.getX(), r.getY()), new Point(r.getX() + r.getWidth(), r.getY()), new Point(r.getX(), r.getY() + r.getHeight()), new Point(r.getX() + r.getWidth(), r.getY() + r.getHeight()));
	}

	public Point[] getPoints()
	{
		Point[] points = new Point[4];
		points[0] = topLeft.copy();
		points[1] = topRight.copy();
		// Index 2 is bottomRight, not bottomLeft, so consecutive points share an edge of the
		// outline.
		points[2] = bottomRight.copy();
		points[3] = bottomLeft.copy();
		return points;
	}

	public TypedList<Point> getPointList()
	{
		Point[] arr = getPoints();
		return new TypedList<Point>(ArrayUtils.asIterable(arr));
	}

	public Rectangle getBounds()
	{
		// Uses only topLeft, topRight and bottomLeft, so the result matches the full extent only
		// for an axis-aligned rectangle; getBoundingBox checks all four corners.
		return new Rectangle(topLeft.getX(), topLeft.getY(), topRight.getX() - topLeft.getX(), bottomLeft.getY() - topLeft.getY());
	}

	public Rectangle getBoundingBox()
	{
		// Left and top start at the maximum int, so the first point always replaces them. Right
		// and bottom start at 0, so those result edges are never below 0.
		int left = Integer.MAX_VALUE, right = 0;
		int top = Integer.MAX_VALUE, bottom = 0;

		Point[] points = getPoints();
		for (int i = 0; i < points.length; i++)
		{
			Point point = points[i];
			if (point.getX() > right)
			{
				right = point.getX();
			}
			if (point.getY() > bottom)
			{
				bottom = point.getY();
			}
			if (point.getX() < left)
			{
				left = point.getX();
			}
			if (point.getY() < top)
			{
				top = point.getY();
			}
		}
		// Width and height count pixels inclusively: corners at x 2 and x 5 give width 4.
		return new Rectangle(left, top, right - left + 1, bottom - top + 1);
	}

	public Quadrilateral toBoundingQuad()
	{
		Rectangle r = getBoundingBox();
		return new Quadrilateral(r);
	}

	// Builds a path that maps a width-by-height rectangle onto this quadrilateral,
	// taking the corners in the order top left, top right, bottom right and
	// bottom left.
	public GraphicsPath toPath(RasterImage image, float width, float height)
	{
		GraphicsPath result = new GraphicsPath(QuadTransform.fromQuads(0, 0, width, 0, width, height, 0, height, topLeft.getX(), topLeft.getY(), topRight.getX(), topRight.getY(), bottomRight.getX(), bottomRight.getY(), bottomLeft.getX(), bottomLeft.getY()));
		// The path size comes from the image, not from the width and height arguments.
		result.setSize(image.width, image.height);
		return result;
	}
}
