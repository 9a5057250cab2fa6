/*
 * Keeps the ordered string items of a dropdown form field in a list capped at 25 entries.
 * Additions go through insert, which rejects null and throws once the cap is reached, so add and
 * the cloning copy keep that limit. As an attribute value it is never inherited and clones by
 * rebuilding item by item.
 */
package com.belvovio.parser.internal.rendering2;

public class DropDownItemCollection implements AttributeValue, Iterable<String> {

	private java.util.ArrayList<String> items = new java.util.ArrayList<String>();
	
	DropDownItemCollection() 
	{
	}
	
	public int getCount() 
	{
		return this.items.size();
	}
	
	public String get(int index) 
	{
		return this.items.get(index);
	}

	public void set(int index, String value)
	{
		this.items.set(index, value);
	}
	
	@Override
	public java.util.Iterator<String> iterator() 
	{
		return this.items.iterator();
	}
	
	/**
	 * Appends by inserting at the current count, so the returned index is the new item's position:
	 * 0 for an empty collection, 3 for a fourth item.
	 */
	public int add(String value) 
	{
		int count = this.getCount();
		this.insert(count, value);
		return count;
	}
	
	public boolean contains(String value) 
	{
		return this.items.contains(value);
	}
	
	public int indexOf(String value) 
	{
		return this.items.indexOf(value);
	}
	
	public void insert(int index, String value) 
	{
		com.belvovio.parser.internal.chart.render.internal.NodeUtils.checkNotNull(value, "value");
		// Checked before the insert, so 24 items accept one more, and any insert at 25 throws with
		// the list unchanged.
		if (this.getCount() >= 25)
		{
			throw new java.lang.IllegalStateException(com.belvovio.parser.internal.chart.render.internal.MessageFormatter.format("There can be a maximum of {0} items in a dropdown form field.", Integer.valueOf(25)));
		}

		this.items.add(index, value);
	}
	
	/**
	 * Removes only the first equal item; a missing name leaves the list as it was.
	 */
	public void remove(String name) 
	{
		this.items.remove(name);
	}
	
	public void removeAt(int index) 
	{
		this.items.remove(index);
	}
	
	public void clear() 
	{
		this.items.clear();
	}
	
	private DropDownItemCollection copy() 
	{
		DropDownItemCollection newItems = new DropDownItemCollection();
		
		for (String item : this)
		{
			newItems.add(item);
		}
		
		return newItems;
	}

	////////////////////////////////////////////////////////////////////////////////
	/// <summary>
	/// For internal usage only. Dropdown items don't inherit from parent elements.
	/// </summary>
	////////////////////////////////////////////////////////////////////////////////
	@Override
	@ReservedForInternalUse
	@Deprecated
	public boolean isInheritedComplexAttr() 
	{
		return false;
	}

	@Override
	@ReservedForInternalUse
	@Deprecated
	public AttributeValue deepCloneComplexAttr()
	{
		return copy();
	}
}
