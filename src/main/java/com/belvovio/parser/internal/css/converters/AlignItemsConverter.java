/*
 * Converts align-items keywords to AlignItems values and back using a shared keyword table and two
 * switches that mirror each other. format reads the number from getValue and returns its keyword.
 * tryParse normalizes the text, finds its position in the table and stores the matching constant
 * in the caller's one-element array. The table order matches the numbers used in format, so the
 * three places must be edited together.
 */
package com.belvovio.parser.internal.css.converters;

import com.belvovio.parser.internal.vendor.html.engine.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.vendor.html.engine.internal.collections.ElementTypeTable;
import com.belvovio.parser.internal.vendor.html.engine.internal.values.AlignItems;
import com.belvovio.parser.internal.vendor.html.engine.internal.util.StringUtils;

public class AlignItemsConverter extends CssEnumConverter<AlignItems> {
    /**
     * Indices 0 to 4 drive the cases in tryParse and line up with format. For example, "center"
     * sits at index 2 and prints from value 2.
     */
    private static final ElementTypeTable lookup = new ElementTypeTable("flex-start", "flex-end", "center", "baseline", "stretch");

    @Override
    public String format(AlignItems value) {
        switch (value.getValue()) {
            case 0:
                return "flex-start";
            case 1:
                return "flex-end";
            case 2:
                return "center";
            case 3:
                return "baseline";
            case 4:
                return "stretch";
            default:
                // Values outside 0 to 4 have no keyword, so they are rejected instead of printed.
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String text, AlignItems[] result) {
        switch (lookup.indexOf(StringUtils.normalize(text))) {
            case 0:
                result[0] = AlignItems.FLEX_START;
                return true;
            case 1:
                result[0] = AlignItems.FLEX_END;
                return true;
            case 2:
                result[0] = AlignItems.CENTER;
                return true;
            case 3:
                result[0] = AlignItems.BASELINE;
                return true;
            case 4:
                result[0] = AlignItems.STRETCH;
                return true;
            default:
                return false;
        }
    }
}
