/*
 * Stores an integer as a boxed value, parsing and formatting it in the invariant culture.
 */
package com.belvovio.parser.internal.c.a.p;

import com.belvovio.parser.internal.c.a.p.internal.conversion.TypeHelper;
import com.belvovio.parser.internal.globalization.Culture;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IntParser;

class IntegerValue extends buildParagraphIcon
{
    @Override
    public boolean setFromString(String value)
    {
        // Returns false without storing when the parsed number equals the current value: with
        // current 5, input "5" gives false, while "6" stores 6 and gives true.
        int newValue = IntParser.parse(value);
        if (getValue() != null &&
                TypeHelper.unbox(getValue(), int.class).intValue() == newValue)
            return false;
        setValue(TypeHelper.box(Integer.valueOf(newValue)));
        return true;
    }

    @Override
    public String formatValue()
    {
        return IntParser.format(TypeHelper.unbox(getValue(), int.class).intValue(), Culture.getInvariantCulture());
    }

    @Override
    protected buildParagraphIcon createCopy()
    {
        IntegerValue res = new IntegerValue();
        res.setValue(TypeHelper.box(getValue()));
        return res;
    }
}
