/*
 * Declares the inherited outline-color property with id 189, an IdentifierParser whose single
 * keyword, invert, is also the default.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.c.a.s.internal.valueparsers.IdentifierParser;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants;
import com.belvovio.parser.internal.page.KeywordMap;

public class OutlineColorProperty extends IdentifierParser
{
    private static final KeywordMap<Value> keywordMap = new KeywordMap<>();

    /**
     * This class exposes its table by overriding getValueTable2, not getValueTable, so this is the
     * method that supplies the invert entry.
     */
    @Override
    protected KeywordMap<Value> getValueTable2()
    {
        return OutlineColorProperty.keywordMap;
    }

    @Override
    public String getName()
    {
        return "outline-color";
    }

    @Override
    public int getPropertyId()
    {
        return 189;
    }

    @Override
    public Value getDefaultValue()
    {
        return CssKeywordConstants.INVERT;
    }

    @Override
    public boolean isInherited()
    {
        return true;
    }

    static
    {
        keywordMap.put("invert", CssKeywordConstants.INVERT);
    }
}
