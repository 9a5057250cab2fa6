/*
 * Parses the quotes property by looking at the first component value. A type-12 token gives
 * INHERIT, a type-35 token must be the none keyword, and a run of type-36 tokens becomes a
 * ValueList of keyword values with an even count. Any other first token type, a mixed run, an
 * unknown word or an odd count throws. The property is inherited and defaults to NONE.
 */
package com.belvovio.parser.internal.vendor.html.engine.internal.css;

import com.belvovio.parser.internal.c.a.s.internal.counters.CssStyleSheet;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ComponentValue;
import com.belvovio.parser.internal.cssvalue.KeywordValue;
import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.ReferenceParser;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.ValueList;

public class QuotesParser extends ReferenceParser {
    private static final KeywordMap<Value> keywords = new KeywordMap<>();

    static {
        QuotesParser.keywords.put("none", CssKeywordConstants.NONE);
    }

    @Override
    public String getName() {
        return "quotes";
    }

    @Override
    public int getPriority() {
        return 216;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    @Override
    public Value getDefaultValue() {
        return CssKeywordConstants.NONE;
    }

    @Override
    public KeywordMap<Value> getValueTable() {
        return QuotesParser.keywords;
    }

    @Override
    public Value parse(ComponentValue component, CssStyleSheet sheet) {
        // component must be non-null, because its type is read before any check.
        switch (component.getType()) {
            case 12:
                return CssKeywordConstants.INHERIT;
            case 35:
                // Looked up with the raw text, without the normalization BoxShadowParser applies,
                // so only text exactly equal to a table key matches.
                Value keyword = getValueTable().get(component.getText());
                if (keyword != null) {
                    return keyword;
                }

                throw createError(component.getText());
            case 36:
                // every following token must be of the same type; they form open/close pairs
                ValueList list = new ValueList();
                while (component != null) {
                    list.addItem(KeywordValue.ofKeyword(component.getText()));
                    component = component.getNext();

                    if (component != null && component.getType() != 36) {
                        throw createError(component.getType());
                    }
                }

                // Three strings a, b and c give a count of 3, which is odd, so the error names c,
                // the last item's text.
                if (list.getCount() % 2 == 1) {
                    throw createOddCountError(list.getItem(list.getCount() - 1).getText());
                }

                return list;
        }

        throw createError(component.getType());
    }
}
