/*
 * Flags record built with id 383 whose boolean accessors each test one bit of the stored value.
 */
package com.belvovio.parser.internal.records2;

public class GroupShapeBooleanProperties extends FlagsRecord
{
	public GroupShapeBooleanProperties(long flags)
	{
		super(383, flags);
	}

	public GroupShapeBooleanProperties()
	{
		super(383, 0L);
	}

	public final boolean isLocked()
	{
		return hasFlag(524288);
	}

	public final boolean isHidden()
	{
		return hasFlag(8);
	}

	public final boolean isEditable()
	{
		// True when bit 524288 is clear or bit 8 is set.
		return !isLocked() || isHidden();
	}

	private boolean hasFlag(int flag)
	{
		return (getValue() & (flag & 4294967295L) & 4294967295L) != 0;
	}
}
