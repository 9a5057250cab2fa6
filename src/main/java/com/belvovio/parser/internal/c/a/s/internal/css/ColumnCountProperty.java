/*
 * Declares column-count, id 73, a non-inherited property whose initial value is auto. Parsing is
 * inherited from KeywordValueParser, which reads this class's keyword table through getValueTable.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.KeywordValueParser;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;

public class ColumnCountProperty extends KeywordValueParser
{
    /**
     * Filled once in the static block with the single keyword auto, and shared by all instances.
     */
    private static final KeywordMap<Value> keywords = new KeywordMap<Value>();

    static
    {
    	keywords.put("auto", CssKeywordConstants.auto);
    }


    @Override
	public String getName()
	{
		return "column-count";
	}

    @Override
	public int getId()
	{
		return 73;
	}

    @Override
	public boolean isInherited()
	{
		return false;
	}

    @Override
	public Value getInitialValue()
	{
		return CssKeywordConstants.auto;
	}

    @Override
	public KeywordMap<Value> getValueTable()
	{
		return keywords;
	}
}
