package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.ms.System.Array;

/**
 * Represents page block item end offsets.
 */
class BlockOffsets
{
	private final int count;
	private int last;
	private long[] offsets;

	/**
	 * Initializes a new instance of the {@link BlockOffsets} class.
	 *
	 * @param count  Count field.
	 * @param offset Last item offset.
	 */
	public BlockOffsets(int count, int offset)
	{
		this.count = count;
		this.last = offset;

		this.offsets = new long[(offset & 0xffff) + 1];
	}

	public final long[] getOffsets()
	{
		return this.offsets;
	}

	public final int getCount()
	{
		return this.count;
	}

	public final int getLast()
	{
		return this.last;
	}

	public final void grow()
	{
		this.last++;

		long[] offsets = new long[(this.last & 0xffff) + 1];
		Array.boxing(this.offsets).copyTo(Array.boxing(offsets), 0);

		this.offsets = offsets;
	}
}
