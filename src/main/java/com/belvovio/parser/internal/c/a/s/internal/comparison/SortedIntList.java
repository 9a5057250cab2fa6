/*
 * Growable int list that keeps values in the order they were added. add appends without sorting or
 * checking for duplicates, and when the array is full it doubles the backing array through
 * ensureCapacity and setCapacity. get checks the index against size, not against the array length.
 */
package com.belvovio.parser.internal.c.a.s.internal.comparison;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;

/**
 * Minimal growable list of int values.
 */
public class SortedIntList
{
	private int[] items = new int[16];
	private int size;

	/**
	 * Sets the capacity of the internal array.
	 */
	public void setCapacity(int value)
	{
		if (value != items.length)
		{
			// Setting the capacity below size throws an exception. A value of zero on an empty
			// list resets the array to 16 slots instead of allocating zero.
			if (value < size)
			{
				throw new ArgumentOutOfRangeException("value");
			}
			else if (value > 0)
			{
				int[] newItems = new int[value];

				if (size > 0)
				{
					com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2.copy(com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2.asArray(items), 0, com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2.asArray(newItems), 0, size);
				}

				items = newItems;
			}
			else
			{
				items = new int[16];
			}
		}
	}

	/**
	 * Gets the number of elements contained in the list.
	 */
	public int getCount()
	{
		return size;
	}

	/**
	 * Gets the element at the specified index.
	 */
	public int get(int index)
	{
		if (index < 0 || index >= size)
		{
			throw new ArgumentOutOfRangeException("index");
		}

		return items[index];
	}

	/**
	 * Adds an item to the list.
	 */
	public int add(int value)
	{
		if (size == items.length)
		{
			ensureCapacity(size + 1);
		}

		items[size] = value;

		// The post-increment returns the index just written, for example 0 for the first add.
		return size++;
	}

	private void ensureCapacity(int minCapacity)
	{
		if (items.length < minCapacity)
		{
			// Growth doubles the length; for example, a full 16-slot array grows to 32.
			int num = items.length == 0 ? 16 : items.length * 2;

			if (num < minCapacity)
			{
				num = minCapacity;
			}

			setCapacity(num);
		}
	}

	@Override
	public String toString()
	{
		TextBuilder2 sb = new TextBuilder2();

		for (int i = 0; i < getCount(); i++)
		{
			sb.append(get(i));

			// A space goes between values but not after the last one, giving output such as "3 7
			// 1".
			if (i < getCount() - 1)
			{
				sb.append(" ");
			}
		}

		return sb.toString();
	}
}
