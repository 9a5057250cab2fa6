/*
 * Maps animation-direction keywords to AnimationDirection values and back. tryParse normalizes the
 * text, takes its index in the table and picks a constant by that index. format switches on the
 * numeric value to return the keyword.
 */
package com.belvovio.parser.internal.css.converters;

import com.belvovio.parser.internal.vendor.html.engine.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.vendor.html.engine.internal.collections.ElementTypeTable;
import com.belvovio.parser.internal.vendor.html.engine.internal.values.AnimationDirection;
import com.belvovio.parser.internal.vendor.html.engine.internal.util.StringUtils;

class AnimationDirectionConverter extends CssEnumConverter<AnimationDirection> {
    /**
     * The order here fixes the numbers 0 to 3 that format expects, so a keyword inserted mid-table
     * shifts every later mapping.
     */
    private static final ElementTypeTable lookup = new ElementTypeTable("normal", "reverse", "alternate", "alternate-reverse");

    @Override
    public String format(AnimationDirection value) {
        // Following the table order, value 3 prints "alternate-reverse", which is the same keyword
        // that parses from index 3.
        switch (value.getValue()) {
            case 0:
                return "normal";
            case 1:
                return "reverse";
            case 2:
                return "alternate";
            case 3:
                return "alternate-reverse";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String text, AnimationDirection[] result) {
        // Index 2, for example from "alternate", selects ALTERNATE. Text matching no case falls
        // through to default.
        switch (lookup.indexOf(StringUtils.normalize(text))) {
            case 0:
                result[0] = AnimationDirection.NORMAL;
                return true;
            case 1:
                result[0] = AnimationDirection.REVERSE;
                return true;
            case 2:
                result[0] = AnimationDirection.ALTERNATE;
                return true;
            case 3:
                result[0] = AnimationDirection.ALTERNATE_REVERSE;
                return true;
            default:
                // On failure result[0] keeps its previous contents.
                return false;
        }
    }
}
