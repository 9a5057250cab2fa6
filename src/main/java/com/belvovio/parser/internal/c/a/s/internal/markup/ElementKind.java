/*
 * Registers eleven named integer constants with EnumBase in a static initializer: NotDefined as 0,
 * then etAll through etSibTrans as 1 to 10. The private constructor stops instances from being
 * made.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.EnumBase;

public final class ElementKind extends EnumBase
{
	static
	{
		register(new PlainEnumInfo(ElementKind.class, Integer.class)
		{
			{
				addConstant("NotDefined", 0L);
				addConstant("etAll", 1L);
				addConstant("etDoc", 2L);
				addConstant("etNode", 3L);
				addConstant("etNorm", 4L);
				addConstant("etNonNorm", 5L);
				addConstant("etAsst", 6L);
				addConstant("etNonAsst", 7L);
				addConstant("etParTrans", 8L);
				addConstant("etPres", 9L);
				addConstant("etSibTrans", 10L);
			}
		});
	}

	private ElementKind()
	{
	}
}
