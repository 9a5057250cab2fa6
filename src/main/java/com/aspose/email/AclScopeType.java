/*
 * Integer scope kinds 0 to 3 held as constants on a class that cannot be instantiated. When the
 * class loads, the static initializer passes each value as a long, paired with a decoded string,
 * to j.register.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.j;

public final class AclScopeType extends j
{
	private AclScopeType()
	{
	}
	public static final int Default = 0;
	public static final int user = 1;
	public static final int group = 2;
	public static final int domain = 3;

	static
	{
		j.register(new j.e(AclScopeType.class, Integer.class) {{
			addConstant(ByteStringDecoder.decode(new byte[] {}), 0L);
			addConstant(ByteStringDecoder.decode(new byte[] {}), 1L);
			addConstant(ByteStringDecoder.decode(new byte[] {}), 2L);
			addConstant(ByteStringDecoder.decode(new byte[] {}), 3L);
		}});
	}
}
