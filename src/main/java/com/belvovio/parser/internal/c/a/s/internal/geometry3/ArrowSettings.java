package com.belvovio.parser.internal.c.a.s.internal.geometry3;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.drawing5.IGenericCloneable;

/**
 * Arrow properties
 */
public final class ArrowSettings implements IGenericCloneable
{
	/**
	 * Name table for line-end sizes and shapes; nothing in this class reads it.
	 */
	private static final NameTable NAMES = new NameTable(new String[] { "lg", "med", "sm", "arrow", "diamond", "none", "oval", "stealth", "triangle" });
	private int length;
	private int width;
	private int type;

	/**
	 * Sets the length of the line end
	 */
	public void setLength(int value)
	{
		length = value;
	}

	/**
	 * Sets the width of the line end
	 */
	public void setWidth(int value)
	{
		width = value;
	}

	/**
	 * Sets the type of the line end
	 */
	public final void setType(int value)
	{
		type = value;
	}

	/**
	 * Initializes a new instance of the ArrowSettings class.
	 */
	public ArrowSettings()
	{
		// -1 in every field marks the length, width and type as not set; copy() carries the marker
		// through unchanged.
		length = -1;
		width = -1;
		type = -1;
	}

	/**
	 * Initializes a new instance of the ArrowSettings class.
	 */
	public ArrowSettings(int length, int width, int type)
	{
		this.length = length;
		this.width = width;
		this.type = type;
	}

	/**
	 * Creates the full copy of the current instance
	 */
	public ArrowSettings copy()
	{
		// All three fields are ints, so a new instance built from them shares no state with this
		// one.
		return new ArrowSettings(length, width, type);
	}

	@Override
	public Object cloneT()
	{
		return copy();
	}
}
