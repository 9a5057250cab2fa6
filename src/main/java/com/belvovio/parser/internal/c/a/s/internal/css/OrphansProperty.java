/*
 * Declares the inherited orphans property with id 187 and replaces the parent's parsing with a
 * switch on the component's type code; no keyword table is defined here.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ComponentValue;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ErrorFactory;
import com.belvovio.parser.internal.c.a.s.internal.counters.CssStyleSheet;
import com.belvovio.parser.internal.cssvalue.CssFunction;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.PaddingPropertyDescriptor;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants;

public class OrphansProperty extends PaddingPropertyDescriptor
{
    @Override
    public String getName()
    {
        return "orphans";
    }

    @Override
    public boolean isInherited()
    {
        return true;
    }

    @Override
    public int getPropertyId()
    {
        return 187;
    }

    @Override
    public Value getDefaultValue()
    {
        return CssKeywordConstants.ORPHANS_DEFAULT;
    }

    @Override
    public Value parse(ComponentValue prop, CssStyleSheet container)
    {
        // Type 12 yields the fixed IDENTIFIER_VALUE constant whatever the identifier's text, and
        // type 13 becomes a CssFunction holding the integer with unit code 1. Every other type
        // throws a type error that carries the offending code.
        switch (prop.getType())
        {
            case 12:
            {
                return CssKeywordConstants.IDENTIFIER_VALUE;
            }
            case 13:
            {
                return new CssFunction(prop.getIntValue(), (short)1);
            }
            default:
            {
                throw ErrorFactory.createTypeError(prop.getType());
            }
        }
    }
}
