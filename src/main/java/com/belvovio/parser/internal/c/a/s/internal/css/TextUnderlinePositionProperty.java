/*
 * Declares the inherited text-underline-position property with id 261, with auto as the default
 * and a five-word keyword table.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.c.a.s.internal.valueparsers.ParserBase;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants;
import com.belvovio.parser.internal.page.KeywordMap;

public class TextUnderlinePositionProperty extends ParserBase
{
    private static final KeywordMap<Value> keywordMap = new KeywordMap<>();

    @Override
    public String getName()
    {
        return "text-underline-position";
    }

    @Override
    public boolean isInherited()
    {
        return true;
    }

    @Override
    public int getPropertyId()
    {
        return 261;
    }

    @Override
    public Value getDefaultValue()
    {
        return CssKeywordConstants.AUTO;
    }

    @Override
    public KeywordMap<Value> getValueTable()
    {
        return TextUnderlinePositionProperty.keywordMap;
    }

    static
    {
        keywordMap.put("auto", CssKeywordConstants.AUTO);
        keywordMap.put("alphabetic", CssKeywordConstants.ALPHABETIC);
        keywordMap.put("below", CssKeywordConstants.BELOW);
        // left and right map to the same shared constants that text-align uses, so a value parsed
        // here is identical (==) to text-align's left or right.
        keywordMap.put("left", CssKeywordConstants.LEFT);
        keywordMap.put("right", CssKeywordConstants.RIGHT);
    }
}
