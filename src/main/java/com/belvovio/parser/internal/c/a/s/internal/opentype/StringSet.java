/*
 * Keeps strings in a Dictionary that maps each string to itself, so membership and iteration both
 * come from the dictionary's keys. add, clear and iterator all delegate straight to it.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.core.api.ms.System.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.IGenericEnumerator;

public class StringSet implements IGenericEnumerable<String>
{
	public StringSet()
	{
	}

	private final Dictionary<String, String> items = new Dictionary<String, String>();

	public final void add(String item)
	{
		items.addItem(item, item);
	}

	public final void clear()
	{
		items.clear();
	}

	@Override
	public final IGenericEnumerator<String> iterator()
	{
		return items.getKeys().iterator();
	}

	private boolean frozen;

	public final void freeze()
	{
		frozen = false;
	}

	public final void unfreeze()
	{
		frozen = true;
	}
}
