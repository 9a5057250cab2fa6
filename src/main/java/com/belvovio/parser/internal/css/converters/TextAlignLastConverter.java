/*
 * Converts TextAlignLast values to and from seven keywords for CssEnumConverter. format maps
 * getValue codes 0 to 6 to keywords and throws ArgumentException for any other code. tryParse
 * normalizes the text, finds its position in an alphabetical keyword table and stores the matching
 * constant in the caller's one-slot array.
 */
package com.belvovio.parser.internal.css.converters;

import com.belvovio.parser.internal.vendor.html.css.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.vendor.html.css.internal.lookup.ElementTypeTable;
import com.belvovio.parser.internal.vendor.html.css.internal.text.StringUtils;
import com.belvovio.parser.internal.vendor.html.css.internal.values.TextAlignLast;

class TextAlignLastConverter
        extends CssEnumConverter<TextAlignLast> {
    /**
     * The list is alphabetical, so most positions differ from format's codes: "start" is code 1 in
     * format but position 6 here, while "auto" is 0 in both.
     */
    private final static ElementTypeTable keywords =
            new ElementTypeTable("auto", "center", "end", "justify", "left", "right", "start");

    @Override
    public String format(TextAlignLast value) {
        // The codes run auto, start, end, left, right, center, justify, which is not the order of
        // keywords.
        switch (value.getValue()) {
            case 0:
                return "auto";

            case 1:
                return "start";

            case 2:
                return "end";

            case 3:
                return "left";

            case 4:
                return "right";

            case 5:
                return "center";

            case 6:
                return "justify";

            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String text, TextAlignLast[] value) {
        // The cases follow keyword positions; a match writes value[0], so the array needs at least
        // one element. A miss returns false and leaves value[0] as the caller set it.
        switch (keywords.indexOf(StringUtils.normalize(text))) {
            case 0:
                value[0] = TextAlignLast.AUTO;
                return true;

            case 1:
                value[0] = TextAlignLast.CENTER;
                return true;

            case 2:
                value[0] = TextAlignLast.END;
                return true;

            case 3:
                value[0] = TextAlignLast.JUSTIFY;
                return true;

            case 4:
                value[0] = TextAlignLast.LEFT;
                return true;

            case 5:
                value[0] = TextAlignLast.RIGHT;
                return true;

            case 6:
                value[0] = TextAlignLast.START;
                return true;

            default:
                return false;
        }
    }
}
