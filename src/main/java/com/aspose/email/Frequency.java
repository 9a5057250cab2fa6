/*
 * Defines recurrence frequency codes as int constants from 0 to 7. The static block registers each
 * code with the j base under the Frequency class with an Integer value type. Each name is produced
 * by zbno.a.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.j;

public final class Frequency extends j
{
	public static final int None = 0;

	public static final int Secondly = 1;

	public static final int Minutely = 2;

	public static final int Hourly = 3;

	public static final int Daily = 4;

	public static final int Weekly = 5;

	public static final int Monthly = 6;

	public static final int Yearly = 7;

	/**
	 * Private, so the class serves only as a holder of constants.
	 */
	private Frequency()
	{
	}

	static
	{
		register(new e(Frequency.class, Integer.class)
		{
			{
				// The registered values 0 to 7 follow the same order as the constants declared
				// above.
				addConstant(zbno.a(new byte[]{}), 0L);
                addConstant(zbno.a(new byte[]{}), 1L);
                addConstant(zbno.a(new byte[]{}), 2L);
                addConstant(zbno.a(new byte[]{}), 3L);
                addConstant(zbno.a(new byte[]{}), 4L);
                addConstant(zbno.a(new byte[]{}), 5L);
                addConstant(zbno.a(new byte[]{}), 6L);
                addConstant(zbno.a(new byte[]{}), 7L);	
			}
		});
	}
}
