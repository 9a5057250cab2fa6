/*
 * Replaces ParserBase's parse. Type 35 keywords are looked up without lowercasing and with no
 * "initial" fallback, type 12 gives INHERIT, and type 36 becomes a KeywordValue from the token's
 * string. Any other type throws.
 */
package com.belvovio.parser.internal.c.a.s.internal.valueparsers;

import com.belvovio.parser.internal.cssvalue.KeywordValue;
import com.belvovio.parser.internal.c.a.s.internal.counters.CssStyleSheet;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ComponentValue;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.c.a.s.internal.values.keywords.CssKeywordConstants;

public abstract class ReferenceParser extends ParserBase
{
    @Override
    public Value parse(ComponentValue token, CssStyleSheet media)
    {
        switch (token.getType())
        {
            case 12:
                return CssKeywordConstants.INHERIT;
            case 35:
                // Unlike ParserBase, the string is not lowercased and "initial" is not
                // special-cased, so a miss throws.
                Value result = getValueTable().get(token.getStringValue());
                if (result == null)
                {
                    throw toStringValue(token.getStringValue());
                }

                return result;
            case 36:
                return KeywordValue.ofKeyword(token.getStringValue());
            default:
                throw toShortValue(token.getType());
        }
    }
}
