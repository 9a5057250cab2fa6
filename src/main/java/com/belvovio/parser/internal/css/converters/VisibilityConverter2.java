/*
 * Converts visible and hidden keywords to Visibility2 values and back. Parsing goes through the
 * normalized text's table index, and formatting goes through the number from getValue.
 */
package com.belvovio.parser.internal.css.converters;

import com.belvovio.parser.internal.vendor.html.engine.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.vendor.html.engine.internal.collections.ElementTypeTable;
import com.belvovio.parser.internal.vendor.html.engine.internal.values.Visibility2;
import com.belvovio.parser.internal.vendor.html.engine.internal.util.StringUtils;

class VisibilityConverter2 extends CssEnumConverter<Visibility2> {
    /**
     * Index 0 is "visible" and index 1 is "hidden", matching the numbers format switches on.
     */
    private static final ElementTypeTable lookup = new ElementTypeTable("visible", "hidden");

    @Override
    public String format(Visibility2 value) {
        switch (value.getValue()) {
            case 0:
                return "visible";
            case 1:
                return "hidden";
            default:
                // Values other than 0 and 1 throw here.
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String text, Visibility2[] result) {
        switch (lookup.indexOf(StringUtils.normalize(text))) {
            case 0:
                result[0] = Visibility2.VISIBLE;
                return true;
            case 1:
                result[0] = Visibility2.HIDDEN;
                return true;
            default:
                // Unrecognized text returns false, and result[0] keeps its previous value.
                return false;
        }
    }
}
