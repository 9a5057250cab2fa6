/*
 * Converts font-style keywords to FontStyle constants and back. tryParse maps by keyword table
 * index and format maps by getValue, each with its own ordering.
 */
package com.belvovio.parser.internal.css.converters;

import com.belvovio.parser.internal.html.engine.core.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.html.engine.core.internal.common.ElementTypeTable;
import com.belvovio.parser.internal.html.engine.core.internal.css.FontStyle;
import com.belvovio.parser.internal.primitives.StringUtils;

class FontStyleConverter extends CssEnumConverter<FontStyle>
{
    private static final ElementTypeTable keywords = new ElementTypeTable(
        "italic",
        "normal",
        "oblique");

    @Override
    public String format(FontStyle value)
    {
        // Number 0 formats as "normal" and 1 as "italic", while in the keyword table "italic"
        // comes first.
        switch (value.getValue())
        {
            case 0:
                return "normal";
            case 1:
                return "italic";
            case 2:
                return "oblique";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String value, FontStyle[] result)
    {
        // Index 0 is "italic" and yields ITALIC; any index outside 0 to 2 returns false without
        // writing result.
        switch (keywords.indexOf(StringUtils.normalize(value)))
        {
            case 0:
                result[0] = FontStyle.ITALIC;
                return true;
            case 1:
                result[0] = FontStyle.NORMAL;
                return true;
            case 2:
                result[0] = FontStyle.OBLIQUE;
                return true;
        }

        return false;
    }
}
