/*
 * Declares column-span, id 81, a non-inherited property that accepts the keywords none and all and
 * starts as none. The inherited ParserBase code does the keyword lookup through getValueTable.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.ParserBase;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;

public class ColumnSpanProperty extends ParserBase
{
    /**
     * Static and shared across instances. getValueTable hands out this map itself, so a change to
     * it affects every ColumnSpanProperty.
     */
    private static final KeywordMap<Value> keywords = new KeywordMap<Value>();

    static
    {
    	keywords.put("none", CssKeywordConstants.none);
    	keywords.put("all", CssKeywordConstants.all);
    }

    @Override
	public String getName()
	{
		return "column-span";
	}

    @Override
	public int getId()
	{
		return 81;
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
