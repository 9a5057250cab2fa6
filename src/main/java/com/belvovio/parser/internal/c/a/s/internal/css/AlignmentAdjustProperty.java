/*
 * Describes the alignment-adjust property to the parser framework. A fixed table maps each
 * accepted keyword spelling to a shared constant Value. The overrides report the property's name,
 * its numeric id 3, that it is not inherited and that AUTO is its initial value.
 * KeywordValueParser does the parsing and reads the table through getValueTable.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.KeywordValueParser;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.c.a.s.internal.values.ValueConstants.CssKeywordConstants;

public class AlignmentAdjustProperty extends KeywordValueParser {
    /**
     * One static map serves every instance; it is filled once when the class loads, before any
     * instance can hand it out.
     */
    private static final KeywordMap<Value> keywords = new KeywordMap<Value>();

    static {
        keywords.put("auto", CssKeywordConstants.AUTO);
        keywords.put("baseline", CssKeywordConstants.BASELINE);
        keywords.put("before-edge", CssKeywordConstants.BEFORE_EDGE);
        keywords.put("text-before-edge", CssKeywordConstants.TEXT_BEFORE_EDGE);
        keywords.put("middle", CssKeywordConstants.MIDDLE);
        keywords.put("central", CssKeywordConstants.CENTRAL);
        keywords.put("after-edge", CssKeywordConstants.AFTER_EDGE);
        keywords.put("text-after-edge", CssKeywordConstants.TEXT_AFTER_EDGE);
        keywords.put("ideographic", CssKeywordConstants.IDEOGRAPHIC);
        keywords.put("alphabetic", CssKeywordConstants.ALPHABETIC);
        keywords.put("hanging", CssKeywordConstants.HANGING);
        keywords.put("mathematical", CssKeywordConstants.MATHEMATICAL);
    }

    @Override
    public java.lang.String getName() {
        return "alignment-adjust";
    }

    @Override
    public int getId() {
        return 3;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public Value getInitialValue() {
        return CssKeywordConstants.AUTO;
    }

    @Override
    public KeywordMap<Value> getValueTable() {
        // The shared map itself is returned, not a copy, so a caller that adds or removes entries
        // changes the table for every instance.
        return keywords;
    }
}
