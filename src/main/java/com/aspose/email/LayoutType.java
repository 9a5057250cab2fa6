/*
 * Int constants for message body layout types, numbered 1 to 8. A static block registers each
 * value with j under a name from StringDecoder when the class loads.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.j;

/** 
 Message body layout (html layout) type.
*/
public final class LayoutType extends j
{
	private LayoutType()
	{

	}

	/**
	 * Numbering starts at 1, so 0 is not a registered value of this type.
	 */
	public static final int Nodisplay = 1;

	public static final int Fixed = 2;

	public static final int Responsive = 3;

	public static final int FixedHeight = 4;

	public static final int Fill = 5;

	public static final int Container = 6;

	public static final int Flex = 7;

	public static final int Intrinsic = 8;

	/**
	 * Each addConstant value must match a field above. A new layout type needs both a field and a
	 * matching entry here, or the registry will not list it.
	 */
	static
	{
		j.register(new j.e(LayoutType.class, Integer.class)
		{
			{
				addConstant(StringDecoder.decode(new byte[]{}), 1L);
				addConstant(StringDecoder.decode(new byte[]{}), 2L);
				addConstant(StringDecoder.decode(new byte[]{}), 3L);
				addConstant(StringDecoder.decode(new byte[]{}), 4L);
				addConstant(StringDecoder.decode(new byte[]{}), 5L);
				addConstant(StringDecoder.decode(new byte[]{}), 6L);
				addConstant(StringDecoder.decode(new byte[]{}), 7L);
				addConstant(StringDecoder.decode(new byte[]{}), 8L);
			}
		});
	}
}
