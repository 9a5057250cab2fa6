/*
 * Turns a numeric rule type code into the matching rule object, built against the given context
 * and parent rule. Codes 0 to 6 and 11 each map to one class. Any other code, such as 7, leaves
 * the result null, so callers must check for null.
 */
package com.belvovio.parser.internal.c.a.s.internal.counters;

import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssRule;

public class CssNodeFactory {
    public static CssNodeFactory create() {
        return new CssNodeFactory();
    }

    /**
     * The result stays null when no case matches, and no exception is thrown for an unknown code.
     */
    public final CssRule createRule(short nodeType, CssContext context, CssRule parentRule) {
        CssRule result = null;

        switch (nodeType) {
            case 1:
                result = new CounterNode(context, parentRule);
                break;
            case 2:
                result = new CssCharsetRule(context, parentRule);
                break;
            case 3:
                result = new ImportRule(context, parentRule);
                break;
            case 5:
                result = new CssFontFaceRule(context, parentRule);
                break;
            case 6:
                result = new CssPageRule(context, parentRule);
                break;
            case 4:
                result = new CssMediaRule(context, parentRule);
                break;
            case 0:
                result = new CssUnknownRule(context, parentRule);
                break;
            case 11:
                result = new CssCounterStyleRule(context, parentRule);
                break;
        }

        return result;
    }
}
