/*
 * Header for page-map pages after the first: a capacity field plus 128 four-bit page flags, which
 * getSize counts as 66 bytes (2 for capacity, 64 packed nibble bytes).
 */
package com.belvovio.parser.internal.mapi;

/**
 * Represents bounded counter for non-first page-map page.
 */
class NibbleBlockHeader implements BoundedCounter
{
	private final int[] nibbles;
	private int capacity;

	public NibbleBlockHeader(int capacity)
	{
		this.nibbles = new int[128];
		this.capacity = capacity;
	}

	public final int[] getNibbles()
	{
		return this.nibbles;
	}

	@Override
	public final int getCapacity()
	{
		return this.capacity;
	}
	@Override
	public final void setCapacity(int value)
	{
		this.capacity = value;
	}

	@Override
	public final int getSize()
	{
		return 66;
	}
}
