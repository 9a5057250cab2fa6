/*
 * Defines four int constants, 0 to 3, and registers them with j when the class loads.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.j;

public final class ItemChoice extends j
{
	/**
	 * The private constructor stops instances, so only the static constants are used.
	 */
	private ItemChoice()
	{

	}

	public static final int PrimarySmtpAddress = 0;

	public static final int PrincipalName = 1;

	public static final int SID = 2;

	public static final int SmtpAddress = 3;

	/**
	 * Runs once at class load and pairs each value with a name from StringDecoder.
	 */
	static
	{
		j.register(new j.e(ItemChoice.class, Integer.class)
		{
			{
				addConstant(StringDecoder.decode(new byte[]{}), 0L);
				addConstant(StringDecoder.decode(new byte[]{}), 1L);
				addConstant(StringDecoder.decode(new byte[]{}), 2L);
				addConstant(StringDecoder.decode(new byte[]{}), 3L);
			}
		});
	}
}
