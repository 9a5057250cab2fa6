/*
 * Declares text-justify with the keywords auto, none, inter-word and distribute, and auto as the
 * default. It overrides no parse method, so all parsing is inherited from ParserBase through
 * getValueTable.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.ParserBase;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;

public class TextJustifyProperty extends ParserBase {
    /**
     * A single static table is shared by all instances and filled once in the static block.
     */
    private static final KeywordMap<Value> keywords;

    @Override
    public String getName() {
        return "text-justify";
    }

    @Override
    public int getPriority() {
        return 255;
    }

    @Override
    public boolean isEmpty() {
        return true;
    }

    @Override
    public Value getDefaultValue() {
        return CssKeywordConstants.AUTO;
    }

    @Override
    public KeywordMap<Value> getValueTable() {
        return keywords;
    }

    static {
        // Any keyword outside these four is left to ParserBase's handling of unknown values.
        keywords = new KeywordMap<Value>();
        keywords.put("auto", CssKeywordConstants.AUTO);
        keywords.put("none", CssKeywordConstants.NONE);
        keywords.put("inter-word", CssKeywordConstants.INTER_WORD);
        keywords.put("distribute", CssKeywordConstants.DISTRIBUTE);
    }
}
