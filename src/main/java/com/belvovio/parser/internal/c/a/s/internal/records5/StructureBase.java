package com.belvovio.parser.internal.c.a.s.internal.records5;

import com.belvovio.parser.internal.c.a.s.internal.drawing2.Item;

/**
 Base record structure.

*/
public class StructureBase extends Item
{
	private long privatePosition = 0;
	public final long getPosition()
	{
		return privatePosition;
	}
	public final void setPosition(long value)
	{
		privatePosition = value;
	}
	private int privateSize;
	public final int getSize()
	{
		return privateSize;
	}
	public final void setSize(int value)
	{
		privateSize = value;
	}
	private long privateLength;
	public final long getLength()
	{
		return privateLength;
	}
	public final void setLength(long value)
	{
		privateLength = value;
	}

	/**
	 Gets record header fixed size value.

	@return Header size.
	*/
	public int getFixedSize()
	{
		// Subclasses may override this; initPosition depends on it.
		return 6;
	}

	/**
	 Initializes a new instance of the {@link StructureBase} class.


	*/
	public StructureBase()
	{
	}

	/**
	 Initializes a new instance of the {@link StructureBase} class.

	@param toCopy Record to copy.
	*/
	public StructureBase(StructureBase toCopy)
	{
		// Copies the three header fields one by one; any state held by Item is not copied here.
		privatePosition = toCopy.getPosition();
		privateSize = toCopy.getSize();
		privateLength = toCopy.getLength();
	}

	/**
	 Initializes structure position to half of the fixed size, as an unsigned 32-bit value.

	*/
	public final void initPosition()
	{
		// Uses the overridable getFixedSize, so a subclass with a different fixed size gets a
		// different start; with the default of 6 the position is 3, and the mask keeps the result
		// non-negative.
		setPosition(getFixedSize() / 2 & 0xffffffffL);
	}
}
