/*
 * Converts TextDecorationStyle values to and from dashed, dotted, double, solid and wavy for
 * CssEnumConverter. format maps getValue codes 0 to 4 to keywords. tryParse finds the normalized
 * text's position in an alphabetical table and stores the matching constant in value[0].
 */
package com.belvovio.parser.internal.css.converters;

import com.belvovio.parser.internal.vendor.html.css.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.vendor.html.css.internal.lookup.ElementTypeTable;
import com.belvovio.parser.internal.vendor.html.css.internal.text.StringUtils;
import com.belvovio.parser.internal.vendor.html.css.internal.values.TextDecorationStyle;

class TextDecorationStyleConverter extends CssEnumConverter<TextDecorationStyle> {
    /**
     * The list is alphabetical, so positions differ from format's codes. "dotted" is code 0 but
     * position 1, "dashed" is code 1 but position 0, "solid" is code 2 but position 3, and
     * "double" is code 3 but position 2. Only "wavy" is 4 in both.
     */
    private final static ElementTypeTable keywords =
            new ElementTypeTable("dashed", "dotted", "double", "solid", "wavy");

    @Override
    public String format(TextDecorationStyle value) {
        switch (value.getValue()) {
            case 0:
                return "dotted";

            case 1:
                return "dashed";

            case 2:
                return "solid";

            case 3:
                return "double";

            case 4:
                return "wavy";

            default:
                // Codes outside 0 to 4 end here and throw.
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String text, TextDecorationStyle[] value) {
        // The cases are keyword positions; a miss returns false and writes nothing.
        switch (keywords.indexOf(StringUtils.normalize(text))) {
            case 0:
                value[0] = TextDecorationStyle.DASHED;
                return true;

            case 1:
                value[0] = TextDecorationStyle.DOTTED;
                return true;

            case 2:
                value[0] = TextDecorationStyle.DOUBLE;
                return true;

            case 3:
                value[0] = TextDecorationStyle.SOLID;
                return true;

            case 4:
                value[0] = TextDecorationStyle.WAVY;
                return true;

            default:
                return false;
        }
    }
}
