/*
 * Converts flex-wrap keywords (nowrap, wrap, wrap-reverse) to FlexWrap constants and back, through
 * the CssEnumConverter parse and format path.
 */
package com.belvovio.parser.internal.css.converters;

import com.belvovio.parser.internal.html.engine.core.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.html.engine.core.internal.common.ElementTypeTable;
import com.belvovio.parser.internal.html.engine.core.internal.css.FlexWrap;
import com.belvovio.parser.internal.primitives.StringUtils;

class FlexWrapConverter extends CssEnumConverter<FlexWrap>
{
    private static final ElementTypeTable keywords = new ElementTypeTable(
        "nowrap",
        "wrap",
        "wrap-reverse");

    @Override
    public String format(FlexWrap value)
    {
        // Numbers other than 0 to 2 throw ArgumentException, and a null value throws
        // NullPointerException at getValue.
        switch (value.getValue())
        {
            case 0:
                return "nowrap";
            case 1:
                return "wrap";
            case 2:
                return "wrap-reverse";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String value, FlexWrap[] result)
    {
        // The table index picks the constant: for example "wrap-reverse" is at index 2 and yields
        // WRAP_REVERSE, while any other index returns false.
        switch (keywords.indexOf(StringUtils.normalize(value)))
        {
            case 0:
                result[0] = FlexWrap.NOWRAP;
                return true;
            case 1:
                result[0] = FlexWrap.WRAP;
                return true;
            case 2:
                result[0] = FlexWrap.WRAP_REVERSE;
                return true;
        }

        return false;
    }
}
