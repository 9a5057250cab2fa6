/*
 * Declares the non-inherited z-index property with id 289. The KeywordValueParser parent parses
 * the component, with auto as the only table keyword and the default. parse then rejects numbers
 * that carry a unit.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ComponentValue;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ErrorFactory;
import com.belvovio.parser.internal.c.a.s.internal.counters.CssStyleSheet;
import com.belvovio.parser.internal.cssvalue.CssNumeric;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.KeywordValueParser;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.TypedValue;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants;
import com.belvovio.parser.internal.page.KeywordMap;

public class ZIndexProperty extends KeywordValueParser
{
    private static final KeywordMap<Value> keywordMap = new KeywordMap<>();

    @Override
    public String getName()
    {
        return "z-index";
    }

    @Override
    public boolean isInherited()
    {
        return false;
    }

    @Override
    public int getPropertyId()
    {
        return 289;
    }

    @Override
    public Value getDefaultValue()
    {
        return CssKeywordConstants.AUTO;
    }

    @Override
    public KeywordMap<Value> getValueTable()
    {
        return ZIndexProperty.keywordMap;
    }

    @Override
    public Value parse(ComponentValue prop, CssStyleSheet container)
    {
        // The parent's result must be non-null, since getTypeCode is called on it directly.
        final Value value = super.parse(prop, container);
        // Numeric values must be unitless
        if (value.getTypeCode() == 1 && ((TypedValue)value).getTypeCode2() != 21)
        {
            // Only a value with type code 1 and a second code other than 21 reaches this point. A
            // null cast result passes unchanged, unit code 1 is accepted, and any other unit
            // throws an error that names the unit.
            final CssNumeric numeric = ObjectCasts.<CssNumeric>castTo(value, CssNumeric.class);
            if (numeric != null && numeric.getUnit() != 1)
            {
                throw ErrorFactory.createUnitError(numeric.getUnitName());
            }
        }
        return value;
    }

    static
    {
        keywordMap.put("auto", CssKeywordConstants.AUTO);
    }
}
