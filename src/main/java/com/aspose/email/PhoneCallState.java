/*
 * Defines eight phone call states as int constants 0 to 7. The static block registers the class
 * with j through j.e, adding one named constant for each of those values.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.j;

/** 
 States of a phone call.
*/
public final class PhoneCallState extends j
{
	public static final int Idle = 0;
	public static final int Connecting = 1;
	public static final int Alerted = 2;
	public static final int Connected = 3;
	public static final int Disconnected = 4;
	public static final int Incoming = 5;
	public static final int Transferring = 6;
	public static final int Forwarding = 7;

	static
	{
		j.register(new j.e(PhoneCallState.class, Integer.class)
		{
			{
				addConstant(StringDecoder.decode(new byte[]{}), (long)0);
				addConstant(StringDecoder.decode(new byte[]{}), (long)1);
				addConstant(StringDecoder.decode(new byte[]{}), (long)2);
				addConstant(StringDecoder.decode(new byte[]{}), (long)3);
				addConstant(StringDecoder.decode(new byte[]{}), (long)4);
				addConstant(StringDecoder.decode(new byte[]{}), (long)5);
				addConstant(StringDecoder.decode(new byte[]{}), (long)6);
				addConstant(StringDecoder.decode(new byte[]{}), (long)7);
			}
		});
	}

	/**
	 * The private constructor stops other code from creating instances, so the states are used as
	 * plain int values.
	 */
	private PhoneCallState()
	{
	}
}
