/*
 * Converts the five position keywords to Position2 values and back. tryParse normalizes the text,
 * takes its table index and picks the constant. format switches on the number from getValue, and
 * both use the same order.
 */
package com.belvovio.parser.internal.css.converters;

import com.belvovio.parser.internal.vendor.html.engine.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.vendor.html.engine.internal.collections.ElementTypeTable;
import com.belvovio.parser.internal.vendor.html.engine.internal.values.Position2;
import com.belvovio.parser.internal.vendor.html.engine.internal.util.StringUtils;

public class PositionConverter3 extends CssEnumConverter<Position2> {
    /**
     * Vertical keywords come before horizontal ones, so "center" is index 1 and "left" is index 3
     * in both directions.
     */
    private static final ElementTypeTable lookup = new ElementTypeTable("top", "center", "bottom", "left", "right");

    @Override
    public String format(Position2 value) {
        switch (value.getValue()) {
            case 0:
                return "top";
            case 1:
                return "center";
            case 2:
                return "bottom";
            case 3:
                return "left";
            case 4:
                return "right";
            default:
                // Numbers outside 0 to 4 are rejected with an exception rather than printed.
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String text, Position2[] result) {
        switch (lookup.indexOf(StringUtils.normalize(text))) {
            case 0:
                result[0] = Position2.TOP;
                return true;
            case 1:
                result[0] = Position2.CENTER;
                return true;
            case 2:
                result[0] = Position2.BOTTOM;
                return true;
            case 3:
                result[0] = Position2.LEFT;
                return true;
            case 4:
                result[0] = Position2.RIGHT;
                return true;
            default:
                // Unmatched text returns false without writing into result.
                return false;
        }
    }
}
