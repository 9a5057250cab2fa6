/*
 * Describes one drawable part of a shape: its geometry path, element type, where its fill and
 * stroke come from, and a frame that starts with all values zero. getGraphicsPath turns the path
 * into a java.awt.Shape.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;

public class ShapeElement implements IShapeElement
{
	Shape parentShape;
	public final Shape getParentShape()
	{
		return this.parentShape;
	}
	
	GraphicsPath2 path;
	
	public java.awt.Shape getGraphicsPath()
	{
		return GraphicsPath2.toShape(getPath());
	}
	
	GraphicsPath2 getPath()		{return this.path;}

	boolean invisibleForDecoration;

	int type;

	final int getType()		{return this.type;}

	byte fillSource;

	public final byte getFillSource()		{return this.fillSource;}

	byte strokeSource;

	public final byte getStrokeSource()		{return this.strokeSource;}

	LineStroke stroke;
	ShapeFrame frame;

	ShapeElement(Shape parentShape, GraphicsPath2 path, int type, boolean invisibleForDecoration, byte fillSource, byte strokeSource, LineStroke stroke)
	{
		{
			this.stroke = null;
			this.frame = new ShapeFrame();
		}
		this.parentShape = parentShape;
		this.path = path;
		this.invisibleForDecoration = invisibleForDecoration;
		this.type = type;
		this.fillSource = fillSource;
		this.strokeSource = strokeSource;
		// A stroke is kept only when strokeSource is 2; for any other source the stroke argument
		// is ignored and the field stays null.
		if (strokeSource == 2)
		{
			this.stroke = stroke;
		}
	}
}
