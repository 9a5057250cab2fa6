/*
 * Computes horizontal paragraph positions: the effective left margin with a negative first-line
 * indent, the numbering indent, and the bullet position built from both. It also converts text
 * case for small caps.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TextCaseConverter;

/**
 * Helper class for text indentation calculation.
 */
class TextIndentHelper
{
	/**
	 * Get effective left margin, considering first line indent
	 */
	public static float getEffectiveLeftMargin(EffectiveParagraphFormat epf)
	{
		// A non-negative indent is ignored and the margin is returned. A negative one is added to
		// the margin and clamped at zero: margin 20 with indent -5 gives 15, and with indent -30
		// gives 0.
		float effectiveIndent = epf.getIndent();
		if (effectiveIndent >= 0)
		{
			effectiveIndent = epf.getMarginLeft();
		}
		else
		{
			effectiveIndent = epf.getMarginLeft() + epf.getIndent();
			if (effectiveIndent < 0)
			{
				effectiveIndent = 0;
			}
		}
		return effectiveIndent;
	}

	/**
	 * Transforms the text case when small caps are used
	 */
	public static String transformText(String s, boolean smallCaps)
	{
		if (smallCaps)
		{
                        String[] text = new String[] { s };
                        TextCaseConverter.convert(text);
                        s = text[0];
		}
		
		return s;
	}

	/**
	 * Get position of bullet number or string, where it must be placed
	 */
	public static float getBulletPosition(ByteSource s, float fontScale)
	{
		float bulletPosition = 0f;
		EffectiveParagraphFormat epf = s.paragraphFormat;
		{
			// The bullet goes at the larger of the margin plus fontScale and the numbering indent,
			// never below 0.
			bulletPosition = MathHelper.max(0f, MathHelper.max(getEffectiveLeftMargin(epf) + fontScale, getNumberingIndent(s)));
		}
		return bulletPosition;
	}

	public static float getNumberingIndent(ByteSource s)
	{
		float indent = 0f;
		EffectiveParagraphFormat epf = s.paragraphFormat;
		// With numbering content and a negative indent, margin 10 with indent -15 gives 15, and
		// margin 20 with indent -5 gives 20. Positive results then gain 0.05 only with numbering,
		// and non-positive ones return 0.
		if (NumberedListFormatter.hasNumberingContent(s))
		{
			indent = epf.getMarginLeft() + epf.getIndent();
			if (epf.getIndent() < 0)
			{
				if (indent < 0)
				{
					indent = -epf.getIndent();
				}
				else
				{
					indent = epf.getMarginLeft();
				}
			}
		}
		else
		{
			indent = epf.getMarginLeft() + epf.getIndent();
		}
		
		if (indent > 0f)
		{
			if (NumberedListFormatter.hasNumberingContent(s))
			{
				indent += 0.05f;
			}
			return indent;
		}
		return 0.0f;
	}
}
