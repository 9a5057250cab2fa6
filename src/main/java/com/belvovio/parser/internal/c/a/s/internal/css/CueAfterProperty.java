/*
 * Declares the non-inherited cue-after property with id 88 on top of StrictResolvingParser; its
 * table accepts only none, which is also the default value.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.c.a.s.internal.valueparsers.StrictResolvingParser;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants;
import com.belvovio.parser.internal.page.KeywordMap;

public class CueAfterProperty extends StrictResolvingParser
{
    private static final KeywordMap<Value> keywordMap = new KeywordMap<>();

    @Override
    public String getName()
    {
        return "cue-after";
    }

    @Override
    public int getPropertyId()
    {
        return 88;
    }

    @Override
    public boolean isInherited()
    {
        return false;
    }

    @Override
    public Value getDefaultValue()
    {
        return CssKeywordConstants.NONE;
    }

    @Override
    public KeywordMap<Value> getValueTable()
    {
        return CueAfterProperty.keywordMap;
    }

    static
    {
        // none is the sole entry, so no other identifier finds a match in this table.
        keywordMap.put("none", CssKeywordConstants.NONE);
    }
}
