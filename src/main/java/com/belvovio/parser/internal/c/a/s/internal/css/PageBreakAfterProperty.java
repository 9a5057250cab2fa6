/*
 * Describes the page-break-after property as a keyword property with five accepted keywords. It
 * starts at auto and is not inherited; KeywordPropertyBase does the parsing through the table
 * below.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.shaded.vendor.engine.internal.properties.KeywordPropertyBase;
import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.shaded.vendor.engine.internal.values.keywords.CssKeywordConstants;

/**
 * Implements 'Page-break-after' property.
 */
public class PageBreakAfterProperty extends KeywordPropertyBase {

    /**
     * The static table is filled once when the class loads, and every instance then reads it
     * through getValueTable.
     */
    private final static KeywordMap<Value> keywords = new KeywordMap<Value>();

    static {
        keywords.put("auto", CssKeywordConstants.AUTO);
        keywords.put("always", CssKeywordConstants.ALWAYS);
        keywords.put("avoid", CssKeywordConstants.AVOID);
        keywords.put("left", CssKeywordConstants.LEFT);
        keywords.put("right", CssKeywordConstants.RIGHT);
    }

    @Override
    public String getName() {
        return "page-break-after";
    }

    @Override
    public int getCode() {
        return 203;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public Value getInitialValue() {
        // The same AUTO constant that the table maps "auto" to, so a declared "auto" and the
        // default compare equal.
        return CssKeywordConstants.AUTO;
    }

    @Override
    public KeywordMap<Value> getValueTable() {
        return keywords;
    }
}
