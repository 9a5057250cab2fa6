/*
 * Element holding one integer value that reports an enabled flag from bit 15 of the inherited
 * record bits.
 */
package com.belvovio.parser.internal.c.a.e.internal.model;

public class FlagElement extends ElementBase
{
	private int value;

	public FlagElement(Record recordA)
	{
		super(recordA);
	}

	public final boolean isEnabled()
	{
		return isBitSet(15);
	}

	public final int getValue()
	{
		return value;
	}

	public final void setValue(int _value)
	{
		value = _value;
	}
}
