/*
 * Parses keywords, strings and one delegated token type. Type 12 gives INHERIT, type 35 is
 * lowercased and must be in the keyword table, and types 24 and 36 become StringValue objects of
 * the raw text. Type 41 is passed with the style sheet to the subclass's resolveToken. There is no
 * "initial" fallback, and other types throw.
 */
package com.belvovio.parser.internal.c.a.s.internal.valueparsers;

import com.belvovio.parser.internal.c.a.s.internal.primitives.StringValue;
import com.belvovio.parser.internal.c.a.s.internal.counters.CssStyleSheet;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ComponentValue;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ErrorFactory;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.c.a.s.internal.values.keywords.CssKeywordConstants;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public abstract class ResolvingParser extends ParserBase
{
    @Override
    public Value parse(ComponentValue token, CssStyleSheet media)
    {
        switch (token.getType())
        {
            case 12:
                return CssKeywordConstants.INHERIT;
            case 35:
                Value result = getValueTable().get(StringHelper.toLowerInvariant(token.getStringValue()));
                if (result == null)
                {
                    throw toStringValue(token.getStringValue());
                }

                return result;
            case 41:
                return resolveToken(token, media);
            case 24:
            case 36:
                return new StringValue(token.getStringValue());
            default:
                throw ErrorFactory.ofShort(token.getType());
        }
    }

    /**
     * Called only for type 41 tokens; parse returns whatever this returns, including null,
     * unchanged.
     */
    protected abstract Value resolveToken(ComponentValue token, CssStyleSheet media);
}
