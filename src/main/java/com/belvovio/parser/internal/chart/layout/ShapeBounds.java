/*
 * Static helpers grow the rectangle in slot 0 of an array until it covers a point. parse reads a
 * shape element from a BiffReader token stream and keeps its shape properties and style children.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.shape.geometry.model.PointF2;
import com.belvovio.parser.internal.shape.geometry.model.RectangleF2;

final class ShapeBounds 
{
	public static void clampToBounds(RectangleF2[] bounds, PointF2 location)
	{
		clampX(bounds, location.getX());
		clampY(bounds, location.getY());
	}

	public static void clampX(RectangleF2[] bounds, float x)
	{
		// A point left of the box moves X to it and widens the box so the right edge stays put: X
		// 10, width 20 and x 4 give X 4, width 26. Width is set before X because getRight is read
		// from the old X.
		if (x < bounds[0].getX())
		{
			bounds[0].setWidth(bounds[0].getRight() - x);
			bounds[0].setX(x);
		}
		else if (x > bounds[0].getRight())
		{
			bounds[0].setWidth(x - bounds[0].getX());
		}
	}

	public static void clampY(RectangleF2[] bounds, float y)
	{
		if (y < bounds[0].getY())
		{
			bounds[0].setHeight(bounds[0].getBottom() - y);
			bounds[0].setY(y);
		}
		else if (y > bounds[0].getBottom())
		{
			bounds[0].setHeight(y - bounds[0].getY());
		}
	}

	ShapePropertiesElement shapeProperties;
	ShapeStyleElement style;

	static ShapeBounds parse(BiffReader reader)
	{
		ShapeBounds result = new ShapeBounds();
		result.readElements(reader);
		return result;
	}

	/**
	 * Token type 0 ends the element, types 1 and 2 parse child elements, and any other token is
	 * skipped by its tag.
	 */
	private void readElements(BiffReader reader)
	{
		reader.beginElement();
		while (true)
		{
			BiffToken token = reader.readNext();
			switch (token.type)
			{
				case 0:
				{
					return;
				}
				case 1:
				{
					this.shapeProperties = ShapePropertiesElement.parse(reader);
				}
				break;
				case 2:
				{
					this.style = ShapeStyleElement.parse(reader);
				}
				break;
				default:
				{
					reader.skip(token.tag);
				}
				break;
			}
		}
	}
}
