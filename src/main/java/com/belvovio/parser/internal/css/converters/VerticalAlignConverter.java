/*
 * Converts vertical-align keywords to and from the VerticalAlign enum. toCssString maps the enum's
 * numeric code to a keyword. tryParse normalizes the input, finds its position in a keyword table
 * and switches on that position. The table is ordered differently from the codes, so the two
 * directions must be kept consistent by hand.
 */
package com.belvovio.parser.internal.css.converters;

import com.belvovio.parser.internal.engine.html.rendering.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.engine.html.rendering.internal.collections.ElementTypeTable;
import com.belvovio.parser.internal.engine.html.rendering.internal.style.VerticalAlign;
import com.belvovio.parser.internal.engine.html.rendering.internal.util.StringUtils;

class VerticalAlignConverter extends ValueConverter<VerticalAlign> {
    @Override
    public String toCssString(VerticalAlign value) {
        // Codes 0 to 7 map to baseline, sub, super, top, text-top, middle, bottom and text-bottom.
        // Other codes throw ArgumentException.
        switch (value.getValue()) {
            case 0:
                return "baseline";

            case 1:
                return "sub";

            case 2:
                return "super";

            case 3:
                return "top";

            case 4:
                return "text-top";

            case 5:
                return "middle";

            case 6:
                return "bottom";

            case 7:
                return "text-bottom";

            default:
                throw new ArgumentException("value");
        }
    }

    /**
     * Positions here do not match the codes above. For example, middle is at index 1 but uses code
     * 5 in toCssString, and top is at index 6 but uses code 3. Only tryParse's cases must follow
     * this list.
     */
    private static final ElementTypeTable keywords = new ElementTypeTable(
            "baseline",
            "middle",
            "sub",
            "super",
            "text-top",
            "text-bottom",
            "top",
            "bottom");

    /**
     * For example, "text-bottom" is at index 5 and sets TEXT_BOTTOM, and "sub" is at index 2 and
     * sets SUB. An unmatched keyword returns false and result[0] is not written.
     */
    @Override
    public boolean tryParse(String txt, VerticalAlign[] result) {
        switch (keywords.indexOf(StringUtils.normalize(txt))) {
            case 0:
                result[0] = VerticalAlign.BASELINE;
                return true;

            case 1:
                result[0] = VerticalAlign.MIDDLE;
                return true;

            case 2:
                result[0] = VerticalAlign.SUB;
                return true;

            case 3:
                result[0] = VerticalAlign.SUPER;
                return true;

            case 4:
                result[0] = VerticalAlign.TEXT_TOP;
                return true;

            case 5:
                result[0] = VerticalAlign.TEXT_BOTTOM;
                return true;

            case 6:
                result[0] = VerticalAlign.TOP;
                return true;

            case 7:
                result[0] = VerticalAlign.BOTTOM;
                return true;

            default:
                return false;

        }

    }
}
