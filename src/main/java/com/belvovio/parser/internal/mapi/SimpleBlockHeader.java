/*
 * Two-byte header holding only the capacity, which NdbPageManager keeps equal to the end of item
 * data; used by pages that are not page-map pages.
 */
package com.belvovio.parser.internal.mapi;

/**
 * Represents single bounded counter.
 */
class SimpleBlockHeader implements BoundedCounter
{
	private int capacity;

	public SimpleBlockHeader(int capacity)
	{
		this.capacity = capacity;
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
		return 2;
	}
}
