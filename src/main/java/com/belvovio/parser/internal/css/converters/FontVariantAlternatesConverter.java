/*
 * Converts the eight font-variant-alternates keywords to FontVariantAlternates constants and back.
 * tryParse normalizes its input, looks up the keyword's position in the table and stores the
 * matching constant in result[0]. format turns a constant's getValue number, 0 to 7, into the
 * keyword at the same position. The table and both switches share one ordering and change
 * together.
 */
package com.belvovio.parser.internal.css.converters;

import com.belvovio.parser.internal.html.engine.core.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.html.engine.core.internal.common.ElementTypeTable;
import com.belvovio.parser.internal.html.engine.core.internal.css.FontVariantAlternates;
import com.belvovio.parser.internal.primitives.StringUtils;

class FontVariantAlternatesConverter extends CssEnumConverter<FontVariantAlternates>
{
    /**
     * Position in this table is the index tryParse switches on, so reordering entries changes
     * which constant a keyword parses to.
     */
    private static final ElementTypeTable keywords = new ElementTypeTable(
        "normal",
        "stylistic",
        "historical-forms",
        "styleset",
        "character-variant",
        "swash",
        "ornaments",
        "annotation");

    @Override
    public String format(FontVariantAlternates value)
    {
        // Numbers outside 0 to 7 throw ArgumentException; there is no fallback keyword.
        switch (value.getValue())
        {
            case 0:
                return "normal";
            case 1:
                return "stylistic";
            case 2:
                return "historical-forms";
            case 3:
                return "styleset";
            case 4:
                return "character-variant";
            case 5:
                return "swash";
            case 6:
                return "ornaments";
            case 7:
                return "annotation";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String value, FontVariantAlternates[] result)
    {
        // For example "swash" is at index 5 and yields SWASH; any index outside 0 to 7 returns
        // false.
        switch (keywords.indexOf(StringUtils.normalize(value)))
        {
            case 0:
                result[0] = FontVariantAlternates.NORMAL;
                return true;
            case 1:
                result[0] = FontVariantAlternates.STYLISTIC;
                return true;
            case 2:
                result[0] = FontVariantAlternates.HISTORICAL_FORMS;
                return true;
            case 3:
                result[0] = FontVariantAlternates.STYLESET;
                return true;
            case 4:
                result[0] = FontVariantAlternates.CHARACTER_VARIANT;
                return true;
            case 5:
                result[0] = FontVariantAlternates.SWASH;
                return true;
            case 6:
                result[0] = FontVariantAlternates.ORNAMENTS;
                return true;
            case 7:
                result[0] = FontVariantAlternates.ANNOTATION;
                return true;
        }

        return false;
    }
}
