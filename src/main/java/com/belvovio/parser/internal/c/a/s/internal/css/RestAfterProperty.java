/*
 * Declares rest-after, id 219, a non-inherited property with initial value none. Its table maps
 * none and a five-step strength scale from x-weak to x-strong to keyword constants. Resolution is
 * inherited from LookupResolvingParser, which receives the table through getValueTable.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.LookupResolvingParser;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;

public class RestAfterProperty extends LookupResolvingParser
{
    /**
     * Shared static map filled once at class load. Its keys are exactly the six keywords put in
     * the static block.
     */
    private static final KeywordMap<Value> keywords = new KeywordMap<Value>();

    static
    {
        keywords.put("none", CssKeywordConstants.none);
        keywords.put("x-weak", CssKeywordConstants.xWeak);
        keywords.put("weak", CssKeywordConstants.weak);
        keywords.put("medium", CssKeywordConstants.medium);
        keywords.put("strong", CssKeywordConstants.strong);
        keywords.put("x-strong", CssKeywordConstants.xStrong);
    }

    @Override
	public String getName()
	{
		return "rest-after";
	}

    @Override
	public int getId()
	{
		return 219;
	}

    @Override
	public boolean isInherited()
	{
		return false;
	}

    @Override
	public Value getInitialValue()
	{
		return CssKeywordConstants.none;
	}

    @Override
	public KeywordMap<Value> getValueTable()
	{
		return keywords;
	}
}
