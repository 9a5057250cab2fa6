package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.j;

/**
 * Defines the end type for recurrence.
 */
public final class MapiCalendarRecurrenceEndType extends j
{
	/**
	 * 
	 * The recurring task is blank.
	 * 0
	 */
	public static final int None = 0;
	/**
	 * The recurrence ends after a set date.
	 * 8225
	 */
	public static final int EndAfterDate = 8225;
	/**
	 * 
	 * The recurrence ends after a set number of occurrences.
	 * 8226
	 */
	public static final int EndAfterNOccurrences = 8226;
	/**
	 * The recurrence never ends.
	 * 8227
	 */
	public static final int NeverEnd = 8227;

	static
	{
		j.register (new j.e(MapiCalendarRecurrenceEndType.class, Integer.class)
		{
			{
				addConstant( zbno.a(new byte[]{}),  Long.valueOf(0));

				addConstant( zbno.a(new byte[]{}),  Long.valueOf(8225));

				addConstant( zbno.a(new byte[]{}),  Long.valueOf(8226));

				addConstant( zbno.a(new byte[]{}),  Long.valueOf(8227));
			}
		});
	}

	private MapiCalendarRecurrenceEndType()
	{
	}
}
