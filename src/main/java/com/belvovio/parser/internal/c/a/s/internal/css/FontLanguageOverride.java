/*
 * Describes font-language-override on a reference-parser base. Its keyword table contains only
 * normal, which is also the default value.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.ReferenceParser;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.c.a.s.internal.values.keywords.CssKeywordConstants;

public class FontLanguageOverride extends ReferenceParser
{
	/**
	 * This is a single-entry table shared by every instance and built once when the class loads.
	 */
	private static final KeywordMap<Value> keywords;
	static
	{
		keywords = new KeywordMap<Value>();
		keywords.put("normal", CssKeywordConstants.NORMAL);
	}

	@Override
	public String getName()
	{
		return "font-language-override";
	}

	@Override
	public int getPriority()
	{
		return 115;
	}

	@Override
	public boolean isEmpty()
	{
		return true;
	}

	@Override
	public Value getDefaultValue()
	{
		// The default matches the table's only entry.
		return CssKeywordConstants.NORMAL;
	}

	@Override
	public KeywordMap<Value> getValueTable()
	{
		return keywords;
	}
}
