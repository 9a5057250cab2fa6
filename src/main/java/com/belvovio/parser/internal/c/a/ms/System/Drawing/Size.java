/*
 * Holds a whole-number width and height as a mutable value: the no-argument constructor leaves
 * both zero, CloneTo copies them into an existing instance, Clone makes a new one, and fromJava
 * converts an AWT Dimension.
 */
package com.belvovio.parser.internal.c.a.ms.System.Drawing;

import com.belvovio.parser.internal.c.a.ms.lang.Struct;

import java.awt.Dimension;

/**
 * Width and height in whole numbers, as System.Drawing.Size.
 */
public class Size extends Struct<Size>
{
	private int width;
	private int height;

	public Size()
	{
	}

	public Size(int width, int height)
	{
		this.width = width;
		this.height = height;
	}

	public int getWidth()
	{
		return width;
	}

	public int getHeight()
	{
		return height;
	}

	@Override
	public void CloneTo(Size that)
	{
		that.width = width;
		that.height = height;
	}

	@Override
	public Size Clone()
	{
		return new Size(width, height);
	}

	@Override
	public boolean equals(Object obj)
	{
		return obj instanceof Size && ((Size) obj).width == width && ((Size) obj).height == height;
	}

	public static boolean equals(Size obj1, Size obj2)
	{
		return obj1.equals(obj2);
	}

	@Override
	public int hashCode()
	{
		// Equal sizes hash alike, but so do swapped ones: 3x5 and 5x3 both give 6, which equals
		// then tells apart.
		return width ^ height;
	}

	@Override
	public String toString()
	{
		return "{Width=" + width + ", Height=" + height + "}";
	}

	/**
	 * An empty Size for null.
	 */
	public static Size fromJava(Dimension size)
	{
		return size == null ? new Size() : new Size(size.width, size.height);
	}
}
