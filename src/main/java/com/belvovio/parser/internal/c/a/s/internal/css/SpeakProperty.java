/*
 * Declares speak, id 230, an inherited property that starts as normal and accepts normal, none and
 * spell-out. Keyword parsing is inherited from ParserBase, which reads the table returned by
 * getValueTable.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.ParserBase;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;

public class SpeakProperty extends ParserBase
{
    /**
     * One static map for the class, filled once by the static block and returned as it is by
     * getValueTable.
     */
    private static final KeywordMap<Value> keywords = new KeywordMap<Value>();

    static
    {
        keywords.put("normal", CssKeywordConstants.normal);
        keywords.put("none", CssKeywordConstants.none);
        keywords.put("spell-out", CssKeywordConstants.spellOut);
    }

    @Override
	public String getName()
	{
		return "speak";
	}

    @Override
	public int getId()
	{
		return 230;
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
}
