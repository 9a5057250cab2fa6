/*
 * Converts the seven font-variant-caps keywords to FontVariantCaps constants and back. Parsing
 * looks the normalized string up in the keyword table and maps its index to a constant. Formatting
 * maps getValue numbers 0 to 6 to the keyword at the same position, so the table and both switches
 * stay in one order.
 */
package com.belvovio.parser.internal.css.converters;

import com.belvovio.parser.internal.html.engine.core.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.html.engine.core.internal.common.ElementTypeTable;
import com.belvovio.parser.internal.html.engine.core.internal.css.FontVariantCaps;
import com.belvovio.parser.internal.primitives.StringUtils;

class FontVariantCapsConverter extends CssEnumConverter<FontVariantCaps>
{
    private static final ElementTypeTable keywords = new ElementTypeTable(
        "normal",
        "small-caps",
        "all-small-caps",
        "petite-caps",
        "all-petite-caps",
        "titling-caps",
        "unicase");

    @Override
    public String format(FontVariantCaps value)
    {
        // A number above 6 or below 0 throws ArgumentException, and a null value fails at getValue
        // with NullPointerException.
        switch (value.getValue())
        {
            case 0:
                return "normal";
            case 1:
                return "small-caps";
            case 2:
                return "all-small-caps";
            case 3:
                return "petite-caps";
            case 4:
                return "all-petite-caps";
            case 5:
                return "titling-caps";
            case 6:
                return "unicase";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String value, FontVariantCaps[] result)
    {
        // For example "all-petite-caps" is at index 4 and yields ALL_PETITE_CAPS. Any index
        // outside 0 to 6 returns false and leaves result[0] untouched.
        switch (keywords.indexOf(StringUtils.normalize(value)))
        {
            case 0:
                result[0] = FontVariantCaps.NORMAL;
                return true;
            case 1:
                result[0] = FontVariantCaps.SMALL_CAPS;
                return true;
            case 2:
                result[0] = FontVariantCaps.ALL_SMALL_CAPS;
                return true;
            case 3:
                result[0] = FontVariantCaps.PETITE_CAPS;
                return true;
            case 4:
                result[0] = FontVariantCaps.ALL_PETITE_CAPS;
                return true;
            case 5:
                result[0] = FontVariantCaps.TITLING_CAPS;
                return true;
            case 6:
                result[0] = FontVariantCaps.UNICASE;
                return true;
        }

        return false;
    }
}
