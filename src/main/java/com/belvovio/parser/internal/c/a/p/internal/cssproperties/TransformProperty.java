/*
 * Parses a transform value into a list of function values, each holding the values found among its
 * arguments. parse accepts only a value whose first token is type 41 and otherwise falls back to a
 * none list. collectValues walks tokens recursively, carrying the current function token and its
 * pending values; addPendingValues turns that pair into one function value and empties the pending
 * list, and runs whenever a new function starts or a token chain ends.
 */
package com.belvovio.parser.internal.c.a.p.internal.cssproperties;

import com.belvovio.parser.internal.c.a.p.internal.cssparser.CssErrors;
import com.belvovio.parser.internal.c.a.p.internal.cssparser.CssToken;
import com.belvovio.parser.internal.c.a.p.internal.cssvalues.CssFunctionValue;
import com.belvovio.parser.internal.c.a.p.internal.cssvalues.CssNumberValue;
import com.belvovio.parser.internal.c.a.p.internal.cssvalues.CssNumericValue;
import com.belvovio.parser.internal.c.a.p.internal.cssvalues.CssPercentValue;
import com.belvovio.parser.internal.c.a.p.internal.handlers.CssValueProperty;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValue;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValueList;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.constants.CssKeywordValues;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.propertyids.PropertyId;
import com.belvovio.parser.internal.c.a.p.internal.cascade.StyleResolver;

public class TransformProperty extends CssValueProperty {
    @Override
    public String getName() {
        return "transform";
    }

    @Override
    public PropertyId getType() {
        return PropertyId.TRANSFORM;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CSSValue parse(CssToken tok, StyleResolver resolver) {
        switch (tok.getType()) {
            case 41:
                CSSValueList list = new CSSValueList();
                // The list is filled in place by collectValues, which starts with no current
                // function and no pending values.
                collectValues(tok, list, null, null);
                return list;
            default:
                // When the first token has any other type, nothing more is read and a fresh none
                // list is returned.
                return getInitialValue();
        }
    }

    @Override
    public CSSValue getInitialValue() {
        return new CSSValueList(new CSSValue[]{CssKeywordValues.NONE});
    }

    /**
     * Each call handles one token, then recurses into function arguments and into getNext, so
     * stack depth grows with the token count. For F(a b) G(c): the end of F's arguments flushes F
     * with [a, b], G then flushes with [c] at the end of its arguments, and the final flush on the
     * outer chain finds nothing pending.
     */
    private void collectValues(CssToken token, CSSValueList list, CssToken function, GenericList<CSSValue> listToAccumulate) {
        if (token == null) {
            addPendingValues(list, function, listToAccumulate);
            return;
        }
        CssNumericValue value = null;

        int type = token.getType();
        switch (type) {
            // Each of these token types becomes a CssNumberValue built from the token's float
            // value, with a second argument fixed per token type.
            case 15:
                value = new CssNumberValue(token.getFloatValue(), 3);
                break;
            case 18:
                value = new CssNumberValue(token.getFloatValue(), 8);
                break;
            case 17:
                value = new CssNumberValue(token.getFloatValue(), 5);
                break;
            case 16:
                value = new CssNumberValue(token.getFloatValue(), 4);
                break;
            case 20:
                value = new CssNumberValue(token.getFloatValue(), 7);
                break;
            case 19:
                value = new CssNumberValue(token.getFloatValue(), 6);
                break;
            case 21:
                value = new CssNumberValue(token.getFloatValue(), 9);
                break;
            case 23:
                value = new CssNumberValue(token.getFloatValue(), 2);
                break;
            case 22:
                value = new CssNumberValue(token.getFloatValue(), 10);
                break;
            case 48:
                value = new CssNumberValue(token.getFloatValue(), 19);
                break;
            case 49:
                value = new CssNumberValue(token.getFloatValue(), 20);
                break;
            case 14:
                value = new CssNumberValue(token.getFloatValue(), 1);
                break;
            case 28:
                value = new CssNumberValue(token.getFloatValue(), 11);
                break;
            // This type is read through getIntValue rather than getFloatValue and wrapped as a
            // CssPercentValue.
            case 13:
                value = new CssPercentValue(token.getIntValue(), 1);
                break;
            case 41:
                // A new function first closes the previous one, so that function's values are
                // emitted before this one's and list order follows source order.
                addPendingValues(list, function, listToAccumulate);
                // These reassigned locals outlive the argument walk: after it returns, the tokens
                // following this one continue with this function and its already-cleared pending
                // list.
                listToAccumulate = new GenericList<CSSValue>();
                function = token;
                collectValues(token.getArguments(), list, function, listToAccumulate);
                break;
            case 0:
                break;
            default:
                // Any other token type aborts the whole parse with an error naming the type.
                throw CssErrors.unexpectedType(token.getType());
        }
        if (value != null) {
            if (listToAccumulate == null) {
                listToAccumulate = new GenericList<CSSValue>();
            }
            listToAccumulate.addItem(value);
        }
        collectValues(token.getNext(), list, function, listToAccumulate);
    }

    /**
     * Emits nothing when there is no current function or no pending values, so a function whose
     * arguments yield no values adds no entry. Otherwise it builds a CssFunctionValue named by the
     * function token from the pending values, appends it, and clears the pending list so the same
     * values are not emitted twice.
     */
    private void addPendingValues(CSSValueList list, CssToken function, GenericList<CSSValue> listToAccumulate) {
        if (function == null) {
            return;
        }

        if (listToAccumulate == null || listToAccumulate.size() == 0) {
            return;
        }

        CssFunctionValue functionValue = new CssFunctionValue(function.getFunctionName(), listToAccumulate.toArray(new CSSValue[0]));

        if (list == null) {
            list = new CSSValueList();
        }

        list.add(functionValue);
        listToAccumulate.clear();
    }
}
