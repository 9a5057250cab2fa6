/*
 * Parses keyword and numeric component values. Type 35 is resolved through the subclass's keyword
 * table with an "initial" fallback, and type 12 gives INHERIT. All other types go to
 * NumericParser, which throws for anything it does not map.
 */
package com.belvovio.parser.internal.c.a.s.internal.valueparsers;

import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.c.a.s.internal.counters.CssStyleSheet;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ComponentValue;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.c.a.s.internal.values.keywords.CssKeywordConstants;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public abstract class KeywordValueParser extends NumericParser
{
    public abstract KeywordMap<Value> getValueTable();

    @Override
    public Value parse(ComponentValue token, CssStyleSheet media)
    {
        switch (token.getType())
        {
            case 35:
                // Because the string is lowercased first, "Initial" or "INITIAL" also reach the
                // fallback below, while the thrown error keeps the original spelling.
                String value = StringHelper.toLowerInvariant(token.getStringValue());
                Value result = getValueTable().get(value);
                if (result != null)
                {
                    return result;
                }

                // This check runs after the table lookup, so a table entry under "initial" takes
                // precedence over INITIAL.
                if ("initial".equals(value))
                {
                    return CssKeywordConstants.INITIAL;
                }

                throw toStringValue(token.getStringValue());
            case 12:
                return CssKeywordConstants.INHERIT;
            default:
                return super.parse(token, media);
        }
    }
}
