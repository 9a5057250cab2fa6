package com.belvovio.parser.internal.c.a.s.internal.css;

import static com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants.AUTO;
import static com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants.AVOID;

import com.belvovio.parser.internal.c.a.s.internal.valueparsers.ParserBase;
import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;

/**
 * Represents the 'page-break-inside' property descriptor.
 */
public class PageBreakInsideProperty extends ParserBase
{
    /**
     * Only "avoid" and "auto" are accepted, and auto is the default.
     */
    private static final KeywordMap<Value> keywords = new KeywordMap<Value>();

    static
    {
        keywords.put("avoid", AVOID);
        keywords.put("auto", AUTO);
    }

    /**
     * Gets name of the style describtion property (an attribute of HTML element). 
     * Value always lowercased.
     */
    @Override
    public String getName()
    {
        return "page-break-inside";
    }

    /**
     * Gets priority of the style describtion property.
     */
    @Override
    public int getPriority()
    {
        // Priority 205 sets this property's place relative to the other descriptors.
        return 205;
    }

    @Override
    public boolean isEmpty()
    {
        return false;
    }

    /**
     * Gets default style describtion property.
     */
    @Override
    public Value getDefaultValue()
    {
        return AUTO;
    }

    /**
     * Gets the keyword table used for parsing the style describtion property.
     */
    @Override
    public KeywordMap<Value> getValueTable()
    {
        return keywords;
    }
}
