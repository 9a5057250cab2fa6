package com.belvovio.parser.internal.c.a.s.internal.imageformats;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;

/** 
 Provides expedited access to items in a <see cref="NamedValueList"/> by name.
*/
public class NameIndex
{
	/**
	 * items is held as given; keyMap and keys are built once in the constructor.
	 */
	private final List<NamedValueList> items;
	private final Dictionary<String, Object> keyMap;
	private final List<String> keys;
	
	/** 
	 Initializes a new instance of NameIndex.
	 
	 @param items The items to index.
	*/
	public NameIndex(List<NamedValueList> items)
	{
		this.items = items;
		this.keyMap = new Dictionary<String, Object> (items.size());
		this.keys = new List<String>(items.size()); // Capacity ensures no resized allocation
		for (int i = 0; i < items.size(); i++)
		{
			final NamedValueList item = items.get_Item(i);
			this.keys.addItem(item.getName());
			// Values stay null; the map only answers containsKey.
			this.keyMap.addItem(item.getName(), null);
		}
	}
	
	/** 
	 Returns whether a <see cref="NamedValueList"/> with the specified key exists.
	 
	 @param key The key to test.
	 @return Whether a <see cref="NamedValueList"/> with the specified key exists.
	*/
	public final boolean containsKey(String key)
	{
		// A null key returns false without querying the map.
		if (key ==  null )
			return false;
		
		return this.keyMap.containsKey(key);
	}
	
	/** 
	 Returns the count of items.
	 
	*/
	public final int getCount()
	{
		return this.items.size();
	}
	
	/** 
	 Returns the <see cref="NamedValueList"/> at the specified index.
	 
	 @param index The index of item to return.
	 @return The <see cref="NamedValueList"/> at the specified index.
	*/
	public final NamedValueList getItem(int index)
	{
		return this.items.get_Item(index);
	}
}
