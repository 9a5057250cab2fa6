/*
 * Builds boundaries that start at zero and are spaced initialRun apart, with the last one replaced
 * by count, and maps a value to the interval it falls in.
 */
package com.belvovio.parser.internal.c.a.e.internal.de;

public class CumulativeTable
{
	private final int[] values;

	public CumulativeTable(final int count, final int maxRun, final int initialRun)
	{
		this.values = new int[maxRun + 1];
		for (int i = 0; i < maxRun; i++)
		{
			this.values[i + 1] = this.values[i] + initialRun;
		}
		// With count 10, maxRun 3 and initialRun 4, the boundaries are 0, 4, 8, 10.
		this.values[this.values.length - 1] = count;
	}

	public int size()
	{
		return this.values.length;
	}

	public int valueAt(final int index)
	{
		return this.values[index];
	}

	public int indexFor(final int value)
	{
		// Binary search over the boundaries
		int l = 0;
		int r = values.length;
		while (r - l > 1)
		{
			int x = r + l >> 1;
			if (value == this.values[x])
			{
				l = x;
				break;
			}
			if (value < this.values[x])
			{
				r = x;
				continue;
			}
			l = x;
		}
		// l ends at the largest boundary not above value: with those boundaries 9 gives index 2,
		// and values below zero give 0.
		return l;
	}
}
