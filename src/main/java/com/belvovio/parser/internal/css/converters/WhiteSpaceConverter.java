/*
 * Converts white-space values between the WhiteSpace enum and five CSS keywords. toCssString
 * switches on the enum's numeric code. tryParse normalizes the input, finds its index in a keyword
 * table with the same order and stores the matching constant in the caller's one-element array.
 */
package com.belvovio.parser.internal.css.converters;

import com.belvovio.parser.internal.engine.html.rendering.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.engine.html.rendering.internal.collections.ElementTypeTable;
import com.belvovio.parser.internal.engine.html.rendering.internal.style.WhiteSpace;
import com.belvovio.parser.internal.engine.html.rendering.internal.util.StringUtils;

class WhiteSpaceConverter extends ValueConverter<WhiteSpace> {
    @Override
    public String toCssString(WhiteSpace value) {
        // Codes 0 to 4 map to normal, pre, nowrap, pre-wrap and pre-line. Other codes throw
        // ArgumentException.
        switch (value.getValue()) {
            case 0:
                return "normal";

            case 1:
                return "pre";

            case 2:
                return "nowrap";

            case 3:
                return "pre-wrap";

            case 4:
                return "pre-line";

            default:
                throw new ArgumentException("value");
        }
    }

    /**
     * Indexes line up with the codes above, and tryParse's cases depend on this order, so entries
     * must not be reordered without updating those cases.
     */
    private static final ElementTypeTable keywords = new ElementTypeTable(
            "normal",
            "pre",
            "nowrap",
            "pre-wrap",
            "pre-line");

    /**
     * For example, "pre-line" is at index 4, which sets PRE_LINE and returns true. Text outside
     * the table returns false and leaves result[0] untouched.
     */
    @Override
    public boolean tryParse(String txt, WhiteSpace[] result) {
        switch (keywords.indexOf(StringUtils.normalize(txt))) {
            case 0:
                result[0] = WhiteSpace.NORMAL;
                return true;

            case 1:
                result[0] = WhiteSpace.PRE;
                return true;

            case 2:
                result[0] = WhiteSpace.NOWRAP;
                return true;

            case 3:
                result[0] = WhiteSpace.PRE_WRAP;
                return true;

            case 4:
                result[0] = WhiteSpace.PRE_LINE;
                return true;

            default:
                return false;

        }
    }
}
