/*
 * Describes the alignment-baseline property to the ParserBase machinery: its name, numeric id,
 * that it is not inherited, its default of baseline, and the table of twelve keywords it accepts.
 * The keyword table is built once in a static initializer, and every instance hands out that same
 * table through getValueTable.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.ParserBase;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywordConstants;

public class AlignmentBaselineProperty extends ParserBase {
    private static final KeywordMap<Value> alignmentBaselineKeywords;

    static {
        KeywordMap<Value> keywordMap = new KeywordMap<Value>();
        // The field is assigned before the puts below, which is harmless because both names refer
        // to one map object, so every entry lands in the shared table.
        alignmentBaselineKeywords = keywordMap;
        keywordMap.put("baseline", CssKeywordConstants.baseline);
        keywordMap.put("use-script", CssKeywordConstants.useScript);
        keywordMap.put("before-edge", CssKeywordConstants.beforeEdge);
        keywordMap.put("text-before-edge", CssKeywordConstants.textBeforeEdge);
        keywordMap.put("after-edge", CssKeywordConstants.afterEdge);
        keywordMap.put("text-after-edge", CssKeywordConstants.textAfterEdge);
        keywordMap.put("central", CssKeywordConstants.central);
        keywordMap.put("middle", CssKeywordConstants.middle);
        keywordMap.put("ideographic", CssKeywordConstants.ideographic);
        keywordMap.put("alphabetic", CssKeywordConstants.alphabetic);
        keywordMap.put("hanging", CssKeywordConstants.hanging);
        keywordMap.put("mathematical", CssKeywordConstants.mathematical);
    }

    @Override
    public String getName() {
        return "alignment-baseline";
    }

    @Override
    public int getId() {
        return 4;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public Value getDefaultValue() {
        // The default is itself a key in the table, so the fallback value is one that parsing
        // could also produce.
        return CssKeywordConstants.baseline;
    }

    @Override
    public KeywordMap<Value> getValueTable() {
        return alignmentBaselineKeywords;
    }
}
