/*
 * Converts flex-direction keywords to FlexDirection constants and back. tryParse normalizes the
 * input, looks it up in the keyword table and maps the table index to a constant. format maps the
 * constant's getValue number to its keyword through a separate switch, so the two mappings are
 * kept aligned by hand.
 */
package com.belvovio.parser.internal.css.converters;

import com.belvovio.parser.internal.html.engine.core.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.html.engine.core.internal.common.ElementTypeTable;
import com.belvovio.parser.internal.html.engine.core.internal.css.FlexDirection;
import com.belvovio.parser.internal.primitives.StringUtils;

class FlexDirectionConverter extends CssEnumConverter<FlexDirection>
{
    private static final ElementTypeTable keywords = new ElementTypeTable(
        "row",
        "row-reverse",
        "column",
        "column-reverse");

    @Override
    public String format(FlexDirection value)
    {
        switch (value.getValue())
        {
            case 0:
                return "row";
            case 1:
                return "row-reverse";
            case 2:
                return "column";
            case 3:
                return "column-reverse";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String value, FlexDirection[] result)
    {
        // Any index outside 0 to 3 skips every case and returns false, leaving result[0] as it
        // was; parse then throws ArgumentException.
        switch (keywords.indexOf(StringUtils.normalize(value)))
        {
            case 0:
                result[0] = FlexDirection.ROW;
                return true;
            case 1:
                result[0] = FlexDirection.ROW_REVERSE;
                return true;
            case 2:
                result[0] = FlexDirection.COLUMN;
                return true;
            case 3:
                result[0] = FlexDirection.COLUMN_REVERSE;
                return true;
        }

        return false;
    }
}
