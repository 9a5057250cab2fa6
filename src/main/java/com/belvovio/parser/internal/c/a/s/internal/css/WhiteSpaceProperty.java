/*
 * Declares white-space, id 283, an inherited property with five keywords and initial value normal.
 * parse reuses the ParserBase keyword parsing and then replaces an initial result with the
 * property's own initial value.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ComponentValue;
import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.c.a.s.internal.parsing.ParserBaseRef;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.ParserBase;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;

public class WhiteSpaceProperty extends ParserBase
{
    private static final KeywordMap<Value> keywords = new KeywordMap<Value>();

    static
    {
        keywords.put("normal", CssKeywordConstants.normal);
        keywords.put("pre", CssKeywordConstants.pre);
        keywords.put("nowrap", CssKeywordConstants.nowrap);
        keywords.put("pre-wrap", CssKeywordConstants.preWrap);
        keywords.put("pre-line", CssKeywordConstants.preLine);
    }

    @Override
	public String getName()
	{
		return "white-space";
	}

    @Override
	public int getId()
	{
		return 283;
	}

    @Override
	public boolean isInherited()
	{
		return true;
	}

    @Override
	public Value getInitialValue()
	{
		return CssKeywordConstants.normal;
	}

    @Override
	public KeywordMap<Value> getValueTable()
	{
		return keywords;
	}

    @Override
	public Value parse(ComponentValue value, ParserBaseRef baseRef)
	{
		Value custom = super.parse(value, baseRef);
		// A declared "white-space: initial" therefore comes back as normal, the value of
		// getInitialValue, not as the initial keyword. Any other result, including null, passes
		// through unchanged.
		if (custom == CssKeywordConstants.initial)
			return this.getInitialValue();

		return custom;
	}
}
