/*
 * Element record that holds a mode, a size, a weight, a brush rectangle, a label and a raw byte
 * payload. Its enabled flag is read from bit 15 through the inherited isBitSet. The brush is an
 * instance created with the element, and setBrush overwrites it in place.
 */
package com.belvovio.parser.internal.c.a.e.internal.model;

import com.belvovio.parser.internal.vendor.graphics.metafile.internal.drawing.RectangleF2;

public class DrawingObject extends ElementBase
{
	public DrawingObject(Record recordA)
	{
		super(recordA);
	}

	private int mode;
	private int size3;
	private int weight;
	private RectangleF2 brush = new RectangleF2();
	private String label;
	private byte[] data;

	public final boolean isEnabled()
	{
		return isBitSet(15);
	}

	public final int getMode()
	{
		return mode;
	}

	public final void setMode(int value)
	{
		mode = value;
	}

	public final int getSize()
	{
		return size3;
	}

	public final void setSize(int value)
	{
		size3 = value;
	}

	public final int getWeight()
	{
		return weight;
	}

	public final void setWeight(int value)
	{
		weight = value;
	}

	public final RectangleF2 getBrush()
	{
		return brush;
	}

	public final void setBrush(RectangleF2 value)
	{
		// Writes into the existing brush instead of replacing it, so the object returned by
		// getBrush stays the same and shows the new values. A null argument fails here.
		value.copyTo(brush);
	}

	public final String getLabel()
	{
		return label;
	}

	public final void setLabel(String value)
	{
		label = value;
	}

	public final void setData(byte[] value)
	{
		this.data = value;
	}
}
