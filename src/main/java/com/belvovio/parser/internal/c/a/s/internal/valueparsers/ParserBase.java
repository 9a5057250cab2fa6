/*
 * A strict keyword parser over a subclass-supplied table. Type 12 gives INHERIT, type 35 is
 * lowercased and looked up with "initial" as a fallback, and every other type throws, with no
 * parent parse to defer to. ReferenceParser, ResolvingParser and StrictResolvingParser extend it
 * but replace parse, keeping only getValueTable.
 */
package com.belvovio.parser.internal.c.a.s.internal.valueparsers;

import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.c.a.s.internal.counters.CssStyleSheet;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ComponentValue;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.c.a.s.internal.values.keywords.CssKeywordConstants;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public abstract class ParserBase extends ValueParserBase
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
                // For example, "INITIAL" is lowercased to "initial"; if the table has that key its
                // value is returned, otherwise INITIAL is returned.
                String value = StringHelper.toLowerInvariant(token.getStringValue());
                Value result = getValueTable().get(value);
                if (result != null)
                {
                    return result;
                }
                if ("initial".equals(value))
                {
                    return CssKeywordConstants.INITIAL;
                }

                throw toStringValue(token.getStringValue());
            default:
                throw toShortValue(token.getType());
        }
    }
}
