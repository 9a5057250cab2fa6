package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.core.api.ms.System.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.IGenericEnumerator;

/**
 * Set of integers backed by a dictionary.
 * 
 */
public class IntSet implements IGenericEnumerable<Integer>
{
	
	private final Dictionary<Integer, Integer> items;
	private boolean sorted;
	
	/**
	 * Initializes a new instance of the class.
	 */
	public IntSet()
	{
		this.items = new Dictionary<Integer, Integer>();
	}
	
	/**
	 * Adds the specified i.
	 * 
	 * @param i
	 *            The i.
	 */
	public final void add(int i)
	{
		// Adding a value already present does nothing, so addItem only ever receives new keys and
		// each integer is held once.
		if (!this.contains(i))
		{
			// Key and value are the same integer; membership and iteration read only the keys.
			this.items.addItem(Integer.valueOf(i), Integer.valueOf(i));
		}
	}
	
	/**
	 * Determines whether this instance contains the specified int.
	 * 
	 * @param i
	 *            The i.
	 * @return {@code true} if this instance contains the specified int; otherwise, {@code false} .
	 */
	public final boolean contains(int i)
	{
		return this.items.containsKey(i);
	}
	
	/**
	 * Clears this instance.
	 */
	public final void clear()
	{
		this.items.clear();
	}
	
	/**
	 * Returns an enumerator that iterates through the collection.
	 * 
	 * @return An enumerator that can be used to iterate through the collection.
	 */
	@Override
	public final IGenericEnumerator<Integer> iterator()
	{
		// Yields the dictionary's keys in whatever order its key collection gives; no ordering is
		// applied here.
		return this.items.getKeys().iterator();
	}
	
	/**
	 * Disables the sorting.
	 */
	public final void disableSorting()
	{
		this.sorted = false;
	}
	
	/**
	 * Enables the sorting.
	 */
	public final void enableSorting()
	{
		this.sorted = true;
	}
}
