/*
 * Builds a tab stop at a fixed position from an AbsolutePositionTab. The tab's alignment and
 * leader values are translated into renderer codes through two switch tables, and each table
 * rejects any value it does not map.
 */
package com.belvovio.parser.internal.rendering2;

final class AbsoluteTabStop
	extends TabStop
{
	private int alignment;
	private int position;

	static AbsoluteTabStop fromTab(AbsolutePositionTab tab)
	{
		AbsoluteTabStop tabStop = new AbsoluteTabStop(toAlignmentCode(tab.getAlignment()), tab.getPosition());
		tabStop.setLeader(toLeaderCode(tab.getLeader()));
		return tabStop;
	}

	private AbsoluteTabStop(int alignment, int position)
	{
		this.alignment = alignment;
		this.position = position;
	}

	@Override
	final boolean isAbsolute()
	{
		return true;
	}

	final int getAlignment()
	{
		return alignment;
	}

	final int getPosition()
	{
		return position;
	}

	@Override
	final Portion copy()
		throws Exception
	{
		AbsoluteTabStop copy = new AbsoluteTabStop(alignment, position);
		copy.setLeader(getLeader());
		copyTo(copy);
		return copy;
	}

	/**
	 * Remaps leader values: for example, input 4 yields 3 and input 0 yields 1. Any value outside
	 * 0 to 4 throws IllegalStateException.
	 */
	private static int toLeaderCode(int typeCode)
	{
		switch (typeCode)
		{
		case 1:
			return 2;
		case 2:
			return 5;
		case 4:
			return 3;
		case 3:
			return 0;
		case 0:
			return 1;

		default:
			throw new IllegalStateException("Unexpected leader character value.");

		}
	}

	/**
	 * Alignment values 0, 1 and 2 pass through unchanged, and any other value throws.
	 */
	private static int toAlignmentCode(int typeCode)
	{
		switch (typeCode)
		{
		case 2:
			return 2;
		case 0:
			return 0;
		case 1:
			return 1;

		default:
			throw new IllegalStateException("Unexpected alignment value.");

		}
	}
}
