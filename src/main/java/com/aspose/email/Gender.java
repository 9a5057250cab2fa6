/*
 * Registers three gender codes, 0 to 2, with the j base under the Gender class, each named through
 * zbno.a.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.j;

public final class Gender extends j
{
	public static final int Unspecified = 0;

	public static final int Female = 1;

	public static final int Male = 2;

	private Gender()
	{
	}

	static
	{
		register(new e(Gender.class, Integer.class)
		{
			{
				// The values registered here, 0 to 2, match the int constants above.
				addConstant(zbno.a(new byte[]{}), 0L);
                addConstant(zbno.a(new byte[]{}), 1L);
                addConstant(zbno.a(new byte[]{}), 2L);
			}
		});
	}
}
