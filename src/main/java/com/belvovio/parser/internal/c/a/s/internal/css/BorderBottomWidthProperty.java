/*
 * Parses and computes border-bottom-width. The keywords thin, medium and thick map to shared
 * constants, and medium is the default. computeValue first checks the element's computed border
 * style, and only when that style is visible does it fall back to the inherited computation.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.c.a.s.internal.counters.CssStyleSheet;
import com.belvovio.parser.internal.c.a.s.internal.cssvalue.MarkupElement;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.KeywordValueParser;
import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.AttachedValue;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;

public class BorderBottomWidthProperty extends KeywordValueParser
{
	private static final KeywordMap<Value> keywords = new KeywordMap<Value>();

	static
	{
		keywords.put("thin", CssKeywordConstants.THIN);
		keywords.put("medium", CssKeywordConstants.MEDIUM);
		keywords.put("thick", CssKeywordConstants.THICK);
	}

	@Override
	public String getName()
	{
		return "border-bottom-width";
	}

	@Override
	public int getPriority()
	{
		return 38;
	}

	@Override
	public boolean isEmpty()
	{
		return false;
	}

	@Override
	public Value getDefaultValue()
	{
		return CssKeywordConstants.MEDIUM;
	}

	@Override
	public KeywordMap<Value> getValueTable()
	{
		return keywords;
	}

	@Override
	public Value computeValue(AttachedValue attachedValue, CssStyleSheet styleSheet, String state,
			MarkupElement markupElement, Value value, int unusedHandlerID)
	{
		// Reads the computed value of the property definition at index 37 for the same attached
		// value and state. The NONE and HIDDEN tests below treat that value as the border style.
		Value borderStyle = styleSheet.getComputedValue(attachedValue, state, styleSheet.getPropertyDefinition(37));

		// No visible border style means the width collapses.
		if (CssKeywordConstants.NONE == borderStyle || CssKeywordConstants.HIDDEN == borderStyle)
		{
			return CssKeywordConstants.ZERO;
		}
		else if (value == CssKeywordConstants.INITIAL)
		{
			// INITIAL resolves to MEDIUM, the same as getDefaultValue, but only when the style is
			// visible. With NONE or HIDDEN, even INITIAL gives ZERO.
			return CssKeywordConstants.MEDIUM;
		}

		// Any other specified value goes to the inherited computation with every argument
		// unchanged.
		return super.computeValue(attachedValue, styleSheet, state, markupElement, value, unusedHandlerID);
	}
}
