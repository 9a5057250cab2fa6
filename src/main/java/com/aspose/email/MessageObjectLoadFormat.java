package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.j;

/**
 * Specifies the format of a loaded or saved message object.
 * 
 */
@SuppressWarnings("JavaDoc")
public final class MessageObjectLoadFormat extends j
{
	/**
	 * MSG format.
	 */
	public static final int Msg = 0;


	private MessageObjectLoadFormat()
	{
	}

	static
	{
		j.register(new j.e(MessageObjectLoadFormat.class, Integer.class)
		{
			{
				addConstant(StringDecoder.decode(new byte[]{}), Msg);
			}
		});
	}
}
