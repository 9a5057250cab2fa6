/*
 * Parses the clip property from a type-12 token, the auto keyword, or a type-38 function whose
 * four children become a RectValue. parse picks the form by token type and walks the function's
 * children strictly, alternating values and type-0 separators. Each value goes through
 * parseRectComponent, which accepts auto itself and hands everything else to the inherited numeric
 * parser.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ComponentValue;
import com.belvovio.parser.internal.c.a.s.internal.counters.CssStyleSheet;
import com.belvovio.parser.internal.cssvalue.RectValue;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.TypedValue;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.NumericParser;

public class Clip2 extends NumericParser {

    @Override
    public String getName() {
        return "clip";
    }

    @Override
    public int getPriority() {
        return 71;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public Value getDefaultValue() {
        return CssKeywordConstants.AUTO;
    }

    @Override
    public Value parse(ComponentValue component, CssStyleSheet styleSheet) {
        switch (component.getType()) {
            // A type-12 token maps to the ZERO constant without its text being read.
            case 12:
            {
                return CssKeywordConstants.ZERO;
            }
            case 35:
            {
                // Only auto is accepted as an identifier, compared through
                // StringHelper.equalsIgnoreCase; any other text throws the error built by
                // toStringValue.
                if (StringHelper.equalsIgnoreCase(component.getText(), CssKeywordConstants.AUTO.getKeyword(), (short)3)) {
                    return CssKeywordConstants.AUTO;
                }
                else {
                    throw toStringValue(component.getText());
                }
            }
            case 38:
            {
                // rect(top, right, bottom, left): four values separated by type-0 tokens
                ComponentValue child = component.getFirstChild();
                // Each step below checks for a missing child and, between values, for a type-0
                // separator. Too few values, or a non-separator where one is expected, throws the
                // same rect identifier error.
                if (child == null) {
                    throw toIdentifierValue("rect");
                }
                TypedValue top = parseRectComponent(child, styleSheet);

                child = child.getNext();
                if (child == null || child.getType() != 0) {
                    throw toIdentifierValue("rect");
                }

                child = child.getNext();
                if (child == null) {
                    throw toIdentifierValue("rect");
                }
                TypedValue right = parseRectComponent(child, styleSheet);

                child = child.getNext();
                if (child == null || child.getType() != 0) {
                    throw toIdentifierValue("rect");
                }

                child = child.getNext();
                if (child == null) {
                    throw toIdentifierValue("rect");
                }
                TypedValue bottom = parseRectComponent(child, styleSheet);

                child = child.getNext();
                if (child == null || child.getType() != 0) {
                    throw toIdentifierValue("rect");
                }

                child = child.getNext();
                if (child == null) {
                    throw toIdentifierValue("rect");
                }
                TypedValue left = parseRectComponent(child, styleSheet);

                child = child.getNext();
                // Anything after the fourth value, even a trailing separator, is rejected, so
                // exactly seven children are accepted.
                if (child != null) {
                    throw toIdentifierValue("rect");
                }

                // Constructor arguments follow child order, so the first value read becomes top
                // and the fourth becomes left.
                return new RectValue(top, right, bottom, left);
            }
            default: {
                // Every other top-level token type is rejected through toTokenValue.
                throw toTokenValue(component);
            }
        }
    }


    /**
     * Unlike parse, this does not special-case a type-12 child; it goes to the numeric parser like
     * other non-identifier tokens. The result is cast to TypedValue, so the cast throws if the
     * parser returns anything else.
     */
    private TypedValue parseRectComponent(ComponentValue component, CssStyleSheet styleSheet) {
        if (component.getType() == 35) {
            if (StringHelper.equalsIgnoreCase(component.getText(), CssKeywordConstants.AUTO.getKeyword(), (short)3)) {
                return CssKeywordConstants.AUTO;
            }
            else {
                throw toStringValue(component.getText());
            }
        }

        return (TypedValue)super.parse(component, styleSheet);
    }
}
