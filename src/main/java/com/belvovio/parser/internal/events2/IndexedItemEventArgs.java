/*
 * Event argument pairing an int index with an item object, both set at construction and exposed
 * only through getters.
 */
package com.belvovio.parser.internal.events2;

import com.belvovio.parser.internal.barcode.core.ColorProfiles;

public class IndexedItemEventArgs extends ColorProfiles
{
	private int index;
	private Object item;
	
	public IndexedItemEventArgs(int index, Object item)
	{
		this.index = index;
		this.item = item;
	}
	
	public int getIndex()
	{
		return index;
	}
	
	public Object getItem()
	{
		return item;
	}
}
