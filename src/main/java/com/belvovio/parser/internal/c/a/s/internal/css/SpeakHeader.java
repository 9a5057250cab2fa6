/*
 * Declares speak-header with priority 232, the keywords once and always, and the default once.
 * Parsing is inherited from ParserBase.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.ParserBase;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.c.a.s.internal.values.keywords.CssKeywordConstants;

public class SpeakHeader extends ParserBase
{
	/**
	 * This two-entry table is shared by every instance and filled once when the class loads.
	 */
	private static final KeywordMap<Value> keywords;
	static
	{
		keywords = new KeywordMap<Value>();
		keywords.put("once", CssKeywordConstants.ONCE);
		keywords.put("always", CssKeywordConstants.ALWAYS);
	}

	@Override
	public String getName()
	{
		return "speak-header";
	}

	@Override
	public int getPriority()
	{
		return 232;
	}

	@Override
	public boolean isEmpty()
	{
		return true;
	}

	@Override
	public Value getDefaultValue()
	{
		// The default is the same constant that "once" maps to.
		return CssKeywordConstants.ONCE;
	}

	@Override
	public KeywordMap<Value> getValueTable()
	{
		return keywords;
	}
}
