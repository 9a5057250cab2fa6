/*
 * Converts TextDecorationLine values to and from none, underline, overline, line-through and blink
 * for CssEnumConverter. format accepts only the codes 0, 1, 2, 4 and 8. tryParse maps one
 * normalized keyword, by its table position, to a single constant.
 */
package com.belvovio.parser.internal.css.converters;

import com.belvovio.parser.internal.vendor.html.css.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.vendor.html.css.internal.lookup.ElementTypeTable;
import com.belvovio.parser.internal.vendor.html.css.internal.text.StringUtils;
import com.belvovio.parser.internal.vendor.html.css.internal.values.TextDecorationLine;

class TextDecorationLineConverter
        extends CssEnumConverter<TextDecorationLine> {
    /**
     * Positions run 0 to 4 while format's codes are 0, 1, 2, 4 and 8. So "line-through" is
     * position 3 but code 4, and "blink" is position 4 but code 8.
     */
    private final static ElementTypeTable keywords =
            new ElementTypeTable("none", "underline", "overline", "line-through", "blink");

    @Override
    public String format(TextDecorationLine value) {
        // values are bit flags
        switch (value.getValue()) {
            case 0:
                return "none";

            case 1:
                return "underline";

            case 2:
                return "overline";

            case 4:
                return "line-through";

            case 8:
                return "blink";

            default:
                // A combined value such as underline plus overline (1 | 2 = 3) matches no case and
                // lands here, so format handles one flag at a time.
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String text, TextDecorationLine[] value) {
        // Text listing several keywords is not split here; it is looked up whole, and a miss
        // returns false without writing value[0].
        switch (keywords.indexOf(StringUtils.normalize(text))) {
            case 0:
                value[0] = TextDecorationLine.NONE;
                return true;

            case 1:
                value[0] = TextDecorationLine.UNDERLINE;
                return true;

            case 2:
                value[0] = TextDecorationLine.OVERLINE;
                return true;

            case 3:
                value[0] = TextDecorationLine.LINE_THROUGH;
                return true;

            case 4:
                value[0] = TextDecorationLine.BLINK;
                return true;

            default:
                return false;
        }
    }
}
