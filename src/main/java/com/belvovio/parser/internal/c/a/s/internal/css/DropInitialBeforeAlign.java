/*
 * Declares drop-initial-before-align, a non-inherited property with code 97. It gives ParserBase a
 * name, a default and a thirteen-entry keyword table of baseline and edge alignment keywords.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.ParserBase;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;

public class DropInitialBeforeAlign extends ParserBase {
    /**
     * The table is static and filled once when the class loads, so all instances read the same
     * entries through getValueTable.
     */
    private static final KeywordMap<Value> keywords = new KeywordMap();

    static {
        keywords.add("baseline", CssKeywordConstants.BASELINE);
        keywords.add("use-script", CssKeywordConstants.USE_SCRIPT);
        keywords.add("before-edge", CssKeywordConstants.BEFORE_EDGE);
        keywords.add("text-before-edge", CssKeywordConstants.TEXT_BEFORE_EDGE);
        keywords.add("after-edge", CssKeywordConstants.AFTER_EDGE);
        keywords.add("text-after-edge", CssKeywordConstants.TEXT_AFTER_EDGE);
        keywords.add("central", CssKeywordConstants.CENTRAL);
        keywords.add("middle", CssKeywordConstants.MIDDLE);
        keywords.add("ideographic", CssKeywordConstants.IDEOGRAPHIC);
        keywords.add("alphabetic", CssKeywordConstants.ALPHABETIC);
        keywords.add("hanging", CssKeywordConstants.HANGING);
        keywords.add("mathematical", CssKeywordConstants.MATHEMATICAL);
        // caps-height is the last entry, and its constant doubles as the default, so a parsed
        // caps-height and the initial value are the same instance.
        keywords.add("caps-height", CssKeywordConstants.CAPS_HEIGHT);
    }

    @Override
    public String getName() {
        return "drop-initial-before-align";
    }

    @Override
    public int getCode() {
        return 97;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public Value getDefaultValue() {
        // The default is taken from the table's keyword set rather than a separate value, so it is
        // always a value the table itself can produce.
        return CssKeywordConstants.CAPS_HEIGHT;
    }

    @Override
    public KeywordMap<Value> getValueTable() {
        return keywords;
    }
}
