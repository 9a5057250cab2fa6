/*
 * Converts visibility values between the Visibility enum and the keywords visible, hidden and
 * collapse. Serializing switches on the enum's numeric code. Parsing normalizes the text and
 * switches on its index in a table listed in the opposite order.
 */
package com.belvovio.parser.internal.css.converters;

import com.belvovio.parser.internal.engine.html.rendering.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.engine.html.rendering.internal.collections.ElementTypeTable;
import com.belvovio.parser.internal.engine.html.rendering.internal.style.Visibility;
import com.belvovio.parser.internal.engine.html.rendering.internal.util.StringUtils;

class VisibilityConverter extends ValueConverter<Visibility> {
    @Override
    public String toCssString(Visibility value) {
        // Code 0 gives "visible", 1 gives "hidden" and 2 gives "collapse". Other codes throw
        // ArgumentException.
        switch (value.getValue()) {
            case 0:
                return "visible";

            case 1:
                return "hidden";

            case 2:
                return "collapse";

            default:
                throw new ArgumentException("value");
        }
    }

    /**
     * This table is the reverse of the code order, with collapse at index 0 and visible at index
     * 2. Only the tryParse cases rely on these positions.
     */
    private static final ElementTypeTable keywords = new ElementTypeTable(
            "collapse",
            "hidden",
            "visible");

    /**
     * For example, "visible" is found at index 2, so result[0] becomes VISIBLE even though its
     * code in toCssString is 0. A miss returns false.
     */
    @Override
    public boolean tryParse(String txt, Visibility[] result) {
        switch (keywords.indexOf(StringUtils.normalize(txt))) {
            case 0:
                result[0] = Visibility.COLLAPSE;
                return true;

            case 1:
                result[0] = Visibility.HIDDEN;
                return true;

            case 2:
                result[0] = Visibility.VISIBLE;
                return true;

            default:
                return false;

        }

    }
}
