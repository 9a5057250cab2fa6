/*
 * Converts the keywords "fill", "hidden", "meet" and "slice" to ObjectFit constants and back.
 * tryParse maps a keyword's index in the table to a constant. format maps getValue numbers 0 to 3
 * to the keyword in the same position, so the table and both switches stay in one order.
 */
package com.belvovio.parser.internal.css.converters;

import com.belvovio.parser.internal.html.engine.core.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.html.engine.core.internal.common.ElementTypeTable;
import com.belvovio.parser.internal.html.engine.core.internal.css.ObjectFit;
import com.belvovio.parser.internal.primitives.StringUtils;

class ObjectFitConverter extends CssEnumConverter<ObjectFit>
{
    private static final ElementTypeTable keywords = new ElementTypeTable(
        "fill",
        "hidden",
        "meet",
        "slice");

    @Override
    public String format(ObjectFit value)
    {
        // Numbers outside 0 to 3 throw ArgumentException, and a null value fails at getValue.
        switch (value.getValue())
        {
            case 0:
                return "fill";
            case 1:
                return "hidden";
            case 2:
                return "meet";
            case 3:
                return "slice";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String value, ObjectFit[] result)
    {
        // For example "meet" is at index 2 and yields MEET; any index outside 0 to 3 returns
        // false.
        switch (keywords.indexOf(StringUtils.normalize(value)))
        {
            case 0:
                result[0] = ObjectFit.FILL;
                return true;
            case 1:
                result[0] = ObjectFit.HIDDEN;
                return true;
            case 2:
                result[0] = ObjectFit.MEET;
                return true;
            case 3:
                result[0] = ObjectFit.SLICE;
                return true;
        }

        return false;
    }
}
