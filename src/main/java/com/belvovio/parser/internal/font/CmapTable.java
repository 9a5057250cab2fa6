package com.belvovio.parser.internal.font;

import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

/// 
/// Represents a named collection of font faces.
/// 
public class CmapTable   
{
	/**
	 * OR of the flags of every face passed to add; a face replaced under the same key leaves its
	 * flags set here.
	 */
	private int mask;
	private final String name;
	private final Map<Integer, FontFace> subtables;
	
	/// 
	/// Gets name of the table.
	/// 
	public final String getName()   
	{
		return name;
	}
	
	/// 
	/// Gets number of subtables in the table.
	/// 
	public final int size()   
	{
		return subtables.size();
	}
	
	/// 
	/// Adds a <see cref="FontFace"/> object to the collection.
	/// 
	/// <param name="fontFace"><see cref="FontFace"/> object to add to the collection.</param>
	public final void add(FontFace fontFace)   
	{
		subtables.put(fontFace.getKey(), fontFace);
		// Adding a face with an existing key replaces the stored face, because distinct keys never
		// compare equal under the comparator.
		mask |= fontFace.getFlags();
	}
	
	/// 
	/// Finds a font face by its key.
	/// 
	/// <param name="key">Key to look up.</param>
	/// <param name="exactOnly">Exact search flag.</param>
	/// <returns>Corresponding <see cref="FontFace"/> object or <i>null</i> if no record is found.</returns>
	public final FontFace find(int key, boolean exactOnly)   
	{
		FontFace face;
		if (((face = subtables.get(key)) != null))
		{
			return face;
		}
		
		// Faces are searched in map order. For example, find(3, false) with faces keyed 1 and 2
		// returns face 1, since key 1 normalizes to 2 and key 2 normalizes to 1.
		if (!exactOnly)
		{
			// Take the first face whose key bits are all contained in the requested key.
			for (Map.Entry<Integer, FontFace> subtable : subtables.entrySet())
			{
				if (((key | subtable.getKey()) == key))
					return subtable.getValue();
			}
		}
		
		return null;
	}
	
	public int getMask()   
	{
		return mask;
	}
	
	public void setMask(int value)   
	{
		mask = value;
	}
	
	public CmapTable(String name)
	{
		this.name = name;
		// Keys are sorted in descending order after swapping bit 1 and bit 2 when only one of them is set.
		this.subtables = new TreeMap<Integer, FontFace>(new Comparator() 
		{
			public int compareKeys(Integer x, Integer y) 
			{
				// Arguments are swapped to give descending order. Swapping bits 1 and 2 is
				// one-to-one, so two different keys never compare as equal.
				return normalizeKey(y).compareTo(normalizeKey(x));
			}

			private Integer normalizeKey(Integer key)
			{
				if (key == 0)
				{
					return 0;
				}
				else if ((key & 3) == 3)
				{
					return key;
				}
				else if ((key & 2) == 2)
				{
					int normal = (key & (~2)); 
					return normal | 1;
				} else if ((key & 1) == 1)
				{
					int normal = (key & (~1)); 
					return normal | 2;
				}
				else
					return key;
			}

			@Override
			public int compare(Object o1, Object o2) {
				return compareKeys((Integer)o1, (Integer)o2);
			}

		});
	}
}
