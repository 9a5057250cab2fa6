/*
 * Converts the nine font-stretch keywords to FontStretch constants and back. Parsing normalizes
 * the string, finds its index in the keyword table and picks the constant for that index.
 * Formatting switches on getValue and returns the keyword for numbers 0 to 8. Both switches list
 * the keywords in the table's order, so adding a keyword means updating the table and both
 * switches together.
 */
package com.belvovio.parser.internal.css.converters;

import com.belvovio.parser.internal.html.engine.core.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.html.engine.core.internal.common.ElementTypeTable;
import com.belvovio.parser.internal.html.engine.core.internal.css.FontStretch;
import com.belvovio.parser.internal.primitives.StringUtils;

class FontStretchConverter extends CssEnumConverter<FontStretch>
{
    private static final ElementTypeTable keywords = new ElementTypeTable(
        "normal",
        "ultra-condensed",
        "extra-condensed",
        "condensed",
        "semi-condensed",
        "semi-expanded",
        "expanded",
        "extra-expanded",
        "ultra-expanded");

    @Override
    public String format(FontStretch value)
    {
        // Any number above 8 or below 0 throws ArgumentException instead of falling back to
        // "normal".
        switch (value.getValue())
        {
            case 0:
                return "normal";
            case 1:
                return "ultra-condensed";
            case 2:
                return "extra-condensed";
            case 3:
                return "condensed";
            case 4:
                return "semi-condensed";
            case 5:
                return "semi-expanded";
            case 6:
                return "expanded";
            case 7:
                return "extra-expanded";
            case 8:
                return "ultra-expanded";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String value, FontStretch[] result)
    {
        // For example "semi-condensed" is at table index 4 and becomes SEMI_CONDENSED. An index
        // outside 0 to 8 matches no case and leads to false, leaving result[0] as it was.
        switch (keywords.indexOf(StringUtils.normalize(value)))
        {
            case 0:
                result[0] = FontStretch.NORMAL;
                return true;
            case 1:
                result[0] = FontStretch.ULTRA_CONDENSED;
                return true;
            case 2:
                result[0] = FontStretch.EXTRA_CONDENSED;
                return true;
            case 3:
                result[0] = FontStretch.CONDENSED;
                return true;
            case 4:
                result[0] = FontStretch.SEMI_CONDENSED;
                return true;
            case 5:
                result[0] = FontStretch.SEMI_EXPANDED;
                return true;
            case 6:
                result[0] = FontStretch.EXPANDED;
                return true;
            case 7:
                result[0] = FontStretch.EXTRA_EXPANDED;
                return true;
            case 8:
                result[0] = FontStretch.ULTRA_EXPANDED;
                return true;
        }

        return false;
    }
}
