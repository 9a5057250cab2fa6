package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.j;

/// <summary>
///  status of connection
/// </summary>
public final class ConnectionState extends com.belvovio.parser.internal.c.a.e.s.j
{
	private ConnectionState()
	{
	}

	static
	{
		register(new j.e(ConnectionState.class, Integer.class) {
			{
				addConstant(StringDecoder.decode(new byte []{}),
						1L);
				addConstant(StringDecoder.decode(new byte []{}),
						16L);
			}
		});
	}

	/// <summary>
	///  opened connection
	/// </summary>
	public final static int Open = 1;

	/// <summary>
	///  broken connection
	/// </summary>
	public final static int Broken = 16;
}
