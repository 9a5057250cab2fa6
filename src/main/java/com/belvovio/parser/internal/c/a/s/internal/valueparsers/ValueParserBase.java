/*
 * Root contract for the value parsers: each names itself, reports emptiness, priority and a
 * default value, and turns one component value into a Value via parse. It also holds shared
 * helpers that build ParserException errors through ErrorFactory, test a value's type codes and
 * expand short lists to four entries.
 */
package com.belvovio.parser.internal.c.a.s.internal.valueparsers;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.c.a.s.internal.primitives.ComputedStyle;
import com.belvovio.parser.internal.c.a.s.internal.reflection.TypeResolver;
import com.belvovio.parser.internal.c.a.s.internal.counters.CssStyleSheet;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ComponentValue;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ErrorFactory;
import com.belvovio.parser.internal.c.a.s.internal.syntax.ParserException;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.AttachedValue;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.TypedValue;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper;

public abstract class ValueParserBase
{
    public abstract String getName();

    public abstract boolean isEmpty();

    public abstract Value getDefaultValue();

    public abstract int getPriority();

    public abstract Value parse(ComponentValue token, CssStyleSheet media);

    /**
     * A null value is replaced by getDefaultValue and any other value is returned as is; the
     * remaining arguments are ignored at this level.
     */
    public Value computeColor(AttachedValue context, CssStyleSheet media, String property, ComputedStyle style, Value value, int backgroundColor)
    {
        if (value == null)
        {
            return getDefaultValue();
        }

        return value;
    }

    protected final ParserException toStringValue(String value)
    {
        return ErrorFactory.ofString(value);
    }

    protected final ParserException toShortValue(short type)
    {
        return ErrorFactory.ofShort(type);
    }

    protected final ParserException toTokenValue(ComponentValue token)
    {
        return ErrorFactory.ofName(token.toString());
    }

    protected final ParserException toNameValue(String name)
    {
        return ErrorFactory.ofName(name);
    }

    protected final ParserException toIdentifierValue(String identifier)
    {
        return ErrorFactory.ofIdentifier(identifier);
    }

    protected final boolean isNumericValue(Value value)
    {
        // Checking the outer type code first means the cast to TypedValue is reached only for type
        // code 1. A null value throws NullPointerException on this call.
        if (value.getTypeCode() != 1)
            return false;

        return ((TypedValue) value).getTypeCode2() == 21;
    }

    // Fills a list of one to three items up to four items
    protected <T> IGenericList<T> toFixedArray(IGenericList<T> list, Class<T> tClass)
    {
        // The array is always four long, so copyToTArray fills the leading slots and the switch
        // only writes the slots past the list's end.
        T[] array = (T[]) ArrayHelper.toObjectArray(ArrayHelper.createInstance(TypeResolver.fromClass(tClass), 4));
        list.copyToTArray(array, 0);

        // Worked cases: [a] becomes [a, a, a, a], [a, b] becomes [a, b, a, b], and [a, b, c]
        // becomes [a, b, c, b]; a four-item list is returned as copied.
        switch (list.size())
        {
            case 1:
                T middleVertical = list.get_Item(0);
                array[3] = array[2] = array[1] = middleVertical;
                break;
            case 2:
                array[2] = list.get_Item(0);
                array[3] = list.get_Item(1);
                break;
            case 3:
                array[3] = list.get_Item(1);
                break;
        }

        return ArrayHelper.toList(array);
    }
}
