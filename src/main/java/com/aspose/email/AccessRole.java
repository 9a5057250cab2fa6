/*
 * Integer role levels 0 to 4, from none up to owner, held as constants on a class that cannot be
 * instantiated. When the class loads, the static initializer passes each value as a long, paired
 * with a decoded string, to j.register.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.j;

public final class AccessRole extends j
{
	private AccessRole()
	{
	}
	public static final int none = 0;
	public static final int freeBusyReader = 1;
	public static final int reader = 2;
	public static final int writer = 3;
	public static final int owner = 4;

	static
	{
		j.register(new j.e(AccessRole.class, Integer.class) {{
			addConstant(ByteStringDecoder.decode(new byte[] {}), 0L);
			addConstant(ByteStringDecoder.decode(new byte[] {}), 1L);
			addConstant(ByteStringDecoder.decode(new byte[] {}), 2L);
			addConstant(ByteStringDecoder.decode(new byte[] {}), 3L);
			addConstant(ByteStringDecoder.decode(new byte[] {}), 4L);
		}});
	}
}
