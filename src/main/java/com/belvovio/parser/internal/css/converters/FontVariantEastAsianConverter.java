/*
 * Converts the ten font-variant-east-asian keywords to FontVariantEastAsian constants and back.
 * tryParse normalizes the string, finds its index in the keyword table and stores the constant for
 * that index. format maps getValue numbers 0 to 9 to the keyword at the same table position. The
 * table and both switches share one order, so an added keyword needs an entry in each.
 */
package com.belvovio.parser.internal.css.converters;

import com.belvovio.parser.internal.html.engine.core.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.html.engine.core.internal.common.ElementTypeTable;
import com.belvovio.parser.internal.html.engine.core.internal.css.FontVariantEastAsian;
import com.belvovio.parser.internal.primitives.StringUtils;

class FontVariantEastAsianConverter extends CssEnumConverter<FontVariantEastAsian>
{
    /**
     * The four jis entries are separate keywords mapped to separate constants, so their order here
     * decides which of JIS78, JIS83, JIS90 and JIS04 each string parses to.
     */
    private static final ElementTypeTable keywords = new ElementTypeTable(
        "normal",
        "jis78",
        "jis83",
        "jis90",
        "jis04",
        "simplified",
        "traditional",
        "full-width",
        "proportional-width",
        "ruby");

    @Override
    public String format(FontVariantEastAsian value)
    {
        // Numbers outside 0 to 9 throw ArgumentException, and a null value fails at getValue.
        switch (value.getValue())
        {
            case 0:
                return "normal";
            case 1:
                return "jis78";
            case 2:
                return "jis83";
            case 3:
                return "jis90";
            case 4:
                return "jis04";
            case 5:
                return "simplified";
            case 6:
                return "traditional";
            case 7:
                return "full-width";
            case 8:
                return "proportional-width";
            case 9:
                return "ruby";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String value, FontVariantEastAsian[] result)
    {
        // For example "proportional-width" is at index 8 and yields PROPORTIONAL_WIDTH. Any index
        // outside 0 to 9 returns false, which makes parse throw ArgumentException.
        switch (keywords.indexOf(StringUtils.normalize(value)))
        {
            case 0:
                result[0] = FontVariantEastAsian.NORMAL;
                return true;
            case 1:
                result[0] = FontVariantEastAsian.JIS78;
                return true;
            case 2:
                result[0] = FontVariantEastAsian.JIS83;
                return true;
            case 3:
                result[0] = FontVariantEastAsian.JIS90;
                return true;
            case 4:
                result[0] = FontVariantEastAsian.JIS04;
                return true;
            case 5:
                result[0] = FontVariantEastAsian.SIMPLIFIED;
                return true;
            case 6:
                result[0] = FontVariantEastAsian.TRADITIONAL;
                return true;
            case 7:
                result[0] = FontVariantEastAsian.FULL_WIDTH;
                return true;
            case 8:
                result[0] = FontVariantEastAsian.PROPORTIONAL_WIDTH;
                return true;
            case 9:
                result[0] = FontVariantEastAsian.RUBY;
                return true;
        }

        return false;
    }
}
