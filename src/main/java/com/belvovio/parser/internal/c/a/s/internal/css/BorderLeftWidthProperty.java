/*
 * Describes border-left-width: the keywords thin, medium and thick map to shared constants, MEDIUM
 * is the initial value, and the property is not inherited. resolveValue overrides the inherited
 * resolution so that a second lookup through the style sheet is checked before the keyword
 * parser's own resolution runs.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.c.a.s.internal.datatypes.CssDeclaration;
import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.KeywordValueParser;
import com.belvovio.parser.internal.c.a.s.internal.counters.CssStyleSheet;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.AttachedValue;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.c.a.s.internal.values.ValueConstants.CssKeywordConstants;

public class BorderLeftWidthProperty extends KeywordValueParser {
    /**
     * Filled once in the static block below and shared by all instances through getValueTable.
     */
    private static final KeywordMap<Value> keywords = new KeywordMap<Value>();

    static {
        keywords.put("thin", CssKeywordConstants.THIN);
        keywords.put("medium", CssKeywordConstants.MEDIUM);
        keywords.put("thick", CssKeywordConstants.THICK);
    }

    public BorderLeftWidthProperty() {
    }

    @Override
    public java.lang.String getName() {
        return "border-left-width";
    }

    @Override
    public int getId() {
        return 50;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public Value getInitialValue() {
        return CssKeywordConstants.MEDIUM;
    }

    @Override
    public KeywordMap<Value> getValueTable() {
        return keywords;
    }

    /**
     * The lookup passes this property's name and property 49's default to styleSheet.resolve; only
     * the identity of the result against two constants matters, since it is compared with !=
     * rather than equals.
     */
    @Override
    public Value resolveValue(AttachedValue container, CssStyleSheet styleSheet, java.lang.String propertyName, CssDeclaration currentDeclaration, Value value, int level) {
        // The width depends on the resolved border style (property 49)
        Value borderStyle = styleSheet.resolve(container, propertyName, styleSheet.getPropertyDefault(49));
        // If the looked-up value is INHERIT or INITIAL, the width becomes ZERO whatever was
        // declared; otherwise an UNSPECIFIED value becomes MEDIUM and anything else goes to
        // KeywordValueParser's resolution with the same arguments.
        if (CssKeywordConstants.INHERIT != borderStyle && CssKeywordConstants.INITIAL != borderStyle) {
            return value == CssKeywordConstants.UNSPECIFIED ? CssKeywordConstants.MEDIUM : super.resolveValue(container, styleSheet, propertyName, currentDeclaration, value, level);
        } else {
            return CssKeywordConstants.ZERO;
        }
    }
}
