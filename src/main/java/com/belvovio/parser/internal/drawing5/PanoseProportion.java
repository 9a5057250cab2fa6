/*
 * Registers the ten PANOSE proportion names, Any through Monospaced, with the codes 0 to 9 as an
 * EnumBase enumeration backed by Integer.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.ms.System.EnumBase;

/**
 * Represents PANOSE proportion values.
 */
final class PanoseProportion extends EnumBase
{
	static 
	{
		register(new EnumBase.PlainEnumInfo(PanoseProportion.class, Integer.class)
		{
			{
				addConstant("Any", 0L);
				addConstant("NoFit", 1L);
				addConstant("OldStyle", 2L);
				addConstant("Modern", 3L);
				addConstant("EvenWidth", 4L);
				addConstant("Expanded", 5L);
				addConstant("Condensed", 6L);
				addConstant("VeryExpanded", 7L);
				addConstant("VeryCondensed", 8L);
				addConstant("Monospaced", 9L);
			}
		});
	}

    /**
     * The constructor is private, so the constants exist only through the registration above.
     */
    private PanoseProportion()
    {
    }
}
