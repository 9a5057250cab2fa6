/*
 * Handles keywords and strings like ResolvingParser but without the delegated type. Type 12 gives
 * INHERIT, type 35 is lowercased and looked up, and types 24 and 36 are wrapped as StringValue.
 * Every other type, 41 included, throws.
 */
package com.belvovio.parser.internal.c.a.s.internal.valueparsers;

import com.belvovio.parser.internal.c.a.s.internal.primitives.StringValue;
import com.belvovio.parser.internal.c.a.s.internal.counters.CssStyleSheet;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ComponentValue;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ErrorFactory;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.c.a.s.internal.values.keywords.CssKeywordConstants;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public abstract class StrictResolvingParser extends ParserBase
{
    @Override
    public Value parse(ComponentValue token, CssStyleSheet media)
    {
        switch (token.getType())
        {
            case 12:
                return CssKeywordConstants.INHERIT;
            case 35:
                // The key is lowercased, but the error built on a miss carries the original
                // spelling, and no "initial" fallback applies.
                Value result = getValueTable().get(StringHelper.toLowerInvariant(token.getStringValue()));
                if (result == null)
                {
                    throw toStringValue(token.getStringValue());
                }

                return result;
            case 24:
            case 36:
                return new StringValue(token.getStringValue());
            default:
                throw ErrorFactory.ofShort(token.getType());
        }
    }
}
