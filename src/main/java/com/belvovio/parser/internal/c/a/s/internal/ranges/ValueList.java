/*
 * Parses a comma-separated string into a list whose items are Integer, PageRange or String values.
 */
package com.belvovio.parser.internal.c.a.s.internal.ranges;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.FormatException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.Int32;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class ValueList extends List<Object>
{
	public static ValueList parse(String s)
	{
		ValueList list = new ValueList();

		String[] parts = StringHelper.split(s, ',');
		// With several parts, each is parsed recursively and its items appended, so "5, 100..300,
		// x" gives 5, the range 100..300 and "x".
		if (parts.length > 1)
		{
			for (String part : parts)
			{
				list.addRange(parse(part));
			}
		}
		else
		{
			String part = StringHelper.trim(parts[0]);
			Object value = null;
			try
			{
				value = Int32.parse(part);
			}
			catch (RuntimeException ex)
			{
				if (ObjectCasts.isInstanceOf(ex, FormatException.class))
				{
					value = PageRange.parse(part);
					if (value == null)
					{
						value = part;
					}
				}

			}

			// Only a runtime exception other than FormatException leaves value null, and such a
			// part adds nothing.
			if (value != null)
			{
				list.addItem(value);
			}
		}

		return list;
	}
}
