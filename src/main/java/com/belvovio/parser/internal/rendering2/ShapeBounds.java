/*
 * Extends ShapeBase with an outline attribute set and left, top, width and height as plain
 * doubles; the setters store values unchanged, without any check on the values or on how they
 * relate.
 */
package com.belvovio.parser.internal.rendering2;

class ShapeBounds extends ShapeBase
{
	private ShapeAttrs outline;
	private double left, top, width, height;

	final ShapeAttrs getOutline()
	{
		return outline;
	}

	final void setOutline(ShapeAttrs value)
	{
		this.outline = value;
	}

	final double getLeft()
	{
		return left;
	}

	final void setLeft(double value)
	{
		this.left = value;
	}

	final double getTop()
	{
		return top;
	}

	final void setTop(double value)
	{
		this.top = value;
	}

	final double getWidth()
	{
		return width;
	}

	final void setWidth(double value)
	{
		this.width = value;
	}

	final double getHeight()
	{
		return height;
	}

	final void setHeight(double value)
	{
		this.height = value;
	}
}
