/*
 * Declares cue-before to StrictResolvingParser: name, id 89, not inherited, default none, and a
 * keyword table whose only entry is none.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.StrictResolvingParser;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywordConstants;

public class CueBeforeProperty extends StrictResolvingParser {
    private static final KeywordMap<Value> cueBeforeKeywords;

    static {
        KeywordMap<Value> keywordMap = new KeywordMap<Value>();
        cueBeforeKeywords = keywordMap;
        // none is the only keyword here; any handling of non-keyword input is left to
        // StrictResolvingParser.
        keywordMap.put("none", CssKeywordConstants.none);
    }

    @Override
    public String getName() {
        return "cue-before";
    }

    @Override
    public int getId() {
        return 89;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public Value getDefaultValue() {
        // The default is the single entry in the table.
        return CssKeywordConstants.none;
    }

    @Override
    public KeywordMap<Value> getValueTable() {
        return cueBeforeKeywords;
    }
}
