/*
 * Parses column-rule-width from the keywords thin, medium and thick, with medium as the default.
 * It forces a zero width when the rule style resolves to none or hidden.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.c.a.s.internal.counters.CssStyleSheet;
import com.belvovio.parser.internal.c.a.s.internal.cssvalue.CssValueContext;
import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.KeywordValueParser;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.AttachedValue;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;

public class ColumnRuleWidthProperty extends KeywordValueParser {
    /**
     * A single static table is shared by every instance and filled once, in the static block.
     */
    private static final KeywordMap<Value> keywords;

    @Override
    public String getName() {
        return "column-rule-width";
    }

    @Override
    public int getPriority() {
        return 79;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public Value getDefaultValue() {
        return CssKeywordConstants.MEDIUM;
    }

    @Override
    public KeywordMap<Value> getValueTable() {
        return keywords;
    }

    @Override
    public Value parseKeyword(AttachedValue value, CssStyleSheet sheet, String text, CssValueContext context, Value key, int index) {
        // a rule without a style (property 78) has no width
        Value value2 = sheet.resolveValue(value, text, sheet.getPropertyValue(78));
        // The comparison is by reference. Only these exact NONE and HIDDEN constant objects
        // trigger the zero; any other resolved value falls through to the normal keyword parse.
        if (CssKeywordConstants.NONE == value2 || CssKeywordConstants.HIDDEN == value2) {
            return CssKeywordConstants.ZERO;
        }

        // With a visible style, the width comes from the inherited keyword handling, using the
        // table below.
        return super.parseKeyword(value, sheet, text, context, key, index);
    }

    static {
        // These three entries are the only keywords accepted through getValueTable.
        keywords = new KeywordMap<Value>();
        keywords.put("thin", CssKeywordConstants.THIN);
        keywords.put("medium", CssKeywordConstants.MEDIUM);
        keywords.put("thick", CssKeywordConstants.THICK);
    }
}
