package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.j;

/**
*Specifies the type of data to be retrieved about each message.
* 
*/
@SuppressWarnings("serial")
public final class Pop3ListFields extends j
{
	/**
	*Just retrieve email id and sequence number.
	*/
	public static final int IdOnly = 0;

	/**
	*Retrieve Id, Sequence number, size and so on.
	*/
	public static final int Main = 0x1;
	/**
	*Retrieve return Id, Sequence number, size and so on.
	*/
	@Deprecated
	public static final int All = Main;
	private Pop3ListFields()
	{
	}
	static
	{
		j.register(new j.c(Pop3ListFields.class, Integer.class) {
			{
				addConstant(StringDecoder.decode(new byte[]{}), IdOnly);
				addConstant(StringDecoder.decode(new byte[]{}), Main);
				addConstant(StringDecoder.decode(new byte[]{}), All);
			}
		});
	}
}
