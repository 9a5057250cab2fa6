/*
 * Holds the settings for one drawing: an integer width and height, a path value, a scale, and an
 * optional boolean flag. The four constructors differ only in which of the flag and the scale they
 * receive. They always set width, height and path.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.drawing.DrawingValue;

/*package*/ class DrawingContext
{
	private DrawingValue path = new DrawingValue();
	private boolean option;
	/**
	 * Records whether a constructor was given the flag, so that a false option can be told apart
	 * from an option that was never supplied.
	 */
	private boolean optionSet;

	public final int getWidth()
	{
		return width;
	}

	private int width;

	public final int getHeight()
	{
		return height;
	}

	private int height;

	public final DrawingValue getPath()
	{
		return path;
	}

	public final boolean isOption()
	{
		return option;
	}

	public final boolean isOptionSet()
	{
		return optionSet;
	}

	public final float getScale()
	{
		return scale;
	}

	/**
	 * This stays at the float default of zero when the constructor has no scale parameter.
	 */
	private float scale;

	public DrawingContext(int width, int height, DrawingValue path)
	{
		this.width = width;
		this.height = height;
		// The argument fills this object's own path instance, which keeps its reference and is
		// never reassigned.
		path.cloneTo(this.path);
		this.option = false;
		this.optionSet = false;
	}
	public DrawingContext(int width, int height, DrawingValue path, boolean option)
	{
		this.width = width;
		this.height = height;
		path.cloneTo(this.path);
		this.option = option;
		this.optionSet = true;
	}
	public DrawingContext(int width, int height, DrawingValue path, float scale)
	{
		this.width = width;
		this.height = height;
		path.cloneTo(this.path);
		this.option = false;
		this.optionSet = false;
		this.scale = scale;
	}
	public DrawingContext(int width, int height, DrawingValue path, boolean option, float scale)
	{
		this.width = width;
		this.height = height;
		path.cloneTo(this.path);
		this.option = option;
		this.optionSet = true;
        this.scale = scale;
	}
}
