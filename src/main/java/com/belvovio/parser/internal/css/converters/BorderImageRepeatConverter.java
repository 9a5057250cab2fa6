/*
 * Converts the four border-image-repeat keywords to and from BorderImageRepeat values. Parsing
 * lowercases the text and uses its table position to choose a constant, and formatting switches on
 * the value's code. Both use the order stretch, repeat, round, space.
 */
package com.belvovio.parser.internal.css.converters;

import com.belvovio.parser.internal.css.engine.core.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.css.engine.core.internal.om.ElementTypeTable;
import com.belvovio.parser.internal.css.engine.core.internal.values.BorderImageRepeat;
import com.belvovio.parser.internal.css.engine.core.internal.util.StringUtils;

class BorderImageRepeatConverter extends CssEnumConverter<BorderImageRepeat> {

    /**
     * The table order matches format's codes 0 to 3, so a keyword's index equals the code that
     * format maps back to it.
     */
    private static final ElementTypeTable keywords =
            new ElementTypeTable(new String[]{
                    "stretch",
                    "repeat",
                    "round",
                    "space",
            });

    @Override
    public String format(BorderImageRepeat borderImageRepeat) {
        // Codes above 3 or below 0 throw ArgumentException.
        switch (borderImageRepeat.getValue()) {
            case 0:
                return "stretch";
            case 1:
                return "repeat";
            case 2:
                return "round";
            case 3:
                return "space";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String str, BorderImageRepeat[] borderImageRepeatArr) {
        // For example, "ROUND" becomes "round" at index 2 and stores ROUND. A missed lookup
        // returns false without writing to the array.
        switch (keywords.indexOf(StringUtils.toLowerInvariant(str))) {
            case 0:
                borderImageRepeatArr[0] = BorderImageRepeat.STRETCH;
                return true;
            case 1:
                borderImageRepeatArr[0] = BorderImageRepeat.REPEAT;
                return true;
            case 2:
                borderImageRepeatArr[0] = BorderImageRepeat.ROUND;
                return true;
            case 3:
                borderImageRepeatArr[0] = BorderImageRepeat.SPACE;
                return true;
            default:
                return false;
        }
    }
}
