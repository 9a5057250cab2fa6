/*
 * Defines the baseline-shift property as a keyword parser whose static table maps baseline, sub
 * and super to shared keyword constants, with baseline as the default. getValueTable hands out
 * that one table, filled once when the class loads, so every instance shares it.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.c.a.s.internal.valueparsers.KeywordValueParser;
import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;

public class BaselineShiftProperty extends KeywordValueParser
{
	private static final KeywordMap<Value> keywords = new KeywordMap<Value>();

	static
	{
		keywords.put("baseline", CssKeywordConstants.BASELINE);
		keywords.put("sub", CssKeywordConstants.SUB);
		keywords.put("super", CssKeywordConstants.SUPER);
	}

	@Override
	public String getName()
	{
		return "baseline-shift";
	}

	@Override
	public int getPriority()
	{
		return 26;
	}

	@Override
	public boolean isEmpty()
	{
		return false;
	}

	@Override
	public Value getDefaultValue()
	{
		// The default is the same constant that the table maps "baseline" to, so a default value
		// and an explicit baseline are the same object.
		return CssKeywordConstants.BASELINE;
	}

	@Override
	public KeywordMap<Value> getValueTable()
	{
		return keywords;
	}
}
