/*
 * Static helpers for generic dictionaries and bit masks. copyEntries adds every pair from source
 * to target, and also adds each pair reversed to backwardDict when one is given. lookupValue wraps
 * the out-array tryGetValue call, and hasFlag tests bits.
 */
package com.belvovio.parser.internal.c.a.s.internal.textio;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericDictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;

import java.util.Iterator;

public class BitUtils
{
	public static <TKey, TValue>void copyEntries(IGenericDictionary<TKey, TValue> source, IGenericDictionary<TKey, TValue> target, IGenericDictionary<TValue, TKey> backwardDict)
	{
		Iterator iterator = source.iterator();
		try
		{
			while (iterator.hasNext())
			{
				KeyValuePair keyValuePair = (KeyValuePair) iterator.next();
				target.addItem((TKey) keyValuePair.getKey(), (TValue) keyValuePair.getValue());
				// A null backwardDict skips the reverse mapping; repeated values in source become
				// repeated keys passed to backwardDict.addItem.
				if (backwardDict != null)
				{
					backwardDict.addItem((TValue) keyValuePair.getValue(), (TKey) keyValuePair.getKey());
				}
			}
		}
		finally
		{
			// Release the iterator if it holds resources
			if (ObjectCasts.isInstanceOf(iterator, IDisposable.class))
			{
				((IDisposable) iterator).dispose();
			}
		}
	}

	public static <TKey, TValue>TValue lookupValue(IGenericDictionary<TKey, TValue> dict, TKey key)
	{
		// A null key returns null without touching dict; a missing key also gives null, because
		// tempVar[0] stays null.
		if (key == null)
		{
			return null;
		}

		Object[] tempVar = new Object[] { null };
		dict.tryGetValue(key, tempVar);
		return (TValue) tempVar[0];
	}

	public static boolean hasFlag(int value, int flag)
	{
		// True only when every bit of flag is set: hasFlag(6, 2) is true, hasFlag(6, 3) is false,
		// and a flag of 0 is always true.
		return (value & flag) == flag;
	}
}
