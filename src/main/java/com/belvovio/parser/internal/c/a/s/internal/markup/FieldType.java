/*
 * Registers an enumeration of thirteen named integer constants, 0 through 12, with EnumBase in a
 * static block; the private constructor keeps instances from being made.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.EnumBase;

public final class FieldType extends EnumBase
{
	private FieldType()
	{
	}
	
	static
	{
		register(new PlainEnumInfo(FieldType.class, Integer.class) {{
			addConstant("NotDefined", 0L);
			addConstant("fText", 1L);
			addConstant("fParagraph", 2L);
			addConstant("fSection", 3L);
			addConstant("fRuby", 4L);
			addConstant("fTable", 5L);
			addConstant("fTableColumn", 6L);
			addConstant("fTableRow", 7L);
			addConstant("fTableCell", 8L);
			addConstant("fGraphic", 9L);
			addConstant("fPresentation", 10L);
			addConstant("fDrawingPage", 11L);
			addConstant("fChart", 12L);
		}});
	}
}
