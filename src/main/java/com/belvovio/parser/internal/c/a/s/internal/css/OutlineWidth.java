/*
 * Parser for outline-width that accepts the keywords thin, medium and thick plus whatever
 * KeywordValueParser.parse returns, and rejects negative numeric widths. At resolve time it forces
 * the width to ZERO when the value of property 191 for the same attached value and string is NONE
 * or HIDDEN. The negative check runs when a declaration is parsed, while the style lookup happens
 * only in resolveValue.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.TypedValue;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.AttachedValue;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ComponentValue;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ErrorFactory;
import com.belvovio.parser.internal.c.a.s.internal.counters.CssStyleSheet;
import com.belvovio.parser.internal.cssvalue.DeclarationBlock;
import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.KeywordValueParser;

public class OutlineWidth extends KeywordValueParser {
    private static final KeywordMap<Value> keywords = new KeywordMap<>();

    @Override
    public String getName() {
        return "outline-width";
    }

    @Override
    public int getPriority() {
        return 192;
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
    public Value parse(ComponentValue componentValue, CssStyleSheet cssStyleSheet) {
        // The superclass result is used directly; only a value with type code 1 is cast to
        // TypedValue and checked, and every other result is returned unchanged.
        Value parse = super.parse(componentValue, cssStyleSheet);
        if (parse.getTypeCode() == 1) {
            TypedValue typedValue = (TypedValue) parse;
            // Negative widths are rejected; primitive type 21 is exempt from the check
            if (typedValue.getPrimitiveType() != 21 && typedValue.getFloatValue((short) 1) < 0.0f) {
                throw ErrorFactory.invalidValue(parse.getText());
            }
        }
        return parse;
    }

    @Override
    public Value resolveValue(AttachedValue attachedValue, CssStyleSheet cssStyleSheet, String str, DeclarationBlock declarationBlock, Value value, int i) {
        // The width resolves to zero when property 191 is none or hidden
        Value outlineStyle = cssStyleSheet.getPropertyValue(attachedValue, str, cssStyleSheet.getProperty(191));
        return (CssKeywordConstants.NONE == outlineStyle || CssKeywordConstants.HIDDEN == outlineStyle) ? CssKeywordConstants.ZERO : super.resolveValue(attachedValue, cssStyleSheet, str, declarationBlock, value, i);
    }

    static {
        keywords.add("thin", CssKeywordConstants.THIN);
        keywords.add("medium", CssKeywordConstants.MEDIUM);
        keywords.add("thick", CssKeywordConstants.THICK);
    }
}
