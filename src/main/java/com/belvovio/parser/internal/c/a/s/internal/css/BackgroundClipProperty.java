/*
 * Declares background-clip as a non-inherited property with id 19, whose default is border-box and
 * whose accepted words are the three box keywords in the static table.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.c.a.s.internal.valueparsers.ParserBase;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants;
import com.belvovio.parser.internal.page.KeywordMap;

public class BackgroundClipProperty extends ParserBase
{
    private static final KeywordMap<Value> keywordMap = new KeywordMap<>();

    @Override
    public String getName()
    {
        return "background-clip";
    }

    @Override
    public int getPropertyId()
    {
        return 19;
    }

    @Override
    public boolean isInherited()
    {
        return false;
    }

    @Override
    public Value getDefaultValue()
    {
        return CssKeywordConstants.BORDER_BOX;
    }

    @Override
    public KeywordMap<Value> getValueTable()
    {
        return BackgroundClipProperty.keywordMap;
    }

    static
    {
        // The default returned by getDefaultValue is the same constant object as this border-box
        // entry.
        keywordMap.put("border-box", CssKeywordConstants.BORDER_BOX);
        keywordMap.put("padding-box", CssKeywordConstants.PADDING_BOX);
        keywordMap.put("content-box", CssKeywordConstants.CONTENT_BOX);
    }
}
