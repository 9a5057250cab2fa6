/*
 * Bit flag constants named after text and whitespace kinds, where each combined value is an OR of
 * the single bits. The static block registers every name and value with EnumBase.
 */
package com.belvovio.parser.internal.c.a.p.internal.support;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumBase;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Flags;

@Flags
public final class WhitespaceHandling extends EnumBase
{
	public final static int none = 0;
	public final static int text = 1;
	public final static int significantWhitespace = 2;
	public final static int whitespace = 4;
	/**
	 * 3 is text | significantWhitespace, and 7 adds whitespace.
	 */
	public final static int textAndSignificant = 3;
	public final static int textAndSignificantAndIgnorable = 7;

private WhitespaceHandling() {}

static
	{
		EnumBase.register(new EnumBase.Registration(WhitespaceHandling.class, Integer.class) {{
		addValue("None", 0L);
		addValue("Text", 1L);
		addValue("SignificantWhitespace", 2L);
		addValue("Whitespace", 4L);
		addValue("TextAndSignificant", 3L);
		addValue("TextAndSignificantAndIgnorable", 7L);
		
	}});
	}
}
