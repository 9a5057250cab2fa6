/*
 * Turns CSS font-stretch values into the integer codes 1–9 used by FontStretch and checks that
 * stored codes stay in that range. Both methods throw ArgumentException3 rather than return a
 * fallback value.
 */
package com.belvovio.parser.internal.c.a.p.internal.fonts3;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException3;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValue;

public class FontStretchConverter
{
	/**
	 * Compares the value against the nine stretch keywords in order, from ULTRA_CONDENSED (1) to
	 * ULTRA_EXPANDED (9), matching the FontStretch constants. For example, SEMI_EXPANDED returns
	 * 6. Any other value, including a non-keyword, throws ArgumentException3 naming "value".
	 */
	public static int fromCssValue(CSSValue value)
	{
		if (CSSValue.op_Equality(value, com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CssConstants.Keywords.ULTRA_CONDENSED))
		{
			return 1;
		}
		else if (CSSValue.op_Equality(value, com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CssConstants.Keywords.EXTRA_CONDENSED))
		{
			return 2;
		}
		else if (CSSValue.op_Equality(value, com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CssConstants.Keywords.CONDENSED))
		{
			return 3;
		}
		else if (CSSValue.op_Equality(value, com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CssConstants.Keywords.SEMI_CONDENSED))
		{
			return 4;
		}
		else if (CSSValue.op_Equality(value, com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CssConstants.Keywords.NORMAL))
		{
			return 5;
		}
		else if (CSSValue.op_Equality(value, com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CssConstants.Keywords.SEMI_EXPANDED))
		{
			return 6;
		}
		else if (CSSValue.op_Equality(value, com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CssConstants.Keywords.EXPANDED))
		{
			return 7;
		}
		else if (CSSValue.op_Equality(value, com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CssConstants.Keywords.EXTRA_EXPANDED))
		{
			return 8;
		}
		else if (CSSValue.op_Equality(value, com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CssConstants.Keywords.ULTRA_EXPANDED))
		{
			return 9;
		}
		else
		{
			throw new ArgumentException3("Unknown identifier value.", "value");
		}
	}
	
	/**
	 * Works as a range check. Codes 1 through 9 are returned unchanged (5 gives 5), while 0, 10 or
	 * a negative code throw ArgumentException3.
	 */
	public static int normalizeStretch(int value)
	{
		switch (value)
		{
			case 1:
				return 1;
			case 2:
				return 2;
			case 3:
				return 3;
			case 4:
				return 4;
			case 5:
				return 5;
			case 6:
				return 6;
			case 7:
				return 7;
			case 8:
				return 8;
			case 9:
				return 9;
			default:
				throw new ArgumentException3("value must be between 1 and 9 inclusively.", "value");
				}
			}
}
