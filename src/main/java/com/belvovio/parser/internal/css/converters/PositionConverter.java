/*
 * Converts Elevation values to and from five CSS keywords. format turns the value's numeric code
 * into a keyword, and tryParse normalizes text, finds it in the keyword table and converts the
 * table index into an Elevation constant. The keywords appear in the same order in the table and
 * in both switches, so the two directions agree.
 */
package com.belvovio.parser.internal.css.converters;

import com.belvovio.parser.internal.css.style.impl.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.css.style.impl.internal.om.ElementTypeTable;
import com.belvovio.parser.internal.css.style.impl.internal.util.StringUtils;

/**
 * Converts position value to CSS string.
 * 
 */
class PositionConverter extends CssEnumConverter<com.belvovio.parser.internal.css.style.impl.internal.types.Elevation>
{
    /**
     * Index order here decides tryParse's mapping; "higher" at index 3 becomes HIGHER.
     */
    private static final com.belvovio.parser.internal.css.style.impl.internal.om.ElementTypeTable keywords =
        new ElementTypeTable(
            "below",
            "level",
            "above",
            "higher",
            "lower");

    /**
     * Returns the keyword for getValue(); e.g. code 4 gives "lower", and a null value throws
     * NullPointerException.
     */
    @Override
    public String format(com.belvovio.parser.internal.css.style.impl.internal.types.Elevation value)
    {
        switch (value.getValue())
        {
            case 0:
                return "below";
            case 1:
                return "level";
            case 2:
                return "above";
            case 3:
                return "higher";
            case 4:
                return "lower";
            default:
                // Codes outside 0–4 throw rather than yield text.
                throw new ArgumentException("value");
        }
    }

    /**
     * Stores the matched constant in result[0] and returns true; unmatched text returns false with
     * result left as it was.
     */
    @Override
    public boolean tryParse(String text, com.belvovio.parser.internal.css.style.impl.internal.types.Elevation[] result)
    {
        switch (keywords.indexOf(StringUtils.normalize(text)))
        {
            case 0: // "below"
                result[0] = com.belvovio.parser.internal.css.style.impl.internal.types.Elevation.BELOW;
                return true;
            case 1: // "level"
                result[0] = com.belvovio.parser.internal.css.style.impl.internal.types.Elevation.LEVEL;
                return true;
            case 2: // "above"
                result[0] = com.belvovio.parser.internal.css.style.impl.internal.types.Elevation.ABOVE;
                return true;
            case 3: // "higher"
                result[0] = com.belvovio.parser.internal.css.style.impl.internal.types.Elevation.HIGHER;
                return true;
            case 4: // "lower"
                result[0] = com.belvovio.parser.internal.css.style.impl.internal.types.Elevation.LOWER;
                return true;
            // Indices outside 0–4, such as the table's no-match result, fall through to false.
            default: 
                return false;
        }
    }
}
