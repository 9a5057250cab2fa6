/*
 * Converts FontSizeAdjust values to and from the keywords auto, font-size, text-size and max-size
 * for CssEnumConverter. format maps getValue codes 0 to 3 to keywords and throws ArgumentException
 * for any other code. tryParse normalizes the text, looks it up in keywords and writes the
 * constant for that position into value[0].
 */
package com.belvovio.parser.internal.css.converters;

import com.belvovio.parser.internal.vendor.html.css.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.vendor.html.css.internal.lookup.ElementTypeTable;
import com.belvovio.parser.internal.vendor.html.css.internal.text.StringUtils;
import com.belvovio.parser.internal.vendor.html.css.internal.values.FontSizeAdjust;

class FontSizeAdjustConverter extends CssEnumConverter<FontSizeAdjust> {
    /**
     * Here the list order matches format's codes, so "text-size" is code 2 in format and position
     * 2 in tryParse; the tryParse cases depend on this order.
     */
    private final static ElementTypeTable keywords =
            new ElementTypeTable("auto", "font-size", "text-size", "max-size");

    @Override
    public String format(FontSizeAdjust value) {
        switch (value.getValue()) {
            case 0:
                return "auto";

            case 1:
                return "font-size";

            case 2:
                return "text-size";

            case 3:
                return "max-size";

            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String text, FontSizeAdjust[] value) {
        // A match overwrites value[0] and returns true, so the array needs at least one element;
        // an unknown keyword returns false and writes nothing.
        switch (keywords.indexOf(StringUtils.normalize(text))) {
            case 0:
                value[0] = FontSizeAdjust.AUTO;
                return true;

            case 1:
                value[0] = FontSizeAdjust.FONT_SIZE;
                return true;

            case 2:
                value[0] = FontSizeAdjust.TEXT_SIZE;
                return true;

            case 3:
                value[0] = FontSizeAdjust.MAX_SIZE;
                return true;

            default:
                return false;
        }
    }
}
