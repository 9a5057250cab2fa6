/*
 * String-keyed store of values of any type; put overwrites any earlier value for a key.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;

public final class Storage
{
	private final Dictionary<String, Object> items;

	public Storage()
	{
		this.items = new Dictionary<String, Object>();
	}

	public final <TValue> void put(String key, TValue value)
	{
		this.items.set_Item(key, value);
	}

	public final <TValue> TValue get(String key)
	{
		// A missing key throws InvalidOperationException naming it. The cast is unchecked, so a
		// wrong type fails only where the result is used.
		if (!this.items.containsKey(key))
		{
			throw new InvalidOperationException(StringHelper.format("{0} not found", new Object[]{key}));
		}

		return (TValue) this.items.get_Item(key);
	}

	public final boolean containsKey(String key)
	{
		return this.items.containsKey(key);
	}
}
