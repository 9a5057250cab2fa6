/*
 * Converts the baseline, sub and super keywords to VerticalAlign2 values and back. Parsing
 * switches on the normalized text's table index, and formatting switches on the numeric value,
 * both in the same order.
 */
package com.belvovio.parser.internal.css.converters;

import com.belvovio.parser.internal.vendor.html.engine.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.vendor.html.engine.internal.collections.ElementTypeTable;
import com.belvovio.parser.internal.vendor.html.engine.internal.values.VerticalAlign2;
import com.belvovio.parser.internal.vendor.html.engine.internal.util.StringUtils;

class VerticalAlignConverter2 extends CssEnumConverter<VerticalAlign2> {
    /**
     * "sub" is 1 and "super" is 2 in both directions, so the order here must match format.
     */
    private static final ElementTypeTable lookup = new ElementTypeTable("baseline", "sub", "super");

    @Override
    public String format(VerticalAlign2 value) {
        switch (value.getValue()) {
            case 0:
                return "baseline";
            case 1:
                return "sub";
            case 2:
                return "super";
            default:
                // Any value outside 0 to 2 throws rather than returning a keyword.
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String text, VerticalAlign2[] result) {
        switch (lookup.indexOf(StringUtils.normalize(text))) {
            case 0:
                result[0] = VerticalAlign2.BASELINE;
                return true;
            case 1:
                result[0] = VerticalAlign2.SUB;
                return true;
            case 2:
                result[0] = VerticalAlign2.SUPER;
                return true;
            default:
                // Other keywords return false and leave result[0] untouched.
                return false;
        }
    }
}
