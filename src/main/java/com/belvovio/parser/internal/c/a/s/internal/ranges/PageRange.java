/*
 * Parses and holds an inclusive integer range written as "start..end" and expands it into values
 * stepped by 100.
 */
package com.belvovio.parser.internal.c.a.s.internal.ranges;

import com.belvovio.parser.internal.c.a.s.exceptions.FormatException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.Int32;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class PageRange
{
	private int start;
	private int end;

	public static PageRange parse(String s)
	{
		// The ".." separator becomes "." before splitting, so "100..300" yields "100" and "300";
		// any other part count returns null.
		String[] parts = StringHelper.split(StringHelper.replace(s, "..", "."), '.');
		PageRange range = null;
		if (parts.length == 2)
		{
			String startText = StringHelper.trim(parts[0]);
			try
			{
				int start = Int32.parse(startText);
				if (start % 100 != 0)
				{
				}

				int end = Int32.parse(parts[1]);
				if (end % 100 != 0)
				{
				}

				// A reversed range such as "300..100" leaves range null; a FormatException from
				// either number also returns null, while other runtime exceptions propagate.
				if (start <= end)
				{
					range = new PageRange(start, end);
				}
			}
			catch (RuntimeException ex)
			{
				if (!ObjectCasts.isInstanceOf(ex, FormatException.class))
				{
					throw ex;
				}
			}
		}

		return range;
	}

	public PageRange(int start, int end)
	{
		this.start = start;
		this.end = end;
	}

	public final boolean contains(int value)
	{
		return value >= start && value <= end;
	}

	@Override
	public String toString()
	{
		return StringHelper.join(new String[]{Int32.toString(start), "..", Int32.toString(end)});
	}

	public final int[] toArray()
	{
		// Counts steps of 100 from start through end: 150..420 visits 150, 250 and 350, stops at
		// 450, giving count 3.
		int count = 0;
		for (int pos = this.start; pos <= end; pos += 100)
		{
			count++;
		}

		int[] values = new int[count];
		for (int i = 0; i < count; i++)
		{
			values[i] = this.start + (i * 100);
		}

		return values;
	}
}
