/*
 * Puts a keyword lookup in front of CssColorParser's parse. Type 35 tokens found in the subclass
 * table are returned directly, and everything else goes to the superclass, including type 35
 * tokens the table does not contain.
 */
package com.belvovio.parser.internal.c.a.s.internal.valueparsers;

import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.c.a.s.internal.counters.CssStyleSheet;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ComponentValue;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public abstract class IdentifierParser extends CssColorParser
{
    protected abstract KeywordMap<Value> getValueTable2();

    @Override
    public Value parse(ComponentValue token, CssStyleSheet media)
    {
        if (token.getType() == 35)
        {
            // The string is lowercased before lookup, and a miss does not throw here.
            Value value = getValueTable2().get(StringHelper.toLowerInvariant(token.getStringValue()));
            if (value != null)
            {
                return value;
            }
        }

        return super.parse(token, media);
    }
}
