/*
 * Turns number and dimension tokens into values. Type 13 becomes a NumberValue built from the
 * float value, and types 14 to 23 become DimensionValue objects built from the numeric value with
 * a per-type short code. Any other type throws. KeywordValueParser falls back to this parse for
 * every type it does not handle itself.
 */
package com.belvovio.parser.internal.c.a.s.internal.valueparsers;

import com.belvovio.parser.internal.c.a.s.internal.primitives.DimensionValue;
import com.belvovio.parser.internal.c.a.s.internal.primitives.NumberValue;
import com.belvovio.parser.internal.c.a.s.internal.counters.CssStyleSheet;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ComponentValue;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ErrorFactory;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;

public abstract class NumericParser extends ValueParserBase
{
    @Override
    public Value parse(ComponentValue token, CssStyleSheet media)
    {
        switch (token.getType())
        {
            case 13:
                return new NumberValue(token.getFloatValue(), (short) 1);
            case 14:
                // The short codes do not follow token order: 18 maps to 8, 19 to 6, 20 to 7 and 23
                // to 2. For example, a type 19 token yields a DimensionValue of its numeric value
                // with code 6.
                return new DimensionValue(token.getNumericValue(), (short) 1);
            case 15:
                return new DimensionValue(token.getNumericValue(), (short) 3);
            case 16:
                return new DimensionValue(token.getNumericValue(), (short) 4);
            case 17:
                return new DimensionValue(token.getNumericValue(), (short) 5);
            case 18:
                return new DimensionValue(token.getNumericValue(), (short) 8);
            case 19:
                return new DimensionValue(token.getNumericValue(), (short) 6);
            case 20:
                return new DimensionValue(token.getNumericValue(), (short) 7);
            case 21:
                return new DimensionValue(token.getNumericValue(), (short) 9);
            case 22:
                return new DimensionValue(token.getNumericValue(), (short) 10);
            case 23:
                return new DimensionValue(token.getNumericValue(), (short) 2);
            default:
                throw ErrorFactory.ofShort(token.getType());
        }
    }
}
