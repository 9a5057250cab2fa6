package com.belvovio.parser.internal.c.a.s.internal.css;

import static com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants.AUTO;

import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ErrorFactory;
import com.belvovio.parser.internal.c.a.s.internal.counters.CssStyleSheet;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ComponentValue;
import com.belvovio.parser.internal.cssvalue.CssFunction;
import com.belvovio.parser.internal.cssvalue.CssNumeric;
import com.belvovio.parser.internal.cssvalue.UnitValue;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.KeywordValueParser;
import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;

/**
 * Represents the 'Width' property descriptor.
 */
public class WidthProperty extends KeywordValueParser
{
    private static final KeywordMap<Value> keywords = new KeywordMap<Value>();

    static
    {
        keywords.put("auto", AUTO);
    }

    /**
     * Gets name of the style describtion property (an attribute of HTML element). 
     * Value always lowercased.
     */
    @Override
    public String getName()
    {
        return "width";
    }

    /**
     * Gets priority of the style describtion property.
     */
    @Override
    public int getPriority()
    {
        return 285;
    }

    @Override
    public boolean isEmpty()
    {
        return false;
    }

    /**
     * Gets default style describtion property.
     */
    @Override
    public Value getDefaultValue()
    {
        return AUTO;
    }

    /**
     * Gets the keyword table used for parsing the style describtion property.
     */
    @Override
    public KeywordMap<Value> getValueTable()
    {
        return keywords;
    }

    /**
     * Parses the specified value.
     */
    @Override
    public Value parse(ComponentValue m, CssStyleSheet sheet)
    {
        // Keywords and numbers are parsed by the base class first; this override only adds a sign
        // check.
        Value value = super.parse(m, sheet);
        CssNumeric numeric = ObjectCasts.castTo(value, CssNumeric.class);
        // Only unit values and functions are rejected when negative, so "-10px" throws while
        // "auto" passes; other numeric kinds are not checked.
        if (numeric != null &&
                (ObjectCasts.isInstanceOf(numeric, UnitValue.class) || ObjectCasts.isInstanceOf(numeric, CssFunction.class))
                && numeric.getFloat(numeric.getUnit()) < 0)
            throw ErrorFactory.invalidValue(numeric.toCss());
        return value;
    }
}
