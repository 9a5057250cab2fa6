package com.belvovio.parser.internal.chart.layout;

class SortItem
{
	final int index;
	Object tag;
	// bit 0x40 marks the item, the low two bits hold its color
	byte flags;

	SortItem(int index)
	{
		this.index = index;
	}

	SortItem(int index, int flags)
	{
		this.index = index;
		this.flags = (byte) flags;
	}

	boolean isUnmarked()
	{
		// Masking with 0xff before testing keeps the byte from sign-extending.
		return (0 == (((flags & 0xff) & 0x40)));
	}

	void mark()
	{
		flags |= 0x40;
	}

	int getColor()
	{
		return ((flags & 0xff) & 0x3);
	}

	void setColor(int value)
	{
		//0xfc = ...11 11 00  -- keep mark only
		flags &= 0xfc;
		// value must be 0..3; larger values spill into higher bits.
		flags |= value;
	}

	/**
	 * With colors 0, 1 and 2 this sets the one not given: alpha 0 and betta 2 give 1.
	 */
	void setRemainingColor(int alpha, int betta)
	{
		//0xfc = ...11 11 00  -- keep mark only
		int gamma = 0x3 - alpha - betta;
		flags &= 0xfc;
		flags |= gamma;
	}

	/**
	 * Zero sets color 1, anything else color 0.
	 */
	void setParity(int value)
	{
		//0xfc = ...11 11 00  -- keep mark only
		flags &= 0xfc;
		flags |= (value == 0) ? 1 : 0;
	}
}
