/*
 * Converts TextDecorationSkip values to and from none, objects, spaces, ink and edges for
 * CssEnumConverter. format maps getValue codes 0 to 4 to keywords and throws ArgumentException for
 * any other code. tryParse looks the normalized text up in keywords and writes the constant for
 * its position into value[0].
 */
package com.belvovio.parser.internal.css.converters;

import com.belvovio.parser.internal.vendor.html.css.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.vendor.html.css.internal.lookup.ElementTypeTable;
import com.belvovio.parser.internal.vendor.html.css.internal.text.StringUtils;
import com.belvovio.parser.internal.vendor.html.css.internal.values.TextDecorationSkip;

class TextDecorationSkipConverter extends CssEnumConverter<TextDecorationSkip> {
    /**
     * The order matches format's codes, so "ink" is code 3 and position 3; the tryParse cases
     * depend on it.
     */
    private final static ElementTypeTable keywords =
            new ElementTypeTable("none", "objects", "spaces", "ink", "edges");

    @Override
    public String format(TextDecorationSkip value) {
        switch (value.getValue()) {
            case 0:
                return "none";

            case 1:
                return "objects";

            case 2:
                return "spaces";

            case 3:
                return "ink";

            case 4:
                return "edges";

            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String text, TextDecorationSkip[] value) {
        // Only one keyword per call is recognized; a match writes value[0], and no match returns
        // false and leaves value[0] unchanged.
        switch (keywords.indexOf(StringUtils.normalize(text))) {
            case 0:
                value[0] = TextDecorationSkip.NONE;
                return true;

            case 1:
                value[0] = TextDecorationSkip.OBJECTS;
                return true;

            case 2:
                value[0] = TextDecorationSkip.SPACES;
                return true;

            case 3:
                value[0] = TextDecorationSkip.INK;
                return true;

            case 4:
                value[0] = TextDecorationSkip.EDGES;
                return true;

            default:
                return false;
        }
    }
}
