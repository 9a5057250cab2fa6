/*
 * Maps a component value to a Value: type 12 gives INHERIT, type 35 must match an entry in the
 * subclass's keyword table, and other types are handed to ResolvingParserBase.
 */
package com.belvovio.parser.internal.c.a.s.internal.valueparsers;

import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.c.a.s.internal.counters.CssStyleSheet;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ComponentValue;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.c.a.s.internal.values.keywords.CssKeywordConstants;

public abstract class LookupResolvingParser extends ResolvingParserBase
{
    public abstract KeywordMap<Value> getValueTable();

    @Override
    public Value parse(ComponentValue token, CssStyleSheet media)
    {
        switch (token.getType())
        {
            case 12:
                return CssKeywordConstants.INHERIT;
            case 35:
                // The lookup uses the string unchanged and throws on a miss, so an unknown keyword
                // never reaches the base parser.
                Value result = getValueTable().get(token.getStringValue());
                if (result == null)
                {
                    throw toStringValue(token.getStringValue());
                }

                return result;
            default:
                return super.parse(token, media);
        }
    }
}
