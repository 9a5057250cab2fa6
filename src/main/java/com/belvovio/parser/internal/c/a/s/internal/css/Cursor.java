/*
 * Parser for the cursor property built on StrictResolvingParser. A static table maps seventeen
 * cursor names, including eight directional resize keywords, to keyword constants, and AUTO is the
 * default. Only the table contents, name, priority and default are set here; parsing and
 * resolution come from the superclass.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.StrictResolvingParser;

public class Cursor extends StrictResolvingParser {
    /**
     * One map for all instances, filled by the static block and returned as is by getValueTable.
     */
    private static final KeywordMap<Value> keywords = new KeywordMap<>();

    @Override
    public String getName() {
        return "cursor";
    }

    @Override
    public int getPriority() {
        return 90;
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
        keywords.add("auto", CssKeywordConstants.AUTO);
        keywords.add("crosshair", CssKeywordConstants.CROSSHAIR);
        keywords.add("default", CssKeywordConstants.DEFAULT);
        keywords.add("pointer", CssKeywordConstants.POINTER);
        keywords.add("move", CssKeywordConstants.MOVE);
        keywords.add("e-resize", CssKeywordConstants.E_RESIZE);
        keywords.add("ne-resize", CssKeywordConstants.NE_RESIZE);
        keywords.add("nw-resize", CssKeywordConstants.NW_RESIZE);
        keywords.add("n-resize", CssKeywordConstants.N_RESIZE);
        keywords.add("se-resize", CssKeywordConstants.SE_RESIZE);
        keywords.add("sw-resize", CssKeywordConstants.SW_RESIZE);
        keywords.add("s-resize", CssKeywordConstants.S_RESIZE);
        keywords.add("w-resize", CssKeywordConstants.W_RESIZE);
        keywords.add("text", CssKeywordConstants.TEXT);
        keywords.add("wait", CssKeywordConstants.WAIT);
        keywords.add("help", CssKeywordConstants.HELP);
        keywords.add("progress", CssKeywordConstants.PROGRESS);
    }
}
