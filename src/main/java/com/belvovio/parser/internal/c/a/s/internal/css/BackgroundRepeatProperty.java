/*
 * Describes the background-repeat property to the parser framework: its name, id 24, that it is
 * not inherited, its initial value repeat and its table of four keywords. The inherited ParserBase
 * code does the keyword lookup and reads the table through getValueTable.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.ParserBase;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;

public class BackgroundRepeatProperty extends ParserBase
{
    /**
     * Shared by all instances and filled once by the static block; getValueTable returns this same
     * map.
     */
    private static final KeywordMap<Value> keywords = new KeywordMap<Value>();

    static
    {
        keywords.put("repeat", CssKeywordConstants.repeat);
        keywords.put("repeat-x", CssKeywordConstants.repeatX);
        keywords.put("repeat-y", CssKeywordConstants.repeatY);
        keywords.put("no-repeat", CssKeywordConstants.noRepeat);
    }

    @Override
	public String getName()
	{
		return "background-repeat";
	}

    @Override
	public int getId()
	{
		return 24;
	}

    @Override
	public boolean isInherited()
	{
		return false;
	}

    @Override
	public Value getInitialValue()
	{
		return CssKeywordConstants.repeat;
	}

    @Override
	public KeywordMap<Value> getValueTable()
	{
		return keywords;
	}
}
