/*
 * Resolves a component value on top of TableParserBase: type 12 becomes INHERIT, type 35 is found
 * in the subclass's keyword table, and the remaining types are parsed by the superclass.
 */
package com.belvovio.parser.internal.c.a.s.internal.valueparsers;

import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.c.a.s.internal.counters.CssStyleSheet;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ComponentValue;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.c.a.s.internal.values.keywords.CssKeywordConstants;

public abstract class LookupValueParser extends TableParserBase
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
                // No lowercasing is applied and there is no "initial" fallback, so a missing
                // keyword ends in an error built from its string.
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
