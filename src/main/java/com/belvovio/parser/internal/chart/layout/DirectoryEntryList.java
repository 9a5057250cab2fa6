package com.belvovio.parser.internal.chart.layout;

import java.util.ArrayList;

class DirectoryEntryList
{
	private final ArrayList items = new ArrayList();
		
	/**
	 * Masks the id to its unsigned 32-bit value, so negative ids map to large indices. An index at
	 * or past size() throws from ArrayList.get.
	 */
	DirectoryItem getItem(long id)
	{
		return (DirectoryItem)items.get((int)(id & 0xFFFFFFFFL));
	}
	
	int size()
	{
		return items.size();
	}
	
	void addItem(DirectoryItem item)
	{
		com.belvovio.parser.internal.chart.layout.compat.system.collections.ListHelper.add(items, item);
	}

    /**
     * Returns the DirectoryItem at sid if sid is valid and refers to a different item than the given one
     * @param item DirectoryItem
     * @param sid long
     * @return DirectoryItem, or null
     */
	DirectoryItem getItemIfChanged(DirectoryItem item, long sid)
	{
		
		// 0xFFFFFFFF means no entry. Both it and any index past the end return null instead of
		// throwing.
		if (sid == 0xFFFFFFFFL
			|| (sid & 0xFFFFFFFFL) < 0 || (sid & 0xFFFFFFFFL) >= items.size())
		{
			return null;
		}
		
		// Compares by reference, so the same instance also returns null.
		if (item == getItem(sid))
		{
			return null;
		}
		
		return getItem(sid);
	}
	
	com.belvovio.parser.internal.chart.layout.compat.system.io.BiffStream serialize() throws Exception {
		com.belvovio.parser.internal.chart.layout.compat.system.io.BiffStream result = new com.belvovio.parser.internal.chart.layout.compat.system.io.BiffStream();
		com.belvovio.parser.internal.chart.layout.compat.system.io.BinaryWriter writer = new com.belvovio.parser.internal.chart.layout.compat.system.io.BinaryWriter(result, Encoding.getUnicode());
		
		// Entries are written in index order, so each entry's place in the stream follows its id.
		for (long sid = 0; (sid & 0xFFFFFFFFL) < items.size(); ++sid)
		{
			getItem(sid).write(writer);
		}
		
		// Pad with empty entries until the stream position is a multiple of 512
		DirectoryItem extra = new DirectoryItem();
		// Adds nothing when already on a 512-byte boundary. The loop ends only if each write moves
		// the position forward.
		while (result.getPosition() % 512 != 0)
		{
			extra.write(writer);
		}

		return result;
	}
}
