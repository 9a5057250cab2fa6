/*
 * Describes drop-initial-after-adjust to KeywordValueParser with seven accepted keywords and a
 * default of text-after-edge. The static table is built once and returned by getValueTable to
 * every caller.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.KeywordValueParser;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywordConstants;

public class DropInitialAfterAdjustProperty extends KeywordValueParser {
    private static final KeywordMap<Value> dropInitialAfterAdjustKeywords;

    static {
        KeywordMap<Value> keywordMap = new KeywordMap<Value>();
        // Assigning the field first is safe because the puts below fill the same map object the
        // field holds.
        dropInitialAfterAdjustKeywords = keywordMap;
        // This set shares several words with alignment-baseline but contains no baseline,
        // use-script, hanging, before-edge or text-before-edge, so those words are not found here.
        keywordMap.put("central", CssKeywordConstants.central);
        keywordMap.put("middle", CssKeywordConstants.middle);
        keywordMap.put("after-edge", CssKeywordConstants.afterEdge);
        keywordMap.put("text-after-edge", CssKeywordConstants.textAfterEdge);
        keywordMap.put("ideographic", CssKeywordConstants.ideographic);
        keywordMap.put("alphabetic", CssKeywordConstants.alphabetic);
        keywordMap.put("mathematical", CssKeywordConstants.mathematical);
    }

    @Override
    public String getName() {
        return "drop-initial-after-adjust";
    }

    @Override
    public int getId() {
        return 94;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public Value getDefaultValue() {
        // text-after-edge is among the seven keys, so the default is also a value that parsing can
        // produce.
        return CssKeywordConstants.textAfterEdge;
    }

    @Override
    public KeywordMap<Value> getValueTable() {
        return dropInitialAfterAdjustKeywords;
    }
}
