/*
 * Header of the first page, index 0: capacity, a fixed signature byte, a type, an address and
 * eight flag nibbles, laid out in 12 bytes that toBytes writes and parseHeader reads back, where
 * nibble i belongs to page i.
 */
package com.belvovio.parser.internal.mapi;

/**
 * Represents page-map page bounded counter.
 */
class PageMapHeader implements BoundedCounter
{
	private final byte signature;
	private final int type;
	private final long address;
	private final int[] nibbles;
	private int capacity;

	public PageMapHeader(long address, int type, int capacity)
	{
		// Eight nibbles cover pages 0 through 7; later pages are tracked in NibbleBlockHeader
		// pages.
		this.nibbles = new int[8];
		this.signature = (byte)0xEC;
		this.address = address;
		this.type = type;
		this.capacity = capacity;
	}

	public final int[] getNibbles()
	{
		return this.nibbles;
	}

	public final long getAddress()
	{
		return this.address;
	}

	public final int getType()
	{
		return this.type;
	}

	public final byte getSignature()
	{
		return this.signature;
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
		return 12;
	}
}
