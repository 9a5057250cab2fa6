/*
 * Holds a table of colour entries with a count and an index and does no checking, so nothing here
 * keeps the count in step with the length of the entries array.
 */
package com.belvovio.parser.internal.c.a.s.internal.bitmap;

import com.belvovio.parser.internal.c.a.s.internal.drawing2.Item;

public class EntryTable extends Item
{

	private int count;

	public final int getCount()
	{
		return count;
	}

	public final void setCount(int value)
	{
		count = value;
	}

	private int index;

	public final int getIndex()
	{
		return index;
	}

	public final void setIndex(int value)
	{
		index = value;
	}

	private ColorEntry[] entries;

	public final ColorEntry[] getEntries()
	{
		return entries;
	}

	/**
	 * The caller's array reference is stored as is, so later changes to that array show through
	 * getEntries.
	 */
	public final void setEntries(ColorEntry[] value)
	{
		entries = value;
	}
}
