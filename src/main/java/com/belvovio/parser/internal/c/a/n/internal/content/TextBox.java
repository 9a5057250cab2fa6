/*
 * Shape with a location, a text and an explicit size. createPath returns a rectangle at getColor()
 * with that size, and visitors reach the shape through visitText. The text is also passed to the
 * base class as the name.
 */
package com.belvovio.parser.internal.c.a.n.internal.content;

import com.belvovio.parser.internal.c.a.n.internal.graphics2.PointF2;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.Rectangle3;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.Size2;

import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;

public class TextBox extends Shape2
{
	private Size2 size = new Size2();

	/**
	 * Returns the live size, so edits to it change the box's bounds.
	 */
	public Size2 getSize()
	{
		return size;
	}

	/**
	 * Copies the given size into this box, overwriting its own.
	 */
	public void copySizeTo(Size2 value)
	{
		value.copyTo(size);
	}

	/**
	 * One font instance is shared by every box until setFont gives a box its own.
	 */
	private static final com.belvovio.parser.internal.core.imaging.rendering.internal.drawing.Font2 defaultFont = com.belvovio.parser.internal.core.graphics.model.internal.fonts.FontFactory.getInstance().createFont("Times New Roman", 12f, java.awt.Font.PLAIN);

	private com.belvovio.parser.internal.core.imaging.rendering.internal.drawing.Font2 font = defaultFont;
	private String text;

	public String getText()
	{
		return text;
	}

	public void setText(String text)
	{
		this.text = text;
	}

	public com.belvovio.parser.internal.core.imaging.rendering.internal.drawing.Font2 getFont()
	{
		return this.font;
	}

	public void setFont(com.belvovio.parser.internal.core.imaging.rendering.internal.drawing.Font2 value)
	{
		this.font = value;
	}


	public TextBox(PointF2 point, String text, Size2 size)
	{
		// The location and the size are copied in, so the caller's objects stay separate.
		super(point.copy(), text);
		this.text = text;
		size.copyTo(this.size);
	}
	
	public TextBox(Point2D.Float point, String text, Dimension2D size)
	{
		this(PointF2.fromPoint2D(point), text, Size2.fromDimension2D(size));
	}

	/**
	 * Leaves text null and the size as a new Size2.
	 */
	public TextBox()
	{
	}

	@Override
	public void accept(ShapeVisitor visitor)
	{
		visitor.visitText(this);
	}

	@Override
	public Rectangle3 createPath()
	{
		return new Rectangle3(getColor().copy(), size.copy());
	}
}
