/*
 * Converts animation-fill-mode keywords to AnimationFillMode values and back. format switches on
 * getValue, and tryParse normalizes the text and switches on its index in the table. The table
 * positions 0 to 3 are the same numbers format uses.
 */
package com.belvovio.parser.internal.css.converters;

import com.belvovio.parser.internal.vendor.html.engine.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.vendor.html.engine.internal.collections.ElementTypeTable;
import com.belvovio.parser.internal.vendor.html.engine.internal.values.AnimationFillMode;
import com.belvovio.parser.internal.vendor.html.engine.internal.util.StringUtils;

class AnimationFillModeConverter extends CssEnumConverter<AnimationFillMode> {
    /**
     * The order sets the parse index, so "both" at index 3 maps to BOTH and prints from value 3.
     */
    private static final ElementTypeTable lookup = new ElementTypeTable("none", "forwards", "backwards", "both");

    @Override
    public String format(AnimationFillMode value) {
        switch (value.getValue()) {
            case 0:
                return "none";
            case 1:
                return "forwards";
            case 2:
                return "backwards";
            case 3:
                return "both";
            default:
                // Values outside 0 to 3 throw instead of producing text.
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String text, AnimationFillMode[] result) {
        switch (lookup.indexOf(StringUtils.normalize(text))) {
            case 0:
                result[0] = AnimationFillMode.NONE;
                return true;
            case 1:
                result[0] = AnimationFillMode.FORWARDS;
                return true;
            case 2:
                result[0] = AnimationFillMode.BACKWARDS;
                return true;
            case 3:
                result[0] = AnimationFillMode.BOTH;
                return true;
            // An unmatched keyword returns false and writes nothing into result.
            default:
                return false;
        }
    }
}
