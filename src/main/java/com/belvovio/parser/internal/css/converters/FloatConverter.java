/*
 * Converts float keywords to CssFloat constants and back. Parsing goes by the keyword table's
 * index and formatting goes by getValue, and the two use different orderings.
 */
package com.belvovio.parser.internal.css.converters;

import com.belvovio.parser.internal.html.engine.core.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.html.engine.core.internal.common.ElementTypeTable;
import com.belvovio.parser.internal.html.engine.core.internal.css.CssFloat;
import com.belvovio.parser.internal.primitives.StringUtils;

class FloatConverter extends CssEnumConverter<CssFloat>
{
    private static final ElementTypeTable keywords = new ElementTypeTable(
        "left",
        "none",
        "right");

    @Override
    public String format(CssFloat value)
    {
        // Here 1 formats as "right" and 2 as "none", the reverse of their positions in the keyword
        // table.
        switch (value.getValue())
        {
            case 0:
                return "left";
            case 1:
                return "right";
            case 2:
                return "none";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String value, CssFloat[] result)
    {
        // "none" sits at index 1 of the table and yields CssFloat.NONE, and "right" at index 2
        // yields RIGHT; any other index returns false.
        switch (keywords.indexOf(StringUtils.normalize(value)))
        {
            case 0:
                result[0] = CssFloat.LEFT;
                return true;
            case 1:
                result[0] = CssFloat.NONE;
                return true;
            case 2:
                result[0] = CssFloat.RIGHT;
                return true;
        }

        return false;
    }
}
