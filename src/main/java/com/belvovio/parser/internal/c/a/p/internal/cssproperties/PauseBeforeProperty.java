/*
 * Describes pause-before as a non-inherited property that starts at StandardValues.ZERO. It parses
 * one token into a CssNumberValue whose unit type depends on the token type. The mapping is the
 * same one pause-after uses, so both halves of the pause shorthand accept the same inputs.
 */
package com.belvovio.parser.internal.c.a.p.internal.cssproperties;

import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValue;
import com.belvovio.parser.internal.c.a.p.internal.handlers.CssValueProperty;
import com.belvovio.parser.internal.c.a.p.internal.cascade.StyleResolver;
import com.belvovio.parser.internal.c.a.p.internal.ids.PropertyId;
import com.belvovio.parser.internal.c.a.p.internal.values.CssNumberValue;
import com.belvovio.parser.internal.c.a.p.internal.cssparser.CssErrors;
import com.belvovio.parser.internal.c.a.p.internal.cssparser.CssToken;

public class PauseBeforeProperty extends CssValueProperty {
    @Override
    public String getName() {
        return "pause-before";
    }

    @Override
    public PropertyId getCategory() {
        return PropertyId.PAUSE_BEFORE;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CSSValue getInitialValue() {
        return com.belvovio.parser.internal.c.a.p.internal.html.dom.css.constants.StandardValues.ZERO;
    }

    @Override
    public CSSValue parseValue(CssToken state, StyleResolver en) {
        // Token types map to primitive value unit types.
        switch (state.getType()) {
            // Token type 23 gives unit type 2, 31 gives 14 and 32 gives 15, with the token's value
            // copied in as read.
            case 23: {
                return new CssNumberValue(state.getValue(), 2);
            }

            case 31: {
                return new CssNumberValue(state.getValue(), 14);
            }

            case 32: {
                return new CssNumberValue(state.getValue(), 15);
            }

            default:
                // Any token type outside those three raises the unsupportedTokenType error
                // carrying that type. Tokens after this one are not looked at.
                throw CssErrors.unsupportedTokenType(state.getType());
        }
    }
}
