/*
 * Declares target-new on ParserBase, with a static table that maps window, tab and none to shared
 * constants and uses window as the default. Its priority, 295, is the index TargetProperty passes
 * to getPropertyParser when it collects target-new keywords.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.c.a.s.internal.valueparsers.ParserBase;
import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;

public class TargetNewProperty extends ParserBase
{
	private static final KeywordMap<Value> keywords = new KeywordMap<Value>();

	static
	{
		keywords.put("window", CssKeywordConstants.WINDOW);
		keywords.put("tab", CssKeywordConstants.TAB);
		keywords.put("none", CssKeywordConstants.NONE);
	}

	@Override
	public String getName()
	{
		return "target-new";
	}

	@Override
	public int getPriority()
	{
		return 295;
	}

	@Override
	public boolean isEmpty()
	{
		return false;
	}

	@Override
	public Value getDefaultValue()
	{
		return CssKeywordConstants.WINDOW;
	}

	@Override
	public KeywordMap<Value> getValueTable()
	{
		return keywords;
	}
}
