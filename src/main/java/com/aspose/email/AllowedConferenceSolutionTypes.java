/*
 * Integer conference solution kinds 0 to 3 held as constants on a class that cannot be
 * instantiated. When the class loads, the static initializer builds a j.c rather than a j.e, then
 * passes each value as a long with a decoded string to j.register.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.j;

public final class AllowedConferenceSolutionTypes extends j
{
	private AllowedConferenceSolutionTypes()
	{
	}
	public static final int NotDefined = 0;
	public static final int eventHangout = 1;
	public static final int eventNamedHangout = 2;
	public static final int hangoutsMeet = 3;

	static
	{
		j.register(new j.c(AllowedConferenceSolutionTypes.class, Integer.class) {{
			addConstant(ByteStringDecoder.decode(new byte[] {}), 0L);
			addConstant(ByteStringDecoder.decode(new byte[] {}), 1L);
			addConstant(ByteStringDecoder.decode(new byte[] {}), 2L);
			addConstant(ByteStringDecoder.decode(new byte[] {}), 3L);
		}});
	}
}
