/*
 * Parses font-style from three keywords through ParserBase and replaces an initial result with the
 * property default, so callers receive normal rather than the initial keyword.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.c.a.s.internal.counters.CssStyleSheet;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ComponentValue;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.ParserBase;
import com.belvovio.parser.internal.page.KeywordMap;

public class FontStyle2 extends ParserBase {
    /**
     * Static table shared by all instances. It does not list initial; the check in parse still
     * handles an INITIAL result coming back from the inherited parser.
     */
    private static final KeywordMap<Value> valueKeywords = new KeywordMap<Value>();

    static {
        valueKeywords.add("normal", CssKeywordConstants.NORMAL);
        valueKeywords.add("italic", CssKeywordConstants.ITALIC);
        valueKeywords.add("oblique", CssKeywordConstants.OBLIQUE);
    }


    @Override
    public String getName() {
        return "font-style";
    }

    @Override
    public int getPriority() {
        return 119;
    }

    @Override
    public boolean isEmpty() {
        return true;
    }

    @Override
    public Value getDefaultValue() {
        return CssKeywordConstants.NORMAL;
    }

    @Override
    public KeywordMap<Value> getValueTable() {
        return valueKeywords;
    }

    @Override
    public Value parse(ComponentValue component, CssStyleSheet styleSheet) {
        Value value = super.parse(component, styleSheet);
        // The check compares identity against the shared constant. The replacement comes from
        // getDefaultValue, so a subclass overriding the default also changes what initial becomes.
        if (value == CssKeywordConstants.INITIAL) {
            return getDefaultValue();
        }
        else {
            return value;
        }
    }
}
