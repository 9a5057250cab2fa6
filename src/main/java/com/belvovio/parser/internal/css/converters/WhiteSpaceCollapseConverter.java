/*
 * Converts white-space-collapse values between the WhiteSpaceCollapse enum and the keywords
 * collapse, preserve and preserve-breaks. toCssString switches on the enum's numeric code.
 * tryParse switches on the normalized text's index in a three-entry table in the same order.
 */
package com.belvovio.parser.internal.css.converters;

import com.belvovio.parser.internal.engine.html.rendering.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.engine.html.rendering.internal.collections.ElementTypeTable;
import com.belvovio.parser.internal.engine.html.rendering.internal.style.WhiteSpaceCollapse;
import com.belvovio.parser.internal.engine.html.rendering.internal.util.StringUtils;

class WhiteSpaceCollapseConverter extends ValueConverter<WhiteSpaceCollapse> {
    @Override
    public String toCssString(WhiteSpaceCollapse value) {
        // Codes 0 to 2 map to collapse, preserve and preserve-breaks. Any other code throws
        // ArgumentException.
        switch (value.getValue()) {
            case 0:
                return "collapse";

            case 1:
                return "preserve";

            case 2:
                return "preserve-breaks";

            default:
                throw new ArgumentException("value");
        }
    }

    private static final ElementTypeTable keywords = new ElementTypeTable(
            "collapse",
            "preserve",
            "preserve-breaks");

    /**
     * "preserve" and "preserve-breaks" are separate table entries at indexes 1 and 2, which yield
     * PRESERVE and PRESERVE_BREAKS respectively. A miss returns false without writing result[0].
     */
    @Override
    public boolean tryParse(String txt, WhiteSpaceCollapse[] result) {
        switch (keywords.indexOf(StringUtils.normalize(txt))) {
            case 0:
                result[0] = WhiteSpaceCollapse.COLLAPSE;
                return true;

            case 1:
                result[0] = WhiteSpaceCollapse.PRESERVE;
                return true;

            case 2:
                result[0] = WhiteSpaceCollapse.PRESERVE_BREAKS;
                return true;

            default:
                return false;

        }
    }
}
