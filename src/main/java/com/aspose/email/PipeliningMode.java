package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.j;

/**
*Specifies the pipelining mode used to send requests.
* 
*/
@SuppressWarnings("serial")
public final class PipeliningMode extends j
{
	/**
	*Automatically detect whether the server supports pipelining.
	*/
	public static final int Auto = 0;
	/**
	*Enable pipelining even if the server doesn't advertise support for it.
	*/
	public static final int Enabled = 1;
	/**
	*Disable pipelining even if the server advertises support for it.
	*/
	public static final int Disabled = 2;
	private PipeliningMode()
	{
	}
	static
	{
			j.register(new j.e(PipeliningMode.class, Integer.class) {
			{
				addConstant(StringDecoder.decode(new byte[]{}), Auto);
				addConstant(StringDecoder.decode(new byte[]{}), Enabled);
				addConstant(StringDecoder.decode(new byte[]{}), Disabled);
			}
		});
	}
}
