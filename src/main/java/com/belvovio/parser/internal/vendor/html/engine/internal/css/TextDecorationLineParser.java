/*
 * Parses text-decoration-line as a list. Each component in the getNext chain is passed in turn to
 * the inherited single-value parse, and the results are gathered into a ValueList. The table holds
 * none, underline, overline, line-through and blink. The default is a one-item list of NONE, so it
 * has the same shape as parsed results.
 */
package com.belvovio.parser.internal.vendor.html.engine.internal.css;

import com.belvovio.parser.internal.c.a.s.internal.counters.CssStyleSheet;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ComponentValue;
import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.ParserBase;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.ValueList;

public class TextDecorationLineParser extends ParserBase {
    private static final KeywordMap<Value> keywords = new KeywordMap<>();

    static {
        keywords.put("none", CssKeywordConstants.NONE);
        keywords.put("underline", CssKeywordConstants.UNDERLINE);
        keywords.put("overline", CssKeywordConstants.OVERLINE);
        keywords.put("line-through", CssKeywordConstants.LINE_THROUGH);
        keywords.put("blink", CssKeywordConstants.BLINK);
    }

    @Override
    public String getName() {
        return "text-decoration-line";
    }

    @Override
    public int getPriority() {
        return 246;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public Value getDefaultValue() {
        return new ValueList(CssKeywordConstants.NONE);
    }

    @Override
    public KeywordMap<Value> getValueTable() {
        return keywords;
    }

    @Override
    public Value parse(ComponentValue component, CssStyleSheet sheet) {
        ValueList list = new ValueList();
        // The do-while parses the first component before any null check, so component must be
        // non-null. The input underline overline gives [UNDERLINE, OVERLINE], and a repeated
        // keyword is added each time it appears.
        do {
            list.addItem(super.parse(component, sheet));
            component = component.getNext();
        } while (component != null);

        return list;
    }
}
