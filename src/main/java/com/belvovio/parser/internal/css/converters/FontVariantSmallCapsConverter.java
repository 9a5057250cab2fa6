/*
 * Converts the two keywords "normal" and "small-caps" to FontVariantSmallCaps constants and back.
 * Table index 0 and 1 in tryParse line up with getValue 0 and 1 in format.
 */
package com.belvovio.parser.internal.css.converters;

import com.belvovio.parser.internal.html.engine.core.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.html.engine.core.internal.common.ElementTypeTable;
import com.belvovio.parser.internal.html.engine.core.internal.css.FontVariantSmallCaps;
import com.belvovio.parser.internal.primitives.StringUtils;

class FontVariantSmallCapsConverter extends CssEnumConverter<FontVariantSmallCaps>
{
    private static final ElementTypeTable keywords = new ElementTypeTable("normal", "small-caps");

    @Override
    public String format(FontVariantSmallCaps value)
    {
        // Numbers other than 0 and 1 throw ArgumentException.
        switch (value.getValue())
        {
            case 0:
                return "normal";
            case 1:
                return "small-caps";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String value, FontVariantSmallCaps[] result)
    {
        // An index other than 0 or 1 returns false, which makes parse throw ArgumentException.
        switch (keywords.indexOf(StringUtils.normalize(value)))
        {
            case 0:
                result[0] = FontVariantSmallCaps.NORMAL;
                return true;
            case 1:
                result[0] = FontVariantSmallCaps.SMALL_CAPS;
                return true;
        }

        return false;
    }
}
