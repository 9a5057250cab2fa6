package com.belvovio.parser.internal.c.a.s.internal.comparison;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentOutOfRangeException;

/**
 * Sorted int-keyed list with parallel Object values.
 */
public class SortedIntObjectList implements Cloneable
{
	/**
	 * Keys stay sorted in ascending order and unique across the first count slots. values[i]
	 * always belongs to keys[i].
	 */
	private int[] keys = new int[16];
	private Object[] values = new Object[16];

	private int count;

	/**
	 * Adds a key-value pair to the sorted list.
	 */
	public final void add(int key, Object value)
	{
		// binarySearch returns the complement of the insertion point when the key is absent, so a
		// negative result means the key is free.
		int _i = ArrayUtil.binarySearch(keys, 0, count, key);

		if (_i >= 0)
		{
			throw new ArgumentException("duplicate");
		}

		// The ~ undoes the complement. For example, a result of -3 gives insertion index 2.
		insertAt(~_i, key, value);
	}

	/**
	 * Sets the capacity (internal array size).
	 */
	public final void setCapacity(int value)
	{
		// Capacity may not drop below count. A value of zero or less resets both arrays to 16
		// slots instead of shrinking them.
		if (value != keys.length)
		{
			if (value < count)
			{
				throw new ArgumentOutOfRangeException("value");
			}

			if (value > 0)
			{
				int[] newKeys = new int[value];
				Object[] newValues = new Object[value];

				if (count > 0)
				{
					com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2.copy(com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2.asArray(keys), 0, com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2.asArray(newKeys), 0, count);
					com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2.copy(com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2.asArray((Object) values), 0, com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2.asArray((Object) newValues), 0, count);
				}

				keys = newKeys;
				values = newValues;
			}
			else
			{
				keys = new int[16];
				values = new Object[16];
			}
		}
	}

	/**
	 * Gets the number of elements contained in the list.
	 */
	public final int getCount()
	{
		return count;
	}

	/**
	 * Determines whether the list contains a specific key.
	 */
	public final boolean containsKey(int key)
	{
		return indexOfKey(key) >= 0;
	}

	private void ensureCapacity(int min)
	{
		// Capacity doubles, or starts at 16 from an empty array, and is raised to min if doubling
		// is not enough. With 16 slots, the next size is 32.
		int _num = keys.length == 0 ? 16 : keys.length * 2;

		if (_num < min)
		{
			_num = min;
		}

		setCapacity(_num);
	}

	/**
	 * Gets the value at a specific index.
	 */
	public final Object getValueAt(int index)
	{
		if (index < 0 || index >= count)
		{
			throw new ArgumentOutOfRangeException("index");
		}

		return values[index];
	}

	/**
	 * Gets the key at a specific index.
	 */
	public final int getKeyAt(int index)
	{
		if (index < 0 || index >= count)
		{
			throw new ArgumentOutOfRangeException("index");
		}

		return keys[index];
	}

	/**
	 * Gets the value associated with the specified key.
	 */
	public final Object get(int key)
	{
		int index = indexOfKey(key);

		// A missing key and a stored null value both return null here, so use containsKey to tell
		// them apart.
		return index >= 0 ? values[index] : null;
	}

	/**
	 * Sets the value associated with the specified key.
	 */
	public final void set(int key, Object value)
	{
		// set overwrites an existing key in place, where add would throw on a duplicate key.
		int index = ArrayUtil.binarySearch(keys, 0, count, key);

		if (index >= 0)
		{
			values[index] = value;
		}
		else
		{
			insertAt(~index, key, value);
		}
	}

	/**
	 * Returns the index of the specified key in the list.
	 */
	public final int indexOfKey(int key)
	{
		int index = ArrayUtil.binarySearch(keys, 0, count, key);

		// Every miss is reported as -1, so the insertion point is not exposed.
		return index >= 0 ? index : -1;
	}

	/**
	 * Returns the index of the first occurrence of a value in the list.
	 */
	public final int indexOfValue(Object value)
	{
		// Values are not sorted, so this is a linear scan over the first count entries.
		return com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2.indexOf(values, value, 0, count);
	}

	private void insertAt(int index, int key, Object value)
	{
		if (count == keys.length)
		{
			ensureCapacity(count + 1);
		}

		// Entries from index onward shift one slot right in both arrays, keeping keys and values
		// aligned before the new pair is written.
		if (index < count)
		{
			com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2.copy(com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2.asArray(keys), index, com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2.asArray(keys), index + 1, count - index);
			com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2.copy(com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2.asArray((Object) values), index, com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2.asArray((Object) values), index + 1, count - index);
		}

		keys[index] = key;
		values[index] = value;
		count++;
	}
}
