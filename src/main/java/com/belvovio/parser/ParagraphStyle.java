/*
 * Registers paragraph style names as integer constants with the shared enum helper: None is 0,
 * Title 1, Heading1 to Heading6 are 2 to 7, and Body 8.
 */
package com.belvovio.parser;

final class ParagraphStyle extends com.belvovio.parser.internal.c.a.ms.System.Enum
{
	static
	{
		com.belvovio.parser.internal.c.a.ms.System.Enum.register(new com.belvovio.parser.internal.c.a.ms.System.Enum.SimpleEnum(ParagraphStyle.class, Integer.class)
		{
			{
				addConstant("None", 0L);
				addConstant("Title", 1L);
				addConstant("Heading1", 2L);
				addConstant("Heading2", 3L);
				addConstant("Heading3", 4L);
				addConstant("Heading4", 5L);
				addConstant("Heading5", 6L);
				addConstant("Heading6", 7L);
				addConstant("Body", 8L);
			}
		});
	}

	private ParagraphStyle()
	{
	}
}
