package com.belvovio.parser.internal.css.converters;

import com.belvovio.parser.internal.vendor.html.engine.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.vendor.html.engine.internal.collections.ElementTypeTable;
import com.belvovio.parser.internal.vendor.html.engine.internal.values.SidePosition;
import com.belvovio.parser.internal.vendor.html.engine.internal.util.StringUtils;

/**
 * Unlike the other converters here, the table index is not the enum's numeric value, so parsing
 * and printing use separate mappings.
 */
class SidePositionConverter extends CssEnumConverter<SidePosition> {
    // Keywords are listed alphabetically here, not in the order of the enum values.
    private static final ElementTypeTable lookup = new ElementTypeTable("bottom", "center", "left", "right", "top");

    /**
     * This follows the numeric values 0 to 4, not the table order. For example, value 0 prints
     * "left" while table index 0 is "bottom".
     */
    @Override
    public String format(SidePosition value) {
        switch (value.getValue()) {
            case 0:
                return "left";
            case 1:
                return "right";
            case 2:
                return "top";
            case 3:
                return "bottom";
            case 4:
                return "center";
            default:
                throw new ArgumentException("value");
        }
    }

    /**
     * The cases follow the alphabetical table index, so index 2 ("left") gives LEFT even though
     * LEFT prints from value 0. Editing the table means updating this switch but not format.
     */
    @Override
    public boolean tryParse(String text, SidePosition[] result) {
        switch (lookup.indexOf(StringUtils.normalize(text))) {
            case 0:
                result[0] = SidePosition.BOTTOM;
                return true;
            case 1:
                result[0] = SidePosition.CENTER;
                return true;
            case 2:
                result[0] = SidePosition.LEFT;
                return true;
            case 3:
                result[0] = SidePosition.RIGHT;
                return true;
            case 4:
                result[0] = SidePosition.TOP;
                return true;
            default:
                return false;
        }
    }
}
