/*
 * Defines word-spacing on KeywordValueParser with "normal" as its single keyword and initial
 * value. parse lets the base parser build the value first. It then rejects one kind of result,
 * picked out by two type codes, and returns every other result unchanged.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.c.a.s.internal.counters.CssStyleSheet;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ComponentValue;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.KeywordValueParser;
import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.TypedValue;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;

public class WordSpacing extends KeywordValueParser {
    private static final KeywordMap<Value> keywords = new KeywordMap<Value>();

    static {
        keywords.put("normal", CssKeywordConstants.NORMAL);
    }

    @Override
    public String getName() {
        return "word-spacing";
    }

    @Override
    public int getPriority() {
        return 287;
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
        return keywords;
    }

    @Override
    public Value parse(ComponentValue componentValue, CssStyleSheet cssStyleSheet) {
        Value parse = super.parse(componentValue, cssStyleSheet);
        // The cast to TypedValue is reached only when getTypeCode() is 1, because && stops early
        // otherwise. A result with type code 1 and second type code 2 throws an error built from
        // its text, while type code 1 with second code 3 is returned.
        if (parse.getTypeCode() == 1 && ((TypedValue) parse).getTypeCode2() == 2) {
            throw toNameValue(parse.getText());
        }
        return parse;
    }
}
